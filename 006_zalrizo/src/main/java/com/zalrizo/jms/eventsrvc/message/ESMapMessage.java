package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageFormatException;

/**
 * JMS map message body kept as a HashMap from item name to value. map_ stays null until a setter
 * or getMapNames first needs it, and every reader must allow for that null.
 */
public class ESMapMessage extends ESEventBase implements MapMessage
{
        
    /** Class serialization-compatibility identifier. */
    protected static long serialVersionUID = 1L;

    /**
     * Message items. Maps item name as a string to its value as an object.
     */
    protected HashMap map_;

    /**
     * Read a boolean value from the map message.
     * 
     * @param name -
     *            the name of the boolean
     * @return the boolean value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public boolean getBoolean(String name) throws JMSException
    {
        // Read permission is checked before the lookup, so a message the superclass does not mark
        // readable fails before any conversion happens.
        checkBodyReadPermission();

        boolean result;
        try
        {
        	result = ESDataTypeConverter.getBoolean(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	// A conversion failure from ESDataTypeConverter is thrown again as a
        	// MessageFormatException with the item name added to the converter's own message.
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a byte value from the map message.
     * 
     * @param name -
     *            the name of the byte
     * @return the byte value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public byte getByte(String name) throws JMSException
    {
        checkBodyReadPermission();

        byte result;
        try
        {
        	// The stored value is converted by ESDataTypeConverter, so an item set under a
        	// different type can still be read here if the converter allows that conversion.
        	result = ESDataTypeConverter.getByte(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
           	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a short value from the map message.
     * 
     * @param name -
     *            the name of the short
     * @return the short value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public short getShort(String name) throws JMSException
    {
        checkBodyReadPermission();

        short result;
        try
        {
        	result = ESDataTypeConverter.getShort(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a Unicode character value from the map message.
     * 
     * @param name -
     *            the name of the Unicode character.
     * @return the Unicode character value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public char getChar(String name) throws JMSException
    {
        checkBodyReadPermission();

        char result;
        try
        {
        	result = ESDataTypeConverter.getChar(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read an int value from the map message.
     * 
     * @param name -
     *            the name of the int
     * @return the int value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public int getInt(String name) throws JMSException
    {
        checkBodyReadPermission();

        int result;
        try
        {
        	result = ESDataTypeConverter.getInt(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a long value from the map message.
     * 
     * @param name -
     *            the name of the long
     * @return the long value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public long getLong(String name) throws JMSException
    {
        checkBodyReadPermission();

        long result;
        try
        {
        	result = ESDataTypeConverter.getLong(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a float value from the map message.
     * 
     * @param name -
     *            the name of the float
     * @return the float value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public float getFloat(String name) throws JMSException
    {
        checkBodyReadPermission();
        
        float result;
        try
        {
        	result = ESDataTypeConverter.getFloat(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }
        
        return result;
    }

    /**
     * Read a double value from the map message.
     * 
     * @param name -
     *            the name of the double
     * @return the double value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public double getDouble(String name) throws JMSException
    {
        checkBodyReadPermission();
        
        double result;
        try
        {
        	result = ESDataTypeConverter.getDouble(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
           	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }
        
        return result;
    }

    /**
     * Get a String value from the map message.
     * <p>
     * This method can be used to return, in string form, the value of the
     * data elements stored in the map message under the specified name.
     * </p>
     * 
     * @param name -
     *            the name of the String
     * @return the String value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public String getString(String name) throws JMSException
    {
        checkBodyReadPermission();

        String result;
        try
        {
        	// Any conversion to String is left to ESDataTypeConverter, including what happens when
        	// no item exists under this name.
        	result = ESDataTypeConverter.getString(getObject(name));
        } 
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a byte array value from the map message.
     * 
     * @param name -
     *            the name of the byte array
     * @return the byte array value with the given name.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if this type conversion is invalid.
     */
    public byte[] getBytes(String name) throws JMSException
    {
        checkBodyReadPermission();
        
        byte[] result;
        try
        {
        	// Whatever ESDataTypeConverter returns for the stored value is handed straight back to
        	// the caller.
        	result = ESDataTypeConverter.getBytes(getObject(name));
        }
        catch (MessageFormatException ex)
        {
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }

        return result;
    }

    /**
     * Read a Java object value from the map message.
     * 
     * @param name -
     *            the name of the Java object
     * @return the Java object value with the given name, in objectified
     *         format (ie. if it set as an int, then a Integer is returned). If
     *         there is no item by this name, a null value is returned.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     */
    public Object getObject(String name) throws JMSException
    {
        // This reads map_ directly instead of calling getMap(), so a lookup never allocates the
        // map. A name with no item gives null both when the map is missing and when the name is
        // absent. This method does not check read permission itself; the typed getters do that
        // before they call it.
        return null != map_ ? map_.get(name) : null;
    }

    /**
     * Get the names of map message's Collection.
     * 
     * @return an enumeration of all the names in this Map message.
     * @throws JMSException
     *             if the JMS provider fails to read the message due to some
     *             internal error.
     */
    public Enumeration getMapNames() throws JMSException
    {
        // This goes through getMap(), so asking for the names of a message that has never held an
        // item allocates an empty map. After that, writeExternal writes an empty HashMap instead
        // of null. The enumeration walks the live key set, so adding or removing items while
        // enumerating makes the next step fail.
        return Collections.enumeration(getMap().keySet());
    }

    /**
     * Set a Boolean value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the Boolean
     * @param value -
     *            the Boolean value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setBoolean(String name, boolean value) throws JMSException
    {
        // Write permission is checked before the map is touched, so a call that is refused neither
        // allocates the map nor changes it.
        checkBodyWritePermission();
        // The value is boxed on storage and replaces any earlier item under this name, whatever
        // that item's type.
        getMap().put(name, new Boolean(value));
    }

    /**
     * Set a byte value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the byte
     * @param value -
     *            the byte value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setByte(String name, byte value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Byte(value));
    }

    /**
     * Set a short value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the short
     * @param value -
     *            the short value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setShort(String name, short value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Short(value));
    }

    /**
     * Set a Unicode character value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the Unicode character
     * @param value -
     *            the Unicode character value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setChar(String name, char value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Character(value));
    }

    /**
     * Set an int value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the int
     * @param value -
     *            the int value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setInt(String name, int value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Integer(value));
    }

    /**
     * Set a long value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the long
     * @param value -
     *            the long value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setLong(String name, long value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Long(value));
    }

    /**
     * Set a float value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the float
     * @param value -
     *            the float value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setFloat(String name, float value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Float(value));
    }

    /**
     * Set a double value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the double
     * @param value -
     *            the double value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setDouble(String name, double value) throws JMSException
    {
        checkBodyWritePermission();
        getMap().put(name, new Double(value));
    }

    /**
     * Set a String value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the String
     * @param value -
     *            the String value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setString(String name, String value) throws JMSException
    {
        checkBodyWritePermission();
        // The String is stored as given, with no type check. Any earlier item under this name is
        // replaced.
        getMap().put(name, value);
    }

    /**
     * Set a byte array value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the byte array
     * @param value -
     *            the byte array value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setBytes(String name, byte[] value) throws JMSException
    {
        checkBodyWritePermission();
        // The caller's array is stored as it is, not copied, so later changes to that array show
        // up in this message. The ranged overload below stores a copy instead.
        getMap().put(name, value);
    }

    /**
     * Set a portion of the byte array value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the byte array
     * @param value -
     *            the byte array value to set in the Map.
     * @param offset -
     *            the initial offset within the byte array.
     * @param length -
     *            the number of bytes to use.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    public void setBytes(String name, byte[] value, int offset, int length) throws JMSException
    {
        checkBodyWritePermission();
        // A negative length fails here, when the array is allocated, before anything is copied or
        // stored.
        byte[] subArray = new byte[length];
        // System.arraycopy throws before the put if value is null or offset and length fall
        // outside the array, so a failed call leaves any earlier item under this name in place.
        // For example, a 10-byte value with offset 2 and length 3 stores a new 3-byte array
        // holding indices 2 to 4.
        System.arraycopy(value, offset, subArray, 0, length);
        getMap().put(name, subArray);
    }

    /**
     * Set a Java object value with the given name, into the Map.
     * 
     * @param name -
     *            the name of the Java object
     * @param value -
     *            the Java object value to set in the Map.
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     * @throws MessageFormatException
     *             if the object type is not supported.
     */

    public void setObject(String name, Object value) throws JMSException
    {
        checkBodyWritePermission();

        try
        {
        	// The type is checked before the put, so a rejected value never reaches the map and
        	// any existing item under this name stays as it was.
        	ESDataTypeConverter.checkObjectType(value);
            getMap().put(name, value);
        }
        catch (MessageFormatException ex)
        {
        	// The converter's message is kept, and the item name is added so the caller can tell
        	// which entry was rejected.
        	throw new MessageFormatException("Cannot set the value for '" + name + "': " + ex.getMessage());
        }
    }

    /**
     * Indicate whether an item exists in this MapMesssage.
     * 
     * @param name -
     *            the name of the item to test
     * @return true if the item exists
     * @throws JMSException
     *             if the JMS provider fails to determine if the item exists due
     *             to some internal error.
     */
    public boolean itemExists(String name) throws JMSException
    {
        // Like getObject, this leaves map_ unallocated when no item has been set.
        return null != map_ ? map_.containsKey(name) : false;
    }

    /**
     * Clear out the body of the message.
     * <p>
     * Also calls {@link ESEventBase#clearBody()} to reset the body read/write
     * permission.
     * </p>
     * 
     * @throws JMSException
     *             if the JMS provider fails to write the message due to some
     *             internal error.
     */
    @Override
    public void clearBody() throws JMSException
    {
        if (null != map_)
        {
            // The map is emptied, not released, so the same HashMap instance stays in use. Items
            // are cleared before the superclass resets the body permissions.
            map_.clear();
        }
        super.clearBody();
    }

    /**
     * Clone this object.
     * 
     * @return a clone of this object.
     */
    @Override
    public Object clone()
    {
        // This only delegates to the superclass. This class adds nothing of its own to the copy.
        return super.clone();
    }

    /**
     * The object implements the writeExternal method to save its contents by
     * calling the methods of DataOutput for its primitive values or calling the
     * writeObject method of ObjectOutput for objects, strings and arrays.
     * <p>
     * This method should not be invoked directly by applications. It is
     * designed to support serialization.
     * </p>
     * <p>
     * &nbsp;
     * </p>
     * <p>
     * Writes out the properties of the super class followed by the message data
     * items.
     * </p>
     * 
     * @param outStream
     *            the <code>ObjectOutput</code> to write the value to.
     * @exception IOException
     *                if I/O errors occur.
     */
    @Override
    public void writeExternal(ObjectOutput outStream) throws IOException
    {
        // Superclass properties go first, and the map goes last.
        super.writeExternal(outStream);
        // map_ is written even when it is null, so that readExternal always finds one object after
        // the superclass state.
        outStream.writeObject(map_);
    }

    /**
     * The object implements the readExternal method to restore its contents by
     * calling the methods of DataInput for primitive types and readObject for
     * objects, strings and arrays. The readExternal method must read the values
     * in the same sequence and with the same types as were written by
     * writeExternal.
     * <p>
     * &nbsp;
     * </p>
     * <p>
     * This method should not be invoked directly by applications. It is
     * designed to support de-serialization.
     * </p>
     * <p>
     * &nbsp;
     * </p>
     * <p>
     * The message items read from the stream replace any items this instance
     * already holds.
     * </p>
     * 
     * @param inStream
     *            the <code>ObjectInput</code> to read the values from.
     * @param buffer
     *            a <code>StringBuilder</code> instance that can be used to
     *            optimize serialization codes.
     * @exception IOException,
     *                ClassNotFoundException if I/O errors occur.
     */
    @Override
    public void readExternal(ObjectInput inStream, StringBuilder buffer) throws IOException, ClassNotFoundException
    {
        super.readExternal(inStream, buffer);
        // This must read in the same order writeExternal writes: superclass state first, then the
        // map. A null that was written comes back as null, and the getters and itemExists accept
        // that. Any object in this position other than a HashMap or null fails the cast.
        map_ = (HashMap) inStream.readObject();
    }

    /**
     * Get a reference to the body. This method lazily provides a newly
     * allocated <code>HashMap</code> instance, should no previously allocated
     * one already exist.
     * <p>
     * &nbsp;
     * </p>
     * <p>
     * WARN While this method will never return null, this does not indicate
     * that any items exist in the map message. Use the {@link #itemExists(String)}
     * to determine if an item in the map message exists.
     * </p>
     * 
     * @return A reference to the HashMap for the content of the map message.
     */
    protected HashMap getMap()
    {
        // Only the setters and getMapNames allocate the map here. Readers that must not allocate
        // use map_ directly.
        if (null == map_)
            map_ = new HashMap();
        return map_;
    }

}
