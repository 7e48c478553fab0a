package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * Text string whose length must be 0 to 80 inclusive, the same limit AmpMMGroup applies to its
 * optional [1] field.
 */
public class AmpMMGroupDescription extends AmpTextStr {

  public AmpMMGroupDescription() {
    super();
  }

  public AmpMMGroupDescription(byte[] val) {
    super(val);
  }

  public AmpMMGroupDescription(byte[] val, int off, int len) {
    super(val, off, len);
  }

  public AmpMMGroupDescription(String val) throws Asn1ValueParseException {
    super(val);
  }

 /**
  * decode a AmpMMGroupDescription object from a decoding buffer
  * @param  buffer a decoding buffer for decoding a AmpMMGroupDescription object
  * @param  explicit a boolean value
  * @param  implicitLen an integer value
  * @throws Asn1Exception if any ASN.1 errors occur
  * @throws java.io.IOException if any I/O errors occur
  */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
    int implicitLen) throws Asn1Exception, java.io.IOException {
    super.decode(buffer, explicit, implicitLen);

    // check size constraints

    if (! (getLength() >= 0 && getLength() <= 80)) {
      // The check runs after the base decode, so the over-long value stays in this object when the
      // exception is thrown.
      throw new Asn1ConsVioException("getLength()",
        (getLength()));
    }
  }

 /**
  * encode AmpMMGroupDescription object to encoding buffer
  * @param  buffer a encoding buffer for encoding
  * @param  explicit a boolean value
  * @throws Asn1Exception if any ASN.1 errors occur
  */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int bytesEncoded = 0;

    // check size constraints

    if (! (getLength() >= 0 && getLength() <= 80)) {
      // The check runs before writing, so a description that is too long leaves the encode buffer
      // unchanged.
      throw new Asn1ConsVioException("getLength()",
        (getLength()));
    }
    bytesEncoded += super.encode (buffer, explicit);

    return bytesEncoded;
  }
}
