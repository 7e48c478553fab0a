/*
 * Concrete application message type that adds nothing beyond ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents an Advertisement message (msgAdvertisements)
 */
public class ELTAdvertisements extends ELTAppMessage {
    public ELTAdvertisements() {
        // EMPTY
    }
}
