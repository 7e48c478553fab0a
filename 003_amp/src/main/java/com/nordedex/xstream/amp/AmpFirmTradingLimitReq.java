/*
 * Models a request with no members: decode only reads the optional SEQUENCE header and, for
 * indefinite length, its EOC, and encode writes at most an empty SEQUENCE header.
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

public class AmpFirmTradingLimitReq extends Asn1Type {

  public void init() {
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int numBytes)
      throws Asn1Exception, IOException {
    int tlvByteCount = explicit ? super.matchTag(buffer, Asn1Tag.SEQUENCE) : numBytes;
    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, tlvByteCount);
    IntHolder lenHolder = new IntHolder();

    if (!context.expired()) {
    }
    // a length of -9999 denotes indefinite-length encoding, closed by an EOC tag
    if (explicit && tlvByteCount == -9999) {
      super.matchTag(buffer, Asn1Tag.EOC);
    }
  }

  /**
   * With explicit true this writes a SEQUENCE tag with length 0; with false nothing is written and
   * 0 is returned.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int totalSize = 0;

    if (explicit) {
      totalSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalSize);
    }
    return (totalSize);
  }

  /**
   * Prints the tag name and an empty brace pair at the same indent.
   */
  public void print(PrintStream ps, String tag, int indent) {
    indent(ps, indent);
    ps.println(tag + " {");

    indent(ps, indent);
    ps.println("}");
  }

}
