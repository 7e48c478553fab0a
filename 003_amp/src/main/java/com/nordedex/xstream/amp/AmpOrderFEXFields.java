package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Class declaration.
 */

public class AmpOrderFEXFields extends Asn1Type
{
  /**
   * Field declaration.
   */
  protected AmpBoolean orBetter;

  /**
   * Constructor.
   */
  public AmpOrderFEXFields()
  {
  }

  /**
   * Constructor.
   */
  public AmpOrderFEXFields(
    AmpBoolean orBetter)
  {
    // Stored as given. A null leaves orBetter absent, so encode writes only an empty sequence.
    this.orBetter = orBetter;
  }
  
  public AmpOrderFEXFields(
          boolean orBetter)
    {
      this.orBetter = new AmpBoolean(orBetter);
    }
  

  /**
   * Initialize the members of this class.
   */
  public void init()
  {
    orBetter = null;
  }

  /**
   * Get the value of the optional member orBetter.
   * @return The value of orBetter.
   */
  public AmpBoolean getOrBetter()
  {
    return orBetter;
  }

  /**
   * Set the value of the optional member orBetter.
   * @param orBetter The new value for orBetter.
   */
  public void setOrBetter(
    AmpBoolean orBetter)
  {
    this.orBetter = orBetter;
  }

  /**
* Set the value of the optional member orBetter.
* @param orBetter The new value for orBetter.
*/
public void setOrBetter(
  boolean orBetter)
{
  this.orBetter = new AmpBoolean(orBetter);
}

  
  /**
   * Test if the optional member orBetter has been set.
   * @return True if the optional member orBetter has been set.
   */
  public boolean hasOrBetter()
  {
    return (orBetter != null);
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

    // Clears every member first, so that orBetter stays null when the input omits it instead of
    // keeping a value from an earlier decode.
    init(); // Initialize all members

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
    IntHolder lenHolder = new IntHolder();

    
    // Decode orBetter...
    if (context.matchElemTag(
      (short)0x80,
      (short)0,
      1, // Context-Specific
      lenHolder,
      true))
    {
      // orBetter carries context tag [1] in place of its own tag (implicit tagging). It is
      // therefore decoded with explicit false, using the length matchElemTag has already read.
      orBetter = new AmpBoolean();
      orBetter.decode(buffer, false, lenHolder.value);
    }

    // Make sure there are no unwanted elements in the sequence.
    if (!context.expired())
    {
      // Only an orBetter tag here counts as an order error. Elements with any other tag are not
      // rejected by this check.
      tag = buffer.peekTag();

      if(tag.equals((short)0x80,(short)0,1))
      {
        // We found:
        //    [CONTEXT 1] orBetter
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
    int bytesEncoded = 0;

    // Encode orBetter
    if (null != orBetter)
    {
      // The BER buffer fills from the end, so the value is written before its tag and length. For
      // example, a one-byte value gets a two-byte [1] header, adding 3 to the count.
      int enc_len = orBetter.encode(berBuf, false); // Encode the value
      bytesEncoded += (enc_len + berBuf.encodeTagAndLength(
        (short)0x80,(short)0,1,enc_len));
    }


    // With orBetter unset, no member bytes are written, and only the two-byte SEQUENCE header with
    // length zero is written.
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

    // Print out orBetter
    if (orBetter != null)
      orBetter.print(stream, "orBetter", level+1);

    indent(stream, level);
    stream.println("}");
  }
}
