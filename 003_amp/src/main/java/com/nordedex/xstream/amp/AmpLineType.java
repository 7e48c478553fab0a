/*
 * Enumerated credit line kind that accepts only the values 1 to 5 named by its constants,
 * rejecting others with Asn1InvalidEnumException on decode and encode, and turns the value into
 * its constant's name for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpLineType extends Asn1Enumerated {

	public final static int nocredit = 1;
	public final static int durationratio = 2;
	public final static int loanequivcollat = 3;
	public final static int loanequivnoncollat = 4;
	public final static int global = 5;

	public AmpLineType() {
		super();
	}

	public AmpLineType( int value) {
		super( value);
	}

	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
		int reqTagLen) throws Asn1Exception, java.io.IOException
	{
		super.decode( decodeBuffer, explicit, reqTagLen);
		// Checked after the superclass decode, so a value such as 6 is already stored when the
		// exception is thrown.
		if(!((value == nocredit) || (value == durationratio) || (value == loanequivcollat) || (value == loanequivnoncollat) || (value == global)))
			throw new Asn1InvalidEnumException( value);
	}

	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		// Checked before any bytes are written.
		if(!((value == nocredit) || (value == durationratio) || (value == loanequivcollat) || (value == loanequivnoncollat) || (value == global)))
			throw new Asn1InvalidEnumException( value);
		return super.encode( encodeBuffer, explicit);
	}

	public String toString() {
		String s;
		switch( value)
		{
			case nocredit:
				s = "nocredit";
				break;
			case durationratio:
				s = "durationratio";
				break;
			case loanequivcollat:
				s = "loanequivcollat";
				break;
			case loanequivnoncollat:
				s = "loanequivnoncollat";
				break;
			case global:
				s = "global";
				break;
			// Values outside 1 to 5, e.g. 0 or 6, print as UNDEFINED instead of throwing, so print
			// works even on a value encode would reject.
			default:
				s = "UNDEFINED";
				break;
		}
		return s;
	}
    public void print( java.io.PrintStream stringStream, String indentMessage, int depth) 
    {
		indent( stringStream, depth);
        stringStream.println( indentMessage + " = " + toString());
    }
}
