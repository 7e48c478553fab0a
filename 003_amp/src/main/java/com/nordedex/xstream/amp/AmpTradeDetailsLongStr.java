/*
 * Narrows AmpTextStr to values whose getLength() lies between 0 and 255, and checks this after
 * every decode and before every encode. Each constructor hands its arguments straight to
 * AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTradeDetailsLongStr extends AmpTextStr {

	public AmpTradeDetailsLongStr() {
		super();
	}

	public AmpTradeDetailsLongStr(byte[] buf) {
		super(buf);
	}

	public AmpTradeDetailsLongStr(byte[] buf, int offset, int len) {
		super(buf, offset, len);
	}

	public AmpTradeDetailsLongStr(String val) throws Asn1ValueParseException {
		super(val);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lengthVal)
		throws Asn1Exception, IOException
	{
		super.decode(buffer, explicit, lengthVal);
		
		// The check runs after super.decode, so the object already holds the decoded text when a
		// length of 256 throws Asn1ConsVioException.
		if(getLength() < 0 || getLength() > 255)
			throw new Asn1ConsVioException("getLength()",getLength());
	
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// Checking first means an oversize value throws before super.encode writes anything to the
		// buffer.
		if(getLength() < 0 || getLength() > 255)
			throw new Asn1ConsVioException("getLength()",getLength());

		return super.encode(buffer, explicit);
	}


}
