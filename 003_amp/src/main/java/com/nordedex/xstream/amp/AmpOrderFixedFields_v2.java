package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Class declaration.
 */

public class AmpOrderFixedFields_v2 extends Asn1Type
{
  /**
   * Field declaration.
   */
  protected AmpSecBoardId secBoardId;

  /**
   * Field declaration.
   */
  protected AmpOrderType type;

  /**
   * Field declaration.
   */
  protected AmpOrderVerb buySell;

  /**
   * Field declaration.
   */
  protected AmpBoolean isPrivate;

  /**
   * Field declaration.
   */
  protected AmpExternalId externalOrderId;

  /**
   * Field declaration.
   */
  protected AmpBoolean compGenOrder;

  /**
   * Constructor.
   */
  public AmpOrderFixedFields_v2()
  {
  }

  /**
   * Constructor.
   */
  public AmpOrderFixedFields_v2(
    AmpSecBoardId secBoardId,
    AmpOrderType type,
    AmpOrderVerb buySell,
    AmpBoolean isPrivate,
    AmpExternalId externalOrderId,
    AmpBoolean compGenOrder)
  {
    // Stores the wrappers as given. Passing null for secBoardId, type or buySell makes encode
    // throw, since those three are written without null checks.
    this.secBoardId = secBoardId;
    this.type = type;
    this.buySell = buySell;
    this.isPrivate = isPrivate;
    this.externalOrderId = externalOrderId;
    this.compGenOrder = compGenOrder;
  }
  
  /**
   * Constructor.
   */
  public AmpOrderFixedFields_v2(
    AmpSecBoardId secBoardId,
    AmpOrderType type,
    AmpOrderVerb buySell)
  {
    // Leaves isPrivate, externalOrderId and compGenOrder null, so all three are omitted from the
    // encoding.
    this.secBoardId = secBoardId;
    this.type = type;
    this.buySell = buySell;
   
  }

  /**
   * Constructor.
   */
  public AmpOrderFixedFields_v2(
    AmpSecBoardId secBoardId,
    int type,
    int buySell,
    boolean isPrivate,
    byte[] externalOrderId,
    boolean compGenOrder)
  {
    // Sets all six members, so every optional member is included when encoding.
    this.secBoardId = secBoardId;
    this.type = new AmpOrderType(type);
    this.buySell = new AmpOrderVerb(buySell);
    this.isPrivate = new AmpBoolean(isPrivate);
    this.externalOrderId = new AmpExternalId(externalOrderId);
    this.compGenOrder = new AmpBoolean(compGenOrder);
  }
  
  /**
   * Constructor.
   */
  public AmpOrderFixedFields_v2(
    AmpSecBoardId secBoardId,
    int type,
    int buySell)
  {
    // Wraps the ints for type and buySell. The optional members stay null and are not encoded.
    this.secBoardId = secBoardId;
    this.type = new AmpOrderType(type);
    this.buySell = new AmpOrderVerb(buySell);
    
  }

  /**
   * Initialize the members of this class.
   */
  public void init()
  {
    secBoardId = null;
    type = null;
    buySell = null;
    isPrivate = null;
    externalOrderId = null;
    compGenOrder = null;
  }

  /**
   * Get the value of the required member secBoardId.
   * @return The value of secBoardId.
   */
  public AmpSecBoardId getSecBoardId()
  {
    return secBoardId;
  }

  /**
   * Set the value of the required member secBoardId.
   * @param secBoardId The new value for secBoardId.
   */
  public void setSecBoardId(
    AmpSecBoardId secBoardId)
  {
    this.secBoardId = secBoardId;
  }

  /**
   * Get the value of the required member type.
   * @return The value of type.
   */
  public AmpOrderType getType()
  {
    return type;
  }

  /**
   * Set the value of the required member type.
   * @param type The new value for type.
   */
  public void setType(
    AmpOrderType type)
  {
    this.type = type;
  }

  /**
* Set the value of the required member type.
* @param type The new value for type.
*/
public void setType(
  int type)
{
  this.type = new AmpOrderType(type);
}

  
  /**
   * Get the value of the required member buySell.
   * @return The value of buySell.
   */
  public AmpOrderVerb getBuySell()
  {
    return buySell;
  }

  /**
   * Set the value of the required member buySell.
   * @param buySell The new value for buySell.
   */
  public void setBuySell(
    AmpOrderVerb buySell)
  {
    this.buySell = buySell;
  }

  /**
* Set the value of the required member buySell.
* @param buySell The new value for buySell.
*/
public void setBuySell(
  int buySell)
{
  this.buySell = new AmpOrderVerb(buySell);
}

  
  
  /**
   * Get the value of the optional member isPrivate.
   * @return The value of isPrivate.
   */
  public AmpBoolean getIsPrivate()
  {
    return isPrivate;
  }

  /**
   * Set the value of the optional member isPrivate.
   * @param isPrivate The new value for isPrivate.
   */
  public void setIsPrivate(
    AmpBoolean isPrivate)
  {
    this.isPrivate = isPrivate;
  }

  public void setIsPrivate(
    boolean isPrivate)
  {
    this.isPrivate = new AmpBoolean(isPrivate);
  }
  
  /**
   * Test if the optional member isPrivate has been set.
   * @return True if the optional member isPrivate has been set.
   */
  public boolean hasIsPrivate()
  {
    return (isPrivate != null);
  }

  /**
   * Get the value of the optional member externalOrderId.
   * @return The value of externalOrderId.
   */
  public AmpExternalId getExternalOrderId()
  {
    return externalOrderId;
  }

  /**
   * Set the value of the optional member externalOrderId.
   * @param externalOrderId The new value for externalOrderId.
   */
  public void setExternalOrderId(
    AmpExternalId externalOrderId)
  {
    this.externalOrderId = externalOrderId;
  }
  
  /**
* Set the value of the optional member externalOrderId.
* @param externalOrderId The new value for externalOrderId.
*/
public void setExternalOrderId(
 byte[] externalOrderId)
{
  this.externalOrderId = new AmpExternalId(externalOrderId);
}
  
  
  /**
   * Test if the optional member externalOrderId has been set.
   * @return True if the optional member externalOrderId has been set.
   */
  public boolean hasExternalOrderId()
  {
    return (externalOrderId != null);
  }

  /**
   * Get the value of the optional member compGenOrder.
   * @return The value of compGenOrder.
   */
  public AmpBoolean getCompGenOrder()
  {
    return compGenOrder;
  }

  /**
   * Set the value of the optional member compGenOrder.
   * @param compGenOrder The new value for compGenOrder.
   */
  public void setCompGenOrder(
    AmpBoolean compGenOrder)
  {
    this.compGenOrder = compGenOrder;
  }

  public void setCompGenOrder(
          boolean compGenOrder)
  {
    this.compGenOrder = new AmpBoolean(compGenOrder);
  }

  
  
  /**
   * Test if the optional member compGenOrder has been set.
   * @return True if the optional member compGenOrder has been set.
   */
  public boolean hasCompGenOrder()
  {
    return (compGenOrder != null);
  }

  /**
   * Decode the members of this class from the buffer.
   * @param buffer The buffer to read from.
   * @param explicit True if the outer SEQUENCE tag and length are present.
   * @param implicitLen The length to use when explicit is false.
   * @exception Asn1Exception
   * @exception IOException
   */
  public void decode(
    Asn1BerDecodeBuffer buffer,
    boolean explicit,
    int implicitLen)
    throws Asn1Exception, IOException
  {
    int len;
    Asn1Tag tag;

    if (explicit)
      len = matchTag(buffer, Asn1Tag.SEQUENCE); // Match outer tag and get length of the sequence
    else
      len = implicitLen;

    // Resets every member so optional ones absent from the input read as null rather than keeping
    // values from an earlier decode.
    init(); // Initialize all members

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
    IntHolder lenHolder = new IntHolder();

    

// Decode secBoardId...

if (context.matchElemTag((short)0x00,(short)(0x20),16,lenHolder,false))
{
  // secBoardId is matched as a constructed [UNIVERSAL 16] element (flag 0x20). Each required
  // member is tried only after the previous one has matched. A missing or misplaced one throws
  // Asn1MissingRequiredException.
  secBoardId = new AmpSecBoardId();
  secBoardId.decode(buffer, true, lenHolder.value);

  
// Decode type...

if (context.matchElemTag((short)0x00,(short)(0x0),10,lenHolder,false))
{
  // type and buySell share the ENUMERATED tag [UNIVERSAL 10], so only their position tells them
  // apart. The first such element becomes type and the second becomes buySell.
  type = new AmpOrderType();
  type.decode(buffer, true, lenHolder.value);

  
// Decode buySell...

if (context.matchElemTag((short)0x00,(short)(0x0),10,lenHolder,false))
{
  buySell = new AmpOrderVerb();
  buySell.decode(buffer, true, lenHolder.value);
}
else {
 throw new Asn1MissingRequiredException(buffer);
}
}
else {
 throw new Asn1MissingRequiredException(buffer);
}
}
else {
 throw new Asn1MissingRequiredException(buffer);
}

    
    // Decode isPrivate...
    if (context.matchElemTag(
      (short)0x00,
      (short)0,
      1,
      lenHolder,
      false))
    {
      // isPrivate uses the plain BOOLEAN tag [UNIVERSAL 1]. compGenOrder has the same type, so it
      // carries context tag [1] to keep the two apart.
      isPrivate= new AmpBoolean();
      isPrivate.decode(buffer, true, lenHolder.value);
    }
    
    // Decode externalOrderId...
    if (context.matchElemTag(
      (short)0x00,
      (short)0,
      4,
      lenHolder,
      false))
    {
      externalOrderId = new AmpExternalId();
      externalOrderId.decode(buffer, true, lenHolder.value);
      
      // Only IDs of 0 to 20 bytes are accepted. For example, a 21-byte value throws
      // Asn1ConsVioException after it has been read.
      if  (( externalOrderId.getLength() < 0) || ( externalOrderId.getLength() > 20))
		  throw new Asn1ConsVioException ("externalOrderId.getLength()", externalOrderId.getLength());
    }
    
    // Decode compGenOrder...
    if (context.matchElemTag(
      (short)0x80,
      (short)0,
      1, // Context-Specific
      lenHolder,
      true))
    {
      // Implicit [1] tag, so the value is decoded without its own tag, using the length matched
      // above.
      compGenOrder = new AmpBoolean();
      compGenOrder.decode(buffer, false, lenHolder.value);
    }

    // Make sure there are no unwanted elements in the sequence.
    if (!context.expired())
    {
      // Each member tag is accepted only in its own position, so one still pending here means the
      // members arrived out of order. Tags of no member pass this check.
      tag = buffer.peekTag();

      if(tag.equals((short)0x00,(short)0x20,16) ||
          tag.equals((short)0x00,(short)0x00,10) ||
          tag.equals((short)0x00,(short)0x00,1) ||
          tag.equals((short)0x00,(short)0x00,4) ||
          tag.equals((short)0x80,(short)0,1))
      {
        // We found:
        //    [UNIVERSAL 16] secBoardId
        //    [UNIVERSAL 10] type or buySell
        //    [UNIVERSAL 1] isPrivate
        //    [UNIVERSAL 4] externalOrderId
        //    [CONTEXT 1] compGenOrder
        // but it was out of order.
        throw new Asn1SeqOrderException();
      }
    }

    // Indefinite length: consume the end-of-contents marker
    if (explicit && len == -9999)
      matchTag(buffer, Asn1Tag.EOC);
  }

  /**
   * Encode the members of this class.
   * @param berBuf The buffer to write to.
   * @param explicit True to add the outer SEQUENCE tag and length.
   * @return The number of bytes encoded.
   * @exception Asn1Exception
   */
  public int encode(Asn1BerEncodeBuffer berBuf, boolean explicit) throws Asn1Exception
  {
    // Members are written last to first because the BER buffer grows toward the front. The
    // finished bytes still appear in decode order.
    int bytesEncoded = 0;

    // Encode compGenOrder
    if (null != compGenOrder)
    {
      int enc_len = compGenOrder.encode(berBuf, false); // Encode the value
      // The value is written first, then its [1] header in front of it. For example, a one-byte
      // value plus a two-byte header adds 3.
      bytesEncoded += (enc_len + berBuf.encodeTagAndLength(
        (short)0x80,(short)0,1,enc_len));
    }
    
    // Encode externalOrderId
    if (null != externalOrderId)
    {
    	int enc_len = externalOrderId.encode(berBuf, true);
      bytesEncoded += enc_len;
    }
    
    // Encode isPrivate
    if (null != isPrivate)
    {
      int enc_len = isPrivate.encode(berBuf, true);
      bytesEncoded += enc_len;
    }

    // Encode buySell
    int enc_len = buySell.encode(berBuf, true);
    // secBoardId, type and buySell are encoded with no null check. All three must be set before
    // encode, or a NullPointerException is thrown.
    bytesEncoded += enc_len;

    // Encode type
    enc_len = type.encode(berBuf, true);
    // type must be written after buySell so that it lands before it in the output. Decode relies
    // on that position to tell the two ENUMERATED members apart.
    bytesEncoded += enc_len;

    // Encode secBoardId
    enc_len = secBoardId.encode(berBuf, true);
    bytesEncoded += enc_len;

    // For example, 40 bytes of members get a two-byte SEQUENCE header, and 42 is returned.
    if (explicit)
      bytesEncoded += berBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);

    return bytesEncoded;
  }

  /**
   * Print out the members of this class.
   * @param stream    The stream to write to.
   * @param tab       The name to use for this member.
   * @param level     The indent level to use.
   */
  public void print(PrintStream stream, String tab, int level)
  {
    indent(stream, level);
    stream.println(tab + " {");

    // Print out secBoardId
    if (secBoardId != null)
      secBoardId.print(stream, "secBoardId", level+1);

    // Print out type
    if (type != null)
      type.print(stream, "type", level+1);

    // Print out buySell
    if (buySell != null)
      buySell.print(stream, "buySell", level+1);

    // Print out isPrivate
    if (isPrivate != null)
      isPrivate.print(stream, "isPrivate", level+1);

    // Print out externalOrderId
    if (externalOrderId != null)
        externalOrderId.print(stream, "externalOrderId", level+1);

    // Print out compGenOrder
    if (compGenOrder != null)
      compGenOrder.print(stream, "compGenOrder", level+1);

    indent(stream, level);
    stream.println("}");
  }
}
