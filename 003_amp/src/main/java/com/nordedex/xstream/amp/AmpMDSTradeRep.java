/*
 * BER codec for the trade report: decode reads the optional [1] and [2] elements of a SEQUENCE
 * into fresh objects, encode writes whichever are set and returns the bytes written, and print
 * dumps the set ones. decode starts with init, so a field missing from the input reads as null
 * instead of keeping an old value. An empty SEQUENCE is valid and leaves both fields null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A SEQUENCE of two optional elements tagged [1] and [2], context-specific and constructed
 * (class 128, form 32): the trade id and the trade's static fields. Absent elements stay null.
 */
public class AmpMDSTradeRep extends Asn1Type {

  protected AmpTradeId tradeId; // optional
  protected AmpMDSTradeRepStatic statics; // optional

  public AmpMDSTradeRep() {
  }

  public AmpMDSTradeRep(AmpTradeId tradeId, AmpMDSTradeRepStatic statics) {
    this.tradeId = tradeId;
    this.statics = statics;
  }

  public void
  init() {
    this.tradeId = null;
    this.statics = null;
  }

  public AmpTradeId getTradeId() {
    return tradeId;
  }

  public void setTradeId(AmpTradeId tradeId) {
    this.tradeId = tradeId;
  }

  public boolean hasTradeId() {
    return (tradeId != null);
  }

  public AmpMDSTradeRepStatic getStatics() {
    return statics;
  }

  public void setStatics(AmpMDSTradeRepStatic statics) {
    this.statics = statics;
  }

  public boolean hasStatics() {
    return (statics != null);
  }

  public void
  decode(Asn1BerDecodeBuffer __buf, boolean explicit, int _len)
  throws Asn1Exception, IOException {
    // When explicit, the SEQUENCE tag and length are consumed and the length read replaces _len;
    // when implicit, _len comes from the caller's enclosing tag.
    if (explicit)
      _len = matchTag(__buf, Asn1Tag.SEQUENCE);

    init();
    Asn1BerDecodeContext con = new Asn1BerDecodeContext(__buf, _len);
    IntHolder elemLen = new IntHolder();

    // The element is decoded with explicit false because its context tag replaces its own; if [1]
    // is absent the match fails and [2] is tried at the same position.
    if (con.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
      this.tradeId = new AmpTradeId();
      this.tradeId.decode(__buf, false, elemLen.value);
      // -9999 marks indefinite length, so an end-of-contents marker follows the content and is
      // consumed here to keep the buffer aligned.
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    if (con.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
      this.statics = new AmpMDSTradeRepStatic();
      this.statics.decode(__buf, false, elemLen.value);
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    // Leftover bytes starting with [1] or [2] mean an element is repeated or out of order. For
    // example, with [2] then [1], the [1] is skipped as absent, [2] is read, and [1] is left over,
    // so Asn1SeqOrderException is thrown.
    if (!con.expired()) {
      Asn1Tag peekTag = __buf.peekTag();
      if (peekTag.equals((short) 128, (short) 32, 1) ||
              peekTag.equals((short) 128, (short) 32, 2)) {
        throw (new Asn1SeqOrderException());
      }
    }

    if (explicit && (_len == -9999))
      matchTag(__buf, Asn1Tag.EOC);

  }

  public int
  encode(Asn1BerEncodeBuffer __buf, boolean explicit)
  throws Asn1Exception {
    int enclen = 0;
    int ret;

    // Encoding runs from [2] down to [1], and the SEQUENCE header is added after the content,
    // because the buffer fills from the end; on the wire [1] still comes before [2].
    if (statics != null) {
      ret = statics.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 2, ret);
    }

    if (tradeId != null) {
      ret = tradeId.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 1, ret);
    }

    if (explicit)
      enclen += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
    return enclen;
  }

  public void
  print(PrintStream o, String name, int indent) {
    indent(o, indent);
    o.println(name + " {");

    if (tradeId != null)
      tradeId.print(o, "tradeId", indent + 1);

    if (statics != null)
      statics.print(o, "statics", indent + 1);

    indent(o, indent);
    o.println("}");
  }

}
