/*
 * Restricts AmpTextStr values to at most 30 bytes, checking the length after each decode and
 * before each encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpIndustryName extends AmpTextStr {

  public AmpIndustryName() {
  }

  public AmpIndustryName(byte[] data) {
    super(data);
  }

  public AmpIndustryName(byte[] data, int off, int len) {
    super(data, off, len);
  }

  public AmpIndustryName(String hexData) throws Asn1ValueParseException {
    super(hexData);
  }

  /**
   * The parent decodes first, so a 31-byte value is read in full and then rejected with
   * Asn1ConsVioException.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    super.decode(buf, explicit, implicitLen);
    if ( !(getLength() >= 0 && getLength() <= 30)) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  /**
   * Out-of-range values throw before the parent writes any bytes, so nothing partial reaches the
   * buffer.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    if (getLength() >= 0 && getLength() <= 30) {
    return super.encode(buf, explicit);
    }
    else {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }


}
