/*
 * Represents a trade allocation request that carries no elements, encoded as an empty BER
 * SEQUENCE. decode only consumes the SEQUENCE header and, for indefinite length, the
 * end-of-contents marker, reading no content. encode writes at most a zero-length SEQUENCE header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeAllocationReq extends Asn1Type {
	public AmpTradeAllocationReq() {
	}

	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int elemLen)
		throws Asn1Exception, IOException {
		int len;
		if (__explicit)
			len = matchTag(__b, Asn1Tag.SEQUENCE);
		else
			len = elemLen;
		init();
		Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, len);
		IntHolder __st = new IntHolder();
		if (!__bc.expired()) {
		}

		if (__explicit && len == -9999)
			matchTag(__b, Asn1Tag.EOC);
		return;
	}

	/**
	 * With __explicit false nothing is written and 0 is returned; otherwise the result is just the
	 * header size for zero content.
	 */
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws Asn1Exception {
		int __octets = 0;
		if (__explicit)
			__octets += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __octets);
		return __octets;
	}

	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");
		indent(__out, __indent);
		__out.println("}");
	}
}
