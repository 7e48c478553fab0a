/*
 * A text string, built on AmpTextStr, that may hold up to 30 characters; decode and encode each
 * reject a longer value with Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpBoardName extends AmpTextStr {

	// Constructors
	public AmpBoardName (){}

	public AmpBoardName (byte[] buf) {
		super (buf);
	}

	public AmpBoardName (byte[] buf, int offset, int numChars) {
		super (buf, offset, numChars);
	}

	public AmpBoardName (String aString)
		throws Asn1ValueParseException 
	{
		super (aString);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elemLen)
	    throws Asn1Exception, IOException {
		super.decode (buffer, explicit, elemLen);
		// The length is only available once super.decode has read the value, so the check follows
		// it; for example, 31 characters throw here.
		if ((getLength() < 0) || (getLength() > 30))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	    throws Asn1Exception {
		// The check comes before super.encode, so a rejected value leaves the buffer untouched.
		if ((getLength() < 0) || (getLength() > 30))
			throw new Asn1ConsVioException ("getLength()", getLength());

		return super.encode (buffer, explicit);
	}
}
