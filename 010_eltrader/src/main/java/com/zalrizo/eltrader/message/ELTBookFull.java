/*
 * Report-type message whose behaviour comes entirely from ELTMiscReportMessage.
 */
package com.zalrizo.eltrader.message;

/**
 * Class which represents a BookFull message (msgBookFull)
 */
public class ELTBookFull extends ELTMiscReportMessage {
    public ELTBookFull() {
        // EMPTY
    }
}
