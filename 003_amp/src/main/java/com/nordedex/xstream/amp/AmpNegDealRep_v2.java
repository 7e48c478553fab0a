/*
 * Converts a deal record of four optional elements to and from a BER SEQUENCE. The elements are a
 * universal INTEGER id, a universal SEQUENCE order id, and constructed parts under context tags
 * [1] and [2]. decode accepts each element only in that order and only if its tag is next. encode
 * emits them in reverse into a buffer filled from the end. The has methods tell which elements the
 * last decode or setter left non-null.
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

public class AmpNegDealRep_v2 extends Asn1Type {

	protected AmpNegDealId negDealId;

	protected AmpOrderId orderId;

	protected AmpNegDealRepStatic statics;

	protected AmpNegDealRepDynamic_v2 dynamics;

	public AmpNegDealRep_v2() {
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealRep_v2(AmpNegDealId initVal0, AmpOrderId initVal1,
			AmpNegDealRepStatic initVal2, AmpNegDealRepDynamic_v2 initVal3) {
		negDealId = initVal0;
		orderId = initVal1;
		statics = initVal2;
		dynamics = initVal3;
	}

	/*
	 * Initializing constructor 
	 */
	public AmpNegDealRep_v2(long initVal0, AmpOrderId initVal1,
			AmpNegDealRepStatic initVal2, AmpNegDealRepDynamic_v2 initVal3) {
		negDealId = new AmpNegDealId(initVal0);
		orderId = initVal1;
		statics = initVal2;
		dynamics = initVal3;
	}

	/*
	 * Reset all choices/optional elements. 
	 */
	public void init() {
		negDealId = null;
		orderId = null;
		statics = null;
		dynamics = null;
	}

	public AmpNegDealId getNegDealId() {
		return negDealId;
	}

	public void setNegDealId(AmpNegDealId value) {
		negDealId = value;
	}

	public void setNegDealId(long value) {
		negDealId = new AmpNegDealId(value);
	}

	public boolean hasNegDealId() {
		return negDealId != null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId value) {
		orderId = value;
	}

	public boolean hasOrderId() {
		return orderId != null;
	}

	public AmpNegDealRepStatic getStatics() {
		return statics;
	}

	public void setStatics(AmpNegDealRepStatic value) {
		statics = value;
	}

	public boolean hasStatics() {
		return statics != null;
	}

	public AmpNegDealRepDynamic_v2 getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpNegDealRepDynamic_v2 value) {
		dynamics = value;
	}

	public boolean hasDynamics() {
		return dynamics != null;
	}

	public void decode(Asn1BerDecodeBuffer srcBuf, boolean check_tag,
			int implicitLen) throws Asn1Exception, IOException {
		int content_len;
		// The SEQUENCE tag is matched only when check_tag is set; an implicitly tagged caller
		// supplies the length instead.
		if (check_tag)
			content_len = matchTag(srcBuf, Asn1Tag.SEQUENCE);
		else
			content_len = implicitLen;

		// Nulling all four fields first means any element the input omits reads as absent
		// afterwards, not as a stale value.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(srcBuf,
				content_len);
		IntHolder elmtTagLenHolder = new IntHolder();

		// decode elements of the sequence
		if (context.matchElemTag((short) 0, (short) 0, 2, elmtTagLenHolder,
				false)) {
			negDealId = new AmpNegDealId();
			negDealId.decode(srcBuf, true, elmtTagLenHolder.value);
		}

		if (context.matchElemTag((short) 0, (short) 32, 16, elmtTagLenHolder,
				false)) {
			orderId = new AmpOrderId();
			orderId.decode(srcBuf, true, elmtTagLenHolder.value);
		}

		if (context.matchElemTag((short) 128, (short) 32, 1, elmtTagLenHolder,
				true)) {
			statics = new AmpNegDealRepStatic();
			// The [1] tag stands in for the part's own tag, so tag checking is off and the matched
			// length is passed on.
			statics.decode(srcBuf, false, elmtTagLenHolder.value);
			// -9999 is the indefinite-length case: the part is closed by an end-of-contents
			// marker, which is read here so [2] can be matched next.
			if (elmtTagLenHolder.value == -9999) {
				matchTag(srcBuf, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 128, (short) 32, 2, elmtTagLenHolder,
				true)) {
			dynamics = new AmpNegDealRepDynamic_v2();
			dynamics.decode(srcBuf, false, elmtTagLenHolder.value);
			if (elmtTagLenHolder.value == -9999) {
				matchTag(srcBuf, Asn1Tag.EOC);
			}
		}

		// No elements bigger than having been matched should be detected
		if (!context.expired()) {
			// If bytes remain and one of the four tags is next, an element repeated or arrived
			// early. Example: a second INTEGER after negDealId is not matched as orderId and
			// stays, so Asn1SeqOrderException is raised.
			Asn1Tag tag = srcBuf.peekTag();
			if (tag.equals((short) 0, (short) 0, 2)
					|| tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 32, 1)
					|| tag.equals((short) 128, (short) 32, 2)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (check_tag && (content_len == -9999))
			matchTag(srcBuf, Asn1Tag.EOC); // Should end with Zero Tag of 2
											// bytes

	}

	public int encode(Asn1BerEncodeBuffer destBuf, boolean explicit)
			throws Asn1Exception {
		int content_len = 0;

		// The buffer is filled back to front: dynamics goes first and negDealId last, and each
		// length covers the element plus its header.
		if (dynamics != null) {
			int elmt_len = dynamics.encode(destBuf, false);
			content_len += elmt_len
					+ destBuf.encodeTagAndLength((short) 128, (short) 32, 2,
							elmt_len);
		}

		if (statics != null) {
			int elmt_len = statics.encode(destBuf, false);
			content_len += elmt_len
					+ destBuf.encodeTagAndLength((short) 128, (short) 32, 1,
							elmt_len);
		}

		if (orderId != null)
			content_len += orderId.encode(destBuf, true);

		if (negDealId != null)
			content_len += negDealId.encode(destBuf, true);

		// The returned length includes the SEQUENCE header only when explicit is true; an all-null
		// record encodes to 0 bytes, or 2 with the header.
		if (explicit)
			content_len += destBuf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					content_len);

		return content_len;
	}

	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");
		if (negDealId != null)
			negDealId.print(out, "negDealId", level + 1);
		if (orderId != null)
			orderId.print(out, "orderId", level + 1);
		if (statics != null)
			statics.print(out, "statics", level + 1);
		if (dynamics != null)
			dynamics.print(out, "dynamics", level + 1);

		indent(out, level);
		out.println("}");
	}
}
