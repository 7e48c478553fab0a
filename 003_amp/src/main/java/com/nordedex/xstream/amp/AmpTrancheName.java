/*
 * Text value whose getLength must stay between 0 and 30, checked on both decode and encode around
 * AmpTextStr's coding.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTrancheName extends AmpTextStr {
	public AmpTrancheName() {
	}

	public AmpTrancheName(byte[] bytes) {
		super(bytes);
	}

	public AmpTrancheName(byte[] bytes, int offset, int length) {
		super(bytes, offset, length);
	}

	public AmpTrancheName(String value) throws Asn1ValueParseException {
		super(value);
	}

	/**
	 * The check runs after the superclass has read the value, so a 31-long name is fully consumed
	 * before Asn1ConsVioException is raised.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		super.decode(_aBuf_, _aExplicit_, _aLength_);

		if (getLength() < 0 || getLength() > 30)
			throw new Asn1ConsVioException("getLength()", getLength());
	}

	/**
	 * The check runs before anything is written, so an over-long value adds no bytes to the
	 * buffer.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		if (getLength() < 0 || getLength() > 30)
			throw new Asn1ConsVioException("getLength()", getLength());

		return super.encode(_aBuf_, _aExplicit_);
	}
}
