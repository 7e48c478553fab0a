/*
 * Holds one reply as an ASN.1 SEQUENCE and converts it to and from BER: a required OCTET STRING
 * info message, an optional OCTET STRING extra text and an optional ENUMERATED hint. decode clears
 * the fields with init and then reads the elements in fixed order, so position alone decides which
 * octet string lands in which field. encode writes the same fields back in reverse order. An
 * optional field counts as present when its reference is non-null, which is what hasExtraInfo and
 * hasReplyHint report.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpReplyOK extends Asn1Type {

  /**
   * Required: decode fails without it, and encode dereferences it with no null check, so it must
   * be set before encoding.
   */
  protected AmpReplyMessage infoMessage;
  protected AmpTextStr extraInfo;
  protected AmpReplyHintType replyHint;

  public AmpReplyOK() {
  }
  public AmpReplyOK(
    AmpReplyMessage infoMessage, AmpTextStr extraInfo,
    AmpReplyHintType replyHint) {

    this.infoMessage = infoMessage;
    this.extraInfo = extraInfo;
    this.replyHint = replyHint;
  }

  public AmpReplyOK(AmpReplyMessage infoMessage) {
    this.infoMessage = infoMessage;
  }

  /**
   * Wraps each raw value in its element type, so all three fields end up non-null and both
   * optional elements will be encoded.
   */
  public AmpReplyOK(
    byte[] infoMessageBytes,
    byte[] extraInfoBytes, int replyHintValue) {

    infoMessage = new AmpReplyMessage(infoMessageBytes);
    extraInfo = new AmpTextStr(extraInfoBytes);
    replyHint = new AmpReplyHintType(replyHintValue);
  }

  public AmpReplyOK(byte[] infoMessageBytes) {

    infoMessage = new AmpReplyMessage(infoMessageBytes);
  }

  /**
   * Called at the start of decode so optional fields missing from the new input don't keep values
   * from an earlier decode.
   */
  public void init() {
    infoMessage = null;
    extraInfo = null;
    replyHint = null;
  }

  public AmpReplyMessage getInfoMessage() {
    return infoMessage;
  }

  public void setInfoMessage(AmpReplyMessage infoMessage) {
    this.infoMessage = infoMessage;
  }

  public void setInfoMessage(byte[] infoMessageBytes) {
    infoMessage = new AmpReplyMessage(infoMessageBytes);
  }

  public AmpTextStr getExtraInfo() {
    return extraInfo;
  }

  public void setExtraInfo(AmpTextStr extraInfo) {
    this.extraInfo = extraInfo;
  }

  public void setExtraInfo(byte[] extraInfoBytes) {
    extraInfo = new AmpTextStr(extraInfoBytes);
  }

  public boolean hasExtraInfo() {
    return (extraInfo != null);
  }

  public AmpReplyHintType getReplyHint() {
    return replyHint;
  }

  public void setReplyHint(AmpReplyHintType replyHint) {
    this.replyHint = replyHint;
  }

  public void setReplyHint(int replyHintValue) {
    replyHint = new AmpReplyHintType(replyHintValue);
  }

  public boolean hasReplyHint() {
    return (replyHint != null);
  }

  public void decode(
    Asn1BerDecodeBuffer _b, boolean ___explicit, int _len)
    throws Asn1Exception, IOException {

    // With explicit tagging, the outer SEQUENCE tag is read here and its length replaces _len;
    // otherwise the caller has already consumed the tag and passes the length in.
    if (___explicit) {
      _len = matchTag(_b, Asn1Tag.SEQUENCE);
    }

    init ();
    Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
    IntHolder _l = new IntHolder();

    // Both message fields use universal tag 4, so order decides the mapping: with two octet
    // strings followed by an enumerated, the first goes to infoMessage, the second to extraInfo
    // and the enumerated to replyHint.
    if (_c.matchElemTag((short)0, (short)0, 4, _l, false)) {
      infoMessage = new AmpReplyMessage();
      infoMessage.decode(_b, true, _l.value);
      // Accepts lengths 0 to 1024; for example, a length of 1025 raises Asn1ConsVioException
      // naming this getter.
      if ((infoMessage.getLength() < 0)
       || (infoMessage.getLength() > 1024))
        throw new Asn1ConsVioException(
          "infoMessage.getLength()", infoMessage.getLength());
    }
    else {
      throw new Asn1MissingRequiredException(_b);
    }

    if (_c.matchElemTag((short)0, (short)0, 4, _l, false)) {
      extraInfo = new AmpTextStr();
      extraInfo.decode(_b, true, _l.value);
    }

    if (_c.matchElemTag((short)0, (short)0, 10, _l, false)) {
      replyHint = new AmpReplyHintType();
      replyHint.decode(_b, true, _l.value);
    }

    // If content remains and the next tag is one this sequence has already consumed, such as a
    // third octet string, a field is repeated or out of order and decoding fails; other tags are
    // left unread.
    if (!_c.expired()) {
      Asn1Tag _t = _b.peekTag();
      if (_t.equals((short)0, (short)0, 4)
       || _t.equals((short)0, (short)0, 10))
        throw new Asn1SeqOrderException();
    }
    // -9999 marks an indefinite-length sequence, closed by an EOC tag
    if (___explicit && (_len == -9999))
      matchTag(_b, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer _b, boolean ___explicit)
    throws Asn1Exception {

    int _totalEncoded = 0;

    // Fields go in reverse order, so the optional ones are written first and the required
    // infoMessage last, which puts it first in the output; the returned count includes the
    // SEQUENCE header only when explicit.
    if (replyHint != null) {
      _totalEncoded += replyHint.encode(_b, true);
    }

    if (extraInfo != null) {
      _totalEncoded += extraInfo.encode(_b, true);
    }

    _totalEncoded += infoMessage.encode(_b, true);

    if (___explicit) {
      _totalEncoded += _b.encodeTagAndLength(
        Asn1Tag.SEQUENCE, _totalEncoded);
    }

    return _totalEncoded;
  }

  /**
   * A public method to print the contents of this object.
   */
  public void print(PrintStream _ps, String _name, int _indent) {
    // Null fields are skipped, so an unset extraInfo or replyHint prints no line.
    indent(_ps, _indent);
    _ps.println(_name + " {");
    if (infoMessage != null)
      infoMessage.print(_ps, "infoMessage", _indent + 1);
    if (extraInfo != null)
      extraInfo.print(_ps, "extraInfo", _indent + 1);
    if (replyHint != null)
      replyHint.print(_ps, "replyHint", _indent + 1);
    indent(_ps, _indent);
    _ps.println("}");
  }

}
