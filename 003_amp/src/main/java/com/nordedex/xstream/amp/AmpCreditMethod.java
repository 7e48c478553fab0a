/*
 * Enumerated type whose only allowed values are 1 and 2. decode and encode both check the value,
 * and toString returns the constant's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Amp-CreditMethod
 */
public class AmpCreditMethod extends Asn1Enumerated
{
	public static final int durationratios = 1;
	public static final int loanequivalents = 2;

	public AmpCreditMethod ()
	{
	}

	public AmpCreditMethod (int value)
	{
		super (value);
	}

	public void decode (Asn1BerDecodeBuffer _b, boolean _tagged, int len)
			throws Asn1Exception, IOException
	{
		super.decode (_b, _tagged, len);
		// Checked after the base decode has set value; any other number, such as 0 or 3, raises
		// Asn1InvalidEnumException.
		switch (value)
		{
			case durationratios:
				break;
			case loanequivalents:
				break;
			default:
				throw new Asn1InvalidEnumException (value);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean _tagged)
			throws Asn1Exception
	{
		// The check runs before the base encode, so an invalid value writes nothing to the buffer.
		switch (value)
		{
			case durationratios:
				break;
			case loanequivalents:
				break;
			default:
				throw new Asn1InvalidEnumException (value);
		}

		return super.encode (_b, _tagged);
	}

	public String toString ()
	{
		switch (value)
		{
			case durationratios:
				return "durationratios";
			case loanequivalents:
				return "loanequivalents";
		}

		// Returned for any value other than 1 or 2, for example one passed unchecked to the int
		// constructor.
		return "UNDEFINED";
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		indent (_ps, _tablevel);
		_ps.println (_label + " = " + this.toString ());
	}
}
