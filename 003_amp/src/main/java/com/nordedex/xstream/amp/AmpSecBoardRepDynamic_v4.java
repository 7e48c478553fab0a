package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import java.io.PrintStream;

/**
 * Dynamic state of a security board, held as an ASN.1 type. Every member is optional and null
 * means absent. Each hasX method reports only whether a member is present, never its value.
 */
/**
 * Holds the changing state of one board in three tiers: the board's own best bid and offer, the
 * national best bid and offer, and price and volume statistics. Every member is an object
 * reference that starts as null, and null is the only marker for "not present". No setter checks,
 * derives or clears any other member, so related values stay consistent only if the caller sets
 * them together. No method synchronizes, so an instance shared between threads needs locking from
 * outside.
 */
/**
 * Every element of this type is optional. A field holding null means the element is absent, and
 * each has method reports only that null test. No constructor is declared, so a new instance
 * starts with every element absent. No method here checks one element against another. The fields
 * are protected, so a subclass can assign them directly without going through the setters.
 */
/**
 * Holds one board's dynamic security data, decoded from a BER SEQUENCE whose members are all
 * optional and context-tagged. Members must appear in ascending tag order. Form 32 marks a
 * constructed element that may use an open-ended length, and form 0 a primitive one.
 */
/**
 * Encodes one record as a BER SEQUENCE in which every element is optional and carries a
 * context-specific tag. Each element's own type is encoded without its tag, and this class then
 * wraps it in the element's tag. The record is encoded this way, not as a SET, so the tag number
 * alone identifies an element and the output order must run from the lowest tag to the highest.
 */
/**
 * Dynamic board-report fields for quotes, trades, and related values, with a print
 * method that writes each present field to a stream.
 */
public class AmpSecBoardRepDynamic_v4 extends Asn1Type {



  /**
   * Every member is optional. decode assigns one only when its context tag (class 128) appears in
   * the input, so any of them may stay unassigned for a given message.
   */


    /**
     * A null field means the element is absent, so nothing is written for it. The fields are
     * declared in ascending tag order, from secRemarks at [1] to creatorId at [140], which is the
     * reverse of the order encode() visits them.
     */





    /**
     * Every field here is optional. Null means the value is absent, and print skips it without
     * writing a placeholder.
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

    /**
     * The bid-side price and yield are separate fields, and print checks each one on its own.
     * Either can appear without the other, and the same holds for every price and yield pair
     * below.
     */
    protected AmpPrice bidPrice;

	/*****************************************************************************
	 *                                                                           *
	 *                         BOARD DATA TIER                                   *
	 *                                                                           *
	 *****************************************************************************/

	// Board side: Best bid
    protected AmpYield bidYield;
	/**
	 * Bid depth, bid count and the best bid order's balance are separate members. Setting one
	 * leaves the others as they were.
	 */
    protected AmpQuantity bidDepth;
	/**
	 * Also settable from a long through an overload, which wraps the number in a new AmpInteger.
	 */
    protected AmpInteger numBids;

	// Board side: Best offer

    /**
     * The offer side mirrors the bid fields above and is printed right after them, in the same
     * field order.
     */
    protected AmpPrice offerPrice;
	/**
	 * Offer yield is stored apart from offerPrice. Setting the price does not fill in or clear the
	 * yield.
	 */
    protected AmpYield offerYield;
	/**
	 * Offer depth, offer count and the best offer order's balance are independent members, as on
	 * the bid side.
	 */
    protected AmpQuantity offerDepth;
    protected AmpInteger numOffers;
  /**
   * The bid order member tags (33 to 39) are all lower than the offer order ones (40 to 46). On
   * the wire, all bid fields must therefore come first.
   */

    /**
     * The order details for the bid side: order id, balance, user, operator, firm, special type
     * and trading account. Each one prints only when it is set, so a partial set of these is a
     * valid state.
     */
    protected AmpOrderId bidOrderId;
	/**
	 * Balance of the order named by bidOrderId. Nothing here keeps the two in step when either is
	 * replaced.
	 */
    protected AmpQuantity bidOrderBalance;
	/**
	 * bidUserId and bidOperatorId share the type AmpUserId, so the compiler will not catch the two
	 * being swapped in a call.
	 */
    protected AmpUserId bidUserId;
    protected AmpUserId bidOperatorId;
	/**
	 * Also settable from raw bytes, which are wrapped in a new AmpFirmId.
	 */
    protected AmpFirmId bidFirmId;
	/**
	 * Held as AmpTextStr, not a plain String. The byte[] setter wraps the bytes without any other
	 * handling in this class.
	 */
    protected AmpTextStr bidSpecialOrderType;
	/**
	 * Also settable from raw bytes, which are wrapped in a new AmpTrdAccId.
	 */
    protected AmpTrdAccId bidTrdAccId;

    /**
     * The order details for the offer side use the same seven fields as the bid side and are
     * printed in the same order.
     */
    protected AmpOrderId offerOrderId;
    protected AmpQuantity offerOrderBalance;
	/**
	 * offerUserId and offerOperatorId share the type AmpUserId, so an argument swap between them
	 * compiles.
	 */
    protected AmpUserId offerUserId;
    protected AmpUserId offerOperatorId;
    protected AmpFirmId offerFirmId;
    protected AmpTextStr offerSpecialOrderType;
    protected AmpTrdAccId offerTrdAccId;

	/*****************************************************************************
	 *                                                                           *
	 *                             NBBO TIER                                     *
	 *                                                                           *
	 *****************************************************************************/

	// National best bid
  /**
   * nbboBidMkt and nbboOfferMkt are the only away-market members, each limited to 30 in length.
   */

    /**
     * The nbbo fields print in this order: bid market, depth and price, then offer market, depth
     * and price, then the mid price and the two yields. nbboMidPrice is held and printed as its
     * own value. Nothing in this class derives it from the bid and offer prices.
     */
    protected AmpAwayMarket_v1 nbboBidMkt;
	/**
	 * The NBBO tier is separate from the board tier. Writing bidDepth or offerDepth never touches
	 * these members, and writing these never touches those.
	 */
    protected AmpQuantity nbboBidDepth;
	/**
	 * Stored independently of nbboBidMkt and nbboBidDepth. A price can be present while the market
	 * or depth is absent.
	 */
    protected AmpPrice nbboBidPrice;

	// National best offer
    protected AmpAwayMarket_v1 nbboOfferMkt;
	/**
	 * Independent of offerDepth on the board tier.
	 */
    protected AmpQuantity nbboOfferDepth;
    protected AmpPrice nbboOfferPrice;

	/**
	 * Stored as given, not computed from nbboBidPrice and nbboOfferPrice. Replacing either of
	 * those leaves this value unchanged.
	 */
    protected AmpPrice nbboMidPrice;

	/**
	 * NBBO yields are separate from the NBBO prices. Each must be set on its own.
	 */
    protected AmpYield nbboBidYield;
    protected AmpYield nbboOfferYield;

	/*****************************************************************************
	 *                                                                           *
	 *                           PRICE DATA TIER                                 *
	 *                                                                           *
	 *****************************************************************************/

    protected AmpPrice cbRefPrice;
	/**
	 * Paired by name with cbRefPrice, but each member is set and cleared separately.
	 */
    protected AmpYield cbRefYield;
	/**
	 * refPrice and cbRefPrice are distinct members. Setting one never copies into the other.
	 */
    protected AmpPrice refPrice;
    protected AmpYield refYield;
	/**
	 * Each statistic has a price member and a yield member. Any mix of the two may be present.
	 */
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

	/**
	 * settlementPrice and settlementPriceType are independent. A type can be present with no
	 * price, and the reverse.
	 */
    protected AmpPrice settlementPrice;

    /**
     * The settlement price type is a separate field from settlementPrice. Either can be set while
     * the other is null.
     */
    protected AmpSettlementPriceType settlementPriceType;
    protected AmpPrice indicativePrice;
	/**
	 * Uses AmpLargeQty, a different type from the AmpQuantity used for lastQuantity and the
	 * depths.
	 */
    protected AmpLargeQty indicativeVolume;

	/**
	 * The last-trade members are set one by one. None is stamped or updated when another changes.
	 */
    protected AmpPrice lastPrice;
    protected AmpYield lastYield;
    protected AmpDateTime lastTime;
    protected AmpQuantity lastQuantity;

	/**
	 * Stored as given. Setting lastPrice or closePrice does not recompute it.
	 */
    protected AmpPrice changePrice;
    protected AmpYield changeYield;

	/**
	 * A second pair of change values, held apart from changePrice and changeYield. Neither pair is
	 * derived from the other.
	 */
    protected AmpPrice changeLTP;
    protected AmpYield changeLTY;

	/**
	 * Count of trades as an AmpInteger. A long overload wraps plain numbers.
	 */
    protected AmpInteger numTrades;

	/**
	 * Totals for the day are replaced whole by their setters, never added to.
	 */
    protected AmpLargeQty volumeToday;
    protected AmpLargePrice valueToday;

	/**
	 * openInterest is an AmpLargeQty while changeOpenInterest is an AmpInteger. They are different
	 * types, so a value cannot simply be passed from one to the other.
	 */
    protected AmpLargeQty openInterest;
    protected AmpInteger changeOpenInterest;

	// Off-market values
    protected AmpPrice offMktLastPrice;
    protected AmpQuantity offMktLastQuantity;
    protected AmpLargeQty offMktVolumeToday;
    protected AmpLargePrice offMktValueToday;


	/**
	 * Each field starts null, meaning the element is absent until a setter runs.
	 */
    protected AmpLargePrice settlementValueToday;
    protected AmpDate prevDate;
    protected AmpPrice prevPrice;
    protected AmpYield prevYield;
    protected AmpDate tradeDate;
    protected AmpPrice underlyingPrice;
  /**
   * secBoardChangedFields is read from tag 103 with form 0.
   */

    /**
     * This field is printed as a nested value like the others, at level + 1, and it has no effect
     * on which of the other fields are printed.
     */
    protected AmpSecBoardChangedFields_v2 secBoardChangedFields;
    protected AmpTextStr bidAutoOrManual;
    protected AmpTextStr offerAutoOrManual;
    protected AmpAnalyticalFactor_v1 hedgeFactor;
    protected AmpAnalyticalFactor_v1 paylequivcollat;
    protected AmpAnalyticalFactor_v1 reclequivcollat;
    protected AmpAnalyticalFactor_v1 paylequivnoncollat;
    protected AmpAnalyticalFactor_v1 reclequivnoncollat;



    /**
     * The auto and manual prices for each side are printed as independent fields. print does not
     * check them against bidPrice or offerPrice.
     */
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


    /**
     * Each side has three fields here: price, chain length and trading account. Each one is
     * checked on its own, so any subset of the three may be printed.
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

	protected AmpPrice 								high52WeekPrice;

	protected AmpDate 								high52WeekDate;

	protected AmpPrice 								low52WeekPrice;

	protected AmpDate 								low52WeekDate;

	protected AmpLargePrice 						exchangeMarketSize;

	protected AmpLargePrice 						largeInScale;

	protected AmpLargePrice 						standardMarketSize;

	protected AmpLargePrice 						averageDailyTurnover;

	protected AmpDeferredPublLimitList 				deferredPublLimits;

	protected AmpPrice 								midPrice;

	protected AmpYield								midYield;

	protected AmpQuantity 							midDepth;

	protected AmpPrice 								midPriceLow;

	protected AmpYield 								midYieldLow;

	protected AmpPrice 								midPriceHigh;

	protected AmpYield 								midYieldHigh;

	protected AmpPrice 								refPriceHighLimit;

	protected AmpPrice 								refPriceLowLimit;

	protected AmpDate 								settlementPriceDate;

	protected AmpPrice 								prevSettlementPrice;

	protected AmpSettlementPriceType 				prevSettlementPriceType;

	protected AmpMMRuleTag 							mmRuleTag;

	protected AmpDateTime 							refPriceDateTime;

	protected AmpFixedReal 							volatility;

	protected AmpFixedReal 							delta;

    public AmpSecBoardRepDynamic_v4() {
    }

    /**
     * Arguments given as raw byte[], boolean, int or long are each wrapped in a new Amp object.
     * Those members are therefore always present once construction finishes, even when false, zero
     * or an empty array is passed. Arguments that already have an Amp type are stored by reference
     * and not copied. A null there leaves the member absent, and later changes to the passed
     * object show through this report.
     */
    public AmpSecBoardRepDynamic_v4(byte[] secRemarks, byte[] quoteBases, byte[] secBoardState, AmpOrderMethods orderMethods, byte[] sessionName, boolean hasNews, byte[] inheritedState, int mmQuotationStatus, AmpPrice bidPrice, AmpYield bidYield, AmpQuantity bidDepth, long numBids, AmpPrice offerPrice, AmpYield offerYield, AmpQuantity offerDepth, long numOffers, AmpOrderId bidOrderId, AmpQuantity bidOrderBalance, byte[] bidUserId, byte[] bidOperatorId, byte[] bidFirmId, byte[] bidSpecialOrderType, byte[] bidTrdAccId, AmpOrderId offerOrderId, AmpQuantity offerOrderBalance, byte[] offerUserId, byte[] offerOperatorId, byte[] offerFirmId, byte[] offerSpecialOrderType, byte[] offerTrdAccId, byte[] nbboBidMkt, AmpQuantity nbboBidDepth, AmpPrice nbboBidPrice, byte[] nbboOfferMkt, AmpQuantity nbboOfferDepth, AmpPrice nbboOfferPrice, AmpPrice nbboMidPrice, AmpYield nbboBidYield, AmpYield nbboOfferYield, AmpPrice cbRefPrice, AmpYield cbRefYield, AmpPrice refPrice, AmpYield refYield, AmpPrice openPrice, AmpYield openYield, AmpPrice highPrice, AmpYield highYield, AmpPrice lowPrice, AmpYield lowYield, AmpPrice waPrice, AmpYield waYield, AmpPrice closePrice, AmpYield closeYield, AmpPrice settlementPrice, int settlementPriceType, AmpPrice indicativePrice, AmpLargeQty indicativeVolume, AmpPrice lastPrice, AmpYield lastYield, AmpDateTime lastTime, AmpQuantity lastQuantity, AmpPrice changePrice, AmpYield changeYield, AmpPrice changeLTP, AmpYield changeLTY, long numTrades, AmpLargeQty volumeToday, AmpLargePrice valueToday, AmpLargeQty openInterest, long changeOpenInterest, AmpPrice offMktLastPrice, AmpQuantity offMktLastQuantity, AmpLargeQty offMktVolumeToday, AmpLargePrice offMktValueToday, AmpLargePrice settlementValueToday, long prevDate, AmpPrice prevPrice, AmpYield prevYield, long tradeDate, AmpPrice underlyingPrice, AmpSecBoardChangedFields_v2 secBoardChangedFields, byte[] bidAutoOrManual, byte[] offerAutoOrManual, AmpAnalyticalFactor_v1 hedgeFactor, AmpAnalyticalFactor_v1 paylequivcollat, AmpAnalyticalFactor_v1 reclequivcollat, AmpAnalyticalFactor_v1 paylequivnoncollat, AmpAnalyticalFactor_v1 reclequivnoncollat, AmpPrice autoBidPrice, AmpPrice autoOfferPrice, boolean bidIsShared, boolean offerIsShared, AmpPrice manualBidPrice, AmpPrice manualOfferPrice, AmpPrice mktPrice, AmpFixedReal defaultScalingFactor, AmpPrice nLevelImpBidPrice, long nLevelImpBidChainLength, byte[] nLevelImpBidTrdAccId, AmpPrice nLevelImpOfferPrice, long nLevelImpOfferChainLength, byte[] nLevelImpOfferTrdAccId, AmpQuantity minTradeSize, AmpPrice couponRate, boolean bespokenChildren, byte[] creatorId, AmpPrice high52WeekPrice, long high52WeekDate, AmpPrice low52WeekPrice, long low52WeekDate, AmpLargePrice exchangeMarketSize, AmpLargePrice largeInScale, AmpLargePrice standardMarketSize, AmpLargePrice averageDailyTurnover, AmpDeferredPublLimitList deferredPublLimits, AmpPrice midPrice, AmpYield midYield, AmpQuantity midDepth, AmpPrice midPriceLow, AmpYield midYieldLow, AmpPrice midPriceHigh, AmpYield midYieldHigh, AmpPrice refPriceHighLimit, AmpPrice refPriceLowLimit, long settlementPriceDate, AmpPrice prevSettlementPrice, int prevSettlementPriceType, long mmRuleTag, AmpDateTime refPriceDateTime, AmpFixedReal volatility, AmpFixedReal delta) {
        this.secRemarks = new AmpSecurityRemarks(secRemarks);
        this.quoteBases = new AmpQuoteBasesLong(quoteBases);
        this.secBoardState = new AmpTradingStateId(secBoardState);
        // Kept by reference, like every argument that is already an Amp object.
        this.orderMethods = orderMethods;
        this.sessionName = new AmpSessionName(sessionName);
        this.hasNews = new AmpBoolean(hasNews);
        this.inheritedState = new AmpTradingStateId(inheritedState);
        // The status code is wrapped without a range check here.
        this.mmQuotationStatus = new AmpMMQuotationStatus(mmQuotationStatus);
        this.bidPrice = bidPrice;
        this.bidYield = bidYield;
        this.bidDepth = bidDepth;
        // A count of zero still produces a present member, so hasX cannot tell zero bids from a
        // count that was never sent.
        this.numBids = new AmpInteger(numBids);
        this.offerPrice = offerPrice;
        this.offerYield = offerYield;
        this.offerDepth = offerDepth;
        this.numOffers = new AmpInteger(numOffers);
        this.bidOrderId = bidOrderId;
        this.bidOrderBalance = bidOrderBalance;
        this.bidUserId = new AmpUserId(bidUserId);
        this.bidOperatorId = new AmpUserId(bidOperatorId);
        this.bidFirmId = new AmpFirmId(bidFirmId);
        this.bidSpecialOrderType = new AmpTextStr(bidSpecialOrderType);
        this.bidTrdAccId = new AmpTrdAccId(bidTrdAccId);
        this.offerOrderId = offerOrderId;
        this.offerOrderBalance = offerOrderBalance;
        this.offerUserId = new AmpUserId(offerUserId);
        this.offerOperatorId = new AmpUserId(offerOperatorId);
        this.offerFirmId = new AmpFirmId(offerFirmId);
        this.offerSpecialOrderType = new AmpTextStr(offerSpecialOrderType);
        this.offerTrdAccId = new AmpTrdAccId(offerTrdAccId);
        // Away-market identifiers arrive as bytes and are wrapped, so both NBBO market members are
        // always present after construction.
        this.nbboBidMkt = new AmpAwayMarket_v1(nbboBidMkt);
        this.nbboBidDepth = nbboBidDepth;
        this.nbboBidPrice = nbboBidPrice;
        this.nbboOfferMkt = new AmpAwayMarket_v1(nbboOfferMkt);
        this.nbboOfferDepth = nbboOfferDepth;
        this.nbboOfferPrice = nbboOfferPrice;
        this.nbboMidPrice = nbboMidPrice;
        this.nbboBidYield = nbboBidYield;
        this.nbboOfferYield = nbboOfferYield;
        this.cbRefPrice = cbRefPrice;
        this.cbRefYield = cbRefYield;
        this.refPrice = refPrice;
        this.refYield = refYield;
        this.openPrice = openPrice;
        this.openYield = openYield;
        this.highPrice = highPrice;
        this.highYield = highYield;
        this.lowPrice = lowPrice;
        this.lowYield = lowYield;
        this.waPrice = waPrice;
        this.waYield = waYield;
        this.closePrice = closePrice;
        this.closeYield = closeYield;
        this.settlementPrice = settlementPrice;
        // The int type code is wrapped unchecked, and the member is present even when the code is
        // zero.
        this.settlementPriceType = new AmpSettlementPriceType(settlementPriceType);
        this.indicativePrice = indicativePrice;
        this.indicativeVolume = indicativeVolume;
        this.lastPrice = lastPrice;
        this.lastYield = lastYield;
        this.lastTime = lastTime;
        this.lastQuantity = lastQuantity;
        this.changePrice = changePrice;
        this.changeYield = changeYield;
        this.changeLTP = changeLTP;
        this.changeLTY = changeLTY;
        this.numTrades = new AmpInteger(numTrades);
        this.volumeToday = volumeToday;
        this.valueToday = valueToday;
        this.openInterest = openInterest;
        this.changeOpenInterest = new AmpInteger(changeOpenInterest);
        this.offMktLastPrice = offMktLastPrice;
        this.offMktLastQuantity = offMktLastQuantity;
        this.offMktVolumeToday = offMktVolumeToday;
        this.offMktValueToday = offMktValueToday;
        this.settlementValueToday = settlementValueToday;
        // The long date is wrapped as given; a zero date still makes the member present.
        this.prevDate = new AmpDate(prevDate);
        this.prevPrice = prevPrice;
        this.prevYield = prevYield;
        this.tradeDate = new AmpDate(tradeDate);
        this.underlyingPrice = underlyingPrice;
        this.secBoardChangedFields = secBoardChangedFields;
        this.bidAutoOrManual = new AmpTextStr(bidAutoOrManual);
        this.offerAutoOrManual = new AmpTextStr(offerAutoOrManual);
        this.hedgeFactor = hedgeFactor;
        this.paylequivcollat = paylequivcollat;
        this.reclequivcollat = reclequivcollat;
        this.paylequivnoncollat = paylequivnoncollat;
        this.reclequivnoncollat = reclequivnoncollat;
        this.autoBidPrice = autoBidPrice;
        this.autoOfferPrice = autoOfferPrice;
        this.bidIsShared = new AmpBoolean(bidIsShared);
        this.offerIsShared = new AmpBoolean(offerIsShared);
        this.manualBidPrice = manualBidPrice;
        this.manualOfferPrice = manualOfferPrice;
        this.mktPrice = mktPrice;
        this.defaultScalingFactor = defaultScalingFactor;
        this.nLevelImpBidPrice = nLevelImpBidPrice;
        // Chain lengths of zero still produce present members.
        this.nLevelImpBidChainLength = new AmpInteger(nLevelImpBidChainLength);
        this.nLevelImpBidTrdAccId = new AmpTrdAccId(nLevelImpBidTrdAccId);
        this.nLevelImpOfferPrice = nLevelImpOfferPrice;
        this.nLevelImpOfferChainLength = new AmpInteger(nLevelImpOfferChainLength);
        this.nLevelImpOfferTrdAccId = new AmpTrdAccId(nLevelImpOfferTrdAccId);
        this.minTradeSize = minTradeSize;
        this.couponRate = couponRate;
        // A false argument still produces a present flag.
        this.bespokenChildren = new AmpBoolean(bespokenChildren);
        this.creatorId = new AmpUserId(creatorId);
        this.high52WeekPrice = high52WeekPrice;
        this.high52WeekDate = new AmpDate(high52WeekDate);
        this.low52WeekPrice = low52WeekPrice;
        this.low52WeekDate = new AmpDate(low52WeekDate);
        this.exchangeMarketSize = exchangeMarketSize;
        this.largeInScale = largeInScale;
        this.standardMarketSize = standardMarketSize;
        this.averageDailyTurnover = averageDailyTurnover;
        this.deferredPublLimits = deferredPublLimits;
        this.midPrice = midPrice;
        this.midYield = midYield;
        this.midDepth = midDepth;
        this.midPriceLow = midPriceLow;
        this.midYieldLow = midYieldLow;
        this.midPriceHigh = midPriceHigh;
        this.midYieldHigh = midYieldHigh;
        this.refPriceHighLimit = refPriceHighLimit;
        this.refPriceLowLimit = refPriceLowLimit;
        this.settlementPriceDate = new AmpDate(settlementPriceDate);
        this.prevSettlementPrice = prevSettlementPrice;
        this.prevSettlementPriceType = new AmpSettlementPriceType(prevSettlementPriceType);
        // The long tag is wrapped unchecked; zero still counts as present.
        this.mmRuleTag = new AmpMMRuleTag(mmRuleTag);
        this.refPriceDateTime = refPriceDateTime;
        this.volatility = volatility;
        this.delta = delta;
    }

    /**
     * Sets every member to null, so every hasX method returns false afterwards. An absent member
     * is not the same as zero or false. Callers must check presence before using what a getter
     * returns.
     */
    public void init() {
        secRemarks = null;
        quoteBases = null;
        secBoardState = null;
        orderMethods = null;
        sessionName = null;
        hasNews = null;
        inheritedState = null;
        mmQuotationStatus = null;
        bidPrice = null;
        bidYield = null;
        bidDepth = null;
        numBids = null;
        offerPrice = null;
        offerYield = null;
        offerDepth = null;
        numOffers = null;
        bidOrderId = null;
        bidOrderBalance = null;
        bidUserId = null;
        bidOperatorId = null;
        bidFirmId = null;
        bidSpecialOrderType = null;
        bidTrdAccId = null;
        offerOrderId = null;
        offerOrderBalance = null;
        offerUserId = null;
        offerOperatorId = null;
        offerFirmId = null;
        offerSpecialOrderType = null;
        offerTrdAccId = null;
        nbboBidMkt = null;
        nbboBidDepth = null;
        nbboBidPrice = null;
        nbboOfferMkt = null;
        nbboOfferDepth = null;
        nbboOfferPrice = null;
        nbboMidPrice = null;
        nbboBidYield = null;
        nbboOfferYield = null;
        cbRefPrice = null;
        cbRefYield = null;
        refPrice = null;
        refYield = null;
        openPrice = null;
        openYield = null;
        highPrice = null;
        highYield = null;
        lowPrice = null;
        lowYield = null;
        waPrice = null;
        waYield = null;
        closePrice = null;
        closeYield = null;
        settlementPrice = null;
        settlementPriceType = null;
        indicativePrice = null;
        indicativeVolume = null;
        lastPrice = null;
        lastYield = null;
        lastTime = null;
        lastQuantity = null;
        changePrice = null;
        changeYield = null;
        changeLTP = null;
        changeLTY = null;
        numTrades = null;
        volumeToday = null;
        valueToday = null;
        openInterest = null;
        changeOpenInterest = null;
        offMktLastPrice = null;
        offMktLastQuantity = null;
        offMktVolumeToday = null;
        offMktValueToday = null;
        settlementValueToday = null;
        prevDate = null;
        prevPrice = null;
        prevYield = null;
        tradeDate = null;
        underlyingPrice = null;
        secBoardChangedFields = null;
        bidAutoOrManual = null;
        offerAutoOrManual = null;
        hedgeFactor = null;
        paylequivcollat = null;
        reclequivcollat = null;
        paylequivnoncollat = null;
        reclequivnoncollat = null;
        autoBidPrice = null;
        autoOfferPrice = null;
        bidIsShared = null;
        offerIsShared = null;
        manualBidPrice = null;
        manualOfferPrice = null;
        mktPrice = null;
        defaultScalingFactor = null;
        nLevelImpBidPrice = null;
        nLevelImpBidChainLength = null;
        nLevelImpBidTrdAccId = null;
        nLevelImpOfferPrice = null;
        nLevelImpOfferChainLength = null;
        nLevelImpOfferTrdAccId = null;
        minTradeSize = null;
        couponRate = null;
        bespokenChildren = null;
        creatorId = null;
        high52WeekPrice = null;
        high52WeekDate = null;
        low52WeekPrice = null;
        low52WeekDate = null;
        exchangeMarketSize = null;
        largeInScale = null;
        standardMarketSize = null;
        averageDailyTurnover = null;
        deferredPublLimits = null;
        midPrice = null;
        midYield = null;
        midDepth = null;
        midPriceLow = null;
        midYieldLow = null;
        midPriceHigh = null;
        midYieldHigh = null;
        refPriceHighLimit = null;
        refPriceLowLimit = null;
        settlementPriceDate = null;
        prevSettlementPrice = null;
        prevSettlementPriceType = null;
        mmRuleTag = null;
        refPriceDateTime = null;
        volatility = null;
        delta = null;
    }

    /**
     * Returns the held object, not a copy, so changes made through it affect this report. Null
     * when the member is absent.
     */
    public AmpSecurityRemarks getSecRemarks() {
        return this.secRemarks;
    }

    /**
     * Keeps the given object itself; passing null clears the member.
     */
    public void setSecRemarks(AmpSecurityRemarks secRemarks) {
        this.secRemarks = secRemarks;
    }

    /**
     * Always builds a new wrapper, so the member is present after this call whatever the array
     * holds. Only the typed overload, called with null, can clear it.
     */
    public void setSecRemarks(byte[] secRemarks) {
        this.secRemarks = new AmpSecurityRemarks(secRemarks);
    }

    public boolean hasSecRemarks() {
        return this.secRemarks != null;
    }

    public AmpQuoteBasesLong getQuoteBases() {
        return this.quoteBases;
    }

    public void setQuoteBases(AmpQuoteBasesLong quoteBases) {
        this.quoteBases = quoteBases;
    }

    /**
     * Always builds a new wrapper, so the member is present afterwards whatever the array holds.
     */
    public void setQuoteBases(byte[] quoteBases) {
        this.quoteBases = new AmpQuoteBasesLong(quoteBases);
    }

    public boolean hasQuoteBases() {
        return this.quoteBases != null;
    }

    public AmpTradingStateId getSecBoardState() {
        return this.secBoardState;
    }

    public void setSecBoardState(AmpTradingStateId secBoardState) {
        this.secBoardState = secBoardState;
    }

    /**
     * Always builds a new wrapper; use the typed overload with null to clear the state.
     */
    public void setSecBoardState(byte[] secBoardState) {
        this.secBoardState = new AmpTradingStateId(secBoardState);
    }

    public boolean hasSecBoardState() {
        return this.secBoardState != null;
    }

    public AmpOrderMethods getOrderMethods() {
        return this.orderMethods;
    }

    /**
     * This member has only a typed setter and no raw-value overload, so presence is controlled by
     * whether the object passed is null.
     */
    public void setOrderMethods(AmpOrderMethods orderMethods) {
        this.orderMethods = orderMethods;
    }

    public boolean hasOrderMethods() {
        return this.orderMethods != null;
    }

    public AmpSessionName getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(AmpSessionName sessionName) {
        this.sessionName = sessionName;
    }

    /**
     * Always builds a new wrapper; use the typed overload with null to clear the session name.
     */
    public void setSessionName(byte[] sessionName) {
        this.sessionName = new AmpSessionName(sessionName);
    }

    public boolean hasSessionName() {
        return this.sessionName != null;
    }

    public AmpBoolean getHasNews() {
        return this.hasNews;
    }

    public void setHasNews(AmpBoolean hasNews) {
        this.hasNews = hasNews;
    }

    /**
     * A false argument still marks the flag as present.
     */
    public void setHasNews(boolean hasNews) {
        this.hasNews = new AmpBoolean(hasNews);
    }

    /**
     * Tests presence, not truth: a stored false still makes this return true.
     */
    public boolean hasHasNews() {
        return this.hasNews != null;
    }

    public AmpTradingStateId getInheritedState() {
        return this.inheritedState;
    }

    public void setInheritedState(AmpTradingStateId inheritedState) {
        this.inheritedState = inheritedState;
    }

    /**
     * Always builds a new wrapper; use the typed overload with null to clear the inherited state.
     */
    public void setInheritedState(byte[] inheritedState) {
        this.inheritedState = new AmpTradingStateId(inheritedState);
    }

    public boolean hasInheritedState() {
        return this.inheritedState != null;
    }

    public AmpMMQuotationStatus getMmQuotationStatus() {
        return this.mmQuotationStatus;
    }

    public void setMmQuotationStatus(AmpMMQuotationStatus mmQuotationStatus) {
        this.mmQuotationStatus = mmQuotationStatus;
    }

    /**
     * The int is wrapped as given, with no range check at this level.
     */
    public void setMmQuotationStatus(int mmQuotationStatus) {
        this.mmQuotationStatus = new AmpMMQuotationStatus(mmQuotationStatus);
    }

    public boolean hasMmQuotationStatus() {
        return this.mmQuotationStatus != null;
    }

    public AmpPrice getBidPrice() {
        return this.bidPrice;
    }

    /**
     * Stored by reference; passing null makes hasBidPrice return false.
     */
    public void setBidPrice(AmpPrice bidPrice) {
        this.bidPrice = bidPrice;
    }

    public boolean hasBidPrice() {
        return this.bidPrice != null;
    }

    public AmpYield getBidYield() {
        return this.bidYield;
    }

    public void setBidYield(AmpYield bidYield) {
        this.bidYield = bidYield;
    }

	/*****************************************************************************
	 *                                                                           *
	 *                    MEMBER ACCESSOR METHODS                                *
	 *                                                                           *
	 *****************************************************************************/

	/**
	 * Returns true if <code>bidYield</code> has been set.
	 *
	 * @return         a true value if <code>bidYield</code> has been set, false otherwise.
	 */
	public boolean hasBidYield( )
	{
		// Presence is decided only by the reference being non-null. Nothing checks the content of
		// the object.
		return bidYield != null;
	}

	/**
	 * Returns the value of member <code>bidDepth</code>.
	 *
	 * @return         Value of member <code>bidDepth</code>.
	 */
	public AmpQuantity getBidDepth( )
	{
		// Returns the stored reference, not a copy, and may return null. Check hasBidDepth first,
		// or handle null.
		return bidDepth;
	}

	/**
	 * Sets the value of member <code>bidDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidDepth</code>.
	 */
	public void setBidDepth( AmpQuantity aValue )
	{
		// Stores the reference as given, with no copy or check. Passing null clears the member, so
		// hasBidDepth returns false afterwards.
		bidDepth = aValue;
	}

	/**
	 * Returns true if <code>bidDepth</code> has been set.
	 *
	 * @return         a true value if <code>bidDepth</code> has been set, false otherwise.
	 */
	public boolean hasBidDepth( )
	{
		// A present quantity counts as set whatever it holds. A depth of zero is still "set",
		// which differs from null.
		return bidDepth != null;
	}

	/**
	 * Returns the value of member <code>numBids</code>.
	 *
	 * @return         Value of member <code>numBids</code>.
	 */
	public AmpInteger getNumBids( )
	{
		return numBids;
	}

	/**
	 * Sets the value of member <code>numBids</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numBids</code>.
	 */
	public void setNumBids( AmpInteger aValue )
	{
		// Accepts null, which clears the member. This is the only way to clear numBids, because
		// the long overload always stores an object.
		numBids = aValue;
	}

	/**
	 * Sets the value of member <code>numBids</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numBids</code>.
	 */
	public void setNumBids( long aValue )
	{
		// After this returns, numBids is never null, even for 0 or a negative value. For example,
		// setNumBids(0) makes hasNumBids true.
		numBids = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numBids</code> has been set.
	 *
	 * @return         a true value if <code>numBids</code> has been set, false otherwise.
	 */
	public boolean hasNumBids( )
	{
		return numBids != null;
	}

	/**
	 * Returns the value of member <code>offerPrice</code>.
	 *
	 * @return         Value of member <code>offerPrice</code>.
	 */
	public AmpPrice getOfferPrice( )
	{
		// Returns the shared reference, so caller and this object see the same AmpPrice instance.
		return offerPrice;
	}

	/**
	 * Sets the value of member <code>offerPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerPrice</code>.
	 */
	public void setOfferPrice( AmpPrice aValue )
	{
		// Does not touch offerYield. A price and a yield can disagree or be present one without
		// the other.
		offerPrice = aValue;
	}

	/**
	 * Returns true if <code>offerPrice</code> has been set.
	 *
	 * @return         a true value if <code>offerPrice</code> has been set, false otherwise.
	 */
	public boolean hasOfferPrice( )
	{
		return offerPrice != null;
	}

	/**
	 * Returns the value of member <code>offerYield</code>.
	 *
	 * @return         Value of member <code>offerYield</code>.
	 */
	public AmpYield getOfferYield( )
	{
		return offerYield;
	}

	/**
	 * Sets the value of member <code>offerYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerYield</code>.
	 */
	public void setOfferYield( AmpYield aValue )
	{
		offerYield = aValue;
	}

	/**
	 * Returns true if <code>offerYield</code> has been set.
	 *
	 * @return         a true value if <code>offerYield</code> has been set, false otherwise.
	 */
	public boolean hasOfferYield( )
	{
		return offerYield != null;
	}

	/**
	 * Returns the value of member <code>offerDepth</code>.
	 *
	 * @return         Value of member <code>offerDepth</code>.
	 */
	public AmpQuantity getOfferDepth( )
	{
		return offerDepth;
	}

	/**
	 * Sets the value of member <code>offerDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerDepth</code>.
	 */
	public void setOfferDepth( AmpQuantity aValue )
	{
		offerDepth = aValue;
	}

	/**
	 * Returns true if <code>offerDepth</code> has been set.
	 *
	 * @return         a true value if <code>offerDepth</code> has been set, false otherwise.
	 */
	public boolean hasOfferDepth( )
	{
		return offerDepth != null;
	}

	/**
	 * Returns the value of member <code>numOffers</code>.
	 *
	 * @return         Value of member <code>numOffers</code>.
	 */
	public AmpInteger getNumOffers( )
	{
		return numOffers;
	}

	/**
	 * Sets the value of member <code>numOffers</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numOffers</code>.
	 */
	public void setNumOffers( AmpInteger aValue )
	{
		// Null clears the member. The long overload cannot clear it.
		numOffers = aValue;
	}

	/**
	 * Sets the value of member <code>numOffers</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numOffers</code>.
	 */
	public void setNumOffers( long aValue )
	{
		// Always leaves numOffers non-null, whatever the number passed.
		numOffers = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numOffers</code> has been set.
	 *
	 * @return         a true value if <code>numOffers</code> has been set, false otherwise.
	 */
	public boolean hasNumOffers( )
	{
		return numOffers != null;
	}

	/**
	 * Returns the value of member <code>bidOrderId</code>.
	 *
	 * @return         Value of member <code>bidOrderId</code>.
	 */
	public AmpOrderId getBidOrderId( )
	{
		return bidOrderId;
	}

	/**
	 * Sets the value of member <code>bidOrderId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOrderId</code>.
	 */
	public void setBidOrderId( AmpOrderId aValue )
	{
		// Replacing the order id does not reset bidOrderBalance. The caller must update both
		// together.
		bidOrderId = aValue;
	}

	/**
	 * Returns true if <code>bidOrderId</code> has been set.
	 *
	 * @return         a true value if <code>bidOrderId</code> has been set, false otherwise.
	 */
	public boolean hasBidOrderId( )
	{
		return bidOrderId != null;
	}

	/**
	 * Returns the value of member <code>bidOrderBalance</code>.
	 *
	 * @return         Value of member <code>bidOrderBalance</code>.
	 */
	public AmpQuantity getBidOrderBalance( )
	{
		return bidOrderBalance;
	}

	/**
	 * Sets the value of member <code>bidOrderBalance</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOrderBalance</code>.
	 */
	public void setBidOrderBalance( AmpQuantity aValue )
	{
		bidOrderBalance = aValue;
	}

	/**
	 * Returns true if <code>bidOrderBalance</code> has been set.
	 *
	 * @return         a true value if <code>bidOrderBalance</code> has been set, false otherwise.
	 */
	public boolean hasBidOrderBalance( )
	{
		return bidOrderBalance != null;
	}

	/**
	 * Returns the value of member <code>bidUserId</code>.
	 *
	 * @return         Value of member <code>bidUserId</code>.
	 */
	public AmpUserId getBidUserId( )
	{
		return bidUserId;
	}

	/**
	 * Sets the value of member <code>bidUserId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidUserId</code>.
	 */
	public void setBidUserId( AmpUserId aValue )
	{
		// Stores the wrapper as given. Null clears it.
		bidUserId = aValue;
	}

	/**
	 * Sets the value of member <code>bidUserId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidUserId</code>.
	 */
	public void setBidUserId( byte[] aValue )
	{
		// Always creates a fresh wrapper, so hasBidUserId is true whenever this returns normally.
		// How a null or odd-length array is handled is up to the AmpUserId constructor.
		bidUserId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>bidUserId</code> has been set.
	 *
	 * @return         a true value if <code>bidUserId</code> has been set, false otherwise.
	 */
	public boolean hasBidUserId( )
	{
		return bidUserId != null;
	}

	/**
	 * Returns the value of member <code>bidOperatorId</code>.
	 *
	 * @return         Value of member <code>bidOperatorId</code>.
	 */
	public AmpUserId getBidOperatorId( )
	{
		return bidOperatorId;
	}

	/**
	 * Sets the value of member <code>bidOperatorId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidOperatorId</code>.
	 */
	public void setBidOperatorId( AmpUserId aValue )
	{
		bidOperatorId = aValue;
	}

	/**
	 * Sets the value of member <code>bidOperatorId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidOperatorId</code>.
	 */
	public void setBidOperatorId( byte[] aValue )
	{
		// Builds an AmpUserId, the same type used for bidUserId.
		bidOperatorId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>bidOperatorId</code> has been set.
	 *
	 * @return         a true value if <code>bidOperatorId</code> has been set, false otherwise.
	 */
	public boolean hasBidOperatorId( )
	{
		return bidOperatorId != null;
	}

	/**
	 * Returns the value of member <code>bidFirmId</code>.
	 *
	 * @return         Value of member <code>bidFirmId</code>.
	 */
	public AmpFirmId getBidFirmId( )
	{
		return bidFirmId;
	}

	/**
	 * Sets the value of member <code>bidFirmId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidFirmId</code>.
	 */
	public void setBidFirmId( AmpFirmId aValue )
	{
		bidFirmId = aValue;
	}

	/**
	 * Sets the value of member <code>bidFirmId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidFirmId</code>.
	 */
	public void setBidFirmId( byte[] aValue )
	{
		// Always leaves bidFirmId non-null on normal return. The array is handed straight to the
		// AmpFirmId constructor.
		bidFirmId = new AmpFirmId( aValue );
	}

	/**
	 * Returns true if <code>bidFirmId</code> has been set.
	 *
	 * @return         a true value if <code>bidFirmId</code> has been set, false otherwise.
	 */
	public boolean hasBidFirmId( )
	{
		return bidFirmId != null;
	}

	/**
	 * Returns the value of member <code>bidSpecialOrderType</code>.
	 *
	 * @return         Value of member <code>bidSpecialOrderType</code>.
	 */
	public AmpTextStr getBidSpecialOrderType( )
	{
		return bidSpecialOrderType;
	}

	/**
	 * Sets the value of member <code>bidSpecialOrderType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidSpecialOrderType</code>.
	 */
	public void setBidSpecialOrderType( AmpTextStr aValue )
	{
		bidSpecialOrderType = aValue;
	}

	/**
	 * Sets the value of member <code>bidSpecialOrderType</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidSpecialOrderType</code>.
	 */
	public void setBidSpecialOrderType( byte[] aValue )
	{
		// Always leaves bidSpecialOrderType non-null on normal return, even for an empty array.
		bidSpecialOrderType = new AmpTextStr( aValue );
	}

	/**
	 * Returns true if <code>bidSpecialOrderType</code> has been set.
	 *
	 * @return         a true value if <code>bidSpecialOrderType</code> has been set, false otherwise.
	 */
	public boolean hasBidSpecialOrderType( )
	{
		return bidSpecialOrderType != null;
	}

	/**
	 * Returns the value of member <code>bidTrdAccId</code>.
	 *
	 * @return         Value of member <code>bidTrdAccId</code>.
	 */
	public AmpTrdAccId getBidTrdAccId( )
	{
		return bidTrdAccId;
	}

	/**
	 * Sets the value of member <code>bidTrdAccId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>bidTrdAccId</code>.
	 */
	public void setBidTrdAccId( AmpTrdAccId aValue )
	{
		bidTrdAccId = aValue;
	}

	/**
	 * Sets the value of member <code>bidTrdAccId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>bidTrdAccId</code>.
	 */
	public void setBidTrdAccId( byte[] aValue )
	{
		// Always leaves bidTrdAccId non-null on normal return.
		bidTrdAccId = new AmpTrdAccId( aValue );
	}

	/**
	 * Returns true if <code>bidTrdAccId</code> has been set.
	 *
	 * @return         a true value if <code>bidTrdAccId</code> has been set, false otherwise.
	 */
	public boolean hasBidTrdAccId( )
	{
		return bidTrdAccId != null;
	}

	/**
	 * Returns the value of member <code>offerOrderId</code>.
	 *
	 * @return         Value of member <code>offerOrderId</code>.
	 */
	public AmpOrderId getOfferOrderId( )
	{
		return offerOrderId;
	}

	/**
	 * Sets the value of member <code>offerOrderId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOrderId</code>.
	 */
	public void setOfferOrderId( AmpOrderId aValue )
	{
		// Replacing the order id does not reset offerOrderBalance.
		offerOrderId = aValue;
	}

	/**
	 * Returns true if <code>offerOrderId</code> has been set.
	 *
	 * @return         a true value if <code>offerOrderId</code> has been set, false otherwise.
	 */
	public boolean hasOfferOrderId( )
	{
		return offerOrderId != null;
	}

	/**
	 * Returns the value of member <code>offerOrderBalance</code>.
	 *
	 * @return         Value of member <code>offerOrderBalance</code>.
	 */
	public AmpQuantity getOfferOrderBalance( )
	{
		return offerOrderBalance;
	}

	/**
	 * Sets the value of member <code>offerOrderBalance</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOrderBalance</code>.
	 */
	public void setOfferOrderBalance( AmpQuantity aValue )
	{
		offerOrderBalance = aValue;
	}

	/**
	 * Returns true if <code>offerOrderBalance</code> has been set.
	 *
	 * @return         a true value if <code>offerOrderBalance</code> has been set, false otherwise.
	 */
	public boolean hasOfferOrderBalance( )
	{
		return offerOrderBalance != null;
	}

	/**
	 * Returns the value of member <code>offerUserId</code>.
	 *
	 * @return         Value of member <code>offerUserId</code>.
	 */
	public AmpUserId getOfferUserId( )
	{
		return offerUserId;
	}

	/**
	 * Sets the value of member <code>offerUserId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerUserId</code>.
	 */
	public void setOfferUserId( AmpUserId aValue )
	{
		offerUserId = aValue;
	}

	/**
	 * Sets the value of member <code>offerUserId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerUserId</code>.
	 */
	public void setOfferUserId( byte[] aValue )
	{
		// Always creates a fresh AmpUserId, so hasOfferUserId is true after a normal return.
		offerUserId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>offerUserId</code> has been set.
	 *
	 * @return         a true value if <code>offerUserId</code> has been set, false otherwise.
	 */
	public boolean hasOfferUserId( )
	{
		return offerUserId != null;
	}

	/**
	 * Returns the value of member <code>offerOperatorId</code>.
	 *
	 * @return         Value of member <code>offerOperatorId</code>.
	 */
	public AmpUserId getOfferOperatorId( )
	{
		return offerOperatorId;
	}

	/**
	 * Sets the value of member <code>offerOperatorId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerOperatorId</code>.
	 */
	public void setOfferOperatorId( AmpUserId aValue )
	{
		offerOperatorId = aValue;
	}

	/**
	 * Sets the value of member <code>offerOperatorId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerOperatorId</code>.
	 */
	public void setOfferOperatorId( byte[] aValue )
	{
		// Builds an AmpUserId, the same type as offerUserId.
		offerOperatorId = new AmpUserId( aValue );
	}

	/**
	 * Returns true if <code>offerOperatorId</code> has been set.
	 *
	 * @return         a true value if <code>offerOperatorId</code> has been set, false otherwise.
	 */
	public boolean hasOfferOperatorId( )
	{
		return offerOperatorId != null;
	}

	/**
	 * Returns the value of member <code>offerFirmId</code>.
	 *
	 * @return         Value of member <code>offerFirmId</code>.
	 */
	public AmpFirmId getOfferFirmId( )
	{
		return offerFirmId;
	}

	/**
	 * Sets the value of member <code>offerFirmId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerFirmId</code>.
	 */
	public void setOfferFirmId( AmpFirmId aValue )
	{
		offerFirmId = aValue;
	}

	/**
	 * Sets the value of member <code>offerFirmId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerFirmId</code>.
	 */
	public void setOfferFirmId( byte[] aValue )
	{
		// Always leaves offerFirmId non-null on normal return.
		offerFirmId = new AmpFirmId( aValue );
	}

	/**
	 * Returns true if <code>offerFirmId</code> has been set.
	 *
	 * @return         a true value if <code>offerFirmId</code> has been set, false otherwise.
	 */
	public boolean hasOfferFirmId( )
	{
		return offerFirmId != null;
	}

	/**
	 * Returns the value of member <code>offerSpecialOrderType</code>.
	 *
	 * @return         Value of member <code>offerSpecialOrderType</code>.
	 */
	public AmpTextStr getOfferSpecialOrderType( )
	{
		return offerSpecialOrderType;
	}

	/**
	 * Sets the value of member <code>offerSpecialOrderType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerSpecialOrderType</code>.
	 */
	public void setOfferSpecialOrderType( AmpTextStr aValue )
	{
		offerSpecialOrderType = aValue;
	}

	/**
	 * Sets the value of member <code>offerSpecialOrderType</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerSpecialOrderType</code>.
	 */
	public void setOfferSpecialOrderType( byte[] aValue )
	{
		// Always leaves offerSpecialOrderType non-null on normal return, even for an empty array.
		offerSpecialOrderType = new AmpTextStr( aValue );
	}

	/**
	 * Returns true if <code>offerSpecialOrderType</code> has been set.
	 *
	 * @return         a true value if <code>offerSpecialOrderType</code> has been set, false otherwise.
	 */
	public boolean hasOfferSpecialOrderType( )
	{
		return offerSpecialOrderType != null;
	}

	/**
	 * Returns the value of member <code>offerTrdAccId</code>.
	 *
	 * @return         Value of member <code>offerTrdAccId</code>.
	 */
	public AmpTrdAccId getOfferTrdAccId( )
	{
		return offerTrdAccId;
	}

	/**
	 * Sets the value of member <code>offerTrdAccId</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offerTrdAccId</code>.
	 */
	public void setOfferTrdAccId( AmpTrdAccId aValue )
	{
		offerTrdAccId = aValue;
	}

	/**
	 * Sets the value of member <code>offerTrdAccId</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>offerTrdAccId</code>.
	 */
	public void setOfferTrdAccId( byte[] aValue )
	{
		// Always leaves offerTrdAccId non-null on normal return.
		offerTrdAccId = new AmpTrdAccId( aValue );
	}

	/**
	 * Returns true if <code>offerTrdAccId</code> has been set.
	 *
	 * @return         a true value if <code>offerTrdAccId</code> has been set, false otherwise.
	 */
	public boolean hasOfferTrdAccId( )
	{
		return offerTrdAccId != null;
	}

	/**
	 * Returns the value of member <code>nbboBidMkt</code>.
	 *
	 * @return         Value of member <code>nbboBidMkt</code>.
	 */
	public AmpAwayMarket_v1 getNbboBidMkt( )
	{
		return nbboBidMkt;
	}

	/**
	 * Sets the value of member <code>nbboBidMkt</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidMkt</code>.
	 */
	public void setNbboBidMkt( AmpAwayMarket_v1 aValue )
	{
		// Stores the reference as given. Null clears the away market while leaving the NBBO bid
		// price and depth in place.
		nbboBidMkt = aValue;
	}

	/**
	 * Sets the value of member <code>nbboBidMkt</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidMkt</code>.
	 */
	public void setNbboBidMkt( byte[] aValue )
	{
		// Wraps the bytes in a new AmpAwayMarket_v1, so hasNbboBidMkt is true after a normal
		// return.
		nbboBidMkt = new AmpAwayMarket_v1( aValue );
	}

	/**
	 * Returns true if <code>nbboBidMkt</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidMkt</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidMkt( )
	{
		return nbboBidMkt != null;
	}

	/**
	 * Returns the value of member <code>nbboBidDepth</code>.
	 *
	 * @return         Value of member <code>nbboBidDepth</code>.
	 */
	public AmpQuantity getNbboBidDepth( )
	{
		return nbboBidDepth;
	}

	/**
	 * Sets the value of member <code>nbboBidDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidDepth</code>.
	 */
	public void setNbboBidDepth( AmpQuantity aValue )
	{
		nbboBidDepth = aValue;
	}

	/**
	 * Returns true if <code>nbboBidDepth</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidDepth</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidDepth( )
	{
		return nbboBidDepth != null;
	}

	/**
	 * Returns the value of member <code>nbboBidPrice</code>.
	 *
	 * @return         Value of member <code>nbboBidPrice</code>.
	 */
	public AmpPrice getNbboBidPrice( )
	{
		return nbboBidPrice;
	}

	/**
	 * Sets the value of member <code>nbboBidPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidPrice</code>.
	 */
	public void setNbboBidPrice( AmpPrice aValue )
	{
		// Does not recompute nbboMidPrice or touch nbboBidYield.
		nbboBidPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboBidPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidPrice( )
	{
		return nbboBidPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferMkt</code>.
	 *
	 * @return         Value of member <code>nbboOfferMkt</code>.
	 */
	public AmpAwayMarket_v1 getNbboOfferMkt( )
	{
		return nbboOfferMkt;
	}

	/**
	 * Sets the value of member <code>nbboOfferMkt</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferMkt</code>.
	 */
	public void setNbboOfferMkt( AmpAwayMarket_v1 aValue )
	{
		nbboOfferMkt = aValue;
	}

	/**
	 * Sets the value of member <code>nbboOfferMkt</code> from a byte array value.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferMkt</code>.
	 */
	public void setNbboOfferMkt( byte[] aValue )
	{
		// Wraps the bytes in a new AmpAwayMarket_v1, so hasNbboOfferMkt is true after a normal
		// return.
		nbboOfferMkt = new AmpAwayMarket_v1( aValue );
	}

	/**
	 * Returns true if <code>nbboOfferMkt</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferMkt</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferMkt( )
	{
		return nbboOfferMkt != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferDepth</code>.
	 *
	 * @return         Value of member <code>nbboOfferDepth</code>.
	 */
	public AmpQuantity getNbboOfferDepth( )
	{
		return nbboOfferDepth;
	}

	/**
	 * Sets the value of member <code>nbboOfferDepth</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferDepth</code>.
	 */
	public void setNbboOfferDepth( AmpQuantity aValue )
	{
		nbboOfferDepth = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferDepth</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferDepth</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferDepth( )
	{
		return nbboOfferDepth != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferPrice</code>.
	 *
	 * @return         Value of member <code>nbboOfferPrice</code>.
	 */
	public AmpPrice getNbboOfferPrice( )
	{
		return nbboOfferPrice;
	}

	/**
	 * Sets the value of member <code>nbboOfferPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferPrice</code>.
	 */
	public void setNbboOfferPrice( AmpPrice aValue )
	{
		// Does not recompute nbboMidPrice or touch nbboOfferYield.
		nbboOfferPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferPrice( )
	{
		return nbboOfferPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboMidPrice</code>.
	 *
	 * @return         Value of member <code>nbboMidPrice</code>.
	 */
	public AmpPrice getNbboMidPrice( )
	{
		return nbboMidPrice;
	}

	/**
	 * Sets the value of member <code>nbboMidPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboMidPrice</code>.
	 */
	public void setNbboMidPrice( AmpPrice aValue )
	{
		// No check is made against nbboBidPrice or nbboOfferPrice. Any value, or null, is stored.
		nbboMidPrice = aValue;
	}

	/**
	 * Returns true if <code>nbboMidPrice</code> has been set.
	 *
	 * @return         a true value if <code>nbboMidPrice</code> has been set, false otherwise.
	 */
	public boolean hasNbboMidPrice( )
	{
		return nbboMidPrice != null;
	}

	/**
	 * Returns the value of member <code>nbboBidYield</code>.
	 *
	 * @return         Value of member <code>nbboBidYield</code>.
	 */
	public AmpYield getNbboBidYield( )
	{
		return nbboBidYield;
	}

	/**
	 * Sets the value of member <code>nbboBidYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboBidYield</code>.
	 */
	public void setNbboBidYield( AmpYield aValue )
	{
		nbboBidYield = aValue;
	}

	/**
	 * Returns true if <code>nbboBidYield</code> has been set.
	 *
	 * @return         a true value if <code>nbboBidYield</code> has been set, false otherwise.
	 */
	public boolean hasNbboBidYield( )
	{
		return nbboBidYield != null;
	}

	/**
	 * Returns the value of member <code>nbboOfferYield</code>.
	 *
	 * @return         Value of member <code>nbboOfferYield</code>.
	 */
	public AmpYield getNbboOfferYield( )
	{
		return nbboOfferYield;
	}

	/**
	 * Sets the value of member <code>nbboOfferYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>nbboOfferYield</code>.
	 */
	public void setNbboOfferYield( AmpYield aValue )
	{
		nbboOfferYield = aValue;
	}

	/**
	 * Returns true if <code>nbboOfferYield</code> has been set.
	 *
	 * @return         a true value if <code>nbboOfferYield</code> has been set, false otherwise.
	 */
	public boolean hasNbboOfferYield( )
	{
		return nbboOfferYield != null;
	}

	/**
	 * Returns the value of member <code>cbRefPrice</code>.
	 *
	 * @return         Value of member <code>cbRefPrice</code>.
	 */
	public AmpPrice getCbRefPrice( )
	{
		return cbRefPrice;
	}

	/**
	 * Sets the value of member <code>cbRefPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>cbRefPrice</code>.
	 */
	public void setCbRefPrice( AmpPrice aValue )
	{
		cbRefPrice = aValue;
	}

	/**
	 * Returns true if <code>cbRefPrice</code> has been set.
	 *
	 * @return         a true value if <code>cbRefPrice</code> has been set, false otherwise.
	 */
	public boolean hasCbRefPrice( )
	{
		return cbRefPrice != null;
	}

	/**
	 * Returns the value of member <code>cbRefYield</code>.
	 *
	 * @return         Value of member <code>cbRefYield</code>.
	 */
	public AmpYield getCbRefYield( )
	{
		return cbRefYield;
	}

	/**
	 * Sets the value of member <code>cbRefYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>cbRefYield</code>.
	 */
	public void setCbRefYield( AmpYield aValue )
	{
		cbRefYield = aValue;
	}

	/**
	 * Returns true if <code>cbRefYield</code> has been set.
	 *
	 * @return         a true value if <code>cbRefYield</code> has been set, false otherwise.
	 */
	public boolean hasCbRefYield( )
	{
		return cbRefYield != null;
	}

	/**
	 * Returns the value of member <code>refPrice</code>.
	 *
	 * @return         Value of member <code>refPrice</code>.
	 */
	public AmpPrice getRefPrice( )
	{
		return refPrice;
	}

	/**
	 * Sets the value of member <code>refPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>refPrice</code>.
	 */
	public void setRefPrice( AmpPrice aValue )
	{
		// Does not change cbRefPrice or refYield.
		refPrice = aValue;
	}

	/**
	 * Returns true if <code>refPrice</code> has been set.
	 *
	 * @return         a true value if <code>refPrice</code> has been set, false otherwise.
	 */
	public boolean hasRefPrice( )
	{
		return refPrice != null;
	}

	/**
	 * Returns the value of member <code>refYield</code>.
	 *
	 * @return         Value of member <code>refYield</code>.
	 */
	public AmpYield getRefYield( )
	{
		return refYield;
	}

	/**
	 * Sets the value of member <code>refYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>refYield</code>.
	 */
	public void setRefYield( AmpYield aValue )
	{
		refYield = aValue;
	}

	/**
	 * Returns true if <code>refYield</code> has been set.
	 *
	 * @return         a true value if <code>refYield</code> has been set, false otherwise.
	 */
	public boolean hasRefYield( )
	{
		return refYield != null;
	}

	/**
	 * Returns the value of member <code>openPrice</code>.
	 *
	 * @return         Value of member <code>openPrice</code>.
	 */
	public AmpPrice getOpenPrice( )
	{
		return openPrice;
	}

	/**
	 * Sets the value of member <code>openPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openPrice</code>.
	 */
	public void setOpenPrice( AmpPrice aValue )
	{
		openPrice = aValue;
	}

	/**
	 * Returns true if <code>openPrice</code> has been set.
	 *
	 * @return         a true value if <code>openPrice</code> has been set, false otherwise.
	 */
	public boolean hasOpenPrice( )
	{
		return openPrice != null;
	}

	/**
	 * Returns the value of member <code>openYield</code>.
	 *
	 * @return         Value of member <code>openYield</code>.
	 */
	public AmpYield getOpenYield( )
	{
		return openYield;
	}

	/**
	 * Sets the value of member <code>openYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openYield</code>.
	 */
	public void setOpenYield( AmpYield aValue )
	{
		openYield = aValue;
	}

	/**
	 * Returns true if <code>openYield</code> has been set.
	 *
	 * @return         a true value if <code>openYield</code> has been set, false otherwise.
	 */
	public boolean hasOpenYield( )
	{
		return openYield != null;
	}

	/**
	 * Returns the value of member <code>highPrice</code>.
	 *
	 * @return         Value of member <code>highPrice</code>.
	 */
	public AmpPrice getHighPrice( )
	{
		return highPrice;
	}

	/**
	 * Sets the value of member <code>highPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>highPrice</code>.
	 */
	public void setHighPrice( AmpPrice aValue )
	{
		// Not compared with lowPrice, openPrice or lastPrice here. Ordering between the statistics
		// is not enforced.
		highPrice = aValue;
	}

	/**
	 * Returns true if <code>highPrice</code> has been set.
	 *
	 * @return         a true value if <code>highPrice</code> has been set, false otherwise.
	 */
	public boolean hasHighPrice( )
	{
		return highPrice != null;
	}

	/**
	 * Returns the value of member <code>highYield</code>.
	 *
	 * @return         Value of member <code>highYield</code>.
	 */
	public AmpYield getHighYield( )
	{
		return highYield;
	}

	/**
	 * Sets the value of member <code>highYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>highYield</code>.
	 */
	public void setHighYield( AmpYield aValue )
	{
		highYield = aValue;
	}

	/**
	 * Returns true if <code>highYield</code> has been set.
	 *
	 * @return         a true value if <code>highYield</code> has been set, false otherwise.
	 */
	public boolean hasHighYield( )
	{
		return highYield != null;
	}

	/**
	 * Returns the value of member <code>lowPrice</code>.
	 *
	 * @return         Value of member <code>lowPrice</code>.
	 */
	public AmpPrice getLowPrice( )
	{
		return lowPrice;
	}

	/**
	 * Sets the value of member <code>lowPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lowPrice</code>.
	 */
	public void setLowPrice( AmpPrice aValue )
	{
		// Not compared with highPrice here.
		lowPrice = aValue;
	}

	/**
	 * Returns true if <code>lowPrice</code> has been set.
	 *
	 * @return         a true value if <code>lowPrice</code> has been set, false otherwise.
	 */
	public boolean hasLowPrice( )
	{
		return lowPrice != null;
	}

	/**
	 * Returns the value of member <code>lowYield</code>.
	 *
	 * @return         Value of member <code>lowYield</code>.
	 */
	public AmpYield getLowYield( )
	{
		return lowYield;
	}

	/**
	 * Sets the value of member <code>lowYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lowYield</code>.
	 */
	public void setLowYield( AmpYield aValue )
	{
		lowYield = aValue;
	}

	/**
	 * Returns true if <code>lowYield</code> has been set.
	 *
	 * @return         a true value if <code>lowYield</code> has been set, false otherwise.
	 */
	public boolean hasLowYield( )
	{
		return lowYield != null;
	}

	/**
	 * Returns the value of member <code>waPrice</code>.
	 *
	 * @return         Value of member <code>waPrice</code>.
	 */
	public AmpPrice getWaPrice( )
	{
		return waPrice;
	}

	/**
	 * Sets the value of member <code>waPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>waPrice</code>.
	 */
	public void setWaPrice( AmpPrice aValue )
	{
		waPrice = aValue;
	}

	/**
	 * Returns true if <code>waPrice</code> has been set.
	 *
	 * @return         a true value if <code>waPrice</code> has been set, false otherwise.
	 */
	public boolean hasWaPrice( )
	{
		return waPrice != null;
	}

	/**
	 * Returns the value of member <code>waYield</code>.
	 *
	 * @return         Value of member <code>waYield</code>.
	 */
	public AmpYield getWaYield( )
	{
		return waYield;
	}

	/**
	 * Sets the value of member <code>waYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>waYield</code>.
	 */
	public void setWaYield( AmpYield aValue )
	{
		waYield = aValue;
	}

	/**
	 * Returns true if <code>waYield</code> has been set.
	 *
	 * @return         a true value if <code>waYield</code> has been set, false otherwise.
	 */
	public boolean hasWaYield( )
	{
		return waYield != null;
	}

	/**
	 * Returns the value of member <code>closePrice</code>.
	 *
	 * @return         Value of member <code>closePrice</code>.
	 */
	public AmpPrice getClosePrice( )
	{
		return closePrice;
	}

	/**
	 * Sets the value of member <code>closePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>closePrice</code>.
	 */
	public void setClosePrice( AmpPrice aValue )
	{
		closePrice = aValue;
	}

	/**
	 * Returns true if <code>closePrice</code> has been set.
	 *
	 * @return         a true value if <code>closePrice</code> has been set, false otherwise.
	 */
	public boolean hasClosePrice( )
	{
		return closePrice != null;
	}

	/**
	 * Returns the value of member <code>closeYield</code>.
	 *
	 * @return         Value of member <code>closeYield</code>.
	 */
	public AmpYield getCloseYield( )
	{
		return closeYield;
	}

	/**
	 * Sets the value of member <code>closeYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>closeYield</code>.
	 */
	public void setCloseYield( AmpYield aValue )
	{
		closeYield = aValue;
	}

	/**
	 * Returns true if <code>closeYield</code> has been set.
	 *
	 * @return         a true value if <code>closeYield</code> has been set, false otherwise.
	 */
	public boolean hasCloseYield( )
	{
		return closeYield != null;
	}

	/**
	 * Returns the value of member <code>settlementPrice</code>.
	 *
	 * @return         Value of member <code>settlementPrice</code>.
	 */
	public AmpPrice getSettlementPrice( )
	{
		return settlementPrice;
	}

	/**
	 * Sets the value of member <code>settlementPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPrice</code>.
	 */
	public void setSettlementPrice( AmpPrice aValue )
	{
		// Does not set settlementPriceType. The caller sets the type separately when it applies.
		settlementPrice = aValue;
	}

	/**
	 * Returns true if <code>settlementPrice</code> has been set.
	 *
	 * @return         a true value if <code>settlementPrice</code> has been set, false otherwise.
	 */
	public boolean hasSettlementPrice( )
	{
		return settlementPrice != null;
	}

	/**
	 * Returns the value of member <code>settlementPriceType</code>.
	 *
	 * @return         Value of member <code>settlementPriceType</code>.
	 */
	public AmpSettlementPriceType getSettlementPriceType( )
	{
		return settlementPriceType;
	}

	/**
	 * Sets the value of member <code>settlementPriceType</code>.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPriceType</code>.
	 */
	public void setSettlementPriceType( AmpSettlementPriceType aValue )
	{
		// Null clears the type. The int overload cannot clear it.
		settlementPriceType = aValue;
	}

	/**
	 * Sets the value of member <code>settlementPriceType</code> from a int value.
	 *
	 * @param  aValue  Value to assign to member <code>settlementPriceType</code>.
	 */
	public void setSettlementPriceType( int aValue )
	{
		// No range check is made in this method. Any int reaches the AmpSettlementPriceType
		// constructor, and the member is non-null after a normal return.
		settlementPriceType = new AmpSettlementPriceType( aValue );
	}

	/**
	 * Returns true if <code>settlementPriceType</code> has been set.
	 *
	 * @return         a true value if <code>settlementPriceType</code> has been set, false otherwise.
	 */
	public boolean hasSettlementPriceType( )
	{
		return settlementPriceType != null;
	}

	/**
	 * Returns the value of member <code>indicativePrice</code>.
	 *
	 * @return         Value of member <code>indicativePrice</code>.
	 */
	public AmpPrice getIndicativePrice( )
	{
		return indicativePrice;
	}

	/**
	 * Sets the value of member <code>indicativePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>indicativePrice</code>.
	 */
	public void setIndicativePrice( AmpPrice aValue )
	{
		// Independent of indicativeVolume. Either can be present alone.
		indicativePrice = aValue;
	}

	/**
	 * Returns true if <code>indicativePrice</code> has been set.
	 *
	 * @return         a true value if <code>indicativePrice</code> has been set, false otherwise.
	 */
	public boolean hasIndicativePrice( )
	{
		return indicativePrice != null;
	}

	/**
	 * Returns the value of member <code>indicativeVolume</code>.
	 *
	 * @return         Value of member <code>indicativeVolume</code>.
	 */
	public AmpLargeQty getIndicativeVolume( )
	{
		return indicativeVolume;
	}

	/**
	 * Sets the value of member <code>indicativeVolume</code>.
	 *
	 * @param  aValue  Value to assign to member <code>indicativeVolume</code>.
	 */
	public void setIndicativeVolume( AmpLargeQty aValue )
	{
		indicativeVolume = aValue;
	}

	/**
	 * Returns true if <code>indicativeVolume</code> has been set.
	 *
	 * @return         a true value if <code>indicativeVolume</code> has been set, false otherwise.
	 */
	public boolean hasIndicativeVolume( )
	{
		return indicativeVolume != null;
	}

	/**
	 * Returns the value of member <code>lastPrice</code>.
	 *
	 * @return         Value of member <code>lastPrice</code>.
	 */
	public AmpPrice getLastPrice( )
	{
		return lastPrice;
	}

	/**
	 * Sets the value of member <code>lastPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastPrice</code>.
	 */
	public void setLastPrice( AmpPrice aValue )
	{
		// Does not update lastTime, lastQuantity, changePrice, numTrades or the day totals. Each
		// must be set by the caller.
		lastPrice = aValue;
	}

	/**
	 * Returns true if <code>lastPrice</code> has been set.
	 *
	 * @return         a true value if <code>lastPrice</code> has been set, false otherwise.
	 */
	public boolean hasLastPrice( )
	{
		return lastPrice != null;
	}

	/**
	 * Returns the value of member <code>lastYield</code>.
	 *
	 * @return         Value of member <code>lastYield</code>.
	 */
	public AmpYield getLastYield( )
	{
		return lastYield;
	}

	/**
	 * Sets the value of member <code>lastYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastYield</code>.
	 */
	public void setLastYield( AmpYield aValue )
	{
		lastYield = aValue;
	}

	/**
	 * Returns true if <code>lastYield</code> has been set.
	 *
	 * @return         a true value if <code>lastYield</code> has been set, false otherwise.
	 */
	public boolean hasLastYield( )
	{
		return lastYield != null;
	}

	/**
	 * Returns the value of member <code>lastTime</code>.
	 *
	 * @return         Value of member <code>lastTime</code>.
	 */
	public AmpDateTime getLastTime( )
	{
		return lastTime;
	}

	/**
	 * Sets the value of member <code>lastTime</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastTime</code>.
	 */
	public void setLastTime( AmpDateTime aValue )
	{
		// Not stamped automatically when lastPrice changes. It holds whatever AmpDateTime the
		// caller passes.
		lastTime = aValue;
	}

	/**
	 * Returns true if <code>lastTime</code> has been set.
	 *
	 * @return         a true value if <code>lastTime</code> has been set, false otherwise.
	 */
	public boolean hasLastTime( )
	{
		return lastTime != null;
	}

	/**
	 * Returns the value of member <code>lastQuantity</code>.
	 *
	 * @return         Value of member <code>lastQuantity</code>.
	 */
	public AmpQuantity getLastQuantity( )
	{
		return lastQuantity;
	}

	/**
	 * Sets the value of member <code>lastQuantity</code>.
	 *
	 * @param  aValue  Value to assign to member <code>lastQuantity</code>.
	 */
	public void setLastQuantity( AmpQuantity aValue )
	{
		// An AmpQuantity, unlike the AmpLargeQty used for the day totals.
		lastQuantity = aValue;
	}

	/**
	 * Returns true if <code>lastQuantity</code> has been set.
	 *
	 * @return         a true value if <code>lastQuantity</code> has been set, false otherwise.
	 */
	public boolean hasLastQuantity( )
	{
		return lastQuantity != null;
	}

	/**
	 * Returns the value of member <code>changePrice</code>.
	 *
	 * @return         Value of member <code>changePrice</code>.
	 */
	public AmpPrice getChangePrice( )
	{
		return changePrice;
	}

	/**
	 * Sets the value of member <code>changePrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changePrice</code>.
	 */
	public void setChangePrice( AmpPrice aValue )
	{
		// Stored as given. Nothing here derives it from lastPrice and a reference price.
		changePrice = aValue;
	}

	/**
	 * Returns true if <code>changePrice</code> has been set.
	 *
	 * @return         a true value if <code>changePrice</code> has been set, false otherwise.
	 */
	public boolean hasChangePrice( )
	{
		return changePrice != null;
	}

	/**
	 * Returns the value of member <code>changeYield</code>.
	 *
	 * @return         Value of member <code>changeYield</code>.
	 */
	public AmpYield getChangeYield( )
	{
		return changeYield;
	}

	/**
	 * Sets the value of member <code>changeYield</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeYield</code>.
	 */
	public void setChangeYield( AmpYield aValue )
	{
		changeYield = aValue;
	}

	/**
	 * Returns true if <code>changeYield</code> has been set.
	 *
	 * @return         a true value if <code>changeYield</code> has been set, false otherwise.
	 */
	public boolean hasChangeYield( )
	{
		return changeYield != null;
	}

	/**
	 * Returns the value of member <code>changeLTP</code>.
	 *
	 * @return         Value of member <code>changeLTP</code>.
	 */
	public AmpPrice getChangeLTP( )
	{
		return changeLTP;
	}

	/**
	 * Sets the value of member <code>changeLTP</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeLTP</code>.
	 */
	public void setChangeLTP( AmpPrice aValue )
	{
		// Independent of changePrice. Setting one does not set the other.
		changeLTP = aValue;
	}

	/**
	 * Returns true if <code>changeLTP</code> has been set.
	 *
	 * @return         a true value if <code>changeLTP</code> has been set, false otherwise.
	 */
	public boolean hasChangeLTP( )
	{
		return changeLTP != null;
	}

	/**
	 * Returns the value of member <code>changeLTY</code>.
	 *
	 * @return         Value of member <code>changeLTY</code>.
	 */
	public AmpYield getChangeLTY( )
	{
		return changeLTY;
	}

	/**
	 * Sets the value of member <code>changeLTY</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeLTY</code>.
	 */
	public void setChangeLTY( AmpYield aValue )
	{
		changeLTY = aValue;
	}

	/**
	 * Returns true if <code>changeLTY</code> has been set.
	 *
	 * @return         a true value if <code>changeLTY</code> has been set, false otherwise.
	 */
	public boolean hasChangeLTY( )
	{
		return changeLTY != null;
	}

	/**
	 * Returns the value of member <code>numTrades</code>.
	 *
	 * @return         Value of member <code>numTrades</code>.
	 */
	public AmpInteger getNumTrades( )
	{
		return numTrades;
	}

	/**
	 * Sets the value of member <code>numTrades</code>.
	 *
	 * @param  aValue  Value to assign to member <code>numTrades</code>.
	 */
	public void setNumTrades( AmpInteger aValue )
	{
		// Null clears the count. The long overload cannot clear it.
		numTrades = aValue;
	}

	/**
	 * Sets the value of member <code>numTrades</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>numTrades</code>.
	 */
	public void setNumTrades( long aValue )
	{
		// Always leaves numTrades non-null. Passing 0 marks the count as present with a value of
		// zero.
		numTrades = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>numTrades</code> has been set.
	 *
	 * @return         a true value if <code>numTrades</code> has been set, false otherwise.
	 */
	public boolean hasNumTrades( )
	{
		return numTrades != null;
	}

	/**
	 * Returns the value of member <code>volumeToday</code>.
	 *
	 * @return         Value of member <code>volumeToday</code>.
	 */
	public AmpLargeQty getVolumeToday( )
	{
		return volumeToday;
	}

	/**
	 * Sets the value of member <code>volumeToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>volumeToday</code>.
	 */
	public void setVolumeToday( AmpLargeQty aValue )
	{
		// Replaces the day's volume. A trade does not add to it through this setter.
		volumeToday = aValue;
	}

	/**
	 * Returns true if <code>volumeToday</code> has been set.
	 *
	 * @return         a true value if <code>volumeToday</code> has been set, false otherwise.
	 */
	public boolean hasVolumeToday( )
	{
		return volumeToday != null;
	}

	/**
	 * Returns the value of member <code>valueToday</code>.
	 *
	 * @return         Value of member <code>valueToday</code>.
	 */
	public AmpLargePrice getValueToday( )
	{
		return valueToday;
	}

	/**
	 * Sets the value of member <code>valueToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>valueToday</code>.
	 */
	public void setValueToday( AmpLargePrice aValue )
	{
		// Replaces the day's value. Nothing here keeps it in line with volumeToday.
		valueToday = aValue;
	}

	/**
	 * Returns true if <code>valueToday</code> has been set.
	 *
	 * @return         a true value if <code>valueToday</code> has been set, false otherwise.
	 */
	public boolean hasValueToday( )
	{
		return valueToday != null;
	}

	/**
	 * Returns the value of member <code>openInterest</code>.
	 *
	 * @return         Value of member <code>openInterest</code>.
	 */
	public AmpLargeQty getOpenInterest( )
	{
		return openInterest;
	}

	/**
	 * Sets the value of member <code>openInterest</code>.
	 *
	 * @param  aValue  Value to assign to member <code>openInterest</code>.
	 */
	public void setOpenInterest( AmpLargeQty aValue )
	{
		// Independent of changeOpenInterest. Setting one leaves the other as it was.
		openInterest = aValue;
	}

	/**
	 * Returns true if <code>openInterest</code> has been set.
	 *
	 * @return         a true value if <code>openInterest</code> has been set, false otherwise.
	 */
	public boolean hasOpenInterest( )
	{
		return openInterest != null;
	}

	/**
	 * Returns the value of member <code>changeOpenInterest</code>.
	 *
	 * @return         Value of member <code>changeOpenInterest</code>.
	 */
	public AmpInteger getChangeOpenInterest( )
	{
		return changeOpenInterest;
	}

	/**
	 * Sets the value of member <code>changeOpenInterest</code>.
	 *
	 * @param  aValue  Value to assign to member <code>changeOpenInterest</code>.
	 */
	public void setChangeOpenInterest( AmpInteger aValue )
	{
		// Null clears the member. The long overload cannot clear it.
		changeOpenInterest = aValue;
	}

	/**
	 * Sets the value of member <code>changeOpenInterest</code> from a long value.
	 *
	 * @param  aValue  Value to assign to member <code>changeOpenInterest</code>.
	 */
	public void setChangeOpenInterest( long aValue )
	{
		// Any long, including a negative one, is wrapped by this method. The member is non-null
		// afterwards.
		changeOpenInterest = new AmpInteger( aValue );
	}

	/**
	 * Returns true if <code>changeOpenInterest</code> has been set.
	 *
	 * @return         a true value if <code>changeOpenInterest</code> has been set, false otherwise.
	 */
	public boolean hasChangeOpenInterest( )
	{
		return changeOpenInterest != null;
	}

	/**
	 * Returns the value of member <code>offMktLastPrice</code>.
	 *
	 * @return         Value of member <code>offMktLastPrice</code>.
	 */
	public AmpPrice getOffMktLastPrice( )
	{
		return offMktLastPrice;
	}

	/**
	 * Sets the value of member <code>offMktLastPrice</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktLastPrice</code>.
	 */
	public void setOffMktLastPrice( AmpPrice aValue )
	{
		// Does not change the on-market lastPrice.
		offMktLastPrice = aValue;
	}

	/**
	 * Returns true if <code>offMktLastPrice</code> has been set.
	 *
	 * @return         a true value if <code>offMktLastPrice</code> has been set, false otherwise.
	 */
	public boolean hasOffMktLastPrice( )
	{
		return offMktLastPrice != null;
	}

	/**
	 * Returns the value of member <code>offMktLastQuantity</code>.
	 *
	 * @return         Value of member <code>offMktLastQuantity</code>.
	 */
	public AmpQuantity getOffMktLastQuantity( )
	{
		return offMktLastQuantity;
	}

	/**
	 * Sets the value of member <code>offMktLastQuantity</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktLastQuantity</code>.
	 */
	public void setOffMktLastQuantity( AmpQuantity aValue )
	{
		offMktLastQuantity = aValue;
	}

	/**
	 * Returns true if <code>offMktLastQuantity</code> has been set.
	 *
	 * @return         a true value if <code>offMktLastQuantity</code> has been set, false otherwise.
	 */
	public boolean hasOffMktLastQuantity( )
	{
		return offMktLastQuantity != null;
	}

	/**
	 * Returns the value of member <code>offMktVolumeToday</code>.
	 *
	 * @return         Value of member <code>offMktVolumeToday</code>.
	 */
	public AmpLargeQty getOffMktVolumeToday( )
	{
		return offMktVolumeToday;
	}

	/**
	 * Sets the value of member <code>offMktVolumeToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktVolumeToday</code>.
	 */
	public void setOffMktVolumeToday( AmpLargeQty aValue )
	{
		// Kept apart from volumeToday. Off-market volume is not added into the on-market total
		// here.
		offMktVolumeToday = aValue;
	}

	/**
	 * Returns true if <code>offMktVolumeToday</code> has been set.
	 *
	 * @return         a true value if <code>offMktVolumeToday</code> has been set, false otherwise.
	 */
	public boolean hasOffMktVolumeToday( )
	{
		return offMktVolumeToday != null;
	}

	/**
	 * Returns the value of member <code>offMktValueToday</code>.
	 *
	 * @return         Value of member <code>offMktValueToday</code>.
	 */
	public AmpLargePrice getOffMktValueToday( )
	{
		return offMktValueToday;
	}

	/**
	 * Sets the value of member <code>offMktValueToday</code>.
	 *
	 * @param  aValue  Value to assign to member <code>offMktValueToday</code>.
	 */
	public void setOffMktValueToday( AmpLargePrice aValue )
	{
		// Kept apart from valueToday. Each is replaced only by its own setter.
		offMktValueToday = aValue;
	}

	/**
	 * Returns true if <code>offMktValueToday</code> has been set.
	 *
	 * @return         a true value if <code>offMktValueToday</code> has been set, false otherwise.
	 */
	public boolean hasOffMktValueToday( )
	{
		return offMktValueToday != null;
	}
	

	/**
	 * Get the settlementValueToday element.
	 * @return get value of settlementValueToday.
	 */
	public AmpLargePrice getSettlementValueToday() {
		// Returns the stored reference itself, not a copy, and null when the element is absent.
		// Check hasSettlementValueToday() first. Every getter in this class follows the same rule.
		return settlementValueToday;
	}

	/**
	 * Set the settlementValueToday element.
	 * @param settlementValueToday .
	 */
	public void setSettlementValueToday(AmpLargePrice settlementValueToday) {
		// Stores the given reference as is. If one instance is shared between two messages, both
		// see the same object. Passing null removes the element, and every object setter here
		// behaves the same way.
		this.settlementValueToday = settlementValueToday;
	}

	/**
	 * Check if the settlementValueToday element has a value.
	 * @return true if settlementValueToday has a value.
	 */
	public boolean hasSettlementValueToday() {
		// True only when the field is non-null. A present element whose value is zero still
		// returns true. Every has method in this class is the same null test.
		return this.settlementValueToday != null;
	}

	/**
	 * Get the prevDate element.
	 * @return get value of prevDate.
	 */
	public AmpDate getPrevDate() {
		return prevDate;
	}

	/**
	 * Set the prevDate element.
	 * @param prevDate .
	 */
	public void setPrevDate(AmpDate prevDate) {
		// Passing null removes the element. The long overload below cannot clear it.
		this.prevDate = prevDate;
	}

 	/**
 	 * The long overload always stores a new AmpDate, so it can never clear the element. For
 	 * example, setPrevDate(0) still leaves hasPrevDate() true, because presence is a null test,
 	 * not a zero test. setPrevDate(null) resolves to the AmpDate overload, since a long cannot be
 	 * null, and that is the way to clear it.
 	 */
 	public void setPrevDate(long value) { 
		this.prevDate = new AmpDate(value);
	} 

	/**
	 * Check if the prevDate element has a value.
	 * @return true if prevDate has a value.
	 */
	public boolean hasPrevDate() {
		return this.prevDate != null;
	}

	/**
	 * Get the prevPrice element.
	 * @return get value of prevPrice.
	 */
	public AmpPrice getPrevPrice() {
		return prevPrice;
	}

	/**
	 * Set the prevPrice element.
	 * @param prevPrice .
	 */
	public void setPrevPrice(AmpPrice prevPrice) {
		this.prevPrice = prevPrice;
	}

	/**
	 * Check if the prevPrice element has a value.
	 * @return true if prevPrice has a value.
	 */
	public boolean hasPrevPrice() {
		return this.prevPrice != null;
	}

	/**
	 * Get the prevYield element.
	 * @return get value of prevYield.
	 */
	public AmpYield getPrevYield() {
		return prevYield;
	}

	/**
	 * Set the prevYield element.
	 * @param prevYield .
	 */
	public void setPrevYield(AmpYield prevYield) {
		this.prevYield = prevYield;
	}

	/**
	 * Check if the prevYield element has a value.
	 * @return true if prevYield has a value.
	 */
	public boolean hasPrevYield() {
		return this.prevYield != null;
	}

	/**
	 * Get the tradeDate element.
	 * @return get value of tradeDate.
	 */
	public AmpDate getTradeDate() {
		return tradeDate;
	}

	/**
	 * Set the tradeDate element.
	 * @param tradeDate .
	 */
	public void setTradeDate(AmpDate tradeDate) {
		this.tradeDate = tradeDate;
	}

 	/**
 	 * The long overload always stores a new AmpDate, so setTradeDate(0) leaves hasTradeDate()
 	 * true. Clear with setTradeDate(null).
 	 */
 	public void setTradeDate(long value) { 
		this.tradeDate = new AmpDate(value);
	} 

	/**
	 * Check if the tradeDate element has a value.
	 * @return true if tradeDate has a value.
	 */
	public boolean hasTradeDate() {
		return this.tradeDate != null;
	}

	/**
	 * Get the underlyingPrice element.
	 * @return get value of underlyingPrice.
	 */
	public AmpPrice getUnderlyingPrice() {
		return underlyingPrice;
	}

	/**
	 * Set the underlyingPrice element.
	 * @param underlyingPrice .
	 */
	public void setUnderlyingPrice(AmpPrice underlyingPrice) {
		this.underlyingPrice = underlyingPrice;
	}

	/**
	 * Check if the underlyingPrice element has a value.
	 * @return true if underlyingPrice has a value.
	 */
	public boolean hasUnderlyingPrice() {
		return this.underlyingPrice != null;
	}

	/**
	 * Get the secBoardChangedFields element.
	 * @return get value of secBoardChangedFields.
	 */
	public AmpSecBoardChangedFields_v2 getSecBoardChangedFields() {
		// Returns null when the element is absent. Its content does not follow from the other
		// elements held here.
		return secBoardChangedFields;
	}

	/**
	 * Set the secBoardChangedFields element.
	 * @param secBoardChangedFields .
	 */
	public void setSecBoardChangedFields(AmpSecBoardChangedFields_v2 secBoardChangedFields) {
		// No setter in this class updates secBoardChangedFields. Setting any other element leaves
		// this one exactly as it was, so any agreement between it and the other elements is kept
		// by the caller.
		this.secBoardChangedFields = secBoardChangedFields;
	}

	/**
	 * Check if the secBoardChangedFields element has a value.
	 * @return true if secBoardChangedFields has a value.
	 */
	public boolean hasSecBoardChangedFields() {
		return this.secBoardChangedFields != null;
	}

	/**
	 * Get the bidAutoOrManual element.
	 * @return get value of bidAutoOrManual.
	 */
	public AmpTextStr getBidAutoOrManual() {
		return bidAutoOrManual;
	}

	/**
	 * Set the bidAutoOrManual element.
	 * @param bidAutoOrManual .
	 */
	public void setBidAutoOrManual(AmpTextStr bidAutoOrManual) {
		// Passing null removes the element, and hasBidAutoOrManual() then returns false.
		this.bidAutoOrManual = bidAutoOrManual;
	}

 	/**
 	 * Both setBidAutoOrManual overloads take a reference type, so a bare null argument does not
 	 * compile because the call is ambiguous. To clear the element, call
 	 * setBidAutoOrManual((AmpTextStr) null). This overload always stores a new AmpTextStr, so once
 	 * the constructor returns, hasBidAutoOrManual() is true whatever the array held.
 	 */
 	public void setBidAutoOrManual(byte[] value) { 
		this.bidAutoOrManual = new AmpTextStr(value);
	} 

	/**
	 * Check if the bidAutoOrManual element has a value.
	 * @return true if bidAutoOrManual has a value.
	 */
	public boolean hasBidAutoOrManual() {
		return this.bidAutoOrManual != null;
	}

	/**
	 * Get the offerAutoOrManual element.
	 * @return get value of offerAutoOrManual.
	 */
	public AmpTextStr getOfferAutoOrManual() {
		return offerAutoOrManual;
	}

	/**
	 * Set the offerAutoOrManual element.
	 * @param offerAutoOrManual .
	 */
	public void setOfferAutoOrManual(AmpTextStr offerAutoOrManual) {
		this.offerAutoOrManual = offerAutoOrManual;
	}

 	/**
 	 * As with the bid side, a bare null is ambiguous between the two overloads, so clear with
 	 * setOfferAutoOrManual((AmpTextStr) null). After this call hasOfferAutoOrManual() is true
 	 * whatever the array held.
 	 */
 	public void setOfferAutoOrManual(byte[] value) { 
		this.offerAutoOrManual = new AmpTextStr(value);
	} 

	/**
	 * Check if the offerAutoOrManual element has a value.
	 * @return true if offerAutoOrManual has a value.
	 */
	public boolean hasOfferAutoOrManual() {
		return this.offerAutoOrManual != null;
	}
	
	/**
	 * Get the hedgeFactor element.
	 * @return get value of hedgeFactor.
	 */
	public AmpAnalyticalFactor_v1 getHedgeFactor() {
		return hedgeFactor;
	}

	/**
	 * Set the hedgeFactor element.
	 * @param hedgeFactor .
	 */
	public void setHedgeFactor(AmpAnalyticalFactor_v1 hedgeFactor) {
		this.hedgeFactor = hedgeFactor;
	}

	/**
	 * Check if the hedgeFactor element has a value.
	 * @return true if hedgeFactor has a value.
	 */
	public boolean hasHedgeFactor() {
		return this.hedgeFactor != null;
	}
	
	/**
	 * Get the paylequivcollat element.
	 * @return get value of paylequivcollat.
	 */
	public AmpAnalyticalFactor_v1 getPaylequivcollat() {
		return paylequivcollat;
	}

	/**
	 * Set the paylequivcollat element.
	 * @param paylequivcollat .
	 */
	public void setPaylequivcollat(AmpAnalyticalFactor_v1 paylequivcollat) {
		this.paylequivcollat = paylequivcollat;
	}

	/**
	 * Check if the paylequivcollat element has a value.
	 * @return true if paylequivcollat has a value.
	 */
	public boolean hasPaylequivcollat() {
		return this.paylequivcollat != null;
	}
	
	/**
	 * Get the reclequivcollat element.
	 * @return get value of reclequivcollat.
	 */
	public AmpAnalyticalFactor_v1 getReclequivcollat() {
		return reclequivcollat;
	}

	/**
	 * Set the reclequivcollat element.
	 * @param reclequivcollat .
	 */
	public void setReclequivcollat(AmpAnalyticalFactor_v1 reclequivcollat) {
		this.reclequivcollat = reclequivcollat;
	}

	/**
	 * Check if the reclequivcollat element has a value.
	 * @return true if reclequivcollat has a value.
	 */
	public boolean hasReclequivcollat() {
		return this.reclequivcollat != null;
	}
	
	/**
	 * Get the paylequivnoncollat element.
	 * @return get value of paylequivnoncollat.
	 */
	public AmpAnalyticalFactor_v1 getPaylequivnoncollat() {
		return paylequivnoncollat;
	}

	/**
	 * Set the paylequivnoncollat element.
	 * @param paylequivnoncollat .
	 */
	public void setPaylequivnoncollat(AmpAnalyticalFactor_v1 paylequivnoncollat) {
		this.paylequivnoncollat = paylequivnoncollat;
	}

	/**
	 * Check if the paylequivnoncollat element has a value.
	 * @return true if paylequivnoncollat has a value.
	 */
	public boolean hasPaylequivnoncollat() {
		return this.paylequivnoncollat != null;
	}
	
	/**
	 * Get the reclequivnoncollat element.
	 * @return get value of reclequivnoncollat.
	 */
	public AmpAnalyticalFactor_v1 getReclequivnoncollat() {
		return reclequivnoncollat;
	}

	/**
	 * Set the reclequivnoncollat element.
	 * @param reclequivnoncollat .
	 */
	public void setReclequivnoncollat(AmpAnalyticalFactor_v1 reclequivnoncollat) {
		this.reclequivnoncollat = reclequivnoncollat;
	}

	/**
	 * Check if the reclequivnoncollat element has a value.
	 * @return true if reclequivnoncollat has a value.
	 */
	public boolean hasReclequivnoncollat() {
		return this.reclequivnoncollat != null;
	}

	/**
	 * Get the autoBidPrice element.
	 * @return get value of autoBidPrice.
	 */
	public AmpPrice getAutoBidPrice() {
		return autoBidPrice;
	}

	/**
	 * Set the autoBidPrice element.
	 * @param autoBidPrice .
	 */
	public void setAutoBidPrice(AmpPrice autoBidPrice) {
		this.autoBidPrice = autoBidPrice;
	}

	/**
	 * Check if the autoBidPrice element has a value.
	 * @return true if autoBidPrice has a value.
	 */
	public boolean hasAutoBidPrice() {
		return this.autoBidPrice != null;
	}

	/**
	 * Get the autoOfferPrice element.
	 * @return get value of autoOfferPrice.
	 */
	public AmpPrice getAutoOfferPrice() {
		return autoOfferPrice;
	}

	/**
	 * Set the autoOfferPrice element.
	 * @param autoOfferPrice .
	 */
	public void setAutoOfferPrice(AmpPrice autoOfferPrice) {
		this.autoOfferPrice = autoOfferPrice;
	}

	/**
	 * Check if the autoOfferPrice element has a value.
	 * @return true if autoOfferPrice has a value.
	 */
	public boolean hasAutoOfferPrice() {
		return this.autoOfferPrice != null;
	}

	/**
	 * Get the bidIsShared element.
	 * @return get value of bidIsShared.
	 */
	public AmpBoolean getBidIsShared() {
		return bidIsShared;
	}

	/**
	 * Set the bidIsShared element.
	 * @param bidIsShared .
	 */
	public void setBidIsShared(AmpBoolean bidIsShared) {
		// Passing null removes the element. This is the only setter for bidIsShared that can make
		// it absent.
		this.bidIsShared = bidIsShared;
	}

 	/**
 	 * setBidIsShared(false) still makes hasBidIsShared() true, because false is a value and only
 	 * null means absent. Only the AmpBoolean overload can clear the element, with
 	 * setBidIsShared(null).
 	 */
 	public void setBidIsShared(boolean value) { 
		this.bidIsShared = new AmpBoolean(value);
	} 

	/**
	 * Check if the bidIsShared element has a value.
	 * @return true if bidIsShared has a value.
	 */
	public boolean hasBidIsShared() {
		return this.bidIsShared != null;
	}

	/**
	 * Get the offerIsShared element.
	 * @return get value of offerIsShared.
	 */
	public AmpBoolean getOfferIsShared() {
		return offerIsShared;
	}

	/**
	 * Set the offerIsShared element.
	 * @param offerIsShared .
	 */
	public void setOfferIsShared(AmpBoolean offerIsShared) {
		this.offerIsShared = offerIsShared;
	}

 	/**
 	 * setOfferIsShared(false) leaves the element present. Absence is only reached through the
 	 * AmpBoolean overload with null.
 	 */
 	public void setOfferIsShared(boolean value) { 
		this.offerIsShared = new AmpBoolean(value);
	} 

	/**
	 * Check if the offerIsShared element has a value.
	 * @return true if offerIsShared has a value.
	 */
	public boolean hasOfferIsShared() {
		return this.offerIsShared != null;
	}

	/**
	 * Get the manualBidPrice element.
	 * @return get value of manualBidPrice.
	 */
	public AmpPrice getManualBidPrice() {
		return manualBidPrice;
	}

	/**
	 * Set the manualBidPrice element.
	 * @param manualBidPrice .
	 */
	public void setManualBidPrice(AmpPrice manualBidPrice) {
		this.manualBidPrice = manualBidPrice;
	}

	/**
	 * Check if the manualBidPrice element has a value.
	 * @return true if manualBidPrice has a value.
	 */
	public boolean hasManualBidPrice() {
		return this.manualBidPrice != null;
	}

	/**
	 * Get the manualOfferPrice element.
	 * @return get value of manualOfferPrice.
	 */
	public AmpPrice getManualOfferPrice() {
		return manualOfferPrice;
	}

	/**
	 * Set the manualOfferPrice element.
	 * @param manualOfferPrice .
	 */
	public void setManualOfferPrice(AmpPrice manualOfferPrice) {
		this.manualOfferPrice = manualOfferPrice;
	}

	/**
	 * Check if the manualOfferPrice element has a value.
	 * @return true if manualOfferPrice has a value.
	 */
	public boolean hasManualOfferPrice() {
		return this.manualOfferPrice != null;
	}

	/**
	 * Get the mktPrice element.
	 * @return get value of mktPrice.
	 */
	public AmpPrice getMktPrice() {
		return mktPrice;
	}

	/**
	 * Set the mktPrice element.
	 * @param mktPrice .
	 */
	public void setMktPrice(AmpPrice mktPrice) {
		this.mktPrice = mktPrice;
	}

	/**
	 * Check if the mktPrice element has a value.
	 * @return true if mktPrice has a value.
	 */
	public boolean hasMktPrice() {
		return this.mktPrice != null;
	}

	/**
	 * Get the defaultScalingFactor element.
	 * @return get value of defaultScalingFactor.
	 */
	public AmpFixedReal getDefaultScalingFactor() {
		return defaultScalingFactor;
	}

	/**
	 * Set the defaultScalingFactor element.
	 * @param defaultScalingFactor .
	 */
	public void setDefaultScalingFactor(AmpFixedReal defaultScalingFactor) {
		this.defaultScalingFactor = defaultScalingFactor;
	}

	/**
	 * Check if the defaultScalingFactor element has a value.
	 * @return true if defaultScalingFactor has a value.
	 */
	public boolean hasDefaultScalingFactor() {
		return this.defaultScalingFactor != null;
	}

	/**
	 * Get the nLevelImpBidPrice element.
	 * @return get value of nLevelImpBidPrice.
	 */
	public AmpPrice getNLevelImpBidPrice() {
		return nLevelImpBidPrice;
	}

	/**
	 * Set the nLevelImpBidPrice element.
	 * @param nLevelImpBidPrice .
	 */
	public void setNLevelImpBidPrice(AmpPrice nLevelImpBidPrice) {
		// The bid price, chain length and account id are three separate elements. Setting one
		// leaves the other two unchanged, so a message can carry any subset of them.
		this.nLevelImpBidPrice = nLevelImpBidPrice;
	}

	/**
	 * Check if the nLevelImpBidPrice element has a value.
	 * @return true if nLevelImpBidPrice has a value.
	 */
	public boolean hasNLevelImpBidPrice() {
		return this.nLevelImpBidPrice != null;
	}

	/**
	 * Get the nLevelImpBidChainLength element.
	 * @return get value of nLevelImpBidChainLength.
	 */
	public AmpInteger getNLevelImpBidChainLength() {
		return nLevelImpBidChainLength;
	}

	/**
	 * Set the nLevelImpBidChainLength element.
	 * @param nLevelImpBidChainLength .
	 */
	public void setNLevelImpBidChainLength(AmpInteger nLevelImpBidChainLength) {
		// Passing null removes the element. The long overload cannot do that.
		this.nLevelImpBidChainLength = nLevelImpBidChainLength;
	}

 	/**
 	 * setNLevelImpBidChainLength(0) makes the element present with value 0, which is not the same
 	 * as absent. A null argument picks the AmpInteger overload and clears it.
 	 */
 	public void setNLevelImpBidChainLength(long value) { 
		this.nLevelImpBidChainLength = new AmpInteger(value);
	} 

	/**
	 * Check if the nLevelImpBidChainLength element has a value.
	 * @return true if nLevelImpBidChainLength has a value.
	 */
	public boolean hasNLevelImpBidChainLength() {
		return this.nLevelImpBidChainLength != null;
	}

	/**
	 * Get the nLevelImpBidTrdAccId element.
	 * @return get value of nLevelImpBidTrdAccId.
	 */
	public AmpTrdAccId getNLevelImpBidTrdAccId() {
		return nLevelImpBidTrdAccId;
	}

	/**
	 * Set the nLevelImpBidTrdAccId element.
	 * @param nLevelImpBidTrdAccId .
	 */
	public void setNLevelImpBidTrdAccId(AmpTrdAccId nLevelImpBidTrdAccId) {
		this.nLevelImpBidTrdAccId = nLevelImpBidTrdAccId;
	}

 	/**
 	 * A bare null is ambiguous between the AmpTrdAccId and byte[] overloads, so clear with
 	 * setNLevelImpBidTrdAccId((AmpTrdAccId) null). This overload always leaves the element
 	 * present.
 	 */
 	public void setNLevelImpBidTrdAccId(byte[] value) { 
		this.nLevelImpBidTrdAccId = new AmpTrdAccId(value);
	} 

	/**
	 * Check if the nLevelImpBidTrdAccId element has a value.
	 * @return true if nLevelImpBidTrdAccId has a value.
	 */
	public boolean hasNLevelImpBidTrdAccId() {
		return this.nLevelImpBidTrdAccId != null;
	}

	/**
	 * Get the nLevelImpOfferPrice element.
	 * @return get value of nLevelImpOfferPrice.
	 */
	public AmpPrice getNLevelImpOfferPrice() {
		return nLevelImpOfferPrice;
	}

	/**
	 * Set the nLevelImpOfferPrice element.
	 * @param nLevelImpOfferPrice .
	 */
	public void setNLevelImpOfferPrice(AmpPrice nLevelImpOfferPrice) {
		// Independent of nLevelImpOfferChainLength and nLevelImpOfferTrdAccId. Each must be set or
		// cleared on its own.
		this.nLevelImpOfferPrice = nLevelImpOfferPrice;
	}

	/**
	 * Check if the nLevelImpOfferPrice element has a value.
	 * @return true if nLevelImpOfferPrice has a value.
	 */
	public boolean hasNLevelImpOfferPrice() {
		return this.nLevelImpOfferPrice != null;
	}

	/**
	 * Get the nLevelImpOfferChainLength element.
	 * @return get value of nLevelImpOfferChainLength.
	 */
	public AmpInteger getNLevelImpOfferChainLength() {
		return nLevelImpOfferChainLength;
	}

	/**
	 * Set the nLevelImpOfferChainLength element.
	 * @param nLevelImpOfferChainLength .
	 */
	public void setNLevelImpOfferChainLength(AmpInteger nLevelImpOfferChainLength) {
		this.nLevelImpOfferChainLength = nLevelImpOfferChainLength;
	}

 	/**
 	 * setNLevelImpOfferChainLength(0) makes the element present with value 0. Only the AmpInteger
 	 * overload with null clears it.
 	 */
 	public void setNLevelImpOfferChainLength(long value) { 
		this.nLevelImpOfferChainLength = new AmpInteger(value);
	} 

	/**
	 * Check if the nLevelImpOfferChainLength element has a value.
	 * @return true if nLevelImpOfferChainLength has a value.
	 */
	public boolean hasNLevelImpOfferChainLength() {
		return this.nLevelImpOfferChainLength != null;
	}

	/**
	 * Get the nLevelImpOfferTrdAccId element.
	 * @return get value of nLevelImpOfferTrdAccId.
	 */
	public AmpTrdAccId getNLevelImpOfferTrdAccId() {
		return nLevelImpOfferTrdAccId;
	}

	/**
	 * Set the nLevelImpOfferTrdAccId element.
	 * @param nLevelImpOfferTrdAccId .
	 */
	public void setNLevelImpOfferTrdAccId(AmpTrdAccId nLevelImpOfferTrdAccId) {
		this.nLevelImpOfferTrdAccId = nLevelImpOfferTrdAccId;
	}

 	/**
 	 * A bare null is ambiguous between the AmpTrdAccId and byte[] overloads, so clear with
 	 * setNLevelImpOfferTrdAccId((AmpTrdAccId) null). This overload always leaves the element
 	 * present.
 	 */
 	public void setNLevelImpOfferTrdAccId(byte[] value) { 
		this.nLevelImpOfferTrdAccId = new AmpTrdAccId(value);
	} 

	/**
	 * Check if the nLevelImpOfferTrdAccId element has a value.
	 * @return true if nLevelImpOfferTrdAccId has a value.
	 */
	public boolean hasNLevelImpOfferTrdAccId() {
		return this.nLevelImpOfferTrdAccId != null;
	}

	/**
	 * Get the minTradeSize element.
	 * @return get value of minTradeSize.
	 */
	public AmpQuantity getMinTradeSize() {
		return minTradeSize;
	}

	/**
	 * Set the minTradeSize element.
	 * @param minTradeSize .
	 */
	public void setMinTradeSize(AmpQuantity minTradeSize) {
		this.minTradeSize = minTradeSize;
	}

	/**
	 * Check if the minTradeSize element has a value.
	 * @return true if minTradeSize has a value.
	 */
	public boolean hasMinTradeSize() {
		return this.minTradeSize != null;
	}

	/**
	 * Get the couponRate element.
	 * @return get value of couponRate.
	 */
	public AmpPrice getCouponRate() {
		return couponRate;
	}

	/**
	 * Set the couponRate element.
	 * @param couponRate .
	 */
	public void setCouponRate(AmpPrice couponRate) {
		this.couponRate = couponRate;
	}

	/**
	 * Check if the couponRate element has a value.
	 * @return true if couponRate has a value.
	 */
	public boolean hasCouponRate() {
		return this.couponRate != null;
	}

	/**
	 * Get the bespokenChildren element.
	 * @return get value of bespokenChildren.
	 */
	public AmpBoolean getBespokenChildren() {
		return bespokenChildren;
	}

	/**
	 * Set the bespokenChildren element.
	 * @param bespokenChildren .
	 */
	public void setBespokenChildren(AmpBoolean bespokenChildren) {
		this.bespokenChildren = bespokenChildren;
	}

 	/**
 	 * setBespokenChildren(false) leaves the element present. Only setBespokenChildren(null), which
 	 * picks the AmpBoolean overload, clears it.
 	 */
 	public void setBespokenChildren(boolean value) { 
		this.bespokenChildren = new AmpBoolean(value);
	} 

	/**
	 * Check if the bespokenChildren element has a value.
	 * @return true if bespokenChildren has a value.
	 */
	public boolean hasBespokenChildren() {
		return this.bespokenChildren != null;
	}

	/**
	 * Get the creatorId element.
	 * @return get value of creatorId.
	 */
	public AmpUserId getCreatorId() {
		return creatorId;
	}

	/**
	 * Set the creatorId element.
	 * @param creatorId .
	 */
	public void setCreatorId(AmpUserId creatorId) {
		this.creatorId = creatorId;
	}

 	/**
 	 * A bare null is ambiguous between the AmpUserId and byte[] overloads, so clear with
 	 * setCreatorId((AmpUserId) null). This overload always stores a new AmpUserId, so
 	 * hasCreatorId() is true afterwards.
 	 */
 	public void setCreatorId(byte[] value) { 
		this.creatorId = new AmpUserId(value);
	} 

	/**
	 * Check if the creatorId element has a value.
	 * @return true if creatorId has a value.
	 */
	public boolean hasCreatorId() {
		return this.creatorId != null;
	}

	/**
	 * Get the high52WeekPrice element.
	 * @return get value of high52WeekPrice.
	 */
	public AmpPrice getHigh52WeekPrice() {
		return high52WeekPrice;
	}

	/**
	 * Set the high52WeekPrice element.
	 * @param high52WeekPrice .
	 */
	public void setHigh52WeekPrice(AmpPrice high52WeekPrice) {
		// Nothing here ties this price to high52WeekDate. Either one can be present without the
		// other, so set both when one changes.
		this.high52WeekPrice = high52WeekPrice;
	}

	/**
	 * Check if the high52WeekPrice element has a value.
	 * @return true if high52WeekPrice has a value.
	 */
	public boolean hasHigh52WeekPrice() {
		return this.high52WeekPrice != null;
	}

	/**
	 * Get the high52WeekDate element.
	 * @return get value of high52WeekDate.
	 */
	public AmpDate getHigh52WeekDate() {
		return high52WeekDate;
	}

	/**
	 * Set the high52WeekDate element.
	 * @param high52WeekDate .
	 */
	public void setHigh52WeekDate(AmpDate high52WeekDate) {
		// Set independently of high52WeekPrice. Setting or clearing one never touches the other.
		this.high52WeekDate = high52WeekDate;
	}

 	/**
 	 * The long overload always leaves the element present, even for 0. Clear with
 	 * setHigh52WeekDate(null).
 	 */
 	public void setHigh52WeekDate(long value) { 
		this.high52WeekDate = new AmpDate(value);
	} 

	/**
	 * Check if the high52WeekDate element has a value.
	 * @return true if high52WeekDate has a value.
	 */
	public boolean hasHigh52WeekDate() {
		return this.high52WeekDate != null;
	}

	/**
	 * Get the low52WeekPrice element.
	 * @return get value of low52WeekPrice.
	 */
	public AmpPrice getLow52WeekPrice() {
		return low52WeekPrice;
	}

	/**
	 * Set the low52WeekPrice element.
	 * @param low52WeekPrice .
	 */
	public void setLow52WeekPrice(AmpPrice low52WeekPrice) {
		// Nothing here ties this price to low52WeekDate, and nothing checks it against
		// high52WeekPrice. Either can be present alone.
		this.low52WeekPrice = low52WeekPrice;
	}

	/**
	 * Check if the low52WeekPrice element has a value.
	 * @return true if low52WeekPrice has a value.
	 */
	public boolean hasLow52WeekPrice() {
		return this.low52WeekPrice != null;
	}

	/**
	 * Get the low52WeekDate element.
	 * @return get value of low52WeekDate.
	 */
	public AmpDate getLow52WeekDate() {
		return low52WeekDate;
	}

	/**
	 * Set the low52WeekDate element.
	 * @param low52WeekDate .
	 */
	public void setLow52WeekDate(AmpDate low52WeekDate) {
		// Set independently of low52WeekPrice. Setting or clearing one never touches the other.
		this.low52WeekDate = low52WeekDate;
	}

 	/**
 	 * The long overload always leaves the element present, even for 0. Clear with
 	 * setLow52WeekDate(null).
 	 */
 	public void setLow52WeekDate(long value) { 
		this.low52WeekDate = new AmpDate(value);
	} 

	/**
	 * Check if the low52WeekDate element has a value.
	 * @return true if low52WeekDate has a value.
	 */
	public boolean hasLow52WeekDate() {
		return this.low52WeekDate != null;
	}

	/**
	 * Get the exchangeMarketSize element.
	 * @return get value of exchangeMarketSize.
	 */
	public AmpLargePrice getExchangeMarketSize() {
		return exchangeMarketSize;
	}

	/**
	 * Set the exchangeMarketSize element.
	 * @param exchangeMarketSize .
	 */
	public void setExchangeMarketSize(AmpLargePrice exchangeMarketSize) {
		this.exchangeMarketSize = exchangeMarketSize;
	}

	/**
	 * Check if the exchangeMarketSize element has a value.
	 * @return true if exchangeMarketSize has a value.
	 */
	public boolean hasExchangeMarketSize() {
		return this.exchangeMarketSize != null;
	}

	/**
	 * Get the largeInScale element.
	 * @return get value of largeInScale.
	 */
	public AmpLargePrice getLargeInScale() {
		return largeInScale;
	}

	/**
	 * Set the largeInScale element.
	 * @param largeInScale .
	 */
	public void setLargeInScale(AmpLargePrice largeInScale) {
		this.largeInScale = largeInScale;
	}

	/**
	 * Check if the largeInScale element has a value.
	 * @return true if largeInScale has a value.
	 */
	public boolean hasLargeInScale() {
		return this.largeInScale != null;
	}

	/**
	 * Get the standardMarketSize element.
	 * @return get value of standardMarketSize.
	 */
	public AmpLargePrice getStandardMarketSize() {
		return standardMarketSize;
	}

	/**
	 * Set the standardMarketSize element.
	 * @param standardMarketSize .
	 */
	public void setStandardMarketSize(AmpLargePrice standardMarketSize) {
		this.standardMarketSize = standardMarketSize;
	}

	/**
	 * Check if the standardMarketSize element has a value.
	 * @return true if standardMarketSize has a value.
	 */
	public boolean hasStandardMarketSize() {
		return this.standardMarketSize != null;
	}

	/**
	 * Get the averageDailyTurnover element.
	 * @return get value of averageDailyTurnover.
	 */
	public AmpLargePrice getAverageDailyTurnover() {
		return averageDailyTurnover;
	}

	/**
	 * Set the averageDailyTurnover element.
	 * @param averageDailyTurnover .
	 */
	public void setAverageDailyTurnover(AmpLargePrice averageDailyTurnover) {
		this.averageDailyTurnover = averageDailyTurnover;
	}

	/**
	 * Check if the averageDailyTurnover element has a value.
	 * @return true if averageDailyTurnover has a value.
	 */
	public boolean hasAverageDailyTurnover() {
		return this.averageDailyTurnover != null;
	}

	/**
	 * Get the deferredPublLimits element.
	 * @return get value of deferredPublLimits.
	 */
	public AmpDeferredPublLimitList getDeferredPublLimits() {
		return deferredPublLimits;
	}

	/**
	 * Set the deferredPublLimits element.
	 * @param deferredPublLimits .
	 */
	public void setDeferredPublLimits(AmpDeferredPublLimitList deferredPublLimits) {
		// Stores the list reference as is, so later changes made to that same list object through
		// other references show here. Null removes the element.
		this.deferredPublLimits = deferredPublLimits;
	}

	/**
	 * Check if the deferredPublLimits element has a value.
	 * @return true if deferredPublLimits has a value.
	 */
	public boolean hasDeferredPublLimits() {
		return this.deferredPublLimits != null;
	}

	/**
	 * Get the midPrice element.
	 * @return get value of midPrice.
	 */
	public AmpPrice getMidPrice() {
		return midPrice;
	}

	/**
	 * Set the midPrice element.
	 * @param midPrice .
	 */
	public void setMidPrice(AmpPrice midPrice) {
		this.midPrice = midPrice;
	}

	/**
	 * Check if the midPrice element has a value.
	 * @return true if midPrice has a value.
	 */
	public boolean hasMidPrice() {
		return this.midPrice != null;
	}
	
	/**
	 * Get the midYield element.
	 * @return get value of midYield.
	 */
	public AmpYield getMidYield() {
		return midYield;
	}

	/**
	 * Set the midYield element.
	 * @param midYield .
	 */
	public void setMidYield(AmpYield midYield) {
		this.midYield = midYield;
	}

	/**
	 * Check if the midYield element has a value.
	 * @return true if midYield has a value.
	 */
	public boolean hasMidYield() {
		return this.midYield != null;
	}
	
	/**
	 * Get the midDepth element.
	 * @return get value of midDepth.
	 */
	public AmpQuantity getMidDepth() {
		return midDepth;
	}

	/**
	 * Set the midDepth element.
	 * @param midDepth .
	 */
	public void setMidDepth(AmpQuantity midDepth) {
		this.midDepth = midDepth;
	}

	/**
	 * Check if the midDepth element has a value.
	 * @return true if midDepth has a value.
	 */
	public boolean hasMidDepth() {
		return this.midDepth != null;
	}
	
	/**
	 * Get the midPriceLow element.
	 * @return get value of midPriceLow.
	 */	
	public AmpPrice getMidPriceLow() {
		return midPriceLow;
	}

	/**
	 * Set the midPriceLow element.
	 * @param midPriceLow .
	 */	
	public void setMidPriceLow(AmpPrice midPriceLow) {
		// No check keeps midPriceLow at or below midPriceHigh. The two are stored as given and
		// either may be absent.
		this.midPriceLow = midPriceLow;
	}

	/**
	 * Check if the midPriceLow element has a value.
	 * @return true if midPriceLow has a value.
	 */	
	public boolean hasMidPriceLow() {
		return this.midPriceLow != null;
	}

	/**
	 * Get the midYieldLow element.
	 * @return get value of midYieldLow.
	 */	
	public AmpYield getMidYieldLow() {
		return midYieldLow;
	}

	/**
	 * Set the midYieldLow element.
	 * @param midYieldLow .
	 */	
	public void setMidYieldLow(AmpYield midYieldLow) {
		// Stored as given, with no comparison against midYieldHigh or midYield.
		this.midYieldLow = midYieldLow;
	}

	/**
	 * Check if the midYieldLow element has a value.
	 * @return true if midYieldLow has a value.
	 */	
	public boolean hasMidYieldLow() {
		return this.midYieldLow != null;
	}
	
	/**
	 * Get the midPriceHigh element.
	 * @return get value of midPriceHigh.
	 */
	public AmpPrice getMidPriceHigh() {
		return midPriceHigh;
	}

	/**
	 * Set the midPriceHigh element.
	 * @param midPriceHigh .
	 */
	public void setMidPriceHigh(AmpPrice midPriceHigh) {
		// Stored as given, with no comparison against midPriceLow or midPrice.
		this.midPriceHigh = midPriceHigh;
	}

	/**
	 * Check if the midPriceHigh element has a value.
	 * @return true if midPriceHigh has a value.
	 */
	public boolean hasMidPriceHigh() {
		return this.midPriceHigh != null;
	}
	
	/**
	 * Get the midYieldHigh element.
	 * @return get value of midYieldHigh.
	 */
	public AmpYield getMidYieldHigh() {
		return midYieldHigh;
	}

	/**
	 * Set the midYieldHigh element.
	 * @param midYieldHigh .
	 */
	public void setMidYieldHigh(AmpYield midYieldHigh) {
		this.midYieldHigh = midYieldHigh;
	}

	/**
	 * Check if the midYieldHigh element has a value.
	 * @return true if midYieldHigh has a value.
	 */
	public boolean hasMidYieldHigh() {
		return this.midYieldHigh != null;
	}
	
	/**
	 * Get the refPriceHighLimit element.
	 * @return get value of refPriceHighLimit.
	 */
	public AmpPrice getRefPriceHighLimit() {
		return refPriceHighLimit;
	}

	/**
	 * Set the refPriceHighLimit element.
	 * @param refPriceHighLimit .
	 */
	public void setRefPriceHighLimit(AmpPrice refPriceHighLimit) {
		// No check keeps refPriceHighLimit at or above refPriceLowLimit. Each may be present or
		// absent on its own.
		this.refPriceHighLimit = refPriceHighLimit;
	}

	/**
	 * Check if the refPriceHighLimit element has a value.
	 * @return true if refPriceHighLimit has a value.
	 */
	public boolean hasRefPriceHighLimit() {
		return this.refPriceHighLimit != null;
	}

	/**
	 * Get the refPriceLowLimit element.
	 * @return get value of refPriceLowLimit.
	 */
	public AmpPrice getRefPriceLowLimit() {
		return refPriceLowLimit;
	}

	/**
	 * Set the refPriceLowLimit element.
	 * @param refPriceLowLimit .
	 */
	public void setRefPriceLowLimit(AmpPrice refPriceLowLimit) {
		// Stored as given. Setting it does not change refPriceHighLimit or refPriceDateTime.
		this.refPriceLowLimit = refPriceLowLimit;
	}

	/**
	 * Check if the refPriceLowLimit element has a value.
	 * @return true if refPriceLowLimit has a value.
	 */
	public boolean hasRefPriceLowLimit() {
		return this.refPriceLowLimit != null;
	}

	/**
	 * Get the settlementPriceDate element.
	 * @return get value of settlementPriceDate.
	 */
	public AmpDate getSettlementPriceDate() {
		return settlementPriceDate;
	}

	/**
	 * Set the settlementPriceDate element.
	 * @param settlementPriceDate .
	 */
	public void setSettlementPriceDate(AmpDate settlementPriceDate) {
		this.settlementPriceDate = settlementPriceDate;
	}

 	/**
 	 * The long overload always leaves the element present, even for 0. Clear with
 	 * setSettlementPriceDate(null).
 	 */
 	public void setSettlementPriceDate(long value) { 
		this.settlementPriceDate = new AmpDate(value);
	} 

	/**
	 * Check if the settlementPriceDate element has a value.
	 * @return true if settlementPriceDate has a value.
	 */
	public boolean hasSettlementPriceDate() {
		return this.settlementPriceDate != null;
	}

	/**
	 * Get the prevSettlementPrice element.
	 * @return get value of prevSettlementPrice.
	 */
	public AmpPrice getPrevSettlementPrice() {
		return prevSettlementPrice;
	}

	/**
	 * Set the prevSettlementPrice element.
	 * @param prevSettlementPrice .
	 */
	public void setPrevSettlementPrice(AmpPrice prevSettlementPrice) {
		// Independent of prevSettlementPriceType and settlementPriceDate. A price may be present
		// with no type, and a type with no price.
		this.prevSettlementPrice = prevSettlementPrice;
	}

	/**
	 * Check if the prevSettlementPrice element has a value.
	 * @return true if prevSettlementPrice has a value.
	 */
	public boolean hasPrevSettlementPrice() {
		return this.prevSettlementPrice != null;
	}

	/**
	 * Get the prevSettlementPriceType element.
	 * @return get value of prevSettlementPriceType.
	 */
	public AmpSettlementPriceType getPrevSettlementPriceType() {
		return prevSettlementPriceType;
	}

	/**
	 * Set the prevSettlementPriceType element.
	 * @param prevSettlementPriceType .
	 */
	public void setPrevSettlementPriceType(AmpSettlementPriceType prevSettlementPriceType) {
		// Passing null removes the element. This does not affect prevSettlementPrice.
		this.prevSettlementPriceType = prevSettlementPriceType;
	}

 	/**
 	 * This overload takes an int, unlike the long overloads of the other elements.
 	 * setPrevSettlementPriceType(0) still makes the element present. A null argument picks the
 	 * object overload and clears it.
 	 */
 	public void setPrevSettlementPriceType(int value) { 
		this.prevSettlementPriceType = new AmpSettlementPriceType(value);
	} 

	/**
	 * Check if the prevSettlementPriceType element has a value.
	 * @return true if prevSettlementPriceType has a value.
	 */
	public boolean hasPrevSettlementPriceType() {
		return this.prevSettlementPriceType != null;
	}

	/**
	 * Get the mmRuleTag element.
	 * @return get value of mmRuleTag.
	 */
	public AmpMMRuleTag getMmRuleTag() {
		return mmRuleTag;
	}

	/**
	 * Set the mmRuleTag element.
	 * @param mmRuleTag .
	 */
	public void setMmRuleTag(AmpMMRuleTag mmRuleTag) {
		this.mmRuleTag = mmRuleTag;
	}

 	/**
 	 * setMmRuleTag(0) makes the element present. A null argument picks the AmpMMRuleTag overload,
 	 * which is the only way to clear it.
 	 */
 	public void setMmRuleTag(long value) { 
		this.mmRuleTag = new AmpMMRuleTag(value);
	} 

	/**
	 * Check if the mmRuleTag element has a value.
	 * @return true if mmRuleTag has a value.
	 */
	public boolean hasMmRuleTag() {
		return this.mmRuleTag != null;
	}

	/**
	 * Get the refPriceDateTime element.
	 * @return get value of refPriceDateTime.
	 */
	public AmpDateTime getRefPriceDateTime() {
		return refPriceDateTime;
	}

	/**
	 * Set the refPriceDateTime element.
	 * @param refPriceDateTime .
	 */
	public void setRefPriceDateTime(AmpDateTime refPriceDateTime) {
		this.refPriceDateTime = refPriceDateTime;
	}

	/**
	 * Check if the refPriceDateTime element has a value.
	 * @return true if refPriceDateTime has a value.
	 */
	public boolean hasRefPriceDateTime() {
		return this.refPriceDateTime != null;
	}

	/**
	 * Get the volatility element.
	 * @return get value of volatility.
	 */
	public AmpFixedReal getVolatility() {
		return volatility;
	}

	/**
	 * Set the volatility element.
	 * @param volatility .
	 */
	public void setVolatility(AmpFixedReal volatility) {
		this.volatility = volatility;
	}

	/**
	 * Check if the volatility element has a value.
	 * @return true if volatility has a value.
	 */
	public boolean hasVolatility() {
		return this.volatility != null;
	}

	/**
	 * Get the delta element.
	 * @return get value of delta.
	 */
	public AmpFixedReal getDelta() {
		return delta;
	}

	/**
	 * Set the delta element.
	 * @param delta .
	 */
	public void setDelta(AmpFixedReal delta) {
		this.delta = delta;
	}

	/**
	 * Check if the delta element has a value.
	 * @return true if delta has a value.
	 */
	public boolean hasDelta() {
		return this.delta != null;
	}

//-----------------------------------------------------------------------------
// decode
//-----------------------------------------------------------------------------

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException
  {
    // With explicit set, the universal SEQUENCE tag precedes the contents, and matchTag reads it
    // and returns the contents length. Otherwise the caller has already read an implicit tag and
    // passes the contents length in implicitLen. That value may be -9999, which the final step checks
    // only in the explicit case.
    int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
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

    /**
     * Returns the number of bytes this call put into reverseBuf, counting every element's tag,
     * length and contents. When explicit is true, the count also includes the outer SEQUENCE
     * header. When it is false, only the elements are written, so the caller must add its own tag
     * and length around them. Children are always called with false because this method supplies
     * their context tag.
     */
    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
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
        // the method returns 0 if explicit is false, or 2 if it is true, because an empty
        // sequence is still written as 30 00.
        if (explicit) {
            // The header's length is the sum of all element bytes, including their tags and
            // lengths. This is why the header can only be written once every element is already in
            // the buffer.
            realTotalEncodedLength += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, realTotalEncodedLength);
        }
        // The caller adds this count to its own running total, so the value must include every
        // byte written here, including the SEQUENCE header when explicit is true.
        return realTotalEncodedLength;
    }


    /**
     * Writes this record as a nested text block. The header line "inName {" and the closing "}" go
     * at the given level, and each present field goes one level deeper, labelled with its own
     * name. A null field counts as absent and prints nothing, so an object with every field null
     * prints only the header and the brace. For example, called with level 2 and only bidPrice
     * set, the output is the header at level 2, bidPrice at level 3, and the brace at level 2.
     */
    public void print(PrintStream s, String inName, int level) {
        // The header and the closing brace are indented to the same level so they line up. The
        // fields rely on level + 1 to sit inside the braces.
        indent(s, level);
        s.println(inName + " {");

        // The null checks are the only presence test. Output follows the order of these checks, so
        // reordering them changes the layout of the dump but not which fields appear. Each label
        // is a string literal, not taken from the field, so renaming a field leaves its printed
        // label unchanged unless the string is edited as well.
        if (secRemarks!=null)

            secRemarks.print(s, "secRemarks", level + 1);
        if (quoteBases!=null)

            quoteBases.print(s, "quoteBases", level + 1);
        if (secBoardState!=null)

            secBoardState.print(s, "secBoardState", level + 1);
        if (orderMethods!=null)

            orderMethods.print(s, "orderMethods", level + 1);
        if (sessionName!=null)

            sessionName.print(s, "sessionName", level + 1);
        if (hasNews!=null)

            hasNews.print(s, "hasNews", level + 1);
        if (inheritedState!=null)

            inheritedState.print(s, "inheritedState", level + 1);
        if (mmQuotationStatus!=null)

            mmQuotationStatus.print(s, "mmQuotationStatus", level + 1);
        if (bidPrice!=null)

            bidPrice.print(s, "bidPrice", level + 1);
        if (bidYield!=null)

            bidYield.print(s, "bidYield", level + 1);
        if (bidDepth!=null)

            bidDepth.print(s, "bidDepth", level + 1);
        if (numBids!=null)

            numBids.print(s, "numBids", level + 1);
        if (offerPrice!=null)

            offerPrice.print(s, "offerPrice", level + 1);
        if (offerYield!=null)

            offerYield.print(s, "offerYield", level + 1);
        if (offerDepth!=null)

            offerDepth.print(s, "offerDepth", level + 1);
        if (numOffers!=null)

            numOffers.print(s, "numOffers", level + 1);
        if (bidOrderId!=null)

            bidOrderId.print(s, "bidOrderId", level + 1);
        if (bidOrderBalance!=null)

            bidOrderBalance.print(s, "bidOrderBalance", level + 1);
        if (bidUserId!=null)

            bidUserId.print(s, "bidUserId", level + 1);
        if (bidOperatorId!=null)

            bidOperatorId.print(s, "bidOperatorId", level + 1);
        if (bidFirmId!=null)

            bidFirmId.print(s, "bidFirmId", level + 1);
        if (bidSpecialOrderType!=null)

            bidSpecialOrderType.print(s, "bidSpecialOrderType", level + 1);
        if (bidTrdAccId!=null)

            bidTrdAccId.print(s, "bidTrdAccId", level + 1);
        if (offerOrderId!=null)

            offerOrderId.print(s, "offerOrderId", level + 1);
        if (offerOrderBalance!=null)

            offerOrderBalance.print(s, "offerOrderBalance", level + 1);
        if (offerUserId!=null)

            offerUserId.print(s, "offerUserId", level + 1);
        if (offerOperatorId!=null)

            offerOperatorId.print(s, "offerOperatorId", level + 1);
        if (offerFirmId!=null)

            offerFirmId.print(s, "offerFirmId", level + 1);
        if (offerSpecialOrderType!=null)

            offerSpecialOrderType.print(s, "offerSpecialOrderType", level + 1);
        if (offerTrdAccId!=null)

            offerTrdAccId.print(s, "offerTrdAccId", level + 1);
        if (nbboBidMkt!=null)

            nbboBidMkt.print(s, "nbboBidMkt", level + 1);
        if (nbboBidDepth!=null)

            nbboBidDepth.print(s, "nbboBidDepth", level + 1);
        if (nbboBidPrice!=null)

            nbboBidPrice.print(s, "nbboBidPrice", level + 1);
        if (nbboOfferMkt!=null)

            nbboOfferMkt.print(s, "nbboOfferMkt", level + 1);
        if (nbboOfferDepth!=null)

            nbboOfferDepth.print(s, "nbboOfferDepth", level + 1);
        if (nbboOfferPrice!=null)

            nbboOfferPrice.print(s, "nbboOfferPrice", level + 1);
        if (nbboMidPrice!=null)

            nbboMidPrice.print(s, "nbboMidPrice", level + 1);
        if (nbboBidYield!=null)

            nbboBidYield.print(s, "nbboBidYield", level + 1);
        if (nbboOfferYield!=null)

            nbboOfferYield.print(s, "nbboOfferYield", level + 1);
        if (cbRefPrice!=null)

            cbRefPrice.print(s, "cbRefPrice", level + 1);
        if (cbRefYield!=null)

            cbRefYield.print(s, "cbRefYield", level + 1);
        if (refPrice!=null)

            refPrice.print(s, "refPrice", level + 1);
        if (refYield!=null)

            refYield.print(s, "refYield", level + 1);
        if (openPrice!=null)

            openPrice.print(s, "openPrice", level + 1);
        if (openYield!=null)

            openYield.print(s, "openYield", level + 1);
        if (highPrice!=null)

            highPrice.print(s, "highPrice", level + 1);
        if (highYield!=null)

            highYield.print(s, "highYield", level + 1);
        if (lowPrice!=null)

            lowPrice.print(s, "lowPrice", level + 1);
        if (lowYield!=null)

            lowYield.print(s, "lowYield", level + 1);
        if (waPrice!=null)

            waPrice.print(s, "waPrice", level + 1);
        if (waYield!=null)

            waYield.print(s, "waYield", level + 1);
        if (closePrice!=null)

            closePrice.print(s, "closePrice", level + 1);
        if (closeYield!=null)

            closeYield.print(s, "closeYield", level + 1);
        if (settlementPrice!=null)

            settlementPrice.print(s, "settlementPrice", level + 1);
        if (settlementPriceType!=null)

            settlementPriceType.print(s, "settlementPriceType", level + 1);
        if (indicativePrice!=null)

            indicativePrice.print(s, "indicativePrice", level + 1);
        if (indicativeVolume!=null)

            indicativeVolume.print(s, "indicativeVolume", level + 1);
        if (lastPrice!=null)

            lastPrice.print(s, "lastPrice", level + 1);
        if (lastYield!=null)

            lastYield.print(s, "lastYield", level + 1);
        if (lastTime!=null)

            lastTime.print(s, "lastTime", level + 1);
        if (lastQuantity!=null)

            lastQuantity.print(s, "lastQuantity", level + 1);
        if (changePrice!=null)

            changePrice.print(s, "changePrice", level + 1);
        if (changeYield!=null)

            changeYield.print(s, "changeYield", level + 1);
        if (changeLTP!=null)

            changeLTP.print(s, "changeLTP", level + 1);
        if (changeLTY!=null)

            changeLTY.print(s, "changeLTY", level + 1);
        if (numTrades!=null)

            numTrades.print(s, "numTrades", level + 1);
        if (volumeToday!=null)

            volumeToday.print(s, "volumeToday", level + 1);
        if (valueToday!=null)

            valueToday.print(s, "valueToday", level + 1);
        if (openInterest!=null)

            openInterest.print(s, "openInterest", level + 1);
        if (changeOpenInterest!=null)

            changeOpenInterest.print(s, "changeOpenInterest", level + 1);
        if (offMktLastPrice!=null)

            offMktLastPrice.print(s, "offMktLastPrice", level + 1);
        if (offMktLastQuantity!=null)

            offMktLastQuantity.print(s, "offMktLastQuantity", level + 1);
        if (offMktVolumeToday!=null)

            offMktVolumeToday.print(s, "offMktVolumeToday", level + 1);
        if (offMktValueToday!=null)

            offMktValueToday.print(s, "offMktValueToday", level + 1);
        if (settlementValueToday!=null)

            settlementValueToday.print(s, "settlementValueToday", level + 1);
        if (prevDate!=null)

            prevDate.print(s, "prevDate", level + 1);
        if (prevPrice!=null)

            prevPrice.print(s, "prevPrice", level + 1);
        if (prevYield!=null)

            prevYield.print(s, "prevYield", level + 1);
        if (tradeDate!=null)

            tradeDate.print(s, "tradeDate", level + 1);
        if (underlyingPrice!=null)

            underlyingPrice.print(s, "underlyingPrice", level + 1);
        if (secBoardChangedFields!=null)

            secBoardChangedFields.print(s, "secBoardChangedFields", level + 1);
        if (bidAutoOrManual!=null)
            bidAutoOrManual.print(s, "bidAutoOrManual", level + 1);
        if (offerAutoOrManual!=null)
            offerAutoOrManual.print(s, "offerAutoOrManual", level + 1);
        if (hedgeFactor != null)
            hedgeFactor.print(s, "hedgeFactor", level + 1);
        if (paylequivcollat != null)
            paylequivcollat.print(s, "paylequivcollat", level + 1);
        if (reclequivcollat != null)
            reclequivcollat.print(s, "reclequivcollat", level + 1);
        if (paylequivnoncollat != null)
            paylequivnoncollat.print(s, "paylequivnoncollat", level + 1);
        if (reclequivnoncollat != null)
            reclequivnoncollat.print(s, "reclequivnoncollat", level + 1);
        if (autoBidPrice != null)
            autoBidPrice.print(s, "autoBidPrice", level + 1);
        if (autoOfferPrice != null)
            autoOfferPrice.print(s, "autoOfferPrice", level + 1);
        if (bidIsShared != null)
            bidIsShared.print(s, "bidIsShared", level + 1);
        if (offerIsShared != null)
            offerIsShared.print(s, "offerIsShared", level + 1);
        if (manualBidPrice != null)
            manualBidPrice.print(s, "manualBidPrice", level + 1);
        if (manualOfferPrice != null)
            manualOfferPrice.print(s, "manualOfferPrice", level + 1);
        if (mktPrice != null)
            mktPrice.print(s, "mktPrice", level + 1);
        if (defaultScalingFactor != null)
            defaultScalingFactor.print(s, "defaultScalingFactor", level + 1);
        if (nLevelImpBidPrice != null)
            nLevelImpBidPrice.print(s, "nLevelImpBidPrice", level + 1);
        if (nLevelImpBidChainLength != null)
            nLevelImpBidChainLength.print(s, "nLevelImpBidChainLength", level + 1);
        if (nLevelImpBidTrdAccId != null)
            nLevelImpBidTrdAccId.print(s, "nLevelImpBidTrdAccId", level + 1);
        if (nLevelImpOfferPrice != null)
            nLevelImpOfferPrice.print(s, "nLevelImpOfferPrice", level + 1);
        if (nLevelImpOfferChainLength != null)
            nLevelImpOfferChainLength.print(s, "nLevelImpOfferChainLength", level + 1);
        if (nLevelImpOfferTrdAccId != null)
            nLevelImpOfferTrdAccId.print(s, "nLevelImpOfferTrdAccId", level + 1);
        if (minTradeSize != null)
            minTradeSize.print(s, "minTradeSize", level + 1);
        if (couponRate != null)
            couponRate.print(s, "couponRate", level + 1);

        // The entries from here on follow the same rule. Each one prints at level + 1 only when it
        // is non-null, in the order listed.
        if (bespokenChildren != null)
            bespokenChildren.print(s, "bespokenChildren", level + 1);
        if (creatorId != null)
            creatorId.print(s, "creatorId", level + 1);
        if (high52WeekPrice != null)
            high52WeekPrice.print(s, "high52WeekPrice", level + 1);
        if (high52WeekDate != null)
            high52WeekDate.print(s, "high52WeekDate", level + 1);
        if (low52WeekPrice != null)
            low52WeekPrice.print(s, "low52WeekPrice", level + 1);
        if (low52WeekDate != null)
            low52WeekDate.print(s, "low52WeekDate", level + 1);
        if (exchangeMarketSize != null)
            exchangeMarketSize.print(s, "exchangeMarketSize", level + 1);
        if (largeInScale != null)
            largeInScale.print(s, "largeInScale", level + 1);
        if (standardMarketSize != null)
            standardMarketSize.print(s, "standardMarketSize", level + 1);
        if (averageDailyTurnover != null)
            averageDailyTurnover.print(s, "averageDailyTurnover", level + 1);
        if (deferredPublLimits != null)
            deferredPublLimits.print(s, "deferredPublLimits", level + 1);
        if (midPrice != null)
            midPrice.print(s, "midPrice", level + 1);
        if (midYield != null)
            midYield.print(s, "midYield", level + 1);
        if (midDepth != null)
            midDepth.print(s, "midDepth", level + 1);
        if (midPriceLow != null)
            midPriceLow.print(s, "midPriceLow", level + 1);
        if (midYieldLow != null)
            midYieldLow.print(s, "midYieldLow", level + 1);
        if (midPriceHigh != null)
            midPriceHigh.print(s, "midPriceHigh", level + 1);
        if (midYieldHigh != null)
            midYieldHigh.print(s, "midYieldHigh", level + 1);
        if (refPriceHighLimit != null)
            refPriceHighLimit.print(s, "refPriceHighLimit", level + 1);
        if (refPriceLowLimit != null)
            refPriceLowLimit.print(s, "refPriceLowLimit", level + 1);
        if (settlementPriceDate != null)
            settlementPriceDate.print(s, "settlementPriceDate", level + 1);
        if (prevSettlementPrice != null)
            prevSettlementPrice.print(s, "prevSettlementPrice", level + 1);
        if (prevSettlementPriceType != null)
            prevSettlementPriceType.print(s, "prevSettlementPriceType", level + 1);
        if (mmRuleTag != null)
            mmRuleTag.print(s, "mmRuleTag", level + 1);
        if (refPriceDateTime != null)
            refPriceDateTime.print(s, "refPriceDateTime", level + 1);
        if (volatility != null)
            volatility.print(s, "volatility", level + 1);
        if (delta != null)
            delta.print(s, "delta", level + 1);
        // The closing brace is written at the caller's level even when no field was present, so
        // the block is always balanced.
        indent(s, level);
        s.println("}");
    }
}
