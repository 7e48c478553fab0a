/*
 * A market id text string limited to 0 to 4 bytes; the length is checked on both decode and
 * encode, and the actual byte handling is left to AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpMarketId extends AmpTextStr {

	public AmpMarketId() { }

	public AmpMarketId(byte[] value) {
		super(value);
	}

	public AmpMarketId(byte[] value, int strtpos, int len) {
		super(value, strtpos, len);
	}

	public AmpMarketId(String value) throws Asn1ValueParseException {
		super(value);
	}

	/**
	 * The check runs after super.decode, so it measures the bytes just read; for example, a 5-byte
	 * id throws Asn1ConsVioException.
	 */
	public void decode(Asn1BerDecodeBuffer _buf, boolean explTag, int implicitLen) throws Asn1Exception, IOException {
		super.decode(_buf, explTag, implicitLen);
		if (this.getLength() < 0 || this.getLength() > 4) {
			throw new Asn1ConsVioException("getLength()", this.getLength());
		}
	}

	/**
	 * The check runs before anything is written, so an oversized value puts no bytes into the
	 * buffer.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explTag) throws Asn1Exception {
		if (this.getLength() < 0 || this.getLength() > 4) {
			throw new Asn1ConsVioException("getLength()", this.getLength());
		}
		return super.encode(_buf, explTag);
	}
}
