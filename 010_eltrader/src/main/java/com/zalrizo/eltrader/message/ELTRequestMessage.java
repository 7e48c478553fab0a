package com.zalrizo.eltrader.message;

/**
 * Base class for request messages. For example the Quote Request.
 */
public abstract class ELTRequestMessage extends ELTAppMessage {

}
