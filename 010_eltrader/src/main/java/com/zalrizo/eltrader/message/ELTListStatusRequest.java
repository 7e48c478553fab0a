/*
 * Non-trading request message whose behaviour comes wholly from ELTMiscRequestMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a ListStatusRequest message (msgListStatusRequest)
 */
public class ELTListStatusRequest extends ELTMiscRequestMessage {
    public ELTListStatusRequest() {
        // EMPTY
    }
}
