/*
 * Wraps a single required strategy identifier, an OCTET STRING of at most 80 bytes, in a BER
 * SEQUENCE. decode reads and length-checks it and rejects a second OCTET STRING that follows it.
 * encode writes the identifier and, when explicit is true, the SEQUENCE header; print shows the
 * field if it is set.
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

public class AmpStrategyLegInstrGet extends Asn1Type {

	protected AmpStrategyId strategyId;

	public AmpStrategyLegInstrGet() {
	}

	public AmpStrategyLegInstrGet(AmpStrategyId strategyId) {
		this.strategyId = strategyId;
	}

	public AmpStrategyLegInstrGet(byte strategyId[]) {
		this.strategyId = new AmpStrategyId(strategyId);
	}

	/**
	 * decode calls this first, so strategyId is null after a decode that finds no OCTET STRING
	 * tag.
	 */
	public void init() {
		strategyId = null;
	}

	public AmpStrategyId getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(AmpStrategyId strategyId) {
		this.strategyId = strategyId;
	}

	public void setStrategyId(byte strategyId[]) {
		this.strategyId = new AmpStrategyId(strategyId);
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
		// The OCTET STRING tag (universal 4) is required; without it Asn1MissingRequiredException
		// is thrown.
		if ((_bcx).matchElemTag((short) 0, (short) 0, 4, _lh, false)) {
			this.strategyId = new AmpStrategyId();
			this.strategyId.decode(binBuf, true, _lh.value);
			// Check range of value of length
			if (this.strategyId.getLength() < 0
							|| this.strategyId.getLength() > 80) {
				// Lengths 0 to 80 pass; an 81-byte identifier throws with 81 as the reported
				// value.
				throw new Asn1ConsVioException("strategyId.getLength()",
						this.strategyId.getLength());
			}
			// A further OCTET STRING tag inside the sequence would be a duplicate field and throws
			// Asn1SeqOrderException; the tag is only peeked, not consumed.
			if (!(_bcx).expired()) {
				Asn1Tag _xtag = binBuf.peekTag();
				if (_xtag.equals((short) 0, (short) 0, 4)) {
					throw new Asn1SeqOrderException();
				}
			}
			// When the length read for the SEQUENCE is -9999, the closing end-of-contents tag is
			// consumed here.
			if (explicit && elmtLen1 == -9999) {
				matchTag(binBuf, Asn1Tag.EOC);
			}
			return;
		} else {
			throw new Asn1MissingRequiredException(binBuf);
		}
	}

	/**
	 * strategyId must be set before encoding, because a null field throws NullPointerException.
	 * The returned count covers the header only when explicit is true.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		encLen += this.strategyId.encode(binBuf, true);
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (this.strategyId != null)
			this.strategyId.print(out, "strategyId", level + 1);
		indent(out, level);
		out.println("}");
	}
}
