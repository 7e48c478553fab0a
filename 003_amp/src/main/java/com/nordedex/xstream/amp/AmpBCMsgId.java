/*
 * Subclasses AmpInteger, adding only a no-argument and a long-value constructor.
 */
package com.nordedex.xstream.amp;

public class AmpBCMsgId extends AmpInteger {
    public AmpBCMsgId() {
    }

    public AmpBCMsgId(long value) {
        super(value);
    }
}
