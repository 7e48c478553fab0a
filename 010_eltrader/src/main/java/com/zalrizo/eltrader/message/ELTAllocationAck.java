/*
 * Concrete application message type whose behaviour comes entirely from ELTAppMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents an AllocationAck message (msgAllocationAck)
 */
public class ELTAllocationAck extends ELTAppMessage {
    public ELTAllocationAck() {
        // EMPTY
    }
}
