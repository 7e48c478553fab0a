package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Encodes one record as a BER SEQUENCE in which every element is optional and carries a
 * context-specific tag. Each element's own type is encoded without its tag, and this class then
 * wraps it in the element's tag. The record is encoded this way, not as a SET, so the tag number
 * alone identifies an element and the output order must run from the lowest tag to the highest.
 */
public class AmpSecBoardRepDynamic_v4 extends Asn1Type {

    /**
     * A null field means the element is absent, so nothing is written for it. The fields are
     * declared in ascending tag order, from secRemarks at [1] to creatorId at [140], which is the
     * reverse of the order encode() visits them.
     */
    protected AmpSecurityRemarks secRemarks;
    protected AmpQuoteBasesLong quoteBases;
    protected AmpTradingStateId secBoardState;
    protected AmpOrderMethods orderMethods;
    protected AmpSessionName sessionName;
    protected AmpBoolean hasNews;
    protected AmpTradingStateId inheritedState;
    protected AmpMMQuotationStatus mmQuotationStatus;
    protected AmpPrice bidPrice;
    protected AmpYield bidYield;
    protected AmpQuantity bidDepth;
    protected AmpInteger numBids;
    protected AmpPrice offerPrice;
    protected AmpYield offerYield;
    protected AmpQuantity offerDepth;
    protected AmpInteger numOffers;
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

    /**
     * Returns the number of bytes this call put into reverseBuf, counting every element's tag,
     * length and contents. When lastElement is true, the count also includes the outer SEQUENCE
     * header. When it is false, only the elements are written, so the caller must add its own tag
     * and length around them. Children are always called with false because this method supplies
     * their context tag.
     */
    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean lastElement)
        throws Asn1Exception
    {
        // The buffer fills backwards, so elements are written from the highest tag down.
        int realTotalEncodedLength = 0;
        // Holds the content length of the element just written. The tag and length for that
        // element can only be produced after its contents are in the buffer, because the length
        // value depends on them.
        int enclen;
        // Optional element: when the field is null, both its contents and its tag are left out,
        // and no default value is put in its place.
        if (this.delta != null) {
            // The contents must be written before the tag. In the backwards-filling buffer,
            // whatever is written later ends up earlier in the output, so the tag lands in front
            // of its contents.
            enclen = this.delta.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            // 128 sets the context-specific class and 32 the constructed form, and 0 would mean
            // primitive. Tags above 30 use the high-tag-number form. Tag 172 becomes BF 81 2C,
            // three bytes, because 172 = 1*128 + 44. With a 5-byte delta, the return adds 5 for
            // the contents plus 4 for the tag and length, giving 9.
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 172, enclen);
        }
        if (this.volatility != null) {
            enclen = this.volatility.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 171, enclen);
        }
        if (this.refPriceDateTime != null) {
            enclen = this.refPriceDateTime.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 170, enclen);
        }
        if (this.mmRuleTag != null) {
            enclen = this.mmRuleTag.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            // This element is primitive (form 0), so its tag byte differs from the constructed
            // elements around it. A decoder that matches the whole identifier octet would see a
            // changed form flag as a different element.
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 162, enclen);
        }
        if (this.prevSettlementPriceType != null) {
            enclen = this.prevSettlementPriceType.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 161, enclen);
        }
        if (this.prevSettlementPrice != null) {
            enclen = this.prevSettlementPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 160, enclen);
        }
        if (this.settlementPriceDate != null) {
            enclen = this.settlementPriceDate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 159, enclen);
        }
        if (this.refPriceLowLimit != null) {
            enclen = this.refPriceLowLimit.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 158, enclen);
        }
        if (this.refPriceHighLimit != null) {
            enclen = this.refPriceHighLimit.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 157, enclen);
        }
        if (this.midYieldHigh != null) {
            enclen = this.midYieldHigh.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 156, enclen);
        }
        if (this.midPriceHigh != null) {
            enclen = this.midPriceHigh.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 155, enclen);
        }
        if (this.midYieldLow != null) {
            enclen = this.midYieldLow.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 154, enclen);
        }
        if (this.midPriceLow != null) {
            enclen = this.midPriceLow.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 153, enclen);
        }
        if (this.midDepth != null) {
            enclen = this.midDepth.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 152, enclen);
        }
        if (this.midYield != null) {
            enclen = this.midYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 151, enclen);
        }
        if (this.midPrice != null) {
            enclen = this.midPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 150, enclen);
        }
        if (this.deferredPublLimits != null) {
            enclen = this.deferredPublLimits.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 149, enclen);
        }
        if (this.averageDailyTurnover != null) {
            enclen = this.averageDailyTurnover.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 148, enclen);
        }
        if (this.standardMarketSize != null) {
            enclen = this.standardMarketSize.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 147, enclen);
        }
        if (this.largeInScale != null) {
            enclen = this.largeInScale.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 146, enclen);
        }
        if (this.exchangeMarketSize != null) {
            enclen = this.exchangeMarketSize.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 145, enclen);
        }
        if (this.low52WeekDate != null) {
            enclen = this.low52WeekDate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 144, enclen);
        }
        if (this.low52WeekPrice != null) {
            enclen = this.low52WeekPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 143, enclen);
        }
        if (this.high52WeekDate != null) {
            enclen = this.high52WeekDate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 142, enclen);
        }
        if (this.high52WeekPrice != null) {
            enclen = this.high52WeekPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 141, enclen);
        }
        // Tag 138 has no element in this method. Tag numbers do not have to be contiguous, but
        // every written tag must be smaller than the one written before it, so that the final
        // output stays in ascending tag order.
        if (this.creatorId != null) {
            enclen = this.creatorId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 140, enclen);
        }
        if (this.bespokenChildren != null) {
            enclen = this.bespokenChildren.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 139, enclen);
        }
        if (this.couponRate != null) {
            enclen = this.couponRate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 137, enclen);
        }
        if (this.minTradeSize != null) {
            enclen = this.minTradeSize.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 136, enclen);
        }
        if (this.nLevelImpOfferTrdAccId != null) {
            enclen = this.nLevelImpOfferTrdAccId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 135, enclen);
        }
        if (this.nLevelImpOfferChainLength != null) {
            enclen = this.nLevelImpOfferChainLength.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 134, enclen);
        }
        if (this.nLevelImpOfferPrice != null) {
            enclen = this.nLevelImpOfferPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 133, enclen);
        }
        if (this.nLevelImpBidTrdAccId != null) {
            enclen = this.nLevelImpBidTrdAccId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 132, enclen);
        }
        if (this.nLevelImpBidChainLength != null) {
            enclen = this.nLevelImpBidChainLength.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 131, enclen);
        }
        if (this.nLevelImpBidPrice != null) {
            enclen = this.nLevelImpBidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 130, enclen);
        }
        // Tag 127 is the largest tag that still fits in a two-byte identifier (BF 7F). The next
        // element written, at tag 130, needs three bytes (BF 81 02).
        if (this.defaultScalingFactor != null) {
            enclen = this.defaultScalingFactor.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 127, enclen);
        }
        if (this.mktPrice != null) {
            enclen = this.mktPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 126, enclen);
        }
        if (this.manualOfferPrice != null) {
            enclen = this.manualOfferPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 125, enclen);
        }
        if (this.manualBidPrice != null) {
            enclen = this.manualBidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 124, enclen);
        }
        if (this.offerIsShared != null) {
            enclen = this.offerIsShared.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 123, enclen);
        }
        if (this.bidIsShared != null) {
            enclen = this.bidIsShared.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 122, enclen);
        }
        if (this.autoOfferPrice != null) {
            enclen = this.autoOfferPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 121, enclen);
        }
        if (this.autoBidPrice != null) {
            enclen = this.autoBidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 120, enclen);
        }
        if (this.reclequivnoncollat != null) {
            enclen = this.reclequivnoncollat.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 112, enclen);
        }
        if (this.paylequivnoncollat != null) {
            enclen = this.paylequivnoncollat.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 111, enclen);
        }
        if (this.reclequivcollat != null) {
            enclen = this.reclequivcollat.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 110, enclen);
        }
        if (this.paylequivcollat != null) {
            enclen = this.paylequivcollat.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 109, enclen);
        }
        if (this.hedgeFactor != null) {
            enclen = this.hedgeFactor.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 108, enclen);
        }
        if (this.offerAutoOrManual != null) {
            enclen = this.offerAutoOrManual.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 107, enclen);
        }
        if (this.bidAutoOrManual != null) {
            enclen = this.bidAutoOrManual.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 106, enclen);
        }
        // Written as primitive even though its type name carries a version suffix, like the
        // constructed AmpAnalyticalFactor_v1 elements. The form flag is chosen per element here
        // and is not derived from the type, so a new element must state its form explicitly.
        if (this.secBoardChangedFields != null) {
            enclen = this.secBoardChangedFields.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 103, enclen);
        }
        if (this.underlyingPrice != null) {
            enclen = this.underlyingPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 102, enclen);
        }
        if (this.tradeDate != null) {
            enclen = this.tradeDate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 101, enclen);
        }
        if (this.prevYield != null) {
            enclen = this.prevYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 99, enclen);
        }
        if (this.prevPrice != null) {
            enclen = this.prevPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 98, enclen);
        }
        if (this.prevDate != null) {
            enclen = this.prevDate.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 97, enclen);
        }
        if (this.settlementValueToday != null) {
            enclen = this.settlementValueToday.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 95, enclen);
        }
        if (this.offMktValueToday != null) {
            enclen = this.offMktValueToday.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 94, enclen);
        }
        if (this.offMktVolumeToday != null) {
            enclen = this.offMktVolumeToday.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 93, enclen);
        }
        if (this.offMktLastQuantity != null) {
            enclen = this.offMktLastQuantity.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 92, enclen);
        }
        if (this.offMktLastPrice != null) {
            enclen = this.offMktLastPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 90, enclen);
        }
        if (this.changeOpenInterest != null) {
            enclen = this.changeOpenInterest.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 88, enclen);
        }
        if (this.openInterest != null) {
            enclen = this.openInterest.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 87, enclen);
        }
        if (this.valueToday != null) {
            enclen = this.valueToday.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 86, enclen);
        }
        if (this.volumeToday != null) {
            enclen = this.volumeToday.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 85, enclen);
        }
        if (this.numTrades != null) {
            enclen = this.numTrades.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 84, enclen);
        }
        if (this.changeLTY != null) {
            enclen = this.changeLTY.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 81, enclen);
        }
        if (this.changeLTP != null) {
            enclen = this.changeLTP.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 80, enclen);
        }
        if (this.changeYield != null) {
            enclen = this.changeYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 79, enclen);
        }
        if (this.changePrice != null) {
            enclen = this.changePrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 78, enclen);
        }
        if (this.lastQuantity != null) {
            enclen = this.lastQuantity.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 77, enclen);
        }
        // lastTime (an AmpDateTime) is encoded as constructed, while each AmpDate element such as
        // prevDate or tradeDate is primitive. A decoder has to expect different identifier octets
        // for these two date types.
        if (this.lastTime != null) {
            enclen = this.lastTime.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 76, enclen);
        }
        if (this.lastYield != null) {
            enclen = this.lastYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 75, enclen);
        }
        if (this.lastPrice != null) {
            enclen = this.lastPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 74, enclen);
        }
        if (this.indicativeVolume != null) {
            enclen = this.indicativeVolume.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 73, enclen);
        }
        if (this.indicativePrice != null) {
            enclen = this.indicativePrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 72, enclen);
        }
        if (this.settlementPriceType != null) {
            enclen = this.settlementPriceType.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 71, enclen);
        }
        if (this.settlementPrice != null) {
            enclen = this.settlementPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 70, enclen);
        }
        if (this.closeYield != null) {
            enclen = this.closeYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 69, enclen);
        }
        if (this.closePrice != null) {
            enclen = this.closePrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 68, enclen);
        }
        if (this.waYield != null) {
            enclen = this.waYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 67, enclen);
        }
        if (this.waPrice != null) {
            enclen = this.waPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 66, enclen);
        }
        if (this.lowYield != null) {
            enclen = this.lowYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 65, enclen);
        }
        if (this.lowPrice != null) {
            enclen = this.lowPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 64, enclen);
        }
        if (this.highYield != null) {
            enclen = this.highYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 63, enclen);
        }
        if (this.highPrice != null) {
            enclen = this.highPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 62, enclen);
        }
        if (this.openYield != null) {
            enclen = this.openYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 61, enclen);
        }
        if (this.openPrice != null) {
            enclen = this.openPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 60, enclen);
        }
        if (this.refYield != null) {
            enclen = this.refYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 59, enclen);
        }
        if (this.refPrice != null) {
            enclen = this.refPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 58, enclen);
        }
        if (this.cbRefYield != null) {
            enclen = this.cbRefYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 57, enclen);
        }
        if (this.cbRefPrice != null) {
            enclen = this.cbRefPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 56, enclen);
        }
        if (this.nbboOfferYield != null) {
            enclen = this.nbboOfferYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 55, enclen);
        }
        if (this.nbboBidYield != null) {
            enclen = this.nbboBidYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 54, enclen);
        }
        if (this.nbboMidPrice != null) {
            enclen = this.nbboMidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 53, enclen);
        }
        if (this.nbboOfferPrice != null) {
            enclen = this.nbboOfferPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 52, enclen);
        }
        if (this.nbboOfferDepth != null) {
            enclen = this.nbboOfferDepth.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 51, enclen);
        }
        if (this.nbboOfferMkt != null) {
            enclen = this.nbboOfferMkt.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 50, enclen);
        }
        if (this.nbboBidPrice != null) {
            enclen = this.nbboBidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 49, enclen);
        }
        if (this.nbboBidDepth != null) {
            enclen = this.nbboBidDepth.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 48, enclen);
        }
        if (this.nbboBidMkt != null) {
            enclen = this.nbboBidMkt.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 47, enclen);
        }
        if (this.offerTrdAccId != null) {
            enclen = this.offerTrdAccId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 46, enclen);
        }
        if (this.offerSpecialOrderType != null) {
            enclen = this.offerSpecialOrderType.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 45, enclen);
        }
        if (this.offerFirmId != null) {
            enclen = this.offerFirmId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 44, enclen);
        }
        if (this.offerOperatorId != null) {
            enclen = this.offerOperatorId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 43, enclen);
        }
        if (this.offerUserId != null) {
            enclen = this.offerUserId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 42, enclen);
        }
        if (this.offerOrderBalance != null) {
            enclen = this.offerOrderBalance.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 41, enclen);
        }
        if (this.offerOrderId != null) {
            enclen = this.offerOrderId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 40, enclen);
        }
        if (this.bidTrdAccId != null) {
            enclen = this.bidTrdAccId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 39, enclen);
        }
        if (this.bidSpecialOrderType != null) {
            enclen = this.bidSpecialOrderType.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 38, enclen);
        }
        if (this.bidFirmId != null) {
            enclen = this.bidFirmId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 37, enclen);
        }
        if (this.bidOperatorId != null) {
            enclen = this.bidOperatorId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 36, enclen);
        }
        if (this.bidUserId != null) {
            enclen = this.bidUserId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 35, enclen);
        }
        if (this.bidOrderBalance != null) {
            enclen = this.bidOrderBalance.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 34, enclen);
        }
        if (this.bidOrderId != null) {
            enclen = this.bidOrderId.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 33, enclen);
        }
        // Tag 32 is the lowest tag here that uses the two-byte high-tag-number form (9F 20). From
        // offerDepth at tag 28 downward, each tag fits in a single byte.
        if (this.numOffers != null) {
            enclen = this.numOffers.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 32, enclen);
        }
        // Tags 29 to 31 are skipped. Tag 28 is constructed and fits in one byte: 0x80 | 0x20 | 28
        // = 0xBC.
        if (this.offerDepth != null) {
            enclen = this.offerDepth.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 28, enclen);
        }
        if (this.offerYield != null) {
            enclen = this.offerYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 27, enclen);
        }
        // Each bid/offer pair follows the same pattern, with price, yield and depth constructed
        // and the counts (numBids, numOffers) primitive. Changing the form of one side only would
        // make the two sides decode differently.
        if (this.offerPrice != null) {
            enclen = this.offerPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 24, enclen);
        }
        if (this.numBids != null) {
            enclen = this.numBids.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 23, enclen);
        }
        if (this.bidDepth != null) {
            enclen = this.bidDepth.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 19, enclen);
        }
        if (this.bidYield != null) {
            enclen = this.bidYield.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 18, enclen);
        }
        if (this.bidPrice != null) {
            enclen = this.bidPrice.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)32, 15, enclen);
        }
        if (this.mmQuotationStatus != null) {
            enclen = this.mmQuotationStatus.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 13, enclen);
        }
        if (this.inheritedState != null) {
            enclen = this.inheritedState.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 12, enclen);
        }
        // Low tags encode in one byte. With form 0, hasNews at tag 6 gives 0x86. If its contents
        // are one byte, the element costs 3 bytes in total: 86 01 and the value.
        if (this.hasNews != null) {
            enclen = this.hasNews.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 6, enclen);
        }
        if (this.sessionName != null) {
            enclen = this.sessionName.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 5, enclen);
        }
        if (this.orderMethods != null) {
            enclen = this.orderMethods.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 4, enclen);
        }
        if (this.secBoardState != null) {
            enclen = this.secBoardState.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 3, enclen);
        }
        if (this.quoteBases != null) {
            enclen = this.quoteBases.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 2, enclen);
        }
        // Tag 1 is the smallest tag, so it is written last and appears first in the final output.
        // Any new element with a lower tag would have to be written after this block.
        if (this.secRemarks != null) {
            enclen = this.secRemarks.encode(reverseBuf, false);
            realTotalEncodedLength += enclen;
            realTotalEncodedLength += reverseBuf.encodeTagAndLength((short)128, (short)0, 1, enclen);
        }
        // Only the outermost call adds the universal SEQUENCE header. When every field is null,
        // the method returns 0 if lastElement is false, or 2 if it is true, because an empty
        // sequence is still written as 30 00.
        if (lastElement) {
            // The header's length is the sum of all element bytes, including their tags and
            // lengths. This is why the header can only be written once every element is already in
            // the buffer.
            realTotalEncodedLength += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, realTotalEncodedLength);
        }
        // The caller adds this count to its own running total, so the value must include every
        // byte written here, including the SEQUENCE header when lastElement is true.
        return realTotalEncodedLength;
    }
}
