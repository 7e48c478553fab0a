/*
 * Requests a trade's audit trail as a BER SEQUENCE holding one required element, tradeId. decode
 * clears the field, reads the SEQUENCE header unless the caller already did, and then requires
 * tradeId as the first element. encode writes tradeId and, when asked, wraps it in a SEQUENCE
 * header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeAuditTrailReq extends Asn1Type {
	protected AmpTradeId tradeId;

	public AmpTradeAuditTrailReq() {
	}

	public AmpTradeAuditTrailReq(AmpTradeId tradeId) {
		this.tradeId = tradeId;
	}

	public void init() {
		tradeId = null;
	}

	public AmpTradeId getTradeId() {
		return tradeId;
	}

	public void setTradeId(AmpTradeId tradeId) {
		this.tradeId = tradeId;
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
		// If the first element is not a universal constructed SEQUENCE, decoding fails with
		// Asn1MissingRequiredException.
		if (__bc.matchElemTag((short)0, (short)32, 16, __st, false)) {
			tradeId = new AmpTradeId();
			tradeId.decode(__b, true, __st.value);
			// A second SEQUENCE-tagged element means tradeId is repeated and raises
			// Asn1SeqOrderException; other trailing tags are left unread.
			if (!__bc.expired()) {
				Asn1Tag __t = __b.peekTag();
				if (__t.equals((short)0, (short)32, 16))
					throw new Asn1SeqOrderException();
			}

			// For indefinite-length input, the end-of-contents marker that closes the sequence is
			// consumed.
			if (__explicit && len == -9999)
				matchTag(__b, Asn1Tag.EOC);
			return;
		}
		else
			throw new Asn1MissingRequiredException(__b);
	}

	/**
	 * tradeId must be set, or this throws NullPointerException.
	 */
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws Asn1Exception {
		int __octets = 0;
		int encodedLen = tradeId.encode(__b, true);
		__octets += encodedLen;
		if (__explicit)
			__octets += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __octets);
		return __octets;
	}

	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");
		if (tradeId != null)
			tradeId.print(__out, "tradeId", __indent + 1);
		indent(__out, __indent);
		__out.println("}");
	}
}
