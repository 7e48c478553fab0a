/*
 * Application message type that adds nothing to ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a News message (msgNews)
 */
public class ELTNews extends ELTAppMessage {
    public ELTNews() {
        // EMPTY
    }
}
