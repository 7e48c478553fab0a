/*
 * Represents a request with no content as an empty ASN.1 SEQUENCE. decode reads only the SEQUENCE
 * header when explicit, plus the end-of-contents marker for indefinite length. encode writes at
 * most a header.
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

public class AmpTradeSourceReq extends Asn1Type {

	public AmpTradeSourceReq() {
	}

	/**
	 * There is nothing to reset, since the type has no fields; decode still calls it like the
	 * other sequence types.
	 */
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int encoding_length;

		if (explicit) {
			encoding_length = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			encoding_length = implicitLen;
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, encoding_length);
		IntHolder lenHolder = new IntHolder();

		if (!context.expired()) {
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

		// With explicit true this writes a header with length 0 and returns the header's size.
		// With explicit false nothing is written and 0 is returned.
		if (explicit) {
			// Set the tag and length for this sequence
			total_length += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, total_length);
		}

		return total_length;
	}

	public void print(PrintStream _ps, String _varname, int _level) {
		indent(_ps, _level);
		_ps.println(_varname + " {");

		indent(_ps, _level);
		_ps.println("}");
	}

}
