/*
 * Price value that reuses AmpFixedReal unchanged; each constructor passes its arguments straight
 * to the matching superclass constructor, so coding and printing are inherited.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpLargePrice extends AmpFixedReal {

	public AmpLargePrice( ) {
		super( );
	}
	
	public AmpLargePrice( Asn1Real value, Asn1Integer scale) {
		super( value, scale);
	}
	
	public AmpLargePrice( Asn1Real value) {
		super( value);
	}
		
	public AmpLargePrice( double value, long scale) {
		super( value, scale);
	}
	
	public AmpLargePrice( double value) {
		super( value);
	}	
}
