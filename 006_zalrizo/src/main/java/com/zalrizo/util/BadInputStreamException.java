package com.zalrizo.util;

/**
 * BadInputStreamException is used by GlobalSystem to report problems with
 * initial configuration file. Most common problems are invalid class names
 * orproblems with required resources.
 */
public class BadInputStreamException extends Exception {
    /**
     * Checked exception; callers must handle or declare it.
     */
    public BadInputStreamException() {
    }

    public BadInputStreamException( String s ) {
        super( s );
    }
}
