/*
 * Restricts an AmpTextStr to a length of 0 to 30, checked after decode and before encode;
 * everything else is inherited.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpFirmId extends AmpTextStr {

  public AmpFirmId() {
    super();
  }

  public AmpFirmId(byte[] value) {
    super(value);
  }

  public AmpFirmId(byte[] value, int start, int end) {
    super(value, start, end);
  }

  public AmpFirmId(String strval) throws Asn1ValueParseException {
    super(strval);
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen) throws Asn1Exception,
      IOException {
    // The inherited decode fills the value first, and only then is its length known to check.
    super.decode(__b, explicit, implicitLen);

    if (getLength() < 0 || getLength() > 30) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  /**
   * The check runs before super.encode, so a 31-byte value throws Asn1ConsVioException without
   * writing anything to the buffer.
   */
  public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception {
    if (getLength() < 0 || getLength() > 30) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
    return super.encode(__b, explicit);
  }

}
