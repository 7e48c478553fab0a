/*
 * Encodes and decodes a request for instrument board summary data as an empty BER SEQUENCE; there
 * is no state, so init does nothing and print shows only empty braces.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Request for instrument board summary data; the sequence has no elements.
 */
public class AmpSummaryInstrBoardReq extends Asn1Type {

  public AmpSummaryInstrBoardReq() {
  }


  public void init() {
  }


  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int decodeLength = tagLen;

    if (explicit) {
      decodeLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    // decode reads no elements: it matches the SEQUENCE tag when explicit and, in the -9999 length
    // case, the end-of-contents tag.
    init();
    Asn1BerDecodeContext context =  new Asn1BerDecodeContext(buffer, decodeLength);

    IntHolder elemLen = new IntHolder();


    if (!context.expired()) {
    }

    if (explicit && decodeLength == -9999) matchTag(buffer, Asn1Tag.EOC);

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

    int encodeLength = 0;

    // Explicit encoding writes just a SEQUENCE tag with a zero length and returns that header's
    // size; otherwise nothing is written and 0 is returned.
    if (explicit) encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);

    return encodeLength;
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    indent(ps, level);ps.println(varName + " {");
    indent(ps, level);ps.println("}");
  }
}
