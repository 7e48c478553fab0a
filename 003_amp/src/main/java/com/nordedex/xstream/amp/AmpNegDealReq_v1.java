/*
 * Stands for an empty BER SEQUENCE. decode checks only the header and, for indefinite length, the
 * closing end-of-contents marker. encode writes at most a header.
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

public class AmpNegDealReq_v1 extends Asn1Type {

	public AmpNegDealReq_v1() {
	}

	/*
	 * Reset all choices/optional elements. 
	 */
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer srcBuf, boolean check_tag,
			int implicitLen) throws Asn1Exception, IOException {
		int content_len;
		if (check_tag)
			content_len = matchTag(srcBuf, Asn1Tag.SEQUENCE);
		else
			content_len = implicitLen;

		// With no fields, init does nothing, and no element is read from the contents.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(srcBuf,
				content_len);
		IntHolder elmtTagLenHolder = new IntHolder();

		// decode elements of the sequence
		// No elements bigger than having been matched should be detected
		if (!context.expired()) {
		}

		if (check_tag && (content_len == -9999))
			matchTag(srcBuf, Asn1Tag.EOC); // Should end with Zero Tag of 2
											// bytes

	}

	public int encode(Asn1BerEncodeBuffer destBuf, boolean explicit)
			throws Asn1Exception {
		int content_len = 0;

		// With explicit true, a SEQUENCE header of length zero (2 bytes) is written and 2 is
		// returned; otherwise nothing is written and 0 is returned.
		if (explicit)
			content_len += destBuf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					content_len);

		return content_len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		indent(out, level);
		out.println("}");
	}
}
