package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text value whose length must be 0 or 1 bytes. Both decode and encode enforce this.
 */
public class AmpTradeCancelFlag extends AmpTextStr {

  /**
   * Create a new ASN.1 AmpTradeCancelFlag.
   */
  public AmpTradeCancelFlag () {
  }

  /**
   * Create a new ASN.1 AmpTradeCancelFlag object from
   * the specified byte array.
   *
   * @param value Initial value of object.
   */
  public AmpTradeCancelFlag (byte[] value) {
    super(value);
  }

  /**
   * Create a new ASN.1 AmpTradeCancelFlag object from
   * the specified byte array.
   *
   * @param value Byte buffer to set.
   * @param offset Offset in buffer to set from.
   * @param len Length to set.
   */
  public AmpTradeCancelFlag (byte[] value, int offset, int len) {
    super(value, offset, len);
  }

  /**
   * Create a new ASN.1 AmpTradeCancelFlag object from
   * the specified character string.
   *
   * @param str Initial value of object.
   * @exception Asn1ValueParseException The string could not be parsed.
   */
  public AmpTradeCancelFlag (String str)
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
    // The bound is checked only after the base decode, so on a violation the buffer has already
    // moved past the value and this object holds the over-long bytes.
    super.decode(decodeBuf, explicit, implLen);

    // Perform any constraint checks.
    if ( !(getLength() >= 0) || !(getLength() <= 1)) throw new Asn1ConsVioException (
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
    if ( !(getLength() >= 0) || !(getLength() <= 1)) throw new Asn1ConsVioException (
	 "getLength()", getLength ());

    // Reached only for 0 or 1 bytes. A two-byte value throws above, before anything is written to
    // the buffer.
    return super.encode(encodeBuf, explicit);
  }
  
}
