/*
 * Models a SEQUENCE holding two required octet-string identifiers and three optional fields, and
 * converts it to and from BER. The decode method reads the fields in declaration order, checks the
 * size bound of each string field, and rejects a known tag that appears again after the last
 * field. The encode method writes the same fields in reverse and ends with the SEQUENCE header. A
 * null field means absent: the has methods test for it, encode skips optional nulls, and print
 * omits them. Decode clears every field through init before filling it, so one instance can be
 * reused for successive messages.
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

public class AmpTrdAccUnsuspend extends Asn1Type {
  /**
   * Required, as is trdAccId; both carry the universal OCTET STRING tag, so only their order tells
   * them apart on the wire.
   */
  protected AmpFirmId firmId;
  protected AmpTrdAccId trdAccId;
  /**
   * Optional; sent under context tag [1] in constructed form.
   */
  protected AmpDateTime time;
  protected AmpBCMsgText messageText;
  protected AmpDisplayMode displayMode;

  public AmpTrdAccUnsuspend() {
  }

  public AmpTrdAccUnsuspend(AmpFirmId firmId, AmpTrdAccId trdAccId,
                            AmpDateTime time, AmpBCMsgText messageText,
                            AmpDisplayMode displayMode) {
    this.firmId = firmId;
    this.trdAccId = trdAccId;
    this.time = time;
    this.messageText = messageText;
    this.displayMode = displayMode;
  }

  /**
   * Sets only the two required fields and leaves the optional ones null, so encode omits them.
   */
  public AmpTrdAccUnsuspend(AmpFirmId firmId, AmpTrdAccId trdAccId) {
    this.firmId = firmId;
    this.trdAccId = trdAccId;
  }

  /**
   * Wraps the byte arrays and the int in their field types; time is stored as given.
   */
  public AmpTrdAccUnsuspend(byte [] firmId, byte [] trdAccId,
                            AmpDateTime time, byte [] messageText,
                            int displayMode) {
    this.firmId = new AmpFirmId(firmId);
    this.trdAccId = new AmpTrdAccId(trdAccId);
    this.time = time;
    this.messageText = new AmpBCMsgText(messageText);
    this.displayMode = new AmpDisplayMode(displayMode);
  }

  public AmpTrdAccUnsuspend(byte [] firmId, byte [] trdAccId) {
    this.firmId = new AmpFirmId(firmId);
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  /**
   * Decode calls this first, so optional fields missing from a new message never keep values from
   * an earlier decode.
   */
  public void init() {
    firmId = null;
    trdAccId = null;
    time = null;
    messageText = null;
    displayMode = null;
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId inFirmId) {
    firmId = inFirmId;
  }

  public void setFirmId(byte [] inFirmId) {
    firmId = new AmpFirmId(inFirmId);
  }

  public AmpTrdAccId getTrdAccId() {
    return trdAccId;
  }

  public void setTrdAccId(AmpTrdAccId inTrdAccId) {
    trdAccId = inTrdAccId;
  }

  public void setTrdAccId(byte [] inTrdAccId) {
    trdAccId = new AmpTrdAccId(inTrdAccId);
  }

  public AmpDateTime getTime() {
    return time;
  }

  public void setTime(AmpDateTime inTime) {
    time = inTime;
  }

  public boolean hasTime() {
    return time != null;
  }

  public AmpBCMsgText getMessageText() {
    return messageText;
  }

  public void setMessageText(AmpBCMsgText inMessageText) {
    messageText = inMessageText;
  }

  public void setMessageText(byte [] inMessageText) {
    messageText = new AmpBCMsgText(inMessageText);
  }

  public boolean hasMessageText() {
    return messageText != null;
  }

  public AmpDisplayMode getDisplayMode() {
    return displayMode;
  }

  public void setDisplayMode(AmpDisplayMode inDisplayMode) {
    displayMode = inDisplayMode;
  }

  public void setDisplayMode(int inDisplayMode) {
    displayMode = new AmpDisplayMode(inDisplayMode);
  }

  public boolean hasDisplayMode() {
    return displayMode != null;
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int econtentsLen)
    throws Asn1Exception, IOException {
    // With explicit true, the outer SEQUENCE tag is read here and its length returned; otherwise
    // the caller has already read it and passes the contents length.
    int totalLen = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : econtentsLen;

    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, totalLen);
    IntHolder implicitLen = new IntHolder();

    // Required fields are matched without consuming the tag and decoded with explicit true, so
    // each reads its own universal tag; a missing one aborts the whole decode.
    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000004, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    firmId = new AmpFirmId();
    firmId.decode(buf, true, implicitLen.value);
    // Decoded size must lie in 0..30, so a 31-byte firmId raises a constraint violation.
    if (firmId.getLength() < 0 || firmId.getLength() > 30) throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());

    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000004, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    trdAccId = new AmpTrdAccId();
    trdAccId.decode(buf, true, implicitLen.value);
    if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12) throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());

    // Optional fields are implicitly tagged, with the context tag standing in for the type's own.
    // They are decoded with explicit false and take the length already read into implicitLen. An
    // absent field stays null.
    if (context.matchElemTag((short)0x0080, (short)0x0020, 0x00000001, implicitLen, true)) {
      time = new AmpDateTime();
      time.decode(buf, false, implicitLen.value);
      // A length of -9999 marks indefinite-length form, so the end-of-contents octets closing this
      // element are consumed before the next field is matched.
      if (implicitLen.value == -9999) matchTag(buf, Asn1Tag.EOC);
    }

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000002, implicitLen, true)) {
      messageText = new AmpBCMsgText();
      messageText.decode(buf, false, implicitLen.value);
      // Text may be 0..640 bytes; 641 raises a constraint violation.
      if (messageText.getLength() < 0 || messageText.getLength() > 640) throw new Asn1ConsVioException("messageText.getLength()", messageText.getLength());
    }

    if (context.matchElemTag((short)0x0080, (short)0x0000, 0x00000003, implicitLen, true)) {
      displayMode = new AmpDisplayMode();
      displayMode.decode(buf, false, implicitLen.value);
    }

    // Content left after the last field is rejected only if its tag belongs to this sequence,
    // which means a field came twice or out of order, for example a second [1] after displayMode.
    // Any other tag is left in the buffer without error.
    if (!context.expired()) {
      Asn1Tag tag = buf.peekTag();
    
      if (tag.equals((short)0x0000, (short)0x0000, 0x00000004)
        || tag.equals((short)0x0080, (short)0x0020, 0x00000001)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000002)
        || tag.equals((short)0x0080, (short)0x0000, 0x00000003))
        throw new Asn1SeqOrderException();
    }

    // An explicit SEQUENCE read with indefinite length ends in an end-of-contents marker, which is
    // consumed so the buffer position lands after this message.
    if (explicit && totalLen == -9999) matchTag(buf, Asn1Tag.EOC);
  }

  /**
   * Fields are written last to first because the buffer builds the message backwards, and their
   * lengths are summed so the SEQUENCE header can be written last. firmId and trdAccId are used
   * without a null check and must be set first.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int totalLen = 0;
  
    if (displayMode != null) {
      int elemLen = displayMode.encode(buf, false);
      // The tag and length octets are added on top of the contents length; for example, one
      // content byte under a one-byte tag [3] and a one-byte length adds 3.
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000003, elemLen);
    }

    if (messageText != null) {
      int elemLen = messageText.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0000, 0x00000002, elemLen);
    }

    if (time != null) {
      int elemLen = time.encode(buf, false);
      totalLen += elemLen + buf.encodeTagAndLength((short)0x0080, (short)0x0020, 0x00000001, elemLen);
    }

    totalLen += trdAccId.encode(buf, true);
    totalLen += firmId.encode(buf, true);

    // The returned count covers every byte written, including this header when explicit is true.
    if (explicit) totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

    return totalLen;
  }

  /**
   * Prints each present field one level deeper than the opening line and skips null fields.
   */
  public void print(PrintStream out, String varName, int level) {
    indent(out, level); out.println(varName + " {");

    if (firmId != null) firmId.print(out, "firmId", level + 1);
    if (trdAccId != null) trdAccId.print(out, "trdAccId", level + 1);
    if (time != null) time.print(out, "time", level + 1);
    if (messageText != null) messageText.print(out, "messageText", level + 1);
    if (displayMode != null) displayMode.print(out, "displayMode", level + 1);

    indent(out, level); out.println("}");
  }
}
