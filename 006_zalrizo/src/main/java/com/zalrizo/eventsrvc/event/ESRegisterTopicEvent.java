/*
 * Writes and reads the header shared by the admin events that register a topic.
 * writeHeaderExternal builds the header in the context's byte buffer, in this order:
 * implementation ID, the class name when that ID is negative, originating broker ID, visited
 * broker IDs, topic ID and name, and originating publisher ID. It may cache the bytes in
 * serializedEventHeader_ and writes them to the context's output stream when one is given.
 * readHeaderExternal reads from the broker ID onward in the same order, so the two methods must be
 * changed together.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.jms.JMSException;

public abstract class ESRegisterTopicEvent extends ESEventBase {

    /**
     * Provides a constructor for the derived classes.
     * Used for externalization.
     */
	public ESRegisterTopicEvent() {
    	setIsAdminEvent(true);
	}
  
    /**
     * Constructor.
     * @param topic The subscribed topic.
     */
	public ESRegisterTopicEvent(ESTopic topic) {
		super(topic);
    	setIsAdminEvent(true);
	}

   
 	/*
 	 * Methods overriden from ESEventBase
 	 */

    /**
     * Writes the header of the event to the specified data stream.  
     */
	@Override
	protected void writeHeaderExternal(
    IESEventWriteExternalContext eventContext) throws IOException  {

        // The header is rebuilt when nothing is cached yet or when the context forbids reuse.
        // Otherwise the cached bytes are written out unchanged.
        if (null == serializedEventHeader_ || !eventContext.useCachedSerializedEventHeader()) {
            
            ByteArrayOutputStream byteOutStream = eventContext.getByteOutStream();
            ObjectOutputStream objectOutStream = eventContext.getObjectOutStream();
            
            // Clearing the buffer makes the header start at offset 0, so toByteArray later returns
            // only this header.
            byteOutStream.reset();
            objectOutStream.writeInt(getImplId());
            // A negative ID is followed by the class name, so the reader has a name to go by.
            if (0 > getImplId()) {
            	UtilityFunctions.writeString(objectOutStream, getClass().getName());
            }
            
    	    objectOutStream.writeInt(getOriginatingEventBrokerId());
    	    eventContext.writeIdsOfVisitedEventBrokers(this);
            
            objectOutStream.writeInt(getTopic().getTopicId());
            try {
                UtilityFunctions.writeString(objectOutStream, getTopic().getTopicName());
            } catch (JMSException ex) {
                EventService.getLogFacility().error().write(ex);
            }
            objectOutStream.writeInt(getOriginatingPublisherId());
            
            objectOutStream.flush();
            
            // Bytes are kept only when the context allows reuse, so a later write can skip the
            // rebuild.
            if (eventContext.useCachedSerializedEventHeader()) {
    		    serializedEventHeader_ = byteOutStream.toByteArray();
            }
            
            // Resetting clears the ObjectOutputStream back-reference table, so the next
            // serialization does not refer to objects written here.
            objectOutStream.reset();
            objectOutStream.flush();
        }
	            
        OutputStream outStream = eventContext.getOutStream();
        // With no output stream the header is only built, and cached if allowed.
        if (null != outStream) {
            
            if (eventContext.useCachedSerializedEventHeader()) {
	            writeDataSize(outStream, serializedEventHeader_);
	            outStream.write(serializedEventHeader_);
            } else {
                // Without caching, the bytes just built are still in the shared byte buffer.
                byte[] serializedEventHeader = eventContext.getByteOutStream().toByteArray();
	            writeDataSize(outStream, serializedEventHeader);
                outStream.write(serializedEventHeader);
            }
        }
	}

    /**
     * Reads the header of the event from the serialized data stream.
     */
    @Override
    protected void readHeaderExternal(IESEventReadExternalContext eventContext) 
    	throws IOException, ClassNotFoundException {
           
    	CopyBufferedInputStream bufferInStream = eventContext.getBufferInStream();
        ObjectInput objectIn = eventContext.getObjectIn();
        StringBuilder reusableBuilder = eventContext.getReusableBuffer();

        int originatingBrokerId = eventContext.readOriginatingBrokerId();
        
        int sizeOfVisitedEventBrokerIdList = objectIn.readInt();
        int[] idsOfVisitedEventBrokers;
        // A count of zero or less reads no IDs and leaves the list null.
        if (0 < sizeOfVisitedEventBrokerIdList) {
        	idsOfVisitedEventBrokers = readVisitedEventBrokerIds(objectIn, sizeOfVisitedEventBrokerIdList);
        } else {
        	idsOfVisitedEventBrokers = null;
        }
        
        // Ownership and the originating broker are set before the visited list is stored.
        ESEventUtilities.setEventOwnership(this, eventContext.getOwner(), originatingBrokerId);
        ESEventUtilities.setIdsOfVisitedEventBrokers(this, idsOfVisitedEventBrokers);
        
        // Read the topic data (ID/name).
        int topicId = objectIn.readInt();
        String topicName = UtilityFunctions.readString(objectIn, reusableBuilder);
    	// The context maps the ID and name pair to a topic instance.
    	topic_ = eventContext.registerTopic(topicId, topicName);
        
        setOriginatingPublisherId(objectIn.readInt());
        
        // When a copying stream is present, the raw header bytes just read are kept as this
        // event's serialized header.
        if (null != bufferInStream) {
        	setSerializedEventHeader(bufferInStream.getCopyBuffer());
        }
    }

    /**
     * Reads the specified number of event broker IDs, the last one written being stored first.
     * The array grows with the data actually read from the stream.
     */
    private static int[] readVisitedEventBrokerIds(ObjectInput objectIn, int count) throws IOException {
        // Capacity starts at no more than 64 and doubles as reads succeed, so a large declared
        // count does not allocate everything up front. For a count of 200 the sizes go 64, 128,
        // 200.
        int[] ids = new int[Math.min(count, 64)];
        for (int i = 0; i < count; i++) {
            if (i == ids.length) {
                // The doubling is done in long so it cannot overflow before it is capped at count.
                ids = Arrays.copyOf(ids, (int) Math.min((long) count, ids.length * 2L));
            }
            ids[i] = objectIn.readInt();
        }
        // Reverses in place, so IDs read as [3, 5, 9] are returned as [9, 5, 3].
        for (int i = 0, j = count - 1; i < j; i++, j--) {
            int tmp = ids[i];
            ids[i] = ids[j];
            ids[j] = tmp;
        }
        return ids;
    }
}
