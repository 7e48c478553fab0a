/*
 * Represents a BER SEQUENCE with no elements: decode only reads the header and, when needed, a
 * closing EOC tag, and encode emits just the header.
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

public class AmpSectorReq extends Asn1Type {

  public void init() {}

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    int tlen;
    // Explicit decoding reads the SEQUENCE tag here; otherwise implicitLen is the length the
    // caller already read.
    tlen = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
    init();
    Asn1BerDecodeContext context2 = new Asn1BerDecodeContext(buf, tlen);
    IntHolder flen2 = new IntHolder();

    if (!context2.expired()) {
      // Do nothing
    }

    if ((explicit) && (tlen == -9999)) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int size = 0;
    int enclen = 0;

    // With explicit tagging the result is a SEQUENCE header of length 0; implicitly nothing is
    // written and 0 is returned.
    if (explicit) {
      enclen = buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
      size += enclen;
    }
    return size;
  }

  public void print(PrintStream ps, String varName, int indent) {
    indent(ps, indent);
    ps.println(varName + " {");
    indent(ps, indent);
    ps.println("}");
  }
}
