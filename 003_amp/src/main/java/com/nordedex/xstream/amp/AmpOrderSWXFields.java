/*
 * Wraps one optional previous-order id in a BER SEQUENCE, where it is the only member and sits
 * under context tag [1]. decode clears the field, reads it when the [1] tag is present, and
 * rejects a second [1]. encode writes the member's content, then its [1] header, then the outer
 * SEQUENCE header if explicit is set. print shows the id only when it is set.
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
public class AmpOrderSWXFields extends Asn1Type {
	/**
	 * Optional; when null, encode writes no [1] element.
	 */
	protected AmpOrderId prevOrderId;

	public AmpOrderSWXFields() {
	}

	public AmpOrderSWXFields(AmpOrderId prevOrderId) {
		this.prevOrderId = prevOrderId;
	}

	@Override
	public void init() {
		prevOrderId = null;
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

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elmLen)
			throws Asn1Exception, IOException {
		int len;

		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		} else {
			len = elmLen;
		}

		// Clearing first means input without [1] leaves the field null rather than keeping a value
		// from an earlier decode.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// The member is decoded with explicit false, using the length matched for [1]. A length of
		// -9999 marks the indefinite form, whose end-of-contents tag is consumed below.
		if (context.matchElemTag((short) 0x80, (short) 0x20, 0x1, lenHolder,
				true)) {
			prevOrderId = new AmpOrderId();
			prevOrderId.decode(buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		// Example: two [1] elements in a row decode the first and leave the second unread, which
		// raises the out-of-order error; other tags are not rejected.
		if (!context.expired()) {
			Asn1Tag next = buffer.peekTag();

			if (next.equals((short) 0x80, (short) 0x20, 0x1)) {
				throw new Asn1SeqOrderException();
			}
		}

		// An indefinite outer length is closed by its end-of-contents tag.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// With the field null, the result is 0 bytes, or 2 when explicit adds the empty SEQUENCE
		// header.
		int size = 0;

		// Encode from last member to first
		if (prevOrderId != null) {
			int curSize = 0;
			// The content comes first so that its size is known when the [1] tag and length are
			// placed in front of it.
			curSize += prevOrderId.encode(buffer, false);
			curSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20,
					0x1, curSize);
			size += curSize;
		}

		if (explicit) {
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	/**
	 * Prints the braces at the caller's level and the id, if set, one level deeper.
	 */
	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		if (prevOrderId != null) {
			prevOrderId.print(out, "prevOrderId", level + 1);
		}

		indent(out, level);
		out.println("}");
	}
}
