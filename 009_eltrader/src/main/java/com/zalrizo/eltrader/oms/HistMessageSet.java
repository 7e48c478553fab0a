/*
 * MessageSet built with (5000, false) that keys each message by a Long made from timestamp() +
 * messageId().
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;

public class HistMessageSet extends MessageSet {

    /**
     * Construct a HistMessageSet
     */
    HistMessageSet() {
        super(5000, false);
    }

    public void add(ELTAppMessage message) {
        super.add(new Long(message.timestamp() + message.messageId()), message);
    }
}
