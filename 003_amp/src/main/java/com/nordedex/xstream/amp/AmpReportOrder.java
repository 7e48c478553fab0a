/*
 * Holds one order report as an ASN.1 SEQUENCE of eleven fields and converts it to and from BER.
 * verb (ENUMERATED), userId and firmId (OCTET STRING) are required, and the other eight fields are
 * optional. The optional fields carry context-specific tags [1] to [8] and are decoded implicitly,
 * without their own inner tag. The three required fields keep their universal tags, so userId and
 * firmId are told apart only by position. decode resets everything through init, walks the
 * elements in declared order and checks length limits on the identifier fields; encode writes the
 * same fields in reverse, putting each context tag after its content.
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

public class AmpReportOrder extends Asn1Type {

  /**
   * Context tag [1] in constructed form; optional, so it stays null after decode when absent.
   */
  protected AmpOrderId orderId;
  /**
   * Required ENUMERATED, universal tag 10; encode dereferences it with no null check.
   */
  protected AmpOrderVerb verb;
  /**
   * Tags [2] and [3] share the AmpExternalId type and a length limit of 20 on decode.
   */
  protected AmpExternalId externalOrderId;
  protected AmpExternalId externalOrderId2;
  protected AmpDateTime expiryTime;
  protected AmpOrderDuration duration;
  /**
   * Three optional quantities under constructed tags [6], [7] and [8]; only the tag number, not
   * the type, tells them apart.
   */
  protected AmpQuantity minFillQuantity;
  protected AmpQuantity quantity;
  protected AmpQuantity balance;
  /**
   * userId and firmId are required octet strings, each limited to a length of 30 on decode; their
   * order in the encoding is what distinguishes them.
   */
  protected AmpUserId userId;
  protected AmpFirmId firmId;

  public AmpReportOrder() {
  }
  public AmpReportOrder(
    AmpOrderId orderId, AmpOrderVerb verb, AmpExternalId externalOrderId,
    AmpExternalId externalOrderId2, AmpDateTime expiryTime,
    AmpOrderDuration duration, AmpQuantity minFillQuantity,
    AmpQuantity quantity, AmpQuantity balance,
    AmpUserId userId, AmpFirmId firmId) {

    this.orderId = orderId;
    this.verb = verb;
    this.externalOrderId = externalOrderId;
    this.externalOrderId2 = externalOrderId2;
    this.expiryTime = expiryTime;
    this.duration = duration;
    this.minFillQuantity = minFillQuantity;
    this.quantity = quantity;
    this.balance = balance;
    this.userId = userId;
    this.firmId = firmId;
  }

  /**
   * Sets only the three required fields, which is the least a caller must supply before encode can
   * succeed.
   */
  public AmpReportOrder(
    AmpOrderVerb verb, AmpUserId userId, AmpFirmId firmId) {

    this.verb = verb;
    this.userId = userId;
    this.firmId = firmId;
  }

  /**
   * Builds the enumerated and octet-string fields from raw values and takes the structured fields
   * as given, so those may be passed as null to leave them out.
   */
  public AmpReportOrder(
    AmpOrderId orderId, int verbValue,
    byte[] externalOrderIdBytes, byte[] externalOrderId2Bytes,
    AmpDateTime expiryTime, int durationValue,
    AmpQuantity minFillQuantity, AmpQuantity quantity,
    AmpQuantity balance, byte[] userIdBytes, byte[] firmIdBytes) {

    this.orderId = orderId;
    verb = new AmpOrderVerb(verbValue);
    externalOrderId = new AmpExternalId(externalOrderIdBytes);
    externalOrderId2 = new AmpExternalId(externalOrderId2Bytes);
    this.expiryTime = expiryTime;
    duration = new AmpOrderDuration(durationValue);
    this.minFillQuantity = minFillQuantity;
    this.quantity = quantity;
    this.balance = balance;
    userId = new AmpUserId(userIdBytes);
    firmId = new AmpFirmId(firmIdBytes);
  }

  public AmpReportOrder(
    int verbValue, byte[] userIdBytes, byte[] firmIdBytes) {

    verb = new AmpOrderVerb(verbValue);
    userId = new AmpUserId(userIdBytes);
    firmId = new AmpFirmId(firmIdBytes);
  }

  /**
   * Run first in decode so optional fields absent from the new input read as null instead of
   * keeping older values.
   */
  public void init() {
    orderId = null;
    verb = null;
    externalOrderId = null;
    externalOrderId2 = null;
    expiryTime = null;
    duration = null;
    minFillQuantity = null;
    quantity = null;
    balance = null;
    userId = null;
    firmId = null;
  }

  public AmpOrderId getOrderId() {
    return orderId;
  }

  public void setOrderId(AmpOrderId orderId) {
    this.orderId = orderId;
  }

  public boolean hasOrderId() {
    return (orderId != null);
  }

  public AmpOrderVerb getVerb() {
    return verb;
  }

  public void setVerb(AmpOrderVerb verb) {
    this.verb = verb;
  }

  public void setVerb(int verbValue) {
    verb = new AmpOrderVerb(verbValue);
  }

  public AmpExternalId getExternalOrderId() {
    return externalOrderId;
  }

  public void setExternalOrderId(AmpExternalId externalOrderId) {
    this.externalOrderId = externalOrderId;
  }

  public void setExternalOrderId(byte[] externalOrderIdBytes) {
    externalOrderId = new AmpExternalId(externalOrderIdBytes);
  }

  public boolean hasExternalOrderId() {
    return (externalOrderId != null);
  }

  public AmpExternalId getExternalOrderId2() {
    return externalOrderId2;
  }

  public void setExternalOrderId2(AmpExternalId externalOrderId2) {
    this.externalOrderId2 = externalOrderId2;
  }

  public void setExternalOrderId2(byte[] externalOrderId2Bytes) {
    externalOrderId2 = new AmpExternalId(externalOrderId2Bytes);
  }

  public boolean hasExternalOrderId2() {
    return (externalOrderId2 != null);
  }

  public AmpDateTime getExpiryTime() {
    return expiryTime;
  }

  public void setExpiryTime(AmpDateTime expiryTime) {
    this.expiryTime = expiryTime;
  }

  public boolean hasExpiryTime() {
    return (expiryTime != null);
  }

  public AmpOrderDuration getDuration() {
    return duration;
  }

  public void setDuration(AmpOrderDuration duration) {
    this.duration = duration;
  }

  public void setDuration(int durationValue) {
    duration = new AmpOrderDuration(durationValue);
  }

  public boolean hasDuration() {
    return (duration != null);
  }

  public AmpQuantity getMinFillQuantity() {
    return minFillQuantity;
  }

  public void setMinFillQuantity(AmpQuantity minFillQuantity) {
    this.minFillQuantity = minFillQuantity;
  }

  public boolean hasMinFillQuantity() {
    return (minFillQuantity != null);
  }

  public AmpQuantity getQuantity() {
    return quantity;
  }

  public void setQuantity(AmpQuantity quantity) {
    this.quantity = quantity;
  }

  public boolean hasQuantity() {
    return (quantity != null);
  }

  public AmpQuantity getBalance() {
    return balance;
  }

  public void setBalance(AmpQuantity balance) {
    this.balance = balance;
  }

  public boolean hasBalance() {
    return (balance != null);
  }

  public AmpUserId getUserId() {
    return userId;
  }

  public void setUserId(AmpUserId userId) {
    this.userId = userId;
  }

  public void setUserId(byte[] userIdBytes) {
    userId = new AmpUserId(userIdBytes);
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId firmId) {
    this.firmId = firmId;
  }

  public void setFirmId(byte[] firmIdBytes) {
    firmId = new AmpFirmId(firmIdBytes);
  }

  public void decode(
    Asn1BerDecodeBuffer _b, boolean ___explicit, int _len)
    throws Asn1Exception, IOException {

    // Explicit tagging reads the outer SEQUENCE tag here; an implicit caller has already consumed
    // it and supplies the length.
    if (___explicit) {
      _len = matchTag(_b, Asn1Tag.SEQUENCE);
    }

    init ();
    Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
    IntHolder _l = new IntHolder();

    // a length of -9999 marks indefinite-length content, closed by an EOC tag
    if (_c.matchElemTag((short)0x80, (short)0x20, 1, _l, true)) {
      // The value arrives under context tag [1], so it is decoded without its own tag, using the
      // length that matchElemTag stored in _l.
      orderId = new AmpOrderId();
      orderId.decode(_b, false, _l.value);
      // Implicitly decoded constructed content does not consume its closing EOC itself, so it is
      // matched here, as it is for the other constructed optional fields.
      if (_l.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    // The verb keeps its universal ENUMERATED tag and is decoded explicitly; if it is absent,
    // decoding stops with Asn1MissingRequiredException.
    if (_c.matchElemTag((short)0, (short)0, 10, _l, false)) {
      verb = new AmpOrderVerb();
      verb.decode(_b, true, _l.value);
    }
    else {
      throw new Asn1MissingRequiredException(_b);
    }

    if (_c.matchElemTag((short)0x80, (short)0, 2, _l, true)) {
      externalOrderId = new AmpExternalId();
      externalOrderId.decode(_b, false, _l.value);
      // Accepts lengths 0 to 20; for example, a length of 21 raises Asn1ConsVioException naming
      // this getter. The same limit applies to externalOrderId2 below.
      if ((externalOrderId.getLength() < 0)
       || (externalOrderId.getLength() > 20))
        throw new Asn1ConsVioException(
          "externalOrderId.getLength()", externalOrderId.getLength());
    }

    if (_c.matchElemTag((short)0x80, (short)0, 3, _l, true)) {
      externalOrderId2 = new AmpExternalId();
      externalOrderId2.decode(_b, false, _l.value);
      if ((externalOrderId2.getLength() < 0)
       || (externalOrderId2.getLength() > 20))
        throw new Asn1ConsVioException(
          "externalOrderId2.getLength()", externalOrderId2.getLength());
    }

    if (_c.matchElemTag((short)0x80, (short)0x20, 4, _l, true)) {
      expiryTime = new AmpDateTime();
      expiryTime.decode(_b, false, _l.value);
      if (_l.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    // Tag [5] is primitive, so unlike the constructed optional fields no EOC check follows.
    if (_c.matchElemTag((short)0x80, (short)0, 5, _l, true)) {
      duration = new AmpOrderDuration();
      duration.decode(_b, false, _l.value);
    }

    if (_c.matchElemTag((short)0x80, (short)0x20, 6, _l, true)) {
      minFillQuantity = new AmpQuantity();
      minFillQuantity.decode(_b, false, _l.value);
      if (_l.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short)0x80, (short)0x20, 7, _l, true)) {
      quantity = new AmpQuantity();
      quantity.decode(_b, false, _l.value);
      if (_l.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short)0x80, (short)0x20, 8, _l, true)) {
      balance = new AmpQuantity();
      balance.decode(_b, false, _l.value);
      if (_l.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    // The first remaining universal OCTET STRING is taken as userId and the next as firmId; if
    // only one is present, it becomes userId and the missing firmId raises
    // Asn1MissingRequiredException.
    if (_c.matchElemTag((short)0, (short)0, 4, _l, false)) {
      userId = new AmpUserId();
      userId.decode(_b, true, _l.value);
      // Both ids allow lengths 0 to 30; a length of 31 raises Asn1ConsVioException.
      if ((userId.getLength() < 0)
       || (userId.getLength() > 30))
        throw new Asn1ConsVioException(
          "userId.getLength()", userId.getLength());
    }
    else {
      throw new Asn1MissingRequiredException(_b);
    }

    if (_c.matchElemTag((short)0, (short)0, 4, _l, false)) {
      firmId = new AmpFirmId();
      firmId.decode(_b, true, _l.value);
      if ((firmId.getLength() < 0)
       || (firmId.getLength() > 30))
        throw new Asn1ConsVioException(
          "firmId.getLength()", firmId.getLength());
    }
    else {
      throw new Asn1MissingRequiredException(_b);
    }

    // Leftover content whose next tag belongs to this sequence, such as a second [1] after the
    // ids, means a duplicate or out-of-order field and raises Asn1SeqOrderException; unrelated
    // tags pass without being read.
    if (!_c.expired()) {
      Asn1Tag _t = _b.peekTag();
      if (_t.equals((short)0x80, (short)0x20, 1)
       || _t.equals((short)0, (short)0, 10)
       || _t.equals((short)0x80, (short)0, 2)
       || _t.equals((short)0x80, (short)0, 3)
       || _t.equals((short)0x80, (short)0x20, 4)
       || _t.equals((short)0x80, (short)0, 5)
       || _t.equals((short)0x80, (short)0x20, 6)
       || _t.equals((short)0x80, (short)0x20, 7)
       || _t.equals((short)0x80, (short)0x20, 8)
       || _t.equals((short)0, (short)0, 4))
        throw new Asn1SeqOrderException();
    }
    // Only an explicitly tagged sequence reads its own closing EOC; otherwise it is left to the
    // caller, as this class does for its own constructed implicit members.
    if (___explicit && (_len == -9999))
      matchTag(_b, Asn1Tag.EOC);
  }

  /**
   * Fields are written last to first, each tag after its content, because the buffer fills from
   * the end. _bytesEncoded gathers one field so encodeTagAndLength receives that field's content
   * length. For example, if balance's content takes 3 bytes, the [8] header bytes are added to
   * those 3 and the sum joins _totalEncoded before the reset.
   */
  public int encode(Asn1BerEncodeBuffer _b, boolean ___explicit)
    throws Asn1Exception {

    int _bytesEncoded = 0;
    int _totalEncoded = 0;
    // firmId and userId are required and encoded with their own universal tags, so both must be
    // non-null here.
    _bytesEncoded += firmId.encode(_b, true);
    _totalEncoded += _bytesEncoded;
    _bytesEncoded = 0;

    _bytesEncoded += userId.encode(_b, true);
    _totalEncoded += _bytesEncoded;
    _bytesEncoded = 0;

    if (balance != null) {
      // Encoded without its own tag, then wrapped in constructed context tag [8] sized by that
      // content, mirroring the implicit decode.
      _bytesEncoded += balance.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0x20, 8, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (quantity != null) {
      _bytesEncoded += quantity.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0x20, 7, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (minFillQuantity != null) {
      _bytesEncoded += minFillQuantity.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0x20, 6, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (duration != null) {
      _bytesEncoded += duration.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0, 5, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (expiryTime != null) {
      _bytesEncoded += expiryTime.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0x20, 4, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (externalOrderId2 != null) {
      _bytesEncoded += externalOrderId2.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0, 3, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    if (externalOrderId != null) {
      _bytesEncoded += externalOrderId.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0, 2, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
      _bytesEncoded = 0;
    }

    // verb is required and keeps its universal tag; orderId is written after it so that orderId
    // comes first in the output.
    _bytesEncoded += verb.encode(_b, true);
    _totalEncoded += _bytesEncoded;
    _bytesEncoded = 0;

    if (orderId != null) {
      _bytesEncoded += orderId.encode(_b, false);
      _bytesEncoded += _b.encodeTagAndLength(
        (short)0x80, (short)0x20, 1, _bytesEncoded);
      _totalEncoded += _bytesEncoded;
    }

    // The SEQUENCE header covers every field written above; without explicit tagging the caller
    // adds the outer tag and the result is the content length alone.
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
    // Only non-null fields are printed, each one level deeper, so absent optional fields leave no
    // line.
    indent(_ps, _indent);
    _ps.println(_name + " {");
    if (orderId != null)
      orderId.print(_ps, "orderId", _indent + 1);
    if (verb != null)
      verb.print(_ps, "verb", _indent + 1);
    if (externalOrderId != null)
      externalOrderId.print(_ps, "externalOrderId", _indent + 1);
    if (externalOrderId2 != null)
      externalOrderId2.print(_ps, "externalOrderId2", _indent + 1);
    if (expiryTime != null)
      expiryTime.print(_ps, "expiryTime", _indent + 1);
    if (duration != null)
      duration.print(_ps, "duration", _indent + 1);
    if (minFillQuantity != null)
      minFillQuantity.print(_ps, "minFillQuantity", _indent + 1);
    if (quantity != null)
      quantity.print(_ps, "quantity", _indent + 1);
    if (balance != null)
      balance.print(_ps, "balance", _indent + 1);
    if (userId != null)
      userId.print(_ps, "userId", _indent + 1);
    if (firmId != null)
      firmId.print(_ps, "firmId", _indent + 1);
    indent(_ps, _indent);
    _ps.println("}");
  }

}
