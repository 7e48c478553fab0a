/*
 * Builds a new-order-single message by creating a rep for that type and setting eight order
 * fields. Java serialization is routed through the message's own external read and write methods
 * instead of default field serialization.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class which represents a UTP NewOrderSingle message
 */
public class ELTOrderSingle extends ELTTradeRequestMessage {

    public ELTOrderSingle() { 
        // EMPTY
    }
    
    public ELTOrderSingle(String clOrdID, char handlInst, int orderQty, char ordType, char side, 
            String symbol, char settlmntTyp, char timeInForce) {

        setRep(ELTMessageFactory.createMessageRep(ELT.msgOrderSingle));
        
        setClOrdID(clOrdID);
        setHandlInst(handlInst);
        setOrderQty(orderQty);
        setOrdType(ordType);
        setSide(side);
        setSymbol(symbol);
        setSettlmntTyp(settlmntTyp);
        setTimeInForce(timeInForce);
    }
    
    /**
     * Called by Java deserialization, so a message read back gets its content from readExternal,
     * with a fresh StringBuilder on each read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readExternal(in, new StringBuilder());
    }

    /**
     * Called by Java serialization in place of default field writing, so the stream holds whatever
     * writeExternal emits.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeExternal(out);
    }
}
