/*
 * Trade request message type that inherits everything it has from ELTTradeRequestMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a ListCancelRequest message (msgListCancelRequest)
 */
public class ELTListCancelRequest extends ELTTradeRequestMessage {
    public ELTListCancelRequest() {
        // EMPTY
    }
}
