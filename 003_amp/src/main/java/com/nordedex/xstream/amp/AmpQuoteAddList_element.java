/*
 * Holds one quote entry as a BER SEQUENCE: a required secBoardId, six optional fields under
 * context tags [1] to [6], then a required quoteDetails, and converts it to and from bytes. decode
 * matches the fields strictly in that order, checks length bounds on three of them, and rejects a
 * known tag that turns up after the last field. encode writes the same fields in reverse because
 * the buffer fills from the end. An optional field counts as absent when it is null; its has
 * method reports that, and encode and print skip it. The two required fields must be set before
 * encode.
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

public class AmpQuoteAddList_element extends Asn1Type
{
  /**
   * Required; it is the first universal SEQUENCE in the content, and only its position tells it
   * apart from quoteDetails.
   */
  protected AmpSecBoardId secBoardId;
  /**
   * Optional, context tag [1]; decode accepts a length of 0 to 30.
   */
  protected AmpFirmId cpParticipantId;
  /**
   * Optional, context tag [2]; decode applies the same 0 to 30 length bound.
   */
  protected AmpUserId cpUserId;
  /**
   * expirySeconds, noHolidayCheck and maturityDays are optional under context tags [3], [4] and
   * [5], with no range check on decode.
   */
  protected AmpInteger expirySeconds;
  protected AmpBoolean noHolidayCheck;
  protected AmpInteger maturityDays;
  /**
   * Optional, context tag [6]; decode accepts a length of 0 to 255.
   */
  protected AmpQuoteParticipantRef participantRef;
  /**
   * Required; the second universal SEQUENCE, decoded last.
   */
  protected AmpQuoteDetails quoteDetails;

  public AmpQuoteAddList_element()
  {
  }

  public AmpQuoteAddList_element(AmpSecBoardId secBoardId, AmpFirmId cpParticipantId, AmpUserId cpUserId, AmpInteger expirySeconds, AmpBoolean noHolidayCheck, AmpInteger maturityDays, AmpQuoteParticipantRef participantRef, AmpQuoteDetails quoteDetails)
  {
    this.secBoardId = secBoardId;
    this.cpParticipantId = cpParticipantId;
    this.cpUserId = cpUserId;
    this.expirySeconds = expirySeconds;
    this.noHolidayCheck = noHolidayCheck;
    this.maturityDays = maturityDays;
    this.participantRef = participantRef;
    this.quoteDetails = quoteDetails;
  }

  /**
   * Sets only the two required fields, leaving every optional field null so that encode emits none
   * of them.
   */
  public AmpQuoteAddList_element(AmpSecBoardId secBoardId, AmpQuoteDetails quoteDetails) {
    this.secBoardId = secBoardId;
    this.quoteDetails = quoteDetails;
  }

  /**
   * Wraps each raw value in its holder type, so all six optional fields become non-null and all of
   * them are encoded.
   */
  public AmpQuoteAddList_element(AmpSecBoardId secBoardId, byte[] cpParticipantIdBytes, byte[] cpUserIdBytes, long expirySecondsValue, boolean noHolidayCheckValue, long maturityDaysValue, byte[] participantRefBytes, AmpQuoteDetails quoteDetails)
  {
    this.secBoardId = secBoardId;
    this.cpParticipantId = new AmpFirmId(cpParticipantIdBytes);
    this.cpUserId = new AmpUserId(cpUserIdBytes);
    this.expirySeconds = new AmpInteger(expirySecondsValue);
    this.noHolidayCheck = new AmpBoolean(noHolidayCheckValue);
    this.maturityDays = new AmpInteger(maturityDaysValue);
    this.participantRef = new AmpQuoteParticipantRef(participantRefBytes);
    this.quoteDetails = quoteDetails;
  }

  /**
   * decode calls this first, so optional fields absent from the input end up null rather than
   * keeping values from an earlier decode.
   */
  public void init() {
    this.secBoardId = null;
    this.cpParticipantId = null;
    this.cpUserId = null;
    this.expirySeconds = null;
    this.noHolidayCheck = null;
    this.maturityDays = null;
    this.participantRef = null;
    this.quoteDetails = null;
  }

  public AmpSecBoardId getSecBoardId()
  {
    return this.secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId secBoardId) {
    this.secBoardId = secBoardId;
  }

  public AmpFirmId getCpParticipantId()
  {
    return this.cpParticipantId;
  }

  public void setCpParticipantId(AmpFirmId cpParticipantId) {
    this.cpParticipantId = cpParticipantId;
  }

  public void setCpParticipantId(byte[] bytes) {
    this.cpParticipantId = new AmpFirmId(bytes);
  }

  public boolean hasCpParticipantId() {
    return this.cpParticipantId != null;
  }

  public AmpUserId getCpUserId()
  {
    return this.cpUserId;
  }

  public void setCpUserId(AmpUserId cpUserId) {
    this.cpUserId = cpUserId;
  }

  public void setCpUserId(byte[] bytes) {
    this.cpUserId = new AmpUserId(bytes);
  }

  public boolean hasCpUserId() {
    return this.cpUserId != null;
  }

  public AmpInteger getExpirySeconds()
  {
    return this.expirySeconds;
  }

  public void setExpirySeconds(AmpInteger expirySeconds) {
    this.expirySeconds = expirySeconds;
  }

  public void setExpirySeconds(long value) {
    this.expirySeconds = new AmpInteger(value);
  }

  public boolean hasExpirySeconds() {
    return this.expirySeconds != null;
  }

  public AmpBoolean getNoHolidayCheck()
  {
    return this.noHolidayCheck;
  }

  public void setNoHolidayCheck(AmpBoolean noHolidayCheck) {
    this.noHolidayCheck = noHolidayCheck;
  }

  public void setNoHolidayCheck(boolean value) {
    this.noHolidayCheck = new AmpBoolean(value);
  }

  public boolean hasNoHolidayCheck() {
    return this.noHolidayCheck != null;
  }

  public AmpInteger getMaturityDays()
  {
    return this.maturityDays;
  }

  public void setMaturityDays(AmpInteger maturityDays) {
    this.maturityDays = maturityDays;
  }

  public void setMaturityDays(long value) {
    this.maturityDays = new AmpInteger(value);
  }

  public boolean hasMaturityDays() {
    return this.maturityDays != null;
  }

  public AmpQuoteParticipantRef getParticipantRef()
  {
    return this.participantRef;
  }

  public void setParticipantRef(AmpQuoteParticipantRef participantRef) {
    this.participantRef = participantRef;
  }

  public void setParticipantRef(byte[] bytes) {
    this.participantRef = new AmpQuoteParticipantRef(bytes);
  }

  public boolean hasParticipantRef() {
    return this.participantRef != null;
  }

  public AmpQuoteDetails getQuoteDetails()
  {
    return this.quoteDetails;
  }

  public void setQuoteDetails(AmpQuoteDetails quoteDetails) {
    this.quoteDetails = quoteDetails;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // With explicit true the outer SEQUENCE tag is read here; AmpQuoteAddList always decodes
    // elements this way and passes 0 as the unused implicit length.
    int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
    IntHolder holder = new IntHolder();

    // Universal constructed tag 16 is SEQUENCE; the first one must be present as secBoardId,
    // otherwise decode throws Asn1MissingRequiredException.
    if (!context.matchElemTag((short) 0, (short) 32, 16, holder, false)) {
      throw new Asn1MissingRequiredException(buffer);
    }

    this.secBoardId = new AmpSecBoardId();
    this.secBoardId.decode(buffer, true, holder.value);

    // Optional tags are tried in fixed ascending order and a failed test leaves the tag in place;
    // content [2], [1], SEQUENCE therefore matches [2], then meets [1] where the required
    // quoteDetails SEQUENCE is expected and throws Asn1MissingRequiredException.
    if (context.matchElemTag((short) 128, (short) 0, 1, holder, true)) {
      this.cpParticipantId = new AmpFirmId();
      this.cpParticipantId.decode(buffer, false, holder.value);

      // A 30-byte id passes and 31 throws Asn1ConsVioException naming the field.
      if ((this.cpParticipantId.getLength() < 0) || (this.cpParticipantId.getLength() > 30)) {
        throw new Asn1ConsVioException("cpParticipantId.getLength()", this.cpParticipantId.getLength());
      }

    }

    if (context.matchElemTag((short) 128, (short) 0, 2, holder, true)) {
      this.cpUserId = new AmpUserId();
      this.cpUserId.decode(buffer, false, holder.value);

      // Same 0 to 30 bound as cpParticipantId.
      if ((this.cpUserId.getLength() < 0) || (this.cpUserId.getLength() > 30)) {
        throw new Asn1ConsVioException("cpUserId.getLength()", this.cpUserId.getLength());
      }

    }

    // The integer and boolean fields under [3] to [5] get no range check, so any value AmpInteger
    // or AmpBoolean decodes is kept.
    if (context.matchElemTag((short) 128, (short) 0, 3, holder, true)) {
      this.expirySeconds = new AmpInteger();
      this.expirySeconds.decode(buffer, false, holder.value);
    }

    if (context.matchElemTag((short) 128, (short) 0, 4, holder, true)) {
      this.noHolidayCheck = new AmpBoolean();
      this.noHolidayCheck.decode(buffer, false, holder.value);
    }

    if (context.matchElemTag((short) 128, (short) 0, 5, holder, true)) {
      this.maturityDays = new AmpInteger();
      this.maturityDays.decode(buffer, false, holder.value);
    }

    if (context.matchElemTag((short) 128, (short) 0, 6, holder, true)) {
      this.participantRef = new AmpQuoteParticipantRef();
      this.participantRef.decode(buffer, false, holder.value);

      // The bound here is wider: 255 passes, 256 throws.
      if ((this.participantRef.getLength() < 0) || (this.participantRef.getLength() > 255)) {
        throw new Asn1ConsVioException("participantRef.getLength()", this.participantRef.getLength());
      }

    }

    // The second SEQUENCE must be quoteDetails; when all optional fields are absent it follows
    // secBoardId directly.
    if (!context.matchElemTag((short) 0, (short) 32, 16, holder, false)) {
      throw new Asn1MissingRequiredException(buffer);
    }

    this.quoteDetails = new AmpQuoteDetails();
    this.quoteDetails.decode(buffer, true, holder.value);

    // After quoteDetails only a repeat of one of the seven known tags is an error, so a second [3]
    // raises Asn1SeqOrderException and an unknown tag does not.
    if ((!context.expired())) {
      Asn1Tag tag = buffer.peekTag();
      if ((tag.equals((short) 0, (short) 32, 16)) || (tag.equals((short) 128, (short) 0, 1)) || (tag.equals((short) 128, (short) 0, 2)) || (tag.equals((short) 128, (short) 0, 3)) || (tag.equals((short) 128, (short) 0, 4)) || (tag.equals((short) 128, (short) 0, 5)) || (tag.equals((short) 128, (short) 0, 6)))
      {
        throw new Asn1SeqOrderException();
      }
    }

    // indefinite-length encoding is closed by an end-of-contents tag
    if ((explicit) && (length == -9999))
      matchTag(buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;

    // Goes first because the buffer fills from the end; neither quoteDetails nor secBoardId is
    // null-checked.
    len += this.quoteDetails.encode(buffer, true);

    // Each present optional field adds its content length plus its [n] tag and length bytes; a
    // 5-byte participantRef adds 5 + 2 = 7.
    if (this.participantRef != null) {
      int elemLen = this.participantRef.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 6, elemLen);
    }

    if (this.maturityDays != null) {
      int elemLen = this.maturityDays.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 5, elemLen);
    }

    if (this.noHolidayCheck != null) {
      int elemLen = this.noHolidayCheck.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 4, elemLen);
    }

    if (this.expirySeconds != null) {
      int elemLen = this.expirySeconds.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 3, elemLen);
    }

    if (this.cpUserId != null) {
      int elemLen = this.cpUserId.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 2, elemLen);
    }

    if (this.cpParticipantId != null) {
      int elemLen = this.cpParticipantId.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
    }

    // Written last, so it lands first in the output, matching the order decode expects.
    len += this.secBoardId.encode(buffer, true);

    if (explicit) {
      // len sums every field written above, so the SEQUENCE header carries the full content
      // length.
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  public void print(PrintStream stream, String name, int indentLevel)
  {
    indent(stream, indentLevel);
    stream.println(name + " {");

    // Fields print in decode order, one indent level deeper than the braces, and null fields are
    // skipped.
    if (this.secBoardId != null) {
      this.secBoardId.print(stream, "secBoardId", indentLevel + 1);
    }

    if (this.cpParticipantId != null) {
      this.cpParticipantId.print(stream, "cpParticipantId", indentLevel + 1);
    }

    if (this.cpUserId != null) {
      this.cpUserId.print(stream, "cpUserId", indentLevel + 1);
    }

    if (this.expirySeconds != null) {
      this.expirySeconds.print(stream, "expirySeconds", indentLevel + 1);
    }

    if (this.noHolidayCheck != null) {
      this.noHolidayCheck.print(stream, "noHolidayCheck", indentLevel + 1);
    }

    if (this.maturityDays != null) {
      this.maturityDays.print(stream, "maturityDays", indentLevel + 1);
    }

    if (this.participantRef != null) {
      this.participantRef.print(stream, "participantRef", indentLevel + 1);
    }

    if (this.quoteDetails != null) {
      this.quoteDetails.print(stream, "quoteDetails", indentLevel + 1);
    }

    indent(stream, indentLevel);
    stream.println("}");
  }
}
