/*
 * Octet string limited to at most 12 bytes, checked on both decode and encode with
 * Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class TestUserName extends Asn1OctetString {

  public TestUserName () {
  }

  public TestUserName (byte value[]) {
    super (value);
  }

  public TestUserName (byte value[], int offset, int length) {
    super (value, offset, length);
  }

  public TestUserName (String value) throws Asn1ValueParseException {
    super (value);
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen)
								throws Asn1Exception, IOException {
    super.decode (_bb, _explTag, implicitLen);
    // The base decode reads the bytes first, so a 13-byte name, for example, is consumed and then
    // rejected.
    if (!(getLength () >= 0 && getLength () <= 12)) {
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean _explTag) throws Asn1Exception {
    // Checked before writing, so nothing reaches the buffer for an overlong name; 12 bytes is
    // still allowed.
    if (!(getLength () >= 0 && getLength () <= 12)) {
      throw new Asn1ConsVioException ("getLength()", getLength ());
    }
    return super.encode (_bb, _explTag);
  }
}
