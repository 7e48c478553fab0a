/*
 * A text string type whose length must be 0 to 20, checked by decode after the parent reads the
 * value and by encode before anything is written.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpClearingCode extends AmpTextStr {


	public AmpClearingCode() {
	}


	public AmpClearingCode(byte[] buf) {

		super(buf);
	}


	public AmpClearingCode (byte[] buf, int off, int len) {

		super(buf, off, len);
	}


	public AmpClearingCode (String str)
		throws Asn1ValueParseException {

		super(str);
	}


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
		throws Asn1Exception, IOException {

		super.decode(buffer, explicit, len);

		// Check length constraint...

		if (getLength() < 0
			|| getLength() > 20) {

			// A 21-character value read from the wire is rejected here even though it was fully
			// decoded.
			throw new Asn1ConsVioException ("getLength()",
				(long)getLength());
		} // if
	} // decode


	public int encode(Asn1BerEncodeBuffer buffer,
					   boolean explicit)
							 throws Asn1Exception {
		// Check length constraint...

		if (getLength() < 0
			|| getLength() > 20) {

			// Checking before super.encode keeps an oversized value from putting any bytes into
			// the buffer.
			throw new Asn1ConsVioException ("getLength()",
				(long)getLength());
		} // if

		return super.encode(buffer, explicit);

	} // encode


} // AmpClearingCode
