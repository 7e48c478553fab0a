/*
 * Holds an ASN.1 enumerated tracking type limited to the codes 0 to 4, meaning bid, offer, mid,
 * last traded price and none. Any other value throws Asn1InvalidEnumException after decode or
 * before encode. toString gives the lowercase name, and print writes "varName = name".
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Used to identify the type of value being tracked.
 */
public class AmpTrackingType extends com.solnero.asn1j.runtime.Asn1Enumerated {

	// Enumeration values
	public final static int bid = 0;
	public final static int offer = 1;
	public final static int mid = 2;
	public final static int lasttradedprice = 3;
	public final static int none = 4;

	public AmpTrackingType() {}

	public AmpTrackingType(int value) { super(value); }

	/**
	 * The range check follows super.decode so it sees the decoded value; a wire value of 5 throws
	 * here.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tagLength) throws Asn1Exception, java.io.IOException {
		super.decode(buffer, explicit, tagLength);

		/* Check for valid values */
		switch (value) {
		case bid: 
		case offer: 
		case mid: 
		case lasttradedprice: 
		case none: 
			break;

		default:
			throw new Asn1InvalidEnumException(value);
		}
	}

	/**
	 * Validation precedes super.encode, so an invalid code throws before any bytes are written.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		/* Check for valid values */
		switch (value) {
		case bid: 
		case offer: 
		case mid: 
		case lasttradedprice: 
		case none: 
			break;

		default:
			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buffer, explicit);
	}

	public String toString() {
		switch (value) {

		case bid: 
			return "bid";
		case offer: 
			return "offer";
		case mid: 
			return "mid";
		case lasttradedprice: 
			return "lasttradedprice";
		case none: 
			return "none";
		}
		// Returned for values outside 0 to 4, which neither encode nor decode accepts.
		return "UNDEFINED";
	}

	public void print(java.io.PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " = " + this.toString());
	}

}
