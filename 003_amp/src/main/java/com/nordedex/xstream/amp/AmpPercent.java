/*
 * Reuses AmpFixedReal entirely; each constructor only passes its value and optional scale
 * arguments to the matching parent constructor.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpPercent extends AmpFixedReal {

	public AmpPercent() {
		super();
	}

	public AmpPercent(Asn1Real value, Asn1Integer scale) {
		super(value, scale);
	}

	public AmpPercent(Asn1Real value) {
		super(value);
	}

	public AmpPercent(double value, long scale) {
		super(value, scale);
	}

	public AmpPercent(double value) {
		super(value);
	}

}
