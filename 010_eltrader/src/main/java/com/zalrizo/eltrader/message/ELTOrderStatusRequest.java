/*
 * Builds an order-status request from client order id, side and symbol after creating a rep for
 * that message type. Java serialization is routed through the message's external read and write
 * methods.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class which represents a UTP OrderStatusRequest message
 */
public class ELTOrderStatusRequest extends ELTTradeRequestMessage {

    public ELTOrderStatusRequest() { 
        // EMPTY
    }
    
    public ELTOrderStatusRequest(String clOrdID, char side, String symbol) {

        setRep(ELTMessageFactory.createMessageRep(ELT.msgOrderStatusRequest));
        
        setClOrdID(clOrdID);
        setSide(side);
        setSymbol(symbol);
    }
    
    /**
     * Deserialization hook that defers to readExternal with a new StringBuilder.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readExternal(in, new StringBuilder());
    }

    /**
     * Serialization hook that defers to writeExternal.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeExternal(out);
    }
}
