/*
 * Restricts a BER ENUMERATED value to the four codes 0 through 3, checking the range after every
 * decode and before every encode, and maps each code to its name for printing.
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
 * ASN.1 Type AmpGroupType
 */
public class AmpGroupType extends Asn1Enumerated
{
	public final static int creditDesk = 0;
	public final static int marketMaker = 1;
	public final static int onBehalfOf = 2;
	public final static int tradeAccount = 3;

	public AmpGroupType() {}

	public AmpGroupType(int i) {
		super(i);
	}

	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
	throws Asn1Exception, IOException {
		super.decode(decodeBuffer, explicit, implicitLength);
		// The base decode has already stored the integer in value, so a wire code outside 0..3,
		// say 7, is rejected here with Asn1InvalidEnumException(7) rather than kept.
		if ((value != creditDesk) &&
			(value != marketMaker) &&
			(value != onBehalfOf) &&
			(value != tradeAccount))
			throw new Asn1InvalidEnumException(value);
	}

	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception
	{
		// Checked before writing, so an out-of-range code passed to the int constructor never
		// reaches the buffer.
		if ((value != creditDesk) &&
			(value != marketMaker) &&
			(value != onBehalfOf) &&
			(value != tradeAccount))
			throw new Asn1InvalidEnumException(value);
		return super.encode(encodeBuffer, explicit);
	}

	public String toString()
	{
		// Codes with no case, such as 4, keep this default and print as UNDEFINED.
		String enumId = "UNDEFINED";
		switch(value)
		{
		case creditDesk: enumId = "creditDesk"; break;
		case marketMaker: enumId = "marketMaker"; break;
		case onBehalfOf: enumId = "onBehalfOf"; break;
		case tradeAccount: enumId = "tradeAccount"; break;
		}
		return enumId;
	}

	public void print(PrintStream ps, String elemName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(elemName+" = "+ toString());
	}
}
