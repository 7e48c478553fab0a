package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Type;
import java.io.PrintStream;

/**
 * Dynamic board-report fields for quotes, trades, and related values, with a print
 * method that writes each present field to a stream.
 */
public class AmpSecBoardRepDynamic_v4 extends Asn1Type {




    /**
     * Every field here is optional. Null means the value is absent, and print skips it without
     * writing a placeholder.
     */
    protected AmpSecurityRemarks secRemarks;

    protected AmpQuoteBasesLong quoteBases;

    protected AmpTradingStateId secBoardState;

    protected AmpOrderMethods orderMethods;

    protected AmpSessionName sessionName;

    protected AmpBoolean hasNews;

    protected AmpTradingStateId inheritedState;

    protected AmpMMQuotationStatus mmQuotationStatus;

    /**
     * The bid-side price and yield are separate fields, and print checks each one on its own.
     * Either can appear without the other, and the same holds for every price and yield pair
     * below.
     */
    protected AmpPrice bidPrice;

    protected AmpYield bidYield;

    protected AmpQuantity bidDepth;

    protected AmpInteger numBids;

    /**
     * The offer side mirrors the bid fields above and is printed right after them, in the same
     * field order.
     */
    protected AmpPrice offerPrice;

    protected AmpYield offerYield;

    protected AmpQuantity offerDepth;

    protected AmpInteger numOffers;

    /**
     * The order details for the bid side: order id, balance, user, operator, firm, special type
     * and trading account. Each one prints only when it is set, so a partial set of these is a
     * valid state.
     */
    protected AmpOrderId bidOrderId;

    protected AmpQuantity bidOrderBalance;

    protected AmpUserId bidUserId;

    protected AmpUserId bidOperatorId;

    protected AmpFirmId bidFirmId;

    protected AmpTextStr bidSpecialOrderType;

    protected AmpTrdAccId bidTrdAccId;

    /**
     * The order details for the offer side use the same seven fields as the bid side and are
     * printed in the same order.
     */
    protected AmpOrderId offerOrderId;

    protected AmpQuantity offerOrderBalance;

    protected AmpUserId offerUserId;

    protected AmpUserId offerOperatorId;

    protected AmpFirmId offerFirmId;

    protected AmpTextStr offerSpecialOrderType;

    protected AmpTrdAccId offerTrdAccId;

    /**
     * The nbbo fields print in this order: bid market, depth and price, then offer market, depth
     * and price, then the mid price and the two yields. nbboMidPrice is held and printed as its
     * own value. Nothing in this class derives it from the bid and offer prices.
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

    /**
     * The settlement price type is a separate field from settlementPrice. Either can be set while
     * the other is null.
     */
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
