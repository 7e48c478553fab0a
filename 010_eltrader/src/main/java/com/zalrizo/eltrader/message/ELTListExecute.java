/*
 * Trade request message type that adds nothing to ELTTradeRequestMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a ListExecute message (msgListExecute)
 */
public class ELTListExecute extends ELTTradeRequestMessage {
    public ELTListExecute() {
        // EMPTY
    }
}
