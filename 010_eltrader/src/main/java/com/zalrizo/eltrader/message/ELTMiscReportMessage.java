package com.zalrizo.eltrader.message;

/**
 * Base class for report messages that do not express the result of a trade operation. For example the Quote message.
 */
public class ELTMiscReportMessage extends ELTReportMessage {

}
