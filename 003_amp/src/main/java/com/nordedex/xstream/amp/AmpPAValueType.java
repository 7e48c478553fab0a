/*
 * Wraps a BER ENUMERATED that allows only 1 (quotePrice) and 2 (quoteYield). decode and encode
 * both reject any other value with Asn1InvalidEnumException: decode after the parent has read the
 * value, encode before any bytes are written. toString and print turn the number into its label,
 * and any other value shows as UNDEFINED.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpPAValueType extends Asn1Enumerated {

	public AmpPAValueType (){
		super();
	}

	public AmpPAValueType (int val){
		super(val);
	}

	public static final int quotePrice = 1;
	public static final int quoteYield = 2;

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {

		super.decode(buf, explicit, implicitLen);

		// The check runs after the parent decode has filled value, so a stored 0 or 3 is read in
		// first and then rejected.
		if ((value != quotePrice) && (value != quoteYield)) {
			throw new Asn1InvalidEnumException(value);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {

		if ((value != quotePrice) && (value != quoteYield)) {
			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buf, explicit);
	}

	public String toString() {
		switch (value) {
		case quotePrice:
			return "quotePrice";
		case quoteYield:
			return "quoteYield";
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
