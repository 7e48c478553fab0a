package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

/**
 * Adds no rules of its own. Every constructor passes its arguments unchanged to AmpFixedReal.
 */
public class AmpPercent extends AmpFixedReal {

	public AmpPercent() {
		super();
	}

	public AmpPercent(Asn1Real mantissa, Asn1Integer exponent) {
		super(mantissa, exponent);
	}

	public AmpPercent(Asn1Real mantissa) {
		super(mantissa);
	}

	public AmpPercent(double mantissa, long exponent) {
		super(mantissa, exponent);
	}

	public AmpPercent(double mantissa) {
		super(mantissa);
	}

}
