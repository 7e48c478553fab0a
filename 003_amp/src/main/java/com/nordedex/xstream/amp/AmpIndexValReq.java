/*
 * Represents an empty sequence: decode only consumes the SEQUENCE tag and, for indefinite length,
 * the end-of-contents marker, and encode writes only a header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpIndexValReq extends Asn1Type {

  public AmpIndexValReq() {
  }

  public void init() {
  }

  /**
   * Any content inside the sequence is neither read nor checked.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext decCtxt;
    int explicitLen = implicitLen;

    if (explicit) {
      explicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    init();

    decCtxt = new Asn1BerDecodeContext(buf, explicitLen);
    new IntHolder();

    if (!decCtxt.expired()) {
    }

    // -9999 marks an indefinite length, closed by an end-of-contents tag
    if (explicit) {
      if (explicitLen == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }

  }

  /**
   * With explicit true this writes a SEQUENCE header with length 0, usually two bytes, so it
   * returns 2; with explicit false it writes nothing and returns 0.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;


    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    indent(ps, level);
    ps.println("}");
  }


}
