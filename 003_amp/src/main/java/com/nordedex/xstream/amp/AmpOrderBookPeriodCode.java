/*
 * Enumerated order book period that accepts only 0, 1 and 2. The value is checked after BER
 * decoding and before encoding, so no other number passes in either direction; toString and print
 * map it to its constant name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpOrderBookPeriodCode extends Asn1Enumerated {
	public static final int firstOpening = 0;
	public static final int reopening = 1;
	public static final int trading = 2;
	
	public AmpOrderBookPeriodCode() {
	}
	
	public AmpOrderBookPeriodCode(int val) {
		super(val);
	}
	
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
		throws Asn1Exception, java.io.IOException {
		super.decode(buf, explicit, implicitLen);
		
		// Checked after the superclass has decoded. A received 3, for example, raises
		// Asn1InvalidEnumException while value already holds 3.
		if (value != firstOpening && 
			value != reopening && 
			value != trading)
			throw new Asn1InvalidEnumException(value);
	}
	
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		if (value != firstOpening && 
			value != reopening && 
			value != trading)
			throw new Asn1InvalidEnumException(value);

		return super.encode(buf, explicit);
	}
	
	public String toString() {
		
		// Any value outside the three constants, which the int constructor allows, falls through
		// to UNDEFINED.
		switch (value) {
			case firstOpening:
				return "firstOpening";
			case reopening:
				return "reopening";
			case trading:
				return "trading";
		}
		
		return "UNDEFINED";
	}
	
	public void print(java.io.PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " = " + toString());
	}
	
}
