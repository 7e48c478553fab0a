package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.util.CopyBufferedInputStream;

import java.io.IOException;
import java.io.ObjectInput;

/**
 * Lists the operations available to the read external operation of ESEventBase.
 */
public interface IESEventReadExternalContext {

	/**
	 * Provides access to a copy of the data being read.
	 */
    public CopyBufferedInputStream getBufferInStream();

    /**
     * Provides access to the ObjectInput instance that is used to read the data.
     */
    public ObjectInput getObjectIn();

    /**
     * Provides access to a reusable buffer that can be found inside the read operation context.
     */
    public StringBuilder getReusableBuffer();

    /**
     * Provides access to the owner object inside the subscription process.
     */
    public Object getOwner();

    /**
     * Reads the ID of the originating event broker.
     */
    public int readOriginatingBrokerId() throws IOException;

    /**
     * Provides access to the topic having the specified topic ID.
     */
    public ESTopic getTopicForTopicId(int topicId);

    /**
     * Provides access to the topic having the specified topic ID, topic name pair.
     */
    public ESTopic registerTopic(int topicId, String topicName);
}
