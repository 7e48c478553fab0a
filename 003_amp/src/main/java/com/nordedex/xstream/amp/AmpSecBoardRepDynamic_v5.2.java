package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Holds one dynamic security-board record as an ASN.1 runtime type. Every member is optional, and
 * a null reference means the field is absent. Each has method reports presence purely by a null
 * check, and each getter returns null for an absent field, so callers check presence before
 * reading a value.
 */
public class AmpSecBoardRepDynamic_v5
     extends Asn1Type
{
  /**
   * Java gives each of these fields null until something assigns it. A fresh instance therefore
   * reports every field absent until a setter runs.
   */
  protected AmpSecurityRemarks secRemarks;

  protected AmpQuoteBasesLong  quoteBases;

  protected AmpTradingStateId  secBoardState;

  protected AmpOrderMethods    orderMethods;

  protected AmpSessionName     sessionName;

  protected AmpBoolean         hasNews;

  protected AmpTradingStateId  inheritedState;

  protected AmpMMQuotationStatus mmQuotationStatus;

  /**
   * The bid fields from here and the offer fields that follow share the same types in the same
   * order. Each is set and tested on its own, so a price may be present while its yield, depth or
   * count is absent.
   */
  protected AmpPrice           bidPrice;

  protected AmpYield           bidYield;

  protected AmpQuantity        bidDepth;

  protected AmpInteger         numBids;

  protected AmpPrice           offerPrice;

  protected AmpYield           offerYield;

  protected AmpQuantity        offerDepth;

  protected AmpInteger         numOffers;

  protected AmpOrderId         bidOrderId;

  protected AmpQuantity        bidOrderBalance;

  protected AmpUserId          bidUserId;

  protected AmpUserId          bidOperatorId;

  protected AmpFirmId          bidFirmId;

  protected AmpTextStr         bidSpecialOrderType;

  protected AmpTrdAccId        bidTrdAccId;

  protected AmpOrderId         offerOrderId;

  protected AmpQuantity        offerOrderBalance;

  protected AmpUserId          offerUserId;

  protected AmpUserId          offerOperatorId;

  protected AmpFirmId          offerFirmId;

  protected AmpTextStr         offerSpecialOrderType;

  protected AmpTrdAccId        offerTrdAccId;

  /**
   * The market, depth and price for each side are held as separate optional fields. Any one of
   * them may be present without the others, so test each with its own has method before use.
   */
  protected AmpAwayMarket_v1   nbboBidMkt;

  protected AmpQuantity        nbboBidDepth;

  protected AmpPrice           nbboBidPrice;

  protected AmpAwayMarket_v1   nbboOfferMkt;

  protected AmpQuantity        nbboOfferDepth;

  protected AmpPrice           nbboOfferPrice;

  protected AmpPrice           nbboMidPrice;

  protected AmpYield           nbboBidYield;

  protected AmpYield           nbboOfferYield;

  protected AmpPrice           cbRefPrice;

  protected AmpYield           cbRefYield;

  protected AmpPrice           refPrice;

  protected AmpYield           refYield;

  protected AmpPrice           openPrice;

  protected AmpYield           openYield;

  protected AmpPrice           highPrice;

  protected AmpYield           highYield;

  protected AmpPrice           lowPrice;

  protected AmpYield           lowYield;

  protected AmpPrice           waPrice;

  protected AmpYield           waYield;

  protected AmpPrice           closePrice;

  protected AmpYield           closeYield;

  protected AmpPrice           settlementPrice;

  protected AmpSettlementPriceType settlementPriceType;

  protected AmpPrice           indicativePrice;

  protected AmpLargeQty        indicativeVolume;

  protected AmpPrice           lastPrice;

  protected AmpYield           lastYield;

  protected AmpDateTime        lastTime;

  protected AmpQuantity        lastQuantity;

  protected AmpPrice           changePrice;

  protected AmpYield           changeYield;

  protected AmpPrice           changeLTP;

  protected AmpYield           changeLTY;

  protected AmpInteger         numTrades;

  /**
   * Day totals such as volume, value and open interest are held in the Large types. The per-order
   * and per-trade quantities above use AmpQuantity instead.
   */
  protected AmpLargeQty        volumeToday;

  protected AmpLargePrice      valueToday;

  protected AmpLargeQty        openInterest;

  protected AmpInteger         changeOpenInterest;

  protected AmpPrice           offMktLastPrice;

  protected AmpQuantity        offMktLastQuantity;

  protected AmpLargeQty        offMktVolumeToday;

  protected AmpLargePrice      offMktValueToday;

  protected AmpLargePrice      settlementValueToday;

  protected AmpDate            prevDate;

  protected AmpPrice           prevPrice;

  protected AmpYield           prevYield;

  protected AmpDate            tradeDate;

  protected AmpPrice           underlyingPrice;

  protected AmpSecBoardChangedFields_v2 secBoardChangedFields;

  protected AmpTextStr         bidAutoOrManual;

  protected AmpTextStr         offerAutoOrManual;

  protected AmpAnalyticalFactor_v1 hedgeFactor;

  protected AmpAnalyticalFactor_v1 paylequivcollat;

  protected AmpAnalyticalFactor_v1 reclequivcollat;

  protected AmpAnalyticalFactor_v1 paylequivnoncollat;

  protected AmpAnalyticalFactor_v1 reclequivnoncollat;

  protected AmpPrice           autoBidPrice;

  protected AmpPrice           autoOfferPrice;

  protected AmpBoolean         bidIsShared;

  protected AmpBoolean         offerIsShared;

  protected AmpPrice           manualBidPrice;

  protected AmpPrice           manualOfferPrice;

  protected AmpPrice           mktPrice;

  protected AmpFixedReal       defaultScalingFactor;

  protected AmpPrice           nLevelImpBidPrice;

  protected AmpInteger         nLevelImpBidChainLength;

  protected AmpTrdAccId        nLevelImpBidTrdAccId;

  protected AmpPrice           nLevelImpOfferPrice;

  protected AmpInteger         nLevelImpOfferChainLength;

  protected AmpTrdAccId        nLevelImpOfferTrdAccId;

  protected AmpQuantity        minTradeSize;

  protected AmpPrice           couponRate;

  protected AmpBoolean         bespokenChildren;

  protected AmpUserId          creatorId;

    /**
     * Resets every optional field to null, so that afterwards every has method reports absent.
     * Only the references held here are dropped; objects already handed out through getters stay
     * as they were. A field added to this class must also be cleared here, or a reset instance
     * will still report its old value as present.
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
        // Returns null when the field is absent. The stored object itself is returned, not a copy,
        // so any change made through it is seen by this record as well.
        return secRemarks;
    } // getSecRemarks

    /**
     * @param secRemarks the value for secRemarks
     */
    public void setSecRemarks (final AmpSecurityRemarks secRemarks)
    {
        // Stores the given reference as it is, not a copy, so the caller and this record share the
        // object. For fields that also have a byte[] setter, a bare null argument matches both
        // overloads and will not compile; cast it to the field's type, as in
        // setSecRemarks((AmpSecurityRemarks) null), to make the field absent again.
        this.secRemarks = secRemarks;
    } // setSecRemarks

    /**
     * @param secRemarks the value for secRemarks
     */
    public void setSecRemarks (final byte[] secRemarks)
    {
        // Always builds a new wrapper, and new never yields null, so hasSecRemarks() is true
        // afterwards whatever the array holds. This overload cannot make the field absent; use the
        // typed setter with a cast null or call init() for that.
        this.secRemarks = new AmpSecurityRemarks (secRemarks);
    } // setSecRemarks

    /**
     * Check if optional field secRemarks is present
     *
     * @return true if the optional field is present
     */
    public boolean hasSecRemarks ()
    {
        // Presence is nothing more than a non-null reference; the wrapped value is never looked
        // at. An object holding an empty or zero value still counts as present, so callers that
        // treat empty as missing must check the value themselves.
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
        this.quoteBases = quoteBases;
    } // setQuoteBases

    /**
     * @param quoteBases the value for quoteBases
     */
    public void setQuoteBases (final byte[] quoteBases)
    {
        // Like every byte[] setter in this class, this always creates a new wrapper. The field is
        // present afterwards even for an empty array.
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
        // secBoardState and inheritedState share the AmpTradingStateId type, so nothing here stops
        // one state being stored in the other's field.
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
        // Only the typed setter exists for this field, so a plain null clears it without a cast.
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
        this.hasNews = hasNews;
    } // setHasNews

    /**
     * @param hasNews the value for hasNews
     */
    public void setHasNews (final boolean hasNews)
    {
        // The flag is wrapped even when it is false, so after setHasNews(false) hasHasNews()
        // returns true. Whether the flag was sent and what it says are separate things. Only
        // init() or setHasNews((AmpBoolean) null) makes it absent again.
        this.hasNews = new AmpBoolean (hasNews);
    } // setHasNews

    /**
     * Check if optional field hasNews is present
     *
     * @return true if the optional field is present
     */
    public boolean hasHasNews ()
    {
        // Answers whether the flag was sent, not whether there is news. Read getHasNews() for the
        // value itself, and only after this returns true, since the getter gives null when the
        // flag is absent.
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
        // Any int is wrapped, zero and negative values included, so the field becomes present
        // whatever is passed. Whether the value is a valid status is left to AmpMMQuotationStatus.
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
        // This field has no raw-value overload, so callers build the AmpPrice themselves. Because
        // only one setter takes an object, a plain null clears the field without a cast.
        this.bidPrice = bidPrice;
    } // setBidPrice

    /**
     * Check if optional field bidPrice is present
     *
     * @return true if the optional field is present
     */
    public boolean hasBidPrice ()
    {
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
        // The long is wrapped as it is, zero included, so setNumBids(0) makes hasNumBids() true. A
        // count of zero is reported as present, not absent. Any range checking is left to
        // AmpInteger.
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
        // bidUserId and bidOperatorId share the AmpUserId type, and both setters take a raw
        // byte[]. The compiler cannot tell one from the other, so an array meant for the operator
        // is accepted here without complaint.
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
        // Always creates a new AmpTrdAccId, so hasBidTrdAccId() is true afterwards whatever the
        // array holds.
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
        // Always creates a new AmpTrdAccId, so hasOfferTrdAccId() is true afterwards whatever the
        // array holds.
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
        // Returns null when no away market was set for this side. The stored reference is
        // returned, not a copy.
        return nbboBidMkt;
    } // getNbboBidMkt

}
