/*
 * Trade request message type whose behaviour comes entirely from ELTTradeRequestMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a NewOrderList message (msgNewOrderList)
 */
public class ELTNewOrderList extends ELTTradeRequestMessage {
    public ELTNewOrderList() {
        // EMPTY
    }
}
