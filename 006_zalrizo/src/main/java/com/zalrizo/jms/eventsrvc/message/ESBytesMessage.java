/*
 * Implements a JMS bytes-message body on top of an event that can be serialized. Values are
 * written through an ObjectOutputStream over an in-memory byte buffer. reset() captures those
 * bytes into byteData_ and opens an ObjectInputStream over them, which switches the body from
 * write mode to read mode. clearBody() drops the data and returns to write mode. Every read or
 * write first runs the inherited permission check and turns IOException into JMSException.
 * writeExternal and readExternal carry the body as one byte array after the base event's state.
 */
package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.eventsrvc.event.ESEventBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class ESBytesMessage extends ESEventBase implements BytesMessage 
{
	 
  /**
   * A new message starts in write mode with byteData_ null. Building the ObjectOutputStream writes
   * a stream header into the buffer and can throw IOException, so the constructor wraps that in an
   * unchecked exception.
   */
  public ESBytesMessage() 
  {
    try 
    {
      initializeOutputStreams();
    }
    catch (IOException ioe) 
    {
      throw new java.lang.IllegalStateException("Unable to create bytes message: " + ioe.getMessage());
    }
  }

  
  //
  // -------
  // Read methods
  //
  
  public boolean readBoolean() 
    throws JMSException 
  {
    // objInStream_ exists only after byteData_ has been set by reset, readExternal or clone, and
    // initializeInputStreams has run.
    checkBodyReadPermission();
    
    try 
    {
      return objInStream_.readBoolean();
    }
    catch (IOException ex) 
    {
      // Reading past the end makes the object stream throw EOFException, an IOException, so it
      // reaches the caller as a plain JMSException.
      throw new JMSException("Unable to read boolean: " + ex.getMessage());
    }
  }
  
  public byte readByte()
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      return objInStream_.readByte();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read byte: " + ex.getMessage());
    }
  }
  
  public int readUnsignedByte() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      // The byte is returned widened to an int in the range 0 to 255.
      return objInStream_.readUnsignedByte();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read unsigned byte: " + ex.getMessage());
    }
  }
  
  public short readShort() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      return objInStream_.readShort();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read short: " + ex.getMessage());
    }
  }
  
  public int readUnsignedShort() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      // The value is returned as an int in the range 0 to 65535.
      return objInStream_.readUnsignedShort();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read unsgined short: " + ex.getMessage());
    }
  }
  
  public char readChar() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      return objInStream_.readChar();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read char: " + ex.getMessage());
    }
  }

  public int readInt() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      return objInStream_.readInt();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read int: " + ex.getMessage());
    }
  }
  
  public long readLong() 
    throws JMSException 
  {
    checkBodyReadPermission();

    try 
    {
      return objInStream_.readLong();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read long: " + ex.getMessage());
    }
  }

  public float readFloat() 
    throws JMSException 
  {
    checkBodyReadPermission();

    try 
    {
      return objInStream_.readFloat();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read float: " + ex.getMessage());
    }
  }
  
  public double readDouble() 
    throws JMSException 
  {
    checkBodyReadPermission();

    try 
    {
      return objInStream_.readDouble();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read double: " + ex.getMessage());
    }
  }
  
  public String readUTF() 
    throws JMSException 
  {
    checkBodyReadPermission();
    
    try 
    {
      // Expects the two-byte length prefix followed by modified UTF-8, exactly as writeUTF
      // produces.
      return objInStream_.readUTF();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to read UTF: " + ex.getMessage());
    }
  }
  
  public int readBytes(byte[] value) 
    throws JMSException 
  {
    // Asks for the whole array, so the read stops early only when the body runs out.
    return readBytes(value, value.length);
  }                             
  
  //returns -1 if there is no more data to read
  public int readBytes(byte[] value, int length) 
  throws JMSException 
  {
    checkBodyReadPermission();

    int bytesRead = 0;
    int bytesReadTotal = 0;
    
    // Only the upper bound is checked here; the stream's own read enforces the offset and length
    // limits.
    if (length > value.length)
      throw new JMSException("length=" + length + " is invalid, (0 < length <= " + value.length + ")");
    
  	try 
  	{
  		// Keeps reading until length bytes are filled or the stream reports end. Example: a
  		// 10-byte buffer with 6 bytes left gets 6 on the first read and -1 on the next, so 6 is
  		// returned.
  		while (true) 
  		{
  		  if (bytesReadTotal == length) 
  		  {
  		    break; //no more bytes to read into the buffer
  		  }
  		  // pass the buffer to the stream read, with an offset
  		  // this way the bytes that were read are already stored
  		  // in the buffer 'value'
  			bytesRead = objInStream_.read(value, bytesReadTotal, length - bytesReadTotal);
  			if (-1 == bytesRead) 
  			{
  			  break;
  			}
  			bytesReadTotal += bytesRead;
  		}
  	}
  	catch (IOException ioException) 
  	{
      throw new JMSException("Unable to readbytes: " + ioException.getMessage());
    }
    
  	// A return of 0 is never produced. Nothing read gives -1, and so does a request for length 0,
  	// because the loop breaks before any read.
  	return 0 == bytesReadTotal ? -1 : bytesReadTotal;
  }
  
  //
  // ------
  // Write methods
  //
  
  public void writeBoolean(boolean value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      objOutStream_.writeBoolean(value);
    }
    catch(IOException ex)
    {
      throw new JMSException("Unable to write boolean: " + ex.getMessage());
    }
  }
  
  public void writeByte(byte value) 
    throws JMSException 
  {
    checkBodyWritePermission();

    try 
    {
      objOutStream_.writeByte(value);
    }
    catch(IOException ex)
    {
      throw new JMSException("Unable to write byte: " + ex.getMessage());
    }
  }
  
  public void writeShort(short value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      objOutStream_.writeShort(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write short: " + ex.getMessage());
    }
  }
  
  public void writeChar(char value) 
    throws JMSException 
  {
    checkBodyWritePermission();

    try 
    {
      objOutStream_.writeChar(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write char: " + ex.getMessage());
    }
  }
  
  public void writeInt(int value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    
   
    try 
    {
      objOutStream_.writeInt(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write int: " + ex.getMessage());
    }
  }
  
  public void writeLong(long value) 
    throws JMSException 
  {
    checkBodyWritePermission();

    try 
    {
      objOutStream_.writeLong(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write long: " + ex.getMessage());
    }
  }
  
  public void writeFloat(float value) 
    throws JMSException 
  {
    checkBodyWritePermission();

    try 
    {
      objOutStream_.writeFloat(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write float: " + ex.getMessage());
    }
  }
  
  public void writeDouble(double value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      objOutStream_.writeDouble(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write double: " + ex.getMessage());
    }
  }
  
  public void writeUTF(String value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      objOutStream_.writeUTF(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write UTF: " + ex.getMessage());
    }
  }
  
  public void writeBytes(byte[] value)
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      objOutStream_.write(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write byte[]: " + ex.getMessage());
    }
  }
  
  public void writeBytes(byte[] value, int offset, int length)
    throws JMSException 
  {
    checkBodyWritePermission();
    
    try 
    {
      // Out-of-range offset or length raises the stream's unchecked IndexOutOfBoundsException,
      // which is not wrapped in JMSException.
      objOutStream_.write(value, offset, length); 
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write byte[]: " + ex.getMessage());
    }
  }
  
  public void writeObject(Object value) 
    throws JMSException 
  {
    checkBodyWritePermission();
    // The converter's type check runs before any byte is written, so a rejected value leaves the
    // body unchanged.
    com.zalrizo.jms.eventsrvc.message.ESDataTypeConverter.checkObjectType(value);
    
    try 
    {
      // Wrapper types and String use the same encodings as the typed writers, so a reader can get
      // them back with readInt, readUTF and so on. A byte[] is written raw with no length, so the
      // reader must know how many bytes to ask for. Only other types reach full Java
      // serialization.
      if (value instanceof Boolean)
        objOutStream_.writeBoolean(((Boolean)value).booleanValue());
      else if (value instanceof Byte)
        objOutStream_.writeByte(((Byte)value).byteValue());
      else if (value instanceof Short)
        objOutStream_.writeShort(((Short)value).shortValue());
      else if (value instanceof Character)
        objOutStream_.writeChar(((Character)value).charValue());
      else if (value instanceof Integer)
        objOutStream_.writeInt(((Integer)value).intValue());
      else if (value instanceof Long)
        objOutStream_.writeLong(((Long)value).longValue());
      else if (value instanceof Float)
        objOutStream_.writeFloat(((Float)value).floatValue());
      else if (value instanceof Double)
        objOutStream_.writeDouble(((Double)value).doubleValue());
      else if (value instanceof String)
        objOutStream_.writeUTF((String)value);
      else if (value instanceof byte[])
        objOutStream_.write((byte[])value);
      else
        objOutStream_.writeObject(value);
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to write object: " + ex.getMessage());
    }
  }
  
  //
  //-------
  // Misc 
  //
  
  /**
   * Returns the length of the body as it was captured by reset().
   */
  public long getBodyLength()
    throws JMSException
  {
    // Stays 0 in write mode until reset() captures the data. The length counts object-stream
    // framing as well as the payload. After writeInt alone it is 10 bytes: a 4-byte header, a
    // 2-byte block-data marker and 4 bytes for the int.
    return (null == byteData_) ? 0 : byteData_.length;
  }

  public void reset() 
    throws JMSException 
  {
    try 
    {
      // The object stream buffers block data internally, so both flushes are needed before
      // toByteArray sees every written value.
      objOutStream_.flush();
      byteOutStream_.flush();
      byte [] dataWrittenOut = byteOutStream_.toByteArray();
      
      // toByteArray never returns null, so this only checks whether data was captured already. A
      // second reset keeps the first bytes and just rewinds reading to the start.
      if (null == byteData_ && null != dataWrittenOut) 
      {
        byteData_ = dataWrittenOut;
        // Empties the write buffer so the next capture after clearBody starts fresh.
        resetOutputStreams();
      }
      
      // Opens the input streams over byteData_ and switches the body to read mode.
      initializeInputStreams();
    }
    catch (IOException ex) 
    {
       throw new JMSException("Unable to reset message: " + ex.getMessage());
    }
  }
  
  public void clearBody() 
    throws JMSException 
  {
    try 
    {
      // With byteData_ null, initializeInputStreams closes the readers and switches the body back
      // to write mode.
      byteData_ = null;
      resetOutputStreams();
      initializeInputStreams();
    }
    catch (IOException ex) 
    {
      throw new JMSException("Unable to clear message: " + ex.getMessage());
    }
  }
  
  public Object clone() 
  {
    // super.clone is shallow, so the clone would otherwise share this message's stream objects.
    // The byte array is deep-copied and the streams are rebuilt below.
    final ESBytesMessage clone = (ESBytesMessage)super.clone();
    
    if (null != byteData_) {
      clone.byteData_ = new byte[byteData_.length];
      System.arraycopy(byteData_, 0, clone.byteData_, 0, byteData_.length);
    }
    
    try {
      // now that we have already copied its state, create new buffers
      // for the clone and initialize the buffers
      clone.initializeOutputStreams();
      // A clone of a read-mode message can be read from the beginning. A clone of a write-mode
      // message starts with an empty body, because unflushed writes live only in the original's
      // buffer.
      clone.initializeInputStreams();
    }
    catch (IOException ex) {
      throw new java.lang.IllegalStateException("Unable to clone message: " + ex.getMessage());
    }
     
    return clone;
  }
  
  public void writeExternal(ObjectOutput outStream) throws IOException
  {
    super.writeExternal(outStream);

    // Serializing a message in write mode captures its bytes and, as a side effect, switches this
    // message to read mode.
    if (isBodyWriteable_) {
      objOutStream_.flush();
      byteOutStream_.flush();
      byteData_ = byteOutStream_.toByteArray();
      outStream.writeObject(byteData_);
      initializeInputStreams();
    }
    else {
      // readExternal always expects the body data
      outStream.writeObject(byteData_);
    }
  }
  
  public void readExternal(ObjectInput objectIn, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException
  {
    super.readExternal(objectIn,reusableBuilder);

    // A null array means the sender had no body; initializeInputStreams then picks write mode.
    byteData_ = (byte[])objectIn.readObject();
    initializeInputStreams();
  }
  
  //-------
  // Implementaion
  //
  protected void initializeInputStreams() throws IOException 
  {
    if (null != byteData_) 
    {
      isBodyWriteable_ = false;
      isBodyReadable_ = true;

      // The two input streams are always replaced together, so testing one is enough. The old
      // readers are closed before new ones are opened.
      if (null != byteInStream_) 
      {
        objInStream_.close();
        byteInStream_.close();
      }
      
      byteInStream_ = new ByteArrayInputStream(byteData_);
      // The ObjectInputStream constructor reads the header written by ObjectOutputStream, so
      // byteData_ must begin with that header or this throws.
      objInStream_ = new ObjectInputStream(byteInStream_);
    }
  	else 
  	{
      isBodyWriteable_ = true;
  	  isBodyReadable_ = false;
  	  
  	  if (null != byteInStream_) 
  	  {
        objInStream_.close();
        byteInStream_.close();
        
        objInStream_ = null;
        byteInStream_ = null;
  	  }
  	}
  }
  
  protected void initializeOutputStreams() throws IOException 
  {
    byteOutStream_ = new ByteArrayOutputStream();
    objOutStream_ = new ObjectOutputStream(byteOutStream_);
  }
  
  /**
   * Flushes before reset so nothing buffered is lost. Clears the object stream's handle table and
   * empties the byte buffer. Then builds a new ObjectOutputStream, which writes a fresh header
   * that the input side expects at the start of the next capture.
   */
  protected void resetOutputStreams() throws IOException 
  {
    objOutStream_.flush();
    byteOutStream_.flush();
    
    objOutStream_.reset();
    byteOutStream_.reset(); 
    objOutStream_ = new ObjectOutputStream(byteOutStream_);
  }
  
  //
  // --------
  // Members
  //
  
  protected transient ByteArrayInputStream byteInStream_;
  /**
   * Always rebuilt from byteData_ by initializeInputStreams, never serialized.
   */
  protected transient ObjectInputStream objInStream_;
  
  /**
   * Holds everything written since the last reset or clear, header included.
   */
  protected transient ByteArrayOutputStream byteOutStream_;
  protected transient ObjectOutputStream objOutStream_;

  /**
   * byteData_ being null is what initializeInputStreams uses to choose write mode. Although
   * transient, writeExternal writes it out explicitly.
   */
  protected transient byte[] byteData_;
}
