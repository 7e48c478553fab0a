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

public class AmpOrderFailedEvent extends Asn1Type
{
  /**
   * Field declaration.
   */
  protected AmpOrderVerb buySell;

  /**
   * Field declaration.
   */
  protected AmpExternalId externalOrderId;

  /**
   * Field declaration.
   */
  protected AmpWithdrawReason reason;

  /**
   * Field declaration.
   */
  protected AmpInteger errorCode;

  /**
   * Constructor.
   */
  public AmpOrderFailedEvent()
  {
  }


	/**
	 * Wraps each raw value, so all four members are set and each one is included when encoding.
	 */
	public AmpOrderFailedEvent(
			 int buySell_v,
			  byte[] externalOrderId_v,  
			  byte[] reason_v, 
			   long errorCode_v)
	{
	   this.buySell		=  new AmpOrderVerb (buySell_v)	;
	   this.externalOrderId	=  new AmpExternalId (externalOrderId_v);
	   this.reason		=  new AmpWithdrawReason (reason_v);
	   this.errorCode	=  new AmpInteger(errorCode_v); 
	}


  /**
   * Constructor.
   */
  public AmpOrderFailedEvent(
    AmpOrderVerb buySell,
    AmpExternalId externalOrderId,
    AmpWithdrawReason reason,
    AmpInteger errorCode)
  {
    this.buySell = buySell;
    this.externalOrderId = externalOrderId;
    this.reason = reason;
    this.errorCode = errorCode;
  }
  
  /**
   * Sets only the required buySell. The optional members stay null and are left out of the
   * encoding.
   */
  public AmpOrderFailedEvent(
          AmpOrderVerb buySell)
    {
      this.buySell = buySell;
    }

  public AmpOrderFailedEvent(
          int buySell)
    {
      // Same as the constructor above, but wraps a plain int.
      this.buySell = new AmpOrderVerb(buySell);
    }

  /**
   * Initialize the members of this class.
   */
  public void init()
  {
    buySell = null;
    externalOrderId = null;
    reason = null;
    errorCode = null;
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
   * Get the value of the optional member reason.
   * @return The value of reason.
   */
  public AmpWithdrawReason getReason()
  {
    return reason;
  }

  /**
   * Set the value of the optional member reason.
   * @param reason The new value for reason.
   */
  public void setReason(
    AmpWithdrawReason reason)
  {
    this.reason = reason;
  }

  /**
* Set the value of the optional member reason.
* @param reason The new value for reason.
*/
public void setReason(
byte[] reason)
{
  this.reason = new AmpWithdrawReason(reason);
}

  
  
  /**
   * Test if the optional member reason has been set.
   * @return True if the optional member reason has been set.
   */
  public boolean hasReason()
  {
    return (reason != null);
  }

  /**
   * Get the value of the optional member errorCode.
   * @return The value of errorCode.
   */
  public AmpInteger getErrorCode()
  {
    return errorCode;
  }

  /**
   * Set the value of the optional member errorCode.
   * @param errorCode The new value for errorCode.
   */
  public void setErrorCode(
    AmpInteger errorCode)
  {
    this.errorCode = errorCode;
  }

  /**
* Set the value of the optional member errorCode.
* @param errorCode The new value for errorCode.
*/
public void setErrorCode(
long errorCode)
{
  this.errorCode = new AmpInteger(errorCode);
}

  /**
   * Test if the optional member errorCode has been set.
   * @return True if the optional member errorCode has been set.
   */
  public boolean hasErrorCode()
  {
    return (errorCode != null);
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

    

// Decode buySell...

if (context.matchElemTag((short)0x00,(short)(0x0),10,lenHolder,false))
{
  // buySell is required and must be the first element. Any other leading element makes decoding
  // fail with Asn1MissingRequiredException.
  buySell = new AmpOrderVerb();
  buySell.decode(buffer, true, lenHolder.value);
}
else {
 throw new Asn1MissingRequiredException(buffer);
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
    
    // Decode reason...
    if (context.matchElemTag(
      (short)0x80,
      (short)0,
      0, // Context-Specific
      lenHolder,
      true))
    {
      // reason is implicitly tagged [0], so it is decoded without its own tag, using the length
      // matched above.
      reason = new AmpWithdrawReason();
      reason.decode(buffer, false, lenHolder.value);
      
      // reason must be 0 to 2 bytes long. For example, a 3-byte value throws Asn1ConsVioException.
      if  (( reason.getLength() < 0 ) || ( reason.getLength() > 2))
		  throw new Asn1ConsVioException ("reason.getLength()", reason.getLength());

    }
    
    // Decode errorCode...
    if (context.matchElemTag(
      (short)0x00,
      (short)0,
      2,
      lenHolder,
      false))
    {
      errorCode = new AmpInteger();
      errorCode.decode(buffer, true, lenHolder.value);
    }

    // Make sure there are no unwanted elements in the sequence.
    if (!context.expired())
    {
      tag = buffer.peekTag();

      // Each member tag is accepted only in its own position, so one still pending here means the
      // members arrived out of order. Tags of no member pass this check.
      if(tag.equals((short)0x00,(short)0x00,10) ||
          tag.equals((short)0x00,(short)0x00,4) ||
          tag.equals((short)0x80,(short)0,0) ||
          tag.equals((short)0x00,(short)0,2))
      {
        // We found:
        //    [UNIVERSAL 10] buySell
        //    [UNIVERSAL 4] externalOrderId
        //    [CONTEXT 0] reason
        //    [UNIVERSAL 2] errorCode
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

    // Encode errorCode
    if (null != errorCode)
    {
      int enc_len = errorCode.encode(berBuf, true);
      bytesEncoded += enc_len;
    }
    
    // Encode reason
    if (null != reason)
    {
      int enc_len = reason.encode(berBuf, false); // Encode the value
      bytesEncoded += (enc_len + berBuf.encodeTagAndLength(
        (short)0x80,(short)0,0,enc_len));
    }
    
    // Encode externalOrderId
    if (null != externalOrderId)
    {
    	int enc_len = externalOrderId.encode(berBuf, true);
      bytesEncoded += enc_len;
    }

    // Encode buySell
    int enc_len = buySell.encode(berBuf, true);
    // buySell is encoded with no null check. It must be set before encode is called, or a
    // NullPointerException is thrown.
    bytesEncoded += enc_len;

    // For example, 20 bytes of members get a two-byte SEQUENCE header, and 22 is returned.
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

    // Print out buySell
    if (buySell != null)
      buySell.print(stream, "buySell", level+1);

    // Print out externalOrderId
    if (externalOrderId != null)
        externalOrderId.print(stream, "externalOrderId", level+1);

    // Print out reason
    if (reason != null)
      reason.print(stream, "reason", level+1);

    // Print out errorCode
    if (errorCode != null)
      errorCode.print(stream, "errorCode", level+1);

    indent(stream, level);
    stream.println("}");
  }
}
