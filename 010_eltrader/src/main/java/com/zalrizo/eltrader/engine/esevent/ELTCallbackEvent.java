/*
 * Carries a message from ELTrader together with an exception, so one event can report a result and
 * a failure. The message can arrive as raw text, a parsed ELTMessage or a field group, and
 * ELTMessageEvent turns each into the stored message. Serialization writes the base message first
 * and the exception after it.
 */
package com.zalrizo.eltrader.engine.esevent;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**The purpose of this class is to represent a callback event from ELTrader 
 * The messages from ELTrader are supposed to be added as content
 *
 *
 */

public final class ELTCallbackEvent extends ELTMessageEvent 
{
    /**
     * Default constructor, required for deserialization.
     */
    public ELTCallbackEvent() {}

    /**
     * Creates a ELTCallbackEvent with a parsed message
     * @param msg the message to add to this object
     * @param ex the exception to deliver with this event
     */
    public ELTCallbackEvent(String msg, final Exception ex) 
    {
    	// ELTMessageEvent parses the raw text into a message before the exception is stored. The
    	// exception is kept exactly as given, with no null check.
    	super(msg);
    	exception_ = ex;
	}
    public ELTCallbackEvent(ELTMessage message, final Exception ex) 
    {
    	super(message);
    	exception_ = ex;
	}
    
    public ELTCallbackEvent(ELTFieldGroup message, final Exception ex) 
    {
    	super(message);
    	exception_ = ex;
	}

    /**
     * Get the exception delivered by this callback event.
     * @return the exception
     */
    public final Exception getException()
    {
        return exception_;
    }
    
    /** {@inheritDoc} */
    public void writeExternal(ObjectOutput objectOut) throws IOException
    {
    	super.writeExternal(objectOut);
        // The exception goes after the base message fields through standard Java object
        // serialization, so it must be Serializable or null.
        objectOut.writeObject(exception_);
    }

    /** {@inheritDoc} */
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
    	super.readExternal(inStream,reusableBuffer);
    	// The exception must be read after super.readExternal, because that is where writeExternal
    	// put it in the stream.
    	exception_ = (Exception)inStream.readObject();       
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
    protected Exception exception_;
}
