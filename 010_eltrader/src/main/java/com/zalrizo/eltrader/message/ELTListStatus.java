/*
 * Report-type message whose behaviour comes wholly from ELTMiscReportMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a ListStatus message (msgListStatus)
 */
public class ELTListStatus extends ELTMiscReportMessage {
    public ELTListStatus() {
        // EMPTY
    }
}
