/*
 * Classifies an execution report by what it reports. Most predicates take the status character
 * from OrdStatus when the wire protocol version is exactly "FIX.4.0", and from ExecType otherwise.
 * They then compare that character with ELT status constants, and usually also require
 * ExecTransType to be New. The full constructor creates the message representation from the
 * factory before it sets any field.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * A ELTExecutionReport message is used to confirm the receipt of an order, to confirm changes to an
 * existing order (cancel/modify), and to relay fill status. It is also used when an order is
 * Done for Day or has been Calculated.
 */
public class ELTExecutionReport extends ELTTradeReportMessage {

    public ELTExecutionReport() {}
    
    /**
     * Fills the common fields of an outgoing report; the price and quantity arguments go through
     * unchanged.
     */
    public ELTExecutionReport(
        String clOrdID, 
        String orderID, 
        int execID, 
        char execTransType,
        char ordStatus,
        String symbol,
        char side,
        int orderQty,
        int cumQty,
        double avgPx,
        int lastShares,
        double lastPrice) {
        setRep(ELTMessageFactory.createMessageRep(ELT.msgExecutionReport));
        setClOrdID(clOrdID);
        setOrderID(orderID);
        // The numeric execution id is stored as its decimal string, so 42 becomes "42".
        setExecID(String.valueOf(execID));
        setExecTransType(execTransType);
        setOrdStatus(ordStatus);
        setSymbol(symbol);
        setSide(side);
        setOrderQty(orderQty);
        setCumQty(cumQty);
        setAvgPx(avgPx);
        setLastShares(lastShares);
        setLastPx(lastPrice);    
    }

    /**
     * True for a New status with zero last shares, or for pending replace or pending cancel at any
     * last shares. The ExecTransType New test applies to the whole OR group, so pending cancel
     * with ExecTransType Cancel gives false.
     */
    public final boolean isOrderConfirmation() {
        char ordStatus;
        // The version test is an exact string match, so every other version string reads ExecType
        // instead.
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        // A New status with 5 last shares is not a confirmation; the same status with 0 last
        // shares is.
        return((ELT.ORDSTATUS_NEW == ordStatus && 0.0 == lastShares())
                || (ELT.ORDSTATUS_PENDING_REPLACE == ordStatus)
                || (ELT.ORDSTATUS_PENDING_CANCEL == ordStatus)) && ELT.EXECTRANSTYPE_NEW == execTransType();
    }

    /**
     * Gives the same result as isOrderConfirmation.
     */
    public final boolean isOrderAcknowledgement() {
        return isOrderConfirmation();
    }

    public final boolean isOrderFillReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        // A fill whose ExecTransType is Correct fails this test and is matched by
        // isOrderFillCorrection instead.
        return((ELT.ORDSTATUS_FILLED == ordStatus)
                || (ELT.ORDSTATUS_PARTIALLY_FILLED == ordStatus)) && ELT.EXECTRANSTYPE_NEW == execTransType();
    }

    /**
     * Looks only at ExecTransType, so it is true for every status.
     */
    public final boolean isOrderFillCorrection() {
        return(ELT.EXECTRANSTYPE_CORRECT == execTransType());
    }

    /**
     * Like the correction check, this ignores both status fields.
     */
    public final boolean isExecutionReportCancel() {
        return(ELT.EXECTRANSTYPE_CANCEL == execTransType());
    }

    public final boolean isOrderCancelReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        return (ELT.ORDSTATUS_CANCELED == ordStatus && ELT.EXECTRANSTYPE_NEW == execTransType());
    }

    public final boolean isOrderReplaceReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        return (ELT.ORDSTATUS_REPLACED == ordStatus && ELT.EXECTRANSTYPE_NEW == execTransType());
    }

    public final boolean isOrderCancelOrReplaceReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        // ExecTransType is read only after the status is canceled or replaced; the result equals
        // isOrderCancelReport or isOrderReplaceReport.
        boolean retVal = (ELT.ORDSTATUS_CANCELED == ordStatus || ELT.ORDSTATUS_REPLACED == ordStatus);
        if (retVal) {
            char execTransType = execTransType();
            retVal = (ELT.EXECTRANSTYPE_NEW == execTransType);
        }
        return retVal;
    }
     
    public final boolean isOrderRejectReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        return (ELT.ORDSTATUS_REJECTED == ordStatus && ELT.EXECTRANSTYPE_NEW == execTransType());
    }

    /**
     * ExecTransType Status returns true whatever the status. Under New, only the five listed
     * statuses return true. For example, New with Expired gives true, and Correct with Expired
     * gives false.
     */
    public final boolean isOrderStatusReport() {

        // first, check for ExecTrans Status (supported by all versions)

        if (ELT.EXECTRANSTYPE_STATUS == execTransType()) {
            return true;
        }           
        
        // if ExecTransType is New, check for
        // Calculated, Stopped, Suspended, Expired, or DonForDay
        
        if (ELT.EXECTRANSTYPE_NEW == execTransType()) {
            char ordStatus ;
            if (this.wireProtocolVersion().equals("FIX.4.0")) {
                ordStatus = ordStatus();
            } else {
                ordStatus = execType();
            }
            if ((ordStatus == ELT.ORDSTATUS_CALCULATED)
                    || (ordStatus == ELT.ORDSTATUS_STOPPED)
                    || (ordStatus == ELT.ORDSTATUS_SUSPENDED)
                    || (ordStatus == ELT.ORDSTATUS_EXPIRED)
                    || (ordStatus == ELT.ORDSTATUS_DONE_FOR_DAY)) {

                return true;
            }
        }
        return false;
    }

    public final boolean isOrderCalculatedReport() {
        char ordStatus;
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            ordStatus = ordStatus();
        } else {
            ordStatus = execType();
        }
        return (ELT.ORDSTATUS_CALCULATED == ordStatus && ELT.EXECTRANSTYPE_NEW == execTransType());
    }

     /**
      * Returns false for exact "FIX.4.0" without reading any field. Otherwise it compares ExecType
      * with the literal 'D' rather than an ELT constant, and it does not check ExecTransType.
      */
     public final boolean isRestatement()  {
        if (this.wireProtocolVersion().equals("FIX.4.0")) {
            // not supported in FIX.4.0
            return false;
        } 
        char execType = execType();
        // 'D' is the Restatement exec type
        return (execType == 'D');            
    }
}
