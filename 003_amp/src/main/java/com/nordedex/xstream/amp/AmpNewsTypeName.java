package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * News type name string whose length must stay within 0..30. The limit is enforced both when
 * decoding and when encoding.
 */
public class AmpNewsTypeName extends AmpTextStr {

	/**
	 * Create empty string.
	 */
	public AmpNewsTypeName() {
	}

	/**
	 * Create new string and set value using byte array as parameter.
	 */
	public AmpNewsTypeName(byte[] data) {
		super(data);
	}

	/**
	 * Create new string and set value using byte array, offset, and number of
	 * characters as parameters. The offset and nchars parameters are offsets
	 * into the data array specifying the first character position and number of
	 * characters to use.
	 */
	public AmpNewsTypeName(byte[] data, int offset, int nchars) {
		super(data, offset, nchars);
	}

	/**
	 * Create new string and set value using string parameter.
	 */
	public AmpNewsTypeName(String str) throws Asn1ValueParseException {
		super(str);
	}

	/**
	 * Decode value from stream and check the length constraint.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		super.decode(buf, explicit, implicitTagLen);
		// The check runs after the base decode, so the bytes are already consumed and the value is
		// set when a too-long name is rejected.
		if (getLength() >= 0 && getLength() <= 30) {
			// valid here
		} else {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return;
	}

	/**
	 * Check the length constraint and encode value on stream.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		// Checked before anything is written, so a too-long name throws without touching the
		// buffer.
		if (getLength() >= 0 && getLength() <= 30) {
			// valid here
		} else {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buf, explicit);
	}

}
