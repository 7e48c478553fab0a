package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * OCTET STRING type with no added checks. All construction and coding come from Asn1OctetString.
 */
public class State extends Asn1OctetString {
	public State() {
	}

	/**
	 * Constructor
	 *
	 * @param s
	 *            octet string.
	 */
	public State(byte[] s) {
		super(s);
	}

	/**
	 * Constructor
	 *
	 * @param s
	 *            octet string.
	 * @param startIndex
	 *            starting index within s.
	 * @param length
	 *            number of bytes to copy from s
	 */
	public State(byte[] s, int startIndex, int length) {
		super(s, startIndex, length);
	}

	/**
	 * Constructor
	 *
	 * @param s
	 *            OCTET STRING value described in ASN.1 hex encoding.
	 */
	public State(String s) throws Asn1ValueParseException {
		// s is parsed as hex text. Malformed input throws Asn1ValueParseException.
		super(s);
	}

} // State

/* end State.java */
