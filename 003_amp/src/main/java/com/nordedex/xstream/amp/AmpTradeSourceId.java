/*
 * Limits a trade source id text to a getLength() of 0 to 4, checked after reading and before
 * writing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTradeSourceId extends AmpTextStr {

	public AmpTradeSourceId() {
		super();
	}

	public AmpTradeSourceId(byte[] value) {
		super(value);
	}

	public AmpTradeSourceId(byte[] value, int length, int offset) {
		super(value, length, offset);
	}

	public AmpTradeSourceId(String value) throws Asn1ValueParseException {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len) throws Asn1Exception, IOException {
		super.decode(_b, _explicit, _len);
		// The check comes after the base decode, so a decoded value of length 5 raises
		// Asn1ConsVioException carrying 5.
		if (getLength() < 0 || getLength() > 4) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		int _enclen;

		// The check comes first, so nothing is written for a value outside 0..4. The constructors
		// do not check the length.
		if (getLength() < 0 || getLength() > 4) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}

		_enclen = super.encode(_b, _explicit);

		return _enclen;
	}

}
