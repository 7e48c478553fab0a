/*
 * Implements a JMS stream message whose body is a sequence of Java-serialized objects. Each write
 * wraps a primitive in its wrapper class and passes it through an ObjectOutputStream over an
 * in-memory byte buffer. reset captures that buffer into byteData_ and opens an ObjectInputStream
 * over it, which flips the message from writable to readable. Typed reads take the next object and
 * convert it through ESDataTypeConverter; readBytes keeps a partly consumed byte[] in
 * byteArrayField_ across calls, and every other read refuses to run while that array still has
 * bytes left. The required order is writes, then reset, then reads; clearBody returns the message
 * to the writable state.
 */
package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.StreamMessage;

/**
 * <p>
 * There are two states for this type of message. It can be in a "write-only"
 * state or "read-only" state. When this message is created, it is in
 * "write-only" mode. The "reset" method put it in "read-only" mode. Methods for
 * writing/reading different types of data test internally whether the message
 * is in the appropriate state for that type of operation or not.
 * </p>
 * <p>
 * This class implements "clone"/"writeExternal"/"readExternal"
 * to provide cloning and data transport.
 * </p>
 * 
 * @see javax.jms.StreamMessage
 * @see javax.jms.Message
 */
public class ESStreamMessage extends ESEventBase implements StreamMessage
{
	/** Byte input stream for the purpose of reading this message. */
	protected transient ByteArrayInputStream byteInStream_;
	/** Object input stream for the purpose of reading this message. */
	protected transient ObjectInputStream objInStream_;
	/** Byte output stream for the purpose of writing this message. */
	protected transient ByteArrayOutputStream byteOutStream_;
	/** Object output stream for the purpose of writing this message. */
	protected transient ObjectOutputStream objOutStream_;
	/** 
	 * Raw data for this message. This field is initially null, and it keeps null value
	 * as long as this message is in write-only mode. Once this message is in read-only
	 * mode, this field contains the raw data of this message and it is immutable.
	 */
	protected transient byte[] byteData_;
	/** Number of bytes remaing to be read. */ 
	protected transient int bytesRemaingToBeRead_;
	/** Byte array field, which can be read via "readBytes" method. */
	protected transient byte[] byteArrayField_;
	
	/**
	 * Construct a new instance of this class which is in "write-only" state. 
	 * 
	 * @throws IllegalStateException Unable to create the output streams.
	 */
	public ESStreamMessage() {
		// The parent constructor runs first, so the inherited state flags exist before the body
		// streams are set up.
		super ();
		
		try {
			// Creating the ObjectOutputStream writes its stream header into the new buffer right
			// away, so the bytes that reset later captures always begin with a header that an
			// ObjectInputStream can open.
			this.initializeOutputStreams();
		}
		catch (IOException ex) {
			// The IOException is rethrown as an unchecked exception carrying only its message
			// text, so callers of the constructor handle no checked exception.
			throw new IllegalStateException("Unable to create stream message: " + ex.getMessage()); 
		}
		
		// A new message starts write-only; any read fails the inherited read-permission check
		// until reset is called.
		this.isBodyReadable_ = false;
	}
	
	/**
	 * Read a <CODE>boolean</CODE> from the stream message.
	 * 
	 * @return <CODE>boolean</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of JMS internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public boolean readBoolean() throws JMSException {
        // This also rejects the call while an earlier readBytes array still has unread bytes.
        this.checkStreamBodyReadPermission();
        
        // readObject repeats the permission check and turns an end of data into
        // MessageEOFException, so running past the last entry surfaces here as that exception.
        Object dataItem = this.readObject();
        // The stored wrapper may be of another type; ESDataTypeConverter decides which stored
        // types can become a Boolean, and any format error comes from that call.
        Boolean value = ESDataTypeConverter.getBoolean(dataItem);
		return value.booleanValue();
	}
	
	/**
	 * Read a <CODE>byte</CODE> value from the stream message.
	 * 
	 * @return <CODE>Byte</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public byte readByte() throws JMSException {
        // Same guard as every typed read: readable state and no readBytes array pending.
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // The converter decides whether stored types other than Byte are accepted as a byte.
        Byte value = ESDataTypeConverter.getByte(dataItem);
		return value.byteValue();
	}

	/**
	 * Read a <CODE>short</CODE> from the stream message.
	 * 
	 * @return <CODE>Short</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public short readShort() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // Any widening from a stored Byte, or rejection of other types, happens inside the
        // converter.
        Short value = ESDataTypeConverter.getShort(dataItem);
		return value.shortValue();
	}

	/**
	 * Read a Unicode character value from the stream message.
	 * 
	 * @return <CODE>Character</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public char readChar() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // Conversion rules for char live in ESDataTypeConverter, like every other typed read.
        Character value = ESDataTypeConverter.getChar(dataItem);
		return value.charValue();
	}

	/**
	 * Read a <CODE>int</CODE> from the stream message.
	 * 
	 * @return <CODE>Integer</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public int readInt() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // The converter receives whatever object came next in the stream, whichever writeX call
        // stored it.
        Integer value = ESDataTypeConverter.getInt(dataItem);
		return value.intValue();
	}

 	/**
	 * Read a <CODE>long</CODE> from the stream message.
	 * 
	 * @return <CODE>Long</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public long readLong() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // Which stored types can become a Long is decided by the converter.
        Long value = ESDataTypeConverter.getLong(dataItem);
		return value.longValue();
	}

	/**
	 * Read a <CODE>float</CODE> from the stream message.
	 * 
	 * @return <CODE>Float</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public float readFloat() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // Float conversion is delegated in the same way as the other typed reads.
        Float value = ESDataTypeConverter.getFloat(dataItem);
		return value.floatValue();
	}

	/**
	 * Read a <CODE>double</CODE> from the stream message.
	 * 
	 * @return <CODE>Double</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public double readDouble() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // Double conversion is delegated in the same way as the other typed reads.
        Double value = ESDataTypeConverter.getDouble(dataItem);
		return value.doubleValue();
	}

	/**
	 * Read a <CODE>String</CODE> from the stream message.
	 * 
	 * @return <CODE>String</CODE> value read.
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageEOFException Unexpected end of message stream 
	 * @exception MessageFormatException Packet type mismatch 
	 * @exception MessageNotReadableException Message is write-only mode
	 */
	public String readString() throws JMSException {
        this.checkStreamBodyReadPermission();
        
        Object dataItem = this.readObject();
        // The converter's result is returned directly, with no unboxing step as in the primitive
        // reads.
        return ESDataTypeConverter.getString(dataItem);
	}

	/**
	 * Read a byte array from the stream message. 
	 * 
	 * <p>
	 * The maximum number of bytes that can be read is determined by the size of the byte
	 * array. In order to read all bytes, this method can be invoked repeatedly.
	 * </p>
	 * <ul>
	 * <li>If the next byte array field in the stream is empty, 0 is returned.
	 * </li>
	 * <li>Once all bytes of the current byte array field have been read, the next call
	 * returns -1.
	 * </li>
	 * <li>
	 * If the byte array passed in has 0 length, nothing is copied and 0 is returned.
	 * </li>
	 * </ul>
	 * 
	 * @exception JMSException If JMS fails to read message because of internal error
	 * @exception MessageNotReadableException Message is write-only mode
	 * @param byteArray Byte array to be read into.
	 * @return Number of bytes read from this readBytes method call. It is -1 if there is no
	 *         more data in the stream where it can be read.
	 */
	public int readBytes(byte[] byteArray) throws JMSException {
        // This uses the general read check rather than checkStreamBodyReadPermission, because that
        // check throws while byteArrayField_ is pending, and a pending array is exactly what
        // repeated readBytes calls need to keep reading.
        this.checkBodyReadPermission();

        //====================================================================================
        // In the first time that the readBytes method is called, read the next object from 
        // input stream, and check its type:
        // - If it indicates the end of stream, then return -1.
        // - If there is zero byte from next object, then clear its byte[] reference and 
        //   return zero. Next readBytes call will restart the reading.
        // - If there are bytes in the next object, read its byte[] data field into 
        //   this.byteArrayField_ for future reference.
        //====================================================================================
        if(null == this.byteArrayField_) {
            // A null byteArrayField_ means no field is in progress, so the next stream entry is
            // read whole.
            try {
    	        // The entry is cast to byte[]; a null entry passes the cast and is handled just
    	        // below.
    	        this.byteArrayField_ = (byte[])this.objInStream_.readObject();
            }
            catch(IOException ex) {
    	        // Here every IOException, including end of data, becomes a plain JMSException,
    	        // unlike readObject, which maps end of data to MessageEOFException.
    	        throw new JMSException(ex.getMessage());
            }
            catch(ClassNotFoundException ex) {
    	        throw new JMSException(ex.getMessage());
            }
            
	        if(null == this.byteArrayField_) {
	        	// A null entry ends the field with -1 and leaves byteArrayField_ null, so the next
	        	// call reads a fresh entry.
	        	return -1;
	        }
	        else if(0 == this.byteArrayField_.length) {
	        	// An empty array is dropped at once, so the call returns 0 and the following call
	        	// moves on to the next entry.
	        	this.byteArrayField_ = null;
	        	return 0;
	        }
	        else {
	        	// The counter starts at the full length and counts down as bytes are copied out.
	        	this.bytesRemaingToBeRead_ = this.byteArrayField_.length;
	        }
        }
        else if(0 == this.bytesRemaingToBeRead_) {
        	// Once a field is used up, this call returns -1 and clears the field; the call after
        	// that starts on the next entry.
        	this.byteArrayField_ = null;
        	return -1;
        }

        //=======================================================================================
        // Copy bytes requested from member byteArrayField_ (the whole byte array read from object 
        // input stream in previous applications of this method) until either one of the following 
        // occurs:
        //
        // - The number of bytes read is equal to the length of input argument.
        // - All the bytes in byteArrayField_ array have been read.
        //=======================================================================================        
        int lengthToBeCopied = (this.bytesRemaingToBeRead_ <= byteArray.length) ? this.bytesRemaingToBeRead_ : byteArray.length;
    	// The read position is derived from the counter: for a 10-byte field read into a 4-byte
    	// array, successive calls copy from offsets 0, 4 and 8 and return 4, 4 and 2, and the
    	// fourth call returns -1. A zero-length array copies nothing and returns 0 without moving
    	// the position.
    	System.arraycopy(this.byteArrayField_, this.byteArrayField_.length-this.bytesRemaingToBeRead_, byteArray, 0, lengthToBeCopied);
    	// The count only goes down, so it stays between 0 and the field length.
    	this.bytesRemaingToBeRead_ -= lengthToBeCopied;

        //======================================================================================
        // Method must be ended here because control of application program has to be return 
        // immediately without reading anymore objects from the object input stream in order to 
        // comply with JMS API specification and the number of bytes read is important.
        //======================================================================================
        return lengthToBeCopied;
	}

	/**
	 * Read a Java object from the stream message.
	 * 
	 * <p>
	 * Not only primitive data types (Data inside Java primitive wrapper classes), but also any
	 * objects that are instances of objects implementing java.io.Seralizable are acceptable for
	 * this method.
	 * </p>
	 * 
	 * @exception JMSException If JMS fails to read message because of JMS internal error
	 * @exception MessageNotReadableException Message is write-only mode
	 * @return A Java object read from the stream message.
	 */
	public Object readObject() throws JMSException {
        // The guard runs again even when a typed reader has already checked, because this method
        // is also public.
        this.checkStreamBodyReadPermission();
        
        try {
            // Any deserialized object is returned unchecked; type conversion is left to the typed
            // callers.
            return this.objInStream_.readObject();
        }
        catch(EOFException ex) {
            // Running past the last written entry is reported as MessageEOFException, as the JMS
            // stream-message contract expects.
            throw new MessageEOFException ("Unable to read object: " + ex.getMessage());
        }
        catch(IOException ex) {
            // Other stream failures become a general JMSException, which keeps only the message
            // text.
            throw new JMSException ("Unable to read object: " + ex.getMessage());
        }
        catch(ClassNotFoundException ex) {
            throw new JMSException ("Unable to read object: " + ex.getMessage());
        }
	}

	/**
	 * Write a <CODE>boolean</CODE> to the stream message.
	 * 
	 * @param value A <CODE>boolean</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeBoolean(boolean value) throws JMSException {
        // The value is boxed and written with checkType false, because a wrapper type needs no
        // body-type check.
        Boolean valueBool = new Boolean (value);
        this.writeObject(valueBool, false);
    }

	/**
	 * Write a <CODE>byte</CODE> to the stream message.
	 * 
	 * @param value A <CODE>byte</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeByte(byte value) throws JMSException {
        // The byte goes into the stream as a Byte object, which is what readByte gets back from
        // readObject.
        Byte valueByte = new Byte (value);
        this.writeObject(valueByte, false);
    }

	/**
	 * Write a <CODE>short</CODE> to the stream message.
	 * 
	 * @param value A <CODE>short</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeShort(short value) throws JMSException {
	    Short valueShort =  new Short(value);
        // The permission check happens inside writeObject(Object, boolean).
        this.writeObject(valueShort, false);
	}

	/**
	 * Write a <CODE>char</CODE> to the stream message.
	 * 
	 * @param value A <CODE>char</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeChar(char value) throws JMSException {
	    Character valueChar =  new Character(value);
        // Stored as a Character object, which readChar passes to the converter.
        this.writeObject(valueChar, false);
	}

	/**
	 * Write a <CODE>int</CODE> value to the stream message.
	 * 
	 * @param value A <CODE>int</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeInt(int value) throws JMSException {
	    Integer valueInt =  new Integer(value);
        // Like the other primitive writes, one wrapper object becomes one stream entry.
        this.writeObject(valueInt, false);
	}

	/**
	 * Write a <CODE>long</CODE> to the stream message.
	 * 
	 * @param value A <CODE>long</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeLong(long value) throws JMSException {
	    Long valueLong =  new Long (value);
        // Stored as a Long wrapper, with no type check.
        this.writeObject(valueLong, false);
	}

	/**
	 * Write a <CODE>float</CODE> to the stream message.
	 * 
	 * @param value A <CODE>float</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeFloat(float value) throws JMSException {
	    Float valueFloat =  new Float (value);
        // Stored as a Float wrapper, with no type check.
        this.writeObject(valueFloat, false);
	}

	/**
	 * Write a <CODE>double</CODE> to the stream message.
	 * 
	 * @param value A <CODE>double</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeDouble(double value) throws JMSException {
	    Double valueDouble =  new Double (value);
        // Stored as a Double wrapper, with no type check.
        this.writeObject(valueDouble, false);
	}

	/**
	 * Write a <CODE>String</CODE> object to the stream message.
	 * 
	 * @param value A <CODE>String</CODE> value to be written.
	 * 
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeString(String value) throws JMSException {
        // A String skips the type check; a null value goes into the stream as a null reference.
        this.writeObject(value, false);
	}

	/**
	 * Write a byte array to the stream message. All the bytes in the byte array passed in
	 * will be written. For readBytes call returning corresponding number of bytes for each 
	 * writeBytes call with byte array, we have to preserve the exact boundaries of these 
	 * invocations. We cannot simply put all byte array content that are passed in into a 
	 * biiiiiig byte array, which also allows other type of values before or after it.
	 * 
	 * @param value Provides the byte array to be written.
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeBytes(byte[] value) throws JMSException {
        // Writing is allowed only in writable state; after reset this throws until clearBody is
        // called.
        this.checkBodyWritePermission();
        try {
            // writeUnshared writes the array as a new object even if the same array instance was
            // written before, so each call becomes its own entry with the array's current contents
            // instead of a back-reference to the first write.
            this.objOutStream_.writeUnshared(value);
        }
        catch(IOException ex) {
            throw new JMSException ("Unable to write byte[]: " + ex.getMessage());
        }
	}

	/**
	 * Write a byte array to the stream message.
	 * 
	 * @param value the byte array to be written 
	 * @param offset the initial offset within the byte array 
	 * @param length the number of bytes to use
	 * @exception JMSException If JMS fails to access message because of internal error
	 * @exception MessageNotWriteableException Message is not in write mode
	 */
	public void writeBytes(byte value[], int offset, int length) throws JMSException {
        // Same writable-state guard as the single-argument overload.
        this.checkBodyWritePermission();
        
        try {
	        //===============================================================================
	        // Copy bytes to be written from "value" byte array. This is to preserve the 
	        // exact boundaries of invocations of method "writeBytes" because we cannot 
	        // simply put byte[] content passed in into a biiiiiig byte array.
	        //===============================================================================
            byte[] byteArrayField = new byte[length];
        	// The slice is copied into an array of exactly length bytes; an offset or length
        	// outside value's bounds makes arraycopy throw before anything is written.
        	System.arraycopy(value, offset, byteArrayField, 0, length);
            // A fresh array is written each call, so readBytes later sees exactly this slice as
            // one field.
            this.objOutStream_.writeObject(byteArrayField);
        }
        catch(IOException ex) {
            throw new JMSException ("Unable to write byte[]: " + ex.getMessage());
        }
	}
	
    /**
     * Write an object to the stream message.
     * 
     * @param value An object instance to be written. This can be an primitive 
     *              object wrapper instance, or any other instances that implements 
     *              Serializable class.
     * 
     * @exception JMSException If JMS fails to access message because of internal error
     * @exception MessageNotWriteableException Message is not in write mode
     */
    public void writeObject(Object value) throws JMSException {
        // Objects coming from outside go through checkObjectType, unlike the typed writes, which
        // pass false.
        this.writeObject(value, true);
    }
	
	/**
	 * Put the message into Read-only mode and pointer at the beginning of
	 * the data.
	 * 
	 * @exception JMSException If JMS fails to access message because of JMS internal error
	 */
	public void reset() throws JMSException {
        try {
            //=================================================================
            // Put the output side in flush mode immediately, so that the whole
            // stream can be captured at "byteOutStream_" into "byteData_".
            //=================================================================
            this.objOutStream_.flush();
            // Both streams are flushed so that every object written so far is in the byte buffer
            // before it is copied.
            this.byteOutStream_.flush();
            
            // Captures the whole output so far, stream header included, even when nothing else was
            // written.
            byte[] dataWrittenOut = this.byteOutStream_.toByteArray();
            // Only a writable message takes new data; resetting an already readable message keeps
            // byteData_ and just rewinds reading to the start.
            if(this.isBodyWriteable_) {
            	// Even with no writes, byteData_ becomes the header bytes and is not null, so the
            	// message turns readable and the first read throws MessageEOFException.
            	this.byteData_ = dataWrittenOut;
            	// The writer gets a fresh buffer, so data already captured cannot be appended to
            	// through the old stream.
            	this.resetOutputStreams();
            }
            
	        // With byteData_ set, this marks the body read-only and opens a new input stream at
	        // the first entry.
	        this.initializeInputStreams();
        }
        catch(IOException ex) {
            throw new JMSException("Unable to reset message: " + ex.getMessage());
        }
	}
	
	/**
	 * Clear message body content so that the message can be used just like newly created. 
	 * 
	 * @exception JMSException If JMS fails to clear this message.
	 */
	@Override
	public void clearBody() throws JMSException {
        try {
            // Clearing the data first makes initializeInputStreams below choose its writable
            // branch.
            this.byteData_ = null;
            // Fresh output streams give the new body its own header and an empty buffer.
            this.resetOutputStreams();
	        // Closes and drops the input streams and sets the flags back to writable,
	        // read-blocked.
	        this.initializeInputStreams();
        }
        catch(IOException ex) {
            throw new JMSException("Unable to clear message: " + ex.getMessage());
        }
	}
	
	/**
	 * Deep Clone a message, particularly its message body.
	 * 
	 * @return The cloned instance of this message. 
	 */
	@Override
	public Object clone() {
	    
		// The stream and data fields that super.clone leaves in the clone are replaced below, so
		// the clone gets its own.
		ESStreamMessage clone = (ESStreamMessage) super.clone();
		
		//=================================================
		// Copy the raw data, then re-create the input/output
		// stream objects of the clone.
		//=================================================
		if(null != this.byteData_) {
		    // The raw body is copied into a new array so the two messages never share data.
		    clone.byteData_ = new byte[byteData_.length];
		    System.arraycopy(byteData_, 0, clone.byteData_, 0, byteData_.length);
		}
		
		try {
			// The clone gets its own buffer and writer; these are what it uses for any later
			// writes.
			clone.initializeOutputStreams();
			if(this.isBodyWriteable_) {
				// reset on an ObjectOutputStream writes a reset marker and forgets earlier
				// handles, so a reader of the copied bytes also forgets them at that point; this
				// keeps the bytes in step with the clone's new writer, which numbers handles from
				// scratch.
				this.objOutStream_.reset();
				this.objOutStream_.flush();
				// Discards the header that the clone's new ObjectOutputStream just wrote, so the
				// buffer holds only the original's header followed by its entries.
				clone.byteOutStream_.reset();
				// The clone's buffer now holds everything written to the original, and the clone's
				// own writes append after it.
				this.byteOutStream_.writeTo(clone.byteOutStream_);
			}
			// A read-only source gives a clone that starts reading from the first entry, not from
			// the original's read position.
			clone.initializeInputStreams();
		}
		catch(IOException ex) {
			// Stream failures are turned into an unchecked exception because clone declares no
			// checked exceptions.
			throw new IllegalStateException("Unable to clone message: " + ex.getMessage());			
		}
		
		return clone;
	}
    
    /**
     * Transfer this message to another destination. The output stream is the input
     * parameter. First, the header of this message is transferred via call to its
     * parent class, then the body of this message is transferred.
     */
    @Override
    public void writeExternal(ObjectOutput outStream) throws IOException {
        // Header fields go first; readExternal reads them back in the same order before the body.
        super.writeExternal(outStream);
        if(this.isBodyWriteable_) {
            // Flushes pending objects so that toByteArray captures every entry written so far.
            this.objOutStream_.flush();
            this.byteOutStream_.flush();
            // Writing out a writable message fills byteData_, so the sender's copy is no longer
            // null after this.
            this.byteData_ = this.byteOutStream_.toByteArray();
            // The body travels as one byte[] object, which readExternal reads back with a single
            // readObject.
            outStream.writeObject(this.byteData_);            
            // Because byteData_ is now set, this turns the sending message read-only with reading
            // at the start.
            this.initializeInputStreams();            
        }
        else {
            // Read-only body: the raw data is already captured.
            outStream.writeObject(this.byteData_);
        }
    }

    /**
     * Read out the content of this object from an externalized form. The input 
     * stream is the input parameter.
     */
    @Override
    public void readExternal(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException {
        // The parent reads the header first, mirroring writeExternal.
        super.readExternal(inStream, reusableBuilder);
        // The body arrives as the single byte[] object that writeExternal sent.
        this.byteData_ = (byte[])inStream.readObject();
        // A received message is therefore readable from the first entry and no longer writable.
        this.initializeInputStreams();
    }
	
    /**
     * Write an object (primitive wrapper class or instance of Serializable class)
     * into the object output stream.
     * 
     * @param value Value to be written out.
     * @param checkType If it is "true", the check for correct data type is required at
     *                  first. Otherwise, any object can be passed in and it won't cause
     *                  any problem in sending and receiving it with object streams. This
     *                  flag is required because all checking for correct message body
     *                  semantics have already been done in "writeBoolean/writeByte/..." methods.
     *                  However, this method is the key point where any object can be put into
     *                  message body if the message is in writable mode.
     * @throws MessageNotWriteableException Message is not writable.
     * @throws MessageFormatException Incorrect body data type. 
     * @throws JMSException Unable to write the object.
     */
    protected void writeObject(Object value, boolean checkType) throws JMSException {
        // Every write path reaches this check, so no body data is added once the message is
        // readable.
        this.checkBodyWritePermission();
        
        if(checkType) {
            // Only the public writeObject asks for this check; a rejected type throws before any
            // bytes are written.
            ESDataTypeConverter.checkObjectType(value);
        }
        
        try {
            // Each value becomes one stream entry; an entry read later by readObject gets back
            // this object.
            this.objOutStream_.writeObject(value);
        }
        catch(IOException ex) {
            // The error text names the class of the value that failed to serialize.
            throw new JMSException("Unable to write " + value.getClass().getName() + ": " + ex.getMessage());
        }
    }
    
    /**
     * Check whether the message body can be read or not. Because a read operation 
     * on stream-message can only be performed after the message is reset, we also check 
     * whether there is previous readBytes call that have not been finished read the whole
     * byte array yet.
     * 
     * @throws JMSException Thrown when message cannot be read or message content has 
     *                      incorrect type.
     */
    protected void checkStreamBodyReadPermission() throws MessageNotReadableException, MessageFormatException
    {
        // First the general readable-state check from the parent class.
        this.checkBodyReadPermission();
        // A readBytes field whose bytes have all been copied is dropped here, so a typed read may
        // follow the last readBytes call without first waiting for its -1.
        if(null != this.byteArrayField_ && 0 == this.bytesRemaingToBeRead_) {
            this.byteArrayField_ = null;
        }
        if(null != this.byteArrayField_) {
            // Only a field with bytes still unread reaches this point and blocks the read.
            throw new MessageFormatException(
    	            "Unable to perform another read operation because there is a previous readBytes call " +
    	            "that has " + byteArrayField_.length + " bytes remaing to be read.");        	
        }
    }
    
	/**
	 * Put message object into read-only mode and reset it to the beginning of the
	 * body if there is raw data; otherwise put it into write-only mode.
	 * 
	 * @throws IOException Internal problem occurred when creating or closing the input streams.
	 * @see #byteInStream_
	 * @see #objInStream_
	 */
	protected void initializeInputStreams() throws IOException {
        // Any readBytes progress belongs to the stream being replaced, so it is discarded.
        this.byteArrayField_ = null;
        
        if(null != this.byteData_) {
	        // Having raw data is what defines the read-only state; both flags change together.
	        this.isBodyWriteable_ = false;
	        this.isBodyReadable_ = true;
            // Both input streams are always set together, so checking byteInStream_ covers both
            // before they are closed.
            if(null != this.byteInStream_) {
         	    this.objInStream_.close();
                this.byteInStream_.close();
            }
	        // Reading always starts at offset 0 of byteData_, which is what makes reset rewind.
	        this.byteInStream_ = new ByteArrayInputStream(this.byteData_);
	        
	        //=====================================================================
	        // OK, now the stream is ready for read operation. Streams for writing
	        // were not explicitly set to null, but it should be fine if the "reset"
	        // method has already been called before write operation was performed.
	        //=====================================================================
	        this.objInStream_ = new ObjectInputStream (this.byteInStream_);
        }
        else {
	        // No raw data means the body is still being written, so reading is blocked.
	        this.isBodyWriteable_ = true;
	        this.isBodyReadable_ = false;            
            // Leftover input streams from a previous read-only phase are closed and set to null.
            if(null != this.byteInStream_) {
                this.objInStream_.close();
                this.byteInStream_.close();
                this.objInStream_ = null;
                this.byteInStream_ = null;
            }
        }
	}
	
	/**
	 * Create the output stream objects, used by the constructor of this class
	 * and by "clone".
	 * 
	 * @throws IOException Unable to create the output streams. 
	 * @see #byteOutStream_
	 * @see #objOutStream_
	 */
	protected void initializeOutputStreams() throws IOException {
		// A new, empty buffer replaces any earlier one.
		this.byteOutStream_ = new ByteArrayOutputStream();
		// The ObjectOutputStream constructor writes the stream header into the buffer at this
		// point.
		this.objOutStream_ = new ObjectOutputStream (this.byteOutStream_);
	}
	
	/**
	 * Reset output stream objects.
	 * 
	 * @throws IOException Unable to flush and reset the output streams. 
	 */
	protected void resetOutputStreams() throws IOException {
		// Pending bytes are flushed before the old pair is reset and discarded.
		this.objOutStream_.flush();
		this.byteOutStream_.flush();		
		this.objOutStream_.reset();
		this.byteOutStream_.reset();		
		// A new pair with a new header replaces the old one, so the next captured body again
		// starts with a header that a fresh ObjectInputStream can open.
		this.initializeOutputStreams();
    }
}
