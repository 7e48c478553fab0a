/*
 * Implements the JMS Message header and property contract for event service messages, and defines
 * the binary header format that all subclasses share. Header fields and a lazily created HashMap
 * of properties go through the JMS getters and setters, guarded by readable/writable flags. A new
 * message sets all four flags true; readHeaderExternal turns the message read-only.
 * writeHeaderExternal serializes the header through the streams of an
 * IESEventWriteExternalContext, writes it behind a 4-byte big-endian length and can keep the bytes
 * in serializedEventHeader_ for reuse. readHeaderExternal reads the same fields in the same order
 * and keeps the raw bytes, and subclasses extend writeExternal/readExternal for their bodies.
 */
package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.IESEventReadExternalContext;
import com.zalrizo.eventsrvc.event.IESEventWriteExternalContext;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

/**
 * The ESMessage class is the root class of all Event Service JMS messages. It
 * implements the getters and setters for a JMS message header, properties, and
 * acts as a place holder for serialization/deserialization logic.
 */
public class ESMessage implements Message, Cloneable, IExternalizable
{
    public static boolean IsAdminMessage_         			= false;

    protected static long serialVersionUID 					= 1L;
    /**
     * Bytes a freshly constructed ObjectOutputStream emits as its stream header, captured once by
     * the static initializer; stays null if that initializer failed.
     */
    private static byte[] ObjectStreamHeader_ 				= null;
    /**
     * Bytes an ObjectOutputStream emits after reset() and flush(), captured by the static
     * initializer; null if it failed.
     */
    private static byte[] ObjectStreamReset_ 				= null;

    /**
     * Must be an ESTopic whenever the header is serialized, since writeHeaderExternal casts it to
     * read the topic id; a null destination fails there as well.
     */
    protected Destination destination_ 						= null;
    /**
     * Optional; when null the header carries ESDefs.INVALID_TOPIC_ID instead of a topic id, and
     * readHeaderExternal maps that value back to null.
     */
    protected Destination replyTo_                          = null;
    protected String correlationId_ 						= null;
    protected boolean redelivered_ 							= false;
    protected String messageId_                             = null;
    /**
     * These header fields keep Java's zero defaults until the public constructor sets type,
     * priority and delivery mode; expiration and timestamp stay 0 unless set.
     */
    protected int deliveryMode_; // use JMS set default value 
    protected long expiration_; 						 	 // use JMS set default value 
    protected long timestamp_; 						     // use JMS set default value 
    protected int priority_ 						     	 // use JMS set default value 
    		;
    protected String type_; 							 // use JMS set default value 
    /**
     * Created lazily by getPropertiesMap; null and empty both mean no properties, and an empty map
     * is serialized as null.
     */
    protected HashMap properties_;
    
    /**
     * One-way flag set by setWasPublished; once true, setCallback refuses new callbacks.
     * Transient, so it is not part of the serialized header.
     */
    protected transient boolean wasPublished_               = false;

    /**
     * Transient, so the callback never travels inside the serialized message bytes.
     */
    protected transient IESMessageCallback callBack_ 				= null;
    /**
     * The four access flags are tested by the check*Permission methods. A new message starts with
     * all four true, and a message filled by readHeaderExternal has only the two readable flags
     * true.
     */
    protected transient boolean arePropertiesWriteable_   	= false;
    protected transient boolean arePropertiesReadable_    	= false;
    protected transient boolean isBodyWriteable_          	= false;
    protected transient boolean isBodyReadable_           	= false;
    /**
     * Serialized header bytes, either as written by writeHeaderExternal or as captured by
     * readHeaderExternal. writeHeaderExternal reuses them when the context allows. They are
     * dropped when the destination changes or a message is built from a peer.
     */
    protected transient byte[] serializedEventHeader_     	= null;
    /**
     * Static initializer. This gets called once per VM and caches the
     * ObjectOutputStream header bytes as well as the bytes written by an
     * ObjectOutputStream reset.
     */
    static 
    {
        try
        {
            final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(4);
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
            
            // ObjectOutputStream holds data in an internal buffer, so the flush is what moves the
            // constructor's header bytes into byteOutputStream before they are copied.
            objectOutputStream.flush();
            ObjectStreamHeader_ = byteOutputStream.toByteArray();
    
            // Discarding the header bytes first makes the second capture hold only what reset()
            // writes.
            byteOutputStream.reset();
            objectOutputStream.reset();
            objectOutputStream.flush();
            ObjectStreamReset_ = byteOutputStream.toByteArray();
        }
        catch (IOException ex)
        {
            // On failure the error is only logged, and both cached arrays stay null for the life
            // of the class.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        
    }

    /**
     * Construct a new Event Service JMS message.
     */
    public ESMessage()
    {
        try
        {
            // getClassName returns the runtime class name, so a subclass instance gets its own
            // fully qualified class name as JMSType. The call is virtual, so an override runs
            // before the subclass's own fields are initialised.
            setJMSType(getClassName());
            // Priority 4 and PERSISTENT match the JMS defaults for a message producer.
            setJMSPriority(4);
            setJMSDeliveryMode(DeliveryMode.PERSISTENT);

            // A new message has writable and readable properties.

            arePropertiesWriteable_ = true;
            arePropertiesReadable_ = true;

            // A new message has a writable and readable body.

            isBodyWriteable_ = true;
            isBodyReadable_ = true;
        }
        catch (JMSException ex)
        {
            // The setters shown here never throw, so this path is reached only if a subclass
            // overrides one of them to throw. The failure is logged and rethrown as an unchecked
            // IllegalStateException that carries only the message text.
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Construct an ESMessage from a peer message. The readable and writable
     * flags are copied from the peer.
     * 
     * @param peer the message that is used to create this message
     */
    protected ESMessage(final ESMessage peer)
    {
        // Header fields are copied by reference, so Destination objects and strings are shared
        // with the peer.
        destination_ = peer.destination_;
        replyTo_ = peer.replyTo_;
        correlationId_ = peer.correlationId_;
        redelivered_ = peer.redelivered_;
        messageId_ = peer.messageId_;
        deliveryMode_ = peer.deliveryMode_;
        expiration_ = peer.expiration_;
        timestamp_ = peer.timestamp_;
        priority_ = peer.priority_;
        type_ = peer.type_;
        
        if (null != peer.properties_)
        {
            // HashMap.clone is shallow: the new map has its own entries but shares key and value
            // objects, so adding or removing properties on one message does not affect the other.
            properties_ = (HashMap) peer.properties_.clone();
        }

        // Access flags carry over, so a copy of a received read-only message is read-only too.
        arePropertiesWriteable_ = peer.arePropertiesWriteable_;
        arePropertiesReadable_ = peer.arePropertiesReadable_;
        isBodyWriteable_ = peer.isBodyWriteable_;
        isBodyReadable_ = peer.isBodyReadable_;
        // The header cache is not copied, so the first write of the new message serializes its
        // header afresh; callBack_ and wasPublished_ keep their defaults.
        serializedEventHeader_ = null;
    }

    /**
     * JMS method used to get the message id.
     * 
     * @return the message id
     * @exception JMSException an error occured while trying to get the message
     *            id
     */
    public String getJMSMessageID() throws JMSException
    {
        return messageId_;
    }

    /**
     * JMS method used to set the message id.
     * 
     * @param messageId the message id to send in the JMS header
     * @exception JMSException an error occured while trying to set the message
     *            id
     */
    public void setJMSMessageID(final String messageId) throws JMSException
    {
        messageId_ = messageId;
    }

    /**
     * JMS method used to get the timestamp that indicates the time the message
     * was sent.
     * 
     * @return the timestamp in milliseconds from the UNIX time epoch
     * @exception JMSException an error occured while trying to get the
     *            timestamp
     */
    public long getJMSTimestamp() throws JMSException
    {
        return timestamp_;
    }

    /**
     * JMS method used to set the timestamp that indicates the time the message
     * was sent. This should be used by provider implementations only.
     * 
     * @param timestamp the timestamp in milliseconds from the UNIX time epoch
     * @exception JMSException an error occured while trying to set the
     *            timestamp
     */
    public void setJMSTimestamp(final long timestamp) throws JMSException
    {
        timestamp_ = timestamp;
    }

    /**
     * JMS method used to get the correlation id as an array of bytes. Not
     * supported.
     * 
     * @return correlation id as bytes
     * @exception JMSException always thrown
     */
    public byte[] getJMSCorrelationIDAsBytes() throws JMSException
    {
        // Only the String form of the correlation id is supported; both byte-array accessors
        // always throw.
        throw new JMSException
        (
           "Event service does not support CorrelationIDAsBytes because it is not portable."
        );
    }

    /**
     * JMS method used to set the correlation id as an array of bytes. Not
     * supported.
     * 
     * @param correlationId correlation id as bytes
     * @exception JMSException always thrown
     */
    public void setJMSCorrelationIDAsBytes(final byte[] correlationId) throws JMSException
    {
        throw new JMSException
        (
           "Event service does not support CorrelationIDAsBytes because it is not portable."
        );
    }

    /**
     * JMS method used to set the correlation id to an application specific
     * string.
     * 
     * @param correlationId application specific string
     * @exception JMSException an error occurred while trying to set the
     *            correlation id
     */
    public void setJMSCorrelationID(final String correlationId) throws JMSException
    {
        correlationId_ = correlationId;
    }

    /**
     * JMS method used to get the correlation id used to link the response
     * message with the request.
     * 
     * @return correlation id
     * @exception JMSException an error occured while trying to get the
     *            correlation id
     */
    public String getJMSCorrelationID() throws JMSException
    {
        return correlationId_;
    }

    /**
     * JMS method used to get the reply destination. If this value is null,
     * no message is expected as a response.
     * 
     * @return reply destination or null
     * @exception JMSException an error occured while trying to get the reply
     *            destination
     */
    public Destination getJMSReplyTo() throws JMSException
    {
        return replyTo_;
    }

    /**
     * JMS method used to set the reply destination. If this value is null, the
     * message requires no response.
     * 
     * @param replyTo reply destination or null
     * @exception JMSException an error occured while trying to set the reply
     *            destination
     */
    public void setJMSReplyTo(final Destination replyTo) throws JMSException
    {
        replyTo_ = replyTo;
    }

    /**
     * JMS method used to get the message destination.
     * 
     * @return message destination
     * @exception JMSException an error occured while trying to get the message
     *            destination
     */
    public Destination getJMSDestination() throws JMSException
    {
        return destination_;
    }

    /**
     * JMS method used to set the message destination. This method should only 
     * be used by the provider implementation.
     * 
     * @param destination message destination
     * @exception JMSException shouldn't happen
     */
    public void setJMSDestination(final Destination destination) throws JMSException
    {
        // Clear the serialized event header if the destination is changing.

        if (null != destination_ && !destination_.equals(destination))
        {
            // The cached header is dropped only when an existing destination is replaced by one
            // that is not equal. Setting an equal destination keeps the cache, and setting one
            // where none was set leaves it alone. No other setter clears the cache, so the other
            // header fields and properties are expected to stay fixed once the header has been
            // cached.
            serializedEventHeader_ = null;
        }

        destination_ = destination;
    }

    /**
     * JMS method used to get the message delivery mode.
     * 
     * @return message delivery mode (non-persistent, persistent)
     * @exception JMSException an error occured while trying to get the message
     *            delivery mode
     */
    public int getJMSDeliveryMode() throws JMSException
    {
        return deliveryMode_;
    }

    /**
     * JMS method used to set the message delivery mode.
     * 
     * @param deliveryMode message delivery mode (non-persistent, persistent)
     * @exception JMSException an error occured while trying to set the message
     *            delivery mode
     */
    public void setJMSDeliveryMode(final int deliveryMode) throws JMSException
    {
        deliveryMode_ = deliveryMode;
    }

    /**
     * JMS method used to get the redelivery flag.
     * 
     * @return message redelivery flag
     * @exception JMSException an error occured while trying to get the message
     *            redelivery flag.
     */
    public boolean getJMSRedelivered() throws JMSException
    {
        return redelivered_;
    }

    /**
     * JMS method used to set the redelivery flag.
     * 
     * @param redelivered redelivery flag
     * @exception JMSException an error occured while trying to set the message
     *            redelivery flag
     */
    public void setJMSRedelivered(final boolean redelivered) throws JMSException
    {
        redelivered_ = redelivered;
    }

    /**
     * JMS method used to get the message type identifier.
     * 
     * @return message type name
     * @exception JMSException an error occured while trying to get the
     *            message type
     */
    public String getJMSType() throws JMSException
    {
        return type_;
    }

    /**
     * JMS method used to set the message type identifier.
     * 
     * @param type message type name
     * @exception JMSException an error occured while trying to set the message
     *            type
     */
    public void setJMSType(final String type) throws JMSException
    {
        type_ = type;
    }

    /**
     * JMS method used to get the message expiration time. The expiration time
     * is the value assigned to JMSExpiration when the client sends the message.
     * 
     * @return value of JMSExpiration in milliseconds from the UNIX time epoch
     * @exception JMSException an error occured while trying to get the
     *            expiration time
     */
    public long getJMSExpiration() throws JMSException
    {
        return expiration_;
    }

    /**
     * JMS method used to set the message expiration time. The expiration time
     * is the value assigned to JMSExpiration when the client sends the message.
     * 
     * @param expiration value of JMSExpiration in milliseconds from the UNIX
     *            time epoch
     * @exception JMSException an error occured while trying to set the
     *            expiration time
     */
    public void setJMSExpiration(final long expiration) throws JMSException
    {
        expiration_ = expiration;
    }

    /**
     * JMS method used to get the message priority level.
     * 
     * @return value of priority as an integer from 0 (lowest) to 9 (highest)
     * @exception JMSException an error occured while trying to get the priority
     *            level
     */
    public int getJMSPriority() throws JMSException
    {
        return priority_;
    }

    /**
     * JMS method used to set the message priority level.
     * 
     * @param priority value of priority as integer from 0 (lowest) to 9
     *            (highest)
     * @exception JMSException an error occured while trying to set the priority
     *            level
     */
    public void setJMSPriority(final int priority) throws JMSException
    {
        // Stored as given; no check against the 0 to 9 range is made here.
        priority_ = priority;
    }

    /**
     * JMS method used to clear all properties from this message. Bodies and
     * headers are not cleared.
     * 
     * @exception JMSException an error occured while trying to clear properties
     */
    public void clearProperties() throws JMSException
    {
        // Empties the existing map in place. No permission check is made and the access flags are
        // left unchanged.
        if (null != properties_)
        {
            properties_.clear();
        }
    }

    /**
     * JMS method used to determine if an object property exists.
     * 
     * @param name property name
     * @return true if property exists
     * @exception JMSException an error occured while trying to check the
     *            property
     */
    public boolean propertyExists(final String name) throws JMSException
    {
        // No read-permission check is made; a missing map means no property exists.
        return (null != properties_) ? properties_.containsKey(name) : false;
    }

    /**
     * JMS method used to get the property value as a boolean.
     * 
     * @param name property name
     * @return boolean property value
     * @exception JMSException an error occured while trying to get the
     *            property value
     */
    public boolean getBooleanProperty(final String name) throws JMSException
    {
        // Every typed getter first checks that properties are readable and throws
        // MessageNotReadableException otherwise.
        this.checkPropertiesReadPermission();

        try
        {
            // The raw value comes from getObjectProperty and ESDataTypeConverter does the
            // conversion. A conversion failure is rethrown with the property name prefixed, e.g.
            // "Unable to get value for 'count': " followed by the converter's message.
            return ESDataTypeConverter.getBoolean(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a byte.
     * 
     * @param name property name
     * @return byte property value
     * @exception JMSException an error occured while trying to get the
     *            property value
     */
    public byte getByteProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getByte(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a short.
     * 
     * @param name property name
     * @return short property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public short getShortProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getShort(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as an int.
     * 
     * @param name property name
     * @return int property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public int getIntProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getInt(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a long.
     * 
     * @param name property name
     * @return long property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public long getLongProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getLong(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a float.
     * 
     * @param name property name
     * @return float property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public float getFloatProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getFloat(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a double.
     * 
     * @param name property name
     * @return double property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public double getDoubleProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getDouble(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as a String.
     * 
     * @param name property name
     * @return String property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public String getStringProperty(final String name) throws JMSException
    {
        this.checkPropertiesReadPermission();

        try
        {
            return ESDataTypeConverter.getString(getObjectProperty(name));
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Unable to get value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to get the property value as an object.
     * 
     * @param name property name
     * @return Object property value
     * @exception JMSException an error occured while trying to get the property
     *            value
     */
    public Object getObjectProperty(final String name) throws JMSException
    {
        // Returns the stored object without a read-permission check or conversion; the result is
        // null both when the map is absent and when the name is not present.
        return (null != properties_) ? properties_.get(name) : null;
    }

    /**
     * JMS method used to get the names of all of the message properties.
     * 
     * @return message property names enumeration
     * @exception JMSException an error occured while trying to get the property
     *            names
     */
    public Enumeration getPropertyNames() throws JMSException
    {
        if (null == properties_)
        {
            // Without a map, an empty enumeration is returned, so callers never receive null.
            return Collections.enumeration(Collections.emptySet());
        }

        // The enumeration is backed by the live key set, so adding or removing properties while it
        // is being walked makes HashMap's fail-fast iterator throw
        // ConcurrentModificationException.
        return Collections.enumeration(properties_.keySet());
    }

    /**
     * JMS method used to set the property value as a boolean.
     * 
     * @param name property name
     * @param value boolean property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setBooleanProperty(final String name, final boolean value) throws JMSException
    {
        // Every typed setter checks writability first, then boxes the value and stores it,
        // creating the map on first use. Setting the same name again replaces the earlier value.
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Boolean(value));
    }

    /**
     * JMS method used to set the property value as a byte.
     * 
     * @param name property name
     * @param value byte property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setByteProperty(final String name, final byte value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Byte(value));
    }

    /**
     * JMS method used to set the property value as a short.
     * 
     * @param name property name
     * @param value short property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setShortProperty(final String name, final short value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Short(value));
    }

    /**
     * JMS method used to set the property value as an int.
     * 
     * @param name property name
     * @param value int property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setIntProperty(final String name, final int value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Integer(value));
    }

    /**
     * JMS method used to set the property value as a long.
     * 
     * @param name property name
     * @param value long property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setLongProperty(final String name, final long value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Long(value));
    }

    /**
     * JMS method used to set the property value as a float.
     * 
     * @param name property name
     * @param value float property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setFloatProperty(final String name, final float value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Float(value));
    }

    /**
     * JMS method used to set the property value as a double.
     * 
     * @param name property name
     * @param value double property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setDoubleProperty(final String name, final double value) throws JMSException
    {
        checkPropertiesWritePermission();
        getPropertiesMap().put(name, new Double(value));
    }

    /**
     * JMS method used to set the property value as a String.
     * 
     * @param name property name
     * @param value String property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setStringProperty(final String name, final String value) throws JMSException
    {
        checkPropertiesWritePermission();

        // String values are stored without going through ESDataTypeConverter. A null value is
        // stored as a null entry, which propertyExists still reports as present.
        getPropertiesMap().put(name, value);
    }

    /**
     * JMS method used to set the property value as an object.
     * 
     * @param name property name
     * @param value object property value
     * @exception JMSException an error occured while trying to set the property
     *            value
     */
    public void setObjectProperty(final String name, final Object value) throws JMSException
    {
        checkPropertiesWritePermission();

        try
        {
            // Only objects accepted by ESDataTypeConverter.checkObjectType are stored. A rejected
            // value leaves the map unchanged, and the failure is rethrown with the property name
            // prefixed.
            ESDataTypeConverter.checkObjectType(value);
            getPropertiesMap().put(name, value);
        }
        catch (MessageFormatException ex)
        {
            throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * JMS method used to acknowledge all message consumed by the session. This
     * has no function for the Event Service.
     * 
     * @exception JMSException required by JMS.
     */
    public void acknowledge() throws JMSException
    {
    }

    /**
     * JMS method used to clear the bodies of the message. After clearing the
     * bodies, the message is set to writable state.
     * 
     * @exception JMSException an error occured while trying to clear the message
     *            body
     */
    public void clearBody() throws JMSException
    {
        // At this level there is no body data to discard, so only writability is restored;
        // subclasses clear their own body fields and call this. Readability and the cached header
        // are left as they were.
        isBodyWriteable_ = true;
    }

    /**
     * Get the callback that will be executed once the message is received
     * at all subscribers.
     * 
     * @return the callback will be executed once the message is received or
     *         null
     */
    public IESMessageCallback getCallback() 
    { 
        return callBack_; 
    }

    /**
     * Set the callback that will be executed on all subscribers once the
     * message is delivered. This must be called before the message is
     * published.
     * 
     * @param callBack a callback that will be executed on all subscribers
     *            once the message is delivered
     */
    public void setCallback(final IESMessageCallback callBack) 
    { 
        // The callback can be replaced any number of times before setWasPublished is called, and
        // never afterwards.
        if (wasPublished())
        {
            throw new IllegalStateException
            (
                "Setting callback is not permitted after message has been published."
            );
        }
        
        callBack_ = callBack; 
    }

    /**
     * Check if the message has been published. Once the message has been
     * set published, attempting to set callbacks is invalid. 
     * 
     * @return True if message was published.
     */
    public boolean wasPublished() { return wasPublished_; }

    /**
     * Set the was published flag to true.
     */
    public void setWasPublished() { wasPublished_ = true; }

    /**
     * Clone the message. All fields are copied and the properties map is
     * cloned.
     * 
     * @return the cloned message or null if there is an error
     */
    public Object clone()
    {
        try
        {
            // Object.clone copies every field, transient ones included, so the clone shares
            // destinations, callback, wasPublished_ state and the cached header array with this
            // message.
            ESMessage clone = (ESMessage) super.clone();

            if (null != properties_)
            {
                // Only the properties map gets its own shallow copy, so property changes on one
                // message do not show up on the other.
                clone.properties_ = (HashMap) properties_.clone();
            }

            return clone;
        }
        catch (CloneNotSupportedException ex)
        {
            // The class implements Cloneable, so Object.clone does not throw here and the null
            // return is not reached for this class.
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }

    /**
     * Write the message to the stream. Does nothing at this level.
     * 
     * @param objOutStream object output stream
     * @exception IOException an exception from underlying write
     */
    public void writeExternal(final ObjectOutput objOutStream) throws IOException {}

    /**
     * Write the message to the output context.
     * 
     * @param context context that holds output streams
     * @exception IOException an exception from underlying write
     */
    protected void writeExternal(final IESEventWriteExternalContext context) throws IOException
    {
        // Only the header is written at this level; subclasses add their body after calling this.
        writeHeaderExternal(context);
    }

    /**
     * Write the message header to the output context, reusing the cached
     * serialized header when the context allows it.
     * 
     * @param context context that holds output streams
     * @exception IOException an exception from underlying write
     */
    protected void writeHeaderExternal(final IESEventWriteExternalContext context) throws IOException
    {
        // Since the destination, replyTo, correlationId, jmsType, and
        // properties are immutable, it is possible to cache the serialized
        // event header data.

        if (null == serializedEventHeader_ || !context.useCachedSerializedEventHeader())
        {
            // This branch runs when nothing is cached or the context does not accept a cached
            // copy; otherwise the stored bytes are sent as they are and no fields are
            // reserialized.
            final ByteArrayOutputStream byteOutStream = context.getByteOutStream();
            final ObjectOutputStream objectOutStream = context.getObjectOutStream(); 
            
            // The context's byte buffer is emptied so that it holds only this header. The object
            // stream wrapped around that buffer is kept and reused across messages.
            byteOutStream.reset();
            // Field order here must match readHeaderExternal exactly: destination id, reply-to id,
            // correlation id, redelivered, message id, delivery mode, expiration, timestamp,
            // priority, type, properties.
            objectOutStream.writeInt(((ESTopic) destination_).getTopicId());
    
            if (null != replyTo_)
            {
                objectOutStream.writeInt(((ESTopic) replyTo_).getTopicId());
            }
            else
            {
                // A missing reply-to is encoded as ESDefs.INVALID_TOPIC_ID, which the reader turns
                // back into null.
                objectOutStream.writeInt(ESDefs.INVALID_TOPIC_ID);
            }
    
            UtilityFunctions.writeString(objectOutStream, correlationId_);
            objectOutStream.writeBoolean(redelivered_);
            UtilityFunctions.writeString(objectOutStream, messageId_);
            objectOutStream.writeInt(deliveryMode_);
            objectOutStream.writeLong(expiration_);
            objectOutStream.writeLong(timestamp_);
            objectOutStream.writeInt(priority_);
            UtilityFunctions.writeString(objectOutStream, type_);
    
            // An empty properties map is written as null.
    
            if (null != properties_ && properties_.isEmpty())
            {
                // An empty map and a null map both go out as null, so a reader of either ends up
                // with null properties_.
                objectOutStream.writeObject(null);
            }
            else
            {
                objectOutStream.writeObject(properties_);
            }
            
            // Flushing moves the object stream's buffered data into the byte buffer before it is
            // copied.
            objectOutStream.flush();
            
            if (context.useCachedSerializedEventHeader())
            {
                // Captured before the reset marker is written, so the cached copy holds only the
                // header fields.
                serializedEventHeader_ = byteOutStream.toByteArray();
            }
            
            // Resetting clears the object stream's handle table, so a properties map written by a
            // later header is written out in full rather than as a back-reference into this one.
            // The flush pushes the reset marker into the byte buffer.
            objectOutStream.reset();
            objectOutStream.flush(); 
        }
        
        // A null output stream means nothing is sent, although the caching above has still
        // happened.
        final OutputStream outStream = context.getOutStream();
        
        if (null != outStream)
        {
            if (context.useCachedSerializedEventHeader())
            {
                // Each header goes out as a 4-byte big-endian length followed by that many bytes,
                // which is the framing readHeaderExternal expects.
                writeDataSize(outStream, serializedEventHeader_);
                outStream.write(serializedEventHeader_);
            }
            else
            {
                // In this branch the bytes are taken after the stream reset above, so they also
                // contain the reset marker that the cached form leaves out.
                final byte[] serializedEventHeader = context.getByteOutStream().toByteArray();
                writeDataSize(outStream, serializedEventHeader);
                outStream.write(serializedEventHeader);
            }
        }
    }

    /**
     * Read the message from the stream using a new string builder.
     * 
     * @param in object input stream 
     * @exception IOException an exception from underlying read
     * @exception ClassNotFoundException class used by message body not found
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException 
    { 
        // A fresh StringBuilder is handed to the two-argument form, which is where subclasses read
        // their body.
        readExternal(in, new StringBuilder());
    }

    /**
     * Read the message from the stream. Does nothing at this level.
     * 
     * @param inStream object input stream 
     * @param reusableBuilder reusable string builder
     * @exception IOException an exception from underlying read
     * @exception ClassNotFoundException class used by message body not found
     */
    public void readExternal(final ObjectInput inStream, final StringBuilder reusableBuilder) throws IOException, ClassNotFoundException {}

    /**
     * Read the message from the input context.
     * 
     * @param context context that holds input streams
     * @exception IOException an exception from underlying read
     * @exception ClassNotFoundException class used by message body not found
     */
    public void readExternal(final IESEventReadExternalContext context) throws IOException, ClassNotFoundException 
    { 
        // Only the header is read at this level; subclasses read their body after this returns.
        readHeaderExternal(context);
    }

    /**
     * Get the implementation id.
     * 
     * @return the implementation id
     */
    public int getImplId()
    {
        return EventService.getObjectImplId(this);
    }

    /**
     * Read the message header from the input context. This function will read
     * the message fields and properties and then put the message into
     * read-only mode.
     * 
     * @param context context that holds input streams
     * @exception IOException an exception from underlying read
     * @exception ClassNotFoundException class used by message body not found
     */
    protected void readHeaderExternal(final IESEventReadExternalContext context) throws IOException, ClassNotFoundException
    {
        // The buffered stream supplies the length prefix and, while copying is on, records every
        // byte the object input consumes from it.
        final CopyBufferedInputStream bufferInStream = context.getBufferInStream();
        final ObjectInput objectIn = context.getObjectIn();
        final StringBuilder reusableBuilder = context.getReusableBuffer();

        // readDataSize returns 0 for a null stream, and the size check below also skips a zero or
        // negative length. In those cases no header is read, and the message keeps its current
        // fields and flags.
        final int size = readDataSize(bufferInStream);
        
        if (0 < size)
        {
            if (null != bufferInStream)
            {
                // Recording starts into an array of exactly the announced size, so the raw header
                // bytes are available after the fields are read, without reserializing.
                bufferInStream.startCopy(new byte[size]);
            }
            
            // The context maps topic ids back to topic objects; fields are read in the order
            // writeHeaderExternal wrote them.
            destination_ = context.getTopicForTopicId(objectIn.readInt());
            // The reply-to id is read into a local first because INVALID_TOPIC_ID must become null
            // rather than be looked up.
            final int topicId = objectIn.readInt();
            replyTo_ = (ESDefs.INVALID_TOPIC_ID != topicId) ? context.getTopicForTopicId(topicId) : null;
            correlationId_ = UtilityFunctions.readString(objectIn, reusableBuilder);
            redelivered_ = objectIn.readBoolean();
            messageId_ = UtilityFunctions.readString(objectIn, reusableBuilder);
            deliveryMode_ = objectIn.readInt();
            expiration_ = objectIn.readLong();
            timestamp_ = objectIn.readLong();
            priority_ = objectIn.readInt();
            type_ = UtilityFunctions.readString(objectIn, reusableBuilder);
            
            // Null when the sender had no properties or an empty map.
            properties_ = (HashMap) objectIn.readObject();
    
            // After reading the message, it is put into read only state.
    
            arePropertiesWriteable_ = false;
            // Both write flags end up false, so property and body setters throw
            // MessageNotWriteableException on a received message. clearBody restores only body
            // writability.
            arePropertiesReadable_ = true;
            isBodyWriteable_ = false;
            isBodyReadable_ = true;
            
            if (null != bufferInStream)
            {
                // The recorded bytes become the cached header, so writing this message again can
                // send them exactly as they arrived. clearCopy ends recording, so later body reads
                // are not captured.
                serializedEventHeader_ = bufferInStream.getCopyBuffer();
                bufferInStream.clearCopy();
            }
        }        
    }

    /**
     * Get the properties map. If the properties map is null, this method
     * will create one.
     * 
     * @return properties map
     */
    protected Map getPropertiesMap()
    {
        if (null == properties_)
        {
            // Created on first write, so messages without properties carry no map.
            properties_ = new HashMap();
        }

        return properties_;
    }

    /**
     * Check if the message properties can be read.
     * 
     * @exception MessageNotReadableException thrown if the message properties
     *            are not readable
     */
    protected void checkPropertiesReadPermission() throws MessageNotReadableException
    {
        if (!arePropertiesReadable_)
        {
            // The message starts with the runtime class name, e.g.
            // "com.zalrizo.jms.eventsrvc.message.ESObjectMessage properties are not readable".
            throw new MessageNotReadableException(getClass().getName() + " properties are not readable");
        }
    }

    /**
     * Check if the message properties can be written.
     * 
     * @exception MessageNotWriteableException thrown if the message properties
     *            are not writable.
     */
    protected void checkPropertiesWritePermission() throws MessageNotWriteableException
    {
        if (!arePropertiesWriteable_)
        {
            throw new MessageNotWriteableException(getClass().getName() + " properties are not writable");
        }
    }

    /**
     * Check if the message body can be read.
     * 
     * @exception MessageNotReadableException thrown if the message body is not
     *            readable.
     */
    protected void checkBodyReadPermission() throws MessageNotReadableException
    {
        if (!isBodyReadable_)
        {
            // Subclass body accessors call these body checks, e.g. ESObjectMessage.getObject and
            // setObject.
            throw new MessageNotReadableException(getClass().getName() + " body is not readable");
        }
    }

    /**
     * Check if the message body can be written.
     * 
     * @exception MessageNotWriteableException thrown if the message body is not
     *            writeable.
     */
    protected void checkBodyWritePermission() throws MessageNotWriteableException
    {
        if (!isBodyWriteable_)
        {
            throw new MessageNotWriteableException(getClass().getName() + " body is not writable");
        }
    }

    /**
     * Read the message body.
     * 
     * @param objInStream the object input stream
     * @exception IOException thrown if there is an error reading the object
     *            stream
     * @exception ClassNotFoundException class used by message body not found
     */
    private void readObject(ObjectInputStream objInStream) throws IOException, ClassNotFoundException
    {
        // Java serialization hook: state is read through readExternal with a new builder, so
        // ObjectInputStream does no default field reading for this class.
        readExternal(objInStream, new StringBuilder());
    }

    /**
     * Write the message body.
     * 
     * @param objOutStream the object output stream
     * @exception IOException thrown if there is an error writing the object
     *            stream
     */
    private void writeObject(ObjectOutputStream objOutStream) throws IOException
    {
        // Java serialization hook: only what writeExternal writes reaches the stream, and at this
        // level writeExternal(ObjectOutput) writes nothing.
        writeExternal(objOutStream);
    }

    /**
     * Write 4 bytes to the output stream as an big endian integer indicating 
     * the size of the data that follows or will follow.
     * 
     * @param outStream output stream
     * @param data data array or null
     * @return data array size written out or 0
     * @exception IOException an exception from underlying write
     */
    protected final static int writeDataSize(final OutputStream outStream, final byte[] data) throws IOException 
    {
        if (null != outStream)
        {
            // A null array counts as length 0.
            final int size = (null == data) ? 0 : data.length;

            // OutputStream.write keeps only the low 8 bits of each shifted value, so the most
            // significant byte goes first; a size of 258 is written as 0, 0, 1, 2.
            outStream.write((byte)(size >>> 24));
            outStream.write((byte)(size >>> 16));
            outStream.write((byte)(size >>> 8));
            outStream.write((byte)(size >>> 0));

            return size;
        }

        // With no stream nothing is written and 0 is returned, whatever the array holds.
        return 0;
    }

    /**
     * Read 4 bytes from the input stream as a big endian integer indicating
     * the size of the data that follows.
     * 
     * @param in input stream
     * @return data size that will be read or 0 if in is null
     * @exception IOException an exception from underlying read
     */
    public final static int readDataSize(final InputStream in) throws IOException 
    {
        if (null != in)
        {
            // Each read yields 0 to 255, or -1 at end of stream.
            final int ch1 = in.read();
            final int ch2 = in.read();
            final int ch3 = in.read();
            final int ch4 = in.read();
        
            // The OR of the four values is negative only if one of them is -1, so a stream that
            // ends partway through the prefix raises EOFException.
            if ((ch1 | ch2 | ch3 | ch4) < 0)
            {
                throw new EOFException();
            }

            // Reassembles big-endian: bytes 0, 0, 1, 2 give 258. A first byte of 128 or more
            // yields a negative int, which readHeaderExternal treats like 0, reading no header.
            return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
        }
        
        // A null stream reads as size 0.
        return 0;
    }
    
    /**
     * Get the cached ObjectOutputStream header bytes.
     * 
     * @return ObjectOutputStream header bytes.
     */
    public final static byte[] getObjectStreamHeader()
    {
        // Returns the shared cached array itself, which is null if the static initializer failed.
        return ObjectStreamHeader_;
    }

    /**
     * Get the cached bytes written by an ObjectOutputStream reset.
     * 
     * @return ObjectOutputStream reset bytes.
     */
    public final static byte[] getObjectStreamReset()
    {
        return ObjectStreamReset_;
    }

    /**
     * Return the fully qualified class name of the message.
     * 
     * @return class name of the message
     */
    public String getClassName()
    {
        // The constructor uses this as the default JMSType.
        return getClass().getName();
    }

    /**
     * Skip the given number of bytes in the stream.
     * 
     * @param inStream input stream to skip
     * @param bytesToSkip bytes to skip in the stream
     * @exception IOException an exception from underlying read
     */
    final protected static void skipData(final InputStream inStream, long bytesToSkip) throws IOException
    {
        // A zero or negative count does nothing and logs nothing.
        if (bytesToSkip > 0)
        {
            GlobalSystem.getLogFacility().warning().write
            (
               "Attempting to skip " + bytesToSkip + " bytes of garbage"
            );
            
            while (bytesToSkip > 0)
            {
                // skip may move fewer bytes than asked, so the loop repeats until the whole count
                // is consumed.
                long bytesSkipped = inStream.skip(bytesToSkip);

                // InputStream.skip may return 0 without being at end of stream. Reading one byte
                // tells end of stream (-1, which raises EOFException) apart from a stall, and a
                // byte read counts as one skipped. E.g. with 10 to skip, skip returning 0 and read
                // returning a byte, 9 remain.
                if (bytesSkipped <= 0)
                {
                    if (inStream.read() < 0)
                    {
                        throw new EOFException();
                    }

                    bytesSkipped = 1;
                }

                GlobalSystem.getLogFacility().warning().write
                (
                   "Skipped " + bytesSkipped + " bytes"
                );

                bytesToSkip -= bytesSkipped;
            }
        }
    }
}
