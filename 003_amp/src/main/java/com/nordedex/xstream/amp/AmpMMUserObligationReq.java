/*
 * Carries an obligation request with a single optional security board id, with BER decode and
 * encode and an indented print. decode resets the field through init, then reads an optional
 * constructed element under context tag [1] within the given length. It rejects a second [1] left
 * over after that. encode writes the element and, when asked, wraps it in a SEQUENCE tag and
 * length.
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

public class AmpMMUserObligationReq extends Asn1Type {

	protected AmpSecBoardId secBoardId;

	public AmpMMUserObligationReq() {}

	public AmpMMUserObligationReq(AmpSecBoardId secBoardId) {
		this.secBoardId = secBoardId;
	}

	public void init() {
		this.secBoardId = null;
	}

	public AmpSecBoardId getSecBoardId() {
		return this.secBoardId;
	}

	public void setSecBoardId(AmpSecBoardId val) {
		this.secBoardId = val;
	}

	public boolean hasSecBoardId() {
		return (this.secBoardId != null);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len) throws Asn1Exception, IOException {

		int bytelen;
		if (explicit) {
			bytelen = super.matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bytelen = len;
		}

		this.init();

		Asn1BerDecodeContext _bcontext =
		new Asn1BerDecodeContext(buf, bytelen);
		IntHolder _lens = new IntHolder();

		if (_bcontext.matchElemTag((short) 128, (short) 32, 1, _lens, true)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(buf, false, _lens.value);
			// A length of -9999 means the board id's content ends with an end-of-contents tag,
			// which is consumed here.
			if (_lens.value == -9999) {
				super.matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Content that is still unread and starts with another [1] means the field appears twice,
		// so decoding fails instead of keeping only the first copy.
		if (!_bcontext.expired()) {
			Asn1Tag nxt= buf.peekTag();
			if ((nxt.equals((short) 128, (short) 32, 1))) {
				throw new Asn1SeqOrderException();
			}
		}
		// The closing end-of-contents tag belongs to the outer sequence, so it is read only when
		// this method read that sequence's length itself.
		if (explicit && bytelen == -9999) {
			super.matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int bytelen = 0;

		if (this.secBoardId != null) {
			int fldlen = this.secBoardId.encode(buf, false);
			bytelen += fldlen;
			bytelen += buf.encodeTagAndLength((short) 128, (short) 32, 1, fldlen);
		}
		// Returns the content size alone when explicit is false. Otherwise it also counts the
		// SEQUENCE tag and length written around the content.
		if (explicit) {
			bytelen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytelen);
		}

		return bytelen;
	}

	public void print(PrintStream _ps, String tag, int level) {
		super.indent(_ps, level);
		_ps.println(tag + " {");

		if (this.secBoardId != null) {
			this.secBoardId.print(_ps, "secBoardId", level + 1);
		}

		super.indent(_ps, level);
		_ps.println("}");
	}
}
