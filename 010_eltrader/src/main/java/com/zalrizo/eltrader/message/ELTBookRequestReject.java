/*
 * Report-type reject message that adds nothing to what ELTMiscReportMessage provides.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a BookRequestReject message (msgBookRequestReject)
 */
public class ELTBookRequestReject extends ELTMiscReportMessage {
    public ELTBookRequestReject() {
        // EMPTY
    }
}
