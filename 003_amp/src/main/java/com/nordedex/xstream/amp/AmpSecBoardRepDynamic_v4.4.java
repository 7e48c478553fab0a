package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Holds one board's dynamic security data, decoded from a BER SEQUENCE whose members are all
 * optional and context-tagged. Members must appear in ascending tag order. Form 32 marks a
 * constructed element that may use an open-ended length, and form 0 a primitive one.
 */
public class AmpSecBoardRepDynamic_v4 extends com.solnero.asn1j.runtime.Asn1Type {
  /**
   * Every member is optional. decode assigns one only when its context tag (class 128) appears in
   * the input, so any of them may stay unassigned for a given message.
   */
  protected AmpSecurityRemarks secRemarks;
  protected AmpQuoteBasesLong quoteBases;
  /**
   * secBoardState and inheritedState share AmpTradingStateId and its 0 to 1 length limit, but are
   * read from different tags (3 and 12).
   */
  protected AmpTradingStateId secBoardState;
  protected AmpOrderMethods orderMethods;
  protected AmpSessionName sessionName;
  protected AmpBoolean hasNews;
  protected AmpTradingStateId inheritedState;
  protected AmpMMQuotationStatus mmQuotationStatus;
  /**
   * bidPrice, bidYield and bidDepth come from constructed tags 15, 18 and 19, while numBids comes
   * from primitive tag 23.
   */
  protected AmpPrice bidPrice;
  protected AmpYield bidYield;
  protected AmpQuantity bidDepth;
  protected AmpInteger numBids;
  protected AmpPrice offerPrice;
  protected AmpYield offerYield;
  protected AmpQuantity offerDepth;
  protected AmpInteger numOffers;
  /**
   * The bid order member tags (33 to 39) are all lower than the offer order ones (40 to 46). On
   * the wire, all bid fields must therefore come first.
   */
  protected AmpOrderId bidOrderId;
  protected AmpQuantity bidOrderBalance;
  protected AmpUserId bidUserId;
  protected AmpUserId bidOperatorId;
  protected AmpFirmId bidFirmId;
  protected AmpTextStr bidSpecialOrderType;
  protected AmpTrdAccId bidTrdAccId;
  protected AmpOrderId offerOrderId;
  protected AmpQuantity offerOrderBalance;
  protected AmpUserId offerUserId;
  protected AmpUserId offerOperatorId;
  protected AmpFirmId offerFirmId;
  protected AmpTextStr offerSpecialOrderType;
  protected AmpTrdAccId offerTrdAccId;
  /**
   * nbboBidMkt and nbboOfferMkt are the only away-market members, each limited to 30 in length.
   */
  protected AmpAwayMarket_v1 nbboBidMkt;
  protected AmpQuantity nbboBidDepth;
  protected AmpPrice nbboBidPrice;
  protected AmpAwayMarket_v1 nbboOfferMkt;
  protected AmpQuantity nbboOfferDepth;
  protected AmpPrice nbboOfferPrice;
  protected AmpPrice nbboMidPrice;
  protected AmpYield nbboBidYield;
  protected AmpYield nbboOfferYield;
  protected AmpPrice cbRefPrice;
  protected AmpYield cbRefYield;
  protected AmpPrice refPrice;
  protected AmpYield refYield;
  protected AmpPrice openPrice;
  protected AmpYield openYield;
  protected AmpPrice highPrice;
  protected AmpYield highYield;
  protected AmpPrice lowPrice;
  protected AmpYield lowYield;
  protected AmpPrice waPrice;
  protected AmpYield waYield;
  protected AmpPrice closePrice;
  protected AmpYield closeYield;
  protected AmpPrice settlementPrice;
  protected AmpSettlementPriceType settlementPriceType;
  protected AmpPrice indicativePrice;
  protected AmpLargeQty indicativeVolume;
  protected AmpPrice lastPrice;
  protected AmpYield lastYield;
  protected AmpDateTime lastTime;
  protected AmpQuantity lastQuantity;
  protected AmpPrice changePrice;
  protected AmpYield changeYield;
  protected AmpPrice changeLTP;
  protected AmpYield changeLTY;
  protected AmpInteger numTrades;
  protected AmpLargeQty volumeToday;
  protected AmpLargePrice valueToday;
  protected AmpLargeQty openInterest;
  protected AmpInteger changeOpenInterest;
  protected AmpPrice offMktLastPrice;
  protected AmpQuantity offMktLastQuantity;
  protected AmpLargeQty offMktVolumeToday;
  protected AmpLargePrice offMktValueToday;
  protected AmpLargePrice settlementValueToday;
  protected AmpDate prevDate;
  protected AmpPrice prevPrice;
  protected AmpYield prevYield;
  protected AmpDate tradeDate;
  protected AmpPrice underlyingPrice;
  /**
   * secBoardChangedFields is read from tag 103 with form 0.
   */
  protected AmpSecBoardChangedFields_v2 secBoardChangedFields;
  protected AmpTextStr bidAutoOrManual;
  protected AmpTextStr offerAutoOrManual;
  protected AmpAnalyticalFactor_v1 hedgeFactor;
  protected AmpAnalyticalFactor_v1 paylequivcollat;
  protected AmpAnalyticalFactor_v1 reclequivcollat;
  protected AmpAnalyticalFactor_v1 paylequivnoncollat;
  protected AmpAnalyticalFactor_v1 reclequivnoncollat;
  protected AmpPrice autoBidPrice;
  protected AmpPrice autoOfferPrice;
  protected AmpBoolean bidIsShared;
  protected AmpBoolean offerIsShared;
  protected AmpPrice manualBidPrice;
  protected AmpPrice manualOfferPrice;
  protected AmpPrice mktPrice;
  protected AmpFixedReal defaultScalingFactor;
  /**
   * The nLevelImp members come in two groups of three, bid at tags 130 to 132 and offer at 133 to
   * 135.
   */
  protected AmpPrice nLevelImpBidPrice;
  protected AmpInteger nLevelImpBidChainLength;
  protected AmpTrdAccId nLevelImpBidTrdAccId;
  protected AmpPrice nLevelImpOfferPrice;
  protected AmpInteger nLevelImpOfferChainLength;
  protected AmpTrdAccId nLevelImpOfferTrdAccId;
  protected AmpQuantity minTradeSize;
  protected AmpPrice couponRate;
  protected AmpBoolean bespokenChildren;
  protected AmpUserId creatorId;

//-----------------------------------------------------------------------------
// decode
//-----------------------------------------------------------------------------

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implTag)
    throws Asn1Exception, java.io.IOException
  {
    // With explicit set, the universal SEQUENCE tag precedes the contents, and matchTag reads it
    // and returns the contents length. Otherwise the caller has already read an implicit tag and
    // passes the contents length in implTag. That value may be -9999, which the final step checks
    // only in the explicit case.
    int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implTag;
    // init() is called before any element is read. Members whose tags are absent are never
    // assigned below, so after decode they hold whatever init() left in them.
    init();
    // The context bounds the reading to len bytes, or to the closing EOC when the length is
    // open-ended. That bound is what makes matchElemTag return false at the end of the sequence
    // and ctx.expired() true once everything is used.
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, len);

    IntHolder implLenHolder = new IntHolder();
    // Each member is tried exactly once, in ascending tag order. Tag numbers have gaps (7 to 11,
    // 14, 16, 17, 20 to 22 and more) that belong to no member here. Such tags are not in the
    // out-of-order list at the end either.
    if (ctx.matchElemTag ((short) 128, (short) 0, 1, implLenHolder, true)) {
      secRemarks = new AmpSecurityRemarks ();
      secRemarks.decode (buffer, false, implLenHolder.value);

      // The length limit is checked after decode, so secRemarks already holds the rejected value
      // when Asn1ConsVioException is thrown. Allowed lengths are 0 to 8. A length of 9 throws,
      // with 9 carried in the exception next to the field name.
      if (secRemarks.getLength() < 0 || secRemarks.getLength() > 8)
        throw new Asn1ConsVioException("secRemarks.getLength()", secRemarks.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 2, implLenHolder, true)) {
      quoteBases = new AmpQuoteBasesLong ();
      quoteBases.decode (buffer, false, implLenHolder.value);

      // quoteBases may hold 0 to 40 entries; 41 is rejected after the member has been assigned.
      if (quoteBases.getLength() < 0 || quoteBases.getLength() > 40)
        throw new Asn1ConsVioException("quoteBases.getLength()", quoteBases.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 3, implLenHolder, true)) {
      secBoardState = new AmpTradingStateId ();
      secBoardState.decode (buffer, false, implLenHolder.value);

      // secBoardState accepts length 0 or 1 only; a length of 2 throws. inheritedState below uses
      // the same type and the same limit.
      if (secBoardState.getLength() < 0 || secBoardState.getLength() > 1)
        throw new Asn1ConsVioException("secBoardState.getLength()", secBoardState.getLength());
    }

    // orderMethods has no length check here. Whatever its own decode accepts is kept, and the same
    // holds for every member below without an explicit limit.
    if (ctx.matchElemTag ((short) 128, (short) 0, 4, implLenHolder, true)) {
      orderMethods = new AmpOrderMethods ();
      orderMethods.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 5, implLenHolder, true)) {
      sessionName = new AmpSessionName ();
      sessionName.decode (buffer, false, implLenHolder.value);

      // sessionName is limited to 0 to 30; 31 throws.
      if (sessionName.getLength() < 0 || sessionName.getLength() > 30)
        throw new Asn1ConsVioException("sessionName.getLength()", sessionName.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 6, implLenHolder, true)) {
      hasNews = new AmpBoolean ();
      hasNews.decode (buffer, false, implLenHolder.value);
    }

    // The tag number jumps from 6 to 12, so an input tag from 7 to 11 matches no member. It is
    // also absent from the out-of-order list.
    if (ctx.matchElemTag ((short) 128, (short) 0, 12, implLenHolder, true)) {
      inheritedState = new AmpTradingStateId ();
      inheritedState.decode (buffer, false, implLenHolder.value);

      if (inheritedState.getLength() < 0 || inheritedState.getLength() > 1)
        throw new Asn1ConsVioException("inheritedState.getLength()", inheritedState.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 13, implLenHolder, true)) {
      mmQuotationStatus = new AmpMMQuotationStatus ();
      mmQuotationStatus.decode (buffer, false, implLenHolder.value);
    }

    // The bid side of the book uses tags 15, 18, 19 and 23, and the offer side uses 24, 27, 28 and
    // 32. Price, yield and depth are constructed; the counts are primitive.
    if (ctx.matchElemTag ((short) 128, (short) 32, 15, implLenHolder, true)) {
      bidPrice = new AmpPrice ();
      bidPrice.decode (buffer, false, implLenHolder.value);
      // Every element reuses the same implLenHolder, so this test must stay right after this
      // member's decode and before the next matchElemTag overwrites the value. A length of -9999
      // means the element was opened without a definite length. Its end-of-contents tag is read
      // here, not by the member's decode. If it were left in the buffer, every later matchElemTag
      // would see EOC instead of the next member.
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // Same end-of-contents handling as bidPrice. Only constructed (form 32) tags get it, because
    // BER allows an open-ended length only for constructed encodings. The primitive (form 0)
    // members never check for -9999.
    if (ctx.matchElemTag ((short) 128, (short) 32, 18, implLenHolder, true)) {
      bidYield = new AmpYield ();
      bidYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 19, implLenHolder, true)) {
      bidDepth = new AmpQuantity ();
      bidDepth.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // numBids is primitive, so it never carries an open-ended length and needs no EOC step. The
    // same applies to numOffers, numTrades, changeOpenInterest and the chain lengths.
    if (ctx.matchElemTag ((short) 128, (short) 0, 23, implLenHolder, true)) {
      numBids = new AmpInteger ();
      numBids.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 24, implLenHolder, true)) {
      offerPrice = new AmpPrice ();
      offerPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 27, implLenHolder, true)) {
      offerYield = new AmpYield ();
      offerYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 28, implLenHolder, true)) {
      offerDepth = new AmpQuantity ();
      offerDepth.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 32, implLenHolder, true)) {
      numOffers = new AmpInteger ();
      numOffers.decode (buffer, false, implLenHolder.value);
    }

    // The bid order details use tags 33 to 39 and the offer order details use 40 to 46. Order id
    // and balance are constructed; user, operator, firm, special type and account are primitive.
    if (ctx.matchElemTag ((short) 128, (short) 32, 33, implLenHolder, true)) {
      bidOrderId = new AmpOrderId ();
      bidOrderId.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 34, implLenHolder, true)) {
      bidOrderBalance = new AmpQuantity ();
      bidOrderBalance.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 35, implLenHolder, true)) {
      bidUserId = new AmpUserId ();
      bidUserId.decode (buffer, false, implLenHolder.value);

      // User, operator and firm ids on both sides share the 0 to 30 limit. The same check guards
      // bidOperatorId, bidFirmId, offerUserId, offerOperatorId, offerFirmId and creatorId.
      if (bidUserId.getLength() < 0 || bidUserId.getLength() > 30)
        throw new Asn1ConsVioException("bidUserId.getLength()", bidUserId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 36, implLenHolder, true)) {
      bidOperatorId = new AmpUserId ();
      bidOperatorId.decode (buffer, false, implLenHolder.value);

      if (bidOperatorId.getLength() < 0 || bidOperatorId.getLength() > 30)
        throw new Asn1ConsVioException("bidOperatorId.getLength()", bidOperatorId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 37, implLenHolder, true)) {
      bidFirmId = new AmpFirmId ();
      bidFirmId.decode (buffer, false, implLenHolder.value);

      if (bidFirmId.getLength() < 0 || bidFirmId.getLength() > 30)
        throw new Asn1ConsVioException("bidFirmId.getLength()", bidFirmId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 38, implLenHolder, true)) {
      bidSpecialOrderType = new AmpTextStr ();
      bidSpecialOrderType.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 39, implLenHolder, true)) {
      bidTrdAccId = new AmpTrdAccId ();
      bidTrdAccId.decode (buffer, false, implLenHolder.value);

      // Trading account ids are limited to 0 to 12. The same limit applies to offerTrdAccId and to
      // both nLevelImp account ids; a length of 13 throws.
      if (bidTrdAccId.getLength() < 0 || bidTrdAccId.getLength() > 12)
        throw new Asn1ConsVioException("bidTrdAccId.getLength()", bidTrdAccId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 40, implLenHolder, true)) {
      offerOrderId = new AmpOrderId ();
      offerOrderId.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 41, implLenHolder, true)) {
      offerOrderBalance = new AmpQuantity ();
      offerOrderBalance.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 42, implLenHolder, true)) {
      offerUserId = new AmpUserId ();
      offerUserId.decode (buffer, false, implLenHolder.value);

      if (offerUserId.getLength() < 0 || offerUserId.getLength() > 30)
        throw new Asn1ConsVioException("offerUserId.getLength()", offerUserId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 43, implLenHolder, true)) {
      offerOperatorId = new AmpUserId ();
      offerOperatorId.decode (buffer, false, implLenHolder.value);

      if (offerOperatorId.getLength() < 0 || offerOperatorId.getLength() > 30)
        throw new Asn1ConsVioException("offerOperatorId.getLength()", offerOperatorId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 44, implLenHolder, true)) {
      offerFirmId = new AmpFirmId ();
      offerFirmId.decode (buffer, false, implLenHolder.value);

      if (offerFirmId.getLength() < 0 || offerFirmId.getLength() > 30)
        throw new Asn1ConsVioException("offerFirmId.getLength()", offerFirmId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 45, implLenHolder, true)) {
      offerSpecialOrderType = new AmpTextStr ();
      offerSpecialOrderType.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 46, implLenHolder, true)) {
      offerTrdAccId = new AmpTrdAccId ();
      offerTrdAccId.decode (buffer, false, implLenHolder.value);

      if (offerTrdAccId.getLength() < 0 || offerTrdAccId.getLength() > 12)
        throw new Asn1ConsVioException("offerTrdAccId.getLength()", offerTrdAccId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 47, implLenHolder, true)) {
      nbboBidMkt = new AmpAwayMarket_v1 ();
      nbboBidMkt.decode (buffer, false, implLenHolder.value);

      // Away-market members are primitive (form 0) and limited to 0 to 30, unlike the constructed
      // depth and price members around them.
      if (nbboBidMkt.getLength() < 0 || nbboBidMkt.getLength() > 30)
        throw new Asn1ConsVioException("nbboBidMkt.getLength()", nbboBidMkt.getLength());
    }

    // The away-market block runs from tag 47 to 55. The two markets (47, 50) are primitive, and
    // every depth, price and yield is constructed.
    if (ctx.matchElemTag ((short) 128, (short) 32, 48, implLenHolder, true)) {
      nbboBidDepth = new AmpQuantity ();
      nbboBidDepth.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 49, implLenHolder, true)) {
      nbboBidPrice = new AmpPrice ();
      nbboBidPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 50, implLenHolder, true)) {
      nbboOfferMkt = new AmpAwayMarket_v1 ();
      nbboOfferMkt.decode (buffer, false, implLenHolder.value);

      if (nbboOfferMkt.getLength() < 0 || nbboOfferMkt.getLength() > 30)
        throw new Asn1ConsVioException("nbboOfferMkt.getLength()", nbboOfferMkt.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 51, implLenHolder, true)) {
      nbboOfferDepth = new AmpQuantity ();
      nbboOfferDepth.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 52, implLenHolder, true)) {
      nbboOfferPrice = new AmpPrice ();
      nbboOfferPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 53, implLenHolder, true)) {
      nbboMidPrice = new AmpPrice ();
      nbboMidPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 54, implLenHolder, true)) {
      nbboBidYield = new AmpYield ();
      nbboBidYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 55, implLenHolder, true)) {
      nbboOfferYield = new AmpYield ();
      nbboOfferYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 56, implLenHolder, true)) {
      cbRefPrice = new AmpPrice ();
      cbRefPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 57, implLenHolder, true)) {
      cbRefYield = new AmpYield ();
      cbRefYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 58, implLenHolder, true)) {
      refPrice = new AmpPrice ();
      refPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 59, implLenHolder, true)) {
      refYield = new AmpYield ();
      refYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 60, implLenHolder, true)) {
      openPrice = new AmpPrice ();
      openPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 61, implLenHolder, true)) {
      openYield = new AmpYield ();
      openYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 62, implLenHolder, true)) {
      highPrice = new AmpPrice ();
      highPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 63, implLenHolder, true)) {
      highYield = new AmpYield ();
      highYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 64, implLenHolder, true)) {
      lowPrice = new AmpPrice ();
      lowPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 65, implLenHolder, true)) {
      lowYield = new AmpYield ();
      lowYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 66, implLenHolder, true)) {
      waPrice = new AmpPrice ();
      waPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 67, implLenHolder, true)) {
      waYield = new AmpYield ();
      waYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 68, implLenHolder, true)) {
      closePrice = new AmpPrice ();
      closePrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 69, implLenHolder, true)) {
      closeYield = new AmpYield ();
      closeYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 70, implLenHolder, true)) {
      settlementPrice = new AmpPrice ();
      settlementPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // settlementPriceType is primitive and sits between two constructed price members. Its form
    // flag must stay 0 both here and in the out-of-order list.
    if (ctx.matchElemTag ((short) 128, (short) 0, 71, implLenHolder, true)) {
      settlementPriceType = new AmpSettlementPriceType ();
      settlementPriceType.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 72, implLenHolder, true)) {
      indicativePrice = new AmpPrice ();
      indicativePrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 73, implLenHolder, true)) {
      indicativeVolume = new AmpLargeQty ();
      indicativeVolume.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 74, implLenHolder, true)) {
      lastPrice = new AmpPrice ();
      lastPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 75, implLenHolder, true)) {
      lastYield = new AmpYield ();
      lastYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 76, implLenHolder, true)) {
      lastTime = new AmpDateTime ();
      lastTime.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 77, implLenHolder, true)) {
      lastQuantity = new AmpQuantity ();
      lastQuantity.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 78, implLenHolder, true)) {
      changePrice = new AmpPrice ();
      changePrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 79, implLenHolder, true)) {
      changeYield = new AmpYield ();
      changeYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 80, implLenHolder, true)) {
      changeLTP = new AmpPrice ();
      changeLTP.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 81, implLenHolder, true)) {
      changeLTY = new AmpYield ();
      changeLTY.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 84, implLenHolder, true)) {
      numTrades = new AmpInteger ();
      numTrades.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 85, implLenHolder, true)) {
      volumeToday = new AmpLargeQty ();
      volumeToday.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 86, implLenHolder, true)) {
      valueToday = new AmpLargePrice ();
      valueToday.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 87, implLenHolder, true)) {
      openInterest = new AmpLargeQty ();
      openInterest.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 88, implLenHolder, true)) {
      changeOpenInterest = new AmpInteger ();
      changeOpenInterest.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 90, implLenHolder, true)) {
      offMktLastPrice = new AmpPrice ();
      offMktLastPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 92, implLenHolder, true)) {
      offMktLastQuantity = new AmpQuantity ();
      offMktLastQuantity.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 93, implLenHolder, true)) {
      offMktVolumeToday = new AmpLargeQty ();
      offMktVolumeToday.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 94, implLenHolder, true)) {
      offMktValueToday = new AmpLargePrice ();
      offMktValueToday.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 95, implLenHolder, true)) {
      settlementValueToday = new AmpLargePrice ();
      settlementValueToday.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 97, implLenHolder, true)) {
      prevDate = new AmpDate ();
      prevDate.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 98, implLenHolder, true)) {
      prevPrice = new AmpPrice ();
      prevPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 99, implLenHolder, true)) {
      prevYield = new AmpYield ();
      prevYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 101, implLenHolder, true)) {
      tradeDate = new AmpDate ();
      tradeDate.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 102, implLenHolder, true)) {
      underlyingPrice = new AmpPrice ();
      underlyingPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // secBoardChangedFields is read with a primitive tag and has no EOC step, though its type name
    // differs from the primitive scalar members.
    if (ctx.matchElemTag ((short) 128, (short) 0, 103, implLenHolder, true)) {
      secBoardChangedFields = new AmpSecBoardChangedFields_v2 ();
      secBoardChangedFields.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 106, implLenHolder, true)) {
      bidAutoOrManual = new AmpTextStr ();
      bidAutoOrManual.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 107, implLenHolder, true)) {
      offerAutoOrManual = new AmpTextStr ();
      offerAutoOrManual.decode (buffer, false, implLenHolder.value);
    }

    // The five analytical factors use consecutive tags 108 to 112, all constructed, so each may
    // end with its own EOC.
    if (ctx.matchElemTag ((short) 128, (short) 32, 108, implLenHolder, true)) {
      hedgeFactor = new AmpAnalyticalFactor_v1 ();
      hedgeFactor.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 109, implLenHolder, true)) {
      paylequivcollat = new AmpAnalyticalFactor_v1 ();
      paylequivcollat.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 110, implLenHolder, true)) {
      reclequivcollat = new AmpAnalyticalFactor_v1 ();
      reclequivcollat.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 111, implLenHolder, true)) {
      paylequivnoncollat = new AmpAnalyticalFactor_v1 ();
      paylequivnoncollat.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 112, implLenHolder, true)) {
      reclequivnoncollat = new AmpAnalyticalFactor_v1 ();
      reclequivnoncollat.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 120, implLenHolder, true)) {
      autoBidPrice = new AmpPrice ();
      autoBidPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 121, implLenHolder, true)) {
      autoOfferPrice = new AmpPrice ();
      autoOfferPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 122, implLenHolder, true)) {
      bidIsShared = new AmpBoolean ();
      bidIsShared.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 123, implLenHolder, true)) {
      offerIsShared = new AmpBoolean ();
      offerIsShared.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 124, implLenHolder, true)) {
      manualBidPrice = new AmpPrice ();
      manualBidPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 125, implLenHolder, true)) {
      manualOfferPrice = new AmpPrice ();
      manualOfferPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 126, implLenHolder, true)) {
      mktPrice = new AmpPrice ();
      mktPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 127, implLenHolder, true)) {
      defaultScalingFactor = new AmpFixedReal ();
      defaultScalingFactor.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // The implied-level members run from 130 to 135. Prices are constructed, while chain lengths
    // and account ids are primitive, and the account ids carry the 0 to 12 limit.
    if (ctx.matchElemTag ((short) 128, (short) 32, 130, implLenHolder, true)) {
      nLevelImpBidPrice = new AmpPrice ();
      nLevelImpBidPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 131, implLenHolder, true)) {
      nLevelImpBidChainLength = new AmpInteger ();
      nLevelImpBidChainLength.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 132, implLenHolder, true)) {
      nLevelImpBidTrdAccId = new AmpTrdAccId ();
      nLevelImpBidTrdAccId.decode (buffer, false, implLenHolder.value);

      if (nLevelImpBidTrdAccId.getLength() < 0 || nLevelImpBidTrdAccId.getLength() > 12)
        throw new Asn1ConsVioException("nLevelImpBidTrdAccId.getLength()", nLevelImpBidTrdAccId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 133, implLenHolder, true)) {
      nLevelImpOfferPrice = new AmpPrice ();
      nLevelImpOfferPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 134, implLenHolder, true)) {
      nLevelImpOfferChainLength = new AmpInteger ();
      nLevelImpOfferChainLength.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 135, implLenHolder, true)) {
      nLevelImpOfferTrdAccId = new AmpTrdAccId ();
      nLevelImpOfferTrdAccId.decode (buffer, false, implLenHolder.value);

      if (nLevelImpOfferTrdAccId.getLength() < 0 || nLevelImpOfferTrdAccId.getLength() > 12)
        throw new Asn1ConsVioException("nLevelImpOfferTrdAccId.getLength()", nLevelImpOfferTrdAccId.getLength());
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 136, implLenHolder, true)) {
      minTradeSize = new AmpQuantity ();
      minTradeSize.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 137, implLenHolder, true)) {
      couponRate = new AmpPrice ();
      couponRate.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 139, implLenHolder, true)) {
      bespokenChildren = new AmpBoolean ();
      bespokenChildren.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 140, implLenHolder, true)) {
      creatorId = new AmpUserId ();
      creatorId.decode (buffer, false, implLenHolder.value);

      if (creatorId.getLength() < 0 || creatorId.getLength() > 30)
        throw new Asn1ConsVioException("creatorId.getLength()", creatorId.getLength());
    }

    // From tag 141 on, members follow the same pattern. Constructed tags get the EOC step;
    // primitive dates, types and tags do not.
    if (ctx.matchElemTag ((short) 128, (short) 32, 141, implLenHolder, true)) {
      high52WeekPrice = new AmpPrice ();
      high52WeekPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 142, implLenHolder, true)) {
      high52WeekDate = new AmpDate ();
      high52WeekDate.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 143, implLenHolder, true)) {
      low52WeekPrice = new AmpPrice ();
      low52WeekPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 144, implLenHolder, true)) {
      low52WeekDate = new AmpDate ();
      low52WeekDate.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 145, implLenHolder, true)) {
      exchangeMarketSize = new AmpLargePrice ();
      exchangeMarketSize.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 146, implLenHolder, true)) {
      largeInScale = new AmpLargePrice ();
      largeInScale.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 147, implLenHolder, true)) {
      standardMarketSize = new AmpLargePrice ();
      standardMarketSize.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 148, implLenHolder, true)) {
      averageDailyTurnover = new AmpLargePrice ();
      averageDailyTurnover.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 149, implLenHolder, true)) {
      deferredPublLimits = new AmpDeferredPublLimitList ();
      deferredPublLimits.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 150, implLenHolder, true)) {
      midPrice = new AmpPrice ();
      midPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 151, implLenHolder, true)) {
      midYield = new AmpYield ();
      midYield.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 152, implLenHolder, true)) {
      midDepth = new AmpQuantity ();
      midDepth.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 153, implLenHolder, true)) {
      midPriceLow = new AmpPrice ();
      midPriceLow.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 154, implLenHolder, true)) {
      midYieldLow = new AmpYield ();
      midYieldLow.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 155, implLenHolder, true)) {
      midPriceHigh = new AmpPrice ();
      midPriceHigh.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 156, implLenHolder, true)) {
      midYieldHigh = new AmpYield ();
      midYieldHigh.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 157, implLenHolder, true)) {
      refPriceHighLimit = new AmpPrice ();
      refPriceHighLimit.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 158, implLenHolder, true)) {
      refPriceLowLimit = new AmpPrice ();
      refPriceLowLimit.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 159, implLenHolder, true)) {
      settlementPriceDate = new AmpDate ();
      settlementPriceDate.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 160, implLenHolder, true)) {
      prevSettlementPrice = new AmpPrice ();
      prevSettlementPrice.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 161, implLenHolder, true)) {
      prevSettlementPriceType = new AmpSettlementPriceType ();
      prevSettlementPriceType.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 0, 162, implLenHolder, true)) {
      mmRuleTag = new AmpMMRuleTag ();
      mmRuleTag.decode (buffer, false, implLenHolder.value);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 170, implLenHolder, true)) {
      refPriceDateTime = new AmpDateTime ();
      refPriceDateTime.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 171, implLenHolder, true)) {
      volatility = new AmpFixedReal ();
      volatility.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    if (ctx.matchElemTag ((short) 128, (short) 32, 172, implLenHolder, true)) {
      delta = new AmpFixedReal ();
      delta.decode (buffer, false, implLenHolder.value);
      if (implLenHolder.value == -9999)
        matchTag (buffer, Asn1Tag.EOC);
    }

    // a known element left over here is out of sequence order
    if (!ctx.expired()) {
      // peekTag only looks at the next tag. When that tag is not one of ours, nothing is consumed
      // and no exception comes from this method.
      Asn1Tag nextTag = buffer.peekTag();
      // This list must match the matchElemTag calls above exactly, tag number and form flag (0 or
      // 32) alike. Members are tried once each in ascending tag order. If a member tag arrives
      // after a higher one, for example tag 5 and then tag 3, tag 3 is never consumed and stops
      // the reading here. A member added above but left out of this list, or listed with the wrong
      // form, changes which inputs raise Asn1SeqOrderException.
      if (nextTag.equals ((short) 128, (short) 0, 1) ||
          nextTag.equals ((short) 128, (short) 0, 2) ||
          nextTag.equals ((short) 128, (short) 0, 3) ||
          nextTag.equals ((short) 128, (short) 0, 4) ||
          nextTag.equals ((short) 128, (short) 0, 5) ||
          nextTag.equals ((short) 128, (short) 0, 6) ||
          nextTag.equals ((short) 128, (short) 0, 12) ||
          nextTag.equals ((short) 128, (short) 0, 13) ||
          nextTag.equals ((short) 128, (short) 32, 15) ||
          nextTag.equals ((short) 128, (short) 32, 18) ||
          nextTag.equals ((short) 128, (short) 32, 19) ||
          nextTag.equals ((short) 128, (short) 0, 23) ||
          nextTag.equals ((short) 128, (short) 32, 24) ||
          nextTag.equals ((short) 128, (short) 32, 27) ||
          nextTag.equals ((short) 128, (short) 32, 28) ||
          nextTag.equals ((short) 128, (short) 0, 32) ||
          nextTag.equals ((short) 128, (short) 32, 33) ||
          nextTag.equals ((short) 128, (short) 32, 34) ||
          nextTag.equals ((short) 128, (short) 0, 35) ||
          nextTag.equals ((short) 128, (short) 0, 36) ||
          nextTag.equals ((short) 128, (short) 0, 37) ||
          nextTag.equals ((short) 128, (short) 0, 38) ||
          nextTag.equals ((short) 128, (short) 0, 39) ||
          nextTag.equals ((short) 128, (short) 32, 40) ||
          nextTag.equals ((short) 128, (short) 32, 41) ||
          nextTag.equals ((short) 128, (short) 0, 42) ||
          nextTag.equals ((short) 128, (short) 0, 43) ||
          nextTag.equals ((short) 128, (short) 0, 44) ||
          nextTag.equals ((short) 128, (short) 0, 45) ||
          nextTag.equals ((short) 128, (short) 0, 46) ||
          nextTag.equals ((short) 128, (short) 0, 47) ||
          nextTag.equals ((short) 128, (short) 32, 48) ||
          nextTag.equals ((short) 128, (short) 32, 49) ||
          nextTag.equals ((short) 128, (short) 0, 50) ||
          nextTag.equals ((short) 128, (short) 32, 51) ||
          nextTag.equals ((short) 128, (short) 32, 52) ||
          nextTag.equals ((short) 128, (short) 32, 53) ||
          nextTag.equals ((short) 128, (short) 32, 54) ||
          nextTag.equals ((short) 128, (short) 32, 55) ||
          nextTag.equals ((short) 128, (short) 32, 56) ||
          nextTag.equals ((short) 128, (short) 32, 57) ||
          nextTag.equals ((short) 128, (short) 32, 58) ||
          nextTag.equals ((short) 128, (short) 32, 59) ||
          nextTag.equals ((short) 128, (short) 32, 60) ||
          nextTag.equals ((short) 128, (short) 32, 61) ||
          nextTag.equals ((short) 128, (short) 32, 62) ||
          nextTag.equals ((short) 128, (short) 32, 63) ||
          nextTag.equals ((short) 128, (short) 32, 64) ||
          nextTag.equals ((short) 128, (short) 32, 65) ||
          nextTag.equals ((short) 128, (short) 32, 66) ||
          nextTag.equals ((short) 128, (short) 32, 67) ||
          nextTag.equals ((short) 128, (short) 32, 68) ||
          nextTag.equals ((short) 128, (short) 32, 69) ||
          nextTag.equals ((short) 128, (short) 32, 70) ||
          nextTag.equals ((short) 128, (short) 0, 71) ||
          nextTag.equals ((short) 128, (short) 32, 72) ||
          nextTag.equals ((short) 128, (short) 32, 73) ||
          nextTag.equals ((short) 128, (short) 32, 74) ||
          nextTag.equals ((short) 128, (short) 32, 75) ||
          nextTag.equals ((short) 128, (short) 32, 76) ||
          nextTag.equals ((short) 128, (short) 32, 77) ||
          nextTag.equals ((short) 128, (short) 32, 78) ||
          nextTag.equals ((short) 128, (short) 32, 79) ||
          nextTag.equals ((short) 128, (short) 32, 80) ||
          nextTag.equals ((short) 128, (short) 32, 81) ||
          nextTag.equals ((short) 128, (short) 0, 84) ||
          nextTag.equals ((short) 128, (short) 32, 85) ||
          nextTag.equals ((short) 128, (short) 32, 86) ||
          nextTag.equals ((short) 128, (short) 32, 87) ||
          nextTag.equals ((short) 128, (short) 0, 88) ||
          nextTag.equals ((short) 128, (short) 32, 90) ||
          nextTag.equals ((short) 128, (short) 32, 92) ||
          nextTag.equals ((short) 128, (short) 32, 93) ||
          nextTag.equals ((short) 128, (short) 32, 94) ||
          nextTag.equals ((short) 128, (short) 32, 95) ||
          nextTag.equals ((short) 128, (short) 0, 97) ||
          nextTag.equals ((short) 128, (short) 32, 98) ||
          nextTag.equals ((short) 128, (short) 32, 99) ||
          nextTag.equals ((short) 128, (short) 0, 101) ||
          nextTag.equals ((short) 128, (short) 32, 102) ||
          nextTag.equals ((short) 128, (short) 0, 103) ||
          nextTag.equals ((short) 128, (short) 0, 106) ||
          nextTag.equals ((short) 128, (short) 0, 107) ||
          nextTag.equals ((short) 128, (short) 32, 108) ||
          nextTag.equals ((short) 128, (short) 32, 109) ||
          nextTag.equals ((short) 128, (short) 32, 110) ||
          nextTag.equals ((short) 128, (short) 32, 111) ||
          nextTag.equals ((short) 128, (short) 32, 112) ||
          nextTag.equals ((short) 128, (short) 32, 120) ||
          nextTag.equals ((short) 128, (short) 32, 121) ||
          nextTag.equals ((short) 128, (short) 0, 122) ||
          nextTag.equals ((short) 128, (short) 0, 123) ||
          nextTag.equals ((short) 128, (short) 32, 124) ||
          nextTag.equals ((short) 128, (short) 32, 125) ||
          nextTag.equals ((short) 128, (short) 32, 126) ||
          nextTag.equals ((short) 128, (short) 32, 127) ||
          nextTag.equals ((short) 128, (short) 32, 130) ||
          nextTag.equals ((short) 128, (short) 0, 131) ||
          nextTag.equals ((short) 128, (short) 0, 132) ||
          nextTag.equals ((short) 128, (short) 32, 133) ||
          nextTag.equals ((short) 128, (short) 0, 134) ||
          nextTag.equals ((short) 128, (short) 0, 135) ||
          nextTag.equals ((short) 128, (short) 32, 136) ||
          nextTag.equals ((short) 128, (short) 32, 137) ||
          nextTag.equals ((short) 128, (short) 0, 139) ||
          nextTag.equals ((short) 128, (short) 0, 140) ||
          nextTag.equals ((short) 128, (short) 32, 141) ||
          nextTag.equals ((short) 128, (short) 0, 142) ||
          nextTag.equals ((short) 128, (short) 32, 143) ||
          nextTag.equals ((short) 128, (short) 0, 144) ||
          nextTag.equals ((short) 128, (short) 32, 145) ||
          nextTag.equals ((short) 128, (short) 32, 146) ||
          nextTag.equals ((short) 128, (short) 32, 147) ||
          nextTag.equals ((short) 128, (short) 32, 148) ||
          nextTag.equals ((short) 128, (short) 32, 149) ||
          nextTag.equals ((short) 128, (short) 32, 150) ||
          nextTag.equals ((short) 128, (short) 32, 151) ||
          nextTag.equals ((short) 128, (short) 32, 152) ||
          nextTag.equals ((short) 128, (short) 32, 153) ||
          nextTag.equals ((short) 128, (short) 32, 154) ||
          nextTag.equals ((short) 128, (short) 32, 155) ||
          nextTag.equals ((short) 128, (short) 32, 156) ||
          nextTag.equals ((short) 128, (short) 32, 157) ||
          nextTag.equals ((short) 128, (short) 32, 158) ||
          nextTag.equals ((short) 128, (short) 0, 159) ||
          nextTag.equals ((short) 128, (short) 32, 160) ||
          nextTag.equals ((short) 128, (short) 0, 161) ||
          nextTag.equals ((short) 128, (short) 0, 162) ||
          nextTag.equals ((short) 128, (short) 32, 170) ||
          nextTag.equals ((short) 128, (short) 32, 171) ||
          nextTag.equals ((short) 128, (short) 32, 172))
        throw new Asn1SeqOrderException();
    }

    // The closing end-of-contents of an open-ended SEQUENCE is consumed only when this method read
    // the SEQUENCE tag itself (explicit). With an implicit tag, the caller that read the tag also
    // owns that EOC.
    if ((explicit) && (len == -9999))
      matchTag (buffer, Asn1Tag.EOC);
  }

}
