/*
 * A text string, built on AmpTextStr, limited to at most 20 characters; decode and encode both
 * enforce the limit and throw Asn1ConsVioException when it is broken.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpBoardId extends AmpTextStr {

	// Constructors
	public AmpBoardId (){}

	public AmpBoardId (byte[] buf) {
		super (buf);
	}

	public AmpBoardId (byte[] buf, int offset, int numChars) {
		super (buf, offset, numChars);
	}

	public AmpBoardId (String aString)
		throws Asn1ValueParseException 
	{
		super (aString);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elemLen)
	    throws Asn1Exception, IOException {
		super.decode (buffer, explicit, elemLen);
		// The length check needs the decoded value, so it runs after super.decode; a 21-character
		// value is read in and then rejected.
		if ((getLength() < 0) || (getLength() > 20))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	    throws Asn1Exception {
		// Validating first means a value that is too long fails without writing anything to the
		// buffer.
		if ((getLength() < 0) || (getLength() > 20))
			throw new Asn1ConsVioException ("getLength()", getLength());

		return super.encode (buffer, explicit);
	}
}
