package com.nordedex.xstream.api.cometheader;

/**
 * A <code>BcastSequenceContext</code> object is used to represent
 * broadcast sequence numbers for a particular subject stream.
 */

public class BcastSequenceContext extends SequenceNumber {
    /**
     * Adds nothing to SequenceNumber. The separate type only marks the number as belonging to a
     * broadcast stream.
     */
    public BcastSequenceContext() {
    }

/**
 * Create a <code>BcastSequenceContext</code> object with the
 * given <code>long</code> value.
 */
    public BcastSequenceContext (long value) {
        super(value);
    }
}
