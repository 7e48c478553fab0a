/*
 * An enumerated type with exactly two valid values, 1 and 2; decode and encode both reject any
 * other number, and toString and print show the matching label.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpCloseOutStatus extends Asn1Enumerated {


	public AmpCloseOutStatus() {
	}


	public AmpCloseOutStatus(int value) {

		super(value);
	}


	public static final int closeOut = 0x01;

	public static final int none = 0x02;


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
		throws Asn1Exception, IOException {

		super.decode(buffer, explicit, len);
		// The value is read first and checked afterwards, so a decoded 0 or 3 throws an invalid
		// enum error but stays in the object.
		switch (value) {

			case closeOut:
			case none:
				return;

			default:
				throw new Asn1InvalidEnumException (value);
		}
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception {

		switch (value) {

			case closeOut:
			case none:
				break;

			default:
				throw new Asn1InvalidEnumException (value);
		}
		// Only values that pass the switch reach the parent encoder, so nothing is written for an
		// invalid one.
		return super.encode(buffer, explicit);

	} // encode


	public String toString() {

		switch (value) {

			case closeOut:
				return "closeOut";

			case none:
				return "none";

			default:
				// Returned for values outside the two constants, e.g. 3 passed to the constructor
				// or left behind by a failed decode.
				return "UNDEFINED";
		}
	} // toString


	public void print(PrintStream pstr, String varName, int level) {

		indent(pstr, level);
		pstr.println(varName + " = " + toString());

	} // print


} // AmpCloseOutStatus
