package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

// Protected fields for board market data, each with get, set and has accessors.
public class AmpSecBoardRepDynamic_v5 extends Asn1Type {

	/**
	 * Every field starts null, and null means the value is absent. The has methods are the only
	 * presence test in this class. Any non-null object counts as present, whatever it holds.
	 */
	protected AmpAnalyticalFactor_v1 reclequivnoncollat;

	/**
	 * The auto and manual prices are independent fields. This class never chooses between them or
	 * derives one from the other.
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
	 * Each implied side is held in three separate fields: price, chain length and account id.
	 * Every setter changes exactly one of them, so keeping a side consistent is up to the caller.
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

	/**
	 * The 52-week high price and its date are separate fields. Setting one leaves the other
	 * unchanged, and either may be present without the other.
	 */
	protected AmpPrice high52WeekPrice;

	protected AmpDate high52WeekDate;

	protected AmpPrice low52WeekPrice;

	protected AmpDate low52WeekDate;

	protected AmpLargePrice exchangeMarketSize;

	protected AmpLargePrice largeInScale;

	protected AmpLargePrice standardMarketSize;

	protected AmpLargePrice averageDailyTurnover;

	/**
	 * Holds the caller's list object. Changes made to that list after setDeferredPublLimits are
	 * seen through getDeferredPublLimits.
	 */
	protected AmpDeferredPublLimitList deferredPublLimits;

	protected AmpPrice midPrice;

	protected AmpYield midYield;

	protected AmpQuantity midDepth;

	/**
	 * The low and high mid fields are stored exactly as given. Nothing in this class relates them
	 * to each other or to midPrice and midYield.
	 */
	protected AmpPrice midPriceLow;

	protected AmpYield midYieldLow;

	protected AmpPrice midPriceHigh;

	protected AmpYield midYieldHigh;

	/**
	 * The two reference limits are stored independently. This class does not compare them with
	 * each other or with any price.
	 */
	protected AmpPrice refPriceHighLimit;

	protected AmpPrice refPriceLowLimit;

	protected AmpDate settlementPriceDate;

	protected AmpPrice prevSettlementPrice;

	protected AmpSettlementPriceType prevSettlementPriceType;

	protected AmpMMRuleTag mmRuleTag;

	protected AmpDateTime refPriceDateTime;

	protected AmpFixedReal volatility;

	protected AmpFixedReal delta;

	protected AmpLargeQty foreignBuyVolume;

	protected AmpLargeQty foreignSellVolume;

	protected AmpPrice firstPrice;

	protected AmpQuantity qtyMultiplier;

	protected AmpLargePrice individualIndexValue;

	protected AmpPercent changePercent;

	public AmpAnalyticalFactor_v1 getReclequivnoncollat() {
		// May return null when the field was never set or was cleared. Check hasReclequivnoncollat
		// first or test the result.
		return reclequivnoncollat;
	}

	public void setReclequivnoncollat(AmpAnalyticalFactor_v1 value) {
		// Stores the caller's object itself, not a copy, so later changes made through that
		// reference show up here. Passing null clears the field, and hasReclequivnoncollat then
		// returns false.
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

	/**
	 * This is the only bidIsShared setter that can clear the field: a null argument makes
	 * hasBidIsShared return false.
	 */
	public void setBidIsShared(AmpBoolean value) {
		this.bidIsShared = value;
	}

	/**
	 * Wraps the primitive in a new AmpBoolean on every call, so the field never shares an instance
	 * with an earlier value. A primitive cannot be null, so afterwards hasBidIsShared is always
	 * true.
	 */
	public void setBidIsShared(boolean value) {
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

	/**
	 * Same rule as setBidIsShared(boolean): this always leaves a fresh, present value, and only
	 * the AmpBoolean overload can clear it.
	 */
	public void setOfferIsShared(boolean value) {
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

	/**
	 * The long goes straight to the AmpInteger constructor, and this method adds no range check of
	 * its own.
	 */
	public void setNLevelImpBidChainLength(long value) {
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

	/**
	 * The array is handed directly to the AmpTrdAccId constructor. Whether it is copied depends on
	 * that class, so do not reuse or change the array after this call.
	 */
	public void setNLevelImpBidTrdAccId(byte[] value) {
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

	/**
	 * Same as the bid side: the array goes straight to the AmpTrdAccId constructor, and this
	 * method adds no checks.
	 */
	public void setNLevelImpOfferTrdAccId(byte[] value) {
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

	/**
	 * The array goes directly to the AmpUserId constructor, the same as the trading-account id
	 * setters.
	 */
	public void setCreatorId(byte[] value) {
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

	/**
	 * The long is passed unchanged to the AmpDate constructor. This class does not interpret it.
	 */
	public void setHigh52WeekDate(long value) {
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

	/**
	 * Always leaves the date present, unlike the AmpDate overload, which also accepts null.
	 */
	public void setSettlementPriceDate(long value) {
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

	/**
	 * The int is wrapped in a new AmpSettlementPriceType without any check here. Pass null to the
	 * other overload to mark the type absent.
	 */
	public void setPrevSettlementPriceType(int value) {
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

	/**
	 * Always leaves mmRuleTag present. Clearing it needs setMmRuleTag(null) with the object
	 * overload.
	 */
	public void setMmRuleTag(long value) {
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
		return this.changePercent != null;
	}

}
