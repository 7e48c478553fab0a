/*
 * A text string type whose length must be 0 to 30; decode checks it after the parent has read the
 * value and encode checks it before writing, so an out-of-range value fails with a constraint
 * error both ways.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpBusinessEntityId extends AmpTextStr {


	public AmpBusinessEntityId() {
	}


	public AmpBusinessEntityId(byte[] buf) {

		super(buf);
	}


	public AmpBusinessEntityId (byte[] buf, int off, int len) {

		super(buf, off, len);
	}


	public AmpBusinessEntityId (String str)
		throws Asn1ValueParseException {

		super(str);
	}


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
		throws Asn1Exception, IOException {

		// The check runs only after the parent has filled the value, so the whole string is
		// consumed from the buffer even when it then fails.
		super.decode(buffer, explicit, len);

		// Check length constraint...

		if (getLength() < 0
			|| getLength() > 30) {

			throw new Asn1ConsVioException ("getLength()",
				(long)getLength());
		} // if
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer,
					   boolean explicit)
							 throws Asn1Exception {
		// Check length constraint...

		if (getLength() < 0
			|| getLength() > 30) {

			// A length of 31 is rejected here before any byte is written.
			throw new Asn1ConsVioException ("getLength()",
				(long)getLength());
		} // if

		return super.encode(buffer, explicit);

	} // encode


} // AmpBusinessEntityId
