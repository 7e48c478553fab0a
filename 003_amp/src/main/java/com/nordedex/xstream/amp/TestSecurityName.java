/*
 * Octet string limited to at most 50 bytes, the same figure as testSecurityName_Len, enforced on
 * both decode and encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class TestSecurityName extends Asn1OctetString {

  public TestSecurityName () {
  }

  public TestSecurityName (byte value[]) {
    super (value);
  }

  public TestSecurityName (byte value[], int offset, int length) {
    super (value, offset, length);
  }

  public TestSecurityName (String value) throws Asn1ValueParseException {
    super (value);
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen)
								throws Asn1Exception, IOException {
    super.decode (_bb, _explTag, implicitLen);
    // Checked after the base decode, so a 51-byte value is consumed from the input and then
    // rejected with Asn1ConsVioException.
    if (!(getLength () >= 0 && getLength () <= 50)) {
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean _explTag) throws Asn1Exception {
    // Checked first, so an oversized value throws before any byte is written; exactly 50 bytes
    // passes.
    if (!(getLength () >= 0 && getLength () <= 50)) {
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }
    return super.encode (_bb, _explTag);
  }
}
