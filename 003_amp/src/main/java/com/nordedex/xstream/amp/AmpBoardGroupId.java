/*
 * A text string, built on AmpTextStr, whose length must stay within 0 to 12 inclusive; both decode
 * and encode check that bound and throw Asn1ConsVioException when it fails.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpBoardGroupId extends AmpTextStr {

	// Constructors
	public AmpBoardGroupId (){}

	public AmpBoardGroupId (byte[] buf) {
		super (buf);
	}

	public AmpBoardGroupId (byte[] buf, int offset, int numChars) {
		super (buf, offset, numChars);
	}

	public AmpBoardGroupId (String aString)
		throws Asn1ValueParseException 
	{
		super (aString);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elemLen)
	    throws Asn1Exception, IOException {
		super.decode (buffer, explicit, elemLen);
		// The bound is tested after super.decode, since the length is only known once the parent
		// has read the value; a 13-character value is read, then rejected.
		if ((getLength() < 0) || (getLength() > 12))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	    throws Asn1Exception {
		// Tested before super.encode, so a value that is too long throws before any bytes reach
		// the buffer.
		if ((getLength() < 0) || (getLength() > 12))
			throw new Asn1ConsVioException ("getLength()", getLength());

		return super.encode (buffer, explicit);
	}
}
