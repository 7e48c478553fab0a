/*
 * AmpInteger subtype that adds only a no-argument constructor and a long-value constructor.
 */
package com.nordedex.xstream.amp;

public class AmpControlEventId extends AmpInteger {

    // constructors
    public AmpControlEventId() {}

    public AmpControlEventId(long v) {
        super(v);
    }

}
