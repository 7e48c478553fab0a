package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * Text string whose length must be 0 to 16 inclusive; an empty value is accepted.
 */
public class AmpMMBrokerRef extends AmpTextStr {

  public AmpMMBrokerRef() {
    super();
  }

  public AmpMMBrokerRef(byte[] val) {
    super(val);
  }

  public AmpMMBrokerRef(byte[] val, int off, int len) {
    super(val, off, len);
  }

  public AmpMMBrokerRef(String val) throws Asn1ValueParseException {
    super(val);
  }

 /**
  * decode a AmpMMBrokerRef object from a decoding buffer
  * @param  buffer a decoding buffer for decoding a AmpMMBrokerRef object
  * @param  explicit a boolean value
  * @param  implicitLen an integer value
  * @throws Asn1Exception if any ASN.1 errors occur
  * @throws java.io.IOException if any I/O errors occur
  */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
    int implicitLen) throws Asn1Exception, java.io.IOException {
    super.decode(buffer, explicit, implicitLen);

    // check size constraints

    if (! (getLength() >= 0 && getLength() <= 16)) {
      // The check runs after the base decode, so this object already holds the over-long value
      // when the exception is thrown.
      throw new Asn1ConsVioException("getLength()",
        (getLength()));
    }
  }

 /**
  * encode AmpMMBrokerRef object to encoding buffer
  * @param  buffer a encoding buffer for encoding
  * @param  explicit a boolean value
  * @throws Asn1Exception if any ASN.1 errors occur
  */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int bytesEncoded = 0;

    // check size constraints

    if (! (getLength() >= 0 && getLength() <= 16)) {
      // The check runs before anything is written, so a rejected value leaves the encode buffer
      // unchanged.
      throw new Asn1ConsVioException("getLength()",
        (getLength()));
    }
    bytesEncoded += super.encode (buffer, explicit);

    return bytesEncoded;
  }

}
