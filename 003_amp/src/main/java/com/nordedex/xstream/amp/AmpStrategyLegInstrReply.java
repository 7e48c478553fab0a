/*
 * Holds a reply made of a SET OF leg instrument entries followed by two INTEGER counts, and
 * converts it to and from BER. decode requires the three elements in the order legInstrList,
 * secBoardCount, strategyLegCount. It hands the set's content to
 * _SetOfAmpStrategyLegInstrReply_legInstrList_element for decoding. encode writes the elements
 * back to front, with the optional SEQUENCE header last. No length limit is checked in this type.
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

public class AmpStrategyLegInstrReply extends Asn1Type {

	/**
	 * Required; matched by the constructed universal SET tag 17.
	 */
	protected _SetOfAmpStrategyLegInstrReply_legInstrList_element legInstrList;
	protected AmpInteger secBoardCount;
	protected AmpInteger strategyLegCount;

	public AmpStrategyLegInstrReply() {
	}

	public AmpStrategyLegInstrReply(
			_SetOfAmpStrategyLegInstrReply_legInstrList_element legInstrList,
			AmpInteger secBoardCount, AmpInteger strategyLegCount) {
		this.legInstrList = legInstrList;
		this.secBoardCount = secBoardCount;
		this.strategyLegCount = strategyLegCount;
	}

	/**
	 * Takes the list as given and wraps the two counts in new AmpInteger objects.
	 */
	public AmpStrategyLegInstrReply(
			_SetOfAmpStrategyLegInstrReply_legInstrList_element legInstrList,
			long secBoardCount, long strategyLegCount) {
		this.legInstrList = legInstrList;
		this.secBoardCount = new AmpInteger(secBoardCount);
		this.strategyLegCount = new AmpInteger(strategyLegCount);
	}

	/**
	 * decode runs this first, so a decode that throws leaves the fields already read set and the
	 * later ones null.
	 */
	public void init() {
		legInstrList = null;
		secBoardCount = null;
		strategyLegCount = null;
	}

	public _SetOfAmpStrategyLegInstrReply_legInstrList_element getLegInstrList() {
		return legInstrList;
	}

	public void setLegInstrList(
			_SetOfAmpStrategyLegInstrReply_legInstrList_element legInstrList) {
		this.legInstrList = legInstrList;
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
		int elmtLen1 = 0;
		// explicit true makes decode read the outer SEQUENCE tag itself; false means the caller
		// already did and implLen is the content length.
		if (explicit)
			elmtLen1 = matchTag(binBuf, Asn1Tag.SEQUENCE);
		else
			elmtLen1 = implLen;
		init();
		Asn1BerDecodeContext _bcx = new Asn1BerDecodeContext(binBuf, elmtLen1);
		IntHolder _lh = new IntHolder();
		// Tag class 0 with form 32 is the constructed universal SET, so a primitive tag 17 would
		// not match. Each nested branch then requires INTEGER tag 2 in turn, and a missing element
		// throws Asn1MissingRequiredException.
		if (_bcx.matchElemTag((short) 0, (short) 32, 17, _lh, false)) {
			this.legInstrList = new _SetOfAmpStrategyLegInstrReply_legInstrList_element();
			this.legInstrList.decode(binBuf, true, _lh.value);
			if (_bcx.matchElemTag((short) 0, (short) 0, 2, _lh, false)) {
				this.secBoardCount = new AmpInteger();
				this.secBoardCount.decode(binBuf, true, _lh.value);
				if (_bcx.matchElemTag((short) 0, (short) 0, 2, _lh, false)) {
					this.strategyLegCount = new AmpInteger();
					this.strategyLegCount.decode(binBuf, true, _lh.value);
					// If content remains after strategyLegCount, its tag is peeked: another SET or
					// INTEGER means an element is repeated or out of order and throws
					// Asn1SeqOrderException.
					if (!_bcx.expired()) {
						Asn1Tag _xtag = binBuf.peekTag();
						if (_xtag.equals((short) 0, (short) 32, 17)
								|| _xtag.equals((short) 0, (short) 0, 2)) {
							throw new Asn1SeqOrderException();
						}
					}
					// When the SEQUENCE length came back as -9999, the content is closed by an
					// end-of-contents tag, consumed here to leave the buffer after this value.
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
	 * Every field must be non-null, because each encode call is made without a null check and a
	 * null field throws NullPointerException.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		// Fields are encoded in the reverse of decode order; the header comes last because it
		// needs the summed content length encLen.
		encLen += this.strategyLegCount.encode(binBuf, true);
		encLen += this.secBoardCount.encode(binBuf, true);
		encLen += this.legInstrList.encode(binBuf, true);
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		// Null fields are skipped, and each field is printed one level deeper than the enclosing
		// braces.
		if (this.legInstrList != null)
			this.legInstrList.print(out, "legInstrList", level + 1);
		if (this.secBoardCount != null)
			this.secBoardCount.print(out, "secBoardCount", level + 1);
		if (this.strategyLegCount != null)
			this.strategyLegCount.print(out, "strategyLegCount", level + 1);
		indent(out, level);
		out.println("}");
	}
}
