package com.zalrizo.eltrader.view.engine.tools;

/**
 * Exception thrown when messages cannot be retrieved, e.g. for an unsupported
 * operation.
 */
public class ELTRetrieveException extends Exception {
    private static final long serialVersionUID = 1L;

    public ELTRetrieveException(String message) {
        super(message);
    }

    /**
     * With this constructor, the detail message is taken from cause.toString().
     */
    public ELTRetrieveException(Throwable cause) {
        super(cause);
    }
}
