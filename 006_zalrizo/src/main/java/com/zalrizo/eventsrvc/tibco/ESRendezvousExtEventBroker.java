/*
 * Bridges the event service to Rendezvous as an external broker. The constructor configures and
 * opens the process-wide Rendezvous state held by ESRendezvous, unless it is already open. publish
 * converts each event and sends it over the shared transport. subscribe creates a listener on the
 * default queue whose callback wraps the subscriber, and records it under the subscriber and topic
 * pair. unsubscribe removes and destroys that listener. The array forms stop at the first call
 * that returns false.
 */
package com.zalrizo.eventsrvc.tibco;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESSubscriber;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.extern.ESExtIllegalTopicFormatException;
import com.zalrizo.eventsrvc.extern.IESExtEventBroker;
import com.zalrizo.util.xml.XMLData;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;

import java.util.HashMap;
import java.util.Objects;

/**
 * Rendezvous implementation for outer Event broker
 * 
 */
public class ESRendezvousExtEventBroker implements IESExtEventBroker {
	///////////////////////////////////////////////////////////////////////////
	// Construction
	public ESRendezvousExtEventBroker(XMLData properties) {
		// Attributes missing from the XML are passed as null.
		this(properties.getAttributeStringValue("service", null),
			properties.getAttributeStringValue("network", null),
			properties.getAttributeStringValue("daemon", null));
	}
	
	public ESRendezvousExtEventBroker(String service, String network, String daemon) {
		// initialize Rendezvous service
		if (ESRendezvous.IsInitialized() == false) {
			try {
				ESRendezvous.setService(service);
				ESRendezvous.setNetwork(network);
				ESRendezvous.setDaemon(daemon);
				ESRendezvous.initialize();
			} catch (RendezvousInitFailException ex) {
				EventService.getLogFacility().error().write(new Object[] { "Rendezvous initialization is failed: ",
						ex.getMessage() });
			}
		}
	}
		
	///////////////////////////////////////////////////////////////////////////
	// IESExtEventBroker methods
	public final boolean publish(ESEventBase event) throws ESExtIllegalTopicFormatException {
		boolean retVal = false;
		
		try {
			ESRendezvous.getTransport().send(ESRendezvousEvent.eventToExtern(event));
			retVal = true;
		} catch (TibrvException ex) {
			EventService.getLogFacility().error().write(new Object[] { getClass().getName(), ".publish() failed", ex });
		}
		
		return retVal;
	}

	public final boolean publish(ESEventBase[] events) throws ESExtIllegalTopicFormatException {
		boolean retVal = true;
		
		// Stops early: with three events where the second send fails, the third is never sent and
		// false is returned. An empty array returns true.
		for(int i=0; retVal && i < events.length; i++) {
			retVal = publish(events[i]);
		}
		
		return retVal;
	}

	public final boolean subscribe(IESSubscriber subscriber, ESTopic topic) throws ESExtIllegalTopicFormatException {
		boolean retVal = false;
		// All reads and writes of the listener map happen inside this lock, so concurrent
		// subscribe and unsubscribe calls cannot both create or destroy a listener for the same
		// pair.
		synchronized (subscriberTopicToListener_) {
			// An existing listener for the same pair means the subscription is already active;
			// true is returned without creating a second listener, so repeated subscribes deliver
			// each message once.
			if (subscriberTopicToListener_.get(subscriber, topic) == null) {
				try {
					ESRendezvousExtSubscriber rv_subscriber = new ESRendezvousExtSubscriber(subscriber);
					TibrvListener listener = new TibrvListener(Tibrv.defaultQueue(), rv_subscriber, ESRendezvous.getTransport(),
							ESRendezvousTopic.topicToExtern(topic), null);
						
					// saves the Rendezvous listener to a map so it can be
					// found again during un-subscribing
					subscriberTopicToListener_.put(subscriber, topic, listener);

					retVal = true;
				} catch (TibrvException ex) {
					EventService.getLogFacility().error().write(new Object[] { getClass().getName(), ".subscribe() failed", ex });
				}
			} else {
				retVal = true;
			}
		}

		return retVal;
	}

	public final boolean subscribe(IESSubscriber subscriber, ESTopic[] topics) throws ESExtIllegalTopicFormatException {
		boolean retVal = true;
		for(int i=0; retVal && i < topics.length; i++) {
			retVal = subscribe(subscriber, topics[i]);
		}
		
		return retVal;
	}

	public final boolean unsubscribe(IESSubscriber subscriber, ESTopic topic) throws ESExtIllegalTopicFormatException {
		boolean retVal = false;
		
		synchronized (subscriberTopicToListener_) {
			// Removing a pair that was never subscribed is not an error and also returns true.
			TibrvListener listener = (TibrvListener) subscriberTopicToListener_.remove(subscriber, topic);
			if(listener == null)
				retVal = true;
			else {
				listener.destroy();
				retVal = true;
			}
		}

		return retVal;
	}

	public final boolean unsubscribe(IESSubscriber subscriber, ESTopic[] topics) throws ESExtIllegalTopicFormatException {
		boolean retVal = true;
		for(int i=0; retVal && i < topics.length; i++) {
			retVal = unsubscribe(subscriber, topics[i]);
		}
		
		return retVal;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Inner classes
	class DualKeyMap {
		public DualKeyMap() {
		}
		
		public Object get(Object key1, Object key2) {
			return usualMap_.get(genKey(key1, key2));
		}
		
		public void put(Object key1, Object key2, Object data) {
			usualMap_.put(genKey(key1, key2), data);
		}
	
		public Object remove(Object key1, Object key2) {
			return usualMap_.remove(genKey(key1, key2));
		}
		
		/**
		 * Builds the combined key by concatenating the decimal hash codes, for example 12 and 345
		 * give "12345". key2 may be null, because Objects.hashCode returns 0 for it, but key1 must
		 * not be null.
		 */
		private String genKey(Object key1, Object key2) {
			return Integer.toString(key1.hashCode()) + Integer.toString(Objects.hashCode(key2));
		}
		
		private HashMap usualMap_ = new HashMap();		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Data members
	DualKeyMap subscriberTopicToListener_ = new DualKeyMap();
}
