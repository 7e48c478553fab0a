/*
 * Builds an order-cancel request by creating a rep for that message type and then setting the
 * client order id, quantity, original client order id, side, symbol and cancel type.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Class which represents a UTP OrderCancelRequest message
 */
public class ELTOrderCancelRequest extends ELTTradeRequestMessage {

    public ELTOrderCancelRequest() { 
        // EMPTY
    }
    
    public ELTOrderCancelRequest(String clOrdID, int orderQty, String origClOrdID, char side, String symbol, 
            char cxlType) {

        // The rep must be in place before the six setters run.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgOrderCancelRequest));
        
        setClOrdID(clOrdID);
        setOrderQty(orderQty);
        setOrigClOrdID(origClOrdID);
        setSide(side);
        setSymbol(symbol);
        setCxlType(cxlType);
    }
}
