/*
 * Text string type whose length must be 0 to 30, checked after decoding and again before encoding.
 * A value of length 31, for example, throws Asn1ConsVioException in either direction.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * Name of the table.
*/
public class AmpTableName extends AmpTextStr {


	// Constructors
	public AmpTableName() {}
	public AmpTableName(byte[] value) { super(value); }
	public AmpTableName(byte[] value, int start, int len) { super(value, start, len); }
	public AmpTableName(String value) throws Asn1ValueParseException { super(value); }

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tagLength) throws Asn1Exception, java.io.IOException {
		super.decode(buffer, explicit, tagLength);
		// Checked after the base decode, so getLength reflects the content just read.
		if ((getLength() < 0) || (getLength() > 30)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		// Checked before super.encode, so an oversized name throws without writing to the buffer.
		if ((getLength() < 0) || (getLength() > 30)) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buffer, explicit);
	}

}
