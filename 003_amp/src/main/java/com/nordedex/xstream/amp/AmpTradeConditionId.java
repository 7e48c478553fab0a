package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text value limited to 0..4 bytes, enforced in both directions.
 */
public class AmpTradeConditionId extends AmpTextStr {

  /**
   * Create a new ASN.1 AmpTradeConditionId.
   */
  public AmpTradeConditionId () {
  }

  /**
   * Create a new ASN.1 AmpTradeConditionId object from
   * the specified byte array.
   *
   * @param value Initial value of object.
   */
  public AmpTradeConditionId (byte[] value) {
    super(value);
  }

  /**
   * Create a new ASN.1 AmpTradeConditionId object from
   * the specified byte array.
   *
   * @param value Byte buffer to set.
   * @param offset Offset in buffer to set from.
   * @param len Length to set.
   */
  public AmpTradeConditionId (byte[] value, int offset, int len) {
    super(value, offset, len);
  }

  /**
   * Create a new ASN.1 AmpTradeConditionId object from
   * the specified character string.
   *
   * @param str Initial value of object.
   * @exception Asn1ValueParseException The string could not be parsed.
   */
  public AmpTradeConditionId (String str)
    throws Asn1ValueParseException
  {
    super(str);
  }

  /**
   * BER decode the contents of this object and check its length constraint.
   *
   * @param decodeBuf The input stream to decode.
   * @param explicit Whether to decode the tag and length.
   * @param implLen Length of this object.
   * @exception Asn1Exception A decoding exception occurred.
   * @exception IOException An I/O exception occurred.
   */
  public void decode (Asn1BerDecodeBuffer decodeBuf,
          boolean explicit, int implLen)
    throws Asn1Exception, IOException
  {
    // The base decode runs first, so a 5-byte value has been read and stored in this object before
    // the length check rejects it.
    super.decode(decodeBuf, explicit, implLen);

    // Perform any constraint checks.
    if ( !(getLength() >= 0) || !(getLength() <= 4)) throw new Asn1ConsVioException (
	 "getLength()", getLength ());
  }

  /**
   * BER encode the contents of this object after checking its length constraint.
   *
   * @param encodeBuf The output ASN.1 encoded message buffer.
   * @param explicit Whether to explicitly encode the tag/length.
   */
  public int encode (Asn1BerEncodeBuffer encodeBuf, boolean explicit)
  throws Asn1Exception {
    // Perform any constraint checks.
    if ( !(getLength() >= 0) || !(getLength() <= 4)) throw new Asn1ConsVioException (
	 "getLength()", getLength ());

    // Only 0 to 4 bytes reach the base encoder. Longer values throw above, with nothing written to
    // the buffer.
    return super.encode(encodeBuf, explicit);
  }
  
}
