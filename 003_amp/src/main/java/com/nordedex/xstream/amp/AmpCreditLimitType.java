/*
 * Enumerated type whose only allowed values are 1 to 3. decode and encode both check the value,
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
 * Amp-Credit-Limit-Type
 */
public class AmpCreditLimitType extends Asn1Enumerated
{
	public static final int combined = 1;
	public static final int pay = 2;
	public static final int receive = 3;

	public AmpCreditLimitType ()
	{
	}

	public AmpCreditLimitType (int value)
	{
		super (value);
	}

	public void decode (Asn1BerDecodeBuffer _b, boolean _tagged, int len)
			throws Asn1Exception, IOException
	{
		super.decode (_b, _tagged, len);
		// Checked after the base decode has set value; any other number, such as 0 or 4, raises
		// Asn1InvalidEnumException.
		switch (value)
		{
			case combined:
				break;
			case pay:
				break;
			case receive:
				break;
			default:
				throw new Asn1InvalidEnumException (value);
		}
	}

	public int encode (Asn1BerEncodeBuffer _b, boolean _tagged)
			throws Asn1Exception
	{
		// The check runs before anything is written, so an out-of-range value never reaches the
		// buffer.
		switch (value)
		{
			case combined:
				break;
			case pay:
				break;
			case receive:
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
			case combined:
				return "combined";
			case pay:
				return "pay";
			case receive:
				return "receive";
		}

		// Returned for any value outside 1 to 3, for example one passed unchecked to the int
		// constructor.
		return "UNDEFINED";
	}

	public void print (PrintStream _ps, String _label, int _tablevel)
	{
		indent (_ps, _tablevel);
		// Prints a single "label = name" line at the given indent.
		_ps.println (_label + " = " + this.toString ());
	}
}
