package com.zalrizo.util;

/**
 * BadConfigFileException is used to report problems with GlobalSystem initial configuration file.
 * It may be thrown when proper tags are missing or they contain invalid information.
 */
public class BadConfigFileException extends Exception {
    /**
     * Checked exception, so callers must handle or declare it.
     */
    public BadConfigFileException() {}
    public BadConfigFileException(String message) {super(message);}
    /**
     * Wraps the underlying cause.
     */
    public BadConfigFileException(Throwable t) {super(t);}
    public BadConfigFileException(String message, Throwable t) {super(message, t);}
}
