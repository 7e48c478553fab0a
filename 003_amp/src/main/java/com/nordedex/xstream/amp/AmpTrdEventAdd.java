/*
 * Models a SEQUENCE of seven fields, two required and five optional and context-tagged, and
 * converts it to and from BER. Decode walks the fields in declaration order: optional eventTime
 * and randomisedInterval, the required priority INTEGER and transitionId OCTET STRING, then
 * optional boardId, instrId and secCode. It applies a size bound to each string field, and encode
 * writes the same fields in reverse. Null marks an absent field throughout: the has methods test
 * for it, encode and print skip it, and init resets every field before each decode.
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

public class AmpTrdEventAdd extends Asn1Type {
  /**
   * Optional; context tag [1] in constructed form.
   */
  protected AmpDateTime eventTime;
  /**
   * Optional; context tag [2]. It is distinct on the wire from priority, whose universal INTEGER
   * tag also has number 2 but a different class.
   */
  protected AmpInterval randomisedInterval;
  protected AmpInteger priority;
  /**
   * Required; universal OCTET STRING tag, 0..12 bytes on decode.
   */
  protected AmpTransitionId transitionId;
  /**
   * Optional context-tagged strings: boardId is [3] with 0..20 bytes, instrId is [4] with 0..12
   * bytes, and secCode is [5] with 0..100 bytes.
   */
  protected AmpBoardId boardId;
  protected AmpInstrId instrId;
  protected AmpSecurityCode secCode;

  public AmpTrdEventAdd() {
  }

  public AmpTrdEventAdd(AmpDateTime eventTime, AmpInterval randomisedInterval,
                        AmpInteger priority, AmpTransitionId transitionId,
                        AmpBoardId boardId, AmpInstrId instrId,
                        AmpSecurityCode secCode) {
    this.eventTime = eventTime;
    this.randomisedInterval = randomisedInterval;
    this.priority = priority;
    this.transitionId = transitionId;
    this.boardId = boardId;
    this.instrId = instrId;
    this.secCode = secCode;
  }

  /**
   * Sets only priority and transitionId, the two fields decode requires; every optional field
   * stays null and is omitted by encode.
   */
  public AmpTrdEventAdd(AmpInteger priority, AmpTransitionId transitionId) {
    this.priority = priority;
    this.transitionId = transitionId;
  }

  /**
   * The long and byte array arguments are wrapped in their field types; eventTime is stored as
   * given.
   */
  public AmpTrdEventAdd(AmpDateTime eventTime, long randomisedInterval,
                        long priority, byte [] transitionId, byte [] boardId,
                        byte [] instrId, byte [] secCode) {
    this.eventTime = eventTime;
    this.randomisedInterval = new AmpInterval(randomisedInterval);
    this.priority = new AmpInteger(priority);
    this.transitionId = new AmpTransitionId(transitionId);
    this.boardId = new AmpBoardId(boardId);
    this.instrId = new AmpInstrId(instrId);
    this.secCode = new AmpSecurityCode(secCode);
  }

  public AmpTrdEventAdd(long priority, byte [] transitionId) {
    this.priority = new AmpInteger(priority);
    this.transitionId = new AmpTransitionId(transitionId);
  }

  /**
   * Decode calls this first, so absent optional fields never keep values from an earlier message.
   */
  public void init() {
    eventTime = null;
    randomisedInterval = null;
    priority = null;
    transitionId = null;
    boardId = null;
    instrId = null;
    secCode = null;
  }

  public AmpDateTime getEventTime() {
    return eventTime;
  }

  public void setEventTime(AmpDateTime inEventTime) {
    eventTime = inEventTime;
  }

  public boolean hasEventTime() {
    return eventTime != null;
  }

  public AmpInterval getRandomisedInterval() {
    return randomisedInterval;
  }

  public void setRandomisedInterval(AmpInterval inRandomisedInterval) {
    randomisedInterval = inRandomisedInterval;
  }

  public void setRandomisedInterval(long inRandomisedInterval) {
    randomisedInterval = new AmpInterval(inRandomisedInterval);
  }

  public boolean hasRandomisedInterval() {
    return randomisedInterval != null;
  }

  public AmpInteger getPriority() {
    return priority;
  }

  public void setPriority(AmpInteger inPriority) {
    priority = inPriority;
  }

  public void setPriority(long inPriority) {
    priority = new AmpInteger(inPriority);
  }

  public AmpTransitionId getTransitionId() {
    return transitionId;
  }

  public void setTransitionId(AmpTransitionId inTransitionId) {
    transitionId = inTransitionId;
  }

  public void setTransitionId(byte [] inTransitionId) {
    transitionId = new AmpTransitionId(inTransitionId);
  }

  public AmpBoardId getBoardId() {
    return boardId;
  }

  public void setBoardId(AmpBoardId inBoardId) {
    boardId = inBoardId;
  }

  public void setBoardId(byte [] inBoardId) {
    boardId = new AmpBoardId(inBoardId);
  }

  public boolean hasBoardId() {
    return boardId != null;
  }

  public AmpInstrId getInstrId() {
    return instrId;
  }

  public void setInstrId(AmpInstrId inInstrId) {
    instrId = inInstrId;
  }

  public void setInstrId(byte [] inInstrId) {
    instrId = new AmpInstrId(inInstrId);
  }

  public boolean hasInstrId() {
    return instrId != null;
  }

  public AmpSecurityCode getSecCode() {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode inSecCode) {
    secCode = inSecCode;
  }

  public void setSecCode(byte [] inSecCode) {
    secCode = new AmpSecurityCode(inSecCode);
  }

  public boolean hasSecCode() {
    return secCode != null;
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int econtentsLen)
    throws Asn1Exception, IOException {
    // With explicit true, the SEQUENCE tag and length are read here; otherwise the caller passes
    // the contents length.
    int totalLen = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : econtentsLen;

    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, totalLen);
    IntHolder implicitLen = new IntHolder();

    // Optional fields are implicitly tagged, with the context tag standing in for the type's own.
    // Each is decoded with explicit false, using the length already read into implicitLen.
    if (context.matchElemTag((short)0x0080, (short)0x0020, 0x00000001, implicitLen, true)) {
      eventTime = new AmpDateTime();
      eventTime.decode(buf, false, implicitLen.value);
      // A length of -9999 means indefinite form, so the closing end-of-contents octets are
      // consumed before the next field.
      if (implicitLen.value == -9999) matchTag(buf, Asn1Tag.EOC);
    }

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000002, implicitLen, true)) {
      randomisedInterval = new AmpInterval();
      randomisedInterval.decode(buf, false, implicitLen.value);
    }

    // Required fields are matched without consuming their tag and are decoded with explicit true.
    // A message holding only [1] followed by an OCTET STRING fails this match and throws.
    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000002, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    priority = new AmpInteger();
    priority.decode(buf, true, implicitLen.value);

    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000004, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    transitionId = new AmpTransitionId();
    transitionId.decode(buf, true, implicitLen.value);
    // Size must be 0..12 bytes; a 13-byte value raises a constraint violation.
    if (transitionId.getLength() < 0 || transitionId.getLength() > 12) throw new Asn1ConsVioException("transitionId.getLength()", transitionId.getLength());

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000003, implicitLen, true)) {
      boardId = new AmpBoardId();
      boardId.decode(buf, false, implicitLen.value);
      if (boardId.getLength() < 0 || boardId.getLength() > 20) throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
    }

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000004, implicitLen, true)) {
      instrId = new AmpInstrId();
      instrId.decode(buf, false, implicitLen.value);
      if (instrId.getLength() < 0 || instrId.getLength() > 12) throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
    }

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000005, implicitLen, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode(buf, false, implicitLen.value);
      // secCode allows up to 100 bytes, the widest bound in this sequence.
      if (secCode.getLength() < 0 || secCode.getLength() > 100) throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
    }

    // Leftover content is rejected only when its tag is one this sequence uses, which means a
    // field was repeated or out of order, for example eventTime's [1] appearing after secCode.
    // Other tags stay unread.
    if (!context.expired()) {
      Asn1Tag tag = buf.peekTag();
    
      if (tag.equals((short)0x0080, (short)0x0020, 0x00000001)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000002)
        || tag.equals((short)0x0000, (short)0x0000, 0x00000002)
        || tag.equals((short)0x0000, (short)0x0000, 0x00000004)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000003)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000004)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000005))
        throw new Asn1SeqOrderException();
    }

    // An indefinite-length SEQUENCE ends in an end-of-contents marker, which is consumed here.
    if (explicit && totalLen == -9999) matchTag(buf, Asn1Tag.EOC);
  }

  /**
   * secCode is written first and eventTime last because the buffer builds backwards, so the result
   * reads in decode order. priority and transitionId are used without a null check and must be
   * set.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int totalLen = 0;
  
    if (secCode != null) {
      int elemLen = secCode.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000005, elemLen);
    }

    if (instrId != null) {
      int elemLen = instrId.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000004, elemLen);
    }

    if (boardId != null) {
      int elemLen = boardId.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000003, elemLen);
    }

    // Required fields are encoded with explicit true and write their own universal tags, so each
    // returned length already includes tag and length octets.
    totalLen += transitionId.encode(buf, true);

    totalLen += priority.encode(buf, true);

    if (randomisedInterval != null) {
      int elemLen = randomisedInterval.encode(buf, false);
      // For context-tagged fields, the tag and length octets are added separately to the contents
      // length returned by the field.
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000002, elemLen);
    }

    if (eventTime != null) {
      int elemLen = eventTime.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0020, 0x00000001, elemLen);
    }

    // The header's length is the summed size of all fields written above.
    if (explicit) totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

    return totalLen;
  }

  /**
   * Prints present fields in declaration order, one level deeper, and skips nulls.
   */
  public void print(PrintStream out, String varName, int level) {
    indent(out, level); out.println(varName + " {");

    if (eventTime != null) eventTime.print(out, "eventTime", level + 1);
    if (randomisedInterval != null) randomisedInterval.print(out, "randomisedInterval", level + 1);
    if (priority != null) priority.print(out, "priority", level + 1);
    if (transitionId != null) transitionId.print(out, "transitionId", level + 1);
    if (boardId != null) boardId.print(out, "boardId", level + 1);
    if (instrId != null) instrId.print(out, "instrId", level + 1);
    if (secCode != null) secCode.print(out, "secCode", level + 1);

    indent(out, level); out.println("}");
  }
}
