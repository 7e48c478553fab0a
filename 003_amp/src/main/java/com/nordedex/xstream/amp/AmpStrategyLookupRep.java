/*
 * Holds a reply with a single optional security board identifier and converts it to and from BER.
 * decode sets secBoardId only when a constructed SEQUENCE element is present, and encode writes it
 * only when it is set. hasSecBoardId reports which case applies, and print shows the field if it
 * is present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpStrategyLookupRep extends Asn1Type {

	protected AmpSecBoardId secBoardId;

	public AmpStrategyLookupRep() {
	}

	public AmpStrategyLookupRep(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}

	public void init() {
		secBoardId = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}

	/**
	 * A null secBoardId is the valid absent case, not an error.
	 */
	public boolean hasSecBoardId() {
		return secBoardId != null;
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
		// Universal tag 16 with the constructed bit (32) is the nested SEQUENCE. When it is
		// absent, no exception is thrown and secBoardId stays null from init.
		if (_bcx.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(binBuf, true, _lh.value);
		}
		// A second SEQUENCE tag after the field would be a repeat and throws
		// Asn1SeqOrderException.
		if (!_bcx.expired()) {
			Asn1Tag _xtag = binBuf.peekTag();
			if (_xtag.equals((short) 0, (short) 32, 16)) {
				throw new Asn1SeqOrderException();
			}
		}
		if (explicit && elmtLen1 == -9999) {
			matchTag(binBuf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		// With secBoardId null the content is empty, so an explicit encode writes only a SEQUENCE
		// header with length 0.
		if (this.secBoardId != null) {
			encLen += this.secBoardId.encode(binBuf, true);
		}
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (this.secBoardId != null)
			this.secBoardId.print(out, "secBoardId", level + 1);
		indent(out, level);
		out.println("}");
	}
}
