/*
 * Represents a request whose SEQUENCE has no fields. decode reads only the SEQUENCE header and any
 * closing EOC. encode writes at most that header, and print shows an empty brace pair.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpTradeReq extends  Asn1Type {

	public void init () {
	}

	public void decode(Asn1BerDecodeBuffer p_buf, boolean p_explicit,
			int p_len)
					throws Asn1Exception, java.io.IOException
	{
		int DECODE_L1;

		if (p_explicit) {
			DECODE_L1 = matchTag(p_buf, Asn1Tag.SEQUENCE);
		}
		else {
			DECODE_L1 = p_len;
		}

		init();
		Asn1BerDecodeContext DECODE_L2 =
				new Asn1BerDecodeContext(p_buf, DECODE_L1);
		IntHolder DECODE_L3 = new IntHolder();
		if (!DECODE_L2.expired()) {
			;
		}

		if (p_explicit &&  DECODE_L1 == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(p_buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer p_buf, boolean p_explicit)
			throws Asn1Exception
	{
		int ENCODE_L1;
		ENCODE_L1 = 0;

		if (p_explicit) {
			// Content length is 0, so an explicit encode adds 0x30 0x00 and returns 2. Without
			// p_explicit nothing is written and 0 is returned.
			ENCODE_L1 += p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ENCODE_L1);
		}

		return ENCODE_L1;
	}

	public void print (java.io.PrintStream p_out, String p_label,
			int p_level) {
		indent(p_out, p_level);
		p_out.println(p_label + " {");
		indent(p_out, p_level);
		p_out.println("}");
	}
}
