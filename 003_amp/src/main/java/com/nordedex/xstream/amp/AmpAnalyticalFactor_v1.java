/*
 * Gives AmpFixedReal its own type without new behaviour; each constructor forwards to the parent,
 * taking the value as Asn1Real or double, with or without a scale.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpAnalyticalFactor_v1 extends AmpFixedReal {
    
    public AmpAnalyticalFactor_v1() {
    }
    
    public AmpAnalyticalFactor_v1(Asn1Real value, Asn1Integer scale) {
        super(value, scale);
    }
    
    public AmpAnalyticalFactor_v1(Asn1Real value) {
        super(value);
    }
    
    public AmpAnalyticalFactor_v1(double value, long scale) {
        super(value, scale);
    }
    
    public AmpAnalyticalFactor_v1(double value) {
        super(value);
    }
    
}
