/*
 * Holds one trade record in 93 member fields and converts it to and from BER bytes under the
 * Asn1Type contract. decode clears every member with init and then reads them in a fixed order.
 * Seven required members come first, told apart only by position under shared universal tags.
 * Optional members follow under context tags [0] to [65], then the required strategyTradeType,
 * then optional members [66] to [84]. encode writes the same members last to first into a buffer
 * that fills from the end, so its output reads in decode's order. Constructors and setters fill
 * members directly or wrap raw byte, int, long and boolean values; print dumps the non-null
 * members in slot order.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The class has no invariant between members beyond what decode enforces, so a record built
 * through setters may be in any state until encode runs.
 */
public class AmpTradeFeed_v4
  extends Asn1Type
{
  /**
   * Required and first in the record. It is the first of four members read under universal tag 4,
   * matched by position alone, and decode rejects it unless getLength is 0 to 100.
   */
  protected AmpSecurityCode secCode = null;
  /**
   * Required, the second tag-4 element, length 0 to 100. If a sender leaves it out, this slot
   * takes the marketId bytes instead, and the failure only surfaces one slot later.
   */
  protected AmpSecurityShortName shortname = null;
  /**
   * Required, the third tag-4 element, with a far tighter length range of 0 to 4 than the two
   * before it.
   */
  protected AmpMarketId marketId = null;
  /**
   * Required, the first element under the universal constructed SEQUENCE tag. Its type does its
   * own decoding, and no range check follows.
   */
  protected AmpPrice price = null;
  /**
   * Required, the second SEQUENCE-tagged element. It is told apart from price and time by position
   * only.
   */
  protected AmpQuantity quantity = null;
  /**
   * Required, the third SEQUENCE-tagged element. AmpDateTime is reused for the optional order
   * times [18] and [19] and the expiry times [33] and [34].
   */
  protected AmpDateTime time = null;
  /**
   * Required, the fourth and last tag-4 element, read after time, with length 0 to 4.
   */
  protected AmpTradeSourceId tradeSourceId = null;
  /**
   * Optional under context tag [0], primitive form, length 0 to 20. It stays null when the sender
   * omits it.
   */
  protected AmpExternalId buyOrderId = null;
  /**
   * Optional [1], with the same type and 0 to 20 range as buyOrderId.
   */
  protected AmpExternalId sellOrderId = null;
  /**
   * Optional [2], length 0 to 30.
   */
  protected AmpUserId buyTraderId = null;
  /**
   * Optional [3], length 0 to 30.
   */
  protected AmpUserId sellTraderId = null;
  /**
   * Optional [4], length 0 to 80. This is the widest limit among the first eight context-tagged
   * members.
   */
  protected AmpUserName buyTraderName = null;
  /**
   * Optional [5], length 0 to 80.
   */
  protected AmpUserName sellTraderName = null;
  /**
   * Optional [6], length 0 to 30. AmpFirmId is reused for the link-broker members [52] and [53],
   * which have the same limit.
   */
  protected AmpFirmId buyFirmId = null;
  /**
   * Optional [7], length 0 to 30.
   */
  protected AmpFirmId sellFirmId = null;
  /**
   * Optional [8] in constructed form. After its decode, an end-of-contents marker is consumed when
   * its length came back as -9999.
   */
  protected AmpTradeId buyTradeId = null;
  /**
   * Optional [9], constructed like buyTradeId and handled the same way on both decode and encode.
   */
  protected AmpTradeId sellTradeId = null;
  /**
   * Optional [10], constructed. It has the same AmpQuantity type as the required quantity, but is
   * carried under a context tag instead of the universal SEQUENCE tag.
   */
  protected AmpQuantity buyExecuted = null;
  /**
   * Optional [11], constructed AmpQuantity.
   */
  protected AmpQuantity sellExecuted = null;
  /**
   * Optional [12], constructed AmpQuantity.
   */
  protected AmpQuantity buyOrderQty = null;
  /**
   * Optional [13], constructed AmpQuantity.
   */
  protected AmpQuantity sellOrderQty = null;
  /**
   * Optional [14], primitive form. The raw setter and constructor build it from an int, and decode
   * applies no range check.
   */
  protected AmpOrderStatus buyOrderStatus = null;
  /**
   * Optional [15], primitive, built from an int by the raw overloads.
   */
  protected AmpOrderStatus sellOrderStatus = null;
  /**
   * Optional [16], primitive, built from an int by the raw overloads.
   */
  protected AmpPositionType buyPositionType = null;
  /**
   * Optional [17], primitive, built from an int by the raw overloads.
   */
  protected AmpPositionType sellPositionType = null;
  /**
   * Optional [18], constructed AmpDateTime, with the end-of-contents check after decode.
   */
  protected AmpDateTime buyOrderTime = null;
  /**
   * Optional [19], constructed AmpDateTime.
   */
  protected AmpDateTime sellOrderTime = null;
  /**
   * Optional [20], length 0 to 1. This is the smallest limit anywhere in the record, so a value of
   * length 2 throws Asn1ConsVioException.
   */
  protected AmpTrdAccType buyOrderTrdAccType = null;
  /**
   * Optional [21], length 0 to 1.
   */
  protected AmpTrdAccType sellOrderTrdAccType = null;
  /**
   * Optional [22], length 0 to 255.
   */
  protected AmpTrdAccName buyOrderTrdAccName = null;
  /**
   * Optional [23], length 0 to 255.
   */
  protected AmpTrdAccName sellOrderTrdAccName = null;
  /**
   * Optional [24], length 0 to 12. AmpDepAccId is shared with [54] and [55], which carry the same
   * 12 limit.
   */
  protected AmpDepAccId buyOrderDepAccId = null;
  /**
   * Optional [25], length 0 to 12.
   */
  protected AmpDepAccId sellOrderDepAccId = null;
  /**
   * Optional [26], primitive. No raw overload setter exists for it, and decode checks no range.
   */
  protected AmpOrderMethods buyOrderMethods = null;
  /**
   * Optional [27], primitive, like buyOrderMethods.
   */
  protected AmpOrderMethods sellOrderMethods = null;
  /**
   * Optional [28], AmpBlobData. Decode applies no length limit, so its size is whatever the
   * element's length says.
   */
  protected AmpBlobData buyCOIBlobData = null;
  /**
   * Optional [29], AmpBlobData, unlimited by decode.
   */
  protected AmpBlobData sellCOIBlobData = null;
  /**
   * Optional [30], AmpBlobData, unlimited by decode.
   */
  protected AmpBlobData buySiteSpecificBlobData = null;
  /**
   * Optional [31]. This is the first tag number above 30, so from here on every context tag takes
   * two identifier bytes in BER instead of one.
   */
  protected AmpBlobData sellSiteSpecificBlobData = null;
  /**
   * Optional [32], AmpBlobData, unlimited by decode.
   */
  protected AmpBlobData tradeSiteSpecificBlobData = null;
  /**
   * Optional [33], constructed AmpDateTime.
   */
  protected AmpDateTime buyExpiryTime = null;
  /**
   * Optional [34], constructed AmpDateTime.
   */
  protected AmpDateTime sellExpiryTime = null;
  /**
   * Optional [35], constructed AmpPrice. It has no raw overload setter; callers must build the
   * AmpPrice themselves.
   */
  protected AmpPrice buyOrderPrice = null;
  /**
   * Optional [36], constructed AmpPrice.
   */
  protected AmpPrice sellOrderPrice = null;
  /**
   * Optional [37], constructed AmpPrice.
   */
  protected AmpPrice buyOrderStopPrice = null;
  /**
   * Optional [38], constructed AmpPrice.
   */
  protected AmpPrice sellOrderStopPrice = null;
  /**
   * Optional [39], AmpBlobData, unlimited by decode.
   */
  protected AmpBlobData mktPriceTradeBlobData = null;
  /**
   * Optional [40], length 0 to 12.
   */
  protected AmpSessionCode sessionCode = null;
  /**
   * Optional [41], primitive AmpDate. The raw overloads build it from a long.
   */
  protected AmpDate matDate = null;
  /**
   * Optional [42], primitive AmpDate built from a long by the raw overloads.
   */
  protected AmpDate startDate = null;
  /**
   * Optional [43], length 0 to 30.
   */
  protected AmpExtUserId buyTraderExtId = null;
  /**
   * Optional [44], length 0 to 30.
   */
  protected AmpExtUserId sellTraderExtId = null;
  /**
   * Optional [45], length 0 to 30. It shares the AmpExtUserId type with the trader members [43],
   * [44], [66] and [67].
   */
  protected AmpExtUserId buyBrokerExtId = null;
  /**
   * Optional [46], length 0 to 30.
   */
  protected AmpExtUserId sellBrokerExtId = null;
  /**
   * Optional [47], AmpDBId built from a long by the raw overloads. Decode applies no range check.
   */
  protected AmpDBId buyFirmExtId = null;
  /**
   * Optional [48], AmpDBId, with no range check.
   */
  protected AmpDBId sellFirmExtId = null;
  /**
   * Optional [49], length 0 to 255.
   */
  protected AmpBrokerRef buyOrderBrokerRef = null;
  /**
   * Optional [50], length 0 to 255.
   */
  protected AmpBrokerRef sellOrderBrokerRef = null;
  /**
   * Optional [51], AmpTextStr. Decode checks no length for it.
   */
  protected AmpTextStr autoOrManual = null;
  /**
   * Optional [52], length 0 to 30.
   */
  protected AmpFirmId buyLinkBrokerFirmId = null;
  /**
   * Optional [53], length 0 to 30.
   */
  protected AmpFirmId sellLinkBrokerFirmId = null;
  /**
   * Optional [54], typed AmpDepAccId and therefore limited to 0 to 12 like [24] and [25].
   */
  protected AmpDepAccId buyLinkBrokerExtFirmId = null;
  /**
   * Optional [55], length 0 to 12.
   */
  protected AmpDepAccId sellLinkBrokerExtFirmId = null;
  /**
   * Optional [56], length 0 to 255.
   */
  protected AmpSecurityName secName = null;
  /**
   * Optional [57], constructed AmpOrderId, with the end-of-contents check after decode.
   */
  protected AmpOrderId buyStrategyOrderId = null;
  /**
   * Optional [58], constructed AmpOrderId.
   */
  protected AmpOrderId sellStrategyOrderId = null;
  /**
   * Optional [59], a nested constructed record. It is decoded and encoded with explicit false
   * inside the [59] wrapper, so this class writes and reads its tag.
   */
  protected AmpTradeDetails_v3 tradeDetails = null;
  /**
   * Optional [60], primitive, built from an int by the raw overloads.
   */
  protected AmpTradeSTPStatus buySTPStatus = null;
  /**
   * Optional [61], primitive, built from an int by the raw overloads.
   */
  protected AmpTradeSTPStatus sellSTPStatus = null;
  /**
   * Optional [62], AmpBoolean. The raw overloads build it from a Java boolean.
   */
  protected AmpBoolean isBuyOrderPublic = null;
  /**
   * Optional [63], AmpBoolean.
   */
  protected AmpBoolean isSellOrderPublic = null;
  /**
   * Optional [64], constructed AmpTradeId.
   */
  protected AmpTradeId buyStrategyTradeId = null;
  /**
   * Optional [65], the last optional slot read before strategyTradeType.
   */
  protected AmpTradeId sellStrategyTradeId = null;
  /**
   * Required, under universal tag 10 after [65]. Decode reads it with explicit true, and only
   * throws for its absence after every [0] to [65] slot has been tried.
   */
  protected AmpStrategyTradeType_v1 strategyTradeType = null;
  /**
   * Optional [66], length 0 to 30. It is only attempted once strategyTradeType has matched, as are
   * all slots up to [84].
   */
  protected AmpExtUserId buyTraderExtId2 = null;
  /**
   * Optional [67], length 0 to 30.
   */
  protected AmpExtUserId sellTraderExtId2 = null;
  /**
   * Optional [68], length 0 to 30.
   */
  protected AmpExtTrdAccId buyOrderTrdAccExtId = null;
  /**
   * Optional [69], length 0 to 30.
   */
  protected AmpExtTrdAccId sellOrderTrdAccExtId = null;
  /**
   * Optional [70], AmpBoolean.
   */
  protected AmpBoolean mismatchedFutCross = null;
  /**
   * Optional [71], AmpDate built from a long by the raw overloads.
   */
  protected AmpDate cashSettlementDate = null;
  /**
   * Optional [72], constructed AmpLargePrice. It has no raw overload.
   */
  protected AmpLargePrice cost = null;
  /**
   * Optional [73], length 0 to 3, so a value of length 4 throws.
   */
  protected AmpCurrencyId premiumCurrency = null;
  /**
   * Optional [74], AmpDate.
   */
  protected AmpDate premiumPayDate = null;
  /**
   * Optional [75], AmpDate.
   */
  protected AmpDate optionStartDate = null;
  /**
   * Optional [76], AmpDate.
   */
  protected AmpDate optionExpiryDate = null;
  /**
   * Optional [77], AmpTime built from a long by the raw overloads.
   */
  protected AmpTime optionExpiryTime = null;
  /**
   * Optional [78], constructed AmpPrice.
   */
  protected AmpPrice strikePrice1 = null;
  /**
   * Optional [79], constructed AmpPrice.
   */
  protected AmpPrice strikePrice2 = null;
  /**
   * Optional [80], AmpBoolean.
   */
  protected AmpBoolean swapSettled = null;
  /**
   * Optional [81]. It uses the AmpSecurityCode type with the same 0 to 100 limit as secCode, but
   * under a context tag rather than universal tag 4.
   */
  protected AmpSecurityCode swapCode = null;
  /**
   * Optional [82], AmpSecurityCode, length 0 to 100.
   */
  protected AmpSecurityCode optionCode = null;
  /**
   * Optional [83], AmpBoolean.
   */
  protected AmpBoolean bespoked = null;
  /**
   * Optional [84], constructed AmpPrice. It is the last slot decode reads and so the first member
   * encode writes.
   */
  protected AmpPrice swapRate = null;
  
  /**
   * Leaves every member null. decode or the setters must fill the eight required members before
   * encode can run.
   */
  public AmpTradeFeed_v4() {}
  
  /**
   * Stores each argument exactly as given, without copying, so later changes to a passed object
   * show up in this record. A null argument for an optional member leaves it absent, and encode
   * then skips it. A null for any of the eight required members is accepted here but fails later
   * in encode.
   */
  public AmpTradeFeed_v4(AmpSecurityCode secCode, AmpSecurityShortName shortname, AmpMarketId marketId, AmpPrice price, AmpQuantity quantity, AmpDateTime time, AmpTradeSourceId tradeSourceId, AmpExternalId buyOrderId, AmpExternalId sellOrderId, AmpUserId buyTraderId, AmpUserId sellTraderId, AmpUserName buyTraderName, AmpUserName sellTraderName, AmpFirmId buyFirmId, AmpFirmId sellFirmId, AmpTradeId buyTradeId, AmpTradeId sellTradeId, AmpQuantity buyExecuted, AmpQuantity sellExecuted, AmpQuantity buyOrderQty, AmpQuantity sellOrderQty, AmpOrderStatus buyOrderStatus, AmpOrderStatus sellOrderStatus, AmpPositionType buyPositionType, AmpPositionType sellPositionType, AmpDateTime buyOrderTime, AmpDateTime sellOrderTime, AmpTrdAccType buyOrderTrdAccType, AmpTrdAccType sellOrderTrdAccType, AmpTrdAccName buyOrderTrdAccName, AmpTrdAccName sellOrderTrdAccName, AmpDepAccId buyOrderDepAccId, AmpDepAccId sellOrderDepAccId, AmpOrderMethods buyOrderMethods, AmpOrderMethods sellOrderMethods, AmpBlobData buyCOIBlobData, AmpBlobData sellCOIBlobData, AmpBlobData buySiteSpecificBlobData, AmpBlobData sellSiteSpecificBlobData, AmpBlobData tradeSiteSpecificBlobData, AmpDateTime buyExpiryTime, AmpDateTime sellExpiryTime, AmpPrice buyOrderPrice, AmpPrice sellOrderPrice, AmpPrice buyOrderStopPrice, AmpPrice sellOrderStopPrice, AmpBlobData mktPriceTradeBlobData, AmpSessionCode sessionCode, AmpDate matDate, AmpDate startDate, AmpExtUserId buyTraderExtId, AmpExtUserId sellTraderExtId, AmpExtUserId buyBrokerExtId, AmpExtUserId sellBrokerExtId, AmpDBId buyFirmExtId, AmpDBId sellFirmExtId, AmpBrokerRef buyOrderBrokerRef, AmpBrokerRef sellOrderBrokerRef, AmpTextStr autoOrManual, AmpFirmId buyLinkBrokerFirmId, AmpFirmId sellLinkBrokerFirmId, AmpDepAccId buyLinkBrokerExtFirmId, AmpDepAccId sellLinkBrokerExtFirmId, AmpSecurityName secName, AmpOrderId buyStrategyOrderId, AmpOrderId sellStrategyOrderId, AmpTradeDetails_v3 tradeDetails, AmpTradeSTPStatus buySTPStatus, AmpTradeSTPStatus sellSTPStatus, AmpBoolean isBuyOrderPublic, AmpBoolean isSellOrderPublic, AmpTradeId buyStrategyTradeId, AmpTradeId sellStrategyTradeId, AmpStrategyTradeType_v1 strategyTradeType, AmpExtUserId buyTraderExtId2, AmpExtUserId sellTraderExtId2, AmpExtTrdAccId buyOrderTrdAccExtId, AmpExtTrdAccId sellOrderTrdAccExtId, AmpBoolean mismatchedFutCross, AmpDate cashSettlementDate, AmpLargePrice cost, AmpCurrencyId premiumCurrency, AmpDate premiumPayDate, AmpDate optionStartDate, AmpDate optionExpiryDate, AmpTime optionExpiryTime, AmpPrice strikePrice1, AmpPrice strikePrice2, AmpBoolean swapSettled, AmpSecurityCode swapCode, AmpSecurityCode optionCode, AmpBoolean bespoked, AmpPrice swapRate)
  {
    this.secCode = secCode;
    this.shortname = shortname;
    this.marketId = marketId;
    this.price = price;
    this.quantity = quantity;
    this.time = time;
    this.tradeSourceId = tradeSourceId;
    this.buyOrderId = buyOrderId;
    this.sellOrderId = sellOrderId;
    this.buyTraderId = buyTraderId;
    this.sellTraderId = sellTraderId;
    this.buyTraderName = buyTraderName;
    this.sellTraderName = sellTraderName;
    this.buyFirmId = buyFirmId;
    this.sellFirmId = sellFirmId;
    this.buyTradeId = buyTradeId;
    this.sellTradeId = sellTradeId;
    this.buyExecuted = buyExecuted;
    this.sellExecuted = sellExecuted;
    this.buyOrderQty = buyOrderQty;
    this.sellOrderQty = sellOrderQty;
    this.buyOrderStatus = buyOrderStatus;
    this.sellOrderStatus = sellOrderStatus;
    this.buyPositionType = buyPositionType;
    this.sellPositionType = sellPositionType;
    this.buyOrderTime = buyOrderTime;
    this.sellOrderTime = sellOrderTime;
    this.buyOrderTrdAccType = buyOrderTrdAccType;
    this.sellOrderTrdAccType = sellOrderTrdAccType;
    this.buyOrderTrdAccName = buyOrderTrdAccName;
    this.sellOrderTrdAccName = sellOrderTrdAccName;
    this.buyOrderDepAccId = buyOrderDepAccId;
    this.sellOrderDepAccId = sellOrderDepAccId;
    this.buyOrderMethods = buyOrderMethods;
    this.sellOrderMethods = sellOrderMethods;
    this.buyCOIBlobData = buyCOIBlobData;
    this.sellCOIBlobData = sellCOIBlobData;
    this.buySiteSpecificBlobData = buySiteSpecificBlobData;
    this.sellSiteSpecificBlobData = sellSiteSpecificBlobData;
    this.tradeSiteSpecificBlobData = tradeSiteSpecificBlobData;
    this.buyExpiryTime = buyExpiryTime;
    this.sellExpiryTime = sellExpiryTime;
    this.buyOrderPrice = buyOrderPrice;
    this.sellOrderPrice = sellOrderPrice;
    this.buyOrderStopPrice = buyOrderStopPrice;
    this.sellOrderStopPrice = sellOrderStopPrice;
    this.mktPriceTradeBlobData = mktPriceTradeBlobData;
    this.sessionCode = sessionCode;
    this.matDate = matDate;
    this.startDate = startDate;
    this.buyTraderExtId = buyTraderExtId;
    this.sellTraderExtId = sellTraderExtId;
    this.buyBrokerExtId = buyBrokerExtId;
    this.sellBrokerExtId = sellBrokerExtId;
    this.buyFirmExtId = buyFirmExtId;
    this.sellFirmExtId = sellFirmExtId;
    this.buyOrderBrokerRef = buyOrderBrokerRef;
    this.sellOrderBrokerRef = sellOrderBrokerRef;
    this.autoOrManual = autoOrManual;
    this.buyLinkBrokerFirmId = buyLinkBrokerFirmId;
    this.sellLinkBrokerFirmId = sellLinkBrokerFirmId;
    this.buyLinkBrokerExtFirmId = buyLinkBrokerExtFirmId;
    this.sellLinkBrokerExtFirmId = sellLinkBrokerExtFirmId;
    this.secName = secName;
    this.buyStrategyOrderId = buyStrategyOrderId;
    this.sellStrategyOrderId = sellStrategyOrderId;
    this.tradeDetails = tradeDetails;
    this.buySTPStatus = buySTPStatus;
    this.sellSTPStatus = sellSTPStatus;
    this.isBuyOrderPublic = isBuyOrderPublic;
    this.isSellOrderPublic = isSellOrderPublic;
    this.buyStrategyTradeId = buyStrategyTradeId;
    this.sellStrategyTradeId = sellStrategyTradeId;
    this.strategyTradeType = strategyTradeType;
    this.buyTraderExtId2 = buyTraderExtId2;
    this.sellTraderExtId2 = sellTraderExtId2;
    this.buyOrderTrdAccExtId = buyOrderTrdAccExtId;
    this.sellOrderTrdAccExtId = sellOrderTrdAccExtId;
    this.mismatchedFutCross = mismatchedFutCross;
    this.cashSettlementDate = cashSettlementDate;
    this.cost = cost;
    this.premiumCurrency = premiumCurrency;
    this.premiumPayDate = premiumPayDate;
    this.optionStartDate = optionStartDate;
    this.optionExpiryDate = optionExpiryDate;
    this.optionExpiryTime = optionExpiryTime;
    this.strikePrice1 = strikePrice1;
    this.strikePrice2 = strikePrice2;
    this.swapSettled = swapSettled;
    this.swapCode = swapCode;
    this.optionCode = optionCode;
    this.bespoked = bespoked;
    this.swapRate = swapRate;
  }
  
  /**
   * Sets exactly the eight members decode requires and leaves all optional members null. A record
   * built this way encodes to the minimal form decode accepts.
   */
  public AmpTradeFeed_v4(AmpSecurityCode secCode, AmpSecurityShortName shortname, AmpMarketId marketId, AmpPrice price, AmpQuantity quantity, AmpDateTime time, AmpTradeSourceId tradeSourceId, AmpStrategyTradeType_v1 strategyTradeType)
  {
    this.secCode = secCode;
    this.shortname = shortname;
    this.marketId = marketId;
    this.price = price;
    this.quantity = quantity;
    this.time = time;
    this.tradeSourceId = tradeSourceId;
    this.strategyTradeType = strategyTradeType;
  }
  
  /**
   * Wraps every byte[], int, long and boolean argument in a new member object, so those members
   * are non-null whatever was passed and encode writes each of them. The only members that can be
   * left absent are the ones passed as ready-made objects, such as the prices, quantities, times
   * and tradeDetails. No length range is checked here.
   */
  public AmpTradeFeed_v4(byte[] secCode, byte[] shortname, byte[] marketId, AmpPrice price, AmpQuantity quantity, AmpDateTime time, byte[] tradeSourceId, byte[] buyOrderId, byte[] sellOrderId, byte[] buyTraderId, byte[] sellTraderId, byte[] buyTraderName, byte[] sellTraderName, byte[] buyFirmId, byte[] sellFirmId, AmpTradeId buyTradeId, AmpTradeId sellTradeId, AmpQuantity buyExecuted, AmpQuantity sellExecuted, AmpQuantity buyOrderQty, AmpQuantity sellOrderQty, int buyOrderStatus, int sellOrderStatus, int buyPositionType, int sellPositionType, AmpDateTime buyOrderTime, AmpDateTime sellOrderTime, byte[] buyOrderTrdAccType, byte[] sellOrderTrdAccType, byte[] buyOrderTrdAccName, byte[] sellOrderTrdAccName, byte[] buyOrderDepAccId, byte[] sellOrderDepAccId, AmpOrderMethods buyOrderMethods, AmpOrderMethods sellOrderMethods, byte[] buyCOIBlobData, byte[] sellCOIBlobData, byte[] buySiteSpecificBlobData, byte[] sellSiteSpecificBlobData, byte[] tradeSiteSpecificBlobData, AmpDateTime buyExpiryTime, AmpDateTime sellExpiryTime, AmpPrice buyOrderPrice, AmpPrice sellOrderPrice, AmpPrice buyOrderStopPrice, AmpPrice sellOrderStopPrice, byte[] mktPriceTradeBlobData, byte[] sessionCode, long matDate, long startDate, byte[] buyTraderExtId, byte[] sellTraderExtId, byte[] buyBrokerExtId, byte[] sellBrokerExtId, long buyFirmExtId, long sellFirmExtId, byte[] buyOrderBrokerRef, byte[] sellOrderBrokerRef, byte[] autoOrManual, byte[] buyLinkBrokerFirmId, byte[] sellLinkBrokerFirmId, byte[] buyLinkBrokerExtFirmId, byte[] sellLinkBrokerExtFirmId, byte[] secName, AmpOrderId buyStrategyOrderId, AmpOrderId sellStrategyOrderId, AmpTradeDetails_v3 tradeDetails, int buySTPStatus, int sellSTPStatus, boolean isBuyOrderPublic, boolean isSellOrderPublic, AmpTradeId buyStrategyTradeId, AmpTradeId sellStrategyTradeId, int strategyTradeType, byte[] buyTraderExtId2, byte[] sellTraderExtId2, byte[] buyOrderTrdAccExtId, byte[] sellOrderTrdAccExtId, boolean mismatchedFutCross, long cashSettlementDate, AmpLargePrice cost, byte[] premiumCurrency, long premiumPayDate, long optionStartDate, long optionExpiryDate, long optionExpiryTime, AmpPrice strikePrice1, AmpPrice strikePrice2, boolean swapSettled, byte[] swapCode, byte[] optionCode, boolean bespoked, AmpPrice swapRate)
  {
    // The byte[] arguments go to the member constructors, so limits such as 0 to 100 for secCode
    // are first checked only when the bytes are decoded again.
    this.secCode = new AmpSecurityCode(secCode);
    this.shortname = new AmpSecurityShortName(shortname);
    this.marketId = new AmpMarketId(marketId);
    this.price = price;
    this.quantity = quantity;
    this.time = time;
    this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
    this.buyOrderId = new AmpExternalId(buyOrderId);
    this.sellOrderId = new AmpExternalId(sellOrderId);
    this.buyTraderId = new AmpUserId(buyTraderId);
    this.sellTraderId = new AmpUserId(sellTraderId);
    this.buyTraderName = new AmpUserName(buyTraderName);
    this.sellTraderName = new AmpUserName(sellTraderName);
    this.buyFirmId = new AmpFirmId(buyFirmId);
    this.sellFirmId = new AmpFirmId(sellFirmId);
    this.buyTradeId = buyTradeId;
    this.sellTradeId = sellTradeId;
    this.buyExecuted = buyExecuted;
    this.sellExecuted = sellExecuted;
    this.buyOrderQty = buyOrderQty;
    this.sellOrderQty = sellOrderQty;
    // Raw ints become enumerated-style member objects here with no validation. Any int is accepted
    // at this point.
    this.buyOrderStatus = new AmpOrderStatus(buyOrderStatus);
    this.sellOrderStatus = new AmpOrderStatus(sellOrderStatus);
    this.buyPositionType = new AmpPositionType(buyPositionType);
    this.sellPositionType = new AmpPositionType(sellPositionType);
    this.buyOrderTime = buyOrderTime;
    this.sellOrderTime = sellOrderTime;
    this.buyOrderTrdAccType = new AmpTrdAccType(buyOrderTrdAccType);
    this.sellOrderTrdAccType = new AmpTrdAccType(sellOrderTrdAccType);
    this.buyOrderTrdAccName = new AmpTrdAccName(buyOrderTrdAccName);
    this.sellOrderTrdAccName = new AmpTrdAccName(sellOrderTrdAccName);
    this.buyOrderDepAccId = new AmpDepAccId(buyOrderDepAccId);
    this.sellOrderDepAccId = new AmpDepAccId(sellOrderDepAccId);
    this.buyOrderMethods = buyOrderMethods;
    this.sellOrderMethods = sellOrderMethods;
    this.buyCOIBlobData = new AmpBlobData(buyCOIBlobData);
    this.sellCOIBlobData = new AmpBlobData(sellCOIBlobData);
    this.buySiteSpecificBlobData = new AmpBlobData(buySiteSpecificBlobData);
    this.sellSiteSpecificBlobData = new AmpBlobData(sellSiteSpecificBlobData);
    this.tradeSiteSpecificBlobData = new AmpBlobData(tradeSiteSpecificBlobData);
    this.buyExpiryTime = buyExpiryTime;
    this.sellExpiryTime = sellExpiryTime;
    this.buyOrderPrice = buyOrderPrice;
    this.sellOrderPrice = sellOrderPrice;
    this.buyOrderStopPrice = buyOrderStopPrice;
    this.sellOrderStopPrice = sellOrderStopPrice;
    this.mktPriceTradeBlobData = new AmpBlobData(mktPriceTradeBlobData);
    this.sessionCode = new AmpSessionCode(sessionCode);
    this.matDate = new AmpDate(matDate);
    this.startDate = new AmpDate(startDate);
    this.buyTraderExtId = new AmpExtUserId(buyTraderExtId);
    this.sellTraderExtId = new AmpExtUserId(sellTraderExtId);
    this.buyBrokerExtId = new AmpExtUserId(buyBrokerExtId);
    this.sellBrokerExtId = new AmpExtUserId(sellBrokerExtId);
    this.buyFirmExtId = new AmpDBId(buyFirmExtId);
    this.sellFirmExtId = new AmpDBId(sellFirmExtId);
    this.buyOrderBrokerRef = new AmpBrokerRef(buyOrderBrokerRef);
    this.sellOrderBrokerRef = new AmpBrokerRef(sellOrderBrokerRef);
    this.autoOrManual = new AmpTextStr(autoOrManual);
    this.buyLinkBrokerFirmId = new AmpFirmId(buyLinkBrokerFirmId);
    this.sellLinkBrokerFirmId = new AmpFirmId(sellLinkBrokerFirmId);
    this.buyLinkBrokerExtFirmId = new AmpDepAccId(buyLinkBrokerExtFirmId);
    this.sellLinkBrokerExtFirmId = new AmpDepAccId(sellLinkBrokerExtFirmId);
    this.secName = new AmpSecurityName(secName);
    this.buyStrategyOrderId = buyStrategyOrderId;
    this.sellStrategyOrderId = sellStrategyOrderId;
    this.tradeDetails = tradeDetails;
    this.buySTPStatus = new AmpTradeSTPStatus(buySTPStatus);
    this.sellSTPStatus = new AmpTradeSTPStatus(sellSTPStatus);
    // A Java boolean cannot be null, so isBuyOrderPublic, isSellOrderPublic, mismatchedFutCross,
    // swapSettled and bespoked are present in every record built through this constructor.
    this.isBuyOrderPublic = new AmpBoolean(isBuyOrderPublic);
    this.isSellOrderPublic = new AmpBoolean(isSellOrderPublic);
    this.buyStrategyTradeId = buyStrategyTradeId;
    this.sellStrategyTradeId = sellStrategyTradeId;
    this.strategyTradeType = new AmpStrategyTradeType_v1(strategyTradeType);
    this.buyTraderExtId2 = new AmpExtUserId(buyTraderExtId2);
    this.sellTraderExtId2 = new AmpExtUserId(sellTraderExtId2);
    this.buyOrderTrdAccExtId = new AmpExtTrdAccId(buyOrderTrdAccExtId);
    this.sellOrderTrdAccExtId = new AmpExtTrdAccId(sellOrderTrdAccExtId);
    this.mismatchedFutCross = new AmpBoolean(mismatchedFutCross);
    this.cashSettlementDate = new AmpDate(cashSettlementDate);
    this.cost = cost;
    this.premiumCurrency = new AmpCurrencyId(premiumCurrency);
    this.premiumPayDate = new AmpDate(premiumPayDate);
    this.optionStartDate = new AmpDate(optionStartDate);
    this.optionExpiryDate = new AmpDate(optionExpiryDate);
    this.optionExpiryTime = new AmpTime(optionExpiryTime);
    this.strikePrice1 = strikePrice1;
    this.strikePrice2 = strikePrice2;
    this.swapSettled = new AmpBoolean(swapSettled);
    this.swapCode = new AmpSecurityCode(swapCode);
    this.optionCode = new AmpSecurityCode(optionCode);
    this.bespoked = new AmpBoolean(bespoked);
    this.swapRate = swapRate;
  }
  
  /**
   * Raw-value twin of the required-only constructor. It wraps the four byte[] codes and the int
   * trade type, and takes the already built price, quantity and time as they are.
   */
  public AmpTradeFeed_v4(byte[] secCode, byte[] shortname, byte[] marketId, AmpPrice price, AmpQuantity quantity, AmpDateTime time, byte[] tradeSourceId, int strategyTradeType)
  {
    this.secCode = new AmpSecurityCode(secCode);
    this.shortname = new AmpSecurityShortName(shortname);
    this.marketId = new AmpMarketId(marketId);
    this.price = price;
    this.quantity = quantity;
    this.time = time;
    this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
    this.strategyTradeType = new AmpStrategyTradeType_v1(strategyTradeType);
  }
  
  /**
   * Resets all 93 members to null. decode calls it before reading members, so a reused instance
   * carries nothing over from an earlier record. Callers can also use it to empty a record before
   * refilling it.
   */
  public void init()
  {
    this.secCode = null;
    this.shortname = null;
    this.marketId = null;
    this.price = null;
    this.quantity = null;
    this.time = null;
    this.tradeSourceId = null;
    this.buyOrderId = null;
    this.sellOrderId = null;
    this.buyTraderId = null;
    this.sellTraderId = null;
    this.buyTraderName = null;
    this.sellTraderName = null;
    this.buyFirmId = null;
    this.sellFirmId = null;
    this.buyTradeId = null;
    this.sellTradeId = null;
    this.buyExecuted = null;
    this.sellExecuted = null;
    this.buyOrderQty = null;
    this.sellOrderQty = null;
    this.buyOrderStatus = null;
    this.sellOrderStatus = null;
    this.buyPositionType = null;
    this.sellPositionType = null;
    this.buyOrderTime = null;
    this.sellOrderTime = null;
    this.buyOrderTrdAccType = null;
    this.sellOrderTrdAccType = null;
    this.buyOrderTrdAccName = null;
    this.sellOrderTrdAccName = null;
    this.buyOrderDepAccId = null;
    this.sellOrderDepAccId = null;
    this.buyOrderMethods = null;
    this.sellOrderMethods = null;
    this.buyCOIBlobData = null;
    this.sellCOIBlobData = null;
    this.buySiteSpecificBlobData = null;
    this.sellSiteSpecificBlobData = null;
    this.tradeSiteSpecificBlobData = null;
    this.buyExpiryTime = null;
    this.sellExpiryTime = null;
    this.buyOrderPrice = null;
    this.sellOrderPrice = null;
    this.buyOrderStopPrice = null;
    this.sellOrderStopPrice = null;
    this.mktPriceTradeBlobData = null;
    this.sessionCode = null;
    this.matDate = null;
    this.startDate = null;
    this.buyTraderExtId = null;
    this.sellTraderExtId = null;
    this.buyBrokerExtId = null;
    this.sellBrokerExtId = null;
    this.buyFirmExtId = null;
    this.sellFirmExtId = null;
    this.buyOrderBrokerRef = null;
    this.sellOrderBrokerRef = null;
    this.autoOrManual = null;
    this.buyLinkBrokerFirmId = null;
    this.sellLinkBrokerFirmId = null;
    this.buyLinkBrokerExtFirmId = null;
    this.sellLinkBrokerExtFirmId = null;
    this.secName = null;
    this.buyStrategyOrderId = null;
    this.sellStrategyOrderId = null;
    this.tradeDetails = null;
    this.buySTPStatus = null;
    this.sellSTPStatus = null;
    this.isBuyOrderPublic = null;
    this.isSellOrderPublic = null;
    this.buyStrategyTradeId = null;
    this.sellStrategyTradeId = null;
    this.strategyTradeType = null;
    this.buyTraderExtId2 = null;
    this.sellTraderExtId2 = null;
    this.buyOrderTrdAccExtId = null;
    this.sellOrderTrdAccExtId = null;
    this.mismatchedFutCross = null;
    this.cashSettlementDate = null;
    this.cost = null;
    this.premiumCurrency = null;
    this.premiumPayDate = null;
    this.optionStartDate = null;
    this.optionExpiryDate = null;
    this.optionExpiryTime = null;
    this.strikePrice1 = null;
    this.strikePrice2 = null;
    this.swapSettled = null;
    this.swapCode = null;
    this.optionCode = null;
    this.bespoked = null;
    this.swapRate = null;
  }
  
  /**
   * Returns the stored object itself, so changes made through it alter this record. The eight
   * required members have no has method; after a successful decode they are all non-null.
   */
  public AmpSecurityCode getSecCode()
  {
    return this.secCode;
  }
  
  public void setSecCode(AmpSecurityCode secCode)
  {
    this.secCode = secCode;
  }
  
  /**
   * Wraps the bytes in a new AmpSecurityCode. The 0 to 100 limit decode enforces is not checked
   * here.
   */
  public void setSecCode(byte[] secCode)
  {
    this.secCode = new AmpSecurityCode(secCode);
  }
  
  public AmpSecurityShortName getShortname()
  {
    return this.shortname;
  }
  
  public void setShortname(AmpSecurityShortName shortname)
  {
    this.shortname = shortname;
  }
  
  /**
   * Wraps raw bytes. The 0 to 100 limit is not checked here.
   */
  public void setShortname(byte[] shortname)
  {
    this.shortname = new AmpSecurityShortName(shortname);
  }
  
  public AmpMarketId getMarketId()
  {
    return this.marketId;
  }
  
  public void setMarketId(AmpMarketId marketId)
  {
    this.marketId = marketId;
  }
  
  /**
   * Wraps raw bytes. An over-long value is accepted here and only fails decode's 0 to 4 check.
   */
  public void setMarketId(byte[] marketId)
  {
    this.marketId = new AmpMarketId(marketId);
  }
  
  /**
   * price has no raw overload; it can only be replaced by another AmpPrice or by null.
   */
  public AmpPrice getPrice()
  {
    return this.price;
  }
  
  public void setPrice(AmpPrice price)
  {
    this.price = price;
  }
  
  public AmpQuantity getQuantity()
  {
    return this.quantity;
  }
  
  public void setQuantity(AmpQuantity quantity)
  {
    this.quantity = quantity;
  }
  
  public AmpDateTime getTime()
  {
    return this.time;
  }
  
  public void setTime(AmpDateTime time)
  {
    this.time = time;
  }
  
  public AmpTradeSourceId getTradeSourceId()
  {
    return this.tradeSourceId;
  }
  
  public void setTradeSourceId(AmpTradeSourceId tradeSourceId)
  {
    this.tradeSourceId = tradeSourceId;
  }
  
  /**
   * Wraps raw bytes. The 0 to 4 limit decode applies to tradeSourceId is not checked here.
   */
  public void setTradeSourceId(byte[] tradeSourceId)
  {
    this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
  }
  
  /**
   * Returns null when the record carries no [0] element.
   */
  public AmpExternalId getBuyOrderId()
  {
    return this.buyOrderId;
  }
  
  /**
   * Passing null removes [0] from the next encode, because encode writes an optional member only
   * when it is non-null.
   */
  public void setBuyOrderId(AmpExternalId buyOrderId)
  {
    this.buyOrderId = buyOrderId;
  }
  
  /**
   * Wraps raw bytes. Note that a null array still produces a non-null member object, so this
   * overload cannot be used to clear the member.
   */
  public void setBuyOrderId(byte[] buyOrderId)
  {
    this.buyOrderId = new AmpExternalId(buyOrderId);
  }
  
  /**
   * Performs the same null test encode uses when deciding whether to write [0]. Every optional
   * member has such a method; the eight required ones do not.
   */
  public boolean hasBuyOrderId()
  {
    return this.buyOrderId != null;
  }
  
  public AmpExternalId getSellOrderId()
  {
    return this.sellOrderId;
  }
  
  public void setSellOrderId(AmpExternalId sellOrderId)
  {
    this.sellOrderId = sellOrderId;
  }
  
  public void setSellOrderId(byte[] sellOrderId)
  {
    this.sellOrderId = new AmpExternalId(sellOrderId);
  }
  
  public boolean hasSellOrderId()
  {
    return this.sellOrderId != null;
  }
  
  public AmpUserId getBuyTraderId()
  {
    return this.buyTraderId;
  }
  
  public void setBuyTraderId(AmpUserId buyTraderId)
  {
    this.buyTraderId = buyTraderId;
  }
  
  public void setBuyTraderId(byte[] buyTraderId)
  {
    this.buyTraderId = new AmpUserId(buyTraderId);
  }
  
  public boolean hasBuyTraderId()
  {
    return this.buyTraderId != null;
  }
  
  public AmpUserId getSellTraderId()
  {
    return this.sellTraderId;
  }
  
  public void setSellTraderId(AmpUserId sellTraderId)
  {
    this.sellTraderId = sellTraderId;
  }
  
  public void setSellTraderId(byte[] sellTraderId)
  {
    this.sellTraderId = new AmpUserId(sellTraderId);
  }
  
  public boolean hasSellTraderId()
  {
    return this.sellTraderId != null;
  }
  
  public AmpUserName getBuyTraderName()
  {
    return this.buyTraderName;
  }
  
  public void setBuyTraderName(AmpUserName buyTraderName)
  {
    this.buyTraderName = buyTraderName;
  }
  
  public void setBuyTraderName(byte[] buyTraderName)
  {
    this.buyTraderName = new AmpUserName(buyTraderName);
  }
  
  public boolean hasBuyTraderName()
  {
    return this.buyTraderName != null;
  }
  
  public AmpUserName getSellTraderName()
  {
    return this.sellTraderName;
  }
  
  public void setSellTraderName(AmpUserName sellTraderName)
  {
    this.sellTraderName = sellTraderName;
  }
  
  public void setSellTraderName(byte[] sellTraderName)
  {
    this.sellTraderName = new AmpUserName(sellTraderName);
  }
  
  public boolean hasSellTraderName()
  {
    return this.sellTraderName != null;
  }
  
  public AmpFirmId getBuyFirmId()
  {
    return this.buyFirmId;
  }
  
  public void setBuyFirmId(AmpFirmId buyFirmId)
  {
    this.buyFirmId = buyFirmId;
  }
  
  public void setBuyFirmId(byte[] buyFirmId)
  {
    this.buyFirmId = new AmpFirmId(buyFirmId);
  }
  
  public boolean hasBuyFirmId()
  {
    return this.buyFirmId != null;
  }
  
  public AmpFirmId getSellFirmId()
  {
    return this.sellFirmId;
  }
  
  public void setSellFirmId(AmpFirmId sellFirmId)
  {
    this.sellFirmId = sellFirmId;
  }
  
  public void setSellFirmId(byte[] sellFirmId)
  {
    this.sellFirmId = new AmpFirmId(sellFirmId);
  }
  
  public boolean hasSellFirmId()
  {
    return this.sellFirmId != null;
  }
  
  public AmpTradeId getBuyTradeId()
  {
    return this.buyTradeId;
  }
  
  /**
   * AmpTradeId has no raw overload; the object is stored by reference.
   */
  public void setBuyTradeId(AmpTradeId buyTradeId)
  {
    this.buyTradeId = buyTradeId;
  }
  
  public boolean hasBuyTradeId()
  {
    return this.buyTradeId != null;
  }
  
  public AmpTradeId getSellTradeId()
  {
    return this.sellTradeId;
  }
  
  public void setSellTradeId(AmpTradeId sellTradeId)
  {
    this.sellTradeId = sellTradeId;
  }
  
  public boolean hasSellTradeId()
  {
    return this.sellTradeId != null;
  }
  
  public AmpQuantity getBuyExecuted()
  {
    return this.buyExecuted;
  }
  
  public void setBuyExecuted(AmpQuantity buyExecuted)
  {
    this.buyExecuted = buyExecuted;
  }
  
  public boolean hasBuyExecuted()
  {
    return this.buyExecuted != null;
  }
  
  public AmpQuantity getSellExecuted()
  {
    return this.sellExecuted;
  }
  
  public void setSellExecuted(AmpQuantity sellExecuted)
  {
    this.sellExecuted = sellExecuted;
  }
  
  public boolean hasSellExecuted()
  {
    return this.sellExecuted != null;
  }
  
  public AmpQuantity getBuyOrderQty()
  {
    return this.buyOrderQty;
  }
  
  public void setBuyOrderQty(AmpQuantity buyOrderQty)
  {
    this.buyOrderQty = buyOrderQty;
  }
  
  public boolean hasBuyOrderQty()
  {
    return this.buyOrderQty != null;
  }
  
  public AmpQuantity getSellOrderQty()
  {
    return this.sellOrderQty;
  }
  
  public void setSellOrderQty(AmpQuantity sellOrderQty)
  {
    this.sellOrderQty = sellOrderQty;
  }
  
  public boolean hasSellOrderQty()
  {
    return this.sellOrderQty != null;
  }
  
  public AmpOrderStatus getBuyOrderStatus()
  {
    return this.buyOrderStatus;
  }
  
  public void setBuyOrderStatus(AmpOrderStatus buyOrderStatus)
  {
    this.buyOrderStatus = buyOrderStatus;
  }
  
  /**
   * Wraps the int in a new AmpOrderStatus without range checking, so any int is stored.
   */
  public void setBuyOrderStatus(int buyOrderStatus)
  {
    this.buyOrderStatus = new AmpOrderStatus(buyOrderStatus);
  }
  
  public boolean hasBuyOrderStatus()
  {
    return this.buyOrderStatus != null;
  }
  
  public AmpOrderStatus getSellOrderStatus()
  {
    return this.sellOrderStatus;
  }
  
  public void setSellOrderStatus(AmpOrderStatus sellOrderStatus)
  {
    this.sellOrderStatus = sellOrderStatus;
  }
  
  public void setSellOrderStatus(int sellOrderStatus)
  {
    this.sellOrderStatus = new AmpOrderStatus(sellOrderStatus);
  }
  
  public boolean hasSellOrderStatus()
  {
    return this.sellOrderStatus != null;
  }
  
  public AmpPositionType getBuyPositionType()
  {
    return this.buyPositionType;
  }
  
  public void setBuyPositionType(AmpPositionType buyPositionType)
  {
    this.buyPositionType = buyPositionType;
  }
  
  public void setBuyPositionType(int buyPositionType)
  {
    this.buyPositionType = new AmpPositionType(buyPositionType);
  }
  
  public boolean hasBuyPositionType()
  {
    return this.buyPositionType != null;
  }
  
  public AmpPositionType getSellPositionType()
  {
    return this.sellPositionType;
  }
  
  public void setSellPositionType(AmpPositionType sellPositionType)
  {
    this.sellPositionType = sellPositionType;
  }
  
  public void setSellPositionType(int sellPositionType)
  {
    this.sellPositionType = new AmpPositionType(sellPositionType);
  }
  
  public boolean hasSellPositionType()
  {
    return this.sellPositionType != null;
  }
  
  public AmpDateTime getBuyOrderTime()
  {
    return this.buyOrderTime;
  }
  
  public void setBuyOrderTime(AmpDateTime buyOrderTime)
  {
    this.buyOrderTime = buyOrderTime;
  }
  
  public boolean hasBuyOrderTime()
  {
    return this.buyOrderTime != null;
  }
  
  public AmpDateTime getSellOrderTime()
  {
    return this.sellOrderTime;
  }
  
  public void setSellOrderTime(AmpDateTime sellOrderTime)
  {
    this.sellOrderTime = sellOrderTime;
  }
  
  public boolean hasSellOrderTime()
  {
    return this.sellOrderTime != null;
  }
  
  public AmpTrdAccType getBuyOrderTrdAccType()
  {
    return this.buyOrderTrdAccType;
  }
  
  public void setBuyOrderTrdAccType(AmpTrdAccType buyOrderTrdAccType)
  {
    this.buyOrderTrdAccType = buyOrderTrdAccType;
  }
  
  public void setBuyOrderTrdAccType(byte[] buyOrderTrdAccType)
  {
    this.buyOrderTrdAccType = new AmpTrdAccType(buyOrderTrdAccType);
  }
  
  public boolean hasBuyOrderTrdAccType()
  {
    return this.buyOrderTrdAccType != null;
  }
  
  public AmpTrdAccType getSellOrderTrdAccType()
  {
    return this.sellOrderTrdAccType;
  }
  
  public void setSellOrderTrdAccType(AmpTrdAccType sellOrderTrdAccType)
  {
    this.sellOrderTrdAccType = sellOrderTrdAccType;
  }
  
  public void setSellOrderTrdAccType(byte[] sellOrderTrdAccType)
  {
    this.sellOrderTrdAccType = new AmpTrdAccType(sellOrderTrdAccType);
  }
  
  public boolean hasSellOrderTrdAccType()
  {
    return this.sellOrderTrdAccType != null;
  }
  
  public AmpTrdAccName getBuyOrderTrdAccName()
  {
    return this.buyOrderTrdAccName;
  }
  
  public void setBuyOrderTrdAccName(AmpTrdAccName buyOrderTrdAccName)
  {
    this.buyOrderTrdAccName = buyOrderTrdAccName;
  }
  
  public void setBuyOrderTrdAccName(byte[] buyOrderTrdAccName)
  {
    this.buyOrderTrdAccName = new AmpTrdAccName(buyOrderTrdAccName);
  }
  
  public boolean hasBuyOrderTrdAccName()
  {
    return this.buyOrderTrdAccName != null;
  }
  
  public AmpTrdAccName getSellOrderTrdAccName()
  {
    return this.sellOrderTrdAccName;
  }
  
  public void setSellOrderTrdAccName(AmpTrdAccName sellOrderTrdAccName)
  {
    this.sellOrderTrdAccName = sellOrderTrdAccName;
  }
  
  public void setSellOrderTrdAccName(byte[] sellOrderTrdAccName)
  {
    this.sellOrderTrdAccName = new AmpTrdAccName(sellOrderTrdAccName);
  }
  
  public boolean hasSellOrderTrdAccName()
  {
    return this.sellOrderTrdAccName != null;
  }
  
  public AmpDepAccId getBuyOrderDepAccId()
  {
    return this.buyOrderDepAccId;
  }
  
  public void setBuyOrderDepAccId(AmpDepAccId buyOrderDepAccId)
  {
    this.buyOrderDepAccId = buyOrderDepAccId;
  }
  
  public void setBuyOrderDepAccId(byte[] buyOrderDepAccId)
  {
    this.buyOrderDepAccId = new AmpDepAccId(buyOrderDepAccId);
  }
  
  public boolean hasBuyOrderDepAccId()
  {
    return this.buyOrderDepAccId != null;
  }
  
  public AmpDepAccId getSellOrderDepAccId()
  {
    return this.sellOrderDepAccId;
  }
  
  public void setSellOrderDepAccId(AmpDepAccId sellOrderDepAccId)
  {
    this.sellOrderDepAccId = sellOrderDepAccId;
  }
  
  public void setSellOrderDepAccId(byte[] sellOrderDepAccId)
  {
    this.sellOrderDepAccId = new AmpDepAccId(sellOrderDepAccId);
  }
  
  public boolean hasSellOrderDepAccId()
  {
    return this.sellOrderDepAccId != null;
  }
  
  /**
   * AmpOrderMethods has neither a raw overload nor a range check in decode.
   */
  public AmpOrderMethods getBuyOrderMethods()
  {
    return this.buyOrderMethods;
  }
  
  public void setBuyOrderMethods(AmpOrderMethods buyOrderMethods)
  {
    this.buyOrderMethods = buyOrderMethods;
  }
  
  public boolean hasBuyOrderMethods()
  {
    return this.buyOrderMethods != null;
  }
  
  public AmpOrderMethods getSellOrderMethods()
  {
    return this.sellOrderMethods;
  }
  
  public void setSellOrderMethods(AmpOrderMethods sellOrderMethods)
  {
    this.sellOrderMethods = sellOrderMethods;
  }
  
  public boolean hasSellOrderMethods()
  {
    return this.sellOrderMethods != null;
  }
  
  public AmpBlobData getBuyCOIBlobData()
  {
    return this.buyCOIBlobData;
  }
  
  public void setBuyCOIBlobData(AmpBlobData buyCOIBlobData)
  {
    this.buyCOIBlobData = buyCOIBlobData;
  }
  
  /**
   * Wraps the bytes as blob data. No length limit applies here or in decode.
   */
  public void setBuyCOIBlobData(byte[] buyCOIBlobData)
  {
    this.buyCOIBlobData = new AmpBlobData(buyCOIBlobData);
  }
  
  public boolean hasBuyCOIBlobData()
  {
    return this.buyCOIBlobData != null;
  }
  
  public AmpBlobData getSellCOIBlobData()
  {
    return this.sellCOIBlobData;
  }
  
  public void setSellCOIBlobData(AmpBlobData sellCOIBlobData)
  {
    this.sellCOIBlobData = sellCOIBlobData;
  }
  
  public void setSellCOIBlobData(byte[] sellCOIBlobData)
  {
    this.sellCOIBlobData = new AmpBlobData(sellCOIBlobData);
  }
  
  public boolean hasSellCOIBlobData()
  {
    return this.sellCOIBlobData != null;
  }
  
  public AmpBlobData getBuySiteSpecificBlobData()
  {
    return this.buySiteSpecificBlobData;
  }
  
  public void setBuySiteSpecificBlobData(AmpBlobData buySiteSpecificBlobData)
  {
    this.buySiteSpecificBlobData = buySiteSpecificBlobData;
  }
  
  public void setBuySiteSpecificBlobData(byte[] buySiteSpecificBlobData)
  {
    this.buySiteSpecificBlobData = new AmpBlobData(buySiteSpecificBlobData);
  }
  
  public boolean hasBuySiteSpecificBlobData()
  {
    return this.buySiteSpecificBlobData != null;
  }
  
  public AmpBlobData getSellSiteSpecificBlobData()
  {
    return this.sellSiteSpecificBlobData;
  }
  
  public void setSellSiteSpecificBlobData(AmpBlobData sellSiteSpecificBlobData)
  {
    this.sellSiteSpecificBlobData = sellSiteSpecificBlobData;
  }
  
  public void setSellSiteSpecificBlobData(byte[] sellSiteSpecificBlobData)
  {
    this.sellSiteSpecificBlobData = new AmpBlobData(sellSiteSpecificBlobData);
  }
  
  public boolean hasSellSiteSpecificBlobData()
  {
    return this.sellSiteSpecificBlobData != null;
  }
  
  public AmpBlobData getTradeSiteSpecificBlobData()
  {
    return this.tradeSiteSpecificBlobData;
  }
  
  public void setTradeSiteSpecificBlobData(AmpBlobData tradeSiteSpecificBlobData)
  {
    this.tradeSiteSpecificBlobData = tradeSiteSpecificBlobData;
  }
  
  public void setTradeSiteSpecificBlobData(byte[] tradeSiteSpecificBlobData)
  {
    this.tradeSiteSpecificBlobData = new AmpBlobData(tradeSiteSpecificBlobData);
  }
  
  public boolean hasTradeSiteSpecificBlobData()
  {
    return this.tradeSiteSpecificBlobData != null;
  }
  
  public AmpDateTime getBuyExpiryTime()
  {
    return this.buyExpiryTime;
  }
  
  public void setBuyExpiryTime(AmpDateTime buyExpiryTime)
  {
    this.buyExpiryTime = buyExpiryTime;
  }
  
  public boolean hasBuyExpiryTime()
  {
    return this.buyExpiryTime != null;
  }
  
  public AmpDateTime getSellExpiryTime()
  {
    return this.sellExpiryTime;
  }
  
  public void setSellExpiryTime(AmpDateTime sellExpiryTime)
  {
    this.sellExpiryTime = sellExpiryTime;
  }
  
  public boolean hasSellExpiryTime()
  {
    return this.sellExpiryTime != null;
  }
  
  public AmpPrice getBuyOrderPrice()
  {
    return this.buyOrderPrice;
  }
  
  public void setBuyOrderPrice(AmpPrice buyOrderPrice)
  {
    this.buyOrderPrice = buyOrderPrice;
  }
  
  public boolean hasBuyOrderPrice()
  {
    return this.buyOrderPrice != null;
  }
  
  public AmpPrice getSellOrderPrice()
  {
    return this.sellOrderPrice;
  }
  
  public void setSellOrderPrice(AmpPrice sellOrderPrice)
  {
    this.sellOrderPrice = sellOrderPrice;
  }
  
  public boolean hasSellOrderPrice()
  {
    return this.sellOrderPrice != null;
  }
  
  public AmpPrice getBuyOrderStopPrice()
  {
    return this.buyOrderStopPrice;
  }
  
  public void setBuyOrderStopPrice(AmpPrice buyOrderStopPrice)
  {
    this.buyOrderStopPrice = buyOrderStopPrice;
  }
  
  public boolean hasBuyOrderStopPrice()
  {
    return this.buyOrderStopPrice != null;
  }
  
  public AmpPrice getSellOrderStopPrice()
  {
    return this.sellOrderStopPrice;
  }
  
  public void setSellOrderStopPrice(AmpPrice sellOrderStopPrice)
  {
    this.sellOrderStopPrice = sellOrderStopPrice;
  }
  
  public boolean hasSellOrderStopPrice()
  {
    return this.sellOrderStopPrice != null;
  }
  
  public AmpBlobData getMktPriceTradeBlobData()
  {
    return this.mktPriceTradeBlobData;
  }
  
  public void setMktPriceTradeBlobData(AmpBlobData mktPriceTradeBlobData)
  {
    this.mktPriceTradeBlobData = mktPriceTradeBlobData;
  }
  
  public void setMktPriceTradeBlobData(byte[] mktPriceTradeBlobData)
  {
    this.mktPriceTradeBlobData = new AmpBlobData(mktPriceTradeBlobData);
  }
  
  public boolean hasMktPriceTradeBlobData()
  {
    return this.mktPriceTradeBlobData != null;
  }
  
  public AmpSessionCode getSessionCode()
  {
    return this.sessionCode;
  }
  
  public void setSessionCode(AmpSessionCode sessionCode)
  {
    this.sessionCode = sessionCode;
  }
  
  public void setSessionCode(byte[] sessionCode)
  {
    this.sessionCode = new AmpSessionCode(sessionCode);
  }
  
  public boolean hasSessionCode()
  {
    return this.sessionCode != null;
  }
  
  public AmpDate getMatDate()
  {
    return this.matDate;
  }
  
  public void setMatDate(AmpDate matDate)
  {
    this.matDate = matDate;
  }
  
  /**
   * Wraps the long in a new AmpDate. The meaning of the long is left to AmpDate.
   */
  public void setMatDate(long matDate)
  {
    this.matDate = new AmpDate(matDate);
  }
  
  public boolean hasMatDate()
  {
    return this.matDate != null;
  }
  
  public AmpDate getStartDate()
  {
    return this.startDate;
  }
  
  public void setStartDate(AmpDate startDate)
  {
    this.startDate = startDate;
  }
  
  public void setStartDate(long startDate)
  {
    this.startDate = new AmpDate(startDate);
  }
  
  public boolean hasStartDate()
  {
    return this.startDate != null;
  }
  
  public AmpExtUserId getBuyTraderExtId()
  {
    return this.buyTraderExtId;
  }
  
  public void setBuyTraderExtId(AmpExtUserId buyTraderExtId)
  {
    this.buyTraderExtId = buyTraderExtId;
  }
  
  public void setBuyTraderExtId(byte[] buyTraderExtId)
  {
    this.buyTraderExtId = new AmpExtUserId(buyTraderExtId);
  }
  
  public boolean hasBuyTraderExtId()
  {
    return this.buyTraderExtId != null;
  }
  
  public AmpExtUserId getSellTraderExtId()
  {
    return this.sellTraderExtId;
  }
  
  public void setSellTraderExtId(AmpExtUserId sellTraderExtId)
  {
    this.sellTraderExtId = sellTraderExtId;
  }
  
  public void setSellTraderExtId(byte[] sellTraderExtId)
  {
    this.sellTraderExtId = new AmpExtUserId(sellTraderExtId);
  }
  
  public boolean hasSellTraderExtId()
  {
    return this.sellTraderExtId != null;
  }
  
  public AmpExtUserId getBuyBrokerExtId()
  {
    return this.buyBrokerExtId;
  }
  
  public void setBuyBrokerExtId(AmpExtUserId buyBrokerExtId)
  {
    this.buyBrokerExtId = buyBrokerExtId;
  }
  
  public void setBuyBrokerExtId(byte[] buyBrokerExtId)
  {
    this.buyBrokerExtId = new AmpExtUserId(buyBrokerExtId);
  }
  
  public boolean hasBuyBrokerExtId()
  {
    return this.buyBrokerExtId != null;
  }
  
  public AmpExtUserId getSellBrokerExtId()
  {
    return this.sellBrokerExtId;
  }
  
  public void setSellBrokerExtId(AmpExtUserId sellBrokerExtId)
  {
    this.sellBrokerExtId = sellBrokerExtId;
  }
  
  public void setSellBrokerExtId(byte[] sellBrokerExtId)
  {
    this.sellBrokerExtId = new AmpExtUserId(sellBrokerExtId);
  }
  
  public boolean hasSellBrokerExtId()
  {
    return this.sellBrokerExtId != null;
  }
  
  public AmpDBId getBuyFirmExtId()
  {
    return this.buyFirmExtId;
  }
  
  public void setBuyFirmExtId(AmpDBId buyFirmExtId)
  {
    this.buyFirmExtId = buyFirmExtId;
  }
  
  /**
   * Wraps the long in a new AmpDBId. The result is always non-null, so [47] will be encoded
   * afterwards.
   */
  public void setBuyFirmExtId(long buyFirmExtId)
  {
    this.buyFirmExtId = new AmpDBId(buyFirmExtId);
  }
  
  public boolean hasBuyFirmExtId()
  {
    return this.buyFirmExtId != null;
  }
  
  public AmpDBId getSellFirmExtId()
  {
    return this.sellFirmExtId;
  }
  
  public void setSellFirmExtId(AmpDBId sellFirmExtId)
  {
    this.sellFirmExtId = sellFirmExtId;
  }
  
  public void setSellFirmExtId(long sellFirmExtId)
  {
    this.sellFirmExtId = new AmpDBId(sellFirmExtId);
  }
  
  public boolean hasSellFirmExtId()
  {
    return this.sellFirmExtId != null;
  }
  
  public AmpBrokerRef getBuyOrderBrokerRef()
  {
    return this.buyOrderBrokerRef;
  }
  
  public void setBuyOrderBrokerRef(AmpBrokerRef buyOrderBrokerRef)
  {
    this.buyOrderBrokerRef = buyOrderBrokerRef;
  }
  
  public void setBuyOrderBrokerRef(byte[] buyOrderBrokerRef)
  {
    this.buyOrderBrokerRef = new AmpBrokerRef(buyOrderBrokerRef);
  }
  
  public boolean hasBuyOrderBrokerRef()
  {
    return this.buyOrderBrokerRef != null;
  }
  
  public AmpBrokerRef getSellOrderBrokerRef()
  {
    return this.sellOrderBrokerRef;
  }
  
  public void setSellOrderBrokerRef(AmpBrokerRef sellOrderBrokerRef)
  {
    this.sellOrderBrokerRef = sellOrderBrokerRef;
  }
  
  public void setSellOrderBrokerRef(byte[] sellOrderBrokerRef)
  {
    this.sellOrderBrokerRef = new AmpBrokerRef(sellOrderBrokerRef);
  }
  
  public boolean hasSellOrderBrokerRef()
  {
    return this.sellOrderBrokerRef != null;
  }
  
  public AmpTextStr getAutoOrManual()
  {
    return this.autoOrManual;
  }
  
  public void setAutoOrManual(AmpTextStr autoOrManual)
  {
    this.autoOrManual = autoOrManual;
  }
  
  public void setAutoOrManual(byte[] autoOrManual)
  {
    this.autoOrManual = new AmpTextStr(autoOrManual);
  }
  
  public boolean hasAutoOrManual()
  {
    return this.autoOrManual != null;
  }
  
  public AmpFirmId getBuyLinkBrokerFirmId()
  {
    return this.buyLinkBrokerFirmId;
  }
  
  public void setBuyLinkBrokerFirmId(AmpFirmId buyLinkBrokerFirmId)
  {
    this.buyLinkBrokerFirmId = buyLinkBrokerFirmId;
  }
  
  public void setBuyLinkBrokerFirmId(byte[] buyLinkBrokerFirmId)
  {
    this.buyLinkBrokerFirmId = new AmpFirmId(buyLinkBrokerFirmId);
  }
  
  public boolean hasBuyLinkBrokerFirmId()
  {
    return this.buyLinkBrokerFirmId != null;
  }
  
  public AmpFirmId getSellLinkBrokerFirmId()
  {
    return this.sellLinkBrokerFirmId;
  }
  
  public void setSellLinkBrokerFirmId(AmpFirmId sellLinkBrokerFirmId)
  {
    this.sellLinkBrokerFirmId = sellLinkBrokerFirmId;
  }
  
  public void setSellLinkBrokerFirmId(byte[] sellLinkBrokerFirmId)
  {
    this.sellLinkBrokerFirmId = new AmpFirmId(sellLinkBrokerFirmId);
  }
  
  public boolean hasSellLinkBrokerFirmId()
  {
    return this.sellLinkBrokerFirmId != null;
  }
  
  public AmpDepAccId getBuyLinkBrokerExtFirmId()
  {
    return this.buyLinkBrokerExtFirmId;
  }
  
  public void setBuyLinkBrokerExtFirmId(AmpDepAccId buyLinkBrokerExtFirmId)
  {
    this.buyLinkBrokerExtFirmId = buyLinkBrokerExtFirmId;
  }
  
  public void setBuyLinkBrokerExtFirmId(byte[] buyLinkBrokerExtFirmId)
  {
    this.buyLinkBrokerExtFirmId = new AmpDepAccId(buyLinkBrokerExtFirmId);
  }
  
  public boolean hasBuyLinkBrokerExtFirmId()
  {
    return this.buyLinkBrokerExtFirmId != null;
  }
  
  public AmpDepAccId getSellLinkBrokerExtFirmId()
  {
    return this.sellLinkBrokerExtFirmId;
  }
  
  public void setSellLinkBrokerExtFirmId(AmpDepAccId sellLinkBrokerExtFirmId)
  {
    this.sellLinkBrokerExtFirmId = sellLinkBrokerExtFirmId;
  }
  
  public void setSellLinkBrokerExtFirmId(byte[] sellLinkBrokerExtFirmId)
  {
    this.sellLinkBrokerExtFirmId = new AmpDepAccId(sellLinkBrokerExtFirmId);
  }
  
  public boolean hasSellLinkBrokerExtFirmId()
  {
    return this.sellLinkBrokerExtFirmId != null;
  }
  
  public AmpSecurityName getSecName()
  {
    return this.secName;
  }
  
  public void setSecName(AmpSecurityName secName)
  {
    this.secName = secName;
  }
  
  public void setSecName(byte[] secName)
  {
    this.secName = new AmpSecurityName(secName);
  }
  
  public boolean hasSecName()
  {
    return this.secName != null;
  }
  
  public AmpOrderId getBuyStrategyOrderId()
  {
    return this.buyStrategyOrderId;
  }
  
  public void setBuyStrategyOrderId(AmpOrderId buyStrategyOrderId)
  {
    this.buyStrategyOrderId = buyStrategyOrderId;
  }
  
  public boolean hasBuyStrategyOrderId()
  {
    return this.buyStrategyOrderId != null;
  }
  
  public AmpOrderId getSellStrategyOrderId()
  {
    return this.sellStrategyOrderId;
  }
  
  public void setSellStrategyOrderId(AmpOrderId sellStrategyOrderId)
  {
    this.sellStrategyOrderId = sellStrategyOrderId;
  }
  
  public boolean hasSellStrategyOrderId()
  {
    return this.sellStrategyOrderId != null;
  }
  
  /**
   * Returns the nested record itself. Its own getters expose the inner members, and changes made
   * there appear in this record's next encode.
   */
  public AmpTradeDetails_v3 getTradeDetails()
  {
    return this.tradeDetails;
  }
  
  public void setTradeDetails(AmpTradeDetails_v3 tradeDetails)
  {
    this.tradeDetails = tradeDetails;
  }
  
  public boolean hasTradeDetails()
  {
    return this.tradeDetails != null;
  }
  
  public AmpTradeSTPStatus getBuySTPStatus()
  {
    return this.buySTPStatus;
  }
  
  public void setBuySTPStatus(AmpTradeSTPStatus buySTPStatus)
  {
    this.buySTPStatus = buySTPStatus;
  }
  
  public void setBuySTPStatus(int buySTPStatus)
  {
    this.buySTPStatus = new AmpTradeSTPStatus(buySTPStatus);
  }
  
  public boolean hasBuySTPStatus()
  {
    return this.buySTPStatus != null;
  }
  
  public AmpTradeSTPStatus getSellSTPStatus()
  {
    return this.sellSTPStatus;
  }
  
  public void setSellSTPStatus(AmpTradeSTPStatus sellSTPStatus)
  {
    this.sellSTPStatus = sellSTPStatus;
  }
  
  public void setSellSTPStatus(int sellSTPStatus)
  {
    this.sellSTPStatus = new AmpTradeSTPStatus(sellSTPStatus);
  }
  
  public boolean hasSellSTPStatus()
  {
    return this.sellSTPStatus != null;
  }
  
  public AmpBoolean getIsBuyOrderPublic()
  {
    return this.isBuyOrderPublic;
  }
  
  public void setIsBuyOrderPublic(AmpBoolean isBuyOrderPublic)
  {
    this.isBuyOrderPublic = isBuyOrderPublic;
  }
  
  /**
   * Wraps the Java boolean. After this call the member is always present, so clearing it needs the
   * AmpBoolean overload with null.
   */
  public void setIsBuyOrderPublic(boolean isBuyOrderPublic)
  {
    this.isBuyOrderPublic = new AmpBoolean(isBuyOrderPublic);
  }
  
  public boolean hasIsBuyOrderPublic()
  {
    return this.isBuyOrderPublic != null;
  }
  
  public AmpBoolean getIsSellOrderPublic()
  {
    return this.isSellOrderPublic;
  }
  
  public void setIsSellOrderPublic(AmpBoolean isSellOrderPublic)
  {
    this.isSellOrderPublic = isSellOrderPublic;
  }
  
  public void setIsSellOrderPublic(boolean isSellOrderPublic)
  {
    this.isSellOrderPublic = new AmpBoolean(isSellOrderPublic);
  }
  
  public boolean hasIsSellOrderPublic()
  {
    return this.isSellOrderPublic != null;
  }
  
  public AmpTradeId getBuyStrategyTradeId()
  {
    return this.buyStrategyTradeId;
  }
  
  public void setBuyStrategyTradeId(AmpTradeId buyStrategyTradeId)
  {
    this.buyStrategyTradeId = buyStrategyTradeId;
  }
  
  public boolean hasBuyStrategyTradeId()
  {
    return this.buyStrategyTradeId != null;
  }
  
  public AmpTradeId getSellStrategyTradeId()
  {
    return this.sellStrategyTradeId;
  }
  
  public void setSellStrategyTradeId(AmpTradeId sellStrategyTradeId)
  {
    this.sellStrategyTradeId = sellStrategyTradeId;
  }
  
  public boolean hasSellStrategyTradeId()
  {
    return this.sellStrategyTradeId != null;
  }
  
  /**
   * strategyTradeType is required, so it has no has method. It is null only before decode or the
   * setters have filled it.
   */
  public AmpStrategyTradeType_v1 getStrategyTradeType()
  {
    return this.strategyTradeType;
  }
  
  public void setStrategyTradeType(AmpStrategyTradeType_v1 strategyTradeType)
  {
    this.strategyTradeType = strategyTradeType;
  }
  
  /**
   * Wraps the int in a new AmpStrategyTradeType_v1 without checking its value.
   */
  public void setStrategyTradeType(int strategyTradeType)
  {
    this.strategyTradeType = new AmpStrategyTradeType_v1(strategyTradeType);
  }
  
  /**
   * Decode fills this member only when strategyTradeType was present, because [66] is only looked
   * for inside that branch.
   */
  public AmpExtUserId getBuyTraderExtId2()
  {
    return this.buyTraderExtId2;
  }
  
  public void setBuyTraderExtId2(AmpExtUserId buyTraderExtId2)
  {
    this.buyTraderExtId2 = buyTraderExtId2;
  }
  
  public void setBuyTraderExtId2(byte[] buyTraderExtId2)
  {
    this.buyTraderExtId2 = new AmpExtUserId(buyTraderExtId2);
  }
  
  public boolean hasBuyTraderExtId2()
  {
    return this.buyTraderExtId2 != null;
  }
  
  public AmpExtUserId getSellTraderExtId2()
  {
    return this.sellTraderExtId2;
  }
  
  public void setSellTraderExtId2(AmpExtUserId sellTraderExtId2)
  {
    this.sellTraderExtId2 = sellTraderExtId2;
  }
  
  public void setSellTraderExtId2(byte[] sellTraderExtId2)
  {
    this.sellTraderExtId2 = new AmpExtUserId(sellTraderExtId2);
  }
  
  public boolean hasSellTraderExtId2()
  {
    return this.sellTraderExtId2 != null;
  }
  
  public AmpExtTrdAccId getBuyOrderTrdAccExtId()
  {
    return this.buyOrderTrdAccExtId;
  }
  
  public void setBuyOrderTrdAccExtId(AmpExtTrdAccId buyOrderTrdAccExtId)
  {
    this.buyOrderTrdAccExtId = buyOrderTrdAccExtId;
  }
  
  public void setBuyOrderTrdAccExtId(byte[] buyOrderTrdAccExtId)
  {
    this.buyOrderTrdAccExtId = new AmpExtTrdAccId(buyOrderTrdAccExtId);
  }
  
  public boolean hasBuyOrderTrdAccExtId()
  {
    return this.buyOrderTrdAccExtId != null;
  }
  
  public AmpExtTrdAccId getSellOrderTrdAccExtId()
  {
    return this.sellOrderTrdAccExtId;
  }
  
  public void setSellOrderTrdAccExtId(AmpExtTrdAccId sellOrderTrdAccExtId)
  {
    this.sellOrderTrdAccExtId = sellOrderTrdAccExtId;
  }
  
  public void setSellOrderTrdAccExtId(byte[] sellOrderTrdAccExtId)
  {
    this.sellOrderTrdAccExtId = new AmpExtTrdAccId(sellOrderTrdAccExtId);
  }
  
  public boolean hasSellOrderTrdAccExtId()
  {
    return this.sellOrderTrdAccExtId != null;
  }
  
  public AmpBoolean getMismatchedFutCross()
  {
    return this.mismatchedFutCross;
  }
  
  public void setMismatchedFutCross(AmpBoolean mismatchedFutCross)
  {
    this.mismatchedFutCross = mismatchedFutCross;
  }
  
  public void setMismatchedFutCross(boolean mismatchedFutCross)
  {
    this.mismatchedFutCross = new AmpBoolean(mismatchedFutCross);
  }
  
  public boolean hasMismatchedFutCross()
  {
    return this.mismatchedFutCross != null;
  }
  
  public AmpDate getCashSettlementDate()
  {
    return this.cashSettlementDate;
  }
  
  public void setCashSettlementDate(AmpDate cashSettlementDate)
  {
    this.cashSettlementDate = cashSettlementDate;
  }
  
  public void setCashSettlementDate(long cashSettlementDate)
  {
    this.cashSettlementDate = new AmpDate(cashSettlementDate);
  }
  
  public boolean hasCashSettlementDate()
  {
    return this.cashSettlementDate != null;
  }
  
  /**
   * AmpLargePrice has no raw overload; the object is stored by reference.
   */
  public AmpLargePrice getCost()
  {
    return this.cost;
  }
  
  public void setCost(AmpLargePrice cost)
  {
    this.cost = cost;
  }
  
  public boolean hasCost()
  {
    return this.cost != null;
  }
  
  public AmpCurrencyId getPremiumCurrency()
  {
    return this.premiumCurrency;
  }
  
  public void setPremiumCurrency(AmpCurrencyId premiumCurrency)
  {
    this.premiumCurrency = premiumCurrency;
  }
  
  public void setPremiumCurrency(byte[] premiumCurrency)
  {
    this.premiumCurrency = new AmpCurrencyId(premiumCurrency);
  }
  
  public boolean hasPremiumCurrency()
  {
    return this.premiumCurrency != null;
  }
  
  public AmpDate getPremiumPayDate()
  {
    return this.premiumPayDate;
  }
  
  public void setPremiumPayDate(AmpDate premiumPayDate)
  {
    this.premiumPayDate = premiumPayDate;
  }
  
  public void setPremiumPayDate(long premiumPayDate)
  {
    this.premiumPayDate = new AmpDate(premiumPayDate);
  }
  
  public boolean hasPremiumPayDate()
  {
    return this.premiumPayDate != null;
  }
  
  public AmpDate getOptionStartDate()
  {
    return this.optionStartDate;
  }
  
  public void setOptionStartDate(AmpDate optionStartDate)
  {
    this.optionStartDate = optionStartDate;
  }
  
  public void setOptionStartDate(long optionStartDate)
  {
    this.optionStartDate = new AmpDate(optionStartDate);
  }
  
  public boolean hasOptionStartDate()
  {
    return this.optionStartDate != null;
  }
  
  public AmpDate getOptionExpiryDate()
  {
    return this.optionExpiryDate;
  }
  
  public void setOptionExpiryDate(AmpDate optionExpiryDate)
  {
    this.optionExpiryDate = optionExpiryDate;
  }
  
  public void setOptionExpiryDate(long optionExpiryDate)
  {
    this.optionExpiryDate = new AmpDate(optionExpiryDate);
  }
  
  public boolean hasOptionExpiryDate()
  {
    return this.optionExpiryDate != null;
  }
  
  public AmpTime getOptionExpiryTime()
  {
    return this.optionExpiryTime;
  }
  
  public void setOptionExpiryTime(AmpTime optionExpiryTime)
  {
    this.optionExpiryTime = optionExpiryTime;
  }
  
  /**
   * Wraps the long in a new AmpTime. decode reads it back from primitive tag [77].
   */
  public void setOptionExpiryTime(long optionExpiryTime)
  {
    this.optionExpiryTime = new AmpTime(optionExpiryTime);
  }
  
  public boolean hasOptionExpiryTime()
  {
    return this.optionExpiryTime != null;
  }
  
  public AmpPrice getStrikePrice1()
  {
    return this.strikePrice1;
  }
  
  public void setStrikePrice1(AmpPrice strikePrice1)
  {
    this.strikePrice1 = strikePrice1;
  }
  
  public boolean hasStrikePrice1()
  {
    return this.strikePrice1 != null;
  }
  
  public AmpPrice getStrikePrice2()
  {
    return this.strikePrice2;
  }
  
  public void setStrikePrice2(AmpPrice strikePrice2)
  {
    this.strikePrice2 = strikePrice2;
  }
  
  public boolean hasStrikePrice2()
  {
    return this.strikePrice2 != null;
  }
  
  public AmpBoolean getSwapSettled()
  {
    return this.swapSettled;
  }
  
  public void setSwapSettled(AmpBoolean swapSettled)
  {
    this.swapSettled = swapSettled;
  }
  
  public void setSwapSettled(boolean swapSettled)
  {
    this.swapSettled = new AmpBoolean(swapSettled);
  }
  
  public boolean hasSwapSettled()
  {
    return this.swapSettled != null;
  }
  
  public AmpSecurityCode getSwapCode()
  {
    return this.swapCode;
  }
  
  public void setSwapCode(AmpSecurityCode swapCode)
  {
    this.swapCode = swapCode;
  }
  
  /**
   * Wraps the bytes. Decode later limits the length to 0 to 100, the same as secCode.
   */
  public void setSwapCode(byte[] swapCode)
  {
    this.swapCode = new AmpSecurityCode(swapCode);
  }
  
  public boolean hasSwapCode()
  {
    return this.swapCode != null;
  }
  
  public AmpSecurityCode getOptionCode()
  {
    return this.optionCode;
  }
  
  public void setOptionCode(AmpSecurityCode optionCode)
  {
    this.optionCode = optionCode;
  }
  
  public void setOptionCode(byte[] optionCode)
  {
    this.optionCode = new AmpSecurityCode(optionCode);
  }
  
  public boolean hasOptionCode()
  {
    return this.optionCode != null;
  }
  
  public AmpBoolean getBespoked()
  {
    return this.bespoked;
  }
  
  public void setBespoked(AmpBoolean bespoked)
  {
    this.bespoked = bespoked;
  }
  
  public void setBespoked(boolean bespoked)
  {
    this.bespoked = new AmpBoolean(bespoked);
  }
  
  public boolean hasBespoked()
  {
    return this.bespoked != null;
  }
  
  /**
   * swapRate is the last slot in the record and the first member encode writes.
   */
  public AmpPrice getSwapRate()
  {
    return this.swapRate;
  }
  
  public void setSwapRate(AmpPrice swapRate)
  {
    this.swapRate = swapRate;
  }
  
  /**
   * Performs the same null test encode uses before writing [84].
   */
  public boolean hasSwapRate()
  {
    return this.swapRate != null;
  }
  
  /**
   * Reads one trade record from BER. With explicit true, the SEQUENCE tag and length are read
   * from the buffer first. With false, the caller has already read an implicit outer tag and
   * passes its length in implicitLength. A missing required member throws
   * Asn1MissingRequiredException, and a string length outside its limit throws
   * Asn1ConsVioException. A known member appearing after its slot throws Asn1SeqOrderException. On
   * any exception, the members decoded so far stay set and the rest are null.
   */
  public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // With explicit, matchTag consumes the universal SEQUENCE header and returns its length;
    // otherwise the caller's implicitLength is used. A value of -9999 is the one that later makes
    // this method expect a closing end-of-contents marker.
    int elementsLen = explicit ? 
      matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
    // init runs only after the header is read. If matchTag throws, the previous contents survive
    // untouched; any later failure leaves only members of the new record.
    init();
    // The context is built on the record's length. Its expired check near the end decides whether
    // bytes of this record remain after the last known slot.
    Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(asn1BerDecodeBuffer, elementsLen);
    
    // One holder is shared by every match below. Each successful matchElemTag overwrites its value
    // with that element's length, so a value read right after a member's decode belongs to that
    // member's tag.
    IntHolder lenHolder = new IntHolder();
    // Universal tag 4, the BER OCTET STRING tag, is matched here. The member then decodes with
    // explicit true, so under the same contract as this method it reads its own tag and length.
    // secCode, shortname, marketId and tradeSourceId all carry this tag and are told apart by
    // position alone.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)0, 4, 
      lenHolder, false))
    {
      this.secCode = new AmpSecurityCode();
      // lenHolder.value is passed, but with explicit true the member takes its header from the
      // buffer itself, as described in this method's own contract.
      this.secCode.decode(asn1BerDecodeBuffer, true, lenHolder.value);
      // A 101-unit code throws here, while 0 to 100 pass. The member was assigned just above, so a
      // record left by this exception still holds the rejected value.
      if ((this.secCode.getLength() < 0) || (this.secCode.getLength() > 100)) {
        throw new Asn1ConsVioException("secCode.getLength()", this.secCode.getLength());
      }
    }
    else
    {
      // Without secCode nothing has been read yet, and every member is still null from init.
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // If a sender omits shortname, this match takes the marketId element instead, since both carry
    // tag 4 and its length of at most 4 passes the 100 limit. The missing-member error then
    // appears at the marketId step, when a SEQUENCE tag comes next.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)0, 4, 
      lenHolder, false))
    {
      this.shortname = new AmpSecurityShortName();
      this.shortname.decode(asn1BerDecodeBuffer, true, lenHolder.value);
      if ((this.shortname.getLength() < 0) || (this.shortname.getLength() > 100))
      {
        throw new Asn1ConsVioException("shortname.getLength()", this.shortname.getLength());
      }
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    if (decodeCtxt.matchElemTag((short)0, 
      (short)0, 4, 
      lenHolder, false))
    {
      this.marketId = new AmpMarketId();
      this.marketId.decode(asn1BerDecodeBuffer, true, lenHolder.value);
      // marketId allows 0 to 4, so a 5-unit value throws even though the same bytes would pass in
      // the shortname slot.
      if ((this.marketId.getLength() < 0) || (this.marketId.getLength() > 4)) {
        throw new Asn1ConsVioException("marketId.getLength()", this.marketId.getLength());
      }
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // price, quantity and time share the universal constructed SEQUENCE tag and are also matched
    // by order. Each decodes with explicit true, so its header and any end-of-contents marker stay
    // the member's own concern, unlike the context-tagged constructed members further down.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)32, 16, 
      lenHolder, false))
    {
      this.price = new AmpPrice();
      this.price.decode(asn1BerDecodeBuffer, true, lenHolder.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // As with every SEQUENCE-tagged member here, no getLength range is checked; only the members
    // checked through getLength carry limits.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)32, 16, 
      lenHolder, false))
    {
      this.quantity = new AmpQuantity();
      this.quantity.decode(asn1BerDecodeBuffer, true, lenHolder.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // Worked case: if only two SEQUENCE elements arrive, price and quantity take them, and this
    // match then meets tradeSourceId's tag 4. The missing-member exception is therefore thrown at
    // time's step, whichever of the three the sender actually left out.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)32, 16, 
      lenHolder, false))
    {
      this.time = new AmpDateTime();
      this.time.decode(asn1BerDecodeBuffer, true, lenHolder.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // tradeSourceId closes the run of universal-tagged members. Everything that follows up to
    // strategyTradeType uses context tags.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)0, 4, 
      lenHolder, false))
    {
      this.tradeSourceId = new AmpTradeSourceId();
      this.tradeSourceId.decode(asn1BerDecodeBuffer, true, lenHolder.value);
      // The 0 to 4 range matches marketId's. A value of length 5 throws Asn1ConsVioException.
      if ((this.tradeSourceId.getLength() < 0) || (this.tradeSourceId.getLength() > 4))
      {
        throw new Asn1ConsVioException("tradeSourceId.getLength()", this.tradeSourceId.getLength());
      }
    }
    else
    {
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    // Context class 128, primitive form, tag number 0. Here the last flag is true and the member
    // gets explicit false plus lenHolder.value, so the tag is dealt with at this level and the
    // member reads only content of that length. When a different tag is next, the match simply
    // fails and the member stays null, which is how optional members are skipped.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 0, 
      lenHolder, true))
    {
      this.buyOrderId = new AmpExternalId();
      this.buyOrderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Optional members are range-checked only when present. An absent [0] never reaches this
      // check.
      if ((this.buyOrderId.getLength() < 0) || (this.buyOrderId.getLength() > 20)) {
        throw new Asn1ConsVioException("buyOrderId.getLength()", this.buyOrderId.getLength());
      }
    }
    // Each optional slot is tried once, in order. If [1] arrives before [0], slot [0] fails, [1]
    // is read, and the stray [0] then blocks every later match. That includes strategyTradeType,
    // so the record ends with Asn1MissingRequiredException rather than a sequence-order error.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 1, 
      lenHolder, true))
    {
      this.sellOrderId = new AmpExternalId();
      this.sellOrderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellOrderId.getLength() < 0) || (this.sellOrderId.getLength() > 20)) {
        throw new Asn1ConsVioException("sellOrderId.getLength()", this.sellOrderId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 2, 
      lenHolder, true))
    {
      this.buyTraderId = new AmpUserId();
      this.buyTraderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Trader ids allow 0 to 30, the same as the firm ids in [6] and [7].
      if ((this.buyTraderId.getLength() < 0) || (this.buyTraderId.getLength() > 30)) {
        throw new Asn1ConsVioException("buyTraderId.getLength()", this.buyTraderId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 3, 
      lenHolder, true))
    {
      this.sellTraderId = new AmpUserId();
      this.sellTraderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellTraderId.getLength() < 0) || (this.sellTraderId.getLength() > 30)) {
        throw new Asn1ConsVioException("sellTraderId.getLength()", this.sellTraderId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 4, 
      lenHolder, true))
    {
      this.buyTraderName = new AmpUserName();
      this.buyTraderName.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Names allow 0 to 80, the widest limit in the [0] to [7] block.
      if ((this.buyTraderName.getLength() < 0) || (this.buyTraderName.getLength() > 80)) {
        throw new Asn1ConsVioException("buyTraderName.getLength()", this.buyTraderName.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 5, 
      lenHolder, true))
    {
      this.sellTraderName = new AmpUserName();
      this.sellTraderName.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellTraderName.getLength() < 0) || (this.sellTraderName.getLength() > 80)) {
        throw new Asn1ConsVioException("sellTraderName.getLength()", this.sellTraderName.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 6, 
      lenHolder, true))
    {
      this.buyFirmId = new AmpFirmId();
      this.buyFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // AmpFirmId values are limited to 0 to 30 here and again for [52] and [53].
      if ((this.buyFirmId.getLength() < 0) || (this.buyFirmId.getLength() > 30)) {
        throw new Asn1ConsVioException("buyFirmId.getLength()", this.buyFirmId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 7, 
      lenHolder, true))
    {
      this.sellFirmId = new AmpFirmId();
      this.sellFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellFirmId.getLength() < 0) || (this.sellFirmId.getLength() > 30)) {
        throw new Asn1ConsVioException("sellFirmId.getLength()", this.sellFirmId.getLength());
      }
    }
    // Form 32 marks a constructed member holding nested elements. Such a member may use the
    // indefinite length, which shows up as lenHolder.value == -9999.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 8, 
      lenHolder, true))
    {
      this.buyTradeId = new AmpTradeId();
      this.buyTradeId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // The member was given explicit false, so it does not consume the end-of-contents marker
      // that closes an indefinite length. This level must match it, or the next slot's match would
      // meet the marker instead of a member tag.
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 9, 
      lenHolder, true))
    {
      this.sellTradeId = new AmpTradeId();
      this.sellTradeId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 10, 
      lenHolder, true))
    {
      this.buyExecuted = new AmpQuantity();
      this.buyExecuted.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 11, 
      lenHolder, true))
    {
      this.sellExecuted = new AmpQuantity();
      this.sellExecuted.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 12, 
      lenHolder, true))
    {
      this.buyOrderQty = new AmpQuantity();
      this.buyOrderQty.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 13, 
      lenHolder, true))
    {
      this.sellOrderQty = new AmpQuantity();
      this.sellOrderQty.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    // Primitive form cannot use the indefinite length in BER, so primitive members never get an
    // end-of-contents check. Status and position members also have no range check.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 14, 
      lenHolder, true))
    {
      this.buyOrderStatus = new AmpOrderStatus();
      this.buyOrderStatus.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 15, 
      lenHolder, true))
    {
      this.sellOrderStatus = new AmpOrderStatus();
      this.sellOrderStatus.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 16, 
      lenHolder, true))
    {
      this.buyPositionType = new AmpPositionType();
      this.buyPositionType.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 17, 
      lenHolder, true))
    {
      this.sellPositionType = new AmpPositionType();
      this.sellPositionType.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 18, 
      lenHolder, true))
    {
      this.buyOrderTime = new AmpDateTime();
      this.buyOrderTime.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // The same end-of-contents step as for [8], applied to the constructed order time.
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 19, 
      lenHolder, true))
    {
      this.sellOrderTime = new AmpDateTime();
      this.sellOrderTime.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 20, 
      lenHolder, true))
    {
      this.buyOrderTrdAccType = new AmpTrdAccType();
      this.buyOrderTrdAccType.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // With a limit of 1, lengths 0 and 1 pass and 2 throws, the narrowest range decode enforces.
      if ((this.buyOrderTrdAccType.getLength() < 0) || (this.buyOrderTrdAccType.getLength() > 1)) {
        throw new Asn1ConsVioException("buyOrderTrdAccType.getLength()", this.buyOrderTrdAccType.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 21, 
      lenHolder, true))
    {
      this.sellOrderTrdAccType = new AmpTrdAccType();
      this.sellOrderTrdAccType.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellOrderTrdAccType.getLength() < 0) || (this.sellOrderTrdAccType.getLength() > 1)) {
        throw new Asn1ConsVioException("sellOrderTrdAccType.getLength()", this.sellOrderTrdAccType.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 22, 
      lenHolder, true))
    {
      this.buyOrderTrdAccName = new AmpTrdAccName();
      this.buyOrderTrdAccName.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Account names allow up to 255, the largest limit used in this record.
      if ((this.buyOrderTrdAccName.getLength() < 0) || (this.buyOrderTrdAccName.getLength() > 
        255)) {
        throw new Asn1ConsVioException("buyOrderTrdAccName.getLength()", this.buyOrderTrdAccName.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 23, 
      lenHolder, true))
    {
      this.sellOrderTrdAccName = new AmpTrdAccName();
      this.sellOrderTrdAccName.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellOrderTrdAccName.getLength() < 0) || (this.sellOrderTrdAccName.getLength() > 
        255)) {
        throw new Asn1ConsVioException("sellOrderTrdAccName.getLength()", this.sellOrderTrdAccName.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 24, 
      lenHolder, true))
    {
      this.buyOrderDepAccId = new AmpDepAccId();
      this.buyOrderDepAccId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // AmpDepAccId allows 0 to 12; the same limit reappears for [54] and [55].
      if ((this.buyOrderDepAccId.getLength() < 0) || (this.buyOrderDepAccId.getLength() > 
        12)) {
        throw new Asn1ConsVioException("buyOrderDepAccId.getLength()", this.buyOrderDepAccId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 25, 
      lenHolder, true))
    {
      this.sellOrderDepAccId = new AmpDepAccId();
      this.sellOrderDepAccId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellOrderDepAccId.getLength() < 0) || (this.sellOrderDepAccId.getLength() > 
        12)) {
        throw new Asn1ConsVioException("sellOrderDepAccId.getLength()", this.sellOrderDepAccId.getLength());
      }
    }
    // Methods members are decoded with no range check, and there is no raw setter for them.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 26, 
      lenHolder, true))
    {
      this.buyOrderMethods = new AmpOrderMethods();
      this.buyOrderMethods.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 27, 
      lenHolder, true))
    {
      this.sellOrderMethods = new AmpOrderMethods();
      this.sellOrderMethods.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    // Blob members [28] to [32] and [39] take whatever length the element header gives. No
    // getLength check is applied.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 28, 
      lenHolder, true))
    {
      this.buyCOIBlobData = new AmpBlobData();
      this.buyCOIBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 29, 
      lenHolder, true))
    {
      this.sellCOIBlobData = new AmpBlobData();
      this.sellCOIBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 30, 
      lenHolder, true))
    {
      this.buySiteSpecificBlobData = new AmpBlobData();
      this.buySiteSpecificBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    // Tag number 31 and above use two identifier bytes in BER. The tag match handles the wider
    // identifier, and the slot order is unchanged.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 31, 
      lenHolder, true))
    {
      this.sellSiteSpecificBlobData = new AmpBlobData();
      this.sellSiteSpecificBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 32, 
      lenHolder, true))
    {
      this.tradeSiteSpecificBlobData = new AmpBlobData();
      this.tradeSiteSpecificBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    // The expiry times are constructed, so the end-of-contents step follows their decode just as
    // for the order times.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 33, 
      lenHolder, true))
    {
      this.buyExpiryTime = new AmpDateTime();
      this.buyExpiryTime.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 34, 
      lenHolder, true))
    {
      this.sellExpiryTime = new AmpDateTime();
      this.sellExpiryTime.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    // The four order prices [35] to [38] are constructed AmpPrice values, each followed by the
    // same end-of-contents check.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 35, 
      lenHolder, true))
    {
      this.buyOrderPrice = new AmpPrice();
      this.buyOrderPrice.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 36, 
      lenHolder, true))
    {
      this.sellOrderPrice = new AmpPrice();
      this.sellOrderPrice.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 37, 
      lenHolder, true))
    {
      this.buyOrderStopPrice = new AmpPrice();
      this.buyOrderStopPrice.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 38, 
      lenHolder, true))
    {
      this.sellOrderStopPrice = new AmpPrice();
      this.sellOrderStopPrice.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 39, 
      lenHolder, true))
    {
      this.mktPriceTradeBlobData = new AmpBlobData();
      this.mktPriceTradeBlobData.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 40, 
      lenHolder, true))
    {
      this.sessionCode = new AmpSessionCode();
      this.sessionCode.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Session codes allow 0 to 12.
      if ((this.sessionCode.getLength() < 0) || (this.sessionCode.getLength() > 12)) {
        throw new Asn1ConsVioException("sessionCode.getLength()", this.sessionCode.getLength());
      }
    }
    // The dates [41] and [42] are primitive, so neither a range check nor an end-of-contents step
    // follows.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 41, 
      lenHolder, true))
    {
      this.matDate = new AmpDate();
      this.matDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 42, 
      lenHolder, true))
    {
      this.startDate = new AmpDate();
      this.startDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 43, 
      lenHolder, true))
    {
      this.buyTraderExtId = new AmpExtUserId();
      this.buyTraderExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // The four AmpExtUserId members [43] to [46] each allow 0 to 30.
      if ((this.buyTraderExtId.getLength() < 0) || (this.buyTraderExtId.getLength() > 30)) {
        throw new Asn1ConsVioException("buyTraderExtId.getLength()", this.buyTraderExtId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 44, 
      lenHolder, true))
    {
      this.sellTraderExtId = new AmpExtUserId();
      this.sellTraderExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellTraderExtId.getLength() < 0) || (this.sellTraderExtId.getLength() > 30)) {
        throw new Asn1ConsVioException("sellTraderExtId.getLength()", this.sellTraderExtId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 45, 
      lenHolder, true))
    {
      this.buyBrokerExtId = new AmpExtUserId();
      this.buyBrokerExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.buyBrokerExtId.getLength() < 0) || (this.buyBrokerExtId.getLength() > 30)) {
        throw new Asn1ConsVioException("buyBrokerExtId.getLength()", this.buyBrokerExtId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 46, 
      lenHolder, true))
    {
      this.sellBrokerExtId = new AmpExtUserId();
      this.sellBrokerExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellBrokerExtId.getLength() < 0) || (this.sellBrokerExtId.getLength() > 30)) {
        throw new Asn1ConsVioException("sellBrokerExtId.getLength()", this.sellBrokerExtId.getLength());
      }
    }
    // AmpDBId members [47] and [48] are primitive, with no range check.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 47, 
      lenHolder, true))
    {
      this.buyFirmExtId = new AmpDBId();
      this.buyFirmExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 48, 
      lenHolder, true))
    {
      this.sellFirmExtId = new AmpDBId();
      this.sellFirmExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 49, 
      lenHolder, true))
    {
      this.buyOrderBrokerRef = new AmpBrokerRef();
      this.buyOrderBrokerRef.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Broker references allow up to 255, matching the account-name limit.
      if ((this.buyOrderBrokerRef.getLength() < 0) || (this.buyOrderBrokerRef.getLength() > 
        255)) {
        throw new Asn1ConsVioException("buyOrderBrokerRef.getLength()", this.buyOrderBrokerRef.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 50, 
      lenHolder, true))
    {
      this.sellOrderBrokerRef = new AmpBrokerRef();
      this.sellOrderBrokerRef.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellOrderBrokerRef.getLength() < 0) || (this.sellOrderBrokerRef.getLength() > 
        255)) {
        throw new Asn1ConsVioException("sellOrderBrokerRef.getLength()", this.sellOrderBrokerRef.getLength());
      }
    }
    // AmpTextStr gets no getLength check, so any length the header states is accepted.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 51, 
      lenHolder, true))
    {
      this.autoOrManual = new AmpTextStr();
      this.autoOrManual.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 52, 
      lenHolder, true))
    {
      this.buyLinkBrokerFirmId = new AmpFirmId();
      this.buyLinkBrokerFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Link-broker firm ids reuse AmpFirmId and its 0 to 30 limit.
      if ((this.buyLinkBrokerFirmId.getLength() < 0) || (this.buyLinkBrokerFirmId.getLength() > 
        30)) {
        throw new Asn1ConsVioException("buyLinkBrokerFirmId.getLength()", this.buyLinkBrokerFirmId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 53, 
      lenHolder, true))
    {
      this.sellLinkBrokerFirmId = new AmpFirmId();
      this.sellLinkBrokerFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellLinkBrokerFirmId.getLength() < 0) || (this.sellLinkBrokerFirmId.getLength() > 
        30)) {
        throw new Asn1ConsVioException("sellLinkBrokerFirmId.getLength()", this.sellLinkBrokerFirmId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 54, 
      lenHolder, true))
    {
      this.buyLinkBrokerExtFirmId = new AmpDepAccId();
      this.buyLinkBrokerExtFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // Link-broker external firm ids reuse AmpDepAccId and its 0 to 12 limit.
      if ((this.buyLinkBrokerExtFirmId.getLength() < 0) || (this.buyLinkBrokerExtFirmId.getLength() > 
        12)) {
        throw new Asn1ConsVioException("buyLinkBrokerExtFirmId.getLength()", this.buyLinkBrokerExtFirmId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 55, 
      lenHolder, true))
    {
      this.sellLinkBrokerExtFirmId = new AmpDepAccId();
      this.sellLinkBrokerExtFirmId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if ((this.sellLinkBrokerExtFirmId.getLength() < 0) || (this.sellLinkBrokerExtFirmId.getLength() > 
        12)) {
        throw new Asn1ConsVioException("sellLinkBrokerExtFirmId.getLength()", this.sellLinkBrokerExtFirmId.getLength());
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 56, 
      lenHolder, true))
    {
      this.secName = new AmpSecurityName();
      this.secName.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      // secName allows up to 255, far more than secCode's 100.
      if ((this.secName.getLength() < 0) || (this.secName.getLength() > 255)) {
        throw new Asn1ConsVioException("secName.getLength()", this.secName.getLength());
      }
    }
    // Strategy order ids are constructed AmpOrderId values, so the end-of-contents step follows.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 57, 
      lenHolder, true))
    {
      this.buyStrategyOrderId = new AmpOrderId();
      this.buyStrategyOrderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 58, 
      lenHolder, true))
    {
      this.sellStrategyOrderId = new AmpOrderId();
      this.sellStrategyOrderId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    // The nested record decodes its own members inside the [59] element. This level only matches
    // the end-of-contents marker if the wrapper used the indefinite length.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 59, 
      lenHolder, true))
    {
      this.tradeDetails = new AmpTradeDetails_v3();
      this.tradeDetails.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    // STP statuses are primitive and unchecked.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 60, 
      lenHolder, true))
    {
      this.buySTPStatus = new AmpTradeSTPStatus();
      this.buySTPStatus.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 61, 
      lenHolder, true))
    {
      this.sellSTPStatus = new AmpTradeSTPStatus();
      this.sellSTPStatus.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    // Public flags are primitive AmpBoolean values with no further check.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 62, 
      lenHolder, true))
    {
      this.isBuyOrderPublic = new AmpBoolean();
      this.isBuyOrderPublic.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)0, 63, 
      lenHolder, true))
    {
      this.isSellOrderPublic = new AmpBoolean();
      this.isSellOrderPublic.decode(asn1BerDecodeBuffer, false, lenHolder.value);
    }
    // Strategy trade ids [64] and [65] are constructed, with the end-of-contents step after each.
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 64, 
      lenHolder, true))
    {
      this.buyStrategyTradeId = new AmpTradeId();
      this.buyStrategyTradeId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    if (decodeCtxt.matchElemTag((short)128, 
      (short)32, 65, 
      lenHolder, true))
    {
      this.sellStrategyTradeId = new AmpTradeId();
      this.sellStrategyTradeId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      if (lenHolder.value == -9999) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    // Required universal tag 10, the BER ENUMERATED tag, after [65]. Slots [66] to [84] and the
    // trailing checks sit inside this branch, so they run only once it matches. A record that
    // stops at [65] therefore fails in the else branch at the end.
    if (decodeCtxt.matchElemTag((short)0, 
      (short)0, 10, 
      lenHolder, false))
    {
      this.strategyTradeType = new AmpStrategyTradeType_v1();
      // Like the other universal-tagged required members, it decodes with explicit true and reads
      // its own header.
      this.strategyTradeType.decode(asn1BerDecodeBuffer, true, lenHolder.value);
      // From here on, the optional slots follow the same pattern as [0] to [65]: context class,
      // tag number, and the last flag true.
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 66, 
        lenHolder, true))
      {
        this.buyTraderExtId2 = new AmpExtUserId();
        this.buyTraderExtId2.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        // The ext id members [66] and [67] share the 0 to 30 limit of [43] to [46].
        if ((this.buyTraderExtId2.getLength() < 0) || (this.buyTraderExtId2.getLength() > 
          30)) {
          throw new Asn1ConsVioException("buyTraderExtId2.getLength()", this.buyTraderExtId2.getLength());
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 67, 
        lenHolder, true))
      {
        this.sellTraderExtId2 = new AmpExtUserId();
        this.sellTraderExtId2.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if ((this.sellTraderExtId2.getLength() < 0) || (this.sellTraderExtId2.getLength() > 
          30)) {
          throw new Asn1ConsVioException("sellTraderExtId2.getLength()", this.sellTraderExtId2.getLength());
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 68, 
        lenHolder, true))
      {
        this.buyOrderTrdAccExtId = new AmpExtTrdAccId();
        this.buyOrderTrdAccExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        // AmpExtTrdAccId members [68] and [69] allow 0 to 30.
        if ((this.buyOrderTrdAccExtId.getLength() < 0) || (this.buyOrderTrdAccExtId.getLength() > 
          30)) {
          throw new Asn1ConsVioException("buyOrderTrdAccExtId.getLength()", this.buyOrderTrdAccExtId.getLength());
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 69, 
        lenHolder, true))
      {
        this.sellOrderTrdAccExtId = new AmpExtTrdAccId();
        this.sellOrderTrdAccExtId.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if ((this.sellOrderTrdAccExtId.getLength() < 0) || (this.sellOrderTrdAccExtId.getLength() > 
          30)) {
          throw new Asn1ConsVioException("sellOrderTrdAccExtId.getLength()", this.sellOrderTrdAccExtId.getLength());
        }
      }
      // mismatchedFutCross is primitive AmpBoolean, with no check after decode.
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 70, 
        lenHolder, true))
      {
        this.mismatchedFutCross = new AmpBoolean();
        this.mismatchedFutCross.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 71, 
        lenHolder, true))
      {
        // cashSettlementDate is a primitive AmpDate, like the dates [41] and [42].
        this.cashSettlementDate = new AmpDate();
        this.cashSettlementDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      // cost is the only AmpLargePrice member. It is constructed, so the end-of-contents step
      // follows.
      if (decodeCtxt.matchElemTag((short)128, 
        (short)32, 72, 
        lenHolder, true))
      {
        this.cost = new AmpLargePrice();
        this.cost.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if (lenHolder.value == -9999) {
          matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 73, 
        lenHolder, true))
      {
        this.premiumCurrency = new AmpCurrencyId();
        this.premiumCurrency.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        // premiumCurrency allows only 0 to 3, so a value of length 4 throws Asn1ConsVioException.
        if ((this.premiumCurrency.getLength() < 0) || (this.premiumCurrency.getLength() > 3)) {
          throw new Asn1ConsVioException("premiumCurrency.getLength()", this.premiumCurrency.getLength());
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 74, 
        lenHolder, true))
      {
        // The option dates [74] to [76] are primitive AmpDate values.
        this.premiumPayDate = new AmpDate();
        this.premiumPayDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 75, 
        lenHolder, true))
      {
        this.optionStartDate = new AmpDate();
        this.optionStartDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 76, 
        lenHolder, true))
      {
        this.optionExpiryDate = new AmpDate();
        this.optionExpiryDate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 77, 
        lenHolder, true))
      {
        // optionExpiryTime is primitive AmpTime, with no range check.
        this.optionExpiryTime = new AmpTime();
        this.optionExpiryTime.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)32, 78, 
        lenHolder, true))
      {
        // The strike prices [78] and [79] are constructed AmpPrice values, with the usual
        // end-of-contents step.
        this.strikePrice1 = new AmpPrice();
        this.strikePrice1.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if (lenHolder.value == -9999) {
          matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)32, 79, 
        lenHolder, true))
      {
        this.strikePrice2 = new AmpPrice();
        this.strikePrice2.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if (lenHolder.value == -9999) {
          matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 80, 
        lenHolder, true))
      {
        this.swapSettled = new AmpBoolean();
        this.swapSettled.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      // swapCode reuses AmpSecurityCode and its 0 to 100 limit, but is carried under context tag
      // [81] rather than universal tag 4.
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 81, 
        lenHolder, true))
      {
        this.swapCode = new AmpSecurityCode();
        this.swapCode.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if ((this.swapCode.getLength() < 0) || (this.swapCode.getLength() > 100)) {
          throw new Asn1ConsVioException("swapCode.getLength()", this.swapCode.getLength());
        }
      }
      // optionCode shares swapCode's type, limit and handling under [82].
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 82, 
        lenHolder, true))
      {
        this.optionCode = new AmpSecurityCode();
        this.optionCode.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if ((this.optionCode.getLength() < 0) || (this.optionCode.getLength() > 100)) {
          throw new Asn1ConsVioException("optionCode.getLength()", this.optionCode.getLength());
        }
      }
      if (decodeCtxt.matchElemTag((short)128, 
        (short)0, 83, 
        lenHolder, true))
      {
        this.bespoked = new AmpBoolean();
        this.bespoked.decode(asn1BerDecodeBuffer, false, lenHolder.value);
      }
      // [84] is the last slot; after it decode only checks what is left in the record.
      if (decodeCtxt.matchElemTag((short)128, 
        (short)32, 84, 
        lenHolder, true))
      {
        this.swapRate = new AmpPrice();
        this.swapRate.decode(asn1BerDecodeBuffer, false, lenHolder.value);
        if (lenHolder.value == -9999) {
          matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
        }
      }
      // Reached when bytes of the record remain after every slot has been tried. Peeking reads the
      // next tag without consuming it.
      if (!decodeCtxt.expired())
      {
        Asn1Tag tmpTag = asn1BerDecodeBuffer.peekTag();
        // The list holds every tag matched above, including universal 4, the SEQUENCE tag and tag
        // 10. A hit means a known member arrived after its slot had passed, for example a second
        // secCode or a [3] after [84]. A tag outside the list, such as [85], does not throw here.
        if ((tmpTag.equals((short)0, (short)0, 4)) || 
          (tmpTag.equals((short)0, (short)32, 16)) || 
          (tmpTag.equals((short)128, (short)0, 0)) || 
          (tmpTag.equals((short)128, (short)0, 1)) || 
          (tmpTag.equals((short)128, (short)0, 2)) || 
          (tmpTag.equals((short)128, (short)0, 3)) || 
          (tmpTag.equals((short)128, (short)0, 4)) || 
          (tmpTag.equals((short)128, (short)0, 5)) || 
          (tmpTag.equals((short)128, (short)0, 6)) || 
          (tmpTag.equals((short)128, (short)0, 7)) || 
          (tmpTag.equals((short)128, (short)32, 8)) || 
          (tmpTag.equals((short)128, (short)32, 9)) || 
          (tmpTag.equals((short)128, (short)32, 10)) || 
          (tmpTag.equals((short)128, (short)32, 11)) || 
          (tmpTag.equals((short)128, (short)32, 12)) || 
          (tmpTag.equals((short)128, (short)32, 13)) || 
          (tmpTag.equals((short)128, (short)0, 14)) || 
          (tmpTag.equals((short)128, (short)0, 15)) || 
          (tmpTag.equals((short)128, (short)0, 16)) || 
          (tmpTag.equals((short)128, (short)0, 17)) || 
          (tmpTag.equals((short)128, (short)32, 18)) || 
          (tmpTag.equals((short)128, (short)32, 19)) || 
          (tmpTag.equals((short)128, (short)0, 20)) || 
          (tmpTag.equals((short)128, (short)0, 21)) || 
          (tmpTag.equals((short)128, (short)0, 22)) || 
          (tmpTag.equals((short)128, (short)0, 23)) || 
          (tmpTag.equals((short)128, (short)0, 24)) || 
          (tmpTag.equals((short)128, (short)0, 25)) || 
          (tmpTag.equals((short)128, (short)0, 26)) || 
          (tmpTag.equals((short)128, (short)0, 27)) || 
          (tmpTag.equals((short)128, (short)0, 28)) || 
          (tmpTag.equals((short)128, (short)0, 29)) || 
          (tmpTag.equals((short)128, (short)0, 30)) || 
          (tmpTag.equals((short)128, (short)0, 31)) || 
          (tmpTag.equals((short)128, (short)0, 32)) || 
          (tmpTag.equals((short)128, (short)32, 33)) || 
          (tmpTag.equals((short)128, (short)32, 34)) || 
          (tmpTag.equals((short)128, (short)32, 35)) || 
          (tmpTag.equals((short)128, (short)32, 36)) || 
          (tmpTag.equals((short)128, (short)32, 37)) || 
          (tmpTag.equals((short)128, (short)32, 38)) || 
          (tmpTag.equals((short)128, (short)0, 39)) || 
          (tmpTag.equals((short)128, (short)0, 40)) || 
          (tmpTag.equals((short)128, (short)0, 41)) || 
          (tmpTag.equals((short)128, (short)0, 42)) || 
          (tmpTag.equals((short)128, (short)0, 43)) || 
          (tmpTag.equals((short)128, (short)0, 44)) || 
          (tmpTag.equals((short)128, (short)0, 45)) || 
          (tmpTag.equals((short)128, (short)0, 46)) || 
          (tmpTag.equals((short)128, (short)0, 47)) || 
          (tmpTag.equals((short)128, (short)0, 48)) || 
          (tmpTag.equals((short)128, (short)0, 49)) || 
          (tmpTag.equals((short)128, (short)0, 50)) || 
          (tmpTag.equals((short)128, (short)0, 51)) || 
          (tmpTag.equals((short)128, (short)0, 52)) || 
          (tmpTag.equals((short)128, (short)0, 53)) || 
          (tmpTag.equals((short)128, (short)0, 54)) || 
          (tmpTag.equals((short)128, (short)0, 55)) || 
          (tmpTag.equals((short)128, (short)0, 56)) || 
          (tmpTag.equals((short)128, (short)32, 57)) || 
          (tmpTag.equals((short)128, (short)32, 58)) || 
          (tmpTag.equals((short)128, (short)32, 59)) || 
          (tmpTag.equals((short)128, (short)0, 60)) || 
          (tmpTag.equals((short)128, (short)0, 61)) || 
          (tmpTag.equals((short)128, (short)0, 62)) || 
          (tmpTag.equals((short)128, (short)0, 63)) || 
          (tmpTag.equals((short)128, (short)32, 64)) || 
          (tmpTag.equals((short)128, (short)32, 65)) || 
          (tmpTag.equals((short)0, (short)0, 10)) || 
          (tmpTag.equals((short)128, (short)0, 66)) || 
          (tmpTag.equals((short)128, (short)0, 67)) || 
          (tmpTag.equals((short)128, (short)0, 68)) || 
          (tmpTag.equals((short)128, (short)0, 69)) || 
          (tmpTag.equals((short)128, (short)0, 70)) || 
          (tmpTag.equals((short)128, (short)0, 71)) || 
          (tmpTag.equals((short)128, (short)32, 72)) || 
          (tmpTag.equals((short)128, (short)0, 73)) || 
          (tmpTag.equals((short)128, (short)0, 74)) || 
          (tmpTag.equals((short)128, (short)0, 75)) || 
          (tmpTag.equals((short)128, (short)0, 76)) || 
          (tmpTag.equals((short)128, (short)0, 77)) || 
          (tmpTag.equals((short)128, (short)32, 78)) || 
          (tmpTag.equals((short)128, (short)32, 79)) || 
          (tmpTag.equals((short)128, (short)0, 80)) || 
          (tmpTag.equals((short)128, (short)0, 81)) || 
          (tmpTag.equals((short)128, (short)0, 82)) || 
          (tmpTag.equals((short)128, (short)0, 83)) || 
          (tmpTag.equals((short)128, (short)32, 84))) {
          // Thrown before the end-of-contents step, so an out-of-order member aborts the record
          // even when it was encoded with the indefinite length.
          throw new Asn1SeqOrderException();
        }
      }
      // Only the explicit path closes an indefinite-length record here. With explicit false, the
      // caller that read the implicit tag must match the marker, just as this method does after
      // its own constructed members.
      if ((explicit) && (elementsLen == -9999)) {
        matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
      }
    }
    else
    {
      // strategyTradeType was missing. By this point all of [0] to [65] that were present have
      // been decoded and stay set.
      throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
  }
  
  /**
   * Writes this record in BER and returns the number of bytes written. With explicit true the
   * outer SEQUENCE tag and length are included. With false only the members are written, for a
   * caller that adds its own implicit tag. Members go from last to first, and each value goes in
   * before its tag and length, because the encode buffer fills from the end. The finished bytes
   * then read in the order decode() expects. Null optional members are skipped. The eight required
   * members are used with no null check, so a null one throws a NullPointerException. The length
   * limits that decode() enforces are not checked here.
   */
  public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit)
    throws Asn1Exception
  {
    // Holds the byte count of the most recent member content or header, and is reused for every
    // member.
    int tmpLen = 0;
    
    // A running total of the record's content bytes. When explicit is true, it also becomes the
    // length written into the outer SEQUENCE header.
    int sizeLen = 0;
    // swapRate goes first because it is the last slot decode reads. Writing in reverse slot order
    // is what puts secCode at the front of the finished bytes.
    if (this.swapRate != null)
    {
      // With false, the member writes only its content. The context tag [84] in constructed form
      // is then placed in front of it, matching the form decode expects for this slot.
      tmpLen = this.swapRate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      // Worked case: if swapRate's content is 10 bytes, tag 84 needs two identifier bytes in BER's
      // high-tag-number form plus one length byte. The header adds 3, so this block adds 13 to
      // sizeLen.
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 84, tmpLen);
    }
    if (this.bespoked != null)
    {
      tmpLen = this.bespoked.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      // Primitive form 0 here must match the form decode uses for [83]; a constructed tag would
      // not match that slot.
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        83, tmpLen);
    }
    if (this.optionCode != null)
    {
      tmpLen = this.optionCode.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        82, tmpLen);
    }
    if (this.swapCode != null)
    {
      tmpLen = this.swapCode.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        81, tmpLen);
    }
    if (this.swapSettled != null)
    {
      tmpLen = this.swapSettled.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        80, tmpLen);
    }
    if (this.strikePrice2 != null)
    {
      tmpLen = this.strikePrice2.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        79, tmpLen);
    }
    if (this.strikePrice1 != null)
    {
      tmpLen = this.strikePrice1.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        78, tmpLen);
    }
    if (this.optionExpiryTime != null)
    {
      tmpLen = this.optionExpiryTime.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        77, tmpLen);
    }
    if (this.optionExpiryDate != null)
    {
      tmpLen = this.optionExpiryDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        76, tmpLen);
    }
    if (this.optionStartDate != null)
    {
      tmpLen = this.optionStartDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        75, tmpLen);
    }
    if (this.premiumPayDate != null)
    {
      tmpLen = this.premiumPayDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        74, tmpLen);
    }
    if (this.premiumCurrency != null)
    {
      tmpLen = this.premiumCurrency.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        73, tmpLen);
    }
    if (this.cost != null)
    {
      tmpLen = this.cost.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        72, tmpLen);
    }
    if (this.cashSettlementDate != null)
    {
      tmpLen = this.cashSettlementDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        71, tmpLen);
    }
    if (this.mismatchedFutCross != null)
    {
      tmpLen = this.mismatchedFutCross.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        70, tmpLen);
    }
    // The [69] to [66] members are written before strategyTradeType, so in the output they follow
    // it, as decode's nested branch requires.
    if (this.sellOrderTrdAccExtId != null)
    {
      tmpLen = this.sellOrderTrdAccExtId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        69, tmpLen);
    }
    if (this.buyOrderTrdAccExtId != null)
    {
      tmpLen = this.buyOrderTrdAccExtId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        68, tmpLen);
    }
    if (this.sellTraderExtId2 != null)
    {
      tmpLen = this.sellTraderExtId2.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        67, tmpLen);
    }
    if (this.buyTraderExtId2 != null)
    {
      tmpLen = this.buyTraderExtId2.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        66, tmpLen);
    }
    // strategyTradeType is written with explicit true, so it produces its own universal tag 10
    // header and needs no encodeTagAndLength call. Its position, between [66] and [65], matches
    // decode. If it is null this step fails, even though no optional member after it has been
    // affected.
    tmpLen = this.strategyTradeType.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    // From here the [65] to [0] members are written, landing in front of strategyTradeType in the
    // output.
    if (this.sellStrategyTradeId != null)
    {
      tmpLen = this.sellStrategyTradeId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        65, tmpLen);
    }
    if (this.buyStrategyTradeId != null)
    {
      tmpLen = this.buyStrategyTradeId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        64, tmpLen);
    }
    if (this.isSellOrderPublic != null)
    {
      tmpLen = this.isSellOrderPublic.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        63, tmpLen);
    }
    if (this.isBuyOrderPublic != null)
    {
      tmpLen = this.isBuyOrderPublic.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        62, tmpLen);
    }
    if (this.sellSTPStatus != null)
    {
      tmpLen = this.sellSTPStatus.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        61, tmpLen);
    }
    if (this.buySTPStatus != null)
    {
      tmpLen = this.buySTPStatus.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        60, tmpLen);
    }
    // The nested record writes its members with explicit false and this level adds the [59]
    // constructed header. This mirrors decode, which reads the [59] tag itself and hands the
    // length to the nested decode.
    if (this.tradeDetails != null)
    {
      tmpLen = this.tradeDetails.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        59, tmpLen);
    }
    if (this.sellStrategyOrderId != null)
    {
      tmpLen = this.sellStrategyOrderId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        58, tmpLen);
    }
    if (this.buyStrategyOrderId != null)
    {
      tmpLen = this.buyStrategyOrderId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        57, tmpLen);
    }
    if (this.secName != null)
    {
      tmpLen = this.secName.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        56, tmpLen);
    }
    if (this.sellLinkBrokerExtFirmId != null)
    {
      tmpLen = this.sellLinkBrokerExtFirmId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        55, tmpLen);
    }
    if (this.buyLinkBrokerExtFirmId != null)
    {
      tmpLen = this.buyLinkBrokerExtFirmId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        54, tmpLen);
    }
    if (this.sellLinkBrokerFirmId != null)
    {
      tmpLen = this.sellLinkBrokerFirmId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        53, tmpLen);
    }
    if (this.buyLinkBrokerFirmId != null)
    {
      tmpLen = this.buyLinkBrokerFirmId.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        52, tmpLen);
    }
    if (this.autoOrManual != null)
    {
      tmpLen = this.autoOrManual.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        51, tmpLen);
    }
    if (this.sellOrderBrokerRef != null)
    {
      tmpLen = this.sellOrderBrokerRef.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        50, tmpLen);
    }
    if (this.buyOrderBrokerRef != null)
    {
      tmpLen = this.buyOrderBrokerRef.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        49, tmpLen);
    }
    if (this.sellFirmExtId != null)
    {
      tmpLen = this.sellFirmExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        48, tmpLen);
    }
    if (this.buyFirmExtId != null)
    {
      tmpLen = this.buyFirmExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        47, tmpLen);
    }
    if (this.sellBrokerExtId != null)
    {
      tmpLen = this.sellBrokerExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        46, tmpLen);
    }
    if (this.buyBrokerExtId != null)
    {
      tmpLen = this.buyBrokerExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        45, tmpLen);
    }
    if (this.sellTraderExtId != null)
    {
      tmpLen = this.sellTraderExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        44, tmpLen);
    }
    if (this.buyTraderExtId != null)
    {
      tmpLen = this.buyTraderExtId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        43, tmpLen);
    }
    if (this.startDate != null)
    {
      tmpLen = this.startDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        42, tmpLen);
    }
    if (this.matDate != null)
    {
      tmpLen = this.matDate.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        41, tmpLen);
    }
    if (this.sessionCode != null)
    {
      tmpLen = this.sessionCode.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        40, tmpLen);
    }
    if (this.mktPriceTradeBlobData != null)
    {
      tmpLen = this.mktPriceTradeBlobData.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        39, tmpLen);
    }
    if (this.sellOrderStopPrice != null)
    {
      tmpLen = this.sellOrderStopPrice.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        38, tmpLen);
    }
    if (this.buyOrderStopPrice != null)
    {
      tmpLen = this.buyOrderStopPrice.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        37, tmpLen);
    }
    if (this.sellOrderPrice != null)
    {
      tmpLen = this.sellOrderPrice.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        36, tmpLen);
    }
    if (this.buyOrderPrice != null)
    {
      tmpLen = this.buyOrderPrice.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        35, tmpLen);
    }
    if (this.sellExpiryTime != null)
    {
      tmpLen = this.sellExpiryTime.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        34, tmpLen);
    }
    if (this.buyExpiryTime != null)
    {
      tmpLen = this.buyExpiryTime.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        33, tmpLen);
    }
    if (this.tradeSiteSpecificBlobData != null)
    {
      tmpLen = this.tradeSiteSpecificBlobData.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        32, tmpLen);
    }
    if (this.sellSiteSpecificBlobData != null)
    {
      tmpLen = this.sellSiteSpecificBlobData.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        31, tmpLen);
    }
    if (this.buySiteSpecificBlobData != null)
    {
      tmpLen = this.buySiteSpecificBlobData.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        30, tmpLen);
    }
    if (this.sellCOIBlobData != null)
    {
      tmpLen = this.sellCOIBlobData.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        29, tmpLen);
    }
    if (this.buyCOIBlobData != null)
    {
      tmpLen = this.buyCOIBlobData.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        28, tmpLen);
    }
    if (this.sellOrderMethods != null)
    {
      tmpLen = this.sellOrderMethods.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        27, tmpLen);
    }
    if (this.buyOrderMethods != null)
    {
      tmpLen = this.buyOrderMethods.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        26, tmpLen);
    }
    if (this.sellOrderDepAccId != null)
    {
      tmpLen = this.sellOrderDepAccId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        25, tmpLen);
    }
    if (this.buyOrderDepAccId != null)
    {
      tmpLen = this.buyOrderDepAccId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        24, tmpLen);
    }
    if (this.sellOrderTrdAccName != null)
    {
      tmpLen = this.sellOrderTrdAccName.encode(asn1BerEncodeBuffer, 
        false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        23, tmpLen);
    }
    if (this.buyOrderTrdAccName != null)
    {
      tmpLen = this.buyOrderTrdAccName.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        22, tmpLen);
    }
    if (this.sellOrderTrdAccType != null)
    {
      tmpLen = this.sellOrderTrdAccType.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        21, tmpLen);
    }
    if (this.buyOrderTrdAccType != null)
    {
      tmpLen = this.buyOrderTrdAccType.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        20, tmpLen);
    }
    if (this.sellOrderTime != null)
    {
      tmpLen = this.sellOrderTime.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        19, tmpLen);
    }
    if (this.buyOrderTime != null)
    {
      tmpLen = this.buyOrderTime.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        18, tmpLen);
    }
    if (this.sellPositionType != null)
    {
      tmpLen = this.sellPositionType.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        17, tmpLen);
    }
    if (this.buyPositionType != null)
    {
      tmpLen = this.buyPositionType.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        16, tmpLen);
    }
    if (this.sellOrderStatus != null)
    {
      tmpLen = this.sellOrderStatus.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        15, tmpLen);
    }
    if (this.buyOrderStatus != null)
    {
      tmpLen = this.buyOrderStatus.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        14, tmpLen);
    }
    if (this.sellOrderQty != null)
    {
      tmpLen = this.sellOrderQty.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        13, tmpLen);
    }
    if (this.buyOrderQty != null)
    {
      tmpLen = this.buyOrderQty.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        12, tmpLen);
    }
    if (this.sellExecuted != null)
    {
      tmpLen = this.sellExecuted.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        11, tmpLen);
    }
    if (this.buyExecuted != null)
    {
      tmpLen = this.buyExecuted.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        10, tmpLen);
    }
    if (this.sellTradeId != null)
    {
      tmpLen = this.sellTradeId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        9, tmpLen);
    }
    if (this.buyTradeId != null)
    {
      tmpLen = this.buyTradeId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      // Worked case: a 6-byte buyTradeId under [8] needs one identifier byte and one length byte,
      // so this block adds 8 to sizeLen.
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 
        8, tmpLen);
    }
    if (this.sellFirmId != null)
    {
      tmpLen = this.sellFirmId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        7, tmpLen);
    }
    if (this.buyFirmId != null)
    {
      tmpLen = this.buyFirmId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        6, tmpLen);
    }
    if (this.sellTraderName != null)
    {
      tmpLen = this.sellTraderName.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        5, tmpLen);
    }
    if (this.buyTraderName != null)
    {
      tmpLen = this.buyTraderName.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        4, tmpLen);
    }
    if (this.sellTraderId != null)
    {
      tmpLen = this.sellTraderId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        3, tmpLen);
    }
    if (this.buyTraderId != null)
    {
      tmpLen = this.buyTraderId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        2, tmpLen);
    }
    if (this.sellOrderId != null)
    {
      tmpLen = this.sellOrderId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        1, tmpLen);
    }
    if (this.buyOrderId != null)
    {
      tmpLen = this.buyOrderId.encode(asn1BerEncodeBuffer, false);
      sizeLen += tmpLen;
      sizeLen += asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 
        0, tmpLen);
    }
    // The required members are written last, each with explicit true so it emits its own universal
    // tag. The order is tradeSourceId, time, quantity, price, marketId, shortname, secCode, which
    // reverses decode's positional matching.
    tmpLen = this.tradeSourceId.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    tmpLen = this.time.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    tmpLen = this.quantity.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    tmpLen = this.price.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    tmpLen = this.marketId.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    tmpLen = this.shortname.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    // secCode is written last, so it sits directly after the outer header, where decode's first
    // tag-4 match expects it.
    tmpLen = this.secCode.encode(asn1BerEncodeBuffer, true);
    sizeLen += tmpLen;
    // With explicit false, no outer header is written, and the caller adds its own implicit tag
    // around these bytes.
    if (explicit)
    {
      // Worked case: with 200 content bytes, BER uses one SEQUENCE tag byte and two length bytes,
      // since 200 is above 127. This adds 3, and the method returns 203.
      tmpLen = asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, 
        sizeLen);
      sizeLen += tmpLen;
    }
    // Total bytes written, including the outer header only when explicit is true.
    return sizeLen;
  }
  
  /**
   * Writes varName and an opening brace at the given level, then each non-null member one level
   * deeper through its own print, then a closing brace. Required members are null-checked here
   * too, unlike encode, so a partly filled or partly decoded record can still be printed.
   */
  public void print(PrintStream outStrm, String varName, int level)
  {
    // The inherited indent sets the line's leading space from level. Nested members pass level +
    // 1, so each depth is indented one step further.
    indent(outStrm, level);
    outStrm.println(varName + " {");
    // Members are printed in decode's slot order, secCode through swapRate, with absent ones left
    // out entirely.
    if (this.secCode != null) {
      this.secCode.print(outStrm, "secCode", level + 1);
    }
    if (this.shortname != null) {
      this.shortname.print(outStrm, "shortname", level + 1);
    }
    if (this.marketId != null) {
      this.marketId.print(outStrm, "marketId", level + 1);
    }
    if (this.price != null) {
      this.price.print(outStrm, "price", level + 1);
    }
    if (this.quantity != null) {
      this.quantity.print(outStrm, "quantity", level + 1);
    }
    if (this.time != null) {
      this.time.print(outStrm, "time", level + 1);
    }
    if (this.tradeSourceId != null) {
      this.tradeSourceId.print(outStrm, "tradeSourceId", level + 1);
    }
    if (this.buyOrderId != null) {
      this.buyOrderId.print(outStrm, "buyOrderId", level + 1);
    }
    if (this.sellOrderId != null) {
      this.sellOrderId.print(outStrm, "sellOrderId", level + 1);
    }
    if (this.buyTraderId != null) {
      this.buyTraderId.print(outStrm, "buyTraderId", level + 1);
    }
    if (this.sellTraderId != null) {
      this.sellTraderId.print(outStrm, "sellTraderId", level + 1);
    }
    if (this.buyTraderName != null) {
      this.buyTraderName.print(outStrm, "buyTraderName", level + 1);
    }
    if (this.sellTraderName != null) {
      this.sellTraderName.print(outStrm, "sellTraderName", level + 1);
    }
    if (this.buyFirmId != null) {
      this.buyFirmId.print(outStrm, "buyFirmId", level + 1);
    }
    if (this.sellFirmId != null) {
      this.sellFirmId.print(outStrm, "sellFirmId", level + 1);
    }
    if (this.buyTradeId != null) {
      this.buyTradeId.print(outStrm, "buyTradeId", level + 1);
    }
    if (this.sellTradeId != null) {
      this.sellTradeId.print(outStrm, "sellTradeId", level + 1);
    }
    if (this.buyExecuted != null) {
      this.buyExecuted.print(outStrm, "buyExecuted", level + 1);
    }
    if (this.sellExecuted != null) {
      this.sellExecuted.print(outStrm, "sellExecuted", level + 1);
    }
    if (this.buyOrderQty != null) {
      this.buyOrderQty.print(outStrm, "buyOrderQty", level + 1);
    }
    if (this.sellOrderQty != null) {
      this.sellOrderQty.print(outStrm, "sellOrderQty", level + 1);
    }
    if (this.buyOrderStatus != null) {
      this.buyOrderStatus.print(outStrm, "buyOrderStatus", level + 1);
    }
    if (this.sellOrderStatus != null) {
      this.sellOrderStatus.print(outStrm, "sellOrderStatus", level + 1);
    }
    if (this.buyPositionType != null) {
      this.buyPositionType.print(outStrm, "buyPositionType", level + 1);
    }
    if (this.sellPositionType != null) {
      this.sellPositionType.print(outStrm, "sellPositionType", level + 1);
    }
    if (this.buyOrderTime != null) {
      this.buyOrderTime.print(outStrm, "buyOrderTime", level + 1);
    }
    if (this.sellOrderTime != null) {
      this.sellOrderTime.print(outStrm, "sellOrderTime", level + 1);
    }
    if (this.buyOrderTrdAccType != null) {
      this.buyOrderTrdAccType.print(outStrm, "buyOrderTrdAccType", 
        level + 1);
    }
    if (this.sellOrderTrdAccType != null) {
      this.sellOrderTrdAccType.print(outStrm, "sellOrderTrdAccType", 
        level + 1);
    }
    if (this.buyOrderTrdAccName != null) {
      this.buyOrderTrdAccName.print(outStrm, "buyOrderTrdAccName", 
        level + 1);
    }
    if (this.sellOrderTrdAccName != null) {
      this.sellOrderTrdAccName.print(outStrm, 
        "sellOrderTrdAccName", level + 1);
    }
    if (this.buyOrderDepAccId != null) {
      this.buyOrderDepAccId.print(outStrm, "buyOrderDepAccId", level + 1);
    }
    if (this.sellOrderDepAccId != null) {
      this.sellOrderDepAccId.print(outStrm, "sellOrderDepAccId", 
        level + 1);
    }
    if (this.buyOrderMethods != null) {
      this.buyOrderMethods.print(outStrm, "buyOrderMethods", level + 1);
    }
    if (this.sellOrderMethods != null) {
      this.sellOrderMethods.print(outStrm, "sellOrderMethods", level + 1);
    }
    if (this.buyCOIBlobData != null) {
      this.buyCOIBlobData.print(outStrm, "buyCOIBlobData", level + 1);
    }
    if (this.sellCOIBlobData != null) {
      this.sellCOIBlobData.print(outStrm, "sellCOIBlobData", level + 1);
    }
    if (this.buySiteSpecificBlobData != null) {
      this.buySiteSpecificBlobData.print(outStrm, "buySiteSpecificBlobData", 
        level + 1);
    }
    if (this.sellSiteSpecificBlobData != null) {
      this.sellSiteSpecificBlobData.print(outStrm, "sellSiteSpecificBlobData", 
        level + 1);
    }
    if (this.tradeSiteSpecificBlobData != null) {
      this.tradeSiteSpecificBlobData.print(outStrm, 
        "tradeSiteSpecificBlobData", level + 1);
    }
    if (this.buyExpiryTime != null) {
      this.buyExpiryTime.print(outStrm, "buyExpiryTime", level + 1);
    }
    if (this.sellExpiryTime != null) {
      this.sellExpiryTime.print(outStrm, "sellExpiryTime", level + 1);
    }
    if (this.buyOrderPrice != null) {
      this.buyOrderPrice.print(outStrm, "buyOrderPrice", level + 1);
    }
    if (this.sellOrderPrice != null) {
      this.sellOrderPrice.print(outStrm, "sellOrderPrice", level + 1);
    }
    if (this.buyOrderStopPrice != null) {
      this.buyOrderStopPrice.print(outStrm, "buyOrderStopPrice", 
        level + 1);
    }
    if (this.sellOrderStopPrice != null) {
      this.sellOrderStopPrice.print(outStrm, "sellOrderStopPrice", 
        level + 1);
    }
    if (this.mktPriceTradeBlobData != null) {
      this.mktPriceTradeBlobData.print(outStrm, "mktPriceTradeBlobData", 
        level + 1);
    }
    if (this.sessionCode != null) {
      this.sessionCode.print(outStrm, "sessionCode", level + 1);
    }
    if (this.matDate != null) {
      this.matDate.print(outStrm, "matDate", level + 1);
    }
    if (this.startDate != null) {
      this.startDate.print(outStrm, "startDate", level + 1);
    }
    if (this.buyTraderExtId != null) {
      this.buyTraderExtId.print(outStrm, "buyTraderExtId", level + 1);
    }
    if (this.sellTraderExtId != null) {
      this.sellTraderExtId.print(outStrm, "sellTraderExtId", level + 1);
    }
    if (this.buyBrokerExtId != null) {
      this.buyBrokerExtId.print(outStrm, "buyBrokerExtId", level + 1);
    }
    if (this.sellBrokerExtId != null) {
      this.sellBrokerExtId.print(outStrm, "sellBrokerExtId", level + 1);
    }
    if (this.buyFirmExtId != null) {
      this.buyFirmExtId.print(outStrm, "buyFirmExtId", level + 1);
    }
    if (this.sellFirmExtId != null) {
      this.sellFirmExtId.print(outStrm, "sellFirmExtId", level + 1);
    }
    if (this.buyOrderBrokerRef != null) {
      this.buyOrderBrokerRef.print(outStrm, "buyOrderBrokerRef", level + 1);
    }
    if (this.sellOrderBrokerRef != null) {
      this.sellOrderBrokerRef.print(outStrm, "sellOrderBrokerRef", 
        level + 1);
    }
    if (this.autoOrManual != null) {
      this.autoOrManual.print(outStrm, "autoOrManual", level + 1);
    }
    if (this.buyLinkBrokerFirmId != null) {
      this.buyLinkBrokerFirmId.print(outStrm, "buyLinkBrokerFirmId", 
        level + 1);
    }
    if (this.sellLinkBrokerFirmId != null) {
      this.sellLinkBrokerFirmId.print(outStrm, "sellLinkBrokerFirmId", 
        level + 1);
    }
    if (this.buyLinkBrokerExtFirmId != null) {
      this.buyLinkBrokerExtFirmId.print(outStrm, 
        "buyLinkBrokerExtFirmId", level + 1);
    }
    if (this.sellLinkBrokerExtFirmId != null) {
      this.sellLinkBrokerExtFirmId.print(outStrm, 
        "sellLinkBrokerExtFirmId", level + 1);
    }
    if (this.secName != null) {
      this.secName.print(outStrm, "secName", level + 1);
    }
    if (this.buyStrategyOrderId != null) {
      this.buyStrategyOrderId.print(outStrm, "buyStrategyOrderId", 
        level + 1);
    }
    if (this.sellStrategyOrderId != null) {
      this.sellStrategyOrderId.print(outStrm, "sellStrategyOrderId", 
        level + 1);
    }
    // The nested record prints its own block, indented one level deeper than this record's
    // members.
    if (this.tradeDetails != null) {
      this.tradeDetails.print(outStrm, "tradeDetails", level + 1);
    }
    if (this.buySTPStatus != null) {
      this.buySTPStatus.print(outStrm, "buySTPStatus", level + 1);
    }
    if (this.sellSTPStatus != null) {
      this.sellSTPStatus.print(outStrm, "sellSTPStatus", level + 1);
    }
    if (this.isBuyOrderPublic != null) {
      this.isBuyOrderPublic.print(outStrm, "isBuyOrderPublic", 
        level + 1);
    }
    if (this.isSellOrderPublic != null) {
      this.isSellOrderPublic.print(outStrm, "isSellOrderPublic", 
        level + 1);
    }
    if (this.buyStrategyTradeId != null) {
      this.buyStrategyTradeId.print(outStrm, "buyStrategyTradeId", 
        level + 1);
    }
    if (this.sellStrategyTradeId != null) {
      this.sellStrategyTradeId.print(outStrm, "sellStrategyTradeId", 
        level + 1);
    }
    // strategyTradeType appears after [65] and before [66], the same place it holds on the wire.
    if (this.strategyTradeType != null) {
      this.strategyTradeType.print(outStrm, "strategyTradeType", 
        level + 1);
    }
    if (this.buyTraderExtId2 != null) {
      this.buyTraderExtId2.print(outStrm, "buyTraderExtId2", level + 1);
    }
    if (this.sellTraderExtId2 != null) {
      this.sellTraderExtId2.print(outStrm, "sellTraderExtId2", 
        level + 1);
    }
    if (this.buyOrderTrdAccExtId != null) {
      this.buyOrderTrdAccExtId.print(outStrm, "buyOrderTrdAccExtId", 
        level + 1);
    }
    if (this.sellOrderTrdAccExtId != null) {
      this.sellOrderTrdAccExtId.print(outStrm, "sellOrderTrdAccExtId", 
        level + 1);
    }
    if (this.mismatchedFutCross != null) {
      this.mismatchedFutCross.print(outStrm, "mismatchedFutCross", 
        level + 1);
    }
    if (this.cashSettlementDate != null) {
      this.cashSettlementDate.print(outStrm, "cashSettlementDate", 
        level + 1);
    }
    if (this.cost != null) {
      this.cost.print(outStrm, "cost", level + 1);
    }
    if (this.premiumCurrency != null) {
      this.premiumCurrency.print(outStrm, "premiumCurrency", level + 1);
    }
    if (this.premiumPayDate != null) {
      this.premiumPayDate.print(outStrm, "premiumPayDate", level + 1);
    }
    if (this.optionStartDate != null) {
      this.optionStartDate.print(outStrm, "optionStartDate", level + 1);
    }
    if (this.optionExpiryDate != null) {
      this.optionExpiryDate.print(outStrm, "optionExpiryDate", level + 1);
    }
    if (this.optionExpiryTime != null) {
      this.optionExpiryTime.print(outStrm, "optionExpiryTime", 
        level + 1);
    }
    if (this.strikePrice1 != null) {
      this.strikePrice1.print(outStrm, "strikePrice1", level + 1);
    }
    if (this.strikePrice2 != null) {
      this.strikePrice2.print(outStrm, "strikePrice2", level + 1);
    }
    if (this.swapSettled != null) {
      this.swapSettled.print(outStrm, "swapSettled", level + 1);
    }
    if (this.swapCode != null) {
      this.swapCode.print(outStrm, "swapCode", level + 1);
    }
    if (this.optionCode != null) {
      this.optionCode.print(outStrm, "optionCode", level + 1);
    }
    if (this.bespoked != null) {
      this.bespoked.print(outStrm, "bespoked", level + 1);
    }
    if (this.swapRate != null) {
      this.swapRate.print(outStrm, "swapRate", level + 1);
    }
    // The closing brace uses the caller's level, so it lines up with the opening line.
    indent(outStrm, level);
    outStrm.println("}");
  }
}
