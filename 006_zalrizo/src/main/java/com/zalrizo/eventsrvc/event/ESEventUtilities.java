/*
 * Static pass-through helpers, each forwarding to the matching package-level or protected member
 * of ESEventBase, so that code outside the event classes can reach an event's internal state. They
 * cover ownership, topic, cached header and body bytes, the visited-broker list and the separate
 * header and body read and write steps. The caller therefore drives the order: readHeaderExternal
 * before readBodyExternal, and deserializeBody later if the body was left as raw bytes.
 * getPathOfTravel turns an event's broker route into text.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ESEventUtilities is a helper class that gives the EventService framework access
 * to the internal state of an event.
 */
public class ESEventUtilities {

	public static final boolean isAdminEvent(ESEventBase event) {
		return event.isAdminEvent();
	}

    /**
     * Sets owner and originating broker id together; the readHeaderExternal methods of ESEventBase
     * and ESHeartbeatEvent both use it.
     */
    public static final void setEventOwnership(ESEventBase event, Object owner, int originatingEventBrokerId)
    {
        event.setOwner(owner);
        event.setOriginatingEventBrokerId(originatingEventBrokerId);
    }
    
    public static final void setOriginatingPublisherId(ESEventBase event, int originatingPublisherId) {
    	event.setOriginatingPublisherId(originatingPublisherId);
    }

    public static final Object getOwner(ESEventBase event) {
        return event.getOwner();
    }

    public static final void  setTopic(ESEventBase event, ESTopic topic) {
    	event.setTopic(topic);
    }
    
    public static final byte[] getSerializedEventBody(ESEventBase event) {
        return event.getSerializedEventBody();
    }

    public static final void setSerializedEventBody(ESEventBase event, byte[] serializedEventBody) {
        event.setSerializedEventBody(serializedEventBody);
    }

    public static final boolean wasMessageBodyDeserialized(ESEventBase event) {
        return event.wasMessageBodyDeserialized();
    }

    public static final void setIsOkToDeserializeMessageBody(ESEventBase event, boolean value) {
        event.setIsOkToDeserializeMessageBody(value);
    }
    
    /**
     * Runs the full header-then-body write; with no output stream in the context it only fills the
     * event's caches.
     */
    public static final void writeExternal(ESEventBase event, IESEventWriteExternalContext eventContext) throws IOException {
    	event.writeExternal(eventContext);
    }
    
    public static final void readHeaderExternal(ESEventBase event, IESEventReadExternalContext eventContext) throws ClassNotFoundException, IOException {
        event.readHeaderExternal(eventContext);
    }
    
    /**
     * copyRawBytes matters only when the event may deserialize its body and the body arrives
     * uncompressed.
     */
    public static final void readBodyExternal(ESEventBase event, IESEventReadExternalContext eventContext, 
    	boolean copyRawBytes) throws ClassNotFoundException, IOException 
    {
        event.readBodyExternal(eventContext, copyRawBytes);
    }
    
    /**
     * For events whose body was kept as raw bytes; the event unzips first if it recorded a
     * compressed body.
     */
    public static final void deserializeBody(ESEventBase event, StringBuilder reusableBuilder) throws ClassNotFoundException, IOException {
    	event.deserializeBody(reusableBuilder);
    }
    
    public static final byte[] getSerializedEventHeader(ESEventBase event) {
        return event.getSerializedEventHeader();
    }

    public static final int[] getIdsOfVisitedEventBrokers(ESEventBase event) {
        return event.getIdsOfVisitedEventBrokers();
    }

    public static final void setIdsOfVisitedEventBrokers(ESEventBase event, int[] idsOfVisitedEventBrokers) {
    	event.setIdsOfVisitedEventBrokers(idsOfVisitedEventBrokers);
    }
    
    /**
     * Besides appending, this drops the event's cached header and marks the local broker as added.
     */
    public static final void addIdOfVisitedEventBroker(ESEventBase event, int eventBrokerId) {
    	event.addIdOfVisitedEventBroker(eventBrokerId);
    }

    public static final boolean hasIdOfLocalBrokerAlreadyBeenAdded(ESEventBase event) {
    	return event.hasIdOfLocalBrokerAlreadyBeenAdded();
    }

    public static final void clearCache(ESEventBase event) {
    	event.clearCache();
    }
    
    public static final void clearHeaderCache(ESEventBase event) {
    	event.clearHeaderCache();
    }

    public static final void clearBodyCache(ESEventBase event) {
    	event.clearBodyCache();
    }

    public final static boolean isNotToBeForwardedExternally(ESEventBase event) {
    	return event.isNotToBeForwardedExternally();
    }

    public final static void setIsNotToBeForwardedExternally(ESEventBase event, boolean value) {
    	event.setIsNotToBeForwardedExternally(value);
    }
    
    public final static String getPathOfTravel(ESEventBase event) {
    	return getPathOfTravel(event, new ArrayList());
    }

    /**
     * Appends the originating broker id and then the visited ids in array order, and returns
     * List.toString(); entries already in the given list come first. For example, origin 5 with
     * visited ids {7, 9} and an empty list gives "[5, 7, 9]".
     */
    public final static String getPathOfTravel(ESEventBase event, List pathOfTravel) {
		pathOfTravel.add(new Integer(event.getOriginatingEventBrokerId()));
		int[] idsOfVisitedEventBrokers = getIdsOfVisitedEventBrokers(event);
		if ((null != idsOfVisitedEventBrokers) && (0 < idsOfVisitedEventBrokers.length)) {
			for (int i=0; idsOfVisitedEventBrokers.length>i; i++) {
				pathOfTravel.add(new Integer(idsOfVisitedEventBrokers[i]));
			}
		}
		return (pathOfTravel.toString());
	}
}
