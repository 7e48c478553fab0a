package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * A text string whose length must be within 0 to 255. In this class the limit is enforced only by
 * decode and encode.
 */
public class AmpQuoteMessage extends AmpTextStr {

  /**
   * Constructor for the AmpQuoteMessage class.
   */
  public AmpQuoteMessage() {
  }

  /**
   * Constructor that initializes the value member for the AmpQuoteMessage
   * class.
   */
  public AmpQuoteMessage(byte[] value) {
    super(value);
  }

  /**
   * Constructor that initializes the value member for the AmpQuoteMessage
   * class.
   */
  public AmpQuoteMessage(byte[] value, int offset, int length) {
    super(value, offset, length);
  }

  /**
   * Constructor that initializes the value member for the AmpQuoteMessage
   * class.
   */
  public AmpQuoteMessage(String value) throws Asn1ValueParseException {
    super(value);
  }

  /**
   * Decodes the AmpQuoteMessage class from the specified input stream.
   * 
   * @param buf
   *          The input stream to decode from.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly decoded. If true is specified, the tag and length of
   *          this type are decoded; otherwise, only the value is decoded.
   * @param implicitLen
   *          The length of the data for this object that should be read from
   *          the input stream. This is only used if the explicit parameter
   *          is false.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred decoding this value.
   * @exception java.io.IOException
   *              An I/O error occurred while reading from the input stream.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception,
      IOException {
    super.decode(buf, explicit, implicitLen);

    // The check runs after the superclass has read the value, so an over-long value is consumed
    // from the buffer before Asn1ConsVioException is thrown.
    if (!(getLength() >= 0 && getLength() <= 255)) {
      throw new Asn1ConsVioException(
          "getLength()", getLength());
    }
  }

  /**
   * Encodes the AmpQuoteMessage class onto the specified output stream.
   * 
   * @param buf
   *          The output stream to encode to.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly encoded. If true is specified, the tag and length of
   *          this type are included in the encoding; otherwise, only the value
   *          is encoded.
   * 
   * @return The number of total bytes encoded. This will include tag and length
   *         bytes if the explicit parameter is set to true.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred encoding this value.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
    // The check runs before anything is written, so a value that fails it adds nothing to the
    // buffer.
    if (!(getLength() >= 0 && getLength() <= 255)) {
      throw new Asn1ConsVioException(
          "getLength()", getLength());
    }

    return super.encode(buf, explicit);
  }
}
