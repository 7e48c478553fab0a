/*
 * Builds an order-cancel-replace request by creating a rep for that message type and then filling
 * in seven order fields from the constructor arguments. The no-argument constructor sets no rep
 * itself.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
 * Class which represents a UTP OrderCancelReplaceRequest message
 */
public class ELTOrderCancelReplaceRequest extends ELTTradeRequestMessage {

    public ELTOrderCancelReplaceRequest() { 
        // EMPTY
    }
    
    public ELTOrderCancelReplaceRequest(String clOrdID, char handlInst, int orderQty, 
            String origClOrdID, char ordType, char side, String symbol) {
        
        // The rep is created first because every setter below writes into it.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgOrderCancelReplaceRequest));
        
        setClOrdID(clOrdID);
        setHandlInst(handlInst);
        setOrderQty(orderQty);
        setOrigClOrdID(origClOrdID);
        setOrdType(ordType);
        setSide(side);
        setSymbol(symbol);
    }    
}
