package com.nordedex.xstream.amp;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

// Board-state fields of the dynamic security board report and an encoder that writes
// the optional fields as context-tagged elements.
public class AmpSecBoardRepDynamic_v5 extends Asn1Type {

	/**
	 * Every field starts as null, and a null field is omitted from the encoding rather than sent
	 * empty. Declaration order here does not control wire order; the encoder's tag sequence does.
	 */
	protected AmpSecurityRemarks secRemarks = null;
	protected AmpQuoteBasesLong quoteBases = null;
	protected AmpTradingStateId secBoardState = null;
	protected AmpOrderMethods orderMethods = null;
	protected AmpSessionName sessionName = null;
	protected AmpBoolean hasNews = null;
	protected AmpTradingStateId inheritedState = null;
	protected AmpMMQuotationStatus mmQuotationStatus = null;
	protected AmpPrice bidPrice = null;
	protected AmpYield bidYield = null;
	protected AmpQuantity bidDepth = null;
	protected AmpInteger numBids = null;
	protected AmpPrice offerPrice = null;
	protected AmpYield offerYield = null;
	protected AmpQuantity offerDepth = null;
	protected AmpInteger numOffers = null;
	protected AmpOrderId bidOrderId = null;
	protected AmpQuantity bidOrderBalance = null;
	protected AmpUserId bidUserId = null;
	protected AmpUserId bidOperatorId = null;
	protected AmpFirmId bidFirmId = null;
	protected AmpTextStr bidSpecialOrderType = null;
	protected AmpTrdAccId bidTrdAccId = null;
	protected AmpOrderId offerOrderId = null;
	protected AmpQuantity offerOrderBalance = null;
	protected AmpUserId offerUserId = null;
	protected AmpUserId offerOperatorId = null;
	protected AmpFirmId offerFirmId = null;
	protected AmpTextStr offerSpecialOrderType = null;
	protected AmpTrdAccId offerTrdAccId = null;
	protected AmpAwayMarket_v1 nbboBidMkt = null;
	protected AmpQuantity nbboBidDepth = null;
	protected AmpPrice nbboBidPrice = null;
	protected AmpAwayMarket_v1 nbboOfferMkt = null;
	protected AmpQuantity nbboOfferDepth = null;
	protected AmpPrice nbboOfferPrice = null;
	protected AmpPrice nbboMidPrice = null;
	protected AmpYield nbboBidYield = null;
	protected AmpYield nbboOfferYield = null;
	protected AmpPrice cbRefPrice = null;
	protected AmpYield cbRefYield = null;
	protected AmpPrice refPrice = null;
	protected AmpYield refYield = null;
	protected AmpPrice openPrice = null;
	protected AmpYield openYield = null;
	protected AmpPrice highPrice = null;
	protected AmpYield highYield = null;
	protected AmpPrice lowPrice = null;
	protected AmpYield lowYield = null;
	protected AmpPrice waPrice = null;
	protected AmpYield waYield = null;
	protected AmpPrice closePrice = null;
	protected AmpYield closeYield = null;
	protected AmpPrice settlementPrice = null;
	protected AmpSettlementPriceType settlementPriceType = null;
	protected AmpPrice indicativePrice = null;
	protected AmpLargeQty indicativeVolume = null;
	protected AmpPrice lastPrice = null;
	protected AmpYield lastYield = null;
	protected AmpDateTime lastTime = null;
	protected AmpQuantity lastQuantity = null;
	protected AmpPrice changePrice = null;
	protected AmpYield changeYield = null;
	protected AmpPrice changeLTP = null;
	protected AmpYield changeLTY = null;
	protected AmpInteger numTrades = null;
	protected AmpLargeQty volumeToday = null;
	protected AmpLargePrice valueToday = null;
	protected AmpLargeQty openInterest = null;
	protected AmpInteger	changeOpenInterest = null;
	protected AmpPrice offMktLastPrice = null;
	protected AmpQuantity offMktLastQuantity = null;
	protected AmpLargeQty offMktVolumeToday = null;
	protected AmpLargePrice offMktValueToday = null;
	protected AmpLargePrice settlementValueToday = null;
	protected AmpDate prevDate = null;
	protected AmpPrice prevPrice = null;
	protected AmpYield prevYield = null;
	protected AmpDate tradeDate = null;
	protected AmpPrice underlyingPrice = null;
	protected AmpSecBoardChangedFields_v2 secBoardChangedFields = null;
	protected AmpTextStr bidAutoOrManual = null;
	protected AmpTextStr offerAutoOrManual = null;
	protected AmpAnalyticalFactor_v1 hedgeFactor = null;
	protected AmpAnalyticalFactor_v1 paylequivcollat = null;
	protected AmpAnalyticalFactor_v1 reclequivcollat = null;
	protected AmpAnalyticalFactor_v1 paylequivnoncollat = null;
	protected AmpAnalyticalFactor_v1 reclequivnoncollat = null;
	protected AmpPrice autoBidPrice = null;
	protected AmpPrice autoOfferPrice = null;
	protected AmpBoolean bidIsShared = null;
	protected AmpBoolean offerIsShared = null;
	protected AmpPrice manualBidPrice = null;
	protected AmpPrice manualOfferPrice = null;
	protected AmpPrice mktPrice = null;
	protected AmpFixedReal defaultScalingFactor = null;
	protected AmpPrice nLevelImpBidPrice = null;
	protected AmpInteger nLevelImpBidChainLength = null;
	protected AmpTrdAccId nLevelImpBidTrdAccId = null;
	protected AmpPrice nLevelImpOfferPrice = null;
	protected AmpInteger nLevelImpOfferChainLength = null;
	protected AmpTrdAccId nLevelImpOfferTrdAccId = null;
	protected AmpQuantity minTradeSize = null;
	protected AmpPrice couponRate = null;
	protected AmpBoolean bespokenChildren = null;
	protected AmpUserId creatorId = null;

	/**
	 * Encodes every non-null field as an implicitly context-tagged element and returns the number
	 * of bytes written, headers included. A null field is left out of the output altogether, so
	 * nulling a field is how it is made absent, and no default value is ever written for it. An
	 * Asn1Exception from any field encoder propagates after the higher-tagged elements are already
	 * in the buffer.
	 */
	public int encode(Asn1BerEncodeBuffer berBuf, boolean explicitTags)
			throws Asn1Exception
	{
		// Running byte count of content plus tag-and-length headers for every element written so
		// far. It becomes both the return value and the length stored in the optional outer
		// SEQUENCE header.
		int	totallen = 0;
		// Content length of the current element as returned by its encoder. It must be passed
		// unchanged to encodeTagAndLength so the header's length matches the bytes just written.
		int	len;

		// BER encodes backwards, so elements are written from the highest tag down
		if (changePercent != null)  { // 178
			// Because the buffer is filled back to front, the last block in this method (tag [1])
			// ends up first in the output, so elements appear on the wire in ascending tag order.
			// A new field must be placed at the position its tag number dictates, not appended.
			// Each field is encoded with explicitTags false, which drops its own universal tag;
			// the context tag written next takes its place (implicit tagging).
			len = changePercent.encode(berBuf, false);
			// Worked example for a tag above 30: the identifier is 0xBF (context class 0x80,
			// constructed 0x20, 0x1F for the long form), followed by 178 in base 128 as 0x81 0x32.
			// With 10 content bytes and a one-byte length, this element adds 10 + 4 = 14 to
			// totallen.
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 178,
					len);
		}
		
		if (individualIndexValue != null) { // 177
			len = individualIndexValue.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 177,
					len);
		}
		
		if (qtyMultiplier != null)  { // 176
			len = qtyMultiplier.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128, 
					(short) 32, 176,
					len);
		}
		
		if (firstPrice != null) { // 175
			len = firstPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 175,
					len);
		}
		
		if (foreignSellVolume != null) { // 174
			len = foreignSellVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 174, 
					len);
		}
		
		if (foreignBuyVolume != null) { // 173
			len = foreignBuyVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 173,
					len);
		}
		
		if (delta != null)  { // 172
			len = delta.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 172, 
					len);
		}

		if (volatility != null) { // 171
			len = volatility.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 171,
					len);
		}
		
		if (refPriceDateTime != null) { // 170
			len = refPriceDateTime.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 170,
					len);
		}
		if (mmRuleTag != null) {  // 162
			len = mmRuleTag.encode(berBuf, false);
			// This element uses form 0 (primitive) where neighbouring fields use 32 (constructed).
			// The form must agree with how the field's own encoder lays out its content. With
			// implicit tagging the original universal tag is gone, so a decoder relies on this bit
			// alone to know whether nested elements follow.
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 162,
					len);
		}  
		if (prevSettlementPriceType != null)  {  // 161
			len = prevSettlementPriceType.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 161,
					len);
		}  
		if (prevSettlementPrice != null)  {  // 160
			len = prevSettlementPrice.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 160, 
					len);
		}  
		if (settlementPriceDate != null) {  // 159
			len = settlementPriceDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 159,
					len);
		}  
		if (refPriceLowLimit != null) {  // 158
			len = refPriceLowLimit.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 158,
					len);
		}  
		if (refPriceHighLimit != null) {  // 157
			len = refPriceHighLimit.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 157,
					len);
		}	
		if (midYieldHigh != null) {  // 156
			len = midYieldHigh.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 156,
					len);
		}
		if (midPriceHigh != null) {  // 155
			len = midPriceHigh.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 155,
					len);
		}
		if (midYieldLow != null) {  // 154
			len = midYieldLow.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 154,
					len);
		}
		if (midPriceLow != null) {  // 153
			len = midPriceLow.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 153, 
					len);
		}
		if (midDepth != null) {  // 152
			len = midDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 152,
					len);
		}
		if (midYield != null)  {  // 151
			len = midYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 151,
					len);
		}
		if (midPrice != null) {  // 150
			len = midPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 150,
					len);
		}
		if (deferredPublLimits != null) {  // 149
			len = deferredPublLimits.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 149,
					len);
		}
		if (averageDailyTurnover != null) {  // 148
			len = averageDailyTurnover.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 148,
					len);
		}
		if (standardMarketSize != null) {  // 147
			len = standardMarketSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 147,
					len);
		}
		if (largeInScale != null) {  // 146
			len = largeInScale.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 146,
					len);
		}
		if (exchangeMarketSize != null) {  // 145
			len = exchangeMarketSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 145, 
					len);
		}
		if (low52WeekDate != null) {  // 144
			len = low52WeekDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 144, 
					len);
		}
		if (low52WeekPrice != null) {  // 143
			len = low52WeekPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 143,
					len);
		}
		if (high52WeekDate != null) {  // 142
			len = high52WeekDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 142,
					len);
		}
		if (high52WeekPrice != null) {  // 141
			len = high52WeekPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 141, 
					len);
		}
		if (creatorId != null) {  // 140
			len = creatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 140,
					len);
		}
		if (bespokenChildren != null) {  // 139
			len = bespokenChildren.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 139,
					len);
		}
		// Tag numbers are not contiguous: 138, 128 to 129, 113 to 119, 163 to 169 and others are
		// never written here. Each field keeps the number the decoder expects, so a new field
		// cannot simply take the next free value.
		if (couponRate != null) {  // 137
			len = couponRate.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 137, 
					len);
		}  
		if (minTradeSize != null) {  // 136
			len = minTradeSize.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 136,
					len);
		}  
		if (nLevelImpOfferTrdAccId != null) {  // 135
			len = nLevelImpOfferTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 135, 
					len);
		}
		if (nLevelImpOfferChainLength != null) {  // 134
			len = nLevelImpOfferChainLength.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 134, 
					len);
		}		
		if (nLevelImpOfferPrice != null) {  // 133
			len = nLevelImpOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 133, 
					len);
		}
		if (nLevelImpBidTrdAccId != null) {  // 132
			len = nLevelImpBidTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 132, 
					len);
		}		
		if (nLevelImpBidChainLength != null) {  // 131
			len = nLevelImpBidChainLength.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 131, 
					len);
		}		
		if (nLevelImpBidPrice != null) {  // 130
			len = nLevelImpBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 130, 
					len);
		}		
		if (defaultScalingFactor != null) {  // 127 
			len = defaultScalingFactor.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 32, 127, 
					len);
		}  
		if (mktPrice != null) {  // 126
			len = mktPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 126,
					len);
		}
		if (manualOfferPrice != null) {  // 125
			len = manualOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 125, 
					len);
		}  
		if (manualBidPrice != null) {  // 124
			len = manualBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 124,
					len);
		}
		if (offerIsShared != null) {  // 123
			len = offerIsShared.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 123,
					len);
		}
		if (bidIsShared != null) {  // 122
			len = bidIsShared.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 122,
					len);
		}		
		if (autoOfferPrice != null) {  // 121
			len = autoOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 121, 
					len);
		}  
		if (autoBidPrice != null) {  // 120
			len = autoBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 120,
					len);
		}  			
		if (reclequivnoncollat != null) {  // 112
			len = reclequivnoncollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 112, 
					len);
		}
		if (paylequivnoncollat != null) {  // 111
			len = paylequivnoncollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 111,
					len);
		}		
		if (reclequivcollat != null) {  // 110
			len = reclequivcollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 110, 
					len);
		}  
		if (paylequivcollat != null) {  // 109
			len = paylequivcollat.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 109,
					len);
		}
		if (hedgeFactor != null) {  // 108
			len = hedgeFactor.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 108, 
					len);
		}  
		if (offerAutoOrManual != null) {  // 107
			len = offerAutoOrManual.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 107,
					len);
		}
		if (bidAutoOrManual != null) {  // 106
			len = bidAutoOrManual.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 106,
					len);
		}  

		if (secBoardChangedFields != null)  {  // 103
			len = secBoardChangedFields.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 103,
					len);
		}
		if (underlyingPrice != null) {  // 102
			len = underlyingPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 102,
					len);
		}

		if (tradeDate != null) {  // 101
			len = tradeDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 101,
					len);
		}
		
		if (prevYield != null) {  // 99
			len = prevYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 99, 
					len);
		}  
		
		if (prevPrice != null) {  // 98
			len = prevPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 98,
					len);
		}  
		
		if (prevDate != null) {  // 97 
			len = prevDate.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 0, 97,
					len);
		} 
		
		if (settlementValueToday != null) {  // 95
			len = settlementValueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 95,
					len);
		}
		
		if (offMktValueToday != null) {  // 94
			len = offMktValueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 94, 
					len);
		}  
		
		if (offMktVolumeToday != null) {  // 93
			len = offMktVolumeToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 93,
					len);
		}
		
		if (offMktLastQuantity != null) {  // 92
			len = offMktLastQuantity.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 92,
					len);
		}
		
		
		
		if (offMktLastPrice != null) {  // 90
			len = offMktLastPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 90,
					len);
		} 
		if (changeOpenInterest != null) {  // 88 
			len = changeOpenInterest.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength((short) 128
					, (short) 0, 88, 
					len);
		} 
		if (openInterest != null) {  // 87
			len = openInterest.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 87,
					len);
		}
		if (valueToday != null) {  // 86
			len = valueToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 86, 
					len);
		}  
		if (volumeToday != null) {  // 85
			len = volumeToday.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 85,
					len);
		}
		if (numTrades != null) {  // 84
			len = numTrades.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 84, 
					len);
		}  
		if (changeLTY != null) {  // 81
			len = changeLTY.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 81,
					len);
		}
		
		if (changeLTP != null) {  // 80
			len = changeLTP.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 80, 
					len);
		}  
		if (changeYield != null) {  // 79
			len = changeYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 79,
					len);
		}
		
		if (changePrice != null) {  // 78
			len = changePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 78, 
					len);
		}  
		if (lastQuantity != null) {  // 77
			len = lastQuantity.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 77,
					len);
		}
		
		if (lastTime != null)  {  // 76
			len = lastTime.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 76,
					len);
		}
		if (lastYield != null) {  // 75
			len = lastYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 75, 
					len);
		}  
		if (lastPrice != null)  {  // 74
			len = lastPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 74,
					len);
		}
		if (indicativeVolume != null)  {  // 73
			len = indicativeVolume.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 73, 
					len);
		}  
		if (indicativePrice != null) {  // 72
			len = indicativePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 72,
					len);
		}
		if (settlementPriceType != null)  {  // 71
			len = settlementPriceType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 71, 
					len);
		}  
		if (settlementPrice != null)  {  // 70
			len = settlementPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 70,
					len);
		}  		
		if (closeYield != null)  {  // 69
			len = closeYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 69, 
					len);
		}  
		if (closePrice != null)  {  // 68
			len = closePrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 68,
					len);
		}		
		if (waYield != null) {  // 67
			len = waYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 67, 
					len);
		}  
		if (waPrice != null)  {  // 66
			len = waPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 66,
					len);
		}
		if (lowYield != null)  {  // 65
			len = lowYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 65, 
					len);
		}  
		if (lowPrice != null)  {  // 64
			len = lowPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 64,
					len);
		}		
		if (highYield != null)  {  // 63
			len = highYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 63, 
					len);
		}  
		if (highPrice != null)  {  // 62
			len = highPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 62,
					len);
		}		
		if (openYield != null)  {  // 61
			len = openYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 61, 
					len);
		}  
		if (openPrice != null)  {  // 60
			len = openPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 60,
					len);
		}		
		if (refYield != null) {  // 59
			len = refYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 59, 
					len);
		}  
		if (refPrice != null)  {  // 58
			len = refPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 58,
					len);
		}
		if (cbRefYield != null) {  // 57
			len = cbRefYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 57, 
					len);
		}  
		if (cbRefPrice != null)  {  // 56
			len = cbRefPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 56,
					len);
		}		
		if (nbboOfferYield != null)  {  // 55
			len = nbboOfferYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 55, 
					len);
		}  
		if (nbboBidYield != null)  {  // 54
			len = nbboBidYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 54,
					len);
		}
		if (nbboMidPrice != null)  {  // 53
			len = nbboMidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 53, 
					len);
		}  
		if (nbboOfferPrice != null)  {  // 52
			len = nbboOfferPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 52,
					len);
		}	
		if (nbboOfferDepth != null)  {  // 51
			len = nbboOfferDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 51, 
					len);
		}  
		if (nbboOfferMkt != null) {  // 50
			len = nbboOfferMkt.encode(
					berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 50,
					len);
		}
		if (nbboBidPrice != null)  {  // 49
			len = nbboBidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 49, 
					len);
		}  
		if (nbboBidDepth != null)  {  // 48
			len = nbboBidDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 48,
					len);
		}
		if (nbboBidMkt != null)  {  // 47
			len = nbboBidMkt.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 47,
					len);
		}
		if (offerTrdAccId != null)  {  // 46
			len = offerTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 46,
					len);
		}
		if (offerSpecialOrderType != null)  {  // 45
			len = offerSpecialOrderType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 45,
					len);
		}
		if (offerFirmId != null)  {  // 44
			len = offerFirmId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 44,
					len);
		}    	
		if (offerOperatorId != null) {  // 43
			len = offerOperatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 43,
					len);
		}
		if (offerUserId != null)  {  // 42
			len = offerUserId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 42,
					len);
		}
		if (offerOrderBalance != null)  {  // 41
			len = offerOrderBalance.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 41, 
					len);
		}  
		if (offerOrderId != null)  {  // 40
			len = offerOrderId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 40,
					len);
		}
		if (bidTrdAccId != null)  {  // 39
			len = bidTrdAccId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 39,
					len);
		}
		if (bidSpecialOrderType != null)  {  // 38
			len = bidSpecialOrderType.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 38,
					len);
		}
		if (bidFirmId != null)  {  // 37
			len = bidFirmId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 37,
					len);
		}    	
		if (bidOperatorId != null) {  // 36
			len = bidOperatorId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 36,
					len);
		}
		if (bidUserId != null)  {  // 35
			len = bidUserId.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 35,
					len);
		}
		if (bidOrderBalance != null)  {  // 34
			len = bidOrderBalance.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 34, 
					len);
		} 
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
			// [32] is the lowest tag here above 30, so even though it is primitive its identifier
			// takes two bytes, 0x9F 0x20. Every tag from [28] down fits in a single identifier
			// byte.
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 32,
					len);
		}
		if (offerDepth != null)  {  		//	[28]
			len = offerDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 28, 
					len);
		}  
		if (offerYield != null)  {  		//	[27]
			len = offerYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 27,
					len);
		}
		if (offerPrice != null)  {  		//	[24]
			len = offerPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 24, 
					len);
		}  
		if (numBids != null)  {  		//	[23]
			len = numBids.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 23,
					len);
		}
		if (bidDepth != null)  {  		//	[19]
			len = bidDepth.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 19,
					len);
		}
		if (bidYield != null)  {  			//	[18] 
			len = bidYield.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 18, 
					len);
		}
		if (bidPrice != null)  {  			//	[15]
			len = bidPrice.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 32, 15, 
					len);
		}
		if (mmQuotationStatus != null)  {  			//	[13]
			len = mmQuotationStatus.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 13,
					len);
		}
		if (inheritedState != null)  {  		//	[12]
			len = inheritedState.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 12,
					len);
		}
		if (hasNews != null)  {  			//	[6]
			len = hasNews.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 6, 
					len);
		}
		if (sessionName != null)  {  		//	[5]
			len = sessionName.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 5,
					len);
		}
		if (orderMethods != null)  {  		//	[4]
			len = orderMethods.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 4, 
					len);
		}
		if (secBoardState != null)  {  		//	[3]
			len = secBoardState.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 3,
					len);
		}
		if (quoteBases != null)  {  		//	[2]
			len = quoteBases.encode(berBuf, false);
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 2, 
					len);
		}
		if (secRemarks != null)  {  		//	[1]
			len = secRemarks.encode(berBuf, false);
			// Worked example for a low tag: [1] primitive gives the single identifier byte 0x81.
			// With 5 content bytes the header is 0x81 0x05, and the element adds 5 + 2 = 7 to
			// totallen.
			totallen += len + berBuf.encodeTagAndLength(
					(short) 128,
					(short) 0, 1, 
					len);
		}
		// With explicitTags the whole set is wrapped in a universal SEQUENCE header (identifier
		// byte 0x30) whose length is the sum of all elements so far. It has to be written last
		// because the buffer grows towards the front. When false, no outer header is written and
		// the caller supplies its own tag around the returned length. If every field is null, the
		// result is 0 bytes, or 2 bytes (0x30 0x00) with explicitTags.
		if (explicitTags == true) {
			totallen += berBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totallen);
		}
		// Counts every byte this call wrote, headers included, so a caller nesting this report
		// inside another structure can use it directly as that element's content length.
		return totallen;
	}
}
