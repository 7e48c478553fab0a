/*
 * A text string type that adds nothing to AmpTextStr; each constructor hands its arguments
 * straight to the matching parent constructor.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpBlobData extends   AmpTextStr {

	// Constructors
	public AmpBlobData (){}

	public AmpBlobData (byte[] buf) {
		super (buf);
	}

	public AmpBlobData (byte[] buf, int offset, int numChars) {
		super (buf, offset, numChars);
	}

	public AmpBlobData (String aString)
		throws Asn1ValueParseException 
	{
		super (aString);
	}
}
