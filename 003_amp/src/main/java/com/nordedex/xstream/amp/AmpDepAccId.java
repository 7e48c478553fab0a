/*
 * A text string type restricted to a length of 0 to 12. The length is checked after decoding and
 * before encoding, so an over-long value is rejected in both directions. All other behaviour comes
 * from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpDepAccId extends AmpTextStr {

  public AmpDepAccId() {
  }



  public AmpDepAccId(byte[] value) {
     super(value);
  }

  public AmpDepAccId(byte[] buf, int len, int bufOffset) {
    super(buf, len, bufOffset);
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    super.decode(__b, __explicit, implicitLen);
    if (getLength() < 0 || getLength() > 12) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    // The check runs before anything is written, so a value of length 13 throws and adds nothing
    // to the buffer.
    if (getLength() < 0 || getLength() > 12) {
      throw new Asn1ConsVioException("getLength()", getLength());
    }

    return super.encode(__b, __explicit);
  }

  public AmpDepAccId(String __value)
    throws Asn1ValueParseException {
    super(__value);
  }
}
