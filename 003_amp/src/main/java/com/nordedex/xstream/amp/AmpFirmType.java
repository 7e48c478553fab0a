/*
 * Restricts an AmpTextStr to a length of 0 to 4, checking the bound after every decode and before
 * every encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpFirmType extends AmpTextStr {

  public AmpFirmType() {
    super();
  }

  public AmpFirmType(byte b[]) {
    super(b);
  }

  public AmpFirmType(byte b[], int offset, int len) {
    super(b, offset, len);
  }

  public AmpFirmType(String value) throws Asn1ValueParseException {
    super(value);
  }

  /**
   * The base decode runs first, so a 5-character value is read completely and then rejected with
   * Asn1ConsVioException carrying 5.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    super.decode(buffer, explicit, implicitLen);
    if ((getLength() < 0) || (getLength() > 4)) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  /**
   * The bound is checked before the base encode, so an over-long value writes nothing to the
   * buffer.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    if ((getLength() < 0) || (getLength() > 4)) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
    return (super.encode(buffer, explicit));
  }

}
