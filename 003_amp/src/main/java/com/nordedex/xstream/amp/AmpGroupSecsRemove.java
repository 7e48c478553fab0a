/*
 * Describes a BER SEQUENCE in which every field is optional: speedIndex, groupId, boardId, instrId
 * and secCode carry context tags [1] to [5] in that order, all implicitly tagged. decode clears
 * the fields and picks up whichever tagged elements appear in ascending order. It checks the
 * length range of every field except speedIndex and rejects repeated or out-of-order tags. encode
 * writes the present fields from [5] back to [1]. The has methods report presence, and print lists
 * the set fields.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpGroupSecsRemove extends Asn1Type {

  /**
   * Optional, under tag [1]. It is the only field that decode gives no range check.
   */
  protected AmpInteger speedIndex;

  /**
   * Optional and under context tag [2], unlike AmpGroupSecsAdd, where groupId is required and
   * keeps its universal tag. Its length must be 0 to 40.
   */
  protected AmpGroupId groupId;

  /**
   * Optional, under tag [3], with a length of 0 to 20.
   */
  protected AmpBoardId boardId;

  /**
   * Optional, under tag [4], with a length of 0 to 12.
   */
  protected AmpInstrId instrId;

  /**
   * Optional, under tag [5], with a length of 0 to 100.
   */
  protected AmpSecurityCode secCode;

  public AmpGroupSecsRemove() {
  }

  public AmpGroupSecsRemove(AmpInteger speedIndex_, AmpGroupId groupId_, AmpBoardId boardId_,
      AmpInstrId instrId_, AmpSecurityCode secCode_) {
    speedIndex = speedIndex_;
    groupId = groupId_;
    boardId = boardId_;
    instrId = instrId_;
    secCode = secCode_;
  }

  /**
   * upToSpeed becomes an AmpInteger, and each byte array becomes its wrapper. All five fields are
   * therefore set, and encode writes all five elements.
   */
  public AmpGroupSecsRemove(long upToSpeed, byte[] groupIdBuf, byte[] boardIdBuf, byte[] instrIdBuf,
      byte[] secCodeBuf) {
    speedIndex = new AmpInteger(upToSpeed);
    groupId = new AmpGroupId(groupIdBuf);
    boardId = new AmpBoardId(boardIdBuf);
    instrId = new AmpInstrId(instrIdBuf);
    secCode = new AmpSecurityCode(secCodeBuf);
  }

  public void init() {
    speedIndex = null;
    groupId = null;
    boardId = null;
    instrId = null;
    secCode = null;
  }

  public AmpInteger getSpeedIndex() {
    return speedIndex;
  }

  public void setSpeedIndex(AmpInteger val) {
    speedIndex = val;
  }

  /**
   * Builds a new AmpInteger from upToSpeed, replacing any previous speedIndex.
   */
  public void setSpeedIndex(long upToSpeed) {
    speedIndex = new AmpInteger(upToSpeed);
  }

  /**
   * A null speedIndex means encode omits the [1] element entirely.
   */
  public boolean hasSpeedIndex() {
    return speedIndex != null;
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

  public boolean hasGroupId() {
    return groupId != null;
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

    // With explicit true, decode matches the SEQUENCE tag itself. With explicit false, the
    // enclosing type passes the content length in implicitLen.
    if (explicit != false) {
      seqlen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      seqlen = implicitLen;
    }
    // Clears all five fields first, because any of them may be absent and must then read as null.
    init();
    Asn1BerDecodeContext subctx = new Asn1BerDecodeContext(buf, seqlen);
    IntHolder taglen = new IntHolder();
    // Each element is implicitly tagged, so it is decoded with explicit false and the length held
    // in taglen. A tag that does not match at this point leaves its field null and moves on to the
    // next tag number.
    if (subctx.matchElemTag((short) 128, (short) 0, 1, taglen, true)) {
      speedIndex = new AmpInteger();
      speedIndex.decode(buf, false, taglen.value);
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 2, taglen, true)) {
      groupId = new AmpGroupId();
      groupId.decode(buf, false, taglen.value);
      if (groupId.getLength() < 0 || groupId.getLength() > 40) {
        throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 3, taglen, true)) {
      boardId = new AmpBoardId();
      boardId.decode(buf, false, taglen.value);
      if (boardId.getLength() < 0 || boardId.getLength() > 20) {
        throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 4, taglen, true)) {
      instrId = new AmpInstrId();
      instrId.decode(buf, false, taglen.value);
      if (instrId.getLength() < 0 || instrId.getLength() > 12) {
        throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 128, (short) 0, 5, taglen, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode(buf, false, taglen.value);
      if (secCode.getLength() < 0 || secCode.getLength() > 100) {
        throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
      }
    }
    // Example: input [2] then [1]. [1] does not match the leading [2]. groupId is decoded from
    // [2], and [3] to [5] do not match. The remaining [1] is then caught here as
    // Asn1SeqOrderException.
    if (!subctx.expired()) {
      Asn1Tag nexttag = buf.peekTag();
      if (nexttag.equals((short) 128, (short) 0, 1) || nexttag.equals((short) 128, (short) 0, 2) || nexttag.equals((short) 128, (short) 0, 3) || nexttag.equals((short) 128, (short) 0, 4) || nexttag.equals((short) 128, (short) 0, 5)) {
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

    // Encoded from [5] down to [1] because the buffer fills from the end. With all fields null and
    // explicit true, encode returns 2: the SEQUENCE tag and a zero length.
    if (secCode != null) {
      int tmplen = 0;
      tmplen = secCode.encode(buf, false);
      len += tmplen;
      // Each header is written after its content because the buffer grows backwards, so it lands
      // in front. Example: instrId with 6 content bytes contributes 6 plus a 2-byte [4] header.
      len += buf.encodeTagAndLength((short) 128, (short) 0, 5, tmplen);
    }

    if (instrId != null) {
      int tmplen = 0;
      tmplen = instrId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 4, tmplen);
    }

    if (boardId != null) {
      int tmplen = 0;
      tmplen = boardId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 3, tmplen);
    }

    if (groupId != null) {
      int tmplen = 0;
      tmplen = groupId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 2, tmplen);
    }

    // speedIndex is written last so that it lands first, matching the ascending order decode
    // expects.
    if (speedIndex != null) {
      int tmplen = 0;
      tmplen = speedIndex.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 1, tmplen);
    }

    // Example: with only speedIndex set and 1 content byte, len is 1 + 2 = 3, and the SEQUENCE
    // header brings it to 5.
    if (explicit != false) {
      len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  /**
   * Print this asn.1 object
   */
  public void print(PrintStream ps, String fieldName, int indentLevel) {
    // Prints present fields in tag order, each indented one level past the braces.
    indent(ps, indentLevel);
    ps.println(fieldName + " {");
    if (speedIndex != null) {
      speedIndex.print(ps, "speedIndex", indentLevel + 1);
    }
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
