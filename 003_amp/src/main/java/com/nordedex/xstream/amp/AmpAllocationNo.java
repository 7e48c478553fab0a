/*
 * Gives the AmpInteger value its own type, adding no behaviour.
 */
package com.nordedex.xstream.amp;

public class AmpAllocationNo extends AmpInteger {
    
    public AmpAllocationNo() {
    }
    
    public AmpAllocationNo(long value) {
        super(value);
    }
    
}
