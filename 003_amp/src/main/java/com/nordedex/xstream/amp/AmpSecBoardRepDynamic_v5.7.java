package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1Type;
import java.io.PrintStream;

 /**
  * Holds one dynamic security-board record as an ASN.1 value. Every field is an optional element,
  * and null means the element is absent rather than zero or empty. Extending Asn1Type gives the
  * class the runtime's helpers, such as indent, which print relies on.
  */
 public class AmpSecBoardRepDynamic_v5 extends Asn1Type {

  /**
   * Fields are declared in the same order in which print emits them. When adding a field, put its
   * print line at the matching place so dumps keep following declaration order.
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
   * Prices and yields come in pairs for the bid, the offer and most reference points. Each half of
   * a pair is set or left null on its own, and print checks each one separately, so a present
   * price does not imply a present yield.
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
   * The bid-side order fields starting here and the offer-side fields starting at offerOrderId
   * mirror each other field for field. Print lists them in the same mirrored order.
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
     * Prints this value and, one level deeper, each of its fields that is set.
     */
    public void print(PrintStream _ps, String _valname, int level)
    {
      // The header is indented at the caller's level and ends with an opening brace. The closing
      // brace at the end uses the same level, so nested values line up under their parent. Because
      // the name is joined with string concatenation, a null _valname prints as "null {" instead
      // of failing.
      indent(_ps, level); _ps.println(_valname + " {");
      // Each field is checked for null before its own print is called, so an absent element prints
      // nothing. Calling print on an unset field would throw a NullPointerException, so removing a
      // check would abort the dump at the first absent element. Children are printed at level+1: a
      // top-level call at level 0 puts these fields at level 1 and their own nested parts at level
      // 2.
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

      // Printed even when no field is set, so an empty value shows as the name with an opening
      // brace, followed directly by a closing brace on the next line.
      indent(_ps, level); _ps.println("}");
    }

}
