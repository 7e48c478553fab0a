/*
 * Adds a length rule to AmpTextStr: getLength() must lie in 0..10 inclusive. The rule is checked
 * after decoding and before encoding, and a value outside it throws Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpPassword extends AmpTextStr {

	public AmpPassword(){
		super();
	}

	public AmpPassword(byte[] value, int offset, int noOfBytes) {
		super(value, offset, noOfBytes);
	}

	public AmpPassword(String value) throws Asn1ValueParseException {
		super(value);
	}

	public AmpPassword(byte[] by) {
		super(by);
	}
	
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {

		super.decode(buf, explicit, implicitLen);
		// The whole string is decoded first, so a value whose getLength() is 11 is already stored
		// in this object when the exception is thrown.
		if (!((getLength() >= 0) && (getLength() <= 10)))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {

		// Because the check comes before super.encode, nothing is written to the buffer for an
		// over-long value.
		if (!((getLength() >= 0) && (getLength() <= 10)))
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode(buf, explicit);
	}
}
