package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Dynamic state of a security board, held as an ASN.1 type. Every member is optional and null
 * means absent. Each hasX method reports only whether a member is present, never its value.
 */
public class AmpSecBoardRepDynamic_v4 extends Asn1Type {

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

}
