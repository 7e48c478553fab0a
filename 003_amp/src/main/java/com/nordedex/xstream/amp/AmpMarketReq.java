/*
 * A market request with no fields at all: it is encoded as an empty SEQUENCE, and decoding
 * consumes only its header plus any closing end-of-contents tag. print writes just an opening and
 * a closing brace line.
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

public class AmpMarketReq extends Asn1Type {


	public AmpMarketReq() { }


	/**
	 * Has nothing to reset, since the type holds no fields; decode still calls it in the same
	 * place as the other message types.
	 */
	public void init() {

	}



	public void decode(Asn1BerDecodeBuffer _buf, boolean explTag, int implicitLen) throws Asn1Exception, IOException {
		int bytelen;
		if (explTag) {
			bytelen = super.matchTag(_buf, Asn1Tag.SEQUENCE);
		}
		else {
			bytelen = implicitLen;
		}

		this.init();

		Asn1BerDecodeContext _bcontext = new Asn1BerDecodeContext(_buf, bytelen);
		IntHolder _lens = new IntHolder();


		if (!_bcontext.expired()) {

		}
		// When the outer length read on the explicit path was -9999, an end-of-contents tag
		// follows and is consumed so the buffer ends up past this message.
		if (explTag && bytelen == -9999) {
			super.matchTag(_buf, Asn1Tag.EOC);
		}
	}

	/**
	 * Returns 0 when explTag is false. Otherwise it returns only the size of a SEQUENCE tag with
	 * length 0.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explTag) throws Asn1Exception {
		int bytelen = 0;


		if (explTag) {
			bytelen = bytelen + _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytelen);
		}

		return bytelen;
	}

	public void print(PrintStream _ps, String tag, int level) {
		super.indent(_ps, level);
		_ps.println(tag + " {");


		super.indent(_ps, level);
		_ps.println("}");
	}
}
