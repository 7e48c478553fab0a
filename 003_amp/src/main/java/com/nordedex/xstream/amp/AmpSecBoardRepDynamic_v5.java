/*
 * Holds one dynamic security-board report as a set of optional ASN.1 fields and converts it to and
 * from BER. decode reads a SEQUENCE whose elements carry context-specific tags from [1] to [178].
 * It clears every field first with init, reads the elements in ascending tag order, leaves absent
 * ones null, and rejects a known element found out of place. encode writes the non-null fields
 * back with the same tag numbers and primitive or constructed forms, and print lists them. A null
 * field is the only presence marker, and the has methods, encode and print all test it the same
 * way. The full constructor fills every field at once, wrapping raw bytes and numbers in their
 * value types.
 */
package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import java.io.PrintStream;

/**
 * ASN.1 value type built on the solnero runtime's Asn1Type. The fields are protected so subclasses
 * can reach them directly, and the constructor is the only place in this class that sets them.
 */
/**
 * Accessors for the dynamic security-board fields: NBBO, reference, open,
 * high, low, close, settlement, last, change, trade and analytical factor values.
 */
// Protected fields for board market data, each with get, set and has accessors.
//------------------------------------------------------------------------------
// Class AmpSecBoardRepDynamic_v5
//------------------------------------------------------------------------------
// Board-state fields of the dynamic security board report and an encoder that writes
// the optional fields as context-tagged elements.
public class AmpSecBoardRepDynamic_v5 extends Asn1Type {









	/**
	 * Context tag [1], primitive. The full constructor and setSecRemarks(byte[]) build it from
	 * bytes. decode throws a constraint-violation exception when the decoded length is below 0 or
	 * above 8.
	 */
	protected AmpSecurityRemarks secRemarks;

	/**
	 * Tag [2], primitive. decode accepts a length of 0 to 40. The full constructor always builds
	 * it from bytes, so it is present after that constructor.
	 */
	protected AmpQuoteBasesLong quoteBases;

	/**
	 * Tag [3], primitive. decode allows a length of 0 or 1 only, so a 2-unit value read from the
	 * wire raises a constraint-violation exception.
	 */
	protected AmpTradingStateId secBoardState;

	/**
	 * Tag [4], primitive, and decode makes no length check on it. The full constructor stores the
	 * object it is given, so a null argument leaves the field absent.
	 */
	protected AmpOrderMethods orderMethods;

	/**
	 * Tag [5], primitive. decode accepts a length from 0 to 30, and the full constructor always
	 * builds it from bytes.
	 */
	protected AmpSessionName sessionName;

	/**
	 * Tag [6], primitive. Presence and value are separate here: a present field holding false is
	 * still encoded, and only a null field leaves tag [6] out of the output.
	 */
	protected AmpBoolean hasNews;

	/**
	 * Tag [12], primitive, with the same 0 to 1 length bound that decode applies to secBoardState.
	 * No field in this class uses tags 7 to 11.
	 */
	protected AmpTradingStateId inheritedState;

	/**
	 * Tag [13], primitive. The full constructor and setMmQuotationStatus(int) build it from an
	 * int, so after that constructor it is always present.
	 */
	protected AmpMMQuotationStatus mmQuotationStatus;


	/**
	 * Tag [15], constructed (0x20). decode therefore also accepts the indefinite-length form and
	 * then consumes its closing EOC. No field uses tags 14, 16 or 17.
	 */
	protected AmpPrice bidPrice;

	/**
	 * Tag [18], constructed. It is stored by reference from the constructor argument, so a null
	 * argument leaves it absent.
	 */
	protected AmpYield bidYield;

	/**
	 * Tag [19], constructed. Like the other quantity fields it is passed in as an object, never
	 * built from raw values in this class.
	 */
	protected AmpQuantity bidDepth;

	/**
	 * Tag [23], primitive. It is built from a long in the full constructor and in
	 * setNumBids(long). No field uses tags 20 to 22.
	 */
	protected AmpInteger numBids;

	/**
	 * Tag [24], constructed. It holds the offer-side counterpart of bidPrice at the next free tag
	 * after numBids.
	 */
	protected AmpPrice offerPrice;

	/**
	 * Tag [27], constructed. No field uses tags 25 and 26.
	 */
	protected AmpYield offerYield;

	/**
	 * Tag [28], constructed. It is stored as given, so null means decode's absent state.
	 */
	protected AmpQuantity offerDepth;

	/**
	 * Tag [32], primitive, built from a long. No field uses tags 29 to 31.
	 */
	protected AmpInteger numOffers;

	/**
	 * Tag [33], constructed. It is the first of the bid-side order fields, which occupy tags 33 to
	 * 39.
	 */
	protected AmpOrderId bidOrderId;

	/**
	 * Tag [34], constructed quantity, passed in as an object.
	 */
	protected AmpQuantity bidOrderBalance;

	/**
	 * Tag [35], primitive, built from bytes. decode bounds its length to 0 through 30.
	 */
	protected AmpUserId bidUserId;

	/**
	 * Tag [36], primitive. It has the same type and the same 0 to 30 bound as bidUserId.
	 */
	protected AmpUserId bidOperatorId;

	/**
	 * Tag [37], primitive, built from bytes, with a 0 to 30 length bound checked in decode.
	 */
	protected AmpFirmId bidFirmId;

	/**
	 * Tag [38], primitive text built from bytes. Unlike the id fields, decode applies no length
	 * bound to it.
	 */
	protected AmpTextStr bidSpecialOrderType;

	/**
	 * Tag [39], primitive, built from bytes. decode accepts a length of 0 to 12, a tighter limit
	 * than the 30 allowed for the user and firm ids.
	 */
	protected AmpTrdAccId bidTrdAccId;

	/**
	 * Tag [40], constructed. It is the first of the offer-side order fields at tags 40 to 46,
	 * which mirror the bid-side set at 33 to 39.
	 */
	protected AmpOrderId offerOrderId;

	/**
	 * Tag [41], constructed quantity.
	 */
	protected AmpQuantity offerOrderBalance;

	/**
	 * Tag [42], primitive, 0 to 30 length bound in decode.
	 */
	protected AmpUserId offerUserId;

	/**
	 * Tag [43], primitive, 0 to 30 length bound in decode.
	 */
	protected AmpUserId offerOperatorId;

	/**
	 * Tag [44], primitive, 0 to 30 length bound in decode.
	 */
	protected AmpFirmId offerFirmId;

	/**
	 * Tag [45], primitive text without a length bound.
	 */
	protected AmpTextStr offerSpecialOrderType;

	/**
	 * Tag [46], primitive, 0 to 12 length bound in decode.
	 */
	protected AmpTrdAccId offerTrdAccId;



	/**
	 * Tag [47], primitive, built from bytes. decode bounds its length to 0 through 30.
	 */
	protected AmpAwayMarket_v1 nbboBidMkt;

	/**
	 * Tag [48], constructed quantity.
	 */
	protected AmpQuantity nbboBidDepth;

	/**
	 * Tag [49], constructed price.
	 */
	protected AmpPrice nbboBidPrice;

	/**
	 * Tag [50], primitive, built from bytes with the same 0 to 30 bound as nbboBidMkt.
	 */
	protected AmpAwayMarket_v1 nbboOfferMkt;

	/**
	 * Tag [51], constructed.
	 */
	protected AmpQuantity nbboOfferDepth;

	/**
	 * Tag [52], constructed.
	 */
	protected AmpPrice nbboOfferPrice;

	/**
	 * Tag [53], constructed. It is stored as given, and this class does not compute it from the
	 * bid and offer prices.
	 */
	protected AmpPrice nbboMidPrice;

	/**
	 * Tag [54], constructed.
	 */
	protected AmpYield nbboBidYield;

	/**
	 * Tag [55], constructed.
	 */
	protected AmpYield nbboOfferYield;

	/**
	 * Tag [56], constructed.
	 */
	protected AmpPrice cbRefPrice;

	/**
	 * Tag [57], constructed. refPrice, the next field, takes tag [58].
	 */
	protected AmpYield cbRefYield;

	/* Reference price */

	protected AmpPrice refPrice;

	/**
	 * Tag [59], constructed. Like every price and yield pair from tag 58 to 69, the price takes
	 * the even tag and the yield the odd one after it.
	 */
	protected AmpYield refYield;

	/* Opening */

	protected AmpPrice openPrice;

	/**
	 * Tag [61]. openPrice above it takes tag [60]. Both are constructed.
	 */
	protected AmpYield openYield;

	/* High */

	protected AmpPrice highPrice;

	/**
	 * Tag [63]. highPrice above it takes tag [62].
	 */
	protected AmpYield highYield;

	/* Low */

	protected AmpPrice lowPrice;

	/**
	 * Tag [65]. lowPrice above it takes tag [64].
	 */
	protected AmpYield lowYield;

	/* WA */

	protected AmpPrice waPrice;

	/**
	 * Tag [67]. waPrice above it takes tag [66].
	 */
	protected AmpYield waYield;

	/* Close */

	protected AmpPrice closePrice;

	/**
	 * Tag [69]. closePrice above it takes tag [68].
	 */
	protected AmpYield closeYield;

	/**
	 * Tag [70], constructed.
	 */
	protected AmpPrice settlementPrice;

	/**
	 * Tag [71], primitive, built from an int by the full constructor and by
	 * setSettlementPriceType(int).
	 */
	protected AmpSettlementPriceType settlementPriceType;

	/**
	 * Tag [72], constructed.
	 */
	protected AmpPrice indicativePrice;

	/**
	 * Tag [73], constructed large quantity.
	 */
	protected AmpLargeQty indicativeVolume;

	/* Last */

	protected AmpPrice lastPrice;

	/**
	 * Tag [75]. lastPrice above it takes tag [74]. Both are constructed.
	 */
	protected AmpYield lastYield;

	/**
	 * Tag [76], constructed. It is passed in as an object, not as a number.
	 */
	protected AmpDateTime lastTime;

	/**
	 * Tag [77], constructed.
	 */
	protected AmpQuantity lastQuantity;

	/* Change */

	protected AmpPrice changePrice;

	/**
	 * Tag [79]. changePrice above it takes tag [78].
	 */
	protected AmpYield changeYield;

	/**
	 * Tag [80], constructed.
	 */
	protected AmpPrice changeLTP;

	/**
	 * Tag [81], constructed. No field uses tags 82 and 83.
	 */
	protected AmpYield changeLTY;

	/**
	 * Tag [84], primitive, built from a long.
	 */
	protected AmpInteger numTrades;


	/**
	 * Tag [85], constructed large quantity.
	 */
	protected AmpLargeQty volumeToday;

	/**
	 * Tag [86], constructed large price.
	 */
	protected AmpLargePrice valueToday;

	/**
	 * Tag [87], constructed.
	 */
	protected AmpLargeQty openInterest;

	/**
	 * Tag [88], primitive, built from a long like the other integer fields.
	 */
	protected AmpInteger changeOpenInterest;

	/* Offmarket data */

	protected AmpPrice offMktLastPrice;

	/**
	 * Tag [92]. offMktLastPrice above it takes tag [90]. No field uses tags 89 and 91.
	 */
	protected AmpQuantity offMktLastQuantity;

	/**
	 * Tag [93], constructed.
	 */
	protected AmpLargeQty offMktVolumeToday;

	/**
	 * Tag [94], constructed.
	 */
	protected AmpLargePrice offMktValueToday;

	/**
	 * Tag [95], constructed. No field uses tag 96.
	 */
	protected AmpLargePrice settlementValueToday;

	/* Previous trading day data */

	protected AmpDate prevDate;

	/**
	 * Tag [98], constructed. prevDate above it takes tag [97], primitive, built from a long.
	 */
	protected AmpPrice prevPrice;

	/**
	 * Tag [99], constructed. No field uses tag 100.
	 */
	protected AmpYield prevYield;

	/* Trade date */

	protected AmpDate tradeDate;

	/**
	 * Tag [102], constructed. tradeDate above it takes tag [101], primitive, built from a long.
	 */
	protected AmpPrice underlyingPrice;

	/**
	 * Tag [103], primitive. It is passed as an object and has no byte or number setter.
	 */
	protected AmpSecBoardChangedFields_v2 secBoardChangedFields;

	/**
	 * Tag [106], primitive text built from bytes. No field uses tags 104 and 105.
	 */
	protected AmpTextStr bidAutoOrManual;

	/**
	 * Tag [107], primitive text built from bytes.
	 */
	protected AmpTextStr offerAutoOrManual;

	/**
	 * Tag [108], constructed. It is the first of five fields of the same analytical-factor type at
	 * tags 108 to 112.
	 */
	protected AmpAnalyticalFactor_v1 hedgeFactor;

	/**
	 * Tag [109], constructed.
	 */
	protected AmpAnalyticalFactor_v1 paylequivcollat;

	/**
	 * Tag [110], constructed.
	 */
	protected AmpAnalyticalFactor_v1 reclequivcollat;

	/**
	 * Tag [111], constructed.
	 */
	protected AmpAnalyticalFactor_v1 paylequivnoncollat;



	/**
	 * Tag [112], constructed. No field uses tags 113 to 119.
	 */
	protected AmpAnalyticalFactor_v1 reclequivnoncollat;


	/**
	 * Tag [120], constructed.
	 */
	protected AmpPrice autoBidPrice;

	/**
	 * Tag [121], constructed.
	 */
	protected AmpPrice autoOfferPrice;

	/**
	 * Tag [122], primitive. A present false value is still encoded.
	 */
	protected AmpBoolean bidIsShared;

	/**
	 * Tag [123], primitive, built from a boolean by the full constructor.
	 */
	protected AmpBoolean offerIsShared;

	/**
	 * Tag [124], constructed.
	 */
	protected AmpPrice manualBidPrice;

	/**
	 * Tag [125], constructed.
	 */
	protected AmpPrice manualOfferPrice;

	/**
	 * Tag [126], constructed.
	 */
	protected AmpPrice mktPrice;

	/**
	 * Tag [127], constructed. It is the last tag that fits in a 2-byte identifier; every later tag
	 * needs 3.
	 */
	protected AmpFixedReal defaultScalingFactor;

	// N level impact

	protected AmpPrice nLevelImpBidPrice;

	/**
	 * Tag [131], primitive, built from a long. nLevelImpBidPrice above it takes tag [130],
	 * constructed. No field uses tags 128 and 129.
	 */
	protected AmpInteger nLevelImpBidChainLength;

	/**
	 * Tag [132], primitive, built from bytes, with decode's 0 to 12 bound.
	 */
	protected AmpTrdAccId nLevelImpBidTrdAccId;

	/**
	 * Tag [133], constructed.
	 */
	protected AmpPrice nLevelImpOfferPrice;

	/**
	 * Tag [134], primitive, built from a long.
	 */
	protected AmpInteger nLevelImpOfferChainLength;

	/**
	 * Tag [135], primitive, built from bytes, with decode's 0 to 12 bound.
	 */
	protected AmpTrdAccId nLevelImpOfferTrdAccId;

	/**
	 * Tag [136], constructed.
	 */
	protected AmpQuantity minTradeSize;

	/**
	 * Tag [137], constructed. It is typed as a price, so it uses the price encoding. No field uses
	 * tag 138.
	 */
	protected AmpPrice couponRate;

	/**
	 * Tag [139], primitive, built from a boolean.
	 */
	protected AmpBoolean bespokenChildren;

	/**
	 * Tag [140], primitive, built from bytes, with decode's 0 to 30 bound.
	 */
	protected AmpUserId creatorId;

	/**
	 * Tag [141], constructed.
	 */
	protected AmpPrice high52WeekPrice;

	/**
	 * Tag [142], primitive, built from a long.
	 */
	protected AmpDate high52WeekDate;

	/**
	 * Tag [143], constructed.
	 */
	protected AmpPrice low52WeekPrice;

	/**
	 * Tag [144], primitive, built from a long.
	 */
	protected AmpDate low52WeekDate;

	/**
	 * Tag [145], constructed.
	 */
	protected AmpLargePrice exchangeMarketSize;

	/**
	 * Tag [146], constructed.
	 */
	protected AmpLargePrice largeInScale;

	/**
	 * Tag [147], constructed.
	 */
	protected AmpLargePrice standardMarketSize;

	/**
	 * Tag [148], constructed.
	 */
	protected AmpLargePrice averageDailyTurnover;

	/**
	 * Tag [149], constructed list. It is passed in whole, and this class has no per-entry access.
	 */
	protected AmpDeferredPublLimitList deferredPublLimits;

	/**
	 * Tag [150], constructed.
	 */
	protected AmpPrice midPrice;

	/**
	 * Tag [151], constructed.
	 */
	protected AmpYield midYield;

	/**
	 * Tag [152], constructed.
	 */
	protected AmpQuantity midDepth;

	/**
	 * Tag [153], constructed.
	 */
	protected AmpPrice midPriceLow;

	/**
	 * Tag [154], constructed.
	 */
	protected AmpYield midYieldLow;

	/**
	 * Tag [155], constructed.
	 */
	protected AmpPrice midPriceHigh;

	/**
	 * Tag [156], constructed.
	 */
	protected AmpYield midYieldHigh;

	/**
	 * Tag [157], constructed. Nothing here checks it against refPriceLowLimit or refPrice.
	 */
	protected AmpPrice refPriceHighLimit;

	/**
	 * Tag [158], constructed.
	 */
	protected AmpPrice refPriceLowLimit;

	/**
	 * Tag [159], primitive, built from a long.
	 */
	protected AmpDate settlementPriceDate;

	/**
	 * Tag [160], constructed.
	 */
	protected AmpPrice prevSettlementPrice;

	/**
	 * Tag [161], primitive, built from an int.
	 */
	protected AmpSettlementPriceType prevSettlementPriceType;

	/**
	 * Tag [162], primitive, built from a long. No field uses tags 163 to 169.
	 */
	protected AmpMMRuleTag mmRuleTag;

	/**
	 * Tag [170], constructed.
	 */
	protected AmpDateTime refPriceDateTime;

	/**
	 * Tag [171], constructed.
	 */
	protected AmpFixedReal volatility;

	/**
	 * Tag [172], constructed.
	 */
	protected AmpFixedReal delta;

	/**
	 * Tag [173], constructed.
	 */
	protected AmpLargeQty foreignBuyVolume;

	/**
	 * Tag [174], constructed.
	 */
	protected AmpLargeQty foreignSellVolume;

	/**
	 * Tag [175], constructed.
	 */
	protected AmpPrice firstPrice;

	/**
	 * Tag [176], constructed. It is typed as a quantity.
	 */
	protected AmpQuantity qtyMultiplier;

	/**
	 * Tag [177], constructed.
	 */
	protected AmpLargePrice individualIndexValue;

	/**
	 * Tag [178], constructed. It is the highest tag, so encode writes it first and decode reads it
	 * last.
	 */
	protected AmpPercent changePercent;

	/**
	 * Leaves every field null, the same state that init produces. A value built this way encodes
	 * to an empty SEQUENCE until setters add fields.
	 */
	public AmpSecBoardRepDynamic_v5() {
	}

	
	/**
	 * Fills every field at once. Parameters passed as byte arrays, ints, longs or booleans are
	 * wrapped in new value objects, so those fields are always present afterwards and are encoded
	 * even for false or 0. Fields passed as value objects keep the reference given and stay absent
	 * when the argument is null.
	 */
	public AmpSecBoardRepDynamic_v5(byte[] secRemarksBytes_a,
			byte[] quoteBasesBytes_a, byte[] secBoardStateBytes_a,
			AmpOrderMethods orderMethods_a, byte[] sessionNameBytes_a,
			boolean hasNewsValue_a, byte[] inheritedStateBytes_a,
			int mmQuotationStatusValue_a, AmpPrice bidPrice_a,
			AmpYield bidYield_a, AmpQuantity bidDepth_a, long numBidsValue_a,
			AmpPrice offerPrice_a, AmpYield offerYield_a,
			AmpQuantity offerDepth_a, long numOffersValue_a,
			AmpOrderId bidOrderId_a, AmpQuantity bidOrderBalance_a,
			byte[] bidUserIdBytes_a, byte[] bidOperatorIdBytes_a,
			byte[] bidFirmIdBytes_a, byte[] bidSpecialOrderTypeBytes_a,
			byte[] bidTrdAccIdBytes_a, AmpOrderId offerOrderId_a,
			AmpQuantity offerOrderBalance_a, byte[] offerUserIdBytes_a,
			byte[] offerOperatorIdBytes_a, byte[] offerFirmIdBytes_a,
			byte[] offerSpecialOrderTypeBytes_a, byte[] offerTrdAccIdBytes_a,
			byte[] nbboBidMktBytes_a, AmpQuantity nbboBidDepth_a,
			AmpPrice nbboBidPrice_a, byte[] nbboOfferMktBytes_a,
			AmpQuantity nbboOfferDepth_a, AmpPrice nbboOfferPrice_a,
			AmpPrice nbboMidPrice_a, AmpYield nbboBidYield_a,
			AmpYield nbboOfferYield_a, AmpPrice cbRefPrice_a,
			AmpYield cbRefYield_a, AmpPrice refPrice_a, AmpYield refYield_a,
			AmpPrice openPrice_a, AmpYield openYield_a, AmpPrice highPrice_a,
			AmpYield highYield_a, AmpPrice lowPrice_a, AmpYield lowYield_a,
			AmpPrice waPrice_a, AmpYield waYield_a, AmpPrice closePrice_a,
			AmpYield closeYield_a, AmpPrice settlementPrice_a,
			int settlementPriceTypeValue_a, AmpPrice indicativePrice_a,
			AmpLargeQty indicativeVolume_a, AmpPrice lastPrice_a,
			AmpYield lastYield_a, AmpDateTime lastTime_a,
			AmpQuantity lastQuantity_a, AmpPrice changePrice_a,
			AmpYield changeYield_a, AmpPrice changeLTP_a,
			AmpYield changeLTY_a, long numTradesValue_a,
			AmpLargeQty volumeToday_a, AmpLargePrice valueToday_a,
			AmpLargeQty openInterest_a, long changeOpenInterestValue_a,
			AmpPrice offMktLastPrice_a, AmpQuantity offMktLastQuantity_a,
			AmpLargeQty offMktVolumeToday_a,
			AmpLargePrice offMktValueToday_a,
			AmpLargePrice settlementValueToday_a, long prevDateValue_a,
			AmpPrice prevPrice_a, AmpYield prevYield_a,
			long tradeDateValue_a, AmpPrice underlyingPrice_a,
			AmpSecBoardChangedFields_v2 secBoardChangedFields_a,
			byte[] bidAutoOrManualBytes_a, byte[] offerAutoOrManualBytes_a,
			AmpAnalyticalFactor_v1 hedgeFactor_a,
			AmpAnalyticalFactor_v1 paylequivcollat_a,
			AmpAnalyticalFactor_v1 reclequivcollat_a,
			AmpAnalyticalFactor_v1 paylequivnoncollat_a,
			AmpAnalyticalFactor_v1 reclequivnoncollat_a,
			AmpPrice autoBidPrice_a, AmpPrice autoOfferPrice_a,
			boolean bidIsSharedValue_a, boolean offerIsSharedValue_a,
			AmpPrice manualBidPrice_a, AmpPrice manualOfferPrice_a,
			AmpPrice mktPrice_a, AmpFixedReal defaultScalingFactor_a,
			AmpPrice nLevelImpBidPrice_a,
			long nLevelImpBidChainLengthValue_a,
			byte[] nLevelImpBidTrdAccIdBytes_a,
			AmpPrice nLevelImpOfferPrice_a,
			long nLevelImpOfferChainLengthValue_a,
			byte[] nLevelImpOfferTrdAccIdBytes_a, AmpQuantity minTradeSize_a,
			AmpPrice couponRate_a, boolean bespokenChildrenValue_a,
			byte[] creatorIdBytes_a, AmpPrice high52WeekPrice_a,
			long high52WeekDateValue_a, AmpPrice low52WeekPrice_a,
			long low52WeekDateValue_a,
			AmpLargePrice exchangeMarketSize_a, AmpLargePrice largeInScale_a,
			AmpLargePrice standardMarketSize_a,
			AmpLargePrice averageDailyTurnover_a,
			AmpDeferredPublLimitList deferredPublLimits_a,
			AmpPrice midPrice_a, AmpYield midYield_a, AmpQuantity midDepth_a,
			AmpPrice midPriceLow_a, AmpYield midYieldLow_a,
			AmpPrice midPriceHigh_a, AmpYield midYieldHigh_a,
			AmpPrice refPriceHighLimit_a, AmpPrice refPriceLowLimit_a,
			long settlementPriceDateValue_a,
			AmpPrice prevSettlementPrice_a,
			int prevSettlementPriceTypeValue_a, long mmRuleTagValue_a,
			AmpDateTime refPriceDateTime_a, AmpFixedReal volatility_a,
			AmpFixedReal delta_a, AmpLargeQty foreignBuyVolume_a,
			AmpLargeQty foreignSellVolume_a, AmpPrice firstPrice_a,
			AmpQuantity qtyMultiplier_a,
			AmpLargePrice individualIndexValue_a, AmpPercent changePercent_a)
    {

		// Built from bytes. decode would accept at most 8 units for secRemarks and 40 for
		// quoteBases, and no bound is checked here.
		this.secRemarks = new AmpSecurityRemarks(secRemarksBytes_a);
		this.quoteBases = new AmpQuoteBasesLong(quoteBasesBytes_a);

		// The single byte of a trading state fits the 0 to 1 length range that decode enforces.
		this.secBoardState = new AmpTradingStateId(secBoardStateBytes_a);
		// orderMethods is the only field among tags [1] to [13] taken as an object, so it alone of
		// these can stay absent after this constructor.
		this.orderMethods = orderMethods_a;

		this.sessionName = new AmpSessionName(sessionNameBytes_a);
		// A false hasNewsValue_a still yields a present field. Only setHasNews with a null object
		// removes it.
		this.hasNews = new AmpBoolean(hasNewsValue_a);

		this.inheritedState = new AmpTradingStateId(inheritedStateBytes_a);
		// The int is wrapped as given, and no range check is made in this class.
		this.mmQuotationStatus = new AmpMMQuotationStatus(mmQuotationStatusValue_a);
		// Price, yield and quantity objects from here on are stored by reference, so null leaves
		// the field absent.
		this.bidPrice = bidPrice_a;
		this.bidYield = bidYield_a;
		this.bidDepth = bidDepth_a;
		// Wrapped from a long, so numBids is always present after this constructor, even for 0.
		this.numBids = new AmpInteger(numBidsValue_a);
		this.offerPrice = offerPrice_a;
		this.offerYield = offerYield_a;
		this.offerDepth = offerDepth_a;
		this.numOffers = new AmpInteger(numOffersValue_a);
		this.bidOrderId = bidOrderId_a;
		this.bidOrderBalance = bidOrderBalance_a;
		// The four bid-side id and text fields are wrapped from bytes. decode would bound the ids
		// to 30 units, bidTrdAccId to 12, and apply no bound to the special order type.
		this.bidUserId = new AmpUserId(bidUserIdBytes_a);
		this.bidOperatorId = new AmpUserId(bidOperatorIdBytes_a);
		this.bidFirmId = new AmpFirmId(bidFirmIdBytes_a);
		this.bidSpecialOrderType = new AmpTextStr(bidSpecialOrderTypeBytes_a);
		this.bidTrdAccId = new AmpTrdAccId(bidTrdAccIdBytes_a);
		this.offerOrderId = offerOrderId_a;
		this.offerOrderBalance = offerOrderBalance_a;
		// The offer-side ids follow the same wrapping and bounds as the bid side.
		this.offerUserId = new AmpUserId(offerUserIdBytes_a);
		this.offerOperatorId = new AmpUserId(offerOperatorIdBytes_a);
		this.offerFirmId = new AmpFirmId(offerFirmIdBytes_a);
		this.offerSpecialOrderType = new AmpTextStr(offerSpecialOrderTypeBytes_a);
		this.offerTrdAccId = new AmpTrdAccId(offerTrdAccIdBytes_a);
		// Both NBBO market fields are wrapped from bytes, so they are present even when the other
		// NBBO fields are null.
		this.nbboBidMkt = new AmpAwayMarket_v1(nbboBidMktBytes_a);
		this.nbboBidDepth = nbboBidDepth_a;
		this.nbboBidPrice = nbboBidPrice_a;
		this.nbboOfferMkt = new AmpAwayMarket_v1(nbboOfferMktBytes_a);
		this.nbboOfferDepth = nbboOfferDepth_a;
		this.nbboOfferPrice = nbboOfferPrice_a;
		this.nbboMidPrice = nbboMidPrice_a;
		this.nbboBidYield = nbboBidYield_a;
		this.nbboOfferYield = nbboOfferYield_a;
		this.cbRefPrice = cbRefPrice_a;
		this.cbRefYield = cbRefYield_a;
		this.refPrice = refPrice_a;
		this.refYield = refYield_a;
		this.openPrice = openPrice_a;
		this.openYield = openYield_a;
		this.highPrice = highPrice_a;
		this.highYield = highYield_a;
		this.lowPrice = lowPrice_a;
		this.lowYield = lowYield_a;
		this.waPrice = waPrice_a;
		this.waYield = waYield_a;
		this.closePrice = closePrice_a;
		this.closeYield = closeYield_a;
		this.settlementPrice = settlementPrice_a;
		// Wrapped from an int, as is prevSettlementPriceType further down.
		this.settlementPriceType = new AmpSettlementPriceType(settlementPriceTypeValue_a);
		this.indicativePrice = indicativePrice_a;
		this.indicativeVolume = indicativeVolume_a;
		this.lastPrice = lastPrice_a;
		this.lastYield = lastYield_a;
		this.lastTime = lastTime_a;
		this.lastQuantity = lastQuantity_a;
		this.changePrice = changePrice_a;
		this.changeYield = changeYield_a;
		this.changeLTP = changeLTP_a;
		this.changeLTY = changeLTY_a;
		// numTrades and changeOpenInterest are wrapped from longs and are never absent after this
		// constructor.
		this.numTrades = new AmpInteger(numTradesValue_a);
		this.volumeToday = volumeToday_a;
		this.valueToday = valueToday_a;
		this.openInterest = openInterest_a;
		this.changeOpenInterest = new AmpInteger(changeOpenInterestValue_a);
		this.offMktLastPrice = offMktLastPrice_a;
		this.offMktLastQuantity = offMktLastQuantity_a;
		this.offMktVolumeToday = offMktVolumeToday_a;
		this.offMktValueToday = offMktValueToday_a;
		this.settlementValueToday = settlementValueToday_a;
		// Dates arrive as longs and are wrapped here. This class gives the long no further meaning
		// or check.
		this.prevDate = new AmpDate(prevDateValue_a);
		this.prevPrice = prevPrice_a;
		this.prevYield = prevYield_a;
		this.tradeDate = new AmpDate(tradeDateValue_a);
		this.underlyingPrice = underlyingPrice_a;
		this.secBoardChangedFields = secBoardChangedFields_a;
		// The auto-or-manual markers are wrapped from bytes, and decode applies no length bound to
		// them.
		this.bidAutoOrManual = new AmpTextStr(bidAutoOrManualBytes_a);
		this.offerAutoOrManual = new AmpTextStr(offerAutoOrManualBytes_a);
		this.hedgeFactor = hedgeFactor_a;
		this.paylequivcollat = paylequivcollat_a;
		this.reclequivcollat = reclequivcollat_a;
		this.paylequivnoncollat = paylequivnoncollat_a;
		this.reclequivnoncollat = reclequivnoncollat_a;
		this.autoBidPrice = autoBidPrice_a;
		this.autoOfferPrice = autoOfferPrice_a;
		// Both shared flags become present booleans, whatever their values.
		this.bidIsShared = new AmpBoolean(bidIsSharedValue_a);
		this.offerIsShared = new AmpBoolean(offerIsSharedValue_a);
		this.manualBidPrice = manualBidPrice_a;
		this.manualOfferPrice = manualOfferPrice_a;
		this.mktPrice = mktPrice_a;
		this.defaultScalingFactor = defaultScalingFactor_a;
		this.nLevelImpBidPrice = nLevelImpBidPrice_a;
		// Chain length and trading account of the bid side are wrapped from a long and from bytes.
		// The account would be limited to 12 units by decode.
		this.nLevelImpBidChainLength = new AmpInteger(nLevelImpBidChainLengthValue_a);
		this.nLevelImpBidTrdAccId = new AmpTrdAccId(nLevelImpBidTrdAccIdBytes_a);
		this.nLevelImpOfferPrice = nLevelImpOfferPrice_a;
		// The offer side of the same pair is wrapped the same way.
		this.nLevelImpOfferChainLength = new AmpInteger(nLevelImpOfferChainLengthValue_a);
		this.nLevelImpOfferTrdAccId = new AmpTrdAccId(nLevelImpOfferTrdAccIdBytes_a);
		this.minTradeSize = minTradeSize_a;
		this.couponRate = couponRate_a;
		// bespokenChildren and creatorId are wrapped. decode would limit creatorId to 30 units.
		this.bespokenChildren = new AmpBoolean(bespokenChildrenValue_a);
		this.creatorId = new AmpUserId(creatorIdBytes_a);
		this.high52WeekPrice = high52WeekPrice_a;
		// The 52-week dates are wrapped from longs, while their prices are stored as given.
		this.high52WeekDate = new AmpDate(high52WeekDateValue_a);
		this.low52WeekPrice = low52WeekPrice_a;
		this.low52WeekDate = new AmpDate(low52WeekDateValue_a);
		this.exchangeMarketSize = exchangeMarketSize_a;
		this.largeInScale = largeInScale_a;
		this.standardMarketSize = standardMarketSize_a;
		this.averageDailyTurnover = averageDailyTurnover_a;
		this.deferredPublLimits = deferredPublLimits_a;
		this.midPrice = midPrice_a;
		this.midYield = midYield_a;
		this.midDepth = midDepth_a;
		this.midPriceLow = midPriceLow_a;
		this.midYieldLow = midYieldLow_a;
		this.midPriceHigh = midPriceHigh_a;
		this.midYieldHigh = midYieldHigh_a;
		this.refPriceHighLimit = refPriceHighLimit_a;
		this.refPriceLowLimit = refPriceLowLimit_a;
		// settlementPriceDate, prevSettlementPriceType and mmRuleTag are wrapped and so always
		// present.
		this.settlementPriceDate = new AmpDate(settlementPriceDateValue_a);
		this.prevSettlementPrice = prevSettlementPrice_a;
		this.prevSettlementPriceType = new AmpSettlementPriceType(prevSettlementPriceTypeValue_a);
		this.mmRuleTag = new AmpMMRuleTag(mmRuleTagValue_a);
		this.refPriceDateTime = refPriceDateTime_a;
		this.volatility = volatility_a;
		this.delta = delta_a;
		this.foreignBuyVolume = foreignBuyVolume_a;
		this.foreignSellVolume = foreignSellVolume_a;
		this.firstPrice = firstPrice_a;
		this.qtyMultiplier = qtyMultiplier_a;
		this.individualIndexValue = individualIndexValue_a;
		this.changePercent = changePercent_a;
    }

    /**
     * decode calls this before reading any element, so input missing a field cannot leave an older
     * value behind. Afterwards every has method returns false and encode writes no elements.
     */
    public void init ()
    {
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
        foreignBuyVolume = null;
        foreignSellVolume = null;
        firstPrice = null;
        qtyMultiplier = null;
        individualIndexValue = null;
        changePercent = null;
    } // init

    /**
     * @return the field secRemarks
     */
    public AmpSecurityRemarks getSecRemarks ()
    {
        return secRemarks;
    } // getSecRemarks

    /**
     * @param secRemarks the value for secRemarks
     */
    public void setSecRemarks (final AmpSecurityRemarks secRemarks)
    {
        // Passing null makes the field absent, so encode skips tag [1] and hasSecRemarks returns
        // false.
        this.secRemarks = secRemarks;
    } // setSecRemarks

    /**
     * @param secRemarks the value for secRemarks
     */
    public void setSecRemarks (final byte[] secRemarks)
    {
        // Wraps the bytes. The 0 to 8 length bound is checked only when decoding, not here.
        this.secRemarks = new AmpSecurityRemarks (secRemarks);
    } // setSecRemarks

    /**
     * Check if optional field secRemarks is present
     *
     * @return true if the optional field is present
     */
    public boolean hasSecRemarks ()
    {
        // encode and print use the same non-null test, so true here means tag [1] will be written.
        return (this.secRemarks != null);
    } // hasSecRemarks

    /**
     * @return the field quoteBases
     */
    public AmpQuoteBasesLong getQuoteBases ()
    {
        return quoteBases;
    } // getQuoteBases

    /**
     * @param quoteBases the value for quoteBases
     */
    public void setQuoteBases (final AmpQuoteBasesLong quoteBases)
    {
        // Null removes tag [2] from the encoded output.
        this.quoteBases = quoteBases;
    } // setQuoteBases

    /**
     * @param quoteBases the value for quoteBases
     */
    public void setQuoteBases (final byte[] quoteBases)
    {
        // Wraps the bytes. decode accepts at most 40 units for this field.
        this.quoteBases = new AmpQuoteBasesLong (quoteBases);
    } // setQuoteBases

    /**
     * Check if optional field quoteBases is present
     *
     * @return true if the optional field is present
     */
    public boolean hasQuoteBases ()
    {
        return (this.quoteBases != null);
    } // hasQuoteBases

    /**
     * @return the field secBoardState
     */
    public AmpTradingStateId getSecBoardState ()
    {
        return secBoardState;
    } // getSecBoardState

    /**
     * @param secBoardState the value for secBoardState
     */
    public void setSecBoardState (final AmpTradingStateId secBoardState)
    {
        this.secBoardState = secBoardState;
    } // setSecBoardState

    /**
     * @param secBoardState the value for secBoardState
     */
    public void setSecBoardState (final byte[] secBoardState)
    {
        // Wraps the bytes. decode accepts only lengths 0 and 1 for a trading state.
        this.secBoardState = new AmpTradingStateId (secBoardState);
    } // setSecBoardState

    /**
     * Check if optional field secBoardState is present
     *
     * @return true if the optional field is present
     */
    public boolean hasSecBoardState ()
    {
        return (this.secBoardState != null);
    } // hasSecBoardState

    /**
     * @return the field orderMethods
     */
    public AmpOrderMethods getOrderMethods ()
    {
        return orderMethods;
    } // getOrderMethods

    /**
     * @param orderMethods the value for orderMethods
     */
    public void setOrderMethods (final AmpOrderMethods orderMethods)
    {
        // This field has no byte-array overload; null makes it absent.
        this.orderMethods = orderMethods;
    } // setOrderMethods

    /**
     * Check if optional field orderMethods is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOrderMethods ()
    {
        return (this.orderMethods != null);
    } // hasOrderMethods

    /**
     * @return the field sessionName
     */
    public AmpSessionName getSessionName ()
    {
        return sessionName;
    } // getSessionName

    /**
     * @param sessionName the value for sessionName
     */
    public void setSessionName (final AmpSessionName sessionName)
    {
        this.sessionName = sessionName;
    } // setSessionName

    /**
     * @param sessionName the value for sessionName
     */
    public void setSessionName (final byte[] sessionName)
    {
        // Wraps the bytes. decode accepts lengths 0 to 30.
        this.sessionName = new AmpSessionName (sessionName);
    } // setSessionName

    /**
     * Check if optional field sessionName is present
     *
     * @return true if the optional field is present
     */
    public boolean hasSessionName ()
    {
        return (this.sessionName != null);
    } // hasSessionName

    /**
     * @return the field hasNews
     */
    public AmpBoolean getHasNews ()
    {
        return hasNews;
    } // getHasNews

    /**
     * @param hasNews the value for hasNews
     */
    public void setHasNews (final AmpBoolean hasNews)
    {
        // Null here is the only way to make hasHasNews return false once the field was set.
        this.hasNews = hasNews;
    } // setHasNews

    /**
     * @param hasNews the value for hasNews
     */
    public void setHasNews (final boolean hasNews)
    {
        // Always leaves the field present, so false is encoded as a value, not as absence.
        this.hasNews = new AmpBoolean (hasNews);
    } // setHasNews

    /**
     * Check if optional field hasNews is present
     *
     * @return true if the optional field is present
     */
    public boolean hasHasNews ()
    {
        // The method name doubles the prefix because the field itself is called hasNews. It
        // reports presence, not the flag's value.
        return (this.hasNews != null);
    } // hasHasNews

    /**
     * @return the field inheritedState
     */
    public AmpTradingStateId getInheritedState ()
    {
        return inheritedState;
    } // getInheritedState

    /**
     * @param inheritedState the value for inheritedState
     */
    public void setInheritedState (final AmpTradingStateId inheritedState)
    {
        this.inheritedState = inheritedState;
    } // setInheritedState

    /**
     * @param inheritedState the value for inheritedState
     */
    public void setInheritedState (final byte[] inheritedState)
    {
        // Wraps the bytes, which decode bounds to 0 or 1 units.
        this.inheritedState = new AmpTradingStateId (inheritedState);
    } // setInheritedState

    /**
     * Check if optional field inheritedState is present
     *
     * @return true if the optional field is present
     */
    public boolean hasInheritedState ()
    {
        return (this.inheritedState != null);
    } // hasInheritedState

    /**
     * @return the field mmQuotationStatus
     */
    public AmpMMQuotationStatus getMmQuotationStatus ()
    {
        return mmQuotationStatus;
    } // getMmQuotationStatus

    /**
     * @param mmQuotationStatus the value for mmQuotationStatus
     */
    public void setMmQuotationStatus (final AmpMMQuotationStatus mmQuotationStatus)
    {
        this.mmQuotationStatus = mmQuotationStatus;
    } // setMmQuotationStatus

    /**
     * @param mmQuotationStatus the value for mmQuotationStatus
     */
    public void setMmQuotationStatus (final int mmQuotationStatus)
    {
        // Wraps the int as given.
        this.mmQuotationStatus = new AmpMMQuotationStatus (mmQuotationStatus);
    } // setMmQuotationStatus

    /**
     * Check if optional field mmQuotationStatus is present
     *
     * @return true if the optional field is present
     */
    public boolean hasMmQuotationStatus ()
    {
        return (this.mmQuotationStatus != null);
    } // hasMmQuotationStatus

    /**
     * @return the field bidPrice
     */
    public AmpPrice getBidPrice ()
    {
        return bidPrice;
    } // getBidPrice

    /**
     * @param bidPrice the value for bidPrice
     */
    public void setBidPrice (final AmpPrice bidPrice)
    {
        this.bidPrice = bidPrice;
    } // setBidPrice

    /**
     * Check if optional field bidPrice is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidPrice ()
    {
        // True means encode writes tag [15] in constructed form.
        return (this.bidPrice != null);
    } // hasBidPrice

    /**
     * @return the field bidYield
     */
    public AmpYield getBidYield ()
    {
        return bidYield;
    } // getBidYield

    /**
     * @param bidYield the value for bidYield
     */
    public void setBidYield (final AmpYield bidYield)
    {
        this.bidYield = bidYield;
    } // setBidYield

    /**
     * Check if optional field bidYield is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidYield ()
    {
        return (this.bidYield != null);
    } // hasBidYield

    /**
     * @return the field bidDepth
     */
    public AmpQuantity getBidDepth ()
    {
        return bidDepth;
    } // getBidDepth

    /**
     * @param bidDepth the value for bidDepth
     */
    public void setBidDepth (final AmpQuantity bidDepth)
    {
        this.bidDepth = bidDepth;
    } // setBidDepth

    /**
     * Check if optional field bidDepth is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidDepth ()
    {
        return (this.bidDepth != null);
    } // hasBidDepth

    /**
     * @return the field numBids
     */
    public AmpInteger getNumBids ()
    {
        return numBids;
    } // getNumBids

    /**
     * @param numBids the value for numBids
     */
    public void setNumBids (final AmpInteger numBids)
    {
        this.numBids = numBids;
    } // setNumBids

    /**
     * @param numBids the value for numBids
     */
    public void setNumBids (final long numBids)
    {
        // Wraps the long, so the field is present even for 0.
        this.numBids = new AmpInteger (numBids);
    } // setNumBids

    /**
     * Check if optional field numBids is present
     *
     * @return true if the optional field is present
     */
    public boolean hasNumBids ()
    {
        return (this.numBids != null);
    } // hasNumBids

    /**
     * @return the field offerPrice
     */
    public AmpPrice getOfferPrice ()
    {
        return offerPrice;
    } // getOfferPrice

    /**
     * @param offerPrice the value for offerPrice
     */
    public void setOfferPrice (final AmpPrice offerPrice)
    {
        this.offerPrice = offerPrice;
    } // setOfferPrice

    /**
     * Check if optional field offerPrice is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferPrice ()
    {
        return (this.offerPrice != null);
    } // hasOfferPrice

    /**
     * @return the field offerYield
     */
    public AmpYield getOfferYield ()
    {
        return offerYield;
    } // getOfferYield

    /**
     * @param offerYield the value for offerYield
     */
    public void setOfferYield (final AmpYield offerYield)
    {
        this.offerYield = offerYield;
    } // setOfferYield

    /**
     * Check if optional field offerYield is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferYield ()
    {
        return (this.offerYield != null);
    } // hasOfferYield

    /**
     * @return the field offerDepth
     */
    public AmpQuantity getOfferDepth ()
    {
        return offerDepth;
    } // getOfferDepth

    /**
     * @param offerDepth the value for offerDepth
     */
    public void setOfferDepth (final AmpQuantity offerDepth)
    {
        this.offerDepth = offerDepth;
    } // setOfferDepth

    /**
     * Check if optional field offerDepth is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferDepth ()
    {
        return (this.offerDepth != null);
    } // hasOfferDepth

    /**
     * @return the field numOffers
     */
    public AmpInteger getNumOffers ()
    {
        return numOffers;
    } // getNumOffers

    /**
     * @param numOffers the value for numOffers
     */
    public void setNumOffers (final AmpInteger numOffers)
    {
        this.numOffers = numOffers;
    } // setNumOffers

    /**
     * @param numOffers the value for numOffers
     */
    public void setNumOffers (final long numOffers)
    {
        // Wraps the long, so the field is present even for 0.
        this.numOffers = new AmpInteger (numOffers);
    } // setNumOffers

    /**
     * Check if optional field numOffers is present
     *
     * @return true if the optional field is present
     */
    public boolean hasNumOffers ()
    {
        return (this.numOffers != null);
    } // hasNumOffers

    /**
     * @return the field bidOrderId
     */
    public AmpOrderId getBidOrderId ()
    {
        return bidOrderId;
    } // getBidOrderId

    /**
     * @param bidOrderId the value for bidOrderId
     */
    public void setBidOrderId (final AmpOrderId bidOrderId)
    {
        this.bidOrderId = bidOrderId;
    } // setBidOrderId

    /**
     * Check if optional field bidOrderId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidOrderId ()
    {
        return (this.bidOrderId != null);
    } // hasBidOrderId

    /**
     * @return the field bidOrderBalance
     */
    public AmpQuantity getBidOrderBalance ()
    {
        return bidOrderBalance;
    } // getBidOrderBalance

    /**
     * @param bidOrderBalance the value for bidOrderBalance
     */
    public void setBidOrderBalance (final AmpQuantity bidOrderBalance)
    {
        this.bidOrderBalance = bidOrderBalance;
    } // setBidOrderBalance

    /**
     * Check if optional field bidOrderBalance is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidOrderBalance ()
    {
        return (this.bidOrderBalance != null);
    } // hasBidOrderBalance

    /**
     * @return the field bidUserId
     */
    public AmpUserId getBidUserId ()
    {
        return bidUserId;
    } // getBidUserId

    /**
     * @param bidUserId the value for bidUserId
     */
    public void setBidUserId (final AmpUserId bidUserId)
    {
        this.bidUserId = bidUserId;
    } // setBidUserId

    /**
     * @param bidUserId the value for bidUserId
     */
    public void setBidUserId (final byte[] bidUserId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.bidUserId = new AmpUserId (bidUserId);
    } // setBidUserId

    /**
     * Check if optional field bidUserId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidUserId ()
    {
        return (this.bidUserId != null);
    } // hasBidUserId

    /**
     * @return the field bidOperatorId
     */
    public AmpUserId getBidOperatorId ()
    {
        return bidOperatorId;
    } // getBidOperatorId

    /**
     * @param bidOperatorId the value for bidOperatorId
     */
    public void setBidOperatorId (final AmpUserId bidOperatorId)
    {
        this.bidOperatorId = bidOperatorId;
    } // setBidOperatorId

    /**
     * @param bidOperatorId the value for bidOperatorId
     */
    public void setBidOperatorId (final byte[] bidOperatorId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.bidOperatorId = new AmpUserId (bidOperatorId);
    } // setBidOperatorId

    /**
     * Check if optional field bidOperatorId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidOperatorId ()
    {
        return (this.bidOperatorId != null);
    } // hasBidOperatorId

    /**
     * @return the field bidFirmId
     */
    public AmpFirmId getBidFirmId ()
    {
        return bidFirmId;
    } // getBidFirmId

    /**
     * @param bidFirmId the value for bidFirmId
     */
    public void setBidFirmId (final AmpFirmId bidFirmId)
    {
        this.bidFirmId = bidFirmId;
    } // setBidFirmId

    /**
     * @param bidFirmId the value for bidFirmId
     */
    public void setBidFirmId (final byte[] bidFirmId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.bidFirmId = new AmpFirmId (bidFirmId);
    } // setBidFirmId

    /**
     * Check if optional field bidFirmId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidFirmId ()
    {
        return (this.bidFirmId != null);
    } // hasBidFirmId

    /**
     * @return the field bidSpecialOrderType
     */
    public AmpTextStr getBidSpecialOrderType ()
    {
        return bidSpecialOrderType;
    } // getBidSpecialOrderType

    /**
     * @param bidSpecialOrderType the value for bidSpecialOrderType
     */
    public void setBidSpecialOrderType (final AmpTextStr bidSpecialOrderType)
    {
        this.bidSpecialOrderType = bidSpecialOrderType;
    } // setBidSpecialOrderType

    /**
     * @param bidSpecialOrderType the value for bidSpecialOrderType
     */
    public void setBidSpecialOrderType (final byte[] bidSpecialOrderType)
    {
        // Wraps the bytes. decode applies no bound to this text.
        this.bidSpecialOrderType = new AmpTextStr (bidSpecialOrderType);
    } // setBidSpecialOrderType

    /**
     * Check if optional field bidSpecialOrderType is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidSpecialOrderType ()
    {
        return (this.bidSpecialOrderType != null);
    } // hasBidSpecialOrderType

    /**
     * @return the field bidTrdAccId
     */
    public AmpTrdAccId getBidTrdAccId ()
    {
        return bidTrdAccId;
    } // getBidTrdAccId

    /**
     * @param bidTrdAccId the value for bidTrdAccId
     */
    public void setBidTrdAccId (final AmpTrdAccId bidTrdAccId)
    {
        this.bidTrdAccId = bidTrdAccId;
    } // setBidTrdAccId

    /**
     * @param bidTrdAccId the value for bidTrdAccId
     */
    public void setBidTrdAccId (final byte[] bidTrdAccId)
    {
        // Wraps the bytes. decode limits trading-account ids to 12 units.
        this.bidTrdAccId = new AmpTrdAccId (bidTrdAccId);
    } // setBidTrdAccId

    /**
     * Check if optional field bidTrdAccId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidTrdAccId ()
    {
        return (this.bidTrdAccId != null);
    } // hasBidTrdAccId

    /**
     * @return the field offerOrderId
     */
    public AmpOrderId getOfferOrderId ()
    {
        return offerOrderId;
    } // getOfferOrderId

    /**
     * @param offerOrderId the value for offerOrderId
     */
    public void setOfferOrderId (final AmpOrderId offerOrderId)
    {
        this.offerOrderId = offerOrderId;
    } // setOfferOrderId

    /**
     * Check if optional field offerOrderId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferOrderId ()
    {
        return (this.offerOrderId != null);
    } // hasOfferOrderId

    /**
     * @return the field offerOrderBalance
     */
    public AmpQuantity getOfferOrderBalance ()
    {
        return offerOrderBalance;
    } // getOfferOrderBalance

    /**
     * @param offerOrderBalance the value for offerOrderBalance
     */
    public void setOfferOrderBalance (final AmpQuantity offerOrderBalance)
    {
        this.offerOrderBalance = offerOrderBalance;
    } // setOfferOrderBalance

    /**
     * Check if optional field offerOrderBalance is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferOrderBalance ()
    {
        return (this.offerOrderBalance != null);
    } // hasOfferOrderBalance

    /**
     * @return the field offerUserId
     */
    public AmpUserId getOfferUserId ()
    {
        return offerUserId;
    } // getOfferUserId

    /**
     * @param offerUserId the value for offerUserId
     */
    public void setOfferUserId (final AmpUserId offerUserId)
    {
        this.offerUserId = offerUserId;
    } // setOfferUserId

    /**
     * @param offerUserId the value for offerUserId
     */
    public void setOfferUserId (final byte[] offerUserId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.offerUserId = new AmpUserId (offerUserId);
    } // setOfferUserId

    /**
     * Check if optional field offerUserId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferUserId ()
    {
        return (this.offerUserId != null);
    } // hasOfferUserId

    /**
     * @return the field offerOperatorId
     */
    public AmpUserId getOfferOperatorId ()
    {
        return offerOperatorId;
    } // getOfferOperatorId

    /**
     * @param offerOperatorId the value for offerOperatorId
     */
    public void setOfferOperatorId (final AmpUserId offerOperatorId)
    {
        this.offerOperatorId = offerOperatorId;
    } // setOfferOperatorId

    /**
     * @param offerOperatorId the value for offerOperatorId
     */
    public void setOfferOperatorId (final byte[] offerOperatorId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.offerOperatorId = new AmpUserId (offerOperatorId);
    } // setOfferOperatorId

    /**
     * Check if optional field offerOperatorId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferOperatorId ()
    {
        return (this.offerOperatorId != null);
    } // hasOfferOperatorId

    /**
     * @return the field offerFirmId
     */
    public AmpFirmId getOfferFirmId ()
    {
        return offerFirmId;
    } // getOfferFirmId

    /**
     * @param offerFirmId the value for offerFirmId
     */
    public void setOfferFirmId (final AmpFirmId offerFirmId)
    {
        this.offerFirmId = offerFirmId;
    } // setOfferFirmId

    /**
     * @param offerFirmId the value for offerFirmId
     */
    public void setOfferFirmId (final byte[] offerFirmId)
    {
        // Wraps the bytes. decode limits this id to 30 units.
        this.offerFirmId = new AmpFirmId (offerFirmId);
    } // setOfferFirmId

    /**
     * Check if optional field offerFirmId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferFirmId ()
    {
        return (this.offerFirmId != null);
    } // hasOfferFirmId

    /**
     * @return the field offerSpecialOrderType
     */
    public AmpTextStr getOfferSpecialOrderType ()
    {
        return offerSpecialOrderType;
    } // getOfferSpecialOrderType

    /**
     * @param offerSpecialOrderType the value for offerSpecialOrderType
     */
    public void setOfferSpecialOrderType (final AmpTextStr offerSpecialOrderType)
    {
        this.offerSpecialOrderType = offerSpecialOrderType;
    } // setOfferSpecialOrderType

    /**
     * @param offerSpecialOrderType the value for offerSpecialOrderType
     */
    public void setOfferSpecialOrderType (final byte[] offerSpecialOrderType)
    {
        // Wraps the bytes. decode applies no bound to this text.
        this.offerSpecialOrderType = new AmpTextStr (offerSpecialOrderType);
    } // setOfferSpecialOrderType

    /**
     * Check if optional field offerSpecialOrderType is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferSpecialOrderType ()
    {
        return (this.offerSpecialOrderType != null);
    } // hasOfferSpecialOrderType

    /**
     * @return the field offerTrdAccId
     */
    public AmpTrdAccId getOfferTrdAccId ()
    {
        return offerTrdAccId;
    } // getOfferTrdAccId

    /**
     * @param offerTrdAccId the value for offerTrdAccId
     */
    public void setOfferTrdAccId (final AmpTrdAccId offerTrdAccId)
    {
        this.offerTrdAccId = offerTrdAccId;
    } // setOfferTrdAccId

    /**
     * @param offerTrdAccId the value for offerTrdAccId
     */
    public void setOfferTrdAccId (final byte[] offerTrdAccId)
    {
        // Wraps the bytes. decode limits this id to 12 units.
        this.offerTrdAccId = new AmpTrdAccId (offerTrdAccId);
    } // setOfferTrdAccId

    /**
     * Check if optional field offerTrdAccId is present
     *
     * @return true if the optional field is present
     */
    public boolean hasOfferTrdAccId ()
    {
        return (this.offerTrdAccId != null);
    } // hasOfferTrdAccId

    /**
     * @return the field nbboBidMkt
     */
    public AmpAwayMarket_v1 getNbboBidMkt ()
    {
        return nbboBidMkt;
    } // getNbboBidMkt

  /**
   * Accepts null, which drops tag [47] from the output.
   */
  public void setNbboBidMkt (AmpAwayMarket_v1 nbboBidMkt)
  {
    this.nbboBidMkt = nbboBidMkt;
  }

  public void setNbboBidMkt (byte[] nbboBidMkt)
  {
    // Wraps the bytes. decode bounds the market to 0 to 30 units.
    this.nbboBidMkt = new AmpAwayMarket_v1(nbboBidMkt);
  }

  public boolean hasNbboBidMkt ()
  {
    return nbboBidMkt != null;
  }


  public AmpQuantity getNbboBidDepth ()
  {
    return nbboBidDepth;
  }

  public void setNbboBidDepth (AmpQuantity nbboBidDepth)
  {
    this.nbboBidDepth = nbboBidDepth;
  }

  public boolean hasNbboBidDepth ()
  {
    // True means encode writes tag [48].
    return nbboBidDepth != null;
  }


  public AmpPrice getNbboBidPrice ()
  {
    return nbboBidPrice;
  }

  public void setNbboBidPrice (AmpPrice nbboBidPrice)
  {
    this.nbboBidPrice = nbboBidPrice;
  }

  public boolean hasNbboBidPrice ()
  {
    return nbboBidPrice != null;
  }


  public AmpAwayMarket_v1 getNbboOfferMkt ()
  {
    return nbboOfferMkt;
  }

  public void setNbboOfferMkt (AmpAwayMarket_v1 nbboOfferMkt)
  {
    this.nbboOfferMkt = nbboOfferMkt;
  }

  public void setNbboOfferMkt (byte[] nbboOfferMkt)
  {
    // Wraps the bytes with the same 0 to 30 decode bound as the bid market.
    this.nbboOfferMkt = new AmpAwayMarket_v1(nbboOfferMkt);
  }

  public boolean hasNbboOfferMkt ()
  {
    return nbboOfferMkt != null;
  }


  public AmpQuantity getNbboOfferDepth ()
  {
    return nbboOfferDepth;
  }

  public void setNbboOfferDepth (AmpQuantity nbboOfferDepth)
  {
    this.nbboOfferDepth = nbboOfferDepth;
  }

  public boolean hasNbboOfferDepth ()
  {
    return nbboOfferDepth != null;
  }


  public AmpPrice getNbboOfferPrice ()
  {
    return nbboOfferPrice;
  }

  public void setNbboOfferPrice (AmpPrice nbboOfferPrice)
  {
    this.nbboOfferPrice = nbboOfferPrice;
  }

  public boolean hasNbboOfferPrice ()
  {
    return nbboOfferPrice != null;
  }


  public AmpPrice getNbboMidPrice ()
  {
    return nbboMidPrice;
  }

  public void setNbboMidPrice (AmpPrice nbboMidPrice)
  {
    this.nbboMidPrice = nbboMidPrice;
  }

  public boolean hasNbboMidPrice ()
  {
    return nbboMidPrice != null;
  }


  public AmpYield getNbboBidYield ()
  {
    return nbboBidYield;
  }

  public void setNbboBidYield (AmpYield nbboBidYield)
  {
    this.nbboBidYield = nbboBidYield;
  }

  public boolean hasNbboBidYield ()
  {
    return nbboBidYield != null;
  }


  public AmpYield getNbboOfferYield ()
  {
    return nbboOfferYield;
  }

  public void setNbboOfferYield (AmpYield nbboOfferYield)
  {
    this.nbboOfferYield = nbboOfferYield;
  }

  public boolean hasNbboOfferYield ()
  {
    return nbboOfferYield != null;
  }


  public AmpPrice getCbRefPrice ()
  {
    return cbRefPrice;
  }

  public void setCbRefPrice (AmpPrice cbRefPrice)
  {
    this.cbRefPrice = cbRefPrice;
  }

  public boolean hasCbRefPrice ()
  {
    return cbRefPrice != null;
  }


  public AmpYield getCbRefYield ()
  {
    return cbRefYield;
  }

  public void setCbRefYield (AmpYield cbRefYield)
  {
    this.cbRefYield = cbRefYield;
  }

  public boolean hasCbRefYield ()
  {
    return cbRefYield != null;
  }


  public AmpPrice getRefPrice ()
  {
    return refPrice;
  }

  public void setRefPrice (AmpPrice refPrice)
  {
    this.refPrice = refPrice;
  }

  public boolean hasRefPrice ()
  {
    return refPrice != null;
  }


  public AmpYield getRefYield ()
  {
    return refYield;
  }

  public void setRefYield (AmpYield refYield)
  {
    this.refYield = refYield;
  }

  public boolean hasRefYield ()
  {
    return refYield != null;
  }


  public AmpPrice getOpenPrice ()
  {
    return openPrice;
  }

  public void setOpenPrice (AmpPrice openPrice)
  {
    this.openPrice = openPrice;
  }

  public boolean hasOpenPrice ()
  {
    return openPrice != null;
  }


  public AmpYield getOpenYield ()
  {
    return openYield;
  }

  public void setOpenYield (AmpYield openYield)
  {
    this.openYield = openYield;
  }

  public boolean hasOpenYield ()
  {
    return openYield != null;
  }


  public AmpPrice getHighPrice ()
  {
    return highPrice;
  }

  public void setHighPrice (AmpPrice highPrice)
  {
    this.highPrice = highPrice;
  }

  public boolean hasHighPrice ()
  {
    return highPrice != null;
  }


  public AmpYield getHighYield ()
  {
    return highYield;
  }

  public void setHighYield (AmpYield highYield)
  {
    this.highYield = highYield;
  }

  public boolean hasHighYield ()
  {
    return highYield != null;
  }


  public AmpPrice getLowPrice ()
  {
    return lowPrice;
  }

  public void setLowPrice (AmpPrice lowPrice)
  {
    this.lowPrice = lowPrice;
  }

  public boolean hasLowPrice ()
  {
    return lowPrice != null;
  }


  public AmpYield getLowYield ()
  {
    return lowYield;
  }

  public void setLowYield (AmpYield lowYield)
  {
    this.lowYield = lowYield;
  }

  public boolean hasLowYield ()
  {
    return lowYield != null;
  }


  public AmpPrice getWaPrice ()
  {
    return waPrice;
  }

  public void setWaPrice (AmpPrice waPrice)
  {
    this.waPrice = waPrice;
  }

  public boolean hasWaPrice ()
  {
    return waPrice != null;
  }


  public AmpYield getWaYield ()
  {
    return waYield;
  }

  public void setWaYield (AmpYield waYield)
  {
    this.waYield = waYield;
  }

  public boolean hasWaYield ()
  {
    return waYield != null;
  }


  public AmpPrice getClosePrice ()
  {
    return closePrice;
  }

  public void setClosePrice (AmpPrice closePrice)
  {
    this.closePrice = closePrice;
  }

  public boolean hasClosePrice ()
  {
    return closePrice != null;
  }


  public AmpYield getCloseYield ()
  {
    return closeYield;
  }

  public void setCloseYield (AmpYield closeYield)
  {
    this.closeYield = closeYield;
  }

  public boolean hasCloseYield ()
  {
    return closeYield != null;
  }


  public AmpPrice getSettlementPrice ()
  {
    return settlementPrice;
  }

  public void setSettlementPrice (AmpPrice settlementPrice)
  {
    this.settlementPrice = settlementPrice;
  }

  public boolean hasSettlementPrice ()
  {
    return settlementPrice != null;
  }


  public AmpSettlementPriceType getSettlementPriceType ()
  {
    return settlementPriceType;
  }

  public void setSettlementPriceType (AmpSettlementPriceType settlementPriceType)
  {
    this.settlementPriceType = settlementPriceType;
  }

  public void setSettlementPriceType (int settlementPriceType)
  {
    // Wraps the int. The object overload above is the only way to clear the field.
    this.settlementPriceType = new AmpSettlementPriceType(settlementPriceType);
  }

  public boolean hasSettlementPriceType ()
  {
    return settlementPriceType != null;
  }


  public AmpPrice getIndicativePrice ()
  {
    return indicativePrice;
  }

  public void setIndicativePrice (AmpPrice indicativePrice)
  {
    this.indicativePrice = indicativePrice;
  }

  public boolean hasIndicativePrice ()
  {
    return indicativePrice != null;
  }


  public AmpLargeQty getIndicativeVolume ()
  {
    return indicativeVolume;
  }

  public void setIndicativeVolume (AmpLargeQty indicativeVolume)
  {
    this.indicativeVolume = indicativeVolume;
  }

  public boolean hasIndicativeVolume ()
  {
    return indicativeVolume != null;
  }


  public AmpPrice getLastPrice ()
  {
    return lastPrice;
  }

  public void setLastPrice (AmpPrice lastPrice)
  {
    this.lastPrice = lastPrice;
  }

  public boolean hasLastPrice ()
  {
    return lastPrice != null;
  }


  public AmpYield getLastYield ()
  {
    return lastYield;
  }

  public void setLastYield (AmpYield lastYield)
  {
    this.lastYield = lastYield;
  }

  public boolean hasLastYield ()
  {
    return lastYield != null;
  }


  public AmpDateTime getLastTime ()
  {
    return lastTime;
  }

  public void setLastTime (AmpDateTime lastTime)
  {
    this.lastTime = lastTime;
  }

  public boolean hasLastTime ()
  {
    return lastTime != null;
  }


  public AmpQuantity getLastQuantity ()
  {
    return lastQuantity;
  }

  public void setLastQuantity (AmpQuantity lastQuantity)
  {
    this.lastQuantity = lastQuantity;
  }

  public boolean hasLastQuantity ()
  {
    return lastQuantity != null;
  }


  public AmpPrice getChangePrice ()
  {
    return changePrice;
  }

  public void setChangePrice (AmpPrice changePrice)
  {
    this.changePrice = changePrice;
  }

  public boolean hasChangePrice ()
  {
    return changePrice != null;
  }


  public AmpYield getChangeYield ()
  {
    return changeYield;
  }

  public void setChangeYield (AmpYield changeYield)
  {
    this.changeYield = changeYield;
  }

  public boolean hasChangeYield ()
  {
    return changeYield != null;
  }


  public AmpPrice getChangeLTP ()
  {
    return changeLTP;
  }

  public void setChangeLTP (AmpPrice changeLTP)
  {
    this.changeLTP = changeLTP;
  }

  public boolean hasChangeLTP ()
  {
    return changeLTP != null;
  }


  public AmpYield getChangeLTY ()
  {
    return changeLTY;
  }

  public void setChangeLTY (AmpYield changeLTY)
  {
    this.changeLTY = changeLTY;
  }

  public boolean hasChangeLTY ()
  {
    return changeLTY != null;
  }


  public AmpInteger getNumTrades ()
  {
    return numTrades;
  }

  public void setNumTrades (AmpInteger numTrades)
  {
    this.numTrades = numTrades;
  }

  public void setNumTrades (long numTrades)
  {
    // Wraps the long, so numTrades becomes present even for 0.
    this.numTrades = new AmpInteger(numTrades);
  }

  public boolean hasNumTrades ()
  {
    return numTrades != null;
  }


  public AmpLargeQty getVolumeToday ()
  {
    return volumeToday;
  }

  public void setVolumeToday (AmpLargeQty volumeToday)
  {
    this.volumeToday = volumeToday;
  }

  public boolean hasVolumeToday ()
  {
    return volumeToday != null;
  }


  public AmpLargePrice getValueToday ()
  {
    return valueToday;
  }

  public void setValueToday (AmpLargePrice valueToday)
  {
    this.valueToday = valueToday;
  }

  public boolean hasValueToday ()
  {
    return valueToday != null;
  }


  public AmpLargeQty getOpenInterest ()
  {
    return openInterest;
  }

  public void setOpenInterest (AmpLargeQty openInterest)
  {
    this.openInterest = openInterest;
  }

  public boolean hasOpenInterest ()
  {
    return openInterest != null;
  }


  public AmpInteger getChangeOpenInterest ()
  {
    return changeOpenInterest;
  }

  public void setChangeOpenInterest (AmpInteger changeOpenInterest)
  {
    this.changeOpenInterest = changeOpenInterest;
  }

  public void setChangeOpenInterest (long changeOpenInterest)
  {
    // Wraps the long, so the field becomes present even for 0.
    this.changeOpenInterest = new AmpInteger(changeOpenInterest);
  }

  public boolean hasChangeOpenInterest ()
  {
    return changeOpenInterest != null;
  }


  public AmpPrice getOffMktLastPrice ()
  {
    return offMktLastPrice;
  }

  public void setOffMktLastPrice (AmpPrice offMktLastPrice)
  {
    this.offMktLastPrice = offMktLastPrice;
  }

  public boolean hasOffMktLastPrice ()
  {
    return offMktLastPrice != null;
  }


  public AmpQuantity getOffMktLastQuantity ()
  {
    return offMktLastQuantity;
  }

  public void setOffMktLastQuantity (AmpQuantity offMktLastQuantity)
  {
    this.offMktLastQuantity = offMktLastQuantity;
  }

  public boolean hasOffMktLastQuantity ()
  {
    return offMktLastQuantity != null;
  }


  public AmpLargeQty getOffMktVolumeToday ()
  {
    return offMktVolumeToday;
  }

  public void setOffMktVolumeToday (AmpLargeQty offMktVolumeToday)
  {
    this.offMktVolumeToday = offMktVolumeToday;
  }

  public boolean hasOffMktVolumeToday ()
  {
    return offMktVolumeToday != null;
  }


  public AmpLargePrice getOffMktValueToday ()
  {
    return offMktValueToday;
  }

  public void setOffMktValueToday (AmpLargePrice offMktValueToday)
  {
    this.offMktValueToday = offMktValueToday;
  }

  public boolean hasOffMktValueToday ()
  {
    return offMktValueToday != null;
  }


  public AmpLargePrice getSettlementValueToday ()
  {
    return settlementValueToday;
  }

  public void setSettlementValueToday (AmpLargePrice settlementValueToday)
  {
    this.settlementValueToday = settlementValueToday;
  }

  public boolean hasSettlementValueToday ()
  {
    return settlementValueToday != null;
  }


  public AmpDate getPrevDate ()
  {
    return prevDate;
  }

  public void setPrevDate (AmpDate prevDate)
  {
    this.prevDate = prevDate;
  }

  public void setPrevDate (long prevDate)
  {
    // Wraps the long as a date value with tag [97].
    this.prevDate = new AmpDate(prevDate);
  }

  public boolean hasPrevDate ()
  {
    return prevDate != null;
  }


  public AmpPrice getPrevPrice ()
  {
    return prevPrice;
  }

  public void setPrevPrice (AmpPrice prevPrice)
  {
    this.prevPrice = prevPrice;
  }

  public boolean hasPrevPrice ()
  {
    return prevPrice != null;
  }


  public AmpYield getPrevYield ()
  {
    return prevYield;
  }

  public void setPrevYield (AmpYield prevYield)
  {
    this.prevYield = prevYield;
  }

  public boolean hasPrevYield ()
  {
    return prevYield != null;
  }


  public AmpDate getTradeDate ()
  {
    return tradeDate;
  }

  public void setTradeDate (AmpDate tradeDate)
  {
    this.tradeDate = tradeDate;
  }

  public void setTradeDate (long tradeDate)
  {
    // Wraps the long as a date value with tag [101].
    this.tradeDate = new AmpDate(tradeDate);
  }

  public boolean hasTradeDate ()
  {
    return tradeDate != null;
  }


  public AmpPrice getUnderlyingPrice ()
  {
    return underlyingPrice;
  }

  public void setUnderlyingPrice (AmpPrice underlyingPrice)
  {
    this.underlyingPrice = underlyingPrice;
  }

  public boolean hasUnderlyingPrice ()
  {
    return underlyingPrice != null;
  }


  public AmpSecBoardChangedFields_v2 getSecBoardChangedFields ()
  {
    return secBoardChangedFields;
  }

  public void setSecBoardChangedFields (AmpSecBoardChangedFields_v2 secBoardChangedFields)
  {
    this.secBoardChangedFields = secBoardChangedFields;
  }

  public boolean hasSecBoardChangedFields ()
  {
    return secBoardChangedFields != null;
  }


  public AmpTextStr getBidAutoOrManual ()
  {
    return bidAutoOrManual;
  }

  public void setBidAutoOrManual (AmpTextStr bidAutoOrManual)
  {
    this.bidAutoOrManual = bidAutoOrManual;
  }

  public void setBidAutoOrManual (byte[] bidAutoOrManual)
  {
    // Wraps the bytes. decode applies no length bound to this marker.
    this.bidAutoOrManual = new AmpTextStr(bidAutoOrManual);
  }

  public boolean hasBidAutoOrManual ()
  {
    return bidAutoOrManual != null;
  }


  public AmpTextStr getOfferAutoOrManual ()
  {
    return offerAutoOrManual;
  }

  public void setOfferAutoOrManual (AmpTextStr offerAutoOrManual)
  {
    this.offerAutoOrManual = offerAutoOrManual;
  }

  public void setOfferAutoOrManual (byte[] offerAutoOrManual)
  {
    // Wraps the bytes. decode applies no length bound to this marker.
    this.offerAutoOrManual = new AmpTextStr(offerAutoOrManual);
  }

  public boolean hasOfferAutoOrManual ()
  {
    return offerAutoOrManual != null;
  }


  public AmpAnalyticalFactor_v1 getHedgeFactor ()
  {
    return hedgeFactor;
  }

  public void setHedgeFactor (AmpAnalyticalFactor_v1 hedgeFactor)
  {
    this.hedgeFactor = hedgeFactor;
  }

  public boolean hasHedgeFactor ()
  {
    return hedgeFactor != null;
  }


  public AmpAnalyticalFactor_v1 getPaylequivcollat ()
  {
    return paylequivcollat;
  }

  public void setPaylequivcollat (AmpAnalyticalFactor_v1 paylequivcollat)
  {
    this.paylequivcollat = paylequivcollat;
  }

  public boolean hasPaylequivcollat ()
  {
    return paylequivcollat != null;
  }


  public AmpAnalyticalFactor_v1 getReclequivcollat ()
  {
    return reclequivcollat;
  }

  public void setReclequivcollat (AmpAnalyticalFactor_v1 reclequivcollat)
  {
    this.reclequivcollat = reclequivcollat;
  }

  public boolean hasReclequivcollat ()
  {
    return reclequivcollat != null;
  }


  public AmpAnalyticalFactor_v1 getPaylequivnoncollat ()
  {
    return paylequivnoncollat;
  }

  public void setPaylequivnoncollat (AmpAnalyticalFactor_v1 paylequivnoncollat)
  {
    this.paylequivnoncollat = paylequivnoncollat;
  }

  public boolean hasPaylequivnoncollat ()
  {
    return paylequivnoncollat != null;
  }

	public AmpAnalyticalFactor_v1 getReclequivnoncollat() {
		return reclequivnoncollat;
	}

	public void setReclequivnoncollat(AmpAnalyticalFactor_v1 value) {
		this.reclequivnoncollat = value;
	}

	public boolean hasReclequivnoncollat() {
		return this.reclequivnoncollat != null;
	}

	public AmpPrice getAutoBidPrice() {
		return autoBidPrice;
	}

	public void setAutoBidPrice(AmpPrice value) {
		this.autoBidPrice = value;
	}

	public boolean hasAutoBidPrice() {
		return this.autoBidPrice != null;
	}

	public AmpPrice getAutoOfferPrice() {
		return autoOfferPrice;
	}

	public void setAutoOfferPrice(AmpPrice value) {
		this.autoOfferPrice = value;
	}

	public boolean hasAutoOfferPrice() {
		return this.autoOfferPrice != null;
	}

	public AmpBoolean getBidIsShared() {
		return bidIsShared;
	}

	public void setBidIsShared(AmpBoolean value) {
		this.bidIsShared = value;
	}

	public void setBidIsShared(boolean value) {
		// Always leaves the field present, so false is still encoded.
		this.bidIsShared = new AmpBoolean(value);
	}

	public boolean hasBidIsShared() {
		return this.bidIsShared != null;
	}

	public AmpBoolean getOfferIsShared() {
		return offerIsShared;
	}

	public void setOfferIsShared(AmpBoolean value) {
		this.offerIsShared = value;
	}

	public void setOfferIsShared(boolean value) {
		// Always leaves the field present, so false is still encoded.
		this.offerIsShared = new AmpBoolean(value);
	}

	public boolean hasOfferIsShared() {
		return this.offerIsShared != null;
	}

	public AmpPrice getManualBidPrice() {
		return manualBidPrice;
	}

	public void setManualBidPrice(AmpPrice value) {
		this.manualBidPrice = value;
	}

	public boolean hasManualBidPrice() {
		return this.manualBidPrice != null;
	}

	public AmpPrice getManualOfferPrice() {
		return manualOfferPrice;
	}

	public void setManualOfferPrice(AmpPrice value) {
		this.manualOfferPrice = value;
	}

	public boolean hasManualOfferPrice() {
		return this.manualOfferPrice != null;
	}

	public AmpPrice getMktPrice() {
		return mktPrice;
	}

	public void setMktPrice(AmpPrice value) {
		this.mktPrice = value;
	}

	public boolean hasMktPrice() {
		return this.mktPrice != null;
	}

	public AmpFixedReal getDefaultScalingFactor() {
		return defaultScalingFactor;
	}

	public void setDefaultScalingFactor(AmpFixedReal value) {
		this.defaultScalingFactor = value;
	}

	public boolean hasDefaultScalingFactor() {
		return this.defaultScalingFactor != null;
	}

	public AmpPrice getNLevelImpBidPrice() {
		return nLevelImpBidPrice;
	}

	public void setNLevelImpBidPrice(AmpPrice value) {
		this.nLevelImpBidPrice = value;
	}

	public boolean hasNLevelImpBidPrice() {
		return this.nLevelImpBidPrice != null;
	}

	public AmpInteger getNLevelImpBidChainLength() {
		return nLevelImpBidChainLength;
	}

	public void setNLevelImpBidChainLength(AmpInteger value) {
		this.nLevelImpBidChainLength = value;
	}

	public void setNLevelImpBidChainLength(long value) {
		// Wraps the long, so the field becomes present even for 0.
		this.nLevelImpBidChainLength = new AmpInteger(value);
	}

	public boolean hasNLevelImpBidChainLength() {
		return this.nLevelImpBidChainLength != null;
	}

	public AmpTrdAccId getNLevelImpBidTrdAccId() {
		return nLevelImpBidTrdAccId;
	}

	public void setNLevelImpBidTrdAccId(AmpTrdAccId value) {
		this.nLevelImpBidTrdAccId = value;
	}

	public void setNLevelImpBidTrdAccId(byte[] value) {
		// Wraps the bytes. decode limits this id to 12 units.
		this.nLevelImpBidTrdAccId = new AmpTrdAccId(value);
	}

	public boolean hasNLevelImpBidTrdAccId() {
		return this.nLevelImpBidTrdAccId != null;
	}

	public AmpPrice getNLevelImpOfferPrice() {
		return nLevelImpOfferPrice;
	}

	public void setNLevelImpOfferPrice(AmpPrice value) {
		this.nLevelImpOfferPrice = value;
	}

	public boolean hasNLevelImpOfferPrice() {
		return this.nLevelImpOfferPrice != null;
	}

	public AmpInteger getNLevelImpOfferChainLength() {
		return nLevelImpOfferChainLength;
	}

	public void setNLevelImpOfferChainLength(AmpInteger value) {
		this.nLevelImpOfferChainLength = value;
	}

	public void setNLevelImpOfferChainLength(long value) {
		// Wraps the long, so the field becomes present even for 0.
		this.nLevelImpOfferChainLength = new AmpInteger(value);
	}

	public boolean hasNLevelImpOfferChainLength() {
		return this.nLevelImpOfferChainLength != null;
	}

	public AmpTrdAccId getNLevelImpOfferTrdAccId() {
		return nLevelImpOfferTrdAccId;
	}

	public void setNLevelImpOfferTrdAccId(AmpTrdAccId value) {
		this.nLevelImpOfferTrdAccId = value;
	}

	public void setNLevelImpOfferTrdAccId(byte[] value) {
		// Wraps the bytes. decode limits this id to 12 units.
		this.nLevelImpOfferTrdAccId = new AmpTrdAccId(value);
	}

	public boolean hasNLevelImpOfferTrdAccId() {
		return this.nLevelImpOfferTrdAccId != null;
	}

	public AmpQuantity getMinTradeSize() {
		return minTradeSize;
	}

	public void setMinTradeSize(AmpQuantity value) {
		this.minTradeSize = value;
	}

	public boolean hasMinTradeSize() {
		return this.minTradeSize != null;
	}

	public AmpPrice getCouponRate() {
		return couponRate;
	}

	public void setCouponRate(AmpPrice value) {
		this.couponRate = value;
	}

	public boolean hasCouponRate() {
		return this.couponRate != null;
	}

	public AmpBoolean getBespokenChildren() {
		return bespokenChildren;
	}

	public void setBespokenChildren(AmpBoolean value) {
		this.bespokenChildren = value;
	}

	public void setBespokenChildren(boolean value) {
		// Always leaves the field present, so false is still encoded.
		this.bespokenChildren = new AmpBoolean(value);
	}

	public boolean hasBespokenChildren() {
		return this.bespokenChildren != null;
	}

	public AmpUserId getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(AmpUserId value) {
		this.creatorId = value;
	}

	public void setCreatorId(byte[] value) {
		// Wraps the bytes. decode limits this id to 30 units.
		this.creatorId = new AmpUserId(value);
	}

	public boolean hasCreatorId() {
		return this.creatorId != null;
	}

	public AmpPrice getHigh52WeekPrice() {
		return high52WeekPrice;
	}

	public void setHigh52WeekPrice(AmpPrice value) {
		this.high52WeekPrice = value;
	}

	public boolean hasHigh52WeekPrice() {
		return this.high52WeekPrice != null;
	}

	public AmpDate getHigh52WeekDate() {
		return high52WeekDate;
	}

	public void setHigh52WeekDate(AmpDate value) {
		this.high52WeekDate = value;
	}

	public void setHigh52WeekDate(long value) {
		// Wraps the long as a date value with tag [142].
		this.high52WeekDate = new AmpDate(value);
	}

	public boolean hasHigh52WeekDate() {
		return this.high52WeekDate != null;
	}

	public AmpPrice getLow52WeekPrice() {
		return low52WeekPrice;
	}

	public void setLow52WeekPrice(AmpPrice value) {
		this.low52WeekPrice = value;
	}

	public boolean hasLow52WeekPrice() {
		return this.low52WeekPrice != null;
	}

	public AmpDate getLow52WeekDate() {
		return low52WeekDate;
	}

	public void setLow52WeekDate(AmpDate value) {
		this.low52WeekDate = value;
	}

	public void setLow52WeekDate(long value) {
		// Wraps the long as a date value with tag [144].
		this.low52WeekDate = new AmpDate(value);
	}

	public boolean hasLow52WeekDate() {
		return this.low52WeekDate != null;
	}

	public AmpLargePrice getExchangeMarketSize() {
		return exchangeMarketSize;
	}

	public void setExchangeMarketSize(AmpLargePrice value) {
		this.exchangeMarketSize = value;
	}

	public boolean hasExchangeMarketSize() {
		return this.exchangeMarketSize != null;
	}

	public AmpLargePrice getLargeInScale() {
		return largeInScale;
	}

	public void setLargeInScale(AmpLargePrice value) {
		this.largeInScale = value;
	}

	public boolean hasLargeInScale() {
		return this.largeInScale != null;
	}

	public AmpLargePrice getStandardMarketSize() {
		return standardMarketSize;
	}

	public void setStandardMarketSize(AmpLargePrice value) {
		this.standardMarketSize = value;
	}

	public boolean hasStandardMarketSize() {
		return this.standardMarketSize != null;
	}

	public AmpLargePrice getAverageDailyTurnover() {
		return averageDailyTurnover;
	}

	public void setAverageDailyTurnover(AmpLargePrice value) {
		this.averageDailyTurnover = value;
	}

	public boolean hasAverageDailyTurnover() {
		return this.averageDailyTurnover != null;
	}

	public AmpDeferredPublLimitList getDeferredPublLimits() {
		return deferredPublLimits;
	}

	public void setDeferredPublLimits(AmpDeferredPublLimitList value) {
		this.deferredPublLimits = value;
	}

	public boolean hasDeferredPublLimits() {
		return this.deferredPublLimits != null;
	}

	public AmpPrice getMidPrice() {
		return midPrice;
	}

	public void setMidPrice(AmpPrice value) {
		this.midPrice = value;
	}

	public boolean hasMidPrice() {
		return this.midPrice != null;
	}

	public AmpYield getMidYield() {
		return midYield;
	}

	public void setMidYield(AmpYield value) {
		this.midYield = value;
	}

	public boolean hasMidYield() {
		return this.midYield != null;
	}

	public AmpQuantity getMidDepth() {
		return midDepth;
	}

	public void setMidDepth(AmpQuantity value) {
		this.midDepth = value;
	}

	public boolean hasMidDepth() {
		return this.midDepth != null;
	}

	public AmpPrice getMidPriceLow() {
		return midPriceLow;
	}

	public void setMidPriceLow(AmpPrice value) {
		this.midPriceLow = value;
	}

	public boolean hasMidPriceLow() {
		return this.midPriceLow != null;
	}

	public AmpYield getMidYieldLow() {
		return midYieldLow;
	}

	public void setMidYieldLow(AmpYield value) {
		this.midYieldLow = value;
	}

	public boolean hasMidYieldLow() {
		return this.midYieldLow != null;
	}

	public AmpPrice getMidPriceHigh() {
		return midPriceHigh;
	}

	public void setMidPriceHigh(AmpPrice value) {
		this.midPriceHigh = value;
	}

	public boolean hasMidPriceHigh() {
		return this.midPriceHigh != null;
	}

	public AmpYield getMidYieldHigh() {
		return midYieldHigh;
	}

	public void setMidYieldHigh(AmpYield value) {
		this.midYieldHigh = value;
	}

	public boolean hasMidYieldHigh() {
		return this.midYieldHigh != null;
	}

	public AmpPrice getRefPriceHighLimit() {
		return refPriceHighLimit;
	}

	public void setRefPriceHighLimit(AmpPrice value) {
		this.refPriceHighLimit = value;
	}

	public boolean hasRefPriceHighLimit() {
		return this.refPriceHighLimit != null;
	}

	public AmpPrice getRefPriceLowLimit() {
		return refPriceLowLimit;
	}

	public void setRefPriceLowLimit(AmpPrice value) {
		this.refPriceLowLimit = value;
	}

	public boolean hasRefPriceLowLimit() {
		return this.refPriceLowLimit != null;
	}

	public AmpDate getSettlementPriceDate() {
		return settlementPriceDate;
	}

	public void setSettlementPriceDate(AmpDate value) {
		this.settlementPriceDate = value;
	}

	public void setSettlementPriceDate(long value) {
		// Wraps the long as a date value with tag [159].
		this.settlementPriceDate = new AmpDate(value);
	}

	public boolean hasSettlementPriceDate() {
		return this.settlementPriceDate != null;
	}

	public AmpPrice getPrevSettlementPrice() {
		return prevSettlementPrice;
	}

	public void setPrevSettlementPrice(AmpPrice value) {
		this.prevSettlementPrice = value;
	}

	public boolean hasPrevSettlementPrice() {
		return this.prevSettlementPrice != null;
	}

	public AmpSettlementPriceType getPrevSettlementPriceType() {
		return prevSettlementPriceType;
	}

	public void setPrevSettlementPriceType(AmpSettlementPriceType value) {
		this.prevSettlementPriceType = value;
	}

	public void setPrevSettlementPriceType(int value) {
		// Wraps the int with no range check.
		this.prevSettlementPriceType = new AmpSettlementPriceType(value);
	}

	public boolean hasPrevSettlementPriceType() {
		return this.prevSettlementPriceType != null;
	}

	public AmpMMRuleTag getMmRuleTag() {
		return mmRuleTag;
	}

	public void setMmRuleTag(AmpMMRuleTag value) {
		this.mmRuleTag = value;
	}

	public void setMmRuleTag(long value) {
		// Wraps the long as given.
		this.mmRuleTag = new AmpMMRuleTag(value);
	}

	public boolean hasMmRuleTag() {
		return this.mmRuleTag != null;
	}

	public AmpDateTime getRefPriceDateTime() {
		return refPriceDateTime;
	}

	public void setRefPriceDateTime(AmpDateTime value) {
		this.refPriceDateTime = value;
	}

	public boolean hasRefPriceDateTime() {
		return this.refPriceDateTime != null;
	}

	public AmpFixedReal getVolatility() {
		return volatility;
	}

	public void setVolatility(AmpFixedReal value) {
		this.volatility = value;
	}

	public boolean hasVolatility() {
		return this.volatility != null;
	}

	public AmpFixedReal getDelta() {
		return delta;
	}

	public void setDelta(AmpFixedReal value) {
		this.delta = value;
	}

	public boolean hasDelta() {
		return this.delta != null;
	}

	public AmpLargeQty getForeignBuyVolume() {
		return foreignBuyVolume;
	}

	public void setForeignBuyVolume(AmpLargeQty value) {
		this.foreignBuyVolume = value;
	}

	public boolean hasForeignBuyVolume() {
		return this.foreignBuyVolume != null;
	}

	public AmpLargeQty getForeignSellVolume() {
		return foreignSellVolume;
	}

	public void setForeignSellVolume(AmpLargeQty value) {
		this.foreignSellVolume = value;
	}

	public boolean hasForeignSellVolume() {
		return this.foreignSellVolume != null;
	}

	public AmpPrice getFirstPrice() {
		return firstPrice;
	}

	public void setFirstPrice(AmpPrice value) {
		this.firstPrice = value;
	}

	public boolean hasFirstPrice() {
		return this.firstPrice != null;
	}

	public AmpQuantity getQtyMultiplier() {
		return qtyMultiplier;
	}

	public void setQtyMultiplier(AmpQuantity value) {
		this.qtyMultiplier = value;
	}

	public boolean hasQtyMultiplier() {
		return this.qtyMultiplier != null;
	}

	public AmpLargePrice getIndividualIndexValue() {
		return individualIndexValue;
	}

	public void setIndividualIndexValue(AmpLargePrice value) {
		this.individualIndexValue = value;
	}

	public boolean hasIndividualIndexValue() {
		return this.individualIndexValue != null;
	}

	public AmpPercent getChangePercent() {
		return changePercent;
	}

	public void setChangePercent(AmpPercent value) {
		this.changePercent = value;
	}

	public boolean hasChangePercent() {
		// Tag [178] is the last optional field, so this is the highest-numbered presence test.
		return this.changePercent != null;
	}

  //--------------------------------------------
  // Coding methods.                            
  //--------------------------------------------

  public void decode
    (Asn1BerDecodeBuffer _b, boolean elemTagDecoded, int implicitLen)
    throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    // With elemTagDecoded true, this reads the universal SEQUENCE tag and returns its length. With
    // it false, the caller has already read a tag, often an implicit one, and passes the length in
    // implicitLen. Either way _len may be -9999.
    int _len = elemTagDecoded ?
      matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE) : implicitLen;

    // Runs after the outer tag has been matched, so a tag mismatch throws before any field is
    // cleared and leaves the old values in place.
    init ();

    // A length of -9999 marks an indefinite-length element, closed by an EOC tag.
    Asn1BerDecodeContext _dc = new Asn1BerDecodeContext (_b, _len);
    // Each successful matchElemTag refills _elemLen with the content length of the element it
    // matched, and the field's decode then consumes exactly that element.
    com.solnero.asn1j.runtime.IntHolder _elemLen =
      new com.solnero.asn1j.runtime.IntHolder();

      // Each block tries one tag, once, in ascending order. When the next element carries a
      // different tag the block is skipped and the field stays null. Tag [1] is context-specific
      // (0x80) and primitive (0x0), so its content is the raw value with no nested tags.
      if (    _dc.matchElemTag ((short)0x80, (short)0x0, 1, _elemLen, true)) {

        secRemarks = new AmpSecurityRemarks();
        // false tells the field not to expect its own universal tag, because the context tag
        // matched above stands in for it, and _elemLen.value supplies the length.
        secRemarks.decode (_b, false, _elemLen.value);

        // A decoded length of 9 throws a constraint-violation exception naming the field, while 0
        // through 8 pass. The check runs only after the content has been read.
        if ( (secRemarks.getLength() < 0) || (secRemarks.getLength() > 8))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("secRemarks.getLength()", secRemarks.getLength());
      }

    // Tag [2], primitive, read only if it follows whatever was matched before.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 2, _elemLen, true)) {

        quoteBases = new AmpQuoteBasesLong();
        quoteBases.decode (_b, false, _elemLen.value);

        // A 41-unit value fails here. The upper bound is 40 for this field.
        if ( (quoteBases.getLength() < 0) || (quoteBases.getLength() > 40))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("quoteBases.getLength()", quoteBases.getLength());
      }

    // Tag [3], primitive trading state.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 3, _elemLen, true)) {

        secBoardState = new AmpTradingStateId();
        secBoardState.decode (_b, false, _elemLen.value);

        // Only lengths 0 and 1 pass, so a 2-unit state is rejected.
        if ( (secBoardState.getLength() < 0) || (secBoardState.getLength() > 1))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("secBoardState.getLength()", secBoardState.getLength());
      }

    // Tag [4], primitive, with no bound check after reading.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 4, _elemLen, true)) {

        orderMethods = new AmpOrderMethods();
        orderMethods.decode (_b, false, _elemLen.value);

      }

    // Tag [5], primitive.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 5, _elemLen, true)) {

        sessionName = new AmpSessionName();
        sessionName.decode (_b, false, _elemLen.value);

        // Lengths above 30 are rejected.
        if ( (sessionName.getLength() < 0) || (sessionName.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("sessionName.getLength()", sessionName.getLength());
      }

    // Tag [6], primitive boolean, with no check after reading.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 6, _elemLen, true)) {

        hasNews = new AmpBoolean();
        hasNews.decode (_b, false, _elemLen.value);

      }

    // Tag [12]. Tags 7 to 11 are not tried, so an element with one of them is never read into a
    // field.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 12, _elemLen, true)) {

        inheritedState = new AmpTradingStateId();
        inheritedState.decode (_b, false, _elemLen.value);

        // Same 0 to 1 bound as secBoardState.
        if ( (inheritedState.getLength() < 0) || (inheritedState.getLength() > 1))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("inheritedState.getLength()", inheritedState.getLength());
      }

    // Tag [13], primitive, read from an int encoding without a range check.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 13, _elemLen, true)) {

        mmQuotationStatus = new AmpMMQuotationStatus();
        mmQuotationStatus.decode (_b, false, _elemLen.value);

      }

    // Tag [15] is constructed (0x20), so its content holds nested elements and may be sent in the
    // indefinite form.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 15, _elemLen, true)) {

        bidPrice = new AmpPrice();
        bidPrice.decode (_b, false, _elemLen.value);

      // An indefinite-length element ends with an EOC marker, which is consumed here so the next
      // block sees the following tag. Primitive elements cannot use the indefinite form, which is
      // why their blocks skip this step.
      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [18], constructed; the EOC step applies.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 18, _elemLen, true)) {

        bidYield = new AmpYield();
        bidYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [19], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 19, _elemLen, true)) {

        bidDepth = new AmpQuantity();
        bidDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [23], primitive integer. No EOC step is needed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 23, _elemLen, true)) {

        numBids = new AmpInteger();
        numBids.decode (_b, false, _elemLen.value);

      }

    // Tag [24], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 24, _elemLen, true)) {

        offerPrice = new AmpPrice();
        offerPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [27], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 27, _elemLen, true)) {

        offerYield = new AmpYield();
        offerYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [28], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 28, _elemLen, true)) {

        offerDepth = new AmpQuantity();
        offerDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [32], primitive integer.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 32, _elemLen, true)) {

        numOffers = new AmpInteger();
        numOffers.decode (_b, false, _elemLen.value);

      }

    // Tag [33], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 33, _elemLen, true)) {

        bidOrderId = new AmpOrderId();
        bidOrderId.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [34], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 34, _elemLen, true)) {

        bidOrderBalance = new AmpQuantity();
        bidOrderBalance.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [35], primitive, followed by the 30-unit bound check.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 35, _elemLen, true)) {

        bidUserId = new AmpUserId();
        bidUserId.decode (_b, false, _elemLen.value);

        // A 31-unit id throws here, and the exception carries the offending length.
        if ( (bidUserId.getLength() < 0) || (bidUserId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidUserId.getLength()", bidUserId.getLength());
      }

    // Tag [36], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 36, _elemLen, true)) {

        bidOperatorId = new AmpUserId();
        bidOperatorId.decode (_b, false, _elemLen.value);

        if ( (bidOperatorId.getLength() < 0) || (bidOperatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidOperatorId.getLength()", bidOperatorId.getLength());
      }

    // Tag [37], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 37, _elemLen, true)) {

        bidFirmId = new AmpFirmId();
        bidFirmId.decode (_b, false, _elemLen.value);

        if ( (bidFirmId.getLength() < 0) || (bidFirmId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidFirmId.getLength()", bidFirmId.getLength());
      }

    // Tag [38], primitive text, read without any bound.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 38, _elemLen, true)) {

        bidSpecialOrderType = new AmpTextStr();
        bidSpecialOrderType.decode (_b, false, _elemLen.value);

      }

    // Tag [39], primitive, bounded to 12 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 39, _elemLen, true)) {

        bidTrdAccId = new AmpTrdAccId();
        bidTrdAccId.decode (_b, false, _elemLen.value);

        // A 13-unit account id is rejected, while 12 passes.
        if ( (bidTrdAccId.getLength() < 0) || (bidTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("bidTrdAccId.getLength()", bidTrdAccId.getLength());
      }

    // Tag [40], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 40, _elemLen, true)) {

        offerOrderId = new AmpOrderId();
        offerOrderId.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [41], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 41, _elemLen, true)) {

        offerOrderBalance = new AmpQuantity();
        offerOrderBalance.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [42], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 42, _elemLen, true)) {

        offerUserId = new AmpUserId();
        offerUserId.decode (_b, false, _elemLen.value);

        if ( (offerUserId.getLength() < 0) || (offerUserId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerUserId.getLength()", offerUserId.getLength());
      }

    // Tag [43], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 43, _elemLen, true)) {

        offerOperatorId = new AmpUserId();
        offerOperatorId.decode (_b, false, _elemLen.value);

        if ( (offerOperatorId.getLength() < 0) || (offerOperatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerOperatorId.getLength()", offerOperatorId.getLength());
      }

    // Tag [44], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 44, _elemLen, true)) {

        offerFirmId = new AmpFirmId();
        offerFirmId.decode (_b, false, _elemLen.value);

        if ( (offerFirmId.getLength() < 0) || (offerFirmId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerFirmId.getLength()", offerFirmId.getLength());
      }

    // Tag [45], primitive text without a bound.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 45, _elemLen, true)) {

        offerSpecialOrderType = new AmpTextStr();
        offerSpecialOrderType.decode (_b, false, _elemLen.value);

      }

    // Tag [46], primitive, bounded to 12 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 46, _elemLen, true)) {

        offerTrdAccId = new AmpTrdAccId();
        offerTrdAccId.decode (_b, false, _elemLen.value);

        if ( (offerTrdAccId.getLength() < 0) || (offerTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("offerTrdAccId.getLength()", offerTrdAccId.getLength());
      }

    // Tag [47], primitive market, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 47, _elemLen, true)) {

        nbboBidMkt = new AmpAwayMarket_v1();
        nbboBidMkt.decode (_b, false, _elemLen.value);

        if ( (nbboBidMkt.getLength() < 0) || (nbboBidMkt.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nbboBidMkt.getLength()", nbboBidMkt.getLength());
      }

    // Tag [48], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 48, _elemLen, true)) {

        nbboBidDepth = new AmpQuantity();
        nbboBidDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [49], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 49, _elemLen, true)) {

        nbboBidPrice = new AmpPrice();
        nbboBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [50], primitive market, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 50, _elemLen, true)) {

        nbboOfferMkt = new AmpAwayMarket_v1();
        nbboOfferMkt.decode (_b, false, _elemLen.value);

        if ( (nbboOfferMkt.getLength() < 0) || (nbboOfferMkt.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nbboOfferMkt.getLength()", nbboOfferMkt.getLength());
      }

    // Tag [51], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 51, _elemLen, true)) {

        nbboOfferDepth = new AmpQuantity();
        nbboOfferDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [52], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 52, _elemLen, true)) {

        nbboOfferPrice = new AmpPrice();
        nbboOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [53], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 53, _elemLen, true)) {

        nbboMidPrice = new AmpPrice();
        nbboMidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [54], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 54, _elemLen, true)) {

        nbboBidYield = new AmpYield();
        nbboBidYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [55], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 55, _elemLen, true)) {

        nbboOfferYield = new AmpYield();
        nbboOfferYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [56], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 56, _elemLen, true)) {

        cbRefPrice = new AmpPrice();
        cbRefPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [57], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 57, _elemLen, true)) {

        cbRefYield = new AmpYield();
        cbRefYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [58], constructed. This is the first of the paired price and yield fields, which run
    // through tag 69.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 58, _elemLen, true)) {

        refPrice = new AmpPrice();
        refPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [59], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 59, _elemLen, true)) {

        refYield = new AmpYield();
        refYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [60], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 60, _elemLen, true)) {

        openPrice = new AmpPrice();
        openPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [61], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 61, _elemLen, true)) {

        openYield = new AmpYield();
        openYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [62], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 62, _elemLen, true)) {

        highPrice = new AmpPrice();
        highPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [63], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 63, _elemLen, true)) {

        highYield = new AmpYield();
        highYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [64], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 64, _elemLen, true)) {

        lowPrice = new AmpPrice();
        lowPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [65], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 65, _elemLen, true)) {

        lowYield = new AmpYield();
        lowYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [66], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 66, _elemLen, true)) {

        waPrice = new AmpPrice();
        waPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [67], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 67, _elemLen, true)) {

        waYield = new AmpYield();
        waYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [68], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 68, _elemLen, true)) {

        closePrice = new AmpPrice();
        closePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [69], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 69, _elemLen, true)) {

        closeYield = new AmpYield();
        closeYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [70], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 70, _elemLen, true)) {

        settlementPrice = new AmpPrice();
        settlementPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [71], primitive, without an EOC step.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 71, _elemLen, true)) {

        settlementPriceType = new AmpSettlementPriceType();
        settlementPriceType.decode (_b, false, _elemLen.value);

      }

    // Tag [72], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 72, _elemLen, true)) {

        indicativePrice = new AmpPrice();
        indicativePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [73], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 73, _elemLen, true)) {

        indicativeVolume = new AmpLargeQty();
        indicativeVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [74], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 74, _elemLen, true)) {

        lastPrice = new AmpPrice();
        lastPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [75], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 75, _elemLen, true)) {

        lastYield = new AmpYield();
        lastYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [76], constructed date-time.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 76, _elemLen, true)) {

        lastTime = new AmpDateTime();
        lastTime.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [77], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 77, _elemLen, true)) {

        lastQuantity = new AmpQuantity();
        lastQuantity.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [78], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 78, _elemLen, true)) {

        changePrice = new AmpPrice();
        changePrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [79], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 79, _elemLen, true)) {

        changeYield = new AmpYield();
        changeYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [80], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 80, _elemLen, true)) {

        changeLTP = new AmpPrice();
        changeLTP.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [81], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 81, _elemLen, true)) {

        changeLTY = new AmpYield();
        changeLTY.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [84], primitive. Tags 82 and 83 are not tried.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 84, _elemLen, true)) {

        numTrades = new AmpInteger();
        numTrades.decode (_b, false, _elemLen.value);

      }

    // Tag [85], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 85, _elemLen, true)) {

        volumeToday = new AmpLargeQty();
        volumeToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [86], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 86, _elemLen, true)) {

        valueToday = new AmpLargePrice();
        valueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [87], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 87, _elemLen, true)) {

        openInterest = new AmpLargeQty();
        openInterest.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [88], primitive.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 88, _elemLen, true)) {

        changeOpenInterest = new AmpInteger();
        changeOpenInterest.decode (_b, false, _elemLen.value);

      }

    // Tag [90], constructed. Tag 89 is not tried.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 90, _elemLen, true)) {

        offMktLastPrice = new AmpPrice();
        offMktLastPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [92], constructed. Tag 91 is not tried.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 92, _elemLen, true)) {

        offMktLastQuantity = new AmpQuantity();
        offMktLastQuantity.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [93], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 93, _elemLen, true)) {

        offMktVolumeToday = new AmpLargeQty();
        offMktVolumeToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [94], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 94, _elemLen, true)) {

        offMktValueToday = new AmpLargePrice();
        offMktValueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [95], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 95, _elemLen, true)) {

        settlementValueToday = new AmpLargePrice();
        settlementValueToday.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [97], primitive date.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 97, _elemLen, true)) {

        prevDate = new AmpDate();
        prevDate.decode (_b, false, _elemLen.value);

      }

    // Tag [98], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 98, _elemLen, true)) {

        prevPrice = new AmpPrice();
        prevPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [99], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 99, _elemLen, true)) {

        prevYield = new AmpYield();
        prevYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [101], primitive date.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 101, _elemLen, true)) {

        tradeDate = new AmpDate();
        tradeDate.decode (_b, false, _elemLen.value);

      }

    // Tag [102], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 102, _elemLen, true)) {

        underlyingPrice = new AmpPrice();
        underlyingPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [103], primitive, without an EOC step.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 103, _elemLen, true)) {

        secBoardChangedFields = new AmpSecBoardChangedFields_v2();
        secBoardChangedFields.decode (_b, false, _elemLen.value);

      }

    // Tag [106], primitive text, read without a bound.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 106, _elemLen, true)) {

        bidAutoOrManual = new AmpTextStr();
        bidAutoOrManual.decode (_b, false, _elemLen.value);

      }

    // Tag [107], primitive text, read without a bound.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 107, _elemLen, true)) {

        offerAutoOrManual = new AmpTextStr();
        offerAutoOrManual.decode (_b, false, _elemLen.value);

      }

    // Tag [108], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 108, _elemLen, true)) {

        hedgeFactor = new AmpAnalyticalFactor_v1();
        hedgeFactor.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [109], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 109, _elemLen, true)) {

        paylequivcollat = new AmpAnalyticalFactor_v1();
        paylequivcollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [110], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 110, _elemLen, true)) {

        reclequivcollat = new AmpAnalyticalFactor_v1();
        reclequivcollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [111], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 111, _elemLen, true)) {

        paylequivnoncollat = new AmpAnalyticalFactor_v1();
        paylequivnoncollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [112], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 112, _elemLen, true)) {

        reclequivnoncollat = new AmpAnalyticalFactor_v1();
        reclequivnoncollat.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [120], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 120, _elemLen, true)) {

        autoBidPrice = new AmpPrice();
        autoBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [121], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 121, _elemLen, true)) {

        autoOfferPrice = new AmpPrice();
        autoOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [122], primitive boolean.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 122, _elemLen, true)) {

        bidIsShared = new AmpBoolean();
        bidIsShared.decode (_b, false, _elemLen.value);

      }

    // Tag [123], primitive boolean.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 123, _elemLen, true)) {

        offerIsShared = new AmpBoolean();
        offerIsShared.decode (_b, false, _elemLen.value);

      }

    // Tag [124], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 124, _elemLen, true)) {

        manualBidPrice = new AmpPrice();
        manualBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [125], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 125, _elemLen, true)) {

        manualOfferPrice = new AmpPrice();
        manualOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [126], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 126, _elemLen, true)) {

        mktPrice = new AmpPrice();
        mktPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [127], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 127, _elemLen, true)) {

        defaultScalingFactor = new AmpFixedReal();
        defaultScalingFactor.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [130], constructed. Tags 128 and 129 are not tried.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 130, _elemLen, true)) {

        nLevelImpBidPrice = new AmpPrice();
        nLevelImpBidPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [131], primitive integer.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 131, _elemLen, true)) {

        nLevelImpBidChainLength = new AmpInteger();
        nLevelImpBidChainLength.decode (_b, false, _elemLen.value);

      }

    // Tag [132], primitive, bounded to 12 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 132, _elemLen, true)) {

        nLevelImpBidTrdAccId = new AmpTrdAccId();
        nLevelImpBidTrdAccId.decode (_b, false, _elemLen.value);

        if ( (nLevelImpBidTrdAccId.getLength() < 0) || (nLevelImpBidTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nLevelImpBidTrdAccId.getLength()", nLevelImpBidTrdAccId.getLength());
      }

    // Tag [133], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 133, _elemLen, true)) {

        nLevelImpOfferPrice = new AmpPrice();
        nLevelImpOfferPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [134], primitive integer.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 134, _elemLen, true)) {

        nLevelImpOfferChainLength = new AmpInteger();
        nLevelImpOfferChainLength.decode (_b, false, _elemLen.value);

      }

    // Tag [135], primitive, bounded to 12 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 135, _elemLen, true)) {

        nLevelImpOfferTrdAccId = new AmpTrdAccId();
        nLevelImpOfferTrdAccId.decode (_b, false, _elemLen.value);

        if ( (nLevelImpOfferTrdAccId.getLength() < 0) || (nLevelImpOfferTrdAccId.getLength() > 12))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("nLevelImpOfferTrdAccId.getLength()", nLevelImpOfferTrdAccId.getLength());
      }

    // Tag [136], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 136, _elemLen, true)) {

        minTradeSize = new AmpQuantity();
        minTradeSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [137], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 137, _elemLen, true)) {

        couponRate = new AmpPrice();
        couponRate.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [139], primitive boolean.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 139, _elemLen, true)) {

        bespokenChildren = new AmpBoolean();
        bespokenChildren.decode (_b, false, _elemLen.value);

      }

    // Tag [140], primitive, bounded to 30 units.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 140, _elemLen, true)) {

        creatorId = new AmpUserId();
        creatorId.decode (_b, false, _elemLen.value);

        if ( (creatorId.getLength() < 0) || (creatorId.getLength() > 30))
          throw new com.solnero.asn1j.runtime.Asn1ConsVioException
            ("creatorId.getLength()", creatorId.getLength());
      }

    // Tag [141], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 141, _elemLen, true)) {

        high52WeekPrice = new AmpPrice();
        high52WeekPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [142], primitive date.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 142, _elemLen, true)) {

        high52WeekDate = new AmpDate();
        high52WeekDate.decode (_b, false, _elemLen.value);

      }

    // Tag [143], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 143, _elemLen, true)) {

        low52WeekPrice = new AmpPrice();
        low52WeekPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [144], primitive date.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 144, _elemLen, true)) {

        low52WeekDate = new AmpDate();
        low52WeekDate.decode (_b, false, _elemLen.value);

      }

    // Tag [145], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 145, _elemLen, true)) {

        exchangeMarketSize = new AmpLargePrice();
        exchangeMarketSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [146], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 146, _elemLen, true)) {

        largeInScale = new AmpLargePrice();
        largeInScale.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [147], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 147, _elemLen, true)) {

        standardMarketSize = new AmpLargePrice();
        standardMarketSize.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [148], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 148, _elemLen, true)) {

        averageDailyTurnover = new AmpLargePrice();
        averageDailyTurnover.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [149], constructed list. Its entries are read by the list type's own decode.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 149, _elemLen, true)) {

        deferredPublLimits = new AmpDeferredPublLimitList();
        deferredPublLimits.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [150], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 150, _elemLen, true)) {

        midPrice = new AmpPrice();
        midPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [151], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 151, _elemLen, true)) {

        midYield = new AmpYield();
        midYield.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [152], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 152, _elemLen, true)) {

        midDepth = new AmpQuantity();
        midDepth.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [153], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 153, _elemLen, true)) {

        midPriceLow = new AmpPrice();
        midPriceLow.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [154], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 154, _elemLen, true)) {

        midYieldLow = new AmpYield();
        midYieldLow.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [155], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 155, _elemLen, true)) {

        midPriceHigh = new AmpPrice();
        midPriceHigh.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [156], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 156, _elemLen, true)) {

        midYieldHigh = new AmpYield();
        midYieldHigh.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [157], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 157, _elemLen, true)) {

        refPriceHighLimit = new AmpPrice();
        refPriceHighLimit.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [158], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 158, _elemLen, true)) {

        refPriceLowLimit = new AmpPrice();
        refPriceLowLimit.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [159], primitive date.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 159, _elemLen, true)) {

        settlementPriceDate = new AmpDate();
        settlementPriceDate.decode (_b, false, _elemLen.value);

      }

    // Tag [160], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 160, _elemLen, true)) {

        prevSettlementPrice = new AmpPrice();
        prevSettlementPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [161], primitive.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 161, _elemLen, true)) {

        prevSettlementPriceType = new AmpSettlementPriceType();
        prevSettlementPriceType.decode (_b, false, _elemLen.value);

      }

    // Tag [162], primitive.
    if (    _dc.matchElemTag ((short)0x80, (short)0x0, 162, _elemLen, true)) {

        mmRuleTag = new AmpMMRuleTag();
        mmRuleTag.decode (_b, false, _elemLen.value);

      }

    // Tag [170], constructed. Tags 163 to 169 are not tried.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 170, _elemLen, true)) {

        refPriceDateTime = new AmpDateTime();
        refPriceDateTime.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [171], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 171, _elemLen, true)) {

        volatility = new AmpFixedReal();
        volatility.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [172], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 172, _elemLen, true)) {

        delta = new AmpFixedReal();
        delta.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [173], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 173, _elemLen, true)) {

        foreignBuyVolume = new AmpLargeQty();
        foreignBuyVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [174], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 174, _elemLen, true)) {

        foreignSellVolume = new AmpLargeQty();
        foreignSellVolume.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [175], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 175, _elemLen, true)) {

        firstPrice = new AmpPrice();
        firstPrice.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [176], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 176, _elemLen, true)) {

        qtyMultiplier = new AmpQuantity();
        qtyMultiplier.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [177], constructed.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 177, _elemLen, true)) {

        individualIndexValue = new AmpLargePrice();
        individualIndexValue.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }

    // Tag [178], constructed. It is the last element the sequence can hold.
    if (    _dc.matchElemTag ((short)0x80, (short)0x20, 178, _elemLen, true)) {

        changePercent = new AmpPercent();
        changePercent.decode (_b, false, _elemLen.value);

      if (_elemLen.value == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
    }


      // Once every block has had its one chance, content still unread in the sequence means
      // something was left behind.
      if (!_dc.expired()) {

        // Peeking leaves the tag in the buffer, since it is only inspected here.
        com.solnero.asn1j.runtime.Asn1Tag peekTag = _b.peekTag();

        // A leftover tag from this known set, with the same form bit, can only mean an element
        // came after a higher-numbered one or was repeated. With [5] followed by [3], block [3]
        // sees [5] and is skipped, [5] is read, and [3] is still pending here. Tags outside this
        // list are not reported by this check.
        if (    peekTag.equals ((short)0x80, (short)0x0, 1)
             || peekTag.equals ((short)0x80, (short)0x0, 2)
             || peekTag.equals ((short)0x80, (short)0x0, 3)
             || peekTag.equals ((short)0x80, (short)0x0, 4)
             || peekTag.equals ((short)0x80, (short)0x0, 5)
             || peekTag.equals ((short)0x80, (short)0x0, 6)
             || peekTag.equals ((short)0x80, (short)0x0, 12)
             || peekTag.equals ((short)0x80, (short)0x0, 13)
             || peekTag.equals ((short)0x80, (short)0x20, 15)
             || peekTag.equals ((short)0x80, (short)0x20, 18)
             || peekTag.equals ((short)0x80, (short)0x20, 19)
             || peekTag.equals ((short)0x80, (short)0x0, 23)
             || peekTag.equals ((short)0x80, (short)0x20, 24)
             || peekTag.equals ((short)0x80, (short)0x20, 27)
             || peekTag.equals ((short)0x80, (short)0x20, 28)
             || peekTag.equals ((short)0x80, (short)0x0, 32)
             || peekTag.equals ((short)0x80, (short)0x20, 33)
             || peekTag.equals ((short)0x80, (short)0x20, 34)
             || peekTag.equals ((short)0x80, (short)0x0, 35)
             || peekTag.equals ((short)0x80, (short)0x0, 36)
             || peekTag.equals ((short)0x80, (short)0x0, 37)
             || peekTag.equals ((short)0x80, (short)0x0, 38)
             || peekTag.equals ((short)0x80, (short)0x0, 39)
             || peekTag.equals ((short)0x80, (short)0x20, 40)
             || peekTag.equals ((short)0x80, (short)0x20, 41)
             || peekTag.equals ((short)0x80, (short)0x0, 42)
             || peekTag.equals ((short)0x80, (short)0x0, 43)
             || peekTag.equals ((short)0x80, (short)0x0, 44)
             || peekTag.equals ((short)0x80, (short)0x0, 45)
             || peekTag.equals ((short)0x80, (short)0x0, 46)
             || peekTag.equals ((short)0x80, (short)0x0, 47)
             || peekTag.equals ((short)0x80, (short)0x20, 48)
             || peekTag.equals ((short)0x80, (short)0x20, 49)
             || peekTag.equals ((short)0x80, (short)0x0, 50)
             || peekTag.equals ((short)0x80, (short)0x20, 51)
             || peekTag.equals ((short)0x80, (short)0x20, 52)
             || peekTag.equals ((short)0x80, (short)0x20, 53)
             || peekTag.equals ((short)0x80, (short)0x20, 54)
             || peekTag.equals ((short)0x80, (short)0x20, 55)
             || peekTag.equals ((short)0x80, (short)0x20, 56)
             || peekTag.equals ((short)0x80, (short)0x20, 57)
             || peekTag.equals ((short)0x80, (short)0x20, 58)
             || peekTag.equals ((short)0x80, (short)0x20, 59)
             || peekTag.equals ((short)0x80, (short)0x20, 60)
             || peekTag.equals ((short)0x80, (short)0x20, 61)
             || peekTag.equals ((short)0x80, (short)0x20, 62)
             || peekTag.equals ((short)0x80, (short)0x20, 63)
             || peekTag.equals ((short)0x80, (short)0x20, 64)
             || peekTag.equals ((short)0x80, (short)0x20, 65)
             || peekTag.equals ((short)0x80, (short)0x20, 66)
             || peekTag.equals ((short)0x80, (short)0x20, 67)
             || peekTag.equals ((short)0x80, (short)0x20, 68)
             || peekTag.equals ((short)0x80, (short)0x20, 69)
             || peekTag.equals ((short)0x80, (short)0x20, 70)
             || peekTag.equals ((short)0x80, (short)0x0, 71)
             || peekTag.equals ((short)0x80, (short)0x20, 72)
             || peekTag.equals ((short)0x80, (short)0x20, 73)
             || peekTag.equals ((short)0x80, (short)0x20, 74)
             || peekTag.equals ((short)0x80, (short)0x20, 75)
             || peekTag.equals ((short)0x80, (short)0x20, 76)
             || peekTag.equals ((short)0x80, (short)0x20, 77)
             || peekTag.equals ((short)0x80, (short)0x20, 78)
             || peekTag.equals ((short)0x80, (short)0x20, 79)
             || peekTag.equals ((short)0x80, (short)0x20, 80)
             || peekTag.equals ((short)0x80, (short)0x20, 81)
             || peekTag.equals ((short)0x80, (short)0x0, 84)
             || peekTag.equals ((short)0x80, (short)0x20, 85)
             || peekTag.equals ((short)0x80, (short)0x20, 86)
             || peekTag.equals ((short)0x80, (short)0x20, 87)
             || peekTag.equals ((short)0x80, (short)0x0, 88)
             || peekTag.equals ((short)0x80, (short)0x20, 90)
             || peekTag.equals ((short)0x80, (short)0x20, 92)
             || peekTag.equals ((short)0x80, (short)0x20, 93)
             || peekTag.equals ((short)0x80, (short)0x20, 94)
             || peekTag.equals ((short)0x80, (short)0x20, 95)
             || peekTag.equals ((short)0x80, (short)0x0, 97)
             || peekTag.equals ((short)0x80, (short)0x20, 98)
             || peekTag.equals ((short)0x80, (short)0x20, 99)
             || peekTag.equals ((short)0x80, (short)0x0, 101)
             || peekTag.equals ((short)0x80, (short)0x20, 102)
             || peekTag.equals ((short)0x80, (short)0x0, 103)
             || peekTag.equals ((short)0x80, (short)0x0, 106)
             || peekTag.equals ((short)0x80, (short)0x0, 107)
             || peekTag.equals ((short)0x80, (short)0x20, 108)
             || peekTag.equals ((short)0x80, (short)0x20, 109)
             || peekTag.equals ((short)0x80, (short)0x20, 110)
             || peekTag.equals ((short)0x80, (short)0x20, 111)
             || peekTag.equals ((short)0x80, (short)0x20, 112)
             || peekTag.equals ((short)0x80, (short)0x20, 120)
             || peekTag.equals ((short)0x80, (short)0x20, 121)
             || peekTag.equals ((short)0x80, (short)0x0, 122)
             || peekTag.equals ((short)0x80, (short)0x0, 123)
             || peekTag.equals ((short)0x80, (short)0x20, 124)
             || peekTag.equals ((short)0x80, (short)0x20, 125)
             || peekTag.equals ((short)0x80, (short)0x20, 126)
             || peekTag.equals ((short)0x80, (short)0x20, 127)
             || peekTag.equals ((short)0x80, (short)0x20, 130)
             || peekTag.equals ((short)0x80, (short)0x0, 131)
             || peekTag.equals ((short)0x80, (short)0x0, 132)
             || peekTag.equals ((short)0x80, (short)0x20, 133)
             || peekTag.equals ((short)0x80, (short)0x0, 134)
             || peekTag.equals ((short)0x80, (short)0x0, 135)
             || peekTag.equals ((short)0x80, (short)0x20, 136)
             || peekTag.equals ((short)0x80, (short)0x20, 137)
             || peekTag.equals ((short)0x80, (short)0x0, 139)
             || peekTag.equals ((short)0x80, (short)0x0, 140)
             || peekTag.equals ((short)0x80, (short)0x20, 141)
             || peekTag.equals ((short)0x80, (short)0x0, 142)
             || peekTag.equals ((short)0x80, (short)0x20, 143)
             || peekTag.equals ((short)0x80, (short)0x0, 144)
             || peekTag.equals ((short)0x80, (short)0x20, 145)
             || peekTag.equals ((short)0x80, (short)0x20, 146)
             || peekTag.equals ((short)0x80, (short)0x20, 147)
             || peekTag.equals ((short)0x80, (short)0x20, 148)
             || peekTag.equals ((short)0x80, (short)0x20, 149)
             || peekTag.equals ((short)0x80, (short)0x20, 150)
             || peekTag.equals ((short)0x80, (short)0x20, 151)
             || peekTag.equals ((short)0x80, (short)0x20, 152)
             || peekTag.equals ((short)0x80, (short)0x20, 153)
             || peekTag.equals ((short)0x80, (short)0x20, 154)
             || peekTag.equals ((short)0x80, (short)0x20, 155)
             || peekTag.equals ((short)0x80, (short)0x20, 156)
             || peekTag.equals ((short)0x80, (short)0x20, 157)
             || peekTag.equals ((short)0x80, (short)0x20, 158)
             || peekTag.equals ((short)0x80, (short)0x0, 159)
             || peekTag.equals ((short)0x80, (short)0x20, 160)
             || peekTag.equals ((short)0x80, (short)0x0, 161)
             || peekTag.equals ((short)0x80, (short)0x0, 162)
             || peekTag.equals ((short)0x80, (short)0x20, 170)
             || peekTag.equals ((short)0x80, (short)0x20, 171)
             || peekTag.equals ((short)0x80, (short)0x20, 172)
             || peekTag.equals ((short)0x80, (short)0x20, 173)
             || peekTag.equals ((short)0x80, (short)0x20, 174)
             || peekTag.equals ((short)0x80, (short)0x20, 175)
             || peekTag.equals ((short)0x80, (short)0x20, 176)
             || peekTag.equals ((short)0x80, (short)0x20, 177)
             || peekTag.equals ((short)0x80, (short)0x20, 178)) {

          // Out-of-order or duplicated known elements end the decode with a sequence-order
          // exception. Fields read before this point stay set on the object.
          throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
        }
      }

      // The EOC that closes this SEQUENCE is consumed only when this method read the SEQUENCE
      // header itself. When the caller matched an implicit tag and passed implicitLen, any closing
      // EOC is left to that caller.
      if (elemTagDecoded && _len == -9999)
        matchTag (_b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
  }

	/**
	 * Returns the number of bytes added to berBuf, so a caller wrapping this value in its own tag
	 * can use the result as the length. Each non-null field is written with explicit false, which
	 * leaves out the field type's own universal tag, and then gets its context tag. The tag number
	 * and the 0 or 32 form bit must match what decode tries, or decode will not match the element.
	 */
	public int encode(Asn1BerEncodeBuffer berBuf, boolean explicitTags)
			throws Asn1Exception
	{
		// Running sum of content and header bytes for every element written so far. It becomes the
		// SEQUENCE length.
		int	totallen = 0;
		// Content length of the current field, needed both for its length octets and for the
		// running sum.
		int	len;

		// BER encodes backwards, so elements are written from the highest tag down
		if (changePercent != null)  { // 178
			// The value goes in before its header so that len is known when encodeTagAndLength
			// writes the length octets. With 3 content bytes, tag [178] needs a 3-byte
			// high-tag-number identifier plus 1 length byte, so 7 is added to totallen.
			len = changePercent.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 178,
					len);
		}
		
		// Tag [177], constructed; a null field writes nothing.
		if (individualIndexValue != null) { // 177
			len = individualIndexValue.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 177,
					len);
		}
		
		// Tag [176], constructed.
		if (qtyMultiplier != null)  { // 176
			len = qtyMultiplier.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128, 
					(short) 32, 176,
					len);
		}
		
		// Tag [175], constructed.
		if (firstPrice != null) { // 175
			len = firstPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 175,
					len);
		}
		
		// Tag [174], constructed.
		if (foreignSellVolume != null) { // 174
			len = foreignSellVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 174, 
					len);
		}
		
		// Tag [173], constructed.
		if (foreignBuyVolume != null) { // 173
			len = foreignBuyVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 173,
					len);
		}
		
		// Tag [172], constructed.
		if (delta != null)  { // 172
			len = delta.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 172, 
					len);
		}

		// Tag [171], constructed.
		if (volatility != null) { // 171
			len = volatility.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 171,
					len);
		}
		
		// Tag [170], constructed.
		if (refPriceDateTime != null) { // 170
			len = refPriceDateTime.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 170,
					len);
		}
		// Tag [162] uses form 0 (primitive), matching decode's 0x0 for mmRuleTag.
		if (mmRuleTag != null) {  // 162
			len = mmRuleTag.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 162,
					len);
		}  
		// Tag [161], primitive.
		if (prevSettlementPriceType != null)  {  // 161
			len = prevSettlementPriceType.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 161,
					len);
		}  
		// Tag [160], constructed.
		if (prevSettlementPrice != null)  {  // 160
			len = prevSettlementPrice.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 160, 
					len);
		}  
		// Tag [159], primitive date.
		if (settlementPriceDate != null) {  // 159
			len = settlementPriceDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 159,
					len);
		}  
		// Tag [158], constructed.
		if (refPriceLowLimit != null) {  // 158
			len = refPriceLowLimit.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 158,
					len);
		}  
		// Tag [157], constructed.
		if (refPriceHighLimit != null) {  // 157
			len = refPriceHighLimit.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 157,
					len);
		}	
		// Tag [156], constructed.
		if (midYieldHigh != null) {  // 156
			len = midYieldHigh.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 156,
					len);
		}
		// Tag [155], constructed.
		if (midPriceHigh != null) {  // 155
			len = midPriceHigh.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 155,
					len);
		}
		// Tag [154], constructed.
		if (midYieldLow != null) {  // 154
			len = midYieldLow.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 154,
					len);
		}
		// Tag [153], constructed.
		if (midPriceLow != null) {  // 153
			len = midPriceLow.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 153, 
					len);
		}
		// Tag [152], constructed.
		if (midDepth != null) {  // 152
			len = midDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 152,
					len);
		}
		// Tag [151], constructed.
		if (midYield != null)  {  // 151
			len = midYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 151,
					len);
		}
		// Tag [150], constructed.
		if (midPrice != null) {  // 150
			len = midPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 150,
					len);
		}
		// Tag [149], constructed list. len covers all of its entries as written by the list type.
		if (deferredPublLimits != null) {  // 149
			len = deferredPublLimits.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 149,
					len);
		}
		// Tag [148], constructed.
		if (averageDailyTurnover != null) {  // 148
			len = averageDailyTurnover.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 148,
					len);
		}
		// Tag [147], constructed.
		if (standardMarketSize != null) {  // 147
			len = standardMarketSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 147,
					len);
		}
		// Tag [146], constructed.
		if (largeInScale != null) {  // 146
			len = largeInScale.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 146,
					len);
		}
		// Tag [145], constructed.
		if (exchangeMarketSize != null) {  // 145
			len = exchangeMarketSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 145, 
					len);
		}
		// Tag [144], primitive date.
		if (low52WeekDate != null) {  // 144
			len = low52WeekDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 144, 
					len);
		}
		// Tag [143], constructed.
		if (low52WeekPrice != null) {  // 143
			len = low52WeekPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 143,
					len);
		}
		// Tag [142], primitive date.
		if (high52WeekDate != null) {  // 142
			len = high52WeekDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 142,
					len);
		}
		// Tag [141], constructed.
		if (high52WeekPrice != null) {  // 141
			len = high52WeekPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 141, 
					len);
		}
		// Tag [140], primitive. No length bound is applied on this side.
		if (creatorId != null) {  // 140
			len = creatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 140,
					len);
		}
		// Tag [139], primitive.
		if (bespokenChildren != null) {  // 139
			len = bespokenChildren.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 139,
					len);
		}
		// Tag [137], constructed.
		if (couponRate != null) {  // 137
			len = couponRate.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 137, 
					len);
		}  
		// Tag [136], constructed.
		if (minTradeSize != null) {  // 136
			len = minTradeSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 136,
					len);
		}  
		// Tag [135], primitive.
		if (nLevelImpOfferTrdAccId != null) {  // 135
			len = nLevelImpOfferTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 135, 
					len);
		}
		// Tag [134], primitive.
		if (nLevelImpOfferChainLength != null) {  // 134
			len = nLevelImpOfferChainLength.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 134, 
					len);
		}		
		// Tag [133], constructed.
		if (nLevelImpOfferPrice != null) {  // 133
			len = nLevelImpOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 133, 
					len);
		}
		// Tag [132], primitive.
		if (nLevelImpBidTrdAccId != null) {  // 132
			len = nLevelImpBidTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 132, 
					len);
		}		
		// Tag [131], primitive.
		if (nLevelImpBidChainLength != null) {  // 131
			len = nLevelImpBidChainLength.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 131, 
					len);
		}		
		// Tag [130], constructed. It is the lowest tag that needs a 3-byte identifier.
		if (nLevelImpBidPrice != null) {  // 130
			len = nLevelImpBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 130, 
					len);
		}		
		// Tag [127], constructed. Its identifier takes 2 bytes, as does every tag from 31 to 127.
		if (defaultScalingFactor != null) {  // 127 
			len = defaultScalingFactor.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 32, 127, 
					len);
		}  
		// Tag [126], constructed.
		if (mktPrice != null) {  // 126
			len = mktPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 126,
					len);
		}
		// Tag [125], constructed.
		if (manualOfferPrice != null) {  // 125
			len = manualOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 125, 
					len);
		}  
		// Tag [124], constructed.
		if (manualBidPrice != null) {  // 124
			len = manualBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 124,
					len);
		}
		// Tag [123], primitive.
		if (offerIsShared != null) {  // 123
			len = offerIsShared.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 123,
					len);
		}
		// Tag [122], primitive.
		if (bidIsShared != null) {  // 122
			len = bidIsShared.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 122,
					len);
		}		
		// Tag [121], constructed.
		if (autoOfferPrice != null) {  // 121
			len = autoOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 121, 
					len);
		}  
		// Tag [120], constructed.
		if (autoBidPrice != null) {  // 120
			len = autoBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 120,
					len);
		}  			
		// Tag [112], constructed.
		if (reclequivnoncollat != null) {  // 112
			len = reclequivnoncollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 112, 
					len);
		}
		// Tag [111], constructed.
		if (paylequivnoncollat != null) {  // 111
			len = paylequivnoncollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 111,
					len);
		}		
		// Tag [110], constructed.
		if (reclequivcollat != null) {  // 110
			len = reclequivcollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 110, 
					len);
		}  
		// Tag [109], constructed.
		if (paylequivcollat != null) {  // 109
			len = paylequivcollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 109,
					len);
		}
		// Tag [108], constructed.
		if (hedgeFactor != null) {  // 108
			len = hedgeFactor.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 108, 
					len);
		}  
		// Tag [107], primitive.
		if (offerAutoOrManual != null) {  // 107
			len = offerAutoOrManual.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 107,
					len);
		}
		// Tag [106], primitive.
		if (bidAutoOrManual != null) {  // 106
			len = bidAutoOrManual.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 106,
					len);
		}  

		// Tag [103], primitive.
		if (secBoardChangedFields != null)  {  // 103
			len = secBoardChangedFields.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 103,
					len);
		}
		// Tag [102], constructed.
		if (underlyingPrice != null) {  // 102
			len = underlyingPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 102,
					len);
		}

		// Tag [101], primitive date.
		if (tradeDate != null) {  // 101
			len = tradeDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 101,
					len);
		}
		
		// Tag [99], constructed.
		if (prevYield != null) {  // 99
			len = prevYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 99, 
					len);
		}  
		
		// Tag [98], constructed.
		if (prevPrice != null) {  // 98
			len = prevPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 98,
					len);
		}  
		
		// Tag [97], primitive date.
		if (prevDate != null) {  // 97 
			len = prevDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 0, 97,
					len);
		} 
		
		// Tag [95], constructed.
		if (settlementValueToday != null) {  // 95
			len = settlementValueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 95,
					len);
		}
		
		// Tag [94], constructed.
		if (offMktValueToday != null) {  // 94
			len = offMktValueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 94, 
					len);
		}  
		
		// Tag [93], constructed.
		if (offMktVolumeToday != null) {  // 93
			len = offMktVolumeToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 93,
					len);
		}
		
		// Tag [92], constructed.
		if (offMktLastQuantity != null) {  // 92
			len = offMktLastQuantity.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 92,
					len);
		}
		
		
		
		// Tag [90], constructed.
		if (offMktLastPrice != null) {  // 90
			len = offMktLastPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 90,
					len);
		} 
		// Tag [88], primitive.
		if (changeOpenInterest != null) {  // 88 
			len = changeOpenInterest.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 0, 88, 
					len);
		} 
		// Tag [87], constructed.
		if (openInterest != null) {  // 87
			len = openInterest.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 87,
					len);
		}
		// Tag [86], constructed.
		if (valueToday != null) {  // 86
			len = valueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 86, 
					len);
		}  
		// Tag [85], constructed.
		if (volumeToday != null) {  // 85
			len = volumeToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 85,
					len);
		}
		// Tag [84], primitive.
		if (numTrades != null) {  // 84
			len = numTrades.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 84, 
					len);
		}  
		// Tag [81], constructed.
		if (changeLTY != null) {  // 81
			len = changeLTY.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 81,
					len);
		}
		
		// Tag [80], constructed.
		if (changeLTP != null) {  // 80
			len = changeLTP.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 80, 
					len);
		}  
		// Tag [79], constructed.
		if (changeYield != null) {  // 79
			len = changeYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 79,
					len);
		}
		
		// Tag [78], constructed.
		if (changePrice != null) {  // 78
			len = changePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 78, 
					len);
		}  
		// Tag [77], constructed.
		if (lastQuantity != null) {  // 77
			len = lastQuantity.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 77,
					len);
		}
		
		// Tag [76], constructed.
		if (lastTime != null)  {  // 76
			len = lastTime.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 76,
					len);
		}
		// Tag [75], constructed.
		if (lastYield != null) {  // 75
			len = lastYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 75, 
					len);
		}  
		// Tag [74], constructed.
		if (lastPrice != null)  {  // 74
			len = lastPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 74,
					len);
		}
		// Tag [73], constructed.
		if (indicativeVolume != null)  {  // 73
			len = indicativeVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 73, 
					len);
		}  
		// Tag [72], constructed.
		if (indicativePrice != null) {  // 72
			len = indicativePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 72,
					len);
		}
		// Tag [71], primitive.
		if (settlementPriceType != null)  {  // 71
			len = settlementPriceType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 71, 
					len);
		}  
		// Tag [70], constructed.
		if (settlementPrice != null)  {  // 70
			len = settlementPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 70,
					len);
		}  		
		// Tag [69], constructed.
		if (closeYield != null)  {  // 69
			len = closeYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 69, 
					len);
		}  
		// Tag [68], constructed.
		if (closePrice != null)  {  // 68
			len = closePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 68,
					len);
		}		
		// Tag [67], constructed.
		if (waYield != null) {  // 67
			len = waYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 67, 
					len);
		}  
		// Tag [66], constructed.
		if (waPrice != null)  {  // 66
			len = waPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 66,
					len);
		}
		// Tag [65], constructed.
		if (lowYield != null)  {  // 65
			len = lowYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 65, 
					len);
		}  
		// Tag [64], constructed.
		if (lowPrice != null)  {  // 64
			len = lowPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 64,
					len);
		}		
		// Tag [63], constructed.
		if (highYield != null)  {  // 63
			len = highYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 63, 
					len);
		}  
		// Tag [62], constructed.
		if (highPrice != null)  {  // 62
			len = highPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 62,
					len);
		}		
		// Tag [61], constructed.
		if (openYield != null)  {  // 61
			len = openYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 61, 
					len);
		}  
		// Tag [60], constructed.
		if (openPrice != null)  {  // 60
			len = openPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 60,
					len);
		}		
		// Tag [59], constructed.
		if (refYield != null) {  // 59
			len = refYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 59, 
					len);
		}  
		// Tag [58], constructed.
		if (refPrice != null)  {  // 58
			len = refPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 58,
					len);
		}
		// Tag [57], constructed.
		if (cbRefYield != null) {  // 57
			len = cbRefYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 57, 
					len);
		}  
		// Tag [56], constructed.
		if (cbRefPrice != null)  {  // 56
			len = cbRefPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 56,
					len);
		}		
		// Tag [55], constructed.
		if (nbboOfferYield != null)  {  // 55
			len = nbboOfferYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 55, 
					len);
		}  
		// Tag [54], constructed.
		if (nbboBidYield != null)  {  // 54
			len = nbboBidYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 54,
					len);
		}
		// Tag [53], constructed.
		if (nbboMidPrice != null)  {  // 53
			len = nbboMidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 53, 
					len);
		}  
		// Tag [52], constructed.
		if (nbboOfferPrice != null)  {  // 52
			len = nbboOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 52,
					len);
		}	
		// Tag [51], constructed.
		if (nbboOfferDepth != null)  {  // 51
			len = nbboOfferDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 51, 
					len);
		}  
		// Tag [50], primitive.
		if (nbboOfferMkt != null) {  // 50
			len = nbboOfferMkt.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 50,
					len);
		}
		// Tag [49], constructed.
		if (nbboBidPrice != null)  {  // 49
			len = nbboBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 49, 
					len);
		}  
		// Tag [48], constructed.
		if (nbboBidDepth != null)  {  // 48
			len = nbboBidDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 48,
					len);
		}
		// Tag [47], primitive.
		if (nbboBidMkt != null)  {  // 47
			len = nbboBidMkt.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 47,
					len);
		}
		// Tag [46], primitive.
		if (offerTrdAccId != null)  {  // 46
			len = offerTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 46,
					len);
		}
		// Tag [45], primitive.
		if (offerSpecialOrderType != null)  {  // 45
			len = offerSpecialOrderType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 45,
					len);
		}
		// Tag [44], primitive.
		if (offerFirmId != null)  {  // 44
			len = offerFirmId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 44,
					len);
		}    	
		// Tag [43], primitive.
		if (offerOperatorId != null) {  // 43
			len = offerOperatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 43,
					len);
		}
		// Tag [42], primitive.
		if (offerUserId != null)  {  // 42
			len = offerUserId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 42,
					len);
		}
		// Tag [41], constructed.
		if (offerOrderBalance != null)  {  // 41
			len = offerOrderBalance.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 41, 
					len);
		}  
		// Tag [40], constructed.
		if (offerOrderId != null)  {  // 40
			len = offerOrderId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 40,
					len);
		}
		// Tag [39], primitive.
		if (bidTrdAccId != null)  {  // 39
			len = bidTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 39,
					len);
		}
		// Tag [38], primitive.
		if (bidSpecialOrderType != null)  {  // 38
			len = bidSpecialOrderType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 38,
					len);
		}
		// Tag [37], primitive.
		if (bidFirmId != null)  {  // 37
			len = bidFirmId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 37,
					len);
		}    	
		// Tag [36], primitive.
		if (bidOperatorId != null) {  // 36
			len = bidOperatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 36,
					len);
		}
		// Tag [35], primitive. Its identifier still takes 2 bytes, since 35 is above 30.
		if (bidUserId != null)  {  // 35
			len = bidUserId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 35,
					len);
		}
		// Tag [34], constructed.
		if (bidOrderBalance != null)  {  // 34
			len = bidOrderBalance.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 34, 
					len);
		} 
		// Tag [33], constructed.
		if (bidOrderId != null)  {  // 33
			len = bidOrderId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 33,
					len);
		}
		//	[32] Integer
		if (numOffers != null)  {  		//	[32]
			len = numOffers.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 32,
					len);
		}
		// Tag [28] and every lower tag fit in a single identifier byte. With 4 content bytes this
		// field adds 6 to totallen.
		if (offerDepth != null)  {  		//	[28]
			len = offerDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 28, 
					len);
		}  
		// Tag [27], constructed.
		if (offerYield != null)  {  		//	[27]
			len = offerYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 27,
					len);
		}
		// Tag [24], constructed.
		if (offerPrice != null)  {  		//	[24]
			len = offerPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 24, 
					len);
		}  
		// Tag [23], primitive.
		if (numBids != null)  {  		//	[23]
			len = numBids.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 23,
					len);
		}
		// Tag [19], constructed.
		if (bidDepth != null)  {  		//	[19]
			len = bidDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 19,
					len);
		}
		// Tag [18], constructed.
		if (bidYield != null)  {  			//	[18] 
			len = bidYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 18, 
					len);
		}
		// Tag [15], constructed.
		if (bidPrice != null)  {  			//	[15]
			len = bidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 15, 
					len);
		}
		// Tag [13], primitive.
		if (mmQuotationStatus != null)  {  			//	[13]
			len = mmQuotationStatus.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 13,
					len);
		}
		// Tag [12], primitive.
		if (inheritedState != null)  {  		//	[12]
			len = inheritedState.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 12,
					len);
		}
		// Tag [6], primitive. It is written whenever the object exists, even when it holds false.
		if (hasNews != null)  {  			//	[6]
			len = hasNews.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 6, 
					len);
		}
		// Tag [5], primitive.
		if (sessionName != null)  {  		//	[5]
			len = sessionName.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 5,
					len);
		}
		// Tag [4], primitive.
		if (orderMethods != null)  {  		//	[4]
			len = orderMethods.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 4, 
					len);
		}
		// Tag [3], primitive.
		if (secBoardState != null)  {  		//	[3]
			len = secBoardState.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 3,
					len);
		}
		// Tag [2], primitive.
		if (quoteBases != null)  {  		//	[2]
			len = quoteBases.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 2, 
					len);
		}
		// Tag [1] is written last, so it ends up first in the buffer and is the first element
		// decode tries.
		if (secRemarks != null)  {  		//	[1]
			len = secRemarks.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 1, 
					len);
		}
		// true when this SEQUENCE stands on its own. An outer type that tags it implicitly passes
		// false and writes its own header, mirroring decode's elemTagDecoded false path. If the
		// elements total 3 bytes, the SEQUENCE header adds 2 and 5 is returned.
		if (explicitTags == true) {
			totallen += berBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totallen);
		}
		// Callers rely on this count as the exact number of bytes written, header included when
		// explicitTags was true.
		return totallen;
	}


    /**
     * Prints this value and, one level deeper, each of its fields that is set.
     */
    public void print(PrintStream _ps, String _valname, int level)
    {
      // _valname labels the block. Fields appear in ascending tag order, which is also the order
      // decode reads them, and a value with no fields set prints only the two brace lines.
      indent(_ps, level); _ps.println(_valname + " {");
      // Each present field prints itself under its own name, using the same null test as encode.
      if (secRemarks != null) secRemarks.print(_ps, "secRemarks", level+1);
      if (quoteBases != null) quoteBases.print(_ps, "quoteBases", level+1);
      if (secBoardState != null) secBoardState.print(_ps, "secBoardState", level+1);
      if (orderMethods != null) orderMethods.print(_ps, "orderMethods", level+1);
      if (sessionName != null) sessionName.print(_ps, "sessionName", level+1);
      if (hasNews != null) hasNews.print(_ps, "hasNews", level+1);
      if (inheritedState != null) inheritedState.print(_ps, "inheritedState", level+1);
      if (mmQuotationStatus != null) mmQuotationStatus.print(_ps, "mmQuotationStatus", level+1);
      if (bidPrice != null) bidPrice.print(_ps, "bidPrice", level+1);
      if (bidYield != null) bidYield.print(_ps, "bidYield", level+1);
      if (bidDepth != null) bidDepth.print(_ps, "bidDepth", level+1);
      if (numBids != null) numBids.print(_ps, "numBids", level+1);
      if (offerPrice != null) offerPrice.print(_ps, "offerPrice", level+1);
      if (offerYield != null) offerYield.print(_ps, "offerYield", level+1);
      if (offerDepth != null) offerDepth.print(_ps, "offerDepth", level+1);
      if (numOffers != null) numOffers.print(_ps, "numOffers", level+1);
      if (bidOrderId != null) bidOrderId.print(_ps, "bidOrderId", level+1);
      if (bidOrderBalance != null) bidOrderBalance.print(_ps, "bidOrderBalance", level+1);
      if (bidUserId != null) bidUserId.print(_ps, "bidUserId", level+1);
      if (bidOperatorId != null) bidOperatorId.print(_ps, "bidOperatorId", level+1);
      if (bidFirmId != null) bidFirmId.print(_ps, "bidFirmId", level+1);
      if (bidSpecialOrderType != null) bidSpecialOrderType.print(_ps, "bidSpecialOrderType", level+1);
      if (bidTrdAccId != null) bidTrdAccId.print(_ps, "bidTrdAccId", level+1);
      if (offerOrderId != null) offerOrderId.print(_ps, "offerOrderId", level+1);
      if (offerOrderBalance != null) offerOrderBalance.print(_ps, "offerOrderBalance", level+1);
      if (offerUserId != null) offerUserId.print(_ps, "offerUserId", level+1);
      if (offerOperatorId != null) offerOperatorId.print(_ps, "offerOperatorId", level+1);
      if (offerFirmId != null) offerFirmId.print(_ps, "offerFirmId", level+1);
      if (offerSpecialOrderType != null) offerSpecialOrderType.print(_ps, "offerSpecialOrderType", level+1);
      if (offerTrdAccId != null) offerTrdAccId.print(_ps, "offerTrdAccId", level+1);
      if (nbboBidMkt != null) nbboBidMkt.print(_ps, "nbboBidMkt", level+1);
      if (nbboBidDepth != null) nbboBidDepth.print(_ps, "nbboBidDepth", level+1);
      if (nbboBidPrice != null) nbboBidPrice.print(_ps, "nbboBidPrice", level+1);
      if (nbboOfferMkt != null) nbboOfferMkt.print(_ps, "nbboOfferMkt", level+1);
      if (nbboOfferDepth != null) nbboOfferDepth.print(_ps, "nbboOfferDepth", level+1);
      if (nbboOfferPrice != null) nbboOfferPrice.print(_ps, "nbboOfferPrice", level+1);
      if (nbboMidPrice != null) nbboMidPrice.print(_ps, "nbboMidPrice", level+1);
      if (nbboBidYield != null) nbboBidYield.print(_ps, "nbboBidYield", level+1);
      if (nbboOfferYield != null) nbboOfferYield.print(_ps, "nbboOfferYield", level+1);
      if (cbRefPrice != null) cbRefPrice.print(_ps, "cbRefPrice", level+1);
      if (cbRefYield != null) cbRefYield.print(_ps, "cbRefYield", level+1);
      if (refPrice != null) refPrice.print(_ps, "refPrice", level+1);
      if (refYield != null) refYield.print(_ps, "refYield", level+1);
      if (openPrice != null) openPrice.print(_ps, "openPrice", level+1);
      if (openYield != null) openYield.print(_ps, "openYield", level+1);
      if (highPrice != null) highPrice.print(_ps, "highPrice", level+1);
      if (highYield != null) highYield.print(_ps, "highYield", level+1);
      if (lowPrice != null) lowPrice.print(_ps, "lowPrice", level+1);
      if (lowYield != null) lowYield.print(_ps, "lowYield", level+1);
      if (waPrice != null) waPrice.print(_ps, "waPrice", level+1);
      if (waYield != null) waYield.print(_ps, "waYield", level+1);
      if (closePrice != null) closePrice.print(_ps, "closePrice", level+1);
      if (closeYield != null) closeYield.print(_ps, "closeYield", level+1);
      if (settlementPrice != null) settlementPrice.print(_ps, "settlementPrice", level+1);
      if (settlementPriceType != null) settlementPriceType.print(_ps, "settlementPriceType", level+1);
      if (indicativePrice != null) indicativePrice.print(_ps, "indicativePrice", level+1);
      if (indicativeVolume != null) indicativeVolume.print(_ps, "indicativeVolume", level+1);
      if (lastPrice != null) lastPrice.print(_ps, "lastPrice", level+1);
      if (lastYield != null) lastYield.print(_ps, "lastYield", level+1);
      if (lastTime != null) lastTime.print(_ps, "lastTime", level+1);
      if (lastQuantity != null) lastQuantity.print(_ps, "lastQuantity", level+1);
      if (changePrice != null) changePrice.print(_ps, "changePrice", level+1);
      if (changeYield != null) changeYield.print(_ps, "changeYield", level+1);
      if (changeLTP != null) changeLTP.print(_ps, "changeLTP", level+1);
      if (changeLTY != null) changeLTY.print(_ps, "changeLTY", level+1);
      if (numTrades != null) numTrades.print(_ps, "numTrades", level+1);
      if (volumeToday != null) volumeToday.print(_ps, "volumeToday", level+1);
      if (valueToday != null) valueToday.print(_ps, "valueToday", level+1);
      if (openInterest != null) openInterest.print(_ps, "openInterest", level+1);
      if (changeOpenInterest != null) changeOpenInterest.print(_ps, "changeOpenInterest", level+1);
      if (offMktLastPrice != null) offMktLastPrice.print(_ps, "offMktLastPrice", level+1);
      if (offMktLastQuantity != null) offMktLastQuantity.print(_ps, "offMktLastQuantity", level+1);
      if (offMktVolumeToday != null) offMktVolumeToday.print(_ps, "offMktVolumeToday", level+1);
      if (offMktValueToday != null) offMktValueToday.print(_ps, "offMktValueToday", level+1);
      if (settlementValueToday != null) settlementValueToday.print(_ps, "settlementValueToday", level+1);
      if (prevDate != null) prevDate.print(_ps, "prevDate", level+1);
      if (prevPrice != null) prevPrice.print(_ps, "prevPrice", level+1);
      if (prevYield != null) prevYield.print(_ps, "prevYield", level+1);
      if (tradeDate != null) tradeDate.print(_ps, "tradeDate", level+1);
      if (underlyingPrice != null) underlyingPrice.print(_ps, "underlyingPrice", level+1);
      if (secBoardChangedFields != null) secBoardChangedFields.print(_ps, "secBoardChangedFields", level+1);
      if (bidAutoOrManual != null) bidAutoOrManual.print(_ps, "bidAutoOrManual", level+1);
      if (offerAutoOrManual != null) offerAutoOrManual.print(_ps, "offerAutoOrManual", level+1);
      if (hedgeFactor != null) hedgeFactor.print(_ps, "hedgeFactor", level+1);
      if (paylequivcollat != null) paylequivcollat.print(_ps, "paylequivcollat", level+1);
      if (reclequivcollat != null) reclequivcollat.print(_ps, "reclequivcollat", level+1);
      if (paylequivnoncollat != null) paylequivnoncollat.print(_ps, "paylequivnoncollat", level+1);
      if (reclequivnoncollat != null) reclequivnoncollat.print(_ps, "reclequivnoncollat", level+1);
      if (autoBidPrice != null) autoBidPrice.print(_ps, "autoBidPrice", level+1);
      if (autoOfferPrice != null) autoOfferPrice.print(_ps, "autoOfferPrice", level+1);
      if (bidIsShared != null) bidIsShared.print(_ps, "bidIsShared", level+1);
      if (offerIsShared != null) offerIsShared.print(_ps, "offerIsShared", level+1);
      if (manualBidPrice != null) manualBidPrice.print(_ps, "manualBidPrice", level+1);
      if (manualOfferPrice != null) manualOfferPrice.print(_ps, "manualOfferPrice", level+1);
      if (mktPrice != null) mktPrice.print(_ps, "mktPrice", level+1);
      if (defaultScalingFactor != null) defaultScalingFactor.print(_ps, "defaultScalingFactor", level+1);
      if (nLevelImpBidPrice != null) nLevelImpBidPrice.print(_ps, "nLevelImpBidPrice", level+1);
      if (nLevelImpBidChainLength != null) nLevelImpBidChainLength.print(_ps, "nLevelImpBidChainLength", level+1);
      if (nLevelImpBidTrdAccId != null) nLevelImpBidTrdAccId.print(_ps, "nLevelImpBidTrdAccId", level+1);
      if (nLevelImpOfferPrice != null) nLevelImpOfferPrice.print(_ps, "nLevelImpOfferPrice", level+1);
      if (nLevelImpOfferChainLength != null) nLevelImpOfferChainLength.print(_ps, "nLevelImpOfferChainLength", level+1);
      if (nLevelImpOfferTrdAccId != null) nLevelImpOfferTrdAccId.print(_ps, "nLevelImpOfferTrdAccId", level+1);
      if (minTradeSize != null) minTradeSize.print(_ps, "minTradeSize", level+1);
      if (couponRate != null) couponRate.print(_ps, "couponRate", level+1);
      if (bespokenChildren != null) bespokenChildren.print(_ps, "bespokenChildren", level+1);
      if (creatorId != null) creatorId.print(_ps, "creatorId", level+1);
      if (high52WeekPrice != null) high52WeekPrice.print(_ps, "high52WeekPrice", level+1);
      if (high52WeekDate != null) high52WeekDate.print(_ps, "high52WeekDate", level+1);
      if (low52WeekPrice != null) low52WeekPrice.print(_ps, "low52WeekPrice", level+1);
      if (low52WeekDate != null) low52WeekDate.print(_ps, "low52WeekDate", level+1);
      if (exchangeMarketSize != null) exchangeMarketSize.print(_ps, "exchangeMarketSize", level+1);
      if (largeInScale != null) largeInScale.print(_ps, "largeInScale", level+1);
      if (standardMarketSize != null) standardMarketSize.print(_ps, "standardMarketSize", level+1);
      if (averageDailyTurnover != null) averageDailyTurnover.print(_ps, "averageDailyTurnover", level+1);
      if (deferredPublLimits != null) deferredPublLimits.print(_ps, "deferredPublLimits", level+1);
      if (midPrice != null) midPrice.print(_ps, "midPrice", level+1);
      if (midYield != null) midYield.print(_ps, "midYield", level+1);
      if (midDepth != null) midDepth.print(_ps, "midDepth", level+1);
      if (midPriceLow != null) midPriceLow.print(_ps, "midPriceLow", level+1);
      if (midYieldLow != null) midYieldLow.print(_ps, "midYieldLow", level+1);
      if (midPriceHigh != null) midPriceHigh.print(_ps, "midPriceHigh", level+1);
      if (midYieldHigh != null) midYieldHigh.print(_ps, "midYieldHigh", level+1);
      if (refPriceHighLimit != null) refPriceHighLimit.print(_ps, "refPriceHighLimit", level+1);
      if (refPriceLowLimit != null) refPriceLowLimit.print(_ps, "refPriceLowLimit", level+1);
      if (settlementPriceDate != null) settlementPriceDate.print(_ps, "settlementPriceDate", level+1);
      if (prevSettlementPrice != null) prevSettlementPrice.print(_ps, "prevSettlementPrice", level+1);
      if (prevSettlementPriceType != null) prevSettlementPriceType.print(_ps, "prevSettlementPriceType", level+1);
      if (mmRuleTag != null) mmRuleTag.print(_ps, "mmRuleTag", level+1);
      if (refPriceDateTime != null) refPriceDateTime.print(_ps, "refPriceDateTime", level+1);
      if (volatility != null) volatility.print(_ps, "volatility", level+1);
      if (delta != null) delta.print(_ps, "delta", level+1);
      if (foreignBuyVolume != null) foreignBuyVolume.print(_ps, "foreignBuyVolume", level+1);
      if (foreignSellVolume != null) foreignSellVolume.print(_ps, "foreignSellVolume", level+1);
      if (firstPrice != null) firstPrice.print(_ps, "firstPrice", level+1);
      if (qtyMultiplier != null) qtyMultiplier.print(_ps, "qtyMultiplier", level+1);
      if (individualIndexValue != null) individualIndexValue.print(_ps, "individualIndexValue", level+1);
      if (changePercent != null) changePercent.print(_ps, "changePercent", level+1);

      // Closes at the same depth as the opening line so that nested values line up.
      indent(_ps, level); _ps.println("}");
    }
}
