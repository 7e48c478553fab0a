/*
 * Holds an order report made of up to four optional parts and converts it to and from a BER
 * SEQUENCE. decode reads the parts in a fixed order: an untagged SEQUENCE for orderId, then
 * context tags [1], [2] and [3]. It rejects a member tag that appears after its turn has passed.
 * encode writes the parts back to front, and print dumps the parts that are present as nested,
 * indented blocks. Each has method tests its field for null, and the same null test decides
 * whether encode and print include that part.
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

@SuppressWarnings("unused")
public class AmpOrderRep_v5 extends Asn1Type {
	/**
	 * Optional; it is written as its own SEQUENCE with no extra tag, and is left out of the
	 * encoding when null.
	 */
	protected AmpOrderId orderId;
	/**
	 * Optional; carried under context tag [1].
	 */
	protected AmpOrderRepStatic_v1 statics;
	/**
	 * Optional; carried under context tag [2].
	 */
	protected AmpOrderRepDynamic_v5 dynamics;
	/**
	 * Optional; carried under context tag [3].
	 */
	protected AmpOrderId prevOrderId;

	public AmpOrderRep_v5() {
	}

	public AmpOrderRep_v5(AmpOrderId orderId, AmpOrderRepStatic_v1 statics,
			AmpOrderRepDynamic_v5 dynamics, AmpOrderId prevOrderId) {
		this.orderId = orderId;
		this.statics = statics;
		this.dynamics = dynamics;
		this.prevOrderId = prevOrderId;
	}

	/**
	 * decode calls this first, so any part missing from the input ends up null rather than keeping
	 * a value from an earlier decode.
	 */
	public void init() {
		orderId = null;
		statics = null;
		dynamics = null;
		prevOrderId = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId orderId) {
		this.orderId = orderId;
	}

	public boolean hasOrderId() {
		return (orderId != null);
	}

	public AmpOrderRepStatic_v1 getStatics() {
		return statics;
	}

	public void setStatics(AmpOrderRepStatic_v1 statics) {
		this.statics = statics;
	}

	public boolean hasStatics() {
		return (statics != null);
	}

	public AmpOrderRepDynamic_v5 getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpOrderRepDynamic_v5 dynamics) {
		this.dynamics = dynamics;
	}

	public boolean hasDynamics() {
		return (dynamics != null);
	}

	public AmpOrderId getPrevOrderId() {
		return prevOrderId;
	}

	public void setPrevOrderId(AmpOrderId prevOrderId) {
		this.prevOrderId = prevOrderId;
	}

	public boolean hasPrevOrderId() {
		return (prevOrderId != null);
	}

	/**
	 * When explicit is true, the outer SEQUENCE tag and length are read here; otherwise the caller
	 * has already read them and passes the content length in elmLen.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elmLen)
			throws Asn1Exception, IOException {
		int len;

		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		} else {
			len = elmLen;
		}

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// orderId is matched as a universal SEQUENCE and decoded with explicit true, so it reads
		// its own tag. The tagged parts below are decoded with explicit false, using the length
		// that the match left in lenHolder.
		if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10, lenHolder,
				false)) {
			orderId = new AmpOrderId();
			orderId.decode(buffer, true, lenHolder.value);
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 0x1, lenHolder,
				true)) {
			statics = new AmpOrderRepStatic_v1();
			statics.decode(buffer, false, lenHolder.value);

			// A length of -9999 marks the indefinite form, whose content ends in an
			// end-of-contents tag; consuming it here makes the next match start at the following
			// element.
			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 0x2, lenHolder,
				true)) {
			dynamics = new AmpOrderRepDynamic_v5();
			dynamics.decode(buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 0x80, (short) 0x20, 0x3, lenHolder,
				true)) {
			prevOrderId = new AmpOrderId();
			prevOrderId.decode(buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		// Example: input [2] then [1] matches dynamics, fails the [3] check and leaves [1] unread;
		// because [1] is a member tag, an out-of-order error is thrown. Tags that are not member
		// tags are not rejected here.
		if (!context.expired()) {
			Asn1Tag next = buffer.peekTag();

			if (next.equals((short) 0x0, (short) 0x20, 0x10)
					|| next.equals((short) 0x80, (short) 0x20, 0x1)
					|| next.equals((short) 0x80, (short) 0x20, 0x2)
					|| next.equals((short) 0x80, (short) 0x20, 0x3)) {
				throw new Asn1SeqOrderException();
			}
		}

		// An indefinite outer length is closed by the sequence's own end-of-contents tag.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Returns the number of bytes added to the buffer.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0;

		// Encode from last member to first
		if (prevOrderId != null) {
			int curSize = 0;
			// The content is written before its tag and length so that its size is known first.
			// For example, 12 content bytes get a one-byte [3] tag and a one-byte length, so
			// curSize becomes 14.
			curSize += prevOrderId.encode(buffer, false);
			curSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20,
					0x3, curSize);
			size += curSize;
		}

		if (dynamics != null) {
			int curSize = 0;
			curSize += dynamics.encode(buffer, false);
			curSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20,
					0x2, curSize);
			size += curSize;
		}

		if (statics != null) {
			int curSize = 0;
			curSize += statics.encode(buffer, false);
			curSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20,
					0x1, curSize);
			size += curSize;
		}

		if (orderId != null) {
			// explicit true makes orderId write its own SEQUENCE header, which matches how decode
			// reads it.
			size += orderId.encode(buffer, true);
		}

		if (explicit) {
			// The outer header wraps the summed member sizes, and its own bytes are added to the
			// returned total.
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	/**
	 * Prints "varName {", then each present part one level deeper, then "}" at the caller's level;
	 * an absent part prints no line.
	 */
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		if (orderId != null) {
			orderId.print(out, "orderId", level + 1);
		}

		if (statics != null) {
			statics.print(out, "statics", level + 1);
		}

		if (dynamics != null) {
			dynamics.print(out, "dynamics", level + 1);
		}

		if (prevOrderId != null) {
			prevOrderId.print(out, "prevOrderId", level + 1);
		}

		indent(out, level);
		out.println("}");
	}
}
