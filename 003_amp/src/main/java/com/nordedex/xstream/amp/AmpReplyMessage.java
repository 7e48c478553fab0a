package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * The Class AmpReplyMessage.
 */
public class AmpReplyMessage extends AmpTextStr {

	/**
	 * Instantiates a new amp reply message.
	 */
	public AmpReplyMessage() {
	}

	/**
	 * Instantiates a new amp reply message.
	 *
	 * @param b
	 *            the b
	 */
	public AmpReplyMessage(byte b[]) {
		// This class applies its 0 to 1024 length limit only in decode and encode.
		super(b);
	}

	/**
	 * Instantiates a new amp reply message.
	 *
	 * @param b
	 *            the b
	 * @param offset
	 *            the offset
	 * @param nbytes
	 *            the nbytes
	 */
	public AmpReplyMessage(byte b[], int offset, int nbytes) {
		super(b, offset, nbytes);
	}

	/**
	 * Instantiates a new amp reply message.
	 *
	 * @param s
	 *            the s
	 * @throws Asn1ValueParseException
	 *             the asn1 value parse exception
	 */
	public AmpReplyMessage(String s) throws Asn1ValueParseException {
		super(s);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.nordedex.xstream.amp.AmpTextStr#decode(com.solnero.asn1j.runtime.
	 * Asn1BerDecodeBuffer, boolean, int)
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		super.decode(buffer, explicit, len);

		// Checked after the contents are read; a message of length 1025 makes decoding fail with
		// Asn1ConsVioException.
		if (getLength() < 0 || getLength() > 1024)
			throw new Asn1ConsVioException("getLength()", getLength());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.nordedex.xstream.amp.AmpTextStr#encode(com.solnero.asn1j.runtime.
	 * Asn1BerEncodeBuffer, boolean)
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// Checked before anything is written, so an over-long message adds nothing to the buffer.
		if (getLength() < 0 || getLength() > 1024)
			throw new Asn1ConsVioException("getLength()", getLength());
		return super.encode(buffer, explicit);
	}
}
