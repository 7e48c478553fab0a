/*
 * Holds an OCTET STRING whose length must stay between 0 and 128 bytes. Decode and encode both
 * enforce that bound with Asn1ConsVioException, while the constructors pass values to the base
 * class unchecked, so an oversized value fails only when it is encoded.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class SystemInfo extends Asn1OctetString {

	public SystemInfo() {
	}

	public SystemInfo(byte[] value) {
		super(value);
	}

	public SystemInfo(byte[] value, int offset, int length) {
		super(value, offset, length);
	}

	public SystemInfo(String value) throws Asn1ValueParseException {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, IOException {
		super.decode(buf, explicit, len);
		// The check runs after the base decode, so a 129-byte value has already been read from buf
		// when it is refused.
		if (!(getLength() >= 0 && getLength() <= 128)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws com.solnero.asn1j.runtime.Asn1Exception {
		// The check comes before super.encode, so a value that is too long throws before anything
		// is written to buf.
		if (!(getLength() >= 0 && getLength() <= 128)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buf, explicit);
	}
}
