/*
 * Holds a reply made of three required values, a strategy identifier as an OCTET STRING and two
 * INTEGER counts, and converts it to and from BER with the ASN.1 runtime. decode reads the fields
 * strictly in the order strategyId, secBoardCount, strategyLegCount. It rejects a missing field,
 * an identifier over 80 bytes, or a field tag that repeats. encode writes the fields back to front
 * and then adds the SEQUENCE header when explicit is true. print dumps whichever fields are set as
 * an indented block.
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

public class AmpStrategyIdReply extends Asn1Type {

	/**
	 * Required; decode accepts only a length from 0 to 80.
	 */
	protected AmpStrategyId strategyId;
	protected AmpInteger secBoardCount;
	protected AmpInteger strategyLegCount;

	public AmpStrategyIdReply() {
	}

	public AmpStrategyIdReply(AmpStrategyId strategyId,
			AmpInteger secBoardCount, AmpInteger strategyLegCount) {
		this.strategyId = strategyId;
		this.secBoardCount = secBoardCount;
		this.strategyLegCount = strategyLegCount;
	}

	/**
	 * Convenience constructor that wraps raw values in the field types; the array is handed to
	 * AmpStrategyId as given.
	 */
	public AmpStrategyIdReply(byte strategyId[], long secBoardCount,
			long strategyLegCount) {
		this.strategyId = new AmpStrategyId(strategyId);
		this.secBoardCount = new AmpInteger(secBoardCount);
		this.strategyLegCount = new AmpInteger(strategyLegCount);
	}

	/**
	 * Clears all fields. decode calls it first, so nothing from an earlier decode survives; a
	 * decode that throws leaves the fields read so far set and the rest null.
	 */
	public void init() {
		strategyId = null;
		secBoardCount = null;
		strategyLegCount = null;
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

	public AmpInteger getSecBoardCount() {
		return secBoardCount;
	}

	public void setSecBoardCount(AmpInteger secBoardCount) {
		this.secBoardCount = secBoardCount;
	}

	public void setSecBoardCount(long secBoardCount) {
		this.secBoardCount = new AmpInteger(secBoardCount);
	}

	public AmpInteger getStrategyLegCount() {
		return strategyLegCount;
	}

	public void setStrategyLegCount(AmpInteger strategyLegCount) {
		this.strategyLegCount = strategyLegCount;
	}

	public void setStrategyLegCount(long strategyLegCount) {
		this.strategyLegCount = new AmpInteger(strategyLegCount);
	}

	public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implLen)
			throws Asn1Exception, IOException {
		// With explicit true, the outer SEQUENCE tag is matched here and its content length is
		// taken from it; otherwise the caller has already read the tag and passes the length as
		// implLen.
		int elmtLen1 = 0;
		if (explicit)
			elmtLen1 = matchTag(binBuf, Asn1Tag.SEQUENCE);
		else
			elmtLen1 = implLen;
		init();
		Asn1BerDecodeContext _bcx = new Asn1BerDecodeContext(binBuf, elmtLen1);
		IntHolder _lh = new IntHolder();
		// Universal tag 4 (OCTET STRING) must come first; each nested branch then requires the
		// next field's INTEGER tag 2, and any missing element throws Asn1MissingRequiredException.
		if (_bcx.matchElemTag((short) 0, (short) 0, 4, _lh, false)) {
			this.strategyId = new AmpStrategyId();
			this.strategyId.decode(binBuf, true, _lh.value);
			// Check range of value of length
			if (this.strategyId.getLength() < 0
							|| this.strategyId.getLength() > 80) {
				// For example, an 81-byte identifier throws here with 81 as the reported value,
				// before either count is read.
				throw new Asn1ConsVioException("strategyId.getLength()",
						this.strategyId.getLength());
			}
			if (_bcx.matchElemTag((short) 0, (short) 0, 2, _lh, false)) {
				this.secBoardCount = new AmpInteger();
				this.secBoardCount.decode(binBuf, true, _lh.value);
				if (_bcx.matchElemTag((short) 0, (short) 0, 2, _lh, false)) {
					this.strategyLegCount = new AmpInteger();
					this.strategyLegCount.decode(binBuf, true, _lh.value);
					// Once all three fields are read, further content is only peeked, not
					// consumed. A further OCTET STRING or INTEGER tag means a field is repeated or
					// out of order and throws Asn1SeqOrderException; any other tag is not rejected
					// by this check.
					if (!_bcx.expired()) {
						Asn1Tag _xtag = binBuf.peekTag();
						if (_xtag.equals((short) 0, (short) 0, 4)
								|| _xtag.equals((short) 0, (short) 0, 2)) {
							throw new Asn1SeqOrderException();
						}
					}
					// When the sequence length came back as -9999, the content is closed by an
					// end-of-contents tag, which is consumed so the buffer is left just after this
					// value.
					if (explicit && elmtLen1 == -9999) {
						matchTag(binBuf, Asn1Tag.EOC);
					}
					return;
				} else {
					throw new Asn1MissingRequiredException(binBuf);
				}
			} else {
				throw new Asn1MissingRequiredException(binBuf);
			}
		} else {
			throw new Asn1MissingRequiredException(binBuf);
		}
	}

	/**
	 * All three fields must be set, since encode is called on each without a null check and a null
	 * field throws NullPointerException.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		// Fields go in the reverse of decode order, with the SEQUENCE tag and length last because
		// the header needs the summed content length encLen; the returned total includes the
		// header only when explicit is true.
		encLen += this.strategyLegCount.encode(binBuf, true);
		encLen += this.secBoardCount.encode(binBuf, true);
		encLen += this.strategyId.encode(binBuf, true);
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		// Unset fields are skipped, so a partly decoded value still prints.
		if (this.strategyId != null)
			this.strategyId.print(out, "strategyId", level + 1);
		if (this.secBoardCount != null)
			this.secBoardCount.print(out, "secBoardCount", level + 1);
		if (this.strategyLegCount != null)
			this.strategyLegCount.print(out, "strategyLegCount", level + 1);
		indent(out, level);
		out.println("}");
	}
}
