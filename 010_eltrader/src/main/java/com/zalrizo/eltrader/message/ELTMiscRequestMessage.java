package com.zalrizo.eltrader.message;

/**
 * Base class for request messages that do not initiate a trade operation. For example the Quote Request.
 */
public abstract class ELTMiscRequestMessage extends ELTRequestMessage {
}
