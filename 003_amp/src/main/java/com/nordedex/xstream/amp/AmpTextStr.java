/*
 * Adds no behaviour of its own: each constructor passes its arguments unchanged to AsnTextStr,
 * which supplies the encoding and length.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * A generic text string mapping
*/
public class AmpTextStr extends AsnTextStr {


	// Constructors
	public AmpTextStr() {}
	public AmpTextStr(byte[] value) { super(value); }
	public AmpTextStr(byte[] value, int start, int len) { super(value, start, len); }
	public AmpTextStr(String value) throws Asn1ValueParseException { super(value); }

}
