/*
 * Wraps AmpTextStr with a size limit of 0 to 70 as reported by getLength, enforced after every
 * decode and before every encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpEventSubjectId extends AmpTextStr {

	public AmpEventSubjectId() {
		super();
	}

	public AmpEventSubjectId(byte[] value) {
		super(value);
	}

	public AmpEventSubjectId(byte[] value, int offset, int nchars) {
		super(value, offset, nchars);
	}

	public AmpEventSubjectId(String value)
		throws Asn1ValueParseException {
		super(value);
	}

	/**
	 * A decoded length of 71 throws Asn1ConsVioException, labelled "getLength()" with the value
	 * 71, after the base decode has already filled this object.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
		throws Asn1Exception, IOException {
		super.decode(buf, explicit, len);
		if (!(getLength() >= 0 && getLength() <= 70))
			throw new Asn1ConsVioException
				("getLength()", getLength());
	}

	/**
	 * The limit is checked before super.encode, so an oversized value adds nothing to the buffer
	 * from this call.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		if (!(getLength() >= 0 && getLength() <= 70))
			throw new Asn1ConsVioException
				("getLength()", getLength());
		return super.encode(buf, explicit);
	}
}
