/*
 * An enumerated group type with four valid values, 0 through 3; decode checks the value after the
 * parent reads it, encode checks it before writing, and toString and print show its label.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpCodeGroupType extends Asn1Enumerated {


	public AmpCodeGroupType() {
	}


	public AmpCodeGroupType(int value) {

		super(value);
	}


	public static final int documentation = 0x00;

	public static final int breakClause = 0x01;

	public static final int londonClearingHouse = 0x02;

	public static final int all = 0x03;


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
		throws Asn1Exception, IOException {

		super.decode(buffer, explicit, len);
		// Values 0 to 3 return normally; a decoded 4 throws, yet the value stays in the object
		// afterwards.
		switch (value) {

			case documentation:
			case breakClause:
			case londonClearingHouse:
			case all:
				return;

			default:
				throw new Asn1InvalidEnumException (value);
		}
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception {

		// Checking first means an out-of-range value puts nothing into the buffer.
		switch (value) {

			case documentation:
			case breakClause:
			case londonClearingHouse:
			case all:
				break;

			default:
				throw new Asn1InvalidEnumException (value);
		}
		return super.encode(buffer, explicit);

	} // encode


	public String toString() {

		switch (value) {

			case documentation:
				return "documentation";

			case breakClause:
				return "breakClause";

			case londonClearingHouse:
				return "londonClearingHouse";

			case all:
				return "all";

			default:
				// Printed for any value outside 0 to 3, such as one passed to the constructor,
				// which this class does not check.
				return "UNDEFINED";
		}
	} // toString


	public void print(PrintStream pstr, String varName, int level) {

		indent(pstr, level);
		pstr.println(varName + " = " + toString());

	} // print


} // AmpCodeGroupType
