/*
 * Keeps the full message history of one execution (one order request and the reports that follow
 * it) and derives its activity flag, order status, order quantity and fill totals from that
 * history. addMessage is the entry point: trade reports first pass checkReportFieldConsistency,
 * which compares each report with the recorded quantities, price, currency and peg difference and
 * returns a nonzero code to have it recorded as ignored. Accepted messages then update this
 * execution and the parent OMSTrade's fill quantity and value, which the trade's executions share.
 * Sibling executions under the same trade are searched through parent().lastChild(), prev() and
 * next() to find cancel or correction requests whose origClOrdID points at this order, and those
 * siblings may be implicitly rejected or reactivated here. Double.NEGATIVE_INFINITY marks fill
 * totals that have no value yet.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTExecutionReport;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class OMSExecution extends TradeEntity implements ITransactionNode {
   /**
    * Only messages that ELTAppMessage.isOrder accepts can start an execution; anything else throws
    * IllegalArgumentException. The order is passed through addMessage, so its m == order_ branch
    * seeds orderQuantity_ from the order's quantity before any report arrives.
    */
   public OMSExecution(String id, ELTAppMessage m) {
      super(OMS.KIND_EXECUTION, id, 10);
      if(ELTAppMessage.isOrder(m)) {
         order_ = m;
         if(ELTAppMessage.isOriginalOrder(m)) {
            isOriginalExecution_ = true;
         }
         msgs_.setName(new StringBuffer().append("exec").append(id).toString());
         addMessage(m);
      } else {
         throw new IllegalArgumentException(" Execution could be created only from original orders");
      }
   }

   /**
    * Visitor dispatch: each BusinessField in the vector gets visitExecution(this), in vector
    * order. A null vector is a no-op; elements must be BusinessField or the cast fails.
    */
   public void calculate(Vector businessFields) {
      if(businessFields == null) {
         return;
      }
      BusinessField f = null;
      Enumeration en = businessFields.elements();
      while(en.hasMoreElements()) {
         f = (BusinessField)en.nextElement();
         f.visitExecution(this);
      }
   }

   /**
    * Same visitor pass as the one-argument form, but forwards autoCommit to every field's
    * visitExecution.
    */
   public void calculate(Vector businessFields, boolean autoCommit) {
      if(businessFields == null) {
         return;
      }
      BusinessField f = null;
      Enumeration en = businessFields.elements();
      while(en.hasMoreElements()) {
         f = (BusinessField)en.nextElement();
         f.visitExecution(this, autoCommit);
      }
   }

   /**
    * Returns 5 when the report's currency disagrees with the recorded one, else 0. An empty
    * recorded currency means "USD" for FIX.4.0 and "no check" for later versions; a missing report
    * currency counts as "". Example: recorded "" on FIX.4.0 and report "EUR" gives "USD" vs "EUR",
    * so 5; recorded "" on a later version is always 0.
    */
   private int checkReportCurrency(ELTAppMessage m, String currency) {
      if(currency == null || currency.length() == 0) {
         if(((ELTMessage)m).protocolVersion().equals("FIX.4.0")) {
            currency = "USD";
         } else {
            currency = "";
         }
      }

      String messageCurrency = m.currency();
      if(messageCurrency == null || messageCurrency.length() == 0) {
         messageCurrency = "";
      }
      if(currency.length() > 0 && !messageCurrency.equals(currency)) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID()
                         ," with incorrect currency: ", m.currency(), " (recorded currency is ", currency, ")."
                 });
         return 5;
      }
      return 0;
   }

   /**
    * Exact double comparison of the report's orderQty with the expected quantity; any difference
    * returns 1 and logs both values.
    */
   private int checkReportOrderQty(ELTAppMessage m, double orderQty) {
      if(m.orderQty() != orderQty) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID()
                         ," with incorrect order qty: ", new Double(m.orderQty()), " (recorded order qty is ", new Double(orderQty), ")."
                 });
         return 1;
      }
      return 0;
   }

   /**
    * The comparison only runs when field 44 is present in the report; a report without it passes.
    * A mismatch returns 4.
    */
   private int checkReportPrice(ELTAppMessage m, double price) {

      ELTValue value = ((ELTMessage)m).getFieldValueIfPresent(44);
      if(value != null
              && value.doubleValue() != price) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID()
                         ," with incorrect order price: ", new Double(m.price()), " (recorded order price is ", new Double(price), ")."
                 });
         return 4;
      }
      return 0;
   }

   /**
    * FIX.4.0 reports are never checked here. Otherwise field 211 of the report must equal the
    * expected peg difference exactly, or 6 is returned.
    */
   private int checkReportPegDiff(ELTAppMessage m, double pegDiff) {
      if(((ELTMessage)m).protocolVersion().equals("FIX.4.0")) {
         return 0;
      }

      double receivedPegDiff = ((ELTMessage)m).getFieldValue(211).doubleValue();
      if(receivedPegDiff != pegDiff) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID()
                         ," with incorrect peg diff: ", new Double(receivedPegDiff), " (recorded peg diff is ", new Double(pegDiff), ")."
                 });
         return 6;
      }
      return 0;
   }

   /**
    * Rejects a fill larger than the remaining quantity with 9; a fill exactly equal to the leaves
    * passes. Example: leaves 700 and lastShares 800 gives 9, lastShares 700 gives 0.
    */
   private int checkReportShares(ELTAppMessage m, double leaves) {
      if(m.lastShares() > leaves) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID(), " [MsgSeqNum = ", new Integer(((ELTMessage)m).msgSeqNum())
                         ,"] for ", new Double(m.lastShares())
                         ," shares (trade leaves: ", new Double(leaves)
                         ,"); execution status: ", new Character(orderStatus_)
                 });
         return 9;
      }
      return 0;
   }

   /**
    * Compares field 151 of the report with the expected leaves and returns 8 on mismatch. FIX.4.0
    * reports are skipped. A negative expected leaves value (fills beyond the order quantity) is
    * accepted when the report says 0. A mismatch is also tolerated when the report's status is
    * canceled, done for day, expired, calculated or rejected.
    */
   private int checkReportLeaves(ELTAppMessage m, double leaves) {
      if(((ELTMessage)m).protocolVersion().equals("FIX.4.0")) {
         return 0;
      }

      char ordStatus = m.ordStatus();
      double receivedLeaves = ((ELTMessage)m).getFieldValue(151).doubleValue();
      if(leaves < 0 && receivedLeaves == 0.0) {
         return 0;
      }
      if(receivedLeaves != leaves
              && ordStatus != ELT.ORDSTATUS_CANCELED
              && ordStatus != ELT.ORDSTATUS_DONE_FOR_DAY
              && ordStatus != ELT.ORDSTATUS_EXPIRED
              && ordStatus != ELT.ORDSTATUS_CALCULATED
              && ordStatus != ELT.ORDSTATUS_REJECTED) {

         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID()
                         ," with incorrect leaves: ", new Double(receivedLeaves)
                         ,"(recorded leaves: ", new Double(leaves), ")."
                 });

         return 8;
      }
      return 0;
   }

   /**
    * The report's cumQty must equal the expected cumulative fill exactly, or 2 is returned.
    */
   private int checkReportFillQty(ELTAppMessage m, double fillQty) {
      if(m.cumQty() != fillQty) {

         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report "
                         , m.execID()
                         ," with cumulative qty ", new Double(m.cumQty())
                         ,"(recorded cumulative qty is ", new Double(fillQty)
                         ,"); execution status: ", new Character(orderStatus_)
                 });

         return 2;
      }
      return 0;
   }

   /**
    * Expected average price is fillValue / fillQty, or 0 when nothing is filled, which avoids
    * dividing by zero. Example: 300 shares worth 15000 give 50, so a report with avgPx 50.01
    * returns 3.
    */
   private int checkReportAvgPrice(ELTAppMessage m, double fillQty, double fillValue) {
      double avgPrice = fillQty == 0 ? 0 : fillValue / fillQty;
      if(m.avgPx() != avgPrice) {
         OMSystem.getLogFacility().warning().write(this, 0
                 , new Object[]{
                         "ignoring execution report ", m.execID(), " [MsgSeqNum = ", new Integer(((ELTMessage)m).msgSeqNum())
                         , "] with average price ", new Double(m.avgPx())
                         ,"(recorded average price is ", new Double(avgPrice)
                         ,"); execution status: ", new Character(orderStatus_)
                 });
         return 3;
      }
      return 0;
   }


   private int checkReportFieldConsistencyWrapper(ELTAppMessage m) {
      return checkReportFieldConsistency(m);
   }


   /**
    * Returns 0 when the report m fits the recorded state of this execution and its trade,
    * otherwise a nonzero code that addMessage records as the reason for ignoring it. The branch is
    * chosen by the report kind, and in each branch the individual checks run in a fixed order,
    * with the first failure returned. Most field checks only run when
    * OMSystem.checkExecutionReports() is on.
    */
   public int checkReportFieldConsistency(ELTAppMessage m) {
      // The trade's totals are NEGATIVE_INFINITY until an execution becomes active, so they are
      // read as 0 for the arithmetic below.
      double fillQty = getTrade().getFillQuantity();
      if(fillQty == Double.NEGATIVE_INFINITY) {
         fillQty = 0;
      }
      double fillValue = getTrade().getFillValue();
      if(fillValue == Double.NEGATIVE_INFINITY) {
         fillValue = 0;
      }
      // Leaves come from the order's own quantity, not orderQuantity_, so they ignore later
      // partial cancels. Example: order 1000 with 300 filled on the trade gives leaves 700.
      double leaves = order_.orderQty() - fillQty;
      double price = order_.price();
      double pegDiff = ((ELTMessage)order_).getFieldValue(211).doubleValue();
      String currency = order_.currency();
      int error = 0;


      // A report whose execID is already stored in this execution is refused with 21, except order
      // status reports, which may repeat an execID.
      if(ELTAppMessage.isExecutionReport(m)
              && ! ((ELTExecutionReport)m).isOrderStatusReport()
              && getExecutionReport(m.execID()) != null) {
         return 21;
      } else if(ELTAppMessage.isOrderConfirmation(m)) {
         // Confirmations are accepted unchecked when there is no peer or when the message is
         // internal.
         if((OMSystem.getPeer() == null) || OMSUtilityFunctions.isInternalMessage(m)) {
            return 0;
         }

         if(OMSystem.checkExecutionReports()) {
            // For a cancel request only the cumulative quantity is compared.
            if(ELTAppMessage.isCancelOrder(order_)) {
               if((error = checkReportFillQty(m, fillQty)) != 0) {
                  return error;
               }
            } else {
               // Correction orders skip the quantity, price and leaves comparisons; currency, peg
               // difference and cumulative quantity are checked for every non-cancel order.
               if(! ELTAppMessage.isCorrectionOrder(order_)) {
                  if((error = checkReportOrderQty(m, order_.orderQty())) != 0) {
                     return error;
                  }
                  if((error = checkReportPrice(m, price)) != 0) {
                     return error;
                  }
                  if((error = checkReportLeaves(m, leaves)) != 0) {
                     return error;
                  }
               }
               if((error = checkReportCurrency(m, currency)) != 0) {
                  return error;
               }
               if((error = checkReportPegDiff(m, pegDiff)) != 0) {
                  return error;
               }
               if((error = checkReportFillQty(m, fillQty)) != 0) {
                  return error;
               }
            }
         }

      } else if(ELTAppMessage.isOrderFillReport(m)) {

         // Zero-share fills are accepted only when OMSystem.isAllowZeroFills() is on; negative
         // shares always return 22.
         if(OMSystem.isAllowZeroFills()) {
            if(m.lastShares() < 0) {
               return 22;
            }
         } else {
            if(m.lastShares() <= 0) {
               return 22;
            }
         }

         // A fill arriving for an inactive execution either activates it or is refused here before
         // any field is compared.
         if(! isActiveOrder_) {
            if(confirmation_ == null) {
               // With internal confirmations on, a confirmation is built from the order with
               // fields 56 and 49 taken from the order's sender and target comp IDs, so it reads
               // as coming from the other side. It is then fed back through addMessage, whose
               // confirmation handling can set isActiveOrder_ before the check below.
               if(OMSystem.generateInternalConfirmations()) {
                  OMSystem.getLogFacility().warning().write(this, 0
                          , new Object[]{
                                  "received fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                  , "] for ", new Double(m.lastShares())
                                  , " shares (trade leaves: ", new Double(orderQuantity_ - fillQty)
                                  , "); execution is inactive with status: '", new Character(orderStatus_)
                                  , "'.  --- Will generate internal confirmation first."
                          });

                  ELTFieldGroup fields = OMSUtilityFunctions.createOrderConfirmation(order_, order_.orderID());
                  fields.setFieldValue(56, ((ELTMessage)order_).senderCompID());
                  fields.setFieldValue(49, ((ELTMessage)order_).targetCompID());
                  ELTMessage confirm = ELTMessageFactory.createMessage(ELT.MSGTYPE_EXECUTION_REPORT, ((ELTMessage)order_).protocolVersion());
                  confirm.giveFields(fields);
                  addMessage((ELTAppMessage)confirm);
               } else {
                  // Without internal confirmations, the fill itself acts as the acknowledgment:
                  // the execution becomes active and takes its acknowledgment time from the fill's
                  // timestamp.
                  isActiveOrder_ = true;
                  acknowledgmentTime_ = m.timestamp();
               }
            }

            if(! isActiveOrder_) {
               // A rejected correction order with no explicit reject or cancel reject in its
               // history was rejected implicitly (see the fill handling in addMessage). Its fill
               // is accepted only if the execution it replaces, found by walking prev() back to
               // the clOrdID equal to this order's origClOrdID, is already closed. If no previous
               // execution matches, error stays 0 and the execution stays inactive.
               if((ELT.ORDSTATUS_REJECTED == orderStatus_)
                       && (!ELTAppMessage.isOriginalOrder(order_))
                       && !ELTAppMessage.isCancelOrder(order_)) {
                  boolean foundRejectMsg = false;
                  Enumeration e = msgs_.elements();
                  while(e.hasMoreElements()) {
                     ELTAppMessage msg = (ELTAppMessage)e.nextElement();
                     if((ELTAppMessage.isOrderRejectReport(msg)) || (ELTAppMessage.isCancelOrderReject(msg))) {
                        foundRejectMsg = true;
                        break;
                     }
                  }
                  if(!foundRejectMsg) {
                     String origClOrdID = order_.origClOrdID();
                     for(OMSExecution exec = (OMSExecution)prev(); exec != null; exec = (OMSExecution)exec.prev()) {
                        if(exec.order().clOrdID().equals(origClOrdID)) {
                           char origOrdStatus = exec.orderStatus();
                           if(ELTAppMessage.isClosedOrderStatus(origOrdStatus)) {
                              isActiveOrder_ = true;
                              OMSystem.getLogFacility().warning().write(this, 0
                                      , new Object[]{
                                              "restoring active status after execution was implicitly rejected; original execution "
                                              , origClOrdID, " has order status ", new Character(origOrdStatus)
                                      });
                           } else {
                              OMSystem.getLogFacility().warning().write(this, 0
                                      , new Object[]{
                                              "ignoring fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                              , "] for ", new Double(m.lastShares())
                                              ," shares (trade leaves: ", new Double(orderQuantity_ - fillQty)
                                              ,"); order was implicitly rejected and previous order was not yet replaced."
                                      });
                              error = 10;
                           }
                           break;
                        }
                     }
                  }
                  else {
                     OMSystem.getLogFacility().warning().write(this, 0
                             , new Object[]{
                                     "ignoring fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                     , "] for ", new Double(m.lastShares())
                                     , " shares (trade leaves: ", new Double(orderQuantity_ - fillQty)
                                     , "); execution is inactive with status: '", new Character(orderStatus_) , "'."
                             });
                     error = 10;
                  }
               } else {
                  OMSystem.getLogFacility().warning().write(this, 0
                          , new Object[]{
                                  "ignoring fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                  , "] for ", new Double(m.lastShares())
                                  ," shares (trade leaves: ", new Double(orderQuantity_ - fillQty)
                                  ,"); execution is inactive with status: '", new Character(orderStatus_) , "'."
                          });
                  error = 10;
               }
            }

            // Still inactive here means the fill is not applied: the result is 10, or 0 when no
            // replaced execution was found.
            if(! isActiveOrder_) {
               return error;
            }
         }

         // check for execution re-opening
         boolean executionIsReopened = false;
         OMSExecution cancellingOrReplacingExecution = null;
         // Reopening is considered only when orderQuantity_ has been cut down to the trade's
         // fills, as a cancel or replace report does. Example: order 1000 cancelled at 300 filled
         // has orderQuantity_ 300. A fill of 200 fits because 1000 >= 300 + 200, so it reopens
         // when the cancelling or replacing execution has never filled, or when there is none and
         // the status is canceled.
         if(orderQuantity_ == getTrade().getFillQuantity()) {
            double lastShares = m.lastShares();
            double initOrdQty = order_.orderQty();
            if(initOrdQty >= fillQty + lastShares) {
               cancellingOrReplacingExecution = getCancellingOrReplacingExecution();
               if( (null != cancellingOrReplacingExecution
                       && Long.MIN_VALUE == cancellingOrReplacingExecution.firstFillTime())
                       || (null == cancellingOrReplacingExecution
                       && orderStatus_ == ELT.ORDSTATUS_CANCELED)) {
                  // Restoring the order's full quantity lets the quantity and leaves checks below
                  // treat the late fill as a normal fill.
                  orderQuantity_ = order_.orderQty();
                  executionIsReopened = true;
                  // This informational line is only written when the warning channel is enabled at
                  // output level 2.
                  if(2 == OMSystem.getLogFacility().warning().getOutputLevel()
                          && OMSystem.getLogFacility().warning().isEnabled()) {
                     OMSystem.getLogFacility().warning().write(this,
                             new Object[]{
                                     "reopenning canceled/replaced execution",
                                     " after receiving a fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                     ,"] for ", new Double(lastShares)
                                     ," shares (trade leaves: ", new Double(orderQuantity_ - getTrade().getFillQuantity())
                                     ,"); execution had status: ", new Character(orderStatus_), "'."
                             });
                  }
               }
            } else {
               OMSystem.getLogFacility().warning().write(this, new Object[]{
                       "fill quantity ", new Double(m.lastShares())
                       ," exceeds leaves ", new Double(order_.orderQty() - fillQty)
                       ," Cannot reopen order."
               });
            }
         }

         // Fills against a canceled (12) or replaced (13) execution are refused unless the reopen
         // step above accepted them.
         if(orderStatus_ == ELT.ORDSTATUS_CANCELED && ! executionIsReopened) {
            OMSystem.getLogFacility().warning().write(this, 0
                    , new Object[]{
                            "ignoring fill report [MsgSeqNum ="
                            , new Integer(((ELTMessage)latestMessage_).msgSeqNum()), "] for ",
                            new Double(m.lastShares()),
                            " shares (trade leaves: ", new Double(orderQuantity_ - (orderQuantity_ - fillQty))
                            ,"); \nexecution has been canceled" });
            return 12;
         }

         if(orderStatus_ == ELT.ORDSTATUS_REPLACED && ! executionIsReopened) {
            OMSystem.getLogFacility().warning().write(this, 0
                    , new Object[]{
                            "ignoring fill report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                            , "] for ", new Double(m.lastShares())
                            , " shares (trade leaves: "
                            , new Double(orderQuantity_ - (orderQuantity_ - fillQty))
                            ,"); \nexecution has been replaced." });
            return 13;
         }

         if(error != 0) {
            return error;
         }

         // A fill must match the current order quantity, fit in the leaves, and leave the report's
         // leaves and cumulative quantity equal to the values after this fill. Example: order
         // 1000, 300 filled, fill of 200 needs lastShares <= 700, leaves 500 and cumQty 500.
         if(OMSystem.checkExecutionReports()) {
            if((error = checkReportOrderQty(m, orderQuantity_)) != 0) {
               return error;
            }
            if((error = checkReportCurrency(m, currency)) != 0) {
               return error;
            }
            if((error = checkReportPegDiff(m, pegDiff)) != 0) {
               return error;
            }
            if((error = checkReportShares(m, leaves)) != 0) {
               return error;
            }
            if((error = checkReportLeaves(m, leaves - m.lastShares())) != 0) {
               return error;
            }
            if((error = checkReportFillQty(m, fillQty + m.lastShares())) != 0) {
               return error;
            }
         } 
         
         // A reopened canceled execution ends with its quantity equal to its fills after this
         // report. Example: 300 + 200 gives 500, matching the trade fill once addMessage adds the
         // 200.
         if (executionIsReopened && orderStatus_ == ELT.ORDSTATUS_CANCELED) {
            orderQuantity_ = fillQty + m.lastShares();
         }

      } else if(ELTAppMessage.isOrderReplaceReport(m)) {
         ELTAppMessage request = null;
         for(OMSExecution exec = (OMSExecution)parent().lastChild(); exec != null; exec = (OMSExecution)exec.prev()) {
            if(ELTAppMessage.isCorrectionOrder(exec.order())
                    && exec.order().origClOrdID().equals(order_.clOrdID())) {
               request = exec.order();
               break;
            }
         }

         double newQty, newPrice, newPegDiff;
         String newCurr;
         if(request == null) {
            newQty = orderQuantity_;
            newPrice = price;
            newPegDiff = pegDiff;
            newCurr = currency;
         } else {
            newQty = request.orderQty();
            newPrice = request.price();
            newPegDiff = ((ELTMessage)request).getFieldValue(211).doubleValue();
            newCurr = request.currency();
         }
		 if (OMSystem.checkExecutionReports()){
            if((error = checkReportOrderQty(m, newQty)) != 0) {
               return error;
            }
            if((error = checkReportCurrency(m, newCurr)) != 0) {
               return error;
            }
            if((error = checkReportPrice(m, newPrice)) != 0) {
               return error;
            }
            if((error = checkReportPegDiff(m, newPegDiff)) != 0) {
               return error;
            }
            // A replace report must carry the unchanged cumulative fill, and fills above the new
            // quantity return 20. Example: 600 filled against a new quantity of 500 gives 20.
            if((error = checkReportFillQty(m, fillQty)) != 0) {
               return error;
            }
            if(fillQty > newQty) {
               return 20;
            }
 		 }
         return error;

      } else if(ELTAppMessage.isOrderCancelReport(m)) {
         // For a cancel report only the quantity can differ from this order, so it comes from the
         // matching cancel request, which covers partial cancels. Price is not compared, while
         // currency, peg difference and cumulative fill must be unchanged.
         ELTAppMessage request = null;
         for(OMSExecution exec = (OMSExecution)parent().lastChild(); exec != null; exec = (OMSExecution)exec.prev()) {
            if(ELTAppMessage.isCancelOrder(exec.order())
                    && exec.order().origClOrdID().equals(order_.clOrdID())) {
               request = exec.order();
               break;
            }
         }


         double newPrice = price;
         double newPegDiff = pegDiff;
         String newCurr = currency;
         double newQty;
         if(request == null) {
            newQty = orderQuantity_;
         } else {
            newQty = request.orderQty();
         }
        if (OMSystem.checkExecutionReports()){
            if((error = checkReportOrderQty(m, newQty)) != 0) {
               return error;
            }
            if((error = checkReportCurrency(m, newCurr)) != 0) {
               return error;
            }
            if((error = checkReportPegDiff(m, newPegDiff)) != 0) {
               return error;
            }
            if((error = checkReportFillQty(m, fillQty)) != 0) {
               return error;
            }
        }
         return error;
      } else if(ELTAppMessage.isOrderFillCorrection(m)) {
         // A fill correction needs an active execution (else 15) and must reference a stored,
         // non-ignored fill or fill correction (else 14).
         if(isActiveOrder_) {
            ELTAppMessage toCorrect = getExecutionReport(m.execRefID());
            if( toCorrect != null
                    && !OMSystem.messageDictionary().isIgnoredMessage(toCorrect.messageId())
                    && ( ELTAppMessage.isOrderFillReport(toCorrect)
                    || ELTAppMessage.isOrderFillCorrection(toCorrect))) {
               // A fill that another stored report already references through execRefID with a
               // different execID cannot be corrected again; unless m is in the ignored set, this
               // returns 23.
               if (getCorrectingExecution(toCorrect.execID()) != null &&
				   !OMSystem.messageDictionary().isIgnoredMessage(m.messageId())){
				  return 23;
			   }
 		      else if (OMSystem.checkExecutionReports()){
                  if((error = checkReportOrderQty(m, order_.orderQty())) != 0) {
                     return error;
                  }
                  if((error = checkReportCurrency(m, currency)) != 0) {
                     return error;
                  }
                  if((error = checkReportPegDiff(m, pegDiff)) != 0) {
                     return error;
                  }
                  // Expected values replace the corrected fill with the new one. Example: order
                  // 1000, 500 filled including a 200-share fill corrected to 150: shares must be
                  // <= 700, leaves 500 + 200 - 150 = 550, cumQty 500 - 200 + 150 = 450.
                  if((error = checkReportShares(m, leaves + toCorrect.lastShares())) != 0) {
                     return error;
                  }
                  if((error = checkReportLeaves(m, leaves + toCorrect.lastShares() - m.lastShares())) != 0) {
                     return error;
                  }
                  if((error = checkReportFillQty(m, fillQty - toCorrect.lastShares() + m.lastShares())) != 0) {
                     return error;
                  }
               
               }
            } else {
               error = 14;
            }
         } else {
            error = 15;
         }
      } else if (ELTAppMessage.isExecutionReportCancel(m)) {
         // The cancelled report must be stored and not ignored (else 16). Only fills and fill
         // corrections are checked further; cancelling other kinds passes here and is handled in
         // addMessage.
         ELTAppMessage toCancel = getExecutionReport(m.execRefID());
         if(toCancel != null && !OMSystem.messageDictionary().isIgnoredMessage(toCancel.messageId())) {
            if( ELTAppMessage.isOrderFillReport(toCancel) || ELTAppMessage.isOrderFillCorrection(toCancel)) {
               if(isActiveOrder_) {
			   if (getCorrectingExecution(toCancel.execID()) != null &&
			       !OMSystem.messageDictionary().isIgnoredMessage(m.messageId())){
					return 23;
			   }
			   else if (OMSystem.checkExecutionReports()) {					
					if((error = checkReportOrderQty(m, order_.orderQty())) != 0) {
					   return error;
					}
					if((error = checkReportCurrency(m, currency)) != 0) {
					   return error;
					}
					if((error = checkReportPegDiff(m, pegDiff)) != 0) {
					   return error;
					}
					// Cancelling a fill puts its shares back into the leaves and takes them off
					// the cumulative quantity. Example: leaves 700 and fill 300 with a cancelled
					// fill of 200 expect leaves 900 and cumQty 100.
					if((error = checkReportLeaves(m, leaves + toCancel.lastShares())) != 0) {
					   return error;
					}
					if((error = checkReportFillQty(m, fillQty - toCancel.lastShares())) != 0) {
					   return error;
					}
				}
               } else {
                  error = 15;
               }
            }
         } else {
            error = 16;
         }
      } else if(ELTAppMessage.isOrderStatusReport(m)) {
         if (!m.execID().equals("-9999A")) { // status reports with this exec id are not checked
			if (OMSystem.checkExecutionReports()){

				
				// Status reports are compared with the order quantity, currency, peg difference,
				// leaves and cumulative fill, in that order.
				if((error = checkReportOrderQty(m, order_.orderQty())) != 0) {
				   return error;
				}else if((error = checkReportCurrency(m, currency)) != 0) {
				   return error;
				}else  if((error = checkReportPegDiff(m, pegDiff)) != 0) {
				   return error;
				}else if((error = checkReportLeaves(m, leaves)) != 0) {
				   return error;
				}else if((error = checkReportFillQty(m, fillQty)) != 0) {
				   return error;
				}
			}
         }
      } else if(ELTAppMessage.isCancelOrderReject(m)) {
         // A cancel reject is only valid for an execution whose order is a cancel or correction
         // request; otherwise it returns 40.
         if(! ELTAppMessage.isCancelOrCorrectionOrder(order())) {
            error = 40;
         }
      }

      return error;
   }

   /**
    * Appends m to the history and applies its effect. Trade reports are validated first, and one
    * that fails is recorded as ignored without changing status or fills. The remaining steps run
    * in order: activity changes, order quantity changes, fill totals, then order status and fill
    * pointers. Later steps read flags set by earlier ones, so the order of the steps matters.
    */
   public void addMessage(ELTAppMessage m) {
      boolean ignoredMessage = false;
      if(ELTAppMessage.isTradeReport(m)) {
         int error = checkReportFieldConsistency(m);
         if(error != 0) {
            ignoredMessage = true;
            Integer id = new Integer(m.messageId());
            Integer errCode = new Integer(error);
            OMSystem.messageDictionary().recordIgnoredMessage(id, errCode);
            setModified(true);
			// Failed reports other than 21 and 40 are still stored and become the latest message,
			// so they stay visible in the history. A duplicate execID (21) and a misplaced cancel
			// reject (40) are not stored, but are still exposed through
			// latestMessageToCheckForError_.
			if (error != 21 && error != 40){	
				msgs_.add(m);
				latestMessage_ = m;
				latestMessageToCheckForError_ = m;
			} else {
				latestMessageToCheckForError_ = m;
			}
            return;
         }
      }
      msgs_.add(m);
      latestMessage_ = m;
      latestMessageToCheckForError_ = m;

      if(OMSUtilityFunctions.isStateNotification(m)) {
         latestStateNotification_ = m;
      }

      // Only the first confirmation is kept; a later one returns here, before any status or fill
      // update and before setModified. Confirmations of cancel requests do not activate the
      // execution.
      if(ELTAppMessage.isOrderConfirmation(m)) {
         if(confirmation_ != null) {
            return;
         }
         confirmation_ = m;
         if(!ELTAppMessage.isCancelOrder(order_)) {
            isActiveOrder_ = true;
            acknowledgmentTime_ = m.timestamp();
         }
      } else if(ELTAppMessage.isOrderRejectReport(m)
              || ELTAppMessage.isCancelOrderReject(m)) {
         isActiveOrder_ = false;
      } else if(ELTAppMessage.isExecutionReportCancel(m)) {
         ELTAppMessage toCancel = getExecutionReport(m.execRefID());
         if(null != toCancel) {
            if(!OMSystem.messageDictionary().isIgnoredMessage(toCancel.messageId())) {
               if(ELTAppMessage.isOrderAcknowledgement(toCancel)) {
                  isActiveOrder_ = false;
                  acknowledgmentTime_ = Long.MIN_VALUE;
                  orderStatus_ = ELT.ORDSTATUS_PENDING_NEW;
                  confirmation_ = null;
               } else if(ELTAppMessage.isOrderRejectReport(toCancel)) {
                  isActiveOrder_ = true;
               } else if(ELTAppMessage.isOrderCancelOrReplaceReport(toCancel)) {
                  orderQuantity_ = order_.orderQty();
                  double fillQty = getTrade().getFillQuantity();
                  if(fillQty > 0) {
                     if(fillQty < orderQuantity_) {
                        orderStatus_ = ELT.ORDSTATUS_PARTIALLY_FILLED;
                     } else {
                        orderStatus_ = ELT.ORDSTATUS_FILLED;
                     }
                  } else {
                     if(confirmation_ == null) {
                        orderStatus_ = ELT.ORDSTATUS_PENDING_NEW;
                     } else {
                        orderStatus_ = ELT.ORDSTATUS_NEW;
                     }
                  }
               } else if(ELTAppMessage.isOrderFillReport(toCancel)
                       || ELTAppMessage.isOrderFillCorrection(toCancel)) {
                  // A cancelled fill is subtracted from both this execution and the trade. Closed
                  // statuses other than filled are kept, though canceled or replaced ones shrink
                  // their quantity to the remaining fills. Otherwise the status follows the fills.
                  // Example: orderQuantity_ 1000 with trade fills 500, cancelling a 200 fill
                  // leaves 300, so the status becomes partially filled.
                  double lastShares = toCancel.lastShares();
                  double lastPx = toCancel.lastPx();
                  fillQuantity_ -= lastShares;
                  fillValue_ -= lastShares * lastPx;
                  double fillQty = getTrade().getFillQuantity() - lastShares ;
                  getTrade().setFillQuantity(fillQty);
                  getTrade().setFillValue(getTrade().getFillValue() - lastShares * lastPx);
                  if(ELTAppMessage.isClosedOrderStatus(orderStatus_)
                          && orderStatus_ != ELT.ORDSTATUS_FILLED) {
                     if(orderStatus_ == ELT.ORDSTATUS_CANCELED || orderStatus_ == ELT.ORDSTATUS_REPLACED) {
                        orderQuantity_ = fillQty;
                     }
                  } else if(fillQty > 0) {
                     if(fillQty < orderQuantity_) {
                        orderStatus_ = ELT.ORDSTATUS_PARTIALLY_FILLED;
                     } else {
                        orderStatus_ = ELT.ORDSTATUS_FILLED;
                     }
                  } else {
                     if(confirmation_ == null) {
                        orderStatus_ = ELT.ORDSTATUS_PENDING_NEW;
                     } else {
                        orderStatus_ = ELT.ORDSTATUS_NEW;
                     }
                  }

                  ELTAppMessage tempMsg;
                  // If the cancelled fill was the first or latest one, the pointer moves to the
                  // next or previous non-ignored fill, or is cleared with its time reset to
                  // Long.MIN_VALUE.
                  if(firstFill_ == toCancel) {
                     if((tempMsg = getNextFill(toCancel)) != null) {
                        firstFill_ = tempMsg;
                        firstFillTime_ = tempMsg.timestamp();
                     } else {
                        firstFill_ = null;
                        firstFillTime_ = Long.MIN_VALUE;
                     }
                  }
                  if(latestFill_ == toCancel) {
                     if((tempMsg = getPreviousFill(toCancel)) != null) {
                        latestFill_ = tempMsg;
                        lastFillTime_ = tempMsg.timestamp();
                     } else {
                        latestFill_ = null;
                        lastFillTime_ = Long.MIN_VALUE;
                     }
                  }
               }
            } else {
			   OMSystem.getLogFacility().warning().write(this, 0
					   , new Object[]{
							   "ignoring execution report cancel. "
					   , "It tries to cancel previously ignored execution"
					   });
               ignoredMessage = true;
               OMSystem.messageDictionary().recordIgnoredMessage(m.messageId(), 19);
            }
         }
      }

      if(m == order_) {
         orderQuantity_ = order_.orderQty();
      } else if(ELTAppMessage.isOrderCancelOrReplaceReport(m)) {
         if(orderQuantity_ != m.orderQty()) {

            for(OMSExecution exec = (OMSExecution)parent().lastChild(); exec != null; exec = (OMSExecution)exec.prev()) {
               ELTAppMessage request = exec.order();
               if(ELTAppMessage.isCancelOrCorrectionOrder(request)
                       && request.origClOrdID().equals(order_.clOrdID())) {
                  if(ELTAppMessage.isCancelOrder(request) && request.cxlType() == ELT.CXLTYPE_PARTIAL) {
                     double newOrderQty = request.orderQty();
                     if(orderQuantity_ < newOrderQty) {
                        OMSystem.getLogFacility().warning().write(this, 0
                                , new Object[]{
                                        "ignoring cancel report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                        ," ] for specified order quantity ", new Double(newOrderQty)
                                        ," is greater than current order quantity ", new Double(orderQuantity_)
                                });
                        ignoredMessage = true;
                        OMSystem.messageDictionary().recordIgnoredMessage(m.messageId(), 17);
                        break;
                     } else if(newOrderQty < getTrade().getFillQuantity()) {
                        OMSystem.getLogFacility().warning().write(this, 0
                                , new Object[]{
                                        "ignoring cancel report [MsgSeqNum = ", new Integer(((ELTMessage)latestMessage_).msgSeqNum())
                                        ," ] for specified order quantity ", new Double(newOrderQty)
                                        ," is less than current fill quantity ", new Double(getTrade().getFillQuantity())
                                });
                        ignoredMessage = true;
                        OMSystem.messageDictionary().recordIgnoredMessage(m.messageId(), 18);
                        break;
                     } else {
                        orderQuantity_ = newOrderQty;
                        break;
                     }
                  } else {
                     double fillQty = getTrade().getFillQuantity();
                     if(fillQty == Double.NEGATIVE_INFINITY) {
                        fillQty = 0;
                     }
                     orderQuantity_ = fillQty;
                     break;
                  }
               }
            }
         } else {
            double fillQty = 0;
            fillQty = getTrade().getFillQuantity();
            if(fillQty == Double.NEGATIVE_INFINITY) {
               fillQty = 0;
            }
            orderQuantity_ = fillQty;
            if(fillQty != m.cumQty()) {
               OMSystem.getLogFacility().warning().write(this, 0
                       , new Object[]{
                               "fill quantity ", new Double(getTrade().getFillQuantity())
                               ," is different from ", new Double(m.cumQty())
                               ," - cumulative quantity of cancel (done for the day) report"
                       });
            }
         }
         if(!ignoredMessage) {
            // After an accepted cancel or replace, the first later sibling correction that points
            // at this order is examined. If it was rejected implicitly (no reject message) and its
            // quantity still exceeds the trade's fills, it is made active again. Its status
            // becomes unacknowledged without a confirmation and pending cancel/replace with one,
            // and outside satellite mode an internal notification is generated.
            for(OMSExecution exec = (OMSExecution)next(); exec != null; exec = (OMSExecution)exec.next()) {
               ELTAppMessage request = exec.order();
               if(ELTAppMessage.isCorrectionOrder(request)
                       && request.origClOrdID().equals(order_.clOrdID())) {
                  if(ELT.ORDSTATUS_REJECTED == exec.orderStatus_ &&
                          exec.orderQuantity_> getTrade().getFillQuantity()) {
                     boolean foundRejectMsg = false;
                     Enumeration e = exec.msgs_.elements();
                     while(e.hasMoreElements()) {
                        ELTAppMessage msg = (ELTAppMessage)e.nextElement();
                        if((ELTAppMessage.isOrderRejectReport(msg)) ||
                                (ELTAppMessage.isCancelOrderReject(msg))) {
                           foundRejectMsg = true;
                           break;
                        }
                     }
                     if(!foundRejectMsg) {
                        exec.isActiveOrder_ = true;
                        if(null== exec.confirmation()) {
                           exec.orderStatus_ = ELT.ORDSTATUS_UNACKNOWLEDGED;
                        }else {
                           exec.orderStatus_ = ELT.ORDSTATUS_PENDING_CANCEL_REPLACE;
                        }
                        if(!OMSystem.isSatelliteMode()) {
                           OMSUtilityFunctions.generateInternalNotification(exec
                                   , ((ELTMessage)request).getFieldValue(5601).stringValue(),
                                   exec.orderStatus_);
                        }
                        OMSystem.getLogFacility().warning().write(this, 0
                                , "restoring active status after execution was implicitly rejected;");
                     }
                  }
                  break;
               }
            }
         }
      }

      // Inactive executions carry NEGATIVE_INFINITY fills. The trade's totals are reset the same
      // way only when the trade has no active execution left.
      if(!isActiveOrder_) {
         fillQuantity_ = Double.NEGATIVE_INFINITY;
         fillValue_ = Double.NEGATIVE_INFINITY;

         if( (null!= getTrade())
            && (null== getTrade().getLatestActiveExecution())) {
            getTrade().setFillQuantity(Double.NEGATIVE_INFINITY);
            getTrade().setFillValue(Double.NEGATIVE_INFINITY);
         }
      } else {
         // A confirmation starts the execution's fills at zero and initializes the trade's totals
         // if no execution had set them yet.
         if(ELTAppMessage.isOrderConfirmation(m)) {
            fillQuantity_ = 0.0;
            fillValue_ = 0.0;
            if(Double.NEGATIVE_INFINITY == getTrade().getFillQuantity()) {
               getTrade().setFillQuantity(0.0);               
               getTrade().setFillValue(0.0);
            }
         } else if(ELTAppMessage.isOrderFillReport(m)) {
            // Sentinel totals are turned into 0 before adding, because adding to NEGATIVE_INFINITY
            // would leave it unchanged. Example: 200 shares at 50 add 200 and 10000 to both this
            // execution and the trade.
            double lastShares = m.lastShares();
            if(fillQuantity_ == Double.NEGATIVE_INFINITY) {
               fillQuantity_ = 0;
            }
            if(fillValue_ == Double.NEGATIVE_INFINITY) {
               fillValue_ = 0;
            }
            if(Double.NEGATIVE_INFINITY == getTrade().getFillQuantity()) {
               getTrade().setFillQuantity(0.0);
               getTrade().setFillValue(0.0);
            }
            fillQuantity_ += lastShares;
            fillValue_ += lastShares * m.lastPx();
            getTrade().setFillQuantity(getTrade().getFillQuantity() + lastShares);
            getTrade().setFillValue(getTrade().getFillValue() + lastShares * m.lastPx());

            // A fill while a cancel or replace request for this order is active or still
            // unacknowledged implicitly rejects that request, unless this execution is already
            // canceled. That rejected state is what checkReportFieldConsistency and the
            // reactivation step above look for.
            OMSExecution cancellingOrReplacingExecution = getCancellingOrReplacingExecution();
            if( null != cancellingOrReplacingExecution
               && (cancellingOrReplacingExecution.isActiveOrder()
                  || Long.MIN_VALUE == cancellingOrReplacingExecution.acknowledgmentTime())
               && orderStatus_ != ELT.ORDSTATUS_CANCELED){
                  cancellingOrReplacingExecution.isActiveOrder_ = false;
                  cancellingOrReplacingExecution.orderStatus_ = ELT.ORDSTATUS_REJECTED;
                  if(!OMSystem.isSatelliteMode()) {
                     OMSUtilityFunctions.generateInternalNotification(cancellingOrReplacingExecution
                        , ((ELTMessage)cancellingOrReplacingExecution.order()).getFieldValue(5601).stringValue()
                        , ELT.ORDSTATUS_REJECTED);
                  }
                  OMSystem.getLogFacility().warning().write(this, 0,
                       new Object[]{"received a fill while being canceled; implicitly rejecting replacing execution ",
                        cancellingOrReplacingExecution});
           }
         } else if(ELTAppMessage.isOrderFillCorrection(m)) {
            ELTAppMessage toCorrect = getExecutionReport(m.execRefID());
            if(   null != toCorrect
               && (   ELTAppMessage.isOrderFillReport(toCorrect)
                   || ELTAppMessage.isOrderFillCorrection(toCorrect))) {
               // The referenced fill's amounts are removed only if it was counted, that is not
               // ignored; the corrected amounts are always added. Filled or partially filled
               // status is then recomputed against orderQuantity_. Canceled or replaced executions
               // instead shrink their quantity to this execution's own fill quantity.
               if(!OMSystem.messageDictionary().isIgnoredMessage(toCorrect.messageId())) {
                  double lastShares = toCorrect.lastShares();
                  double lastPx = toCorrect.lastPx();
                  fillQuantity_ -= lastShares;
                  fillValue_ -= lastShares * lastPx;
                  getTrade().setFillQuantity(getTrade().getFillQuantity() - lastShares);
                  getTrade().setFillValue(getTrade().getFillValue() - lastShares * lastPx);
               }

               double lastShares = m.lastShares();
               double lastPx = m.lastPx();
               fillQuantity_ += lastShares;
               fillValue_ += lastShares * lastPx;
               getTrade().setFillQuantity(getTrade().getFillQuantity() + lastShares);
               getTrade().setFillValue(getTrade().getFillValue() + lastShares * lastPx);
               if(orderStatus_ == ELT.ORDSTATUS_PARTIALLY_FILLED
                       || orderStatus_ == ELT.ORDSTATUS_FILLED) {
                  if(getTrade().getFillQuantity() < orderQuantity_) {
                     orderStatus_ = ELT.ORDSTATUS_PARTIALLY_FILLED;
                  } else {
                     orderStatus_ = ELT.ORDSTATUS_FILLED;
                  }
               } else if(orderStatus_ == ELT.ORDSTATUS_CANCELED || orderStatus_ == ELT.ORDSTATUS_REPLACED) {
                  orderQuantity_ = fillQuantity_;
               }
            }
         } else if(ELTAppMessage.isOrderStatusReport(m)) {
            // A checked status report overwrites the trade's fills with cumQty and cumQty * avgPx.
            // Example: cumQty 500 at avgPx 50 sets value 25000, and a difference from the current
            // value is only logged.
            if (!m.execID().equals("-9999A")) {	 // status reports with this exec id do not change the trade fills
               double tradeFillQty = m.cumQty();
               double tradeFillValue = tradeFillQty * m.avgPx();
               double currentFillValue = getTrade().getFillValue();
               if(currentFillValue != tradeFillValue){
                  OMSystem.getLogFacility().warning().write(this, 0,
                     new Object[]{
                        "received status report - [fill qty: ", new Double(tradeFillQty)
                        , "; fill value: ", new Double(tradeFillValue)
                        , "; status: ", new Character(m.ordStatus())
                        , "], which is different from current order trade - [fill qty: "
                        , new Double(getTrade().getFillQuantity()), "; fill value: ", new Double(currentFillValue)
                        , "]"
                     }
                  );
               }

               getTrade().setFillQuantity(tradeFillQty);
               getTrade().setFillValue(tradeFillValue);
            }
         }
      }

      if(ELTAppMessage.isExecutionReport(m)) {

         // A confirmation that arrives after the execution was implicitly rejected leaves it
         // rejected and inactive, with its own fills at zero.
         if((ELT.ORDSTATUS_REJECTED == orderStatus_)
                 && (!ignoredMessage)
                 && ELTAppMessage.isOrderConfirmation(m)) {
            isActiveOrder_ = false;
            fillQuantity_ = 0.0;
            fillValue_ = 0.0;
            if(Double.NEGATIVE_INFINITY == getTrade().getFillQuantity()) {
               getTrade().setFillQuantity(0.0);
               getTrade().setFillValue(0.0);
            }
            OMSystem.getLogFacility().warning().write(this, 0,
                    "received a confirmation for implicitly rejected execution; " +
                    "it will stay implicitly rejected");
         } else if(!
                 (( (ELT.ORDSTATUS_CANCELED == orderStatus_
                       || ELT.ORDSTATUS_REPLACED == orderStatus_)
                    && (!ignoredMessage)
                    && (   ELTAppMessage.isOrderFillReport(m)
                        || ELTAppMessage.isOrderFillCorrection(m)))
                 ||
                 (   (    ELT.ORDSTATUS_FILLED == orderStatus_
                       || ELT.ORDSTATUS_PARTIALLY_FILLED == orderStatus_)
                    && (!ignoredMessage)
                    && ELTAppMessage.isOrderFillCorrection(m))	              
                 || ELTAppMessage.isExecutionReportCancel(m)
                 || OMSUtilityFunctions.isInternalNotification(m)
                 || ignoredMessage )){
             ELTValue val;
             if(((ELTMessage)m).protocolVersion().equals("FIX.4.0")) {
                val = ((ELTMessage)m).getFieldValueIfPresent(39);
            } else {
                val = ((ELTMessage)m).getFieldValueIfPresent(150);
            }
            if(val != null && !val.isNull()) {
                orderStatus_ = val.charValue();
            }
         }
      } else if (ELTAppMessage.isOrderRejectReport(m)
              || ELTAppMessage.isCancelOrderReject(m)) {
         orderStatus_ = ELT.ORDSTATUS_REJECTED;
      }

      // Only accepted fills on an active execution move the latest fill. The first fill is set
      // once, while firstFillTime_ still holds its Long.MIN_VALUE sentinel.
      if (isActiveOrder_ && !ignoredMessage && ELTAppMessage.isOrderFillReport(m)) {
         latestFill_ = m;
         lastFillTime_ = m.timestamp();
         if(Long.MIN_VALUE == firstFillTime_) {
            firstFill_ = m;
            firstFillTime_ = m.timestamp();
         }
      }

      setModified(true);
   }

   public void setLatestHoldNotification(ELTAppMessage m) {
      latestHoldNotification_ = m;
   }

   public String toString() {
      String s = super.toString();
      s = new StringBuffer().append(s).append("\t msgs: ").append(msgs_.toString()).toString();
      return s;
   }

   public final String executionId() {return super.entityId();}
   public final boolean isOriginalExecution() {return isOriginalExecution_;}
   public final boolean isBuySide() {return order().isBuySide();}
   public final int portfolioId() {return order().portfolioId();	}
   public final String symbol() {return order().symbol();}
   /**
    * The parent entity is always taken to be the trade; other parent types fail the cast.
    */
   public final OMSTrade getTrade() {return (OMSTrade)parent();}
   public final ELTAppMessage order() {return order_;}
   public final ELTAppMessage confirmation() {return confirmation_;}
   public final ELTAppMessage latestFill() {return latestFill_;}
   public final ELTAppMessage firstFill() {return firstFill_;}
   public final ELTAppMessage latestMessage() {return latestMessage_;}
   public final ELTAppMessage latestMessageToCheckForError() {return latestMessageToCheckForError_;}
   public final ELTAppMessage latestStateNotification() {return latestStateNotification_;}
   public final ELTAppMessage latestHoldNotification() {return latestHoldNotification_;}
   public final Enumeration elements() {return msgs_.elements();}
   public final int messageCount() {return msgs_.size();}
   /**
    * Inactive executions report Long.MIN_VALUE, the same value used for "no fill yet".
    */
   public final long lastFillTime() {return isActiveOrder_ ? lastFillTime_ : Long.MIN_VALUE;}
   public final long firstFillTime() {return firstFillTime_;}
   public final long acknowledgmentTime() {return acknowledgmentTime_;}
   public final char orderStatus() {return orderStatus_;}
   public final boolean isActiveOrder() {return isActiveOrder_;}
   public final double orderQuantity() {return orderQuantity_;}
   public final double fillQuantity() {return fillQuantity_;}
   public final double fillValue() {return fillValue_;}

   /**
    * Returns the first stored execution report whose execID equals execId, or null. execId must
    * not be null because equals is called on it.
    */
   public ELTAppMessage getExecutionReport(String execId) {
      Enumeration e = msgs_.elements();
      ELTAppMessage m;
      while(e.hasMoreElements()) {
         m = (ELTAppMessage)e.nextElement();
         if(ELTAppMessage.isExecutionReport(m) && execId.equals(m.execID())) {
            return m;
         }
      }
      return null;
   }

   /**
    * Finds a stored report that references execId through execRefID but has a different execID of
    * its own, so a report pointing at itself is not counted as a correction.
    */
   public ELTAppMessage getCorrectingExecution(String execId) {
      Enumeration e = msgs_.elements();
      ELTAppMessage m;
      while(e.hasMoreElements()) {
         m = (ELTAppMessage)e.nextElement();
         if(ELTAppMessage.isExecutionReport(m) && execId.equals(m.execRefID()) && !execId.equals(m.execID())) {
			return m;
		 }
      }
      return null;
   }

   /**
    * Walks siblings from the trade's last child back towards this execution, excluding this one.
    * It returns the newest cancel or correction request whose origClOrdID is this order's clOrdID,
    * or null.
    */
   private final OMSExecution getCancellingOrReplacingExecution() {
     for(OMSExecution exec = (OMSExecution)parent().lastChild();
        exec != this;
        exec = (OMSExecution)exec.prev()) {

        ELTAppMessage request = exec.order();
        if( ELTAppMessage.isCancelOrCorrectionOrder(request)
          && request.origClOrdID().equals(order_.clOrdID())) {
           return exec;
        }
     }
     return null;
   }

   /**
    * The array is filled from its end and then sorted with Arrays.sort, so the result follows the
    * messages' natural ordering, which the element type must provide.
    */
   public ELTAppMessage[] getExecutionMessagesInOrder() {
      ELTAppMessage[] messages = new ELTAppMessage[messageCount()];
      Enumeration e = elements();
      int i = messages.length - 1;
      while(e.hasMoreElements()) {
         messages[i--] = (ELTAppMessage)e.nextElement();
      }
      Arrays.sort(messages);
      return messages;
   }

   /**
    * Scans the sorted messages from the end and returns the first non-ignored fill whose messageId
    * is below currentFill's, or null.
    */
   public ELTAppMessage getPreviousFill(ELTAppMessage currentFill) {
      ELTAppMessage[] messages = getExecutionMessagesInOrder();
      for(int i = messages.length - 1; i >= 0; i--) {
         if(currentFill.messageId() > messages[i].messageId()) {
            if( ELTAppMessage.isOrderFillReport(messages[i])
                    && !OMSystem.messageDictionary().isIgnoredMessage(messages[i].messageId())) {
               return messages[i];
            }
         }
      }
      return null;
   }

   /**
    * Scans the sorted messages from the start and returns the first non-ignored fill whose
    * messageId is above currentFill's, or null.
    */
   public ELTAppMessage getNextFill(ELTAppMessage currentFill) {
      ELTAppMessage[] messages = getExecutionMessagesInOrder();
      for(int i = 0; i < messages.length; i++) {
         if(currentFill.messageId() < messages[i].messageId()) {
            if(ELTAppMessage.isOrderFillReport(messages[i])
                    && !OMSystem.messageDictionary().isIgnoredMessage(messages[i].messageId())) {
               return messages[i];
            }
         }
      }
      return null;
   }

   /**
    * Replaces the working order quantity directly, with none of the checks that cancel reports go
    * through.
    */
   public void setOrderQuantity(double quantity) {
      orderQuantity_ = quantity;
   }

   /**
    * Re-reads the order quantity from field 38 of the order's field group after the order message
    * changes; always returns true.
    */
   protected boolean processMessageChange(){
      orderQuantity_ = ((ELTMessage)order()).getFields().getField(38).getValue().doubleValue();
      return true;
   }


   /**
    * Builds the ids from the message set's keys, which are expected to be Integer objects.
    */
   int[] messageIds() {
      int[] msgIds = new int[msgs_.size()];
      int i = 0;
      Enumeration en = msgs_.keys();
      while(en.hasMoreElements()) {
         msgIds[i++] = ((Integer)en.nextElement()).intValue();
      }
      return msgIds;
   }

   /**
    *
    * @return tree info for this execution
    */

   public Tree getTree() {
      return tree();
   }

   /**
    * The node type is this entity's level id.
    */
   public int getType() {
      return levelId();
   }

   public String getId() {
      return executionId();
   }

   /**
    * Executions are never wrappers: createWrapper returns null, there is no transaction builder,
    * and setting one has no effect.
    */
   public boolean isWrapper() {
      return false;
   }

   public ELTAppMessage getOriginalMessage() {
      return order();
   }

   public int getPortfolioId() {
      return portfolioId();
   }

   public ELTAppMessage getLatestMessage() {
      return latestMessage();
   }

   public int[] getAllMessageIds() {
      return messageIds();
   }

   /**
    * Copies the stored messages into a new Vector, so callers can change the result without
    * touching the history.
    */
   public Vector getAllMessages() {
      Vector msgs = new Vector(8, 4);
      Enumeration e = elements();
      while(e.hasMoreElements()) {
         ELTAppMessage m = (ELTAppMessage)e.nextElement();
         msgs.addElement(m);
      }
      return msgs;
   }

   public ITransactionNode createWrapper() {
      return null;
   }

   public ITransactionBuilder getTransactionBuilder() {
      return null;
   }

   public void setTransactionBuilder(ITransactionBuilder builder) {
      
   }

   /**
    * msgs_ holds every stored message, keyed by message id (see messageIds).
    */
   private MessageSet msgs_ = new MessageSet(3);

   private ELTAppMessage order_;
   private ELTAppMessage confirmation_;
   private ELTAppMessage latestFill_;
   private ELTAppMessage firstFill_;
   private ELTAppMessage latestMessage_;
   private ELTAppMessage latestMessageToCheckForError_;
   private ELTAppMessage latestStateNotification_;
   private ELTAppMessage latestHoldNotification_;

   /**
    * Long.MIN_VALUE marks times not yet known; the fill-pointer code and firstFillTime() callers
    * test for it.
    */
   private long lastFillTime_ = Long.MIN_VALUE;
   private long firstFillTime_ = Long.MIN_VALUE;
   private long acknowledgmentTime_ = Long.MIN_VALUE;
   private boolean isOriginalExecution_ = false;
   private char orderStatus_ = ELT.ORDSTATUS_UNACKNOWLEDGED;
   private boolean isActiveOrder_ = false;
   /**
    * NEGATIVE_INFINITY marks quantities and values with no figure yet, set again whenever the
    * execution is inactive.
    */
   private double orderQuantity_ = Double.NEGATIVE_INFINITY;
   private double fillQuantity_ = Double.NEGATIVE_INFINITY;
   private double fillValue_ = Double.NEGATIVE_INFINITY;
   
}
