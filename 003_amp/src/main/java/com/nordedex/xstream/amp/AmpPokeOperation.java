/*
 * Wraps a BER ENUMERATED limited to 0 (last_trade) and 1 (bestbidoffer). decode rejects any other
 * value after reading it, and encode rejects it before writing, both with
 * Asn1InvalidEnumException.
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
 *          "enum"
 *          - "last-trade" = 0
 *          - "bestbidoffer" = 1
 */
public class AmpPokeOperation extends Asn1Enumerated {

	public AmpPokeOperation (){
		super();
	}

	public AmpPokeOperation (int val){
		super(val);
	}

	/**
	 * Here 0 is a valid value, unlike in AmpPAValueType, whose values start at 1.
	 */
	public static final int last_trade = 0;
	public static final int bestbidoffer = 1;


	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {

		super.decode(buf, explicit, implicitLen);

		// For example, a decoded 2 fails this test and throws.
		if ((value != last_trade) &&
				(value != bestbidoffer)) 
			{
			throw new Asn1InvalidEnumException(value);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	throws Asn1Exception {

		if ((value != last_trade) &&
				(value != bestbidoffer)) 
			{
			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buf, explicit);
	}

	public String toString() {
		switch (value) {
		case last_trade:
			// The label uses a hyphen where the constant uses an underscore, matching the enum
			// names in the class comment.
			return "last-trade";
		case bestbidoffer:
			return "bestbidoffer";
		default:
			return "UNDEFINED";
		}
	}

	public void print(PrintStream out, String element_name,
			int indent) {
		indent(out, indent);
		out.println(element_name + " = " + this.toString());
	}
}
