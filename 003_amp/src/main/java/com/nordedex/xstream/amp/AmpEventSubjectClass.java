/*
 * Holds one of twelve enumerated codes, 0 through 11, for an event subject and checks it in both
 * BER directions. decode lets the base type read the value and then rejects any code outside the
 * set, while encode rejects it before anything is written. toString maps each code to its
 * lowercase name, and print uses that name for an indented field line.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpEventSubjectClass extends Asn1Enumerated {

	public AmpEventSubjectClass() {
		super();
	}

	public AmpEventSubjectClass(int v) {
		super(v);
	}

	/**
	 * The codes form the contiguous range 0 to 11, so the chained inequality tests in decode and
	 * encode amount to a range check; a new code has to be added to both chains and to toString.
	 */
	public static final int none = 0;
	public static final int board = 1;
	public static final int security = 2;
	public static final int secboard = 3;
	public static final int trade = 4;
	public static final int order = 5;
	public static final int user = 6;
	public static final int firm = 7;
	public static final int instrument = 8;
	public static final int mmgroup = 9;
	public static final int instrboard = 10;
	public static final int trdacc = 11;

	/**
	 * The check runs after the base decode, so for an out-of-set code such as 12 the value field
	 * is already set when Asn1InvalidEnumException is thrown.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
		throws Asn1Exception, IOException {
		super.decode(buf, explicit, len);
		if (value != none && value != board && value != security &&
			value != secboard && value != trade && value != order &&
			value != user && value != firm && value != instrument &&
			value != mmgroup && value != instrboard && value != trdacc)
			throw new Asn1InvalidEnumException (value);
	}

	/**
	 * Validating first means an invalid code, for example 12 passed to the int constructor, throws
	 * before this call writes anything to the buffer.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		if (value != none && value != board && value != security &&
			value != secboard && value != trade && value != order &&
			value != user && value != firm && value != instrument &&
			value != mmgroup && value != instrboard && value != trdacc)
			throw new Asn1InvalidEnumException (value);
		return super.encode(buf, explicit);
	}

	/**
	 * Codes outside 0..11 produce UNDEFINED here instead of an exception, so printing never fails
	 * on a bad value.
	 */
	public String toString() {
		switch (value) {
		case none:
			return "none";
		case board:
			return "board";
		case security:
			return "security";
		case secboard:
			return "secboard";
		case trade:
			return "trade";
		case order:
			return "order";
		case user:
			return "user";
		case firm:
			return "firm";
		case instrument:
			return "instrument";
		case mmgroup:
			return "mmgroup";
		case instrboard:
			return "instrboard";
		case trdacc:
			return "trdacc";
		default:
			return "UNDEFINED";
		}
	}

	public void print(PrintStream out, String fieldName, int indent) {
		indent(out, indent);
		out.println(fieldName + " = " + this.toString());
	}
}
