/*
 * Holds a trade engine status as an ASN.1 enumerated value and allows only the five codes 1 to 5.
 * Any other value throws Asn1InvalidEnumException, both after decoding and before encoding.
 * toString maps each code to its lowercase name, and print writes "varName = name" at the given
 * indent.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Codes specifying the status of the trade engine.
 */
public class AmpTEStatus extends com.solnero.asn1j.runtime.Asn1Enumerated {

	// Enumeration values
	public final static int startup = 1;
	public final static int loaded = 2;
	public final static int trading = 3;
	public final static int closed = 4;
	public final static int requestshutdown = 5;

	public AmpTEStatus() {}

	public AmpTEStatus(int value) { super(value); }

	/**
	 * The base decode runs first, so value holds the wire value before the range check; a decoded
	 * 0 or 6, for example, throws.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tagLength) throws Asn1Exception, java.io.IOException {
		super.decode(buffer, explicit, tagLength);

		/* Check for valid values */
		switch (value) {
		case startup: 
		case loaded: 
		case trading: 
		case closed: 
		case requestshutdown: 
			break;

		default:
			throw new Asn1InvalidEnumException(value);
		}
	}

	/**
	 * The check runs before super.encode, so an out-of-range value throws before anything reaches
	 * the buffer.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		/* Check for valid values */
		switch (value) {
		case startup: 
		case loaded: 
		case trading: 
		case closed: 
		case requestshutdown: 
			break;

		default:
			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buffer, explicit);
	}

	public String toString() {
		switch (value) {

		case startup: 
			return "startup";
		case loaded: 
			return "loaded";
		case trading: 
			return "trading";
		case closed: 
			return "closed";
		case requestshutdown: 
			return "requestshutdown";
		}
		// Reached for any value outside 1 to 5, which encode would reject.
		return "UNDEFINED";
	}

	public void print(java.io.PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " = " + this.toString());
	}

}
