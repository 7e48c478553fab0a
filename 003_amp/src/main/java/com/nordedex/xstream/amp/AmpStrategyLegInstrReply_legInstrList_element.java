/*
 * Represents one entry of the leg instrument list: a SEQUENCE holding one required OCTET STRING
 * instrument identifier of at most 12 bytes. decode reads and length-checks it and rejects a
 * repeated OCTET STRING. encode writes it and, when explicit is true, the SEQUENCE header; print
 * shows it if it is set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpStrategyLegInstrReply_legInstrList_element extends Asn1Type {

	/**
	 * Required; decode accepts a length from 0 to 12.
	 */
	protected AmpInstrId legInstrId;

	public AmpStrategyLegInstrReply_legInstrList_element() {
	}

	public AmpStrategyLegInstrReply_legInstrList_element(AmpInstrId legInstrId) {
		this.legInstrId = legInstrId;
	}

	public AmpStrategyLegInstrReply_legInstrList_element(byte legInstrId[]) {
		this.legInstrId = new AmpInstrId(legInstrId);
	}

	public void init() {
		legInstrId = null;
	}

	public AmpInstrId getLegInstrId() {
		return legInstrId;
	}

	public void setLegInstrId(AmpInstrId legInstrId) {
		this.legInstrId = legInstrId;
	}

	public void setLegInstrId(byte legInstrId[]) {
		this.legInstrId = new AmpInstrId(legInstrId);
	}

	public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implLen)
			throws Asn1Exception, IOException {
		int elmtLen1 = 0;
		if (explicit)
			elmtLen1 = matchTag(binBuf, Asn1Tag.SEQUENCE);
		else
			elmtLen1 = implLen;
		init();
		Asn1BerDecodeContext _bcx = new Asn1BerDecodeContext(binBuf, elmtLen1);
		IntHolder _lh = new IntHolder();
		// The first element must carry universal tag 4 (OCTET STRING); otherwise
		// Asn1MissingRequiredException is thrown with the buffer.
		if (_bcx.matchElemTag((short) 0, (short) 0, 4, _lh, false)) {
			this.legInstrId = new AmpInstrId();
			this.legInstrId.decode(binBuf, true, _lh.value);
			// Check range of value of length
			if (this.legInstrId.getLength() < 0
					|| this.legInstrId.getLength() > 12) {
				// The limit here is 12, not the 80 used for strategy identifiers; a 13-byte value
				// throws with 13 reported.
				throw new Asn1ConsVioException("legInstrId.getLength()",
						this.legInstrId.getLength());
			}
			// Remaining content that starts with another OCTET STRING tag is a duplicate and
			// throws Asn1SeqOrderException; the tag is only peeked.
			if (!_bcx.expired()) {
				Asn1Tag _xtag = binBuf.peekTag();
				if (_xtag.equals((short) 0, (short) 0, 4)) {
					throw new Asn1SeqOrderException();
				}
			}
			// When the SEQUENCE length is -9999, the trailing end-of-contents tag is consumed
			// here.
			if (explicit && elmtLen1 == -9999) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
			return;
		} else {
			throw new Asn1MissingRequiredException(binBuf);
		}
	}

	/**
	 * legInstrId must be set, because a null field throws NullPointerException. The header is
	 * added after the content because it needs encLen.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		encLen += this.legInstrId.encode(binBuf, true);
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (this.legInstrId != null)
			this.legInstrId.print(out, "legInstrId", level + 1);
		indent(out, level);
		out.println("}");
	}
}
