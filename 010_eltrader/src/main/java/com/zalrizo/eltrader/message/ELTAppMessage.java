/*
 * Wraps an application message's numbered fields in typed setters and getters, and adds static
 * tests that sort messages into kinds. Each setter and its matching getter pass the same numeric
 * key to the inherited getFieldValue and convert through the returned ELTValue as a String, char,
 * int, long or double. The static predicates classify a message in one of four ways: by its
 * concrete subclass, by its msgType string, by a transaction-type field, or by asking an
 * ELTExecutionReport. The char helpers at the end classify side, order type and order status
 * values against ELT constants. compareTo orders messages by message id alone.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;

import java.util.Date;

/**
 * <code>ELTAppMessage</code> represents an eLink message of type application.
 *
 */
public abstract class ELTAppMessage extends ELTMessage
  implements Cloneable, Comparable {

  /**
   * Nothing beyond the superclass copy is done here, so a subclass with its own state gets only
   * what ELTMessage.clone provides; the cast assumes that copy is an ELTAppMessage.
   */
  public Object clone() {
    ELTAppMessage m = (ELTAppMessage) super.clone();
    // additional cloning if necessary
    return m;
  }

  /**
   * Marked final, like the portfolio id and timestamp accessors, so subclasses cannot move these
   * keys; every other setter and getter stays overridable. setMessageId and messageId share key
   * 16579, and each pair below likewise shares one key, so a key changed in only one of the two
   * splits the pair.
   */
  public final void setMessageId(int value) {
    getFieldValue(16579).setValue(value);
  }
  public final void setPortfolioId(int value) {
    getFieldValue(5678).setValue(value);
  }
  /**
   * Stores the current time as milliseconds since the epoch, taken from a new Date, under the key
   * that timestamp() reads back as a long.
   */
  public final void setTimestamp() {
    getFieldValue(16577).setValue((new Date()).getTime());
  }
  public final void setTimestamp(long value) {
    getFieldValue(16577).setValue(value);
  }
  /**
   * value.getTime() is called directly, so a null Date throws NullPointerException before the
   * field is written.
   */
  public final void setTimestamp(Date value) {
    getFieldValue(16577).setValue(value.getTime());
  }
  public void setText(String value) {
    getFieldValue(58).setValue(value);
  }
  public void setListID(String value) {
    getFieldValue(66).setValue(value);
  }
  public void setSymbol(String value) {
    getFieldValue(55).setValue(value);
  }
  public void setSymbolSfx(String value) {
    getFieldValue(65).setValue(value);
  }
  public void setClOrdID(String value) {
    getFieldValue(11).setValue(value);
  }
  public void setOrderID(String value) {
    getFieldValue(37).setValue(value);
  }
  public void setExecID(String value) {
    getFieldValue(17).setValue(value);
  }
  public void setExecRefID(String value) {
    getFieldValue(19).setValue(value);
  }
  public void setSecurityID(String value) {
    getFieldValue(48).setValue(value);
  }
  /**
   * The side is kept as one char under key 54; side(), isBuySide() and isSellSide() read the same
   * key back.
   */
  public void setSide(char value) {
    getFieldValue(54).setValue(value);
  }
  public void setPrice(double value) {
    getFieldValue(44).setValue(value);
  }
  public void setPrevClosePx(double value) {
    getFieldValue(140).setValue(value);
  }
  public void setAvgPx(double value) {
    getFieldValue(6).setValue(value);
  }
  public void setLastPx(double value) {
    getFieldValue(31).setValue(value);
  }
  public void setCurrency(String value) {
    getFieldValue(15).setValue(value);
  }
  public void setCommission(double value) {
    getFieldValue(12).setValue(value);
  }
  public void setAccount(String value) {
    getFieldValue(1).setValue(value);
  }
  public void setOrderQty(double value) {
    getFieldValue(38).setValue(value);
  }
  public void setCumQty(double value) {
    getFieldValue(14).setValue(value);
  }
  public void setLastShares(int value) {
    getFieldValue(32).setValue(value);
  }
  public void setFutSettDate(String value) {
    getFieldValue(64).setValue(value);
  }
  public void setStopPx(double value) {
    getFieldValue(99).setValue(value);
  }
  public void setOrigClOrdID(String value) {
    getFieldValue(41).setValue(value);
  }
  public void setListExecInst(String value) {
    getFieldValue(69).setValue(value);
  }
  public void setListNoOrds(int value) {
    getFieldValue(68).setValue(value);
  }
  public void setListSeqNo(int value) {
    getFieldValue(67).setValue(value);
  }
  public void setForexReq(String value) {
    getFieldValue(121).setValue(value);
  }
  public void setSettlCurrency(String value) {
    getFieldValue(120).setValue(value);
  }
  public void setTradeDate(String value) {
    getFieldValue(75).setValue(value);
  }
  public void setTransactTime(String value) {
    getFieldValue(60).setValue(value);
  }
  public void setNetMoney(double value) {
    getFieldValue(118).setValue(value);
  }
  public void setSettlCurrAmt(double value) {
    getFieldValue(119).setValue(value);
  }
  public void setIDSource(char value) {
    getFieldValue(22).setValue(value);
  }
  public void setSettlmntTyp(char value) {
    getFieldValue(63).setValue(value);
  }
  public void setCommType(char value) {
    getFieldValue(13).setValue(value);
  }
  public void setRule80A(char value) {
    getFieldValue(47).setValue(value);
  }
  public void setTimeInForce(char value) {
    getFieldValue(59).setValue(value);
  }
  public void setHandlInst(char value) {
    getFieldValue(21).setValue(value);
  }
  public void setOrdType(char value) {
    getFieldValue(40).setValue(value);
  }
  public void setCxlType(char value) {
    getFieldValue(125).setValue(value);
  }
  public void setProcessCode(char value) {
    getFieldValue(81).setValue(value);
  }
  public void setExDestination(char value) {
    getFieldValue(100).setValue(value);
  }
  public void setCxlRejReason(char value) {
    getFieldValue(102).setValue(value);
  }
  public void setExecTransType(char value) {
    getFieldValue(20).setValue(value);
  }
  public void setOrdStatus(char value) {
    getFieldValue(39).setValue(value);
  }
  public void setOrdRejReason(char value) {
    getFieldValue(103).setValue(value);
  }
  public void setLastMkt(char value) {
    getFieldValue(30).setValue(value);
  }
  public void setLastCapacity(char value) {
    getFieldValue(29).setValue(value);
  }
  public void setReportToExch(char value) {
    getFieldValue(113).setValue(value);
  }
  public void setLocateReqd(char value) {
    getFieldValue(114).setValue(value);
  }
  public void setDKReason(char value) {
    getFieldValue(127).setValue(value);
  }
  public void setIOIid(int value) {
    getFieldValue(23).setValue(value);
  }
  public void setIOIOthSvc(String value) {
    getFieldValue(24).setValue(value);
  }
  public void setIOIQltyInd(String value) {
    getFieldValue(25).setValue(value);
  }
  public void setIOIRefID(String value) {
    getFieldValue(26).setValue(value);
  }
  public void setIOIShares(String value) {
    getFieldValue(27).setValue(value);
  }
  public void setIOITransType(char value) {
    getFieldValue(28).setValue(value);
  }
  /**
   * Does nothing by default. numOfExecInst, firstExecInst and nextExecInst below return 0 and
   * empty strings by default, so a subclass that keeps these defaults drops any added exec
   * instruction and reports none.
   */
  public void addExecInst(String value) {
    // no-op by default
  }
  /**
   * This is the value compareTo sorts on.
   */
  public final int messageId() {
    return getFieldValue(16579).intValue();
  }
  public final int portfolioId() {
    return getFieldValue(5678).intValue();
  }
  /**
   * Returns the long written by any of the three setTimestamp overloads; ordering ignores it.
   */
  public final long timestamp() {
    return getFieldValue(16577).longValue();
  }
  public String text() {
    return getFieldValue(58).stringValue();
  }
  public String listID() {
    return getFieldValue(66).stringValue();
  }
  public String symbol() {
    return getFieldValue(55).stringValue();
  }
  public String symbolSfx() {
    return getFieldValue(65).stringValue();
  }
  public String clOrdID() {
    return getFieldValue(11).stringValue();
  }
  public String orderID() {
    return getFieldValue(37).stringValue();
  }
  public String execID() {
    return getFieldValue(17).stringValue();
  }
  public String execRefID() {
    return getFieldValue(19).stringValue();
  }
  public String securityID() {
    return getFieldValue(48).stringValue();
  }
  public double price() {
    return getFieldValue(44).doubleValue();
  }
  public double prevClosePx() {
    return getFieldValue(140).doubleValue();
  }
  public double avgPx() {
    return getFieldValue(6).doubleValue();
  }
  public double lastPx() {
    return getFieldValue(31).doubleValue();
  }
  public String currency() {
    return getFieldValue(15).stringValue();
  }
  public double commission() {
    return getFieldValue(12).doubleValue();
  }
  public String account() {
    return getFieldValue(1).stringValue();
  }
  public double orderQty() {
    return getFieldValue(38).doubleValue();
  }
  public double cumQty() {
    return getFieldValue(14).doubleValue();
  }
  public double lastShares() {
    return getFieldValue(32).doubleValue();
  }
  public String futSettDate() {
    return getFieldValue(64).stringValue();
  }
  public double stopPx() {
    return getFieldValue(99).doubleValue();
  }
  public String origClOrdID() {
    return getFieldValue(41).stringValue();
  }
  public String listExecInst() {
    return getFieldValue(69).stringValue();
  }
  public int listNoOrds() {
    return getFieldValue(68).integerValue();
  }
  public int listSeqNo() {
    return getFieldValue(67).integerValue();
  }
  public String forexReq() {
    return getFieldValue(121).stringValue();
  }
  public String settlCurrency() {
    return getFieldValue(120).stringValue();
  }
  public String tradeDate() {
    return getFieldValue(75).stringValue();
  }
  public String transactTime() {
    return getFieldValue(60).stringValue();
  }
  public double netMoney() {
    return getFieldValue(118).doubleValue();
  }
  public double settlCurrAmt() {
    return getFieldValue(119).doubleValue();
  }
  public char idSource() {
    return getFieldValue(22).charValue();
  }
  public char side() {
    return getFieldValue(54).charValue();
  }
  /**
   * Reads the side char and hands it to the static isSellSide(char), so the instance and static
   * tests agree for the same side value.
   */
  public boolean isSellSide() {
    return isSellSide(side());
  }
  public boolean isBuySide() {
    return isBuySide(side());
  }
  public char settlmntTyp() {
    return getFieldValue(63).charValue();
  }
  public char commType() {
    return getFieldValue(13).charValue();
  }
  public char rule80A() {
    return getFieldValue(47).charValue();
  }
  public char timeInForce() {
    return getFieldValue(59).charValue();
  }
  public char handlInst() {
    return getFieldValue(21).charValue();
  }
  public char ordType() {
    return getFieldValue(40).charValue();
  }
  public char cxlType() {
    return getFieldValue(125).charValue();
  }
  public char processCode() {
    return getFieldValue(81).charValue();
  }
  public char exDestination() {
    return getFieldValue(100).charValue();
  }
  public char cxlRejReason() {
    return getFieldValue(102).charValue();
  }
  public char execTransType() {
    return getFieldValue(20).charValue();
  }
  public char execType() {
    return getFieldValue(150).charValue();
  }
  public char ordStatus() {
    return getFieldValue(39).charValue();
  }
  public int ordRejReason() {
    return getFieldValue(103).intValue();
  }
  public char lastMkt() {
    return getFieldValue(30).charValue();
  }
  public char lastCapacity() {
    return getFieldValue(29).charValue();
  }
  public char reportToExch() {
    return getFieldValue(113).charValue();
  }
  public char locateReqd() {
    return getFieldValue(114).charValue();
  }
  public char dkReason() {
    return getFieldValue(127).charValue();
  }
  public String ioiID() {
    return getFieldValue(23).stringValue();
  }
  public String ioiOthSvc() {
    return getFieldValue(24).stringValue();
  }
  public String ioiQltyInd() {
    return getFieldValue(25).stringValue();
  }
  public String ioiRefID() {
    return getFieldValue(26).stringValue();
  }
  public String ioiShares() {
    return getFieldValue(27).stringValue();
  }
  public char ioiTransType() {
    return getFieldValue(28).charValue();
  }
  /**
   * By default an application message is neither administrative nor part of a list; these methods
   * are not final, so subclasses can answer differently.
   */
  public boolean isAdminType() {
    return false;
  }
  public boolean isInList() {
    return false;
  }
  public int numOfExecInst() {
    return 0;
  }
  public String firstExecInst() {
    return "";
  }
  public String nextExecInst() {
    return "";
  }

  /**
   * compare the value of messageID
   * @param m Object
   * @return int
   */

  public int compareTo(Object m) {
    // A null argument, or any object that is not an ELTAppMessage, yields 1 and sorts this message
    // after it, so no cast or null dereference happens on that path.
    if(!(m instanceof ELTAppMessage))
      return 1;
    int otherMsgId = ((ELTAppMessage)m).messageId();
    int msgId = messageId();
    // Compares the ids rather than subtracting them, which avoids int overflow: with ids
    // Integer.MAX_VALUE and -1, a subtraction would wrap to a negative result, while this returns
    // 1. Two distinct messages with equal ids compare as 0.
    return msgId < otherMsgId ? -1 : msgId == otherMsgId ? 0 : 1;
  }

  /**
   * Most type tests from here on use instanceof, so a null argument gives false. The exceptions
   * are the msgType-based account allocation tests, which call a method on m first.
   */
  public static final boolean isTradeRequest(ELTAppMessage m) {
    return m instanceof ELTTradeRequestMessage;
  }
  public static final boolean isTradeReport(ELTAppMessage m) {
    return m instanceof ELTTradeReportMessage;
  }
  public static final boolean isMiscRequest(ELTAppMessage m) {
    return m instanceof ELTMiscRequestMessage;
  }
  public static final boolean isMiscReport(ELTAppMessage m) {
    return m instanceof ELTMiscReportMessage;
  }
  /**
   * Counts single new orders, cancel requests and cancel/replace requests; an ELTNewOrderList is
   * not counted here and is tested only by isOriginalOrderList.
   */
  public static final boolean isOrder(ELTAppMessage m) {
    return isOriginalOrder(m) || isCancelOrder(m) || isCorrectionOrder(m);
  }
  public static final boolean isOriginalOrder(ELTAppMessage m) {
    return m instanceof ELTOrderSingle;
  }
  public static final boolean isOriginalOrderList(ELTAppMessage m) {
    return m instanceof ELTNewOrderList;
  }
  public static final boolean isCancelOrder(ELTAppMessage m) {
    return m instanceof ELTOrderCancelRequest;
  }
  public static final boolean isCorrectionOrder(ELTAppMessage m) {
    return m instanceof ELTOrderCancelReplaceRequest;
  }
  public static final boolean isCancelOrCorrectionOrder(ELTAppMessage m) {
    return isCancelOrder(m) || isCorrectionOrder(m);
  }
  public static final boolean isOrderStatusRequest(ELTAppMessage m) {
    return m instanceof ELTOrderStatusRequest;
  }
  public static final boolean isExecutionReport(ELTAppMessage m) {
    return m instanceof ELTExecutionReport;
  }
  public static final boolean isOrderConfirmation(ELTAppMessage m) {
    // The instanceof test runs first and && short-circuits, so the cast cannot fail and the
    // report's own isOrderConfirmation runs only on execution reports.
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderConfirmation();
  }
  public static final boolean isOrderAcknowledgement(ELTAppMessage m) {
    // Plain alias: acknowledgement and confirmation are the same test.
    return isOrderConfirmation(m);
  }
  public static final boolean isOrderFillReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderFillReport();
  }
  public static final boolean isDK(ELTAppMessage m) {
    return m instanceof ELTDontKnowTrade;
  }
  public static final boolean isAllocation(ELTAppMessage m) {
    return m instanceof ELTAllocation;
  }
  public static final boolean isOriginalAllocation(ELTAppMessage m) {
    // Key 71 is read as a char only after the class check. New, preliminary and
    // calculated-without-preliminary all count as original; plain calculated is left out here and
    // is matched by isCalculatedAllocation instead.
    if(m instanceof ELTAllocation) {
      char allocTransType = m.getFieldValue(71).charValue();
      if(allocTransType == ELT.ALLOCTRANSTYPE_NEW ||
         allocTransType == ELT.ALLOCTRANSTYPE_PRELIMINARY ||
         allocTransType == ELT.ALLOCTRANSTYPE_CALCULATED_WITHOUT_PRELIMINARY) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isAllocationCorrection(ELTAppMessage m) {
    if(m instanceof ELTAllocation) {
      char allocTransType = m.getFieldValue(71).charValue();
      // Cancel counts as a correction along with replace, so every message isAllocationCancel
      // accepts is also accepted here.
      if(allocTransType == ELT.ALLOCTRANSTYPE_REPLACE ||
         allocTransType == ELT.ALLOCTRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isAllocationCancel(ELTAppMessage m) {
    if(m instanceof ELTAllocation) {
      char allocTransType = m.getFieldValue(71).charValue();
      if(allocTransType == ELT.ALLOCTRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isCalculatedAllocation(ELTAppMessage m) {
     if(m instanceof ELTAllocation) {
       char allocTransType = m.getFieldValue(71).charValue();
       if(allocTransType == ELT.ALLOCTRANSTYPE_CALCULATED) {
         return true;
       }
     }
     return false;
   }
  public static final boolean isAllocationAck(ELTAppMessage m) {
    return m instanceof ELTAllocationAck;
  }
  public static final boolean isAccountAllocation(ELTAppMessage m) {
    // Unlike isAllocation, this classifies by the msgType string rather than by class. msgType()
    // is called on m and equals is called on its result, so a null message or a null type throws.
    return m.msgType().equals(ELT.msgAccountAllocation);
  }
  public static final boolean isOriginalAccountAllocation(ELTAppMessage m) {
    if(isAccountAllocation(m)) {
      // Uses the same three transaction types as isOriginalAllocation, but applies them to
      // messages picked by msgType.
      char allocTransType = m.getFieldValue(71).charValue();
      if(allocTransType == ELT.ALLOCTRANSTYPE_NEW ||
         allocTransType == ELT.ALLOCTRANSTYPE_PRELIMINARY ||
         allocTransType == ELT.ALLOCTRANSTYPE_CALCULATED_WITHOUT_PRELIMINARY) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isAccountAllocationAck(ELTAppMessage m) {
    return m.msgType().equals(ELT.msgAccountAllocationAck);
  }
  public static final boolean isAccountAllocationCorrection(ELTAppMessage m) {
    // Replace and cancel both count, matching isAllocationCorrection for messages picked by
    // msgType.
    if(isAccountAllocation(m)) {
      char allocTransType = m.getFieldValue(71).charValue();
      if(allocTransType == ELT.ALLOCTRANSTYPE_REPLACE ||
         allocTransType == ELT.ALLOCTRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isAccountAllocationCancel(ELTAppMessage m) {
    if(isAccountAllocation(m)) {
      char allocTransType = m.getFieldValue(71).charValue();
      if(allocTransType == ELT.ALLOCTRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isSettlementInstructions(ELTAppMessage m) {
    return m instanceof ELTSettlementInstructions;
  }
  public static final boolean isIOI(ELTAppMessage m) {
    return m instanceof ELTIndicationOfInterest;
  }
  public static final boolean isOriginalIOI(ELTAppMessage m) {
    // Reads key 28, the key setIOITransType writes; only the new type counts as original.
    if(m instanceof ELTIndicationOfInterest) {
      char ioiTransType = m.getFieldValue(28).charValue();
      if(ioiTransType == ELT.IOITRANSTYPE_NEW) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isIOICorrection(ELTAppMessage m) {
    if(m instanceof ELTIndicationOfInterest) {
      char ioiTransType = m.getFieldValue(28).charValue();
      // Replace and cancel both count as corrections; isIOICancel narrows this to cancel alone.
      if(ioiTransType == ELT.IOITRANSTYPE_REPLACE ||
         ioiTransType == ELT.IOITRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isIOICancel(ELTAppMessage m) {
    if(m instanceof ELTIndicationOfInterest) {
      char ioiTransType = m.getFieldValue(28).charValue();
      if(ioiTransType == ELT.IOITRANSTYPE_CANCEL) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isBookRequest(ELTAppMessage m) {
    return m instanceof ELTBookRequest;
  }
  public static final boolean isBookReport(ELTAppMessage m) {
    // A book report is any of three classes: a request reject, a full book, or an incremental
    // update.
    return m instanceof ELTBookRequestReject ||
           m instanceof ELTBookFull ||
           m instanceof ELTBookIncremental;
  }
  public static final boolean isQuoteRequest(ELTAppMessage m) {
    return m instanceof ELTQuoteRequest;
  }
  public static final boolean isQuoteReport(ELTAppMessage m) {
    return m instanceof ELTQuote;
  }
  public static final boolean isOrderFillCorrection(ELTAppMessage m) {
    return isExecutionReport(m)
           && ((ELTExecutionReport)m).isOrderFillCorrection();
  }
  public static final boolean isExecutionReportCancel(ELTAppMessage m) {
    // Performs the same test as the other execution-report checks, written with a flag. It gives
    // false for anything that is not an execution report and otherwise returns the report's own
    // isExecutionReportCancel result.
    boolean retVal = isExecutionReport(m);
    if(retVal) {
      retVal = ((ELTExecutionReport)m).isExecutionReportCancel();
    }
    return retVal;
  }
  public static final boolean isOrderCancelReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderCancelReport();
  }
  public static final boolean isOrderReplaceReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderReplaceReport();
  }
  public static final boolean isOrderCancelOrReplaceReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderCancelOrReplaceReport();
  }
  public static final boolean isUnsolicitedCancelReport(ELTAppMessage m) {
    if(isOrderCancelReport(m)) {
      // getFieldValueIfSet returns null when key 41 was never set, which the next test treats as
      // unsolicited.
      ELTValue val = m.getFieldValueIfSet(41);
      // Three cases give true: key 41 is unset, it is set but holds a null value, or it equals the
      // report's clOrdID. For example, a cancel report with clOrdID "A2" and key 41 "A2" is
      // unsolicited, while one with key 41 "A1" returns false. The null checks come first, so
      // stringValue is only reached on a set, non-null value.
      if((val == null) || val.isNull() || val.stringValue().equals(m.clOrdID())) {
        return true;
      }
    }
    return false;
  }
  public static final boolean isOrderRejectReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderRejectReport();
  }
  public static final boolean isOrderStatusReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderStatusReport();
  }
  public static final boolean isCancelOrderReject(ELTAppMessage m) {
    return m instanceof ELTOrderCancelReject;
  }
  public static final boolean isOrderCalculatedReport(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isOrderCalculatedReport();
  }
  public static final boolean isRestatement(ELTAppMessage m) {
    return isExecutionReport(m) && ((ELTExecutionReport)m).isRestatement();
  }
  /**
   * Buy means plain buy, buy minus or buy cover. A side char in neither this set nor the sell set
   * makes both isBuySide and isSellSide return false.
   */
  public static final boolean isBuySide(char side) {
    return side == ELT.SIDE_BUY || side == ELT.SIDE_BUY_MINUS ||
           side == ELT.SIDE_BUY_COVER;
  }
  /**
   * Four sell constants count, including short and short exempt, so a short sale is a sell side
   * for these tests.
   */
  public static final boolean isSellSide(char side) {
    return side == ELT.SIDE_SELL || side == ELT.SIDE_SELL_PLUS ||
           side == ELT.SIDE_SELL_SHORT || side == ELT.SIDE_SELL_SHORT_EXEMPT;
  }
  /**
   * Stop-limit is in this set and also in isStopOrdType, so a stop-limit order type passes both
   * tests. It is not in isMarketOrdType.
   */
  public static final boolean isLimitOrdType(char ordType) {
    return ordType == ELT.ORDTYPE_LIMIT            ||
           ordType == ELT.ORDTYPE_LIMIT_OR_BETTER  ||
           ordType == ELT.ORDTYPE_LIMIT_WITH_OR_WITHOUT  ||
           ordType == ELT.ORDTYPE_LIMIT_ON_CLOSE   ||
           ordType == ELT.ORDTYPE_FOREX_LIMIT      ||
           ordType == ELT.ORDTYPE_STOP_LIMIT;
  }
  public static final boolean isStopOrdType(char ordType) {
    return ordType == ELT.ORDTYPE_STOP ||
           ordType == ELT.ORDTYPE_STOP_LIMIT;
  }
  /**
   * Forex market is listed here just as forex limit is listed among the limit types.
   */
  public static final boolean isMarketOrdType(char ordType) {
    return ordType == ELT.ORDTYPE_MARKET          ||
           ordType == ELT.ORDTYPE_MARKET_ON_CLOSE ||
           ordType == ELT.ORDTYPE_MARKET_IF_TOUCHED  ||
           ordType == ELT.ORDTYPE_MARKET_WITH_LEFTOVER||
           ordType == ELT.ORDTYPE_FOREX_MARKET;
  }
  /**
   * Replaced, suspended, stopped and calculated count as closed, alongside filled, canceled and
   * rejected. A status char listed in neither this set nor isOpenOrderStatus makes both return
   * false, so callers that need an answer for every status must handle that case themselves.
   */
  public static final boolean isClosedOrderStatus(char ordStatus) {
    return ordStatus == ELT.ORDSTATUS_FILLED ||
           ordStatus == ELT.ORDSTATUS_CANCELED ||
           ordStatus == ELT.ORDSTATUS_REJECTED ||
           ordStatus == ELT.ORDSTATUS_DONE_FOR_DAY ||
           ordStatus == ELT.ORDSTATUS_EXPIRED  ||
           ordStatus == ELT.ORDSTATUS_STOPPED  ||
           ordStatus == ELT.ORDSTATUS_REPLACED  ||
           ordStatus == ELT.ORDSTATUS_SUSPENDED||
           ordStatus == ELT.ORDSTATUS_CALCULATED;
  }
  /**
   * Pending new and pending cancel/replace count as open, alongside new and partially filled.
   */
  public static final boolean isOpenOrderStatus(char ordStatus) {
    return ordStatus == ELT.ORDSTATUS_NEW ||
           ordStatus == ELT.ORDSTATUS_PARTIALLY_FILLED ||
           ordStatus == ELT.ORDSTATUS_PENDING_NEW   ||
           ordStatus == ELT.ORDSTATUS_PENDING_CANCEL_REPLACE;
  }
  /**
   * Both statuses it accepts also pass isClosedOrderStatus.
   */
  public static final boolean isCanceledOrReplacedOrderStatus(char ordStatus) {
    return ordStatus == ELT.ORDSTATUS_CANCELED ||
           ordStatus == ELT.ORDSTATUS_REPLACED;
  }
}
