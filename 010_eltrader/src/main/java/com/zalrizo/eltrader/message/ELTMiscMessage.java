/*
 * Catch-all application message with no members beyond those of ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Application message of a type that has no class of its own (user-defined messages).
 */
public class ELTMiscMessage extends ELTAppMessage {
    public ELTMiscMessage() {
        // EMPTY
    }
}
