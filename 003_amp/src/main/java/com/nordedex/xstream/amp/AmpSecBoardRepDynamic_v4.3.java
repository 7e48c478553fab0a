package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Every element of this type is optional. A field holding null means the element is absent, and
 * each has method reports only that null test. No constructor is declared, so a new instance
 * starts with every element absent. No method here checks one element against another. The fields
 * are protected, so a subclass can assign them directly without going through the setters.
 */
public class AmpSecBoardRepDynamic_v4 extends Asn1Type {

	/**
	 * Each field starts null, meaning the element is absent until a setter runs.
	 */
	protected AmpLargePrice 						settlementValueToday;

	protected AmpDate 								prevDate;

	protected AmpPrice 								prevPrice;

	protected AmpYield 								prevYield;

	protected AmpDate 								tradeDate;

	protected AmpPrice 								underlyingPrice;

	protected AmpSecBoardChangedFields_v2 			secBoardChangedFields;

	protected AmpTextStr 							bidAutoOrManual;
	
	protected AmpTextStr							offerAutoOrManual;

	protected AmpAnalyticalFactor_v1 				hedgeFactor;

	protected AmpAnalyticalFactor_v1 				paylequivcollat;

	protected AmpAnalyticalFactor_v1 				reclequivcollat;

	protected AmpAnalyticalFactor_v1 				paylequivnoncollat;

	protected AmpAnalyticalFactor_v1 				reclequivnoncollat;

	protected AmpPrice 								autoBidPrice;

	protected AmpPrice 								autoOfferPrice;

	protected AmpBoolean 							bidIsShared;

	protected AmpBoolean 							offerIsShared;

	protected AmpPrice 								manualBidPrice;

	protected AmpPrice 								manualOfferPrice;

	protected AmpPrice 								mktPrice;

	protected AmpFixedReal 							defaultScalingFactor;

	protected AmpPrice 								nLevelImpBidPrice;

	protected AmpInteger 							nLevelImpBidChainLength;

	protected AmpTrdAccId 							nLevelImpBidTrdAccId;

	protected AmpPrice 								nLevelImpOfferPrice;

	protected AmpInteger 							nLevelImpOfferChainLength;

	protected AmpTrdAccId 							nLevelImpOfferTrdAccId;

	protected AmpQuantity 							minTradeSize;

	protected AmpPrice 								couponRate;

	protected AmpBoolean 							bespokenChildren;

	protected AmpUserId 							creatorId;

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

}
