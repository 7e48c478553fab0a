/*
 * Wraps one required groupType field as a BER SEQUENCE, decoding and encoding it through the asn1j
 * runtime and printing it as an indented block. decode calls init after the outer tag is handled,
 * so a value from a previous decode does not survive into the new one.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpGroupReq_v1 extends Asn1Type {

  protected AmpGroupType groupType;

  public AmpGroupReq_v1() {
  }

  public AmpGroupReq_v1(AmpGroupType groupType_) {
    groupType = groupType_;
  }

  /**
   * The int goes straight to the AmpGroupType constructor, and no range check is made here.
   */
  public AmpGroupReq_v1(int buf) {
    groupType = new AmpGroupType(buf);
  }

  public void init() {
    groupType = null;
  }

  public AmpGroupType getGroupType() {
    return groupType;
  }

  public void setGroupType(AmpGroupType val) {
    groupType = val;
  }

  public void setGroupType(int buf) {
    groupType = new AmpGroupType(buf);
  }

  /**
   * Decode a asn.1 object from a buffer
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    int seqlen = 0;

    // With explicit true, decode matches the SEQUENCE tag itself. With explicit false, the
    // enclosing type supplies the content length in implicitLen.
    if (explicit != false) {
      seqlen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      seqlen = implicitLen;
    }
    init();
    Asn1BerDecodeContext subctx = new Asn1BerDecodeContext(buf, seqlen);
    IntHolder taglen = new IntHolder();
    // Universal tag 10 is required, and its absence raises Asn1MissingRequiredException. Unlike
    // the string fields elsewhere in this package, no length or range check follows the decode.
    if (subctx.matchElemTag((short) 0, (short) 0, 10, taglen, false)) {
      groupType = new AmpGroupType();
      groupType.decode(buf, true, taglen.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
    // A second element with tag 10 left in the sequence is reported as an order error. Any other
    // trailing tag is not read.
    if (!subctx.expired()) {
      Asn1Tag nexttag = buf.peekTag();
      if (nexttag.equals((short) 0, (short) 0, 10)) {
        throw new Asn1SeqOrderException();
      }
    }
    // indefinite length: consume the end-of-contents marker
    if (explicit != false && seqlen == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }

  /**
   * Encode a asn.1 object to a buffer (ber encoding)
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
    int len = 0;

    // groupType must be set, because it is encoded without a null check. The SEQUENCE header is
    // added in front of it afterwards, since the buffer grows from its end.
    len += groupType.encode(buf, true);

    if (explicit != false) {
      len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  /**
   * Print this asn.1 object
   */
  public void print(PrintStream ps, String fieldName, int indentLevel) {
    // Prints groupType only when it is set, one level deeper than the braces.
    indent(ps, indentLevel);
    ps.println(fieldName + " {");
    if (groupType != null) {
      groupType.print(ps, "groupType", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }

}
