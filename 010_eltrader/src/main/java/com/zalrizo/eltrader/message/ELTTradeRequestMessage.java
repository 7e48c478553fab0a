package com.zalrizo.eltrader.message;

/**
 * Base class for request messages that initiate a trade operation. For example the NewOrderSingle.
 */
public abstract class ELTTradeRequestMessage extends ELTRequestMessage {

}
