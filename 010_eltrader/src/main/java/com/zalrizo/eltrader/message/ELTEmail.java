/*
 * Application message type with no members beyond those of ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents an Email message (msgEmail)
 */
public class ELTEmail extends ELTAppMessage {
    public ELTEmail() {
        // EMPTY
    }
}
