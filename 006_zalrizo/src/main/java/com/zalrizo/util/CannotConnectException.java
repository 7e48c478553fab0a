package com.zalrizo.util;

/**
 * Used to indicate that the connection can not be opened.
 */
public class CannotConnectException extends Exception {

    /**
     * Carries only a message; no cause is attached.
     */
    public CannotConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotConnectException(String message) {
        super(message);
    }
}
