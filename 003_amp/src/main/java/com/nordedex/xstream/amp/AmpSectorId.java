/*
 * Restricts a text-string value to between 0 and 4 bytes. Encoding and decoding are left to
 * AmpTextStr, and both paths enforce the limit, throwing Asn1ConsVioException when it is broken.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSectorId extends AmpTextStr {

  public AmpSectorId() {
  }

  public AmpSectorId(byte[] data) {
    super(data);
  }

  public AmpSectorId(byte[] data, int off, int len) {
    super(data, off, len);
  }

  public AmpSectorId(String hexData) throws Asn1ValueParseException {
    super(hexData);
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    super.decode(buf, explicit, implicitLen);
    // Checked after super.decode, because the length is known only once the content has been read.
    // A 5-byte value is read and then rejected.
    if ( !(getLength() >= 0 && getLength() <= 4)) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    // Checked before delegating, so an over-long value throws without writing anything to the
    // buffer.
    if (getLength() >= 0 && getLength() <= 4) {
    return super.encode(buf, explicit);
    }
    else {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }


}
