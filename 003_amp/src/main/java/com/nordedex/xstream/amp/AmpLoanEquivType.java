/*
 * Enumerated loan-equivalent kind that allows only collat (1) and noncollat (2), rejecting any
 * other value with Asn1InvalidEnumException after decoding and before encoding, and prints the
 * value's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.PrintStream;

public class AmpLoanEquivType extends Asn1Enumerated {

	public final static int collat = 1;
	public final static int noncollat = 2;

	public AmpLoanEquivType() {
		super();
	}

	public AmpLoanEquivType( int value) {
		super( value);
	}

	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
		int reqTagLen) throws Asn1Exception, java.io.IOException
	{
		super.decode( decodeBuffer, explicit, reqTagLen);
		// A decoded 3 is already stored in value when this throws.
		if(!((value == collat) || (value == noncollat)))
			throw new Asn1InvalidEnumException( value);
	}

	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		if(!((value == collat) || (value == noncollat)))
			throw new Asn1InvalidEnumException( value);
		return super.encode( encodeBuffer, explicit);
	}

	public String toString() {
		String s;
		switch( value)
		{
			case collat:
				s = "collat";
				break;
			case noncollat:
				s = "noncollat";
				break;
			// Any other value, for instance 0 or 3, prints as UNDEFINED rather than failing, so a
			// value encode would reject can still be shown.
			default:
				s = "UNDEFINED";
				break;
		}
		return s;
	}
    public void print( PrintStream stringStream, String indentMessage, int depth) 
    {
		indent( stringStream, depth);
        stringStream.println( indentMessage + " = " + toString());
    }
}
