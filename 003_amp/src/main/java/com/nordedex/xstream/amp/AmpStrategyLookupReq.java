/*
 * Carries a lookup request made of one required SET of security boards, held as LegSecBoardList,
 * and converts it to and from BER. decode requires the constructed SET tag, hands the content to
 * LegSecBoardList, and rejects a second SET. encode writes the list and then, when explicit is
 * true, the SEQUENCE header.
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

public class AmpStrategyLookupReq extends Asn1Type {

	protected LegSecBoardList secBoardList;

	public AmpStrategyLookupReq() {
	}

	public AmpStrategyLookupReq(LegSecBoardList secBoardList) {
		this.secBoardList = secBoardList;
	}

	public void init() {
		secBoardList = null;
	}

	public LegSecBoardList getSecBoardList() {
		return secBoardList;
	}

	public void setSecBoardList(LegSecBoardList secBoardList) {
		this.secBoardList = secBoardList;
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
		// Tag 17 with the constructed bit (32) is a universal SET; any other first element throws
		// Asn1MissingRequiredException.
		if (_bcx.matchElemTag((short) 0, (short) 32, 17, _lh, false)) {
			this.secBoardList = new LegSecBoardList();
			this.secBoardList.decode(binBuf, true, _lh.value);
		} else {
			throw new Asn1MissingRequiredException(binBuf);
		}
		// Another SET tag left in the content is a duplicate and throws Asn1SeqOrderException.
		if (!_bcx.expired()) {
			Asn1Tag _xtag = binBuf.peekTag();
			if (_xtag.equals((short) 0, (short) 32, 17)) {
				throw new Asn1SeqOrderException();
			}
		}
		// A SEQUENCE length of -9999 is followed by an end-of-contents tag, which is consumed
		// here.
		if (explicit && elmtLen1 == -9999) {
			matchTag(binBuf, Asn1Tag.EOC);
		}
	}

	/**
	 * secBoardList must be set, because a null list throws NullPointerException on encode.
	 */
	public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
			throws Asn1Exception {
		int encLen = 0;
		encLen += this.secBoardList.encode(binBuf, true);
		if (explicit) {
			encLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, encLen);
		}
		return encLen;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (this.secBoardList != null)
			this.secBoardList.print(out, "secBoardList", level + 1);
		indent(out, level);
		out.println("}");
	}
}
