/*
 * Quantity value that reuses AmpFixedReal unchanged; each constructor forwards its arguments to
 * the matching superclass constructor, so coding and printing are inherited.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpLargeQty extends AmpFixedReal {

	public AmpLargeQty( ) {
		super( );
	}
	
	public AmpLargeQty( Asn1Real value, Asn1Integer scale) {
		super( value, scale);
	}
	
	public AmpLargeQty( Asn1Real value) {
		super( value);
	}
		
	public AmpLargeQty( double value, long scale) {
		super( value, scale);
	}

	public AmpLargeQty( double value) {
		super( value);
	}	
	
}
