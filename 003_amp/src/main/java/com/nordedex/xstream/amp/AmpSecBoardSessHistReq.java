/*
 * Represents a session history request with no members, encoded as an empty BER SEQUENCE. decode
 * only matches the outer tag and any closing end-of-contents marker, encode writes at most the
 * SEQUENCE header, and print emits an empty brace pair.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpSecBoardSessHistReq extends Asn1Type {
 		
    public AmpSecBoardSessHistReq() {
	}
        
	public void init()
	{
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		if (__explicit) __len = matchTag(__b, Asn1Tag.SEQUENCE);

		init();

		Asn1BerDecodeContext __ctx =
			new Asn1BerDecodeContext(__b, __len);

		new IntHolder();

		if (!__ctx.expired()) {
		}

		// -9999 marks an indefinite length
		if (__explicit && __len == -9999)
			matchTag (__b, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws com.solnero.asn1j.runtime.Asn1Exception
	{
		int __encodeLen = 0;

		if (__explicit) {
			// With no members __encodeLen is still 0 here, so the header carries length zero and
			// the result is only the header size.
			__encodeLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodeLen);
		}
		return __encodeLen;
	}

	public void print(java.io.PrintStream __out, String __varName, int __indent)
	{
		indent (__out, __indent);
		__out.println (__varName + " {");

		indent (__out, __indent);
		__out.println("}");
	}

}
