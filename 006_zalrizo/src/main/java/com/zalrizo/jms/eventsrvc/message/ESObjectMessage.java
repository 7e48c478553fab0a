/*
 * Carries one Serializable object as a JMS ObjectMessage body on top of ESEventBase. setObject
 * stores the object once the body is writable and its type is accepted, then drops any cached body
 * bytes. getObject deserializes the body on first access when that has not happened yet. On the
 * wire the body is an int implementation id followed by the object's own externalized form or by
 * standard Java serialization, which readExternal reverses through ESProvider.instantiateObject.
 * convertObjectToBytes turns this form into a standalone byte array, reusing a buffer and object
 * stream that callers may supply.
 */
package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.event.ESEventUtilities;
import com.zalrizo.jms.eventsrvc.ESProvider;
import com.zalrizo.util.GlobalSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class ESObjectMessage extends ESEventBase implements ObjectMessage 
{
	protected static long serialVersionUID = 1L;

	/**
	 * Reused by convertObjectToBytes; transient, and either supplied through setOutputStreamsSet
	 * or created on the first conversion.
	 */
	protected transient ByteArrayOutputStream byteOutStream_ = null;
	protected transient ObjectOutputStream objectOutStream_ = null;
	
	protected Serializable object_ = null;

	/**
     * Construct an empty ESObjectMessage message. 
     */
    public ESObjectMessage() 
    {
    }
	
    /**
     * Construct the ESObjectMessage message holding the given object. 
     * 
     * @param obj the object held by the message
     */
    public ESObjectMessage(final Serializable obj) 
    {
    	try 
    	{
			setObject(obj);
		}
    	catch (JMSException ex)
		{
			// A rejected object type surfaces here as IllegalArgumentException with the same
			// message.
			throw new IllegalArgumentException(ex.getMessage());
		}
    }

    /**
     * JMS method used to get the object contained with the message. The body
     * is deserialized first if that has not happened yet.
     * 
     * @return object held within the message
     * @exception JMSException an error occurred while deserializing the object
     */
    public Serializable getObject() throws JMSException 
    {
        checkBodyReadPermission();

        // If the body is not deserialized yet, then do it now.
        
        if (!ESEventUtilities.wasMessageBodyDeserialized(this))
        {
            try
            {
                // Runs only when ESEventUtilities reports the body as not yet deserialized. Both
                // failure kinds are logged and rethrown as JMSException with the original message.
                deserializeBody(new StringBuilder());
            }
            catch (ClassNotFoundException ex)
            {
            	GlobalSystem.getLogFacility().error().write(ex);
            	throw new JMSException(ex.getMessage());
            }
            catch (IOException ex)
            {
            	GlobalSystem.getLogFacility().error().write(ex);
            	throw new JMSException(ex.getMessage());
            }
        }
        
        return object_;
    }

    /**
     * JMS method used to set the object contained in the message.
     * 
     * @param obj object set in the message
     * @exception JMSException the body is not writable or the object type is
     *            not supported
     */
    public void setObject(final Serializable obj) throws JMSException 
    {
        checkBodyWritePermission();
        // The type is checked before storing, so a rejected object leaves the previous body in
        // place.
        ESDataTypeConverter.checkObjectType(obj);

        object_ = obj;

        // If a previous version of the object was cached, clear the cache.
        
        ESEventUtilities.clearBodyCache(this);
    }

    @Override
    public void clearBody() throws JMSException 
    {
    	super.clearBody();
        object_ = null;

        // Clear the cached bytes if there are any.
        
        ESEventUtilities.clearBodyCache(this);
    }
    
    /**
     * Clone the message. The object inside of the message is shared with the
     * clone, not copied.
     * 
     * @return the cloned message
     */
    @Override
    public Object clone()
    {
    	ESObjectMessage clone = (ESObjectMessage) super.clone();
        
        if (null != object_)
        {
            clone.object_ = object_; 
        }

        return clone;
    }

    @Override
    public void writeExternal(final ObjectOutput objectOut) throws IOException 
    {
    	super.writeExternal(objectOut);
        
        // Wire form: an int implementation id, then the body. An IESExternalizable with a
        // non-negative id writes itself through writeExternal. A negative id, or any other object
        // (written with id -1), uses standard Java serialization.
        if (object_ instanceof IESExternalizable)
        {
            final IESExternalizable obj = (IESExternalizable) object_;
            objectOut.writeInt(obj.getImplId());
            
            if (0 > obj.getImplId())
            {
                objectOut.writeObject(object_);                
            }
            else
            {
                obj.writeExternal(objectOut);
            }
        }
        else
        {
            objectOut.writeInt(-1);
            objectOut.writeObject(object_);
        }
    }

    @Override
    public void readExternal(final ObjectInput inStream, final StringBuilder reusableBuilder) throws IOException, ClassNotFoundException
    {
        super.readExternal(inStream, reusableBuilder);

        try
        {
            // A null result from instantiateObject means the body was Java-serialized and is read
            // with readObject, so the -1 written for plain objects must map to null here.
            final Object obj = ESProvider.instantiateObject(inStream.readInt());
            
            if (null != obj)
            {
                final IESExternalizable esObj = (IESExternalizable) obj;
                esObj.readExternal(inStream, reusableBuilder);
                object_ = esObj;
            }
            else
            {
                object_ = (Serializable) inStream.readObject();
            }
        }
        catch (InvocationTargetException ex)
        {
        	// Reflection failures while instantiating the body class are logged and surfaced as
        	// IOException carrying only the message text.
        	GlobalSystem.getLogFacility().error().write(ex);
        	throw new IOException(ex.getMessage());
        }
        catch (IllegalAccessException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
        	throw new IOException(ex.getMessage());
        }
        catch (InstantiationException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
        	throw new IOException(ex.getMessage());
        }
    }
    
    
    /**
     * Check if the output streams have been set.
     * 
     * @return true if the output streams have been set
     */
    public boolean areOutputStreamsSet()
    {
    	// Both streams must be present; one alone counts as unset, and the next conversion
    	// recreates the pair.
    	return (null != objectOutStream_) && (null != byteOutStream_);
    }

    /**
     * Set the output streams that will be reused when converting the object
     * to bytes, so they don't have to be allocated each time.
     * 
     * @param byteOutStream byte array output stream
     * @param objectOutStream object output stream
     */
    public void setOutputStreamsSet(final ByteArrayOutputStream byteOutStream, final ObjectOutputStream objectOutStream)
    {
    	// Null arguments are ignored, and the stream already held is kept.
    	if (null != byteOutStream)
    	{
    		byteOutStream_ = byteOutStream;
    	}
    	
    	if (null != objectOutStream)
    	{
    		objectOutStream_ = objectOutStream;
    	}
    }
    
    /**
     * Convert the object to bytes. This function uses a transportable
     * representation of the object.
     * 
     * @return the object converted to bytes
     * @exception IOException error creating the other streams
     */
    protected byte[] convertObjectToBytes() throws IOException
    {
    	if (!areOutputStreamsSet())
    	{
            byteOutStream_ = new ByteArrayOutputStream();
            objectOutStream_ = new ObjectOutputStream(byteOutStream_);        	
    	}
    	else
    	{
    		// Reset clears the old stream's handle table and the buffer is emptied; then a new
    		// ObjectOutputStream writes a fresh stream header into it. Each result therefore
    		// starts with a header, just as on the first call.
    		objectOutStream_.reset();
    		byteOutStream_.reset();
    		objectOutStream_ = new ObjectOutputStream(byteOutStream_);
    	}
    	
    	return convertObjectToBytes(byteOutStream_, objectOutStream_);
    }
    
    /**
     * Convert the object to bytes. This function uses a transportable
     * representation of the object.
     * 
     * @param byteOutStream byte array output stream
     * @param objectOutStream object output stream
     * @return the object converted to bytes
     * @exception IOException error writing to the streams
     */
    protected byte[] convertObjectToBytes(final ByteArrayOutputStream byteOutStream, final ObjectOutputStream objectOutStream) throws IOException
    {
        writeExternal(objectOutStream);
        // Flushing moves buffered data into the byte buffer before it is copied; a null buffer
        // gives a null result.
        objectOutStream.flush();

        return (null == byteOutStream) ? null : byteOutStream.toByteArray();
    }
}
