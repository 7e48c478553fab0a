package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * ASN.1 value type built on the solnero runtime's Asn1Type. The fields are protected so subclasses
 * can reach them directly, and the constructor is the only place in this class that sets them.
 */
public class AmpSecBoardRepDynamic_v5 extends Asn1Type {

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

	/* Reference price */

	protected AmpPrice refPrice;

	protected AmpYield refYield;

	/* Opening */

	protected AmpPrice openPrice;

	protected AmpYield openYield;

	/* High */

	protected AmpPrice highPrice;

	protected AmpYield highYield;

	/* Low */

	protected AmpPrice lowPrice;

	protected AmpYield lowYield;

	/* WA */

	protected AmpPrice waPrice;

	protected AmpYield waYield;

	/* Close */

	protected AmpPrice closePrice;

	protected AmpYield closeYield;

	protected AmpPrice settlementPrice;

	protected AmpSettlementPriceType settlementPriceType;

	protected AmpPrice indicativePrice;

	protected AmpLargeQty indicativeVolume;

	/* Last */

	protected AmpPrice lastPrice;

	protected AmpYield lastYield;

	protected AmpDateTime lastTime;

	protected AmpQuantity lastQuantity;

	/* Change */

	protected AmpPrice changePrice;

	protected AmpYield changeYield;

	protected AmpPrice changeLTP;

	protected AmpYield changeLTY;

	protected AmpInteger numTrades;

	protected AmpLargeQty volumeToday;

	protected AmpLargePrice valueToday;

	protected AmpLargeQty openInterest;

	protected AmpInteger changeOpenInterest;

	/* Offmarket data */

	protected AmpPrice offMktLastPrice;

	protected AmpQuantity offMktLastQuantity;

	protected AmpLargeQty offMktVolumeToday;

	protected AmpLargePrice offMktValueToday;

	protected AmpLargePrice settlementValueToday;

	/* Previous trading day data */

	protected AmpDate prevDate;

	protected AmpPrice prevPrice;

	protected AmpYield prevYield;

	/* Trade date */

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

	// N level impact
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
	 * Every argument is positional, and many neighbours share a type, such as bidPrice_a and
	 * bidYield_a or refPriceHighLimit_a and refPriceLowLimit_a. A caller that swaps two of them
	 * still compiles and silently fills the wrong fields, so any change to this parameter list has
	 * to be matched at every call site in the same order. Arguments fall into three kinds: byte
	 * arrays and primitives that are wrapped in new Amp objects here, and Amp objects that are
	 * stored as given.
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

		// Fields built from byte arrays always hold a fresh wrapper created by new, so they are
		// never null after construction. A null or empty array is handed on to the wrapper's
		// constructor unchanged.
		this.secRemarks = new AmpSecurityRemarks(secRemarksBytes_a);
		this.quoteBases = new AmpQuoteBasesLong(quoteBasesBytes_a);

		this.secBoardState = new AmpTradingStateId(secBoardStateBytes_a);
		// Amp objects passed in are kept by reference, not copied. The caller and this instance
		// therefore share them, and a later change to the caller's object shows up here. A null
		// argument leaves the field null, so readers of these fields must allow for null.
		this.orderMethods = orderMethods_a;

		this.sessionName = new AmpSessionName(sessionNameBytes_a);
		this.hasNews = new AmpBoolean(hasNewsValue_a);

		this.inheritedState = new AmpTradingStateId(inheritedStateBytes_a);
		// The int status code is wrapped in a new object, so this field is never null even when
		// the code is zero.
		this.mmQuotationStatus = new AmpMMQuotationStatus(mmQuotationStatusValue_a);
		this.bidPrice = bidPrice_a;
		this.bidYield = bidYield_a;
		this.bidDepth = bidDepth_a;
		// Counts arrive as long and are wrapped in AmpInteger. numOffers, numTrades and
		// changeOpenInterest follow the same pattern, so each of these fields always holds an
		// object.
		this.numBids = new AmpInteger(numBidsValue_a);
		this.offerPrice = offerPrice_a;
		this.offerYield = offerYield_a;
		this.offerDepth = offerDepth_a;
		this.numOffers = new AmpInteger(numOffersValue_a);
		this.bidOrderId = bidOrderId_a;
		this.bidOrderBalance = bidOrderBalance_a;
		this.bidUserId = new AmpUserId(bidUserIdBytes_a);
		this.bidOperatorId = new AmpUserId(bidOperatorIdBytes_a);
		this.bidFirmId = new AmpFirmId(bidFirmIdBytes_a);
		this.bidSpecialOrderType = new AmpTextStr(bidSpecialOrderTypeBytes_a);
		this.bidTrdAccId = new AmpTrdAccId(bidTrdAccIdBytes_a);
		this.offerOrderId = offerOrderId_a;
		this.offerOrderBalance = offerOrderBalance_a;
		this.offerUserId = new AmpUserId(offerUserIdBytes_a);
		this.offerOperatorId = new AmpUserId(offerOperatorIdBytes_a);
		this.offerFirmId = new AmpFirmId(offerFirmIdBytes_a);
		this.offerSpecialOrderType = new AmpTextStr(offerSpecialOrderTypeBytes_a);
		this.offerTrdAccId = new AmpTrdAccId(offerTrdAccIdBytes_a);
		// The away-market fields for both sides are rebuilt from raw bytes, while the NBBO depth,
		// price and yield next to them are stored by reference. Only the market fields are
		// guaranteed to be non-null.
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
		// The settlement price type comes in as an int and is always wrapped. The settlement price
		// itself is stored by reference and may be null.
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
		// Dates arrive as long values and are wrapped in AmpDate, so prevDate and tradeDate always
		// hold an object whatever value is passed.
		this.prevDate = new AmpDate(prevDateValue_a);
		this.prevPrice = prevPrice_a;
		this.prevYield = prevYield_a;
		this.tradeDate = new AmpDate(tradeDateValue_a);
		this.underlyingPrice = underlyingPrice_a;
		// The changed-fields object is shared with the caller like the other reference arguments.
		// Any bookkeeping in it that the caller changes afterwards is seen through this instance
		// too.
		this.secBoardChangedFields = secBoardChangedFields_a;
		this.bidAutoOrManual = new AmpTextStr(bidAutoOrManualBytes_a);
		this.offerAutoOrManual = new AmpTextStr(offerAutoOrManualBytes_a);
		this.hedgeFactor = hedgeFactor_a;
		this.paylequivcollat = paylequivcollat_a;
		this.reclequivcollat = reclequivcollat_a;
		this.paylequivnoncollat = paylequivnoncollat_a;
		this.reclequivnoncollat = reclequivnoncollat_a;
		this.autoBidPrice = autoBidPrice_a;
		this.autoOfferPrice = autoOfferPrice_a;
		// Primitive booleans cannot be null, so the shared flags always hold an AmpBoolean holding
		// true or false. The same applies to hasNews and bespokenChildren.
		this.bidIsShared = new AmpBoolean(bidIsSharedValue_a);
		this.offerIsShared = new AmpBoolean(offerIsSharedValue_a);
		this.manualBidPrice = manualBidPrice_a;
		this.manualOfferPrice = manualOfferPrice_a;
		this.mktPrice = mktPrice_a;
		this.defaultScalingFactor = defaultScalingFactor_a;
		this.nLevelImpBidPrice = nLevelImpBidPrice_a;
		// The bid and offer N level impact fields are set as a mirrored pair: price by reference,
		// chain length wrapped from a long, account built from bytes. Keep both sides in step when
		// changing either one.
		this.nLevelImpBidChainLength = new AmpInteger(nLevelImpBidChainLengthValue_a);
		this.nLevelImpBidTrdAccId = new AmpTrdAccId(nLevelImpBidTrdAccIdBytes_a);
		this.nLevelImpOfferPrice = nLevelImpOfferPrice_a;
		this.nLevelImpOfferChainLength = new AmpInteger(nLevelImpOfferChainLengthValue_a);
		this.nLevelImpOfferTrdAccId = new AmpTrdAccId(nLevelImpOfferTrdAccIdBytes_a);
		this.minTradeSize = minTradeSize_a;
		this.couponRate = couponRate_a;
		this.bespokenChildren = new AmpBoolean(bespokenChildrenValue_a);
		// The creator id is built from bytes the same way as the bid and offer user ids, so it is
		// never null after construction.
		this.creatorId = new AmpUserId(creatorIdBytes_a);
		this.high52WeekPrice = high52WeekPrice_a;
		// The 52 week dates are wrapped from long values like the other dates. The matching prices
		// are stored by reference and may be null.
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
		// The settlement price date and the previous settlement type are wrapped from primitives.
		// The previous settlement price is stored by reference and may be null.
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

}
