package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

/**
 * Adds no behaviour of its own. Every constructor passes straight to AmpFixedReal, which handles
 * encoding.
 */
public class AmpLargePrice extends AmpFixedReal {

	public AmpLargePrice( ) {
		super( );
	}
	
	public AmpLargePrice( Asn1Real significand, Asn1Integer base) {
		super( significand, base);
	}
	
	public AmpLargePrice( Asn1Real significand) {
		super( significand);
	}
		
	public AmpLargePrice( double significand, long base) {
		super( significand, base);
	}
	
	public AmpLargePrice( double significand) {
		super( significand);
	}	
}
