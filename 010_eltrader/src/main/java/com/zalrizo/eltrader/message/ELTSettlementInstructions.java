/*
 * Application message type for settlement instructions, with no members beyond those of
 * ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a SettlementInstructions message (msgSettlementInstructions)
 */
public class ELTSettlementInstructions extends ELTAppMessage {
    public ELTSettlementInstructions() {
        // EMPTY
    }
}
