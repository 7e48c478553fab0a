/*
 * Restricts AmpTextStr values to at most 4 bytes, checking the length after each decode and before
 * each encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpIndustryId extends AmpTextStr {

  public AmpIndustryId() {
  }

  public AmpIndustryId(byte[] data) {
    super(data);
  }

  public AmpIndustryId(byte[] data, int off, int len) {
    super(data, off, len);
  }

  public AmpIndustryId(String hexData) throws Asn1ValueParseException {
    super(hexData);
  }

  /**
   * The parent decodes first, so an over-long value is read in full before Asn1ConsVioException is
   * thrown.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    super.decode(buf, explicit, implicitLen);
    if ( !(getLength() >= 0 && getLength() <= 4)) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  /**
   * A 5-byte value throws here before anything is written, leaving the buffer unchanged.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    if (getLength() >= 0 && getLength() <= 4) {
    return super.encode(buf, explicit);
    }
    else {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }


}
