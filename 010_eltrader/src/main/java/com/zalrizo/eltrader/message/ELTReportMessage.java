package com.zalrizo.eltrader.message;

/**
 * Base class for report messages. For example the Quote message.
 */
public abstract class ELTReportMessage extends ELTAppMessage {

}
