/*
 * Carries a required groupId and the optional boardId, instrId and secCode as a BER SEQUENCE using
 * the asn1j runtime. groupId keeps its universal tag, while the optional fields use context tags
 * [1], [2] and [3] in that order. decode enforces that order, each field's length range and the
 * absence of repeated tags. encode writes from [3] back to groupId because the buffer is filled
 * from its end, and it skips null optional fields. print and the has methods report which fields
 * are set.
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

public class AmpGroupSecsAdd extends Asn1Type {

  /**
   * Required, with a length of 0 to 40. encode uses it without a null check.
   */
  protected AmpGroupId groupId;

  /**
   * Optional, under context tag [1], with a length of 0 to 20. Null means the element is absent.
   */
  protected AmpBoardId boardId;

  /**
   * Optional, under context tag [2], with a length of 0 to 12.
   */
  protected AmpInstrId instrId;

  /**
   * Optional, under context tag [3], with a length of 0 to 100.
   */
  protected AmpSecurityCode secCode;

  public AmpGroupSecsAdd() {
  }

  public AmpGroupSecsAdd(AmpGroupId groupId_, AmpBoardId boardId_, AmpInstrId instrId_,
      AmpSecurityCode secCode_) {
    groupId = groupId_;
    boardId = boardId_;
    instrId = instrId_;
    secCode = secCode_;
  }

  /**
   * Leaves all three optional fields null, so the encoded sequence holds only groupId.
   */
  public AmpGroupSecsAdd(AmpGroupId groupId_) {
    groupId = groupId_;
  }

  public AmpGroupSecsAdd(byte[] groupIdBuf, byte[] boardIdBuf, byte[] instrIdBuf,
      byte[] secCodeBuf) {
    groupId = new AmpGroupId(groupIdBuf);
    boardId = new AmpBoardId(boardIdBuf);
    instrId = new AmpInstrId(instrIdBuf);
    secCode = new AmpSecurityCode(secCodeBuf);
  }

  public AmpGroupSecsAdd(byte[] groupIdBuf) {
    groupId = new AmpGroupId(groupIdBuf);
  }

  public void init() {
    groupId = null;
    boardId = null;
    instrId = null;
    secCode = null;
  }

  public AmpGroupId getGroupId() {
    return groupId;
  }

  public void setGroupId(AmpGroupId val) {
    groupId = val;
  }

  public void setGroupId(byte[] buf) {
    groupId = new AmpGroupId(buf);
  }

  public AmpBoardId getBoardId() {
    return boardId;
  }

  public void setBoardId(AmpBoardId val) {
    boardId = val;
  }

  public void setBoardId(byte[] buf) {
    boardId = new AmpBoardId(buf);
  }

  public boolean hasBoardId() {
    return boardId != null;
  }

  public AmpInstrId getInstrId() {
    return instrId;
  }

  public void setInstrId(AmpInstrId val) {
    instrId = val;
  }

  public void setInstrId(byte[] buf) {
    instrId = new AmpInstrId(buf);
  }

  public boolean hasInstrId() {
    return instrId != null;
  }

  public AmpSecurityCode getSecCode() {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode val) {
    secCode = val;
  }

  public void setSecCode(byte[] buf) {
    secCode = new AmpSecurityCode(buf);
  }

  public boolean hasSecCode() {
    return secCode != null;
  }

  /**
   * Decode a asn.1 object from a buffer
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    int seqlen = 0;

    // With explicit true, decode matches the SEQUENCE tag itself. Otherwise an enclosing implicit
    // tag was already read, and its length arrives as implicitLen.
    if (explicit != false) {
      seqlen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      seqlen = implicitLen;
    }
    // Resets every field so that optional elements missing from this input end up null rather than
    // stale.
    init();
    Asn1BerDecodeContext subctx = new Asn1BerDecodeContext(buf, seqlen);
    IntHolder taglen = new IntHolder();
    // groupId must lead with universal tag 4. A missing groupId raises
    // Asn1MissingRequiredException before any optional field is looked at.
    if (subctx.matchElemTag((short) 0, (short) 0, 4, taglen, false)) {
      groupId = new AmpGroupId();
      groupId.decode(buf, true, taglen.value);
      if (groupId.getLength() < 0 || groupId.getLength() > 40) {
        throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
    // The optional fields are tried in tag order [1], [2], [3], and a field whose tag does not
    // match is left null. Each one is implicitly tagged, so its value is decoded with explicit
    // false using the length already matched in taglen.
    if (subctx.matchElemTag((short) 128, (short) 0, 1, taglen, true)) {
      boardId = new AmpBoardId();
      boardId.decode(buf, false, taglen.value);
      if (boardId.getLength() < 0 || boardId.getLength() > 20) {
        throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 2, taglen, true)) {
      instrId = new AmpInstrId();
      instrId.decode(buf, false, taglen.value);
      if (instrId.getLength() < 0 || instrId.getLength() > 12) {
        throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 3, taglen, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode(buf, false, taglen.value);
      if (secCode.getLength() < 0 || secCode.getLength() > 100) {
        throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
      }
    }
    // Example: input groupId, [3], [1] decodes secCode from [3]. The trailing [1] then raises
    // Asn1SeqOrderException here instead of being ignored.
    if (!subctx.expired()) {
      Asn1Tag nexttag = buf.peekTag();
      if (nexttag.equals((short) 0, (short) 0, 4) || nexttag.equals((short) 128, (short) 0, 1) || nexttag.equals((short) 128, (short) 0, 2) || nexttag.equals((short) 128, (short) 0, 3)) {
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

    // Content is written before its tag and length because the buffer fills backwards. Example:
    // secCode with 8 content bytes adds 8 plus 2 for a short [3] header, giving 10.
    if (secCode != null) {
      int tmplen = 0;
      tmplen = secCode.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 3, tmplen);
    }

    if (instrId != null) {
      int tmplen = 0;
      tmplen = instrId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 2, tmplen);
    }

    if (boardId != null) {
      int tmplen = 0;
      tmplen = boardId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 1, tmplen);
    }

    // groupId is written last so that it ends up first. It is encoded with explicit true, so it
    // carries its own universal tag rather than a context tag.
    len += groupId.encode(buf, true);

    // The SEQUENCE header wraps the summed length of every element written above.
    if (explicit != false) {
      len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  /**
   * Print this asn.1 object
   */
  public void print(PrintStream ps, String fieldName, int indentLevel) {
    // Prints set fields in sequence order, one level deeper than the enclosing braces.
    indent(ps, indentLevel);
    ps.println(fieldName + " {");
    if (groupId != null) {
      groupId.print(ps, "groupId", indentLevel + 1);
    }
    if (boardId != null) {
      boardId.print(ps, "boardId", indentLevel + 1);
    }
    if (instrId != null) {
      instrId.print(ps, "instrId", indentLevel + 1);
    }
    if (secCode != null) {
      secCode.print(ps, "secCode", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }

}
