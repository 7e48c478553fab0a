package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Enumerated session phase. Only the three constants below pass encode and decode; any other value
 * is refused with Asn1InvalidEnumException.
 */
public class SessionPhase extends Asn1Enumerated {
	/**
	 * Set a value before encoding, since encode accepts only the three listed constants.
	 */
	public SessionPhase() {
	}

	/**
	 * <code>
	 * <p>logged-off</p>
	 * </code>
	 */
	public static final int logged_off = 0;

	/**
	 * <code>
	 * <p>logged-on</p>
	 * </code>
	 */
	public static final int logged_on = 1;

	/**
	 * <code>
	 * <p>password-change-required</p>
	 * </code>
	 */
	public static final int password_change_required = 2;

	/**
	 * Constructor
	 *
	 * @param value
	 *            the enumerated value
	 */
	public SessionPhase(int value) {
		// The value is not range-checked here. An unlisted value is refused only when it is
		// encoded.
		super(value);
	}

	/**
	 * BER decode
	 *
	 * @param buf
	 *            BER decode buffer
	 * @param explicit
	 *            true if the value is explicitly tagged
	 * @param implicitLen
	 *            implicit tag for this value if the tag was not explicitly
	 *            encoded
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		super.decode(buf, explicit, implicitLen);

		// This check runs after the base decode. A well-formed ENUMERATED holding, e.g., 3 is read
		// first and then refused.
		if (value != logged_off && value != logged_on && value != password_change_required)
			throw new Asn1InvalidEnumException(value);
	}

	/**
	 * BER encode
	 *
	 * @param buf
	 *            BER encode buffer
	 * @param explicit
	 *            true if the value is explicitly tagged
	 * @return The length of data encoded so far.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int len = 0;

		// Validation comes before writing, so an invalid value puts nothing into the buffer.
		if (value != logged_off && value != logged_on && value != password_change_required)
			throw new Asn1InvalidEnumException(value);

		len = super.encode(buf, explicit);

		return len;
	}

	// PDU methods

	/**
	 * Convert this enumerated value to a string. Useful for enumerated values
	 * of the type: <br>
	 *
	 * <blockquote>
	 * <code>month ::= { jan(1), feb(2), mar(3) }</code> </blockquote>
	 *
	 * This function would return "feb" if called on a enumerated value
	 * containing <b>2</b>. If the enumerated value has no corresponding
	 * identifier in the type specification, this function will return
	 * "UNDEFINED".
	 *
	 * @return The enumerated value.
	 */
	public String toString() {
		switch (value) {
		case logged_off:
			return "logged-off";
		case logged_on:
			return "logged-on";
		case password_change_required:
			return "password-change-required";
		default:
			// Any value other than 0, 1 or 2 prints as UNDEFINED instead of failing.
			return "UNDEFINED";
		}
	}

	/**
	 * Print the parse tree of this enumerated value.
	 *
	 * @param s
	 *            the output stream to write to
	 * @param fieldName
	 *            the name of the field associated with this value (e.g. in a
	 *            sequence)
	 * @param indentLevel
	 *            the number of indent tabs
	 */
	public void print(PrintStream s, String fieldName, int indentLevel) {
		indent(s, indentLevel);
		s.println(fieldName + " = " + toString());
	}

} // SessionPhase

/* end SessionPhase.java */
