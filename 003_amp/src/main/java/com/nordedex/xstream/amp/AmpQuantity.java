/*
 * Quantity type that adds nothing to AmpFixedReal: each constructor forwards its arguments to the
 * matching superclass constructor, so encoding, decoding and value handling are inherited.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

/**
 * ASN.1 ASSIGN construct.  Sets the definition "Quantity" to "FixedReal".
 */
public class AmpQuantity extends AmpFixedReal {
	public AmpQuantity() {
    }
    public AmpQuantity(Asn1Real realPart, Asn1Integer scaleInt) {
        super(realPart, scaleInt);
    }
    public AmpQuantity(Asn1Real realPart) {
        super(realPart);
    }
    public AmpQuantity(double realPart, long scaleInt) {
        super(realPart, scaleInt);
    }
    public AmpQuantity(double realPart) {
        super(realPart);
    }
}
