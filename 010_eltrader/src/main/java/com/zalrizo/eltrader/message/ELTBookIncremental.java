/*
 * Report-type message with no members of its own, since everything comes from
 * ELTMiscReportMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a BookIncremental message (msgBookIncremental)
 */
public class ELTBookIncremental extends ELTMiscReportMessage {
    public ELTBookIncremental() {
        // EMPTY
    }
}
