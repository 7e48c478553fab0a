/*
 * Builds an order-cancel-reject message whose rep is created for that message type, with the order
 * id and client order id filled in.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Class which represents a UTP OrderCancelReject message
 */
public class ELTOrderCancelReject extends ELTTradeReportMessage {

    public ELTOrderCancelReject() { 
        // EMPTY
    }
    
    public ELTOrderCancelReject(String orderID, String clOrdID) {
        // The field setters come after setRep so that they act on the newly created rep.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgOrderCancelReject));
        
        setOrderID(orderID);
        setClOrdID(clOrdID);
    }
}
