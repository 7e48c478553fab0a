/*
 * Enumerated order duration restricted to the values 1 through 6. The value is validated after BER
 * decoding and before encoding, so neither direction accepts another number; toString and print
 * give the constant name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpOrderDuration extends Asn1Enumerated {
	public static final int immediate = 1;
	public static final int session = 2;
	public static final int day = 3;
	public static final int goodTillDate = 4;
	public static final int goodTillTime = 5;
	public static final int goodTillCancelled = 6;
	
	public AmpOrderDuration() {
	}
	
	public AmpOrderDuration(int val) {
		super(val);
	}
	
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
		throws Asn1Exception, java.io.IOException {
		super.decode(buf, explicit, implicitLen);
		
		// Zero is not a valid duration here. A decoded 0, like a 7, raises
		// Asn1InvalidEnumException after the superclass has already set value.
		if (value != immediate && 
			value != session && 
			value != day && 
			value != goodTillDate && 
			value != goodTillTime && 
			value != goodTillCancelled)
			throw new Asn1InvalidEnumException(value);
	}
	
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		// Checked before any bytes are written, so an invalid value set through the int
		// constructor throws and leaves the buffer untouched.
		if (value != immediate && 
			value != session && 
			value != day && 
			value != goodTillDate && 
			value != goodTillTime && 
			value != goodTillCancelled)
			throw new Asn1InvalidEnumException(value);

		return super.encode(buf, explicit);
	}
	
	public String toString() {
		
		// Values outside 1..6 reach UNDEFINED, which print then shows as "varName = UNDEFINED".
		switch (value) {
			case immediate:
				return "immediate";
			case session:
				return "session";
			case day:
				return "day";
			case goodTillDate:
				return "goodTillDate";
			case goodTillTime:
				return "goodTillTime";
			case goodTillCancelled:
				return "goodTillCancelled";
		}
		
		return "UNDEFINED";
	}
	
	public void print(java.io.PrintStream out, String varName, int indentLevel) {
		indent(out, indentLevel);
		out.println(varName + " = " + toString());
	}
	
}
