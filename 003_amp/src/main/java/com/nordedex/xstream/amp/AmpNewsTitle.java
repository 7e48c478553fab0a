package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Title string whose length must stay within 0..80. The limit is enforced both when decoding and
 * when encoding.
 */
public class AmpNewsTitle extends AmpTextStr {

	/**
	 * Create empty string.
	 */
	public AmpNewsTitle() {
	}

	/**
	 * Create new string and set value using byte array as parameter.
	 */
	public AmpNewsTitle(byte[] data) {
		super(data);
	}

	/**
	 * Create new string and set value using byte array, offset, and number of
	 * characters as parameters. The offset and nchars parameters are offsets
	 * into the data array specifying the first character position and number of
	 * characters to use.
	 */
	public AmpNewsTitle(byte[] data, int offset, int nchars) {
		super(data, offset, nchars);
	}

	/**
	 * Create new string and set value using string parameter.
	 */
	public AmpNewsTitle(String str) throws Asn1ValueParseException {
		super(str);
	}

	/**
	 * Decode value from stream and check the length constraint.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		super.decode(buf, explicit, implicitTagLen);
		// The check runs after the base decode, so the bytes are already consumed and the value is
		// set when a too-long title is rejected.
		if (getLength() >= 0 && getLength() <= 80) {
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
		// Checked before anything is written, so a too-long title throws without touching the
		// buffer.
		if (getLength() >= 0 && getLength() <= 80) {
			// valid here
		} else {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buf, explicit);
	}

}
