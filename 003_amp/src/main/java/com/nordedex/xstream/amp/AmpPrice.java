/*
 * Adds no fields or behaviour to AmpFixedReal: each constructor passes its arguments unchanged to
 * the matching superclass constructor, so prices share the fixed-real encoding and printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpPrice extends com.nordedex.xstream.amp.AmpFixedReal {

	public AmpPrice() {
		super();
	}

	public AmpPrice(Asn1Real mantissa,
			Asn1Integer exponent) {
		super(mantissa, exponent);
	}

	public AmpPrice(Asn1Real mantissa) {
		super(mantissa);
	}

	public AmpPrice(double realValue, long exp) {
		super(realValue, exp);
	}

	public AmpPrice(double realValue) {
		super(realValue);
	}
}
