/*
 * Names a connection and the id of a message carrying a filtered value, so that the filtering can
 * be reported as an event. The two values are set only by the constructor or by readExternal.
 * Serialization writes the base event fields, then the connection name string, then the message id
 * as an int, and readExternal reads them back in that same order.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The object that represents a filtered message event.
 *
 *
 */
public class ELTFilteredMessageEvent extends ESEventBase
{
	
	/** The connection name */
    private String connectionName_;
    
    /** message Id containing the filtered value */
    private int messageId_;
    
    /** Default Constructor, required for message deserialization. */
    public ELTFilteredMessageEvent() {}

    /**
     * Constructs a new <code>ELTFilteredMessageEvent</code>.
     * @param connectionName 
     * @param messageId
     */
    public ELTFilteredMessageEvent(String connectionName,int messageId)
    {
       	// Both values are stored as given. The connection name is not checked for null.
       	connectionName_=connectionName;
		messageId_=messageId;
    }
    
    /**
     * Get the connection name.
     * @return the connection name
     */
    public final String getConnectionName()
	{
        return connectionName_;
    }

    /**
     * Get the messsage id of filtered message.
     * @return the filtered message Id
     */
    public final int getFilteredMessageId()
	{
        return messageId_;
    }

    /** {@inheritDoc} */
	@Override
	public void writeExternal(ObjectOutput objectOut) throws IOException 
	{
		// The base event data must come first, because readExternal calls super.readExternal
		// before it reads the connection name and the id.
		super.writeExternal(objectOut);
		UtilityFunctions.writeString(objectOut, connectionName_);
		objectOut.writeInt(messageId_);

	}

	/** {@inheritDoc} */
	@Override
	public void readExternal(ObjectInput inStream,
			StringBuilder reusableBuffer) throws IOException,
			ClassNotFoundException 
	{
		// The read order must match writeExternal exactly: base fields, then the name string, then
		// the four-byte int id.
		super.readExternal(inStream, reusableBuffer);
		connectionName_ = UtilityFunctions.readString(inStream, reusableBuffer);
		messageId_ = inStream.readInt();
	}
	
	/** {@inheritDoc} */
    public int getImplId()
    {
        // The parent's id is fetched once and cached in a static field shared by all instances.
        // The value -2 means it has not been fetched yet.
        if (-2 == ImplId_)
        {
            ImplId_ = super.getImplId();
        }
        return ImplId_;
    }
    private static int ImplId_ = -2;
    
}
