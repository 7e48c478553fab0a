/*
 * Non-trading request message that adds no members to ELTMiscRequestMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a BookRequest message (msgBookRequest)
 */
public class ELTBookRequest extends ELTMiscRequestMessage {
    public ELTBookRequest() {
        // EMPTY
    }
}
