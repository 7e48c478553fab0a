package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

/**
 * Adds no behaviour of its own. Every constructor passes straight to AmpFixedReal, which handles
 * encoding.
 */
public class AmpLargeQty extends AmpFixedReal {

	public AmpLargeQty( ) {
		super( );
	}
	
	public AmpLargeQty( Asn1Real significand, Asn1Integer base) {
		super( significand, base);
	}
	
	public AmpLargeQty( Asn1Real significand) {
		super( significand);
	}
		
	public AmpLargeQty( double significand, long base) {
		super( significand, base);
	}

	public AmpLargeQty( double significand) {
		super( significand);
	}	
	
}
