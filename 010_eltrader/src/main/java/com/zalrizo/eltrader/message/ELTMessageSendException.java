package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.engine.ELTEngineException;

/**
 * This class is thrown when an exception happens during an attempt to send a message
 */
public class ELTMessageSendException extends ELTEngineException {

    /**
     * Thrown when sending a message fails; this form carries no detail message.
     */
    public ELTMessageSendException() {
        super();
    }

    public ELTMessageSendException(String msg) {
        super(msg);
    }
}
