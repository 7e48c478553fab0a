package com.zalrizo.jms.methodinvoke;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

/**
 * A reference to an object remotely accessible via the {@link javax.jms.Destination}
 * passed to the constructor, along with the request id issued by the
 * creator of this reference.
 */
public final class JMSObjectReference
	implements IExternalizable, Cloneable
{
	// Constants -----------------------------------------------------------

	/**
	 * Specified when no request id is applicable to the object reference. This
	 * will occur when a method reference represents a topic reference.
	 */
	public static final int REQUEST_ID_NOT_APPLICABLE = 0;

	/**
	 * The only classes valueOf(byte[]) may read: the destinations of the event
	 * service, which are what writeExternal writes.
	 */
	private static final ObjectInputFilter DESTINATION_FILTER = ObjectInputFilter.Config.createFilter(
		"com.zalrizo.eventsrvc.ESTopic;com.zalrizo.eventsrvc.ESTemporaryTopic;com.zalrizo.eventsrvc.ESAdminTopic;!*");

	// Fields --------------------------------------------------------------

	/** Cache for {@link #stringValue()} */
	private transient String stringRep_;
	/** Cache for {@link #bytesValue()} */
	private transient byte[] bytesRep_;
	private Destination dest_;
	private int requestId_;

	// Constructors --------------------------------------------------------

	public JMSObjectReference()
	{
	}

	/**
	 * Constructor for this class.
	 * 
	 * @param dest Destination, may be queue or a topic
	 */
	public JMSObjectReference(Destination dest)
	{
		this(dest, REQUEST_ID_NOT_APPLICABLE);
	}

	/**
	 * Constructor for this class.
	 * 
	 * @param dest	 Destination, may be queue or a topic
	 * @param requestId Unique id, within JVM, for the callback object if 
	 *                  it's a queue
	 */
	JMSObjectReference(Destination dest, int requestId)
	{
		dest_ = dest;
		requestId_ = requestId;
	}

	// Methods -------------------------------------------------------------

	/**
	 * Returns true if and only if the reference is a topic type.
	 */
	public final boolean isTopicReferenceType()
	{
		return dest_ instanceof Topic;
	}

	/**
	 * Returns true if and only if the reference is a queue type.
	 */
	public final boolean isQueueReferenceType()
	{
		return dest_ instanceof Queue;
	}

	/**
	 * Returns the underlying destination used in this object reference.
	 */
	public final Destination getDestination()
	{
		return dest_;
	}

	/**
	 * Return the request id owning this reference within the JVM - this is
	 * only applicable to queue topic types
	 */
	final int getRequestId()
	{
		return requestId_;
	}
		
	// Interface methods ---------------------------------------------------

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(dest_);
		out.writeInt(requestId_);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		readExternal(in, new StringBuilder());
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
		throws IOException, ClassNotFoundException
	{
		dest_ = (Destination)in.readObject();
		requestId_ = in.readInt();
	}

	/**
	 * Returns a convenient XML data-object format for this object. Note that 
	 * the returned object may not be the same as the one passed in.
	 */
	public final XMLData toXMLData()
	{
		return toXMLData(XMLData.valueOf(
			"<?xml version=\"1.0\"?>\n" +
			"<RemoteObjectReference/>"));
	}

	/**
	 * Updates the attribute values in the passed XMLData object to reflect 
	 * the status of the object reference. Note that the returned object may 
	 * not be the same as the one passed in.
	 * 
	 * @param container Use this XMLData object as the container for updating values
	 * @return XMLData representing the object reference
	 */
	public final XMLData toXMLData(XMLData container)
	{
		container.setAttributeValue("destination",
			UtilityFunctions.objectToString(dest_));
		container.setAttributeValue("requestId", requestId_);
		return container;
	}
		
	/**
	 * Full string rep of this reference used for debugging etc
	 */
	public final String toString()
	{
		return (requestId_ == REQUEST_ID_NOT_APPLICABLE) ?
			"dest=" + dest_ :
			"dest=" + dest_ + ", requestId=" + requestId_;
	}
		
	/**
	 * Returns a string representation of this JMSObjectReference that can be  
	 * used as part of a Message header value.
	 *
	 * @return Hexidecimal reprsentation of the reference data
	 */
	public final String stringValue() throws IOException
	{
		if (null == stringRep_)
		{
			synchronized (this)
			{
				if (null == stringRep_)
					stringRep_ = UtilityFunctions.bytesToHexString(bytesValue());
			}
		}
		return stringRep_;
	}

	/**
	 * Returns a string representation of this JMSObjectReference as bytes 
	 * that can be used as part of a BytesMessage value.
	 *
	 * @return Byte-reprsentation of the reference data
	 */
	public final byte[] bytesValue() throws IOException
	{
		if (null == bytesRep_)
		{
			synchronized (this)
			{
				if (null == bytesRep_)
				{
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
					writeExternal(objectStream);
					objectStream.flush();
					bytesRep_ = byteStream.toByteArray();
					objectStream.close();
					byteStream.close();
				}
			}
		}
		return bytesRep_;
	}

	/**
	 * Returns the JMSObjectReference object from the specified bytes 
	 * previously generated using stringValue().
	 * 
	 * @param data 	String representation of a JMSObjectReference object - the 
	 *             	string must be representative of the bytes making up the 
	 *             	corresponding class' serialization (hexidecimal chars)
	 */			
	public final static JMSObjectReference valueOf(String data)
	{
		return valueOf(UtilityFunctions.hexStringToBytes(data));
	}

	/**
	 * Returns the JMSObjectReference object from the specified bytes 
	 * previously generated using bytesValue().
	 *
	 * @param data Specifies the data to use in building the JMSObjectReference
	 */
	public final static JMSObjectReference valueOf(byte[] data)
	{
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			ObjectInputStream objectStream = new ObjectInputStream(byteStream);
			objectStream.setObjectInputFilter(DESTINATION_FILTER);
			JMSObjectReference obj = new JMSObjectReference();
			obj.readExternal(objectStream, new StringBuilder());
			objectStream.close();
			byteStream.close();
			return obj;
		}
		catch (IOException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		catch (ClassNotFoundException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return null;
	}
		
	/**
	 * The hashCode for this object - only based on owner and local index
	 */
	public final int hashCode()
	{
		return getClass().hashCode() ^ requestId_ ^ dest_.hashCode();
	}

	/**
	 * Returns true if both object references are equal
	 */
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj instanceof JMSObjectReference)
		{
			JMSObjectReference peer = (JMSObjectReference)obj;
			return (requestId_ == peer.requestId_ &&
			        peer.dest_.equals(dest_));
		}
		
		return false;
	}
		
	/**
	 * Ensures that we copy cached string and byte array representations on 
	 * clone. We cannot be affected by setting of these values anywhere, they 
	 * are final per instance.
	 */
	public Object clone()
	{
		JMSObjectReference clone = null;
		
		try
		{
			clone = (JMSObjectReference)super.clone();
			if (null != bytesRep_)
			{
				clone.bytesRep_ = new byte[bytesRep_.length];
				System.arraycopy(bytesRep_, 0, clone.bytesRep_, 0, bytesRep_.length);
			}
		}
		catch (CloneNotSupportedException ex)
		{
			GlobalSystem.getLogFacility().error().write(ex);
		}
		
		return clone;
	}

	// Private -------------------------------------------------------------

	/**
	 * Standard serialization is routed through readExternal/writeExternal
	 * so both forms share the same data layout.
	 */
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException
	{
		readExternal(in, new StringBuilder());
	}
	
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		writeExternal(out);
	}
}
