package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Enumerated command with values 1 and 2 only. Zero is not a valid value.
 */
public class SubscribeCommand extends Asn1Enumerated {
	public SubscribeCommand() {
	}

	/**
	 * <code>
	 * <p>subscribeCmd</p>
	 * </code>
	 */
	public static final int subscribeCmd = 1;

	/**
	 * <code>
	 * <p>unsubscribeCmd</p>
	 * </code>
	 */
	public static final int unsubscribeCmd = 2;

	/**
	 * Constructor
	 *
	 * @param value
	 *            the enumerated value
	 */
	public SubscribeCommand(int value) {
		// The value is not checked here. An invalid value fails only when it is encoded.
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

		// This check runs after the base decode. A received 0 or 3 decodes and is then refused
		// with Asn1InvalidEnumException.
		if (value != subscribeCmd && value != unsubscribeCmd)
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

		// Checked first so the buffer stays untouched for an invalid value.
		if (value != subscribeCmd && value != unsubscribeCmd)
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
		case subscribeCmd:
			return "subscribeCmd";
		case unsubscribeCmd:
			return "unsubscribeCmd";
		default:
			// Unlisted values, including 0, print UNDEFINED instead of throwing.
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

} // SubscribeCommand

/* end SubscribeCommand.java */
