/*
 * Wraps a single AmpTradeId in an ASN.1 SEQUENCE and reads or writes it with BER. decode clears
 * the field and then requires exactly one SEQUENCE-tagged element. encode writes the id and, when
 * explicit, the outer SEQUENCE header around it.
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

public class AmpTradeSingleReq extends Asn1Type {

	protected AmpTradeId tradeId;

	public AmpTradeSingleReq() {
	}

	public AmpTradeSingleReq(AmpTradeId tradeId) {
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

	/**
	 * With explicit false the caller has already consumed the tag, and implicitLen gives the
	 * content length.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int encoding_length;

		if (explicit) {
			encoding_length = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			encoding_length = implicitLen;
		}

		// Clearing first means tradeId never keeps a value from an earlier call.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, encoding_length);
		IntHolder lenHolder = new IntHolder();

		// universal, constructed, SEQUENCE
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			tradeId = new AmpTradeId();
			tradeId.decode(buf, true, lenHolder.value);

			// A second SEQUENCE after the id means a repeated component and is rejected. Other
			// leftover content is not checked here.
			if (!context.expired()) {
				Asn1Tag peek_tag = buf.peekTag();

				if (peek_tag.equals((short) 0, (short) 32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		if (explicit) {
			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int total_length = 0;

		// tradeId must be set, because it is used without a null check.
		total_length += tradeId.encode(buf, true);

		if (explicit) {
			// Set the tag and length for this sequence
			total_length += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, total_length);
		}

		return total_length;
	}

	public void print(PrintStream _ps, String _varname, int _level) {
		indent(_ps, _level);
		_ps.println(_varname + " {");

		if (tradeId != null) {
			tradeId.print(_ps, "tradeId", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}

}
