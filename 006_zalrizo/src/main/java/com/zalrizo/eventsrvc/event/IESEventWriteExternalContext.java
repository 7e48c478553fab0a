package com.zalrizo.eventsrvc.event;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Lists the operations available to the write external operation of ESEventBase.
 */
public interface IESEventWriteExternalContext {

	/**
	 * Returns true of the previously created serialized event header can be reused.
	 * Otherwise, needs to be re-created
	 */
	public boolean useCachedSerializedEventHeader();

	/**
	 * Writes the IDs of the event brokers already visited by the event.
	 */
	public void writeIdsOfVisitedEventBrokers(ESEventBase evt) throws IOException;

	/**
	 * Provides access to the ByteArrayOutputStream instance 
	 * used to write the serialization of the event.
	 */
    public ByteArrayOutputStream getByteOutStream();

    /**
     * Provides access to the ObjectOutputStream instance 
     * used to write the serialization of the event.
     */
    public ObjectOutputStream getObjectOutStream();

    /**
     * Provides access to the Stream instance 
     * used to write the serialization of the event.
     */
    public OutputStream getOutStream();
}
