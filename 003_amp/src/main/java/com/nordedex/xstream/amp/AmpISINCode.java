/*
 * Limits a text string to a length of at most 12 as reported by getLength. The limit is checked
 * both after decoding and before encoding, and a violation is reported with Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpISINCode extends AmpTextStr {

	public AmpISINCode() {
	}

	public AmpISINCode(byte[] arr) {
		super(arr);
	}

	public AmpISINCode(byte[] arr, int offset, int len) {
		super(arr, offset, len);
	}

	public AmpISINCode(String str) throws Asn1ValueParseException {
		super(str);
	}

	/**
	 * The parent reads the whole value before the length is checked, so a value of length 13 is
	 * consumed from the buffer and then rejected.
	 */
	public void decode(Asn1BerDecodeBuffer _b, boolean _tagged, int _length) throws Asn1Exception, IOException {
		super.decode(_b, _tagged, _length);
		if ((getLength() < 0) ||
		(getLength() > 12)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	/**
	 * Checking first means an overlong value throws before anything is written into the encode
	 * buffer.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _tagged) throws Asn1Exception {
		if ((getLength() < 0) ||
		(getLength() > 12)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(_b, _tagged);
	}
}
