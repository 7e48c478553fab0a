package com.zalrizo.util;

/**
 * BadRegistryFileException is used to report problems with registry file
 * initialization. It may be thrown when proper tags are missing or
 * they contain invalid information.
 */
public class BadRegistryFileException extends Exception {
    /**
     * Checked exception; callers must handle or declare it.
     */
    public BadRegistryFileException() {}
    public BadRegistryFileException( String message ) {
        super( message );
    }
    public BadRegistryFileException( Throwable cause ) {
        super( cause );
    }
}
