/*
 * Holds an OCTET STRING limited to 0 through 32 bytes. Decode and encode both throw
 * Asn1ConsVioException outside that range, while the constructors accept any length, so an
 * oversized value fails only when it is encoded.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class TimeStamp extends Asn1OctetString {

	public TimeStamp() {
	}

	public TimeStamp(byte[] value) {
		super(value);
	}

	public TimeStamp(byte[] value, int offset, int length) {
		super(value, offset, length);
	}

	public TimeStamp(String value) throws Asn1ValueParseException {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, java.io.IOException {
		super.decode(buf, explicit, len);
		// Checked after the base decode, so a 33-byte value is already read from buf when it is
		// refused.
		if (!(getLength() >= 0 && getLength() <= 32)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		// Checked before super.encode, so an oversized value throws and nothing is written to buf.
		if (!(getLength() >= 0 && getLength() <= 32)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buf, explicit);
	}
}
