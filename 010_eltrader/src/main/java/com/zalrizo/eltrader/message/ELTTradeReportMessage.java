package com.zalrizo.eltrader.message;

/**
 * Base class for report messages that express the results of a trade operation. For example the OrderCancelReject.
 */
public abstract class ELTTradeReportMessage extends ELTReportMessage {

}
