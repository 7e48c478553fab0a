/*
 * A fixed-point real that only forwards its five constructor forms to AmpFixedReal, adding no
 * checks or behaviour of its own.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpYield extends AmpFixedReal {
	public AmpYield()
	{
	}

	public AmpYield(Asn1Real value, Asn1Integer precision)
	{
		super(value, precision);
	}


	public AmpYield(Asn1Real value)
	{
		super(value);
	}

	public AmpYield(double value, long scale)
	{
		super(value, scale);
	}


	public AmpYield(double value)
	{
		super(value);
	}
}
