/*
 * Converts an order-withdraw record to and from BER as an ASN.1 SEQUENCE of seventeen optional
 * elements. Each element sits under a context-specific tag from [1] to [18], and [3] is not used.
 * A null field means the element is absent: encode skips it, print leaves it out, and decode keeps
 * it null when its tag does not appear. decode first clears the object with init, then fills
 * fields in ascending tag order. It rejects known tags that arrive out of order or twice, and
 * string elements longer than their limits. encode writes the fields from last to first, and print
 * walks them from first to last under a nested heading.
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

/**
 * Order withdraw data.
 * <p/>
 * All fields are optional in the encoding.
 */

@SuppressWarnings("serial")
public class AmpOrderWithdraw_v1 extends Asn1Type {

  /**
   * Each field holds one element of the sequence, or null when it is absent. No member is
   * required, so an object with every field null encodes as an empty sequence.
   */
  protected AmpOrderVerb buySell;
  /**
   * orderId, price, yield and orderDate carry the constructed form flag (32) in their tags, so
   * their content is itself tagged data. Every other field uses primitive form (0).
   */
  protected AmpOrderId orderId;
  protected AmpCompareOp popCode;
  protected AmpPrice price;
  protected AmpYield yield;
  protected AmpTrdAccId trdAccId;
  protected AmpBoardId boardId;
  protected AmpInstrId instrId;
  protected AmpSecurityIdType secCodeType;
  protected AmpSecurityCode secCode;
  protected AmpDateTime orderDate;
  protected AmpUserId traderId;
  protected AmpFirmId firmId;
  protected AmpBoolean marketMaker;
  protected AmpBlobData coiBlobData;
  protected AmpWithdrawReason reason;
  protected AmpExternalId externalOrderId;

  /**
   * Default constructor
   */
  public AmpOrderWithdraw_v1() {
  }

  /**
   * Stores the given wrappers unchanged; any argument may be null to leave that element out of the
   * encoding.
   */
  public AmpOrderWithdraw_v1(
      AmpOrderVerb buySell,
      AmpOrderId orderId,
      AmpCompareOp popCode,
      AmpPrice price,
      AmpYield yield,
      AmpTrdAccId trdAccId,
      AmpBoardId boardId,
      AmpInstrId instrId,
      AmpSecurityIdType secCodeType,
      AmpSecurityCode secCode,
      AmpDateTime orderDate,
      AmpUserId traderId,
      AmpFirmId firmId,
      AmpBoolean marketMaker,
      AmpBlobData coiBlobData,
      AmpWithdrawReason reason,
      AmpExternalId externalOrderId
  ) {
    this.buySell = buySell;
    this.orderId = orderId;
    this.popCode = popCode;
    this.price = price;
    this.yield = yield;
    this.trdAccId = trdAccId;
    this.boardId = boardId;
    this.instrId = instrId;
    this.secCodeType = secCodeType;
    this.secCode = secCode;
    this.orderDate = orderDate;
    this.traderId = traderId;
    this.firmId = firmId;
    this.marketMaker = marketMaker;
    this.coiBlobData = coiBlobData;
    this.reason = reason;
    this.externalOrderId = externalOrderId;
  }

  /**
   * Wraps each raw value in its element type. Only orderId, price, yield and orderDate are taken
   * as objects, so only those four can stay null. Every other field is a newly built wrapper and
   * is therefore always encoded.
   */
  public AmpOrderWithdraw_v1(
      int buySellValue,
      AmpOrderId orderId,
      int popCodeValue,
      AmpPrice price,
      AmpYield yield,
      byte[] trdAccIdBytes,
      byte[] boardIdBytes,
      byte[] instrIdBytes,
      byte[] secCodeTypeBytes,
      byte[] secCodeBytes,
      AmpDateTime orderDate,
      byte[] traderIdBytes,
      byte[] firmIdBytes,
      boolean marketMakerValue,
      byte[] coiBlobDataBytes,
      byte[] reasonBytes,
      byte[] externalOrderIdBytes
  ) {
    // buySell and popCode are built from ints and marketMaker from a boolean; which values are
    // accepted is left to those element types and is not checked here.
    this.buySell = new AmpOrderVerb(buySellValue);
    this.orderId = orderId;
    this.popCode = new AmpCompareOp(popCodeValue);
    this.price = price;
    this.yield = yield;
    this.trdAccId = new AmpTrdAccId(trdAccIdBytes);
    this.boardId = new AmpBoardId(boardIdBytes);
    this.instrId = new AmpInstrId(instrIdBytes);
    this.secCodeType = new AmpSecurityIdType(secCodeTypeBytes);
    this.secCode = new AmpSecurityCode(secCodeBytes);
    this.orderDate = orderDate;
    this.traderId = new AmpUserId(traderIdBytes);
    this.firmId = new AmpFirmId(firmIdBytes);
    this.marketMaker = new AmpBoolean(marketMakerValue);
    this.coiBlobData = new AmpBlobData(coiBlobDataBytes);
    this.reason = new AmpWithdrawReason(reasonBytes);
    this.externalOrderId = new AmpExternalId(externalOrderIdBytes);
  }


  /**
   * Sets every field to null, so every element is absent. decode calls this first so that an
   * instance reused for a second message keeps nothing from the first.
   */
  public void init() {
    buySell = null;
    orderId = null;
    popCode = null;
    price = null;
    yield = null;
    trdAccId = null;
    boardId = null;
    instrId = null;
    secCodeType = null;
    secCode = null;
    orderDate = null;
    traderId = null;
    firmId = null;
    marketMaker = null;
    coiBlobData = null;
    reason = null;
    externalOrderId = null;
  }

  /**
   * Returns the held wrapper itself, or null when buySell is absent.
   */
  public AmpOrderVerb getBuySell() {
    return buySell;
  }

  public void setBuySell(AmpOrderVerb v) {
    this.buySell = v;
  }

  /**
   * The int overload wraps the value in a new AmpOrderVerb; to drop the element, pass null to the
   * typed setter instead.
   */
  public void setBuySell(int v) {
    this.buySell = new AmpOrderVerb(v);
  }

  /**
   * Each has method tests only for a non-null field, which is the same test encode and print use
   * to decide whether an element is included.
   */
  public boolean hasBuySell() {
    return  this.buySell!=null;
  }

  public AmpOrderId getOrderId() {
    return orderId;
  }

  /**
   * orderId, price, yield and orderDate have no raw-value overload; they can only be set as whole
   * objects.
   */
  public void setOrderId(AmpOrderId v) {
    this.orderId = v;
  }

  public boolean hasOrderId() {
    return  this.orderId!=null;
  }

  public AmpCompareOp getPopCode() {
    return popCode;
  }

  public void setPopCode(AmpCompareOp v) {
    this.popCode = v;
  }

  public void setPopCode(int v) {
    this.popCode = new AmpCompareOp(v);
  }

  public boolean hasPopCode() {
    return  this.popCode!=null;
  }

  public AmpPrice getPrice() {
    return price;
  }

  public void setPrice(AmpPrice v) {
    this.price = v;
  }

  public boolean hasPrice() {
    return  this.price!=null;
  }

  public AmpYield getYield() {
    return yield;
  }

  public void setYield(AmpYield v) {
    this.yield = v;
  }

  public boolean hasYield() {
    return  this.yield!=null;
  }

  public AmpTrdAccId getTrdAccId() {
    return trdAccId;
  }

  public void setTrdAccId(AmpTrdAccId v) {
    this.trdAccId = v;
  }

  /**
   * A byte array setter always leaves the field non-null, so hasTrdAccId becomes true even for an
   * empty array. Length limits are enforced only by decode, not here or in encode.
   */
  public void setTrdAccId(byte[] v) {
    this.trdAccId = new AmpTrdAccId(v);
  }

  public boolean hasTrdAccId() {
    return  this.trdAccId!=null;
  }

  public AmpBoardId getBoardId() {
    return boardId;
  }

  public void setBoardId(AmpBoardId v) {
    this.boardId = v;
  }

  public void setBoardId(byte[] v) {
    this.boardId = new AmpBoardId(v);
  }

  public boolean hasBoardId() {
    return  this.boardId!=null;
  }

  public AmpInstrId getInstrId() {
    return instrId;
  }

  public void setInstrId(AmpInstrId v) {
    this.instrId = v;
  }

  public void setInstrId(byte[] v) {
    this.instrId = new AmpInstrId(v);
  }

  public boolean hasInstrId() {
    return  this.instrId!=null;
  }

  public AmpSecurityIdType getSecCodeType() {
    return secCodeType;
  }

  public void setSecCodeType(AmpSecurityIdType v) {
    this.secCodeType = v;
  }

  public void setSecCodeType(byte[] v) {
    this.secCodeType = new AmpSecurityIdType(v);
  }

  public boolean hasSecCodeType() {
    return  this.secCodeType!=null;
  }

  public AmpSecurityCode getSecCode() {
    return secCode;
  }

  public void setSecCode(AmpSecurityCode v) {
    this.secCode = v;
  }

  public void setSecCode(byte[] v) {
    this.secCode = new AmpSecurityCode(v);
  }

  public boolean hasSecCode() {
    return  this.secCode!=null;
  }

  public AmpDateTime getOrderDate() {
    return orderDate;
  }

  public void setOrderDate(AmpDateTime v) {
    this.orderDate = v;
  }

  public boolean hasOrderDate() {
    return  this.orderDate!=null;
  }

  public AmpUserId getTraderId() {
    return traderId;
  }

  public void setTraderId(AmpUserId v) {
    this.traderId = v;
  }

  public void setTraderId(byte[] v) {
    this.traderId = new AmpUserId(v);
  }

  public boolean hasTraderId() {
    return  this.traderId!=null;
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId v) {
    this.firmId = v;
  }

  public void setFirmId(byte[] v) {
    this.firmId = new AmpFirmId(v);
  }

  public boolean hasFirmId() {
    return  this.firmId!=null;
  }

  public AmpBoolean getMarketMaker() {
    return marketMaker;
  }

  public void setMarketMaker(AmpBoolean v) {
    this.marketMaker = v;
  }

  public void setMarketMaker(boolean v) {
    this.marketMaker = new AmpBoolean(v);
  }

  public boolean hasMarketMaker() {
    return  this.marketMaker!=null;
  }

  public AmpBlobData getCoiBlobData() {
    return coiBlobData;
  }

  public void setCoiBlobData(AmpBlobData v) {
    this.coiBlobData = v;
  }

  public void setCoiBlobData(byte[] v) {
    this.coiBlobData = new AmpBlobData(v);
  }

  public boolean hasCoiBlobData() {
    return  this.coiBlobData!=null;
  }

  public AmpWithdrawReason getReason() {
    return reason;
  }

  public void setReason(AmpWithdrawReason v) {
    this.reason = v;
  }

  public void setReason(byte[] v) {
    this.reason = new AmpWithdrawReason(v);
  }

  public boolean hasReason() {
    return  this.reason!=null;
  }

  public AmpExternalId getExternalOrderId() {
    return externalOrderId;
  }

  public void setExternalOrderId(AmpExternalId v) {
    this.externalOrderId = v;
  }

  public void setExternalOrderId(byte[] v) {
    this.externalOrderId = new AmpExternalId(v);
  }

  public boolean hasExternalOrderId() {
    return  this.externalOrderId!=null;
  }

  /**
   * Decode the ASN.1 value from the stream
   * @param buf The decode buffer to read data from
   * @param explicit true if the value is pre-tagged with the correct tag, false otherwise
   * @param implicitLength Implicit length of component, if using implicit tagging and determinate
   *                       length encoding, otherwise this argument is ignored.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException
  {
    // Holds the byte count of the sequence content, or INDEFINITE_LENGTH when the outer encoding
    // uses the indefinite form.
    int len;
    Asn1Tag tag;

    // When explicit is set, the SEQUENCE tag is read here and its length is returned. Otherwise
    // the caller has already read an implicit tag and passes its length in.
    if (explicit) len = matchTag (buf, Asn1Tag.SEQUENCE);
    else len = implicitLength;
    // Clears earlier values before any element is read, so a field whose tag never appears stays
    // null.
    init();

    // This decoding is complicated a bit by the fact that
    // some fields are optional. At each step, we peek
    // at the next tag in the stream. If it is the appropriate
    // next tag, then we decode its data.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buf, len);
    // Receives the length of each element that matchElemTag matches, and is reused for every field
    // in turn.
    IntHolder l = new IntHolder();

    // Decode buySell
    if (context.matchElemTag ((short) 128,
                               (short) 0, 1, l, true)) {
      // buySell is primitive [1]. Primitive BER elements always have a definite length, so no
      // end-of-contents check follows here, unlike the constructed fields.
      buySell = new AmpOrderVerb();
      buySell.decode (buf, false, l.value);
    }
    // Decode orderId
    if (context.matchElemTag ((short) 128,
                               (short) 32, 2, l, true)) {
      // Decoded with explicit false because matchElemTag has already read the context tag; the
      // element reads only its content, using the length left in l.
      orderId = new AmpOrderId();
      orderId.decode (buf, false, l.value);
      // A constructed element may use the indefinite length form, with its content closed by an
      // end-of-contents marker. That marker must be consumed here, or the next tag check would see
      // it instead of the following field.
      if (l.value == Asn1Type.INDEFINITE_LENGTH){
        matchTag (buf, Asn1Tag.EOC);
      }
    }
    // Decode popCode
    if (context.matchElemTag ((short) 128,
                               (short) 0, 4, l, true)) {
      // Tag [4] follows [2] directly; there is no element [3] to look for.
      popCode = new AmpCompareOp();
      popCode.decode (buf, false, l.value);
    }
    // Decode price
    if (context.matchElemTag ((short) 128,
                               (short) 32, 5, l, true)) {
      price = new AmpPrice();
      price.decode (buf, false, l.value);
      if (l.value == Asn1Type.INDEFINITE_LENGTH){
        matchTag (buf, Asn1Tag.EOC);
      }
    }
    // Decode yield
    if (context.matchElemTag ((short) 128,
                               (short) 32, 6, l, true)) {
      yield = new AmpYield();
      yield.decode (buf, false, l.value);
      if (l.value == Asn1Type.INDEFINITE_LENGTH){
        matchTag (buf, Asn1Tag.EOC);
      }
    }
    // Decode trdAccId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 7, l, true)) {
      trdAccId = new AmpTrdAccId();
      // The limit is checked only after the value has been read, so an oversize trdAccId is
      // consumed before Asn1ConsVioException is thrown. A length of 12 passes, 13 fails, and the
      // exception carries the actual length.
      trdAccId.decode (buf, false, l.value);
// Check length constraint
      if ((trdAccId.getLength() < 0 || trdAccId.getLength() > 12))
        throw new Asn1ConsVioException
          ("trdAccId.getLength()", trdAccId.getLength());
    }
    // Decode boardId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 8, l, true)) {
      boardId = new AmpBoardId();
      // Limits differ by field: boardId and externalOrderId allow up to 20, trdAccId and instrId
      // 12, secCodeType, traderId and firmId 30, secCode 100 and reason 2.
      boardId.decode (buf, false, l.value);
// Check length constraint
      if ((boardId.getLength() < 0 || boardId.getLength() > 20))
        throw new Asn1ConsVioException
          ("boardId.getLength()", boardId.getLength());
    }
    // Decode instrId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 9, l, true)) {
      instrId = new AmpInstrId();
      instrId.decode (buf, false, l.value);
// Check length constraint
      if ((instrId.getLength() < 0 || instrId.getLength() > 12))
        throw new Asn1ConsVioException
          ("instrId.getLength()", instrId.getLength());
    }
    // Decode secCodeType
    if (context.matchElemTag ((short) 128,
                               (short) 0, 10, l, true)) {
      secCodeType = new AmpSecurityIdType();
      secCodeType.decode (buf, false, l.value);
// Check length constraint
      if ((secCodeType.getLength() < 0 || secCodeType.getLength() > 30))
        throw new Asn1ConsVioException
          ("secCodeType.getLength()", secCodeType.getLength());
    }
    // Decode secCode
    if (context.matchElemTag ((short) 128,
                               (short) 0, 11, l, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode (buf, false, l.value);
// Check length constraint
      if ((secCode.getLength() < 0 || secCode.getLength() > 100))
        throw new Asn1ConsVioException
          ("secCode.getLength()", secCode.getLength());
    }
    // Decode orderDate
    if (context.matchElemTag ((short) 128,
                               (short) 32, 12, l, true)) {
      orderDate = new AmpDateTime();
      orderDate.decode (buf, false, l.value);
      if (l.value == Asn1Type.INDEFINITE_LENGTH){
        matchTag (buf, Asn1Tag.EOC);
      }
    }
    // Decode traderId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 13, l, true)) {
      traderId = new AmpUserId();
      traderId.decode (buf, false, l.value);
// Check length constraint
      if ((traderId.getLength() < 0 || traderId.getLength() > 30))
        throw new Asn1ConsVioException
          ("traderId.getLength()", traderId.getLength());
    }
    // Decode firmId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 14, l, true)) {
      firmId = new AmpFirmId();
      firmId.decode (buf, false, l.value);
// Check length constraint
      if ((firmId.getLength() < 0 || firmId.getLength() > 30))
        throw new Asn1ConsVioException
          ("firmId.getLength()", firmId.getLength());
    }
    // Decode marketMaker
    if (context.matchElemTag ((short) 128,
                               (short) 0, 15, l, true)) {
      marketMaker = new AmpBoolean();
      // marketMaker and coiBlobData get no length check; whatever their element types accept is
      // kept as it is.
      marketMaker.decode (buf, false, l.value);
    }
    // Decode coiBlobData
    if (context.matchElemTag ((short) 128,
                               (short) 0, 16, l, true)) {
      coiBlobData = new AmpBlobData();
      coiBlobData.decode (buf, false, l.value);
    }
    // Decode reason
    if (context.matchElemTag ((short) 128,
                               (short) 0, 17, l, true)) {
      reason = new AmpWithdrawReason();
      // reason allows at most 2, so a reason of length 3 aborts the whole decode. Fields already
      // filled before it stay set on this object when the exception leaves.
      reason.decode (buf, false, l.value);
// Check length constraint
      if ((reason.getLength() < 0 || reason.getLength() > 2))
        throw new Asn1ConsVioException
          ("reason.getLength()", reason.getLength());
    }
    // Decode externalOrderId
    if (context.matchElemTag ((short) 128,
                               (short) 0, 18, l, true)) {
      externalOrderId = new AmpExternalId();
      externalOrderId.decode (buf, false, l.value);
// Check length constraint
      if ((externalOrderId.getLength() < 0 || externalOrderId.getLength() > 20))
        throw new Asn1ConsVioException
          ("externalOrderId.getLength()", externalOrderId.getLength());
    }
    // Fields are matched only in ascending tag order, so an element placed after a higher-numbered
    // one is never matched. Example: content [4] then [1] matches popCode, the later checks miss,
    // and this peek finds [1] and throws Asn1SeqOrderException. A repeated [4] is caught the same
    // way. A tag outside this list is not rejected here.
    if (!context.expired()) {
      tag = buf.peekTag();
      if (tag.equals((short) 128, (short) 0, 1) ||
          tag.equals((short) 128, (short) 32, 2) ||
          tag.equals((short) 128, (short) 0, 4) ||
          tag.equals((short) 128, (short) 32, 5) ||
          tag.equals((short) 128, (short) 32, 6) ||
          tag.equals((short) 128, (short) 0, 7) ||
          tag.equals((short) 128, (short) 0, 8) ||
          tag.equals((short) 128, (short) 0, 9) ||
          tag.equals((short) 128, (short) 0, 10) ||
          tag.equals((short) 128, (short) 0, 11) ||
          tag.equals((short) 128, (short) 32, 12) ||
          tag.equals((short) 128, (short) 0, 13) ||
          tag.equals((short) 128, (short) 0, 14) ||
          tag.equals((short) 128, (short) 0, 15) ||
          tag.equals((short) 128, (short) 0, 16) ||
          tag.equals((short) 128, (short) 0, 17) ||
          tag.equals((short) 128, (short) 0, 18))
          throw new Asn1SeqOrderException() ;
    }

    // The outer end-of-contents marker is read only when this sequence carried its own SEQUENCE
    // tag in indefinite form; with explicit false nothing is read here.
    if (explicit && len == INDEFINITE_LENGTH) {
      matchTag (buf, Asn1Tag.EOC);
    }

  }


  /**
   * Encode the ASN.1 value into the stream
   * @param buf The encode buffer to write data to
   * @param explicit true if the value is to be tagged with the correct tag, false otherwise
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception
  {
    // Accumulates the bytes written for this value, namely each element's content plus its tag and
    // length header, and becomes the return value.
    int len = 0;

    // Each element's content is encoded before its tag and length, and the elements run from [18]
    // back to [1], so the buffer fills from its end toward its start. The finished output reads
    // buySell first, matching the order decode expects; reordering these blocks would produce
    // elements that decode rejects or skips.
    if (externalOrderId != null) {
      int seqlen0 = externalOrderId.encode(buf, false);
      // The header size is added to the content size. Example: if reason's content takes 2 bytes,
      // tag [17] fits in one identifier byte and length 2 in one length byte, so that element adds
      // 2 + 2 = 4 to len.
      len += seqlen0 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 18, seqlen0);

    }
    if (reason != null) {
      int seqlen1 = reason.encode(buf, false);
      len += seqlen1 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 17, seqlen1);

    }
    if (coiBlobData != null) {
      int seqlen2 = coiBlobData.encode(buf, false);
      len += seqlen2 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 16, seqlen2);

    }
    if (marketMaker != null) {
      int seqlen3 = marketMaker.encode(buf, false);
      len += seqlen3 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 15, seqlen3);

    }
    if (firmId != null) {
      int seqlen4 = firmId.encode(buf, false);
      len += seqlen4 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 14, seqlen4);

    }
    if (traderId != null) {
      int seqlen5 = traderId.encode(buf, false);
      len += seqlen5 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 13, seqlen5);

    }
    if (orderDate != null) {
      int seqlen6 = orderDate.encode(buf, false);
      // The form written here must equal the form decode matches for tag [12], which is
      // constructed; the same holds for [2], [5] and [6].
      len += seqlen6 + buf.encodeTagAndLength
        ((short) 128,
         (short) 32, 12, seqlen6);

    }
    if (secCode != null) {
      int seqlen7 = secCode.encode(buf, false);
      len += seqlen7 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 11, seqlen7);

    }
    if (secCodeType != null) {
      int seqlen8 = secCodeType.encode(buf, false);
      len += seqlen8 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 10, seqlen8);

    }
    if (instrId != null) {
      int seqlen9 = instrId.encode(buf, false);
      len += seqlen9 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 9, seqlen9);

    }
    if (boardId != null) {
      int seqlen10 = boardId.encode(buf, false);
      len += seqlen10 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 8, seqlen10);

    }
    if (trdAccId != null) {
      int seqlen11 = trdAccId.encode(buf, false);
      len += seqlen11 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 7, seqlen11);

    }
    if (yield != null) {
      int seqlen12 = yield.encode(buf, false);
      len += seqlen12 + buf.encodeTagAndLength
        ((short) 128,
         (short) 32, 6, seqlen12);

    }
    if (price != null) {
      int seqlen13 = price.encode(buf, false);
      len += seqlen13 + buf.encodeTagAndLength
        ((short) 128,
         (short) 32, 5, seqlen13);

    }
    if (popCode != null) {
      int seqlen14 = popCode.encode(buf, false);
      len += seqlen14 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 4, seqlen14);

    }
    if (orderId != null) {
      int seqlen15 = orderId.encode(buf, false);
      len += seqlen15 + buf.encodeTagAndLength
        ((short) 128,
         (short) 32, 2, seqlen15);

    }
    if (buySell != null) {
      int seqlen16 = buySell.encode(buf, false);
      len += seqlen16 + buf.encodeTagAndLength
        ((short) 128,
         (short) 0, 1, seqlen16);

    }

    // When explicit is set, the SEQUENCE header is written last and so lands in front of all the
    // elements. len then covers header and content: 4 content bytes get a 2-byte header, for a
    // result of 6.
    if (explicit) len += buf.encodeTagAndLength
      (Asn1Tag.SEQUENCE, len);
    // Returns the total bytes written. Each field above is encoded the same way, with explicit
    // false, and its returned count is used as the length under that field's context tag.
    return len;
  }


/**
 * Print the ASN.1 value to the stream
 * @param strm The print stream to write the string representation to
 * @param varName Name of the ASN.1 value
 * @param level Current nesting level for pretty printing
 */
public void print(PrintStream strm,
String varName,
int level)
  {
// Prints varName and an opening brace at the current level. Each present element prints itself one
// level deeper under its field name, and an absent element produces no line.
indent(strm, level);
strm.println(varName + " {");

if (buySell != null) {
  buySell.print(strm, "buySell",
    level + 1);
}
if (orderId != null) {
  orderId.print(strm, "orderId",
    level + 1);
}
if (popCode != null) {
  popCode.print(strm, "popCode",
    level + 1);
}
if (price != null) {
  price.print(strm, "price",
    level + 1);
}
if (yield != null) {
  yield.print(strm, "yield",
    level + 1);
}
if (trdAccId != null) {
  trdAccId.print(strm, "trdAccId",
    level + 1);
}
if (boardId != null) {
  boardId.print(strm, "boardId",
    level + 1);
}
if (instrId != null) {
  instrId.print(strm, "instrId",
    level + 1);
}
if (secCodeType != null) {
  secCodeType.print(strm, "secCodeType",
    level + 1);
}
if (secCode != null) {
  secCode.print(strm, "secCode",
    level + 1);
}
if (orderDate != null) {
  orderDate.print(strm, "orderDate",
    level + 1);
}
if (traderId != null) {
  traderId.print(strm, "traderId",
    level + 1);
}
if (firmId != null) {
  firmId.print(strm, "firmId",
    level + 1);
}
if (marketMaker != null) {
  marketMaker.print(strm, "marketMaker",
    level + 1);
}
if (coiBlobData != null) {
  coiBlobData.print(strm, "coiBlobData",
    level + 1);
}
if (reason != null) {
  reason.print(strm, "reason",
    level + 1);
}
if (externalOrderId != null) {
  externalOrderId.print(strm, "externalOrderId",
    level + 1);
}

    // The closing brace returns to the caller's level so that it lines up with the heading line.
    indent(strm, level);
    strm.println("}");
  }


}
