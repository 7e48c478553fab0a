/*
 * Holds one order id and two optional flags, and converts them to and from BER as an ASN.1
 * SEQUENCE. decode clears every field through init, then reads orderId followed by the implicitly
 * tagged elements [1] and [2], in that order. encode writes the same elements in reverse order,
 * each tag after its contents, so the buffer builds the message from back to front. A null flag
 * marks an absent element: the has methods report it, and encode and print skip it. orderId must
 * be set before encoding.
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

import java.io.PrintStream;

public class AmpOrderActivate extends Asn1Type {

	// Elements
	protected AmpOrderId orderId;
	protected AmpBoolean allowSoftQtyLimit;
	protected AmpBoolean allowSoftPriceLimit;

	public AmpOrderActivate() {
	}

	public AmpOrderActivate(AmpOrderId orderId,
			AmpBoolean allowSoftQtyLimit,
			AmpBoolean allowSoftPriceLimit) {

		this.orderId = orderId;
		this.allowSoftQtyLimit = allowSoftQtyLimit;
		this.allowSoftPriceLimit = allowSoftPriceLimit;
	}

	/**
	 * Leaves both flags null, so an encoding made from this object carries only orderId.
	 */
	public AmpOrderActivate(AmpOrderId orderId) {

		this.orderId = orderId;
	}

	/**
	 * Wraps each primitive in a new AmpBoolean, so both optional elements are present when
	 * encoded.
	 */
	public AmpOrderActivate(AmpOrderId orderId,
			boolean allowSoftQtyLimit,
			boolean allowSoftPriceLimit) {

		this.orderId = orderId;
		this.allowSoftQtyLimit = new AmpBoolean(allowSoftQtyLimit);
		this.allowSoftPriceLimit = new AmpBoolean(allowSoftPriceLimit);
	}

	public void init() {
		orderId = null;
		allowSoftQtyLimit = null;
		allowSoftPriceLimit = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId value) {
		orderId = value;
	}

	public AmpBoolean getAllowSoftQtyLimit() {
		return allowSoftQtyLimit;
	}

	public void setAllowSoftQtyLimit(AmpBoolean value) {
		allowSoftQtyLimit = value;
	}

	public void setAllowSoftQtyLimit(boolean value) {
		allowSoftQtyLimit = new AmpBoolean(value);
	}

	public boolean hasAllowSoftQtyLimit() {
		return allowSoftQtyLimit != null;
	}

	public AmpBoolean getAllowSoftPriceLimit() {
		return allowSoftPriceLimit;
	}

	public void setAllowSoftPriceLimit(AmpBoolean value) {
		allowSoftPriceLimit = value;
	}

	public void setAllowSoftPriceLimit(boolean value) {
		allowSoftPriceLimit = new AmpBoolean(value);
	}

	public boolean hasAllowSoftPriceLimit() {
		return allowSoftPriceLimit != null;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, java.io.IOException {
		Asn1BerDecodeContext context;
		Asn1Tag tag;
		IntHolder lenHolder = new IntHolder();
		if (explicit) {
			len = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		// Without this reset, a flag decoded earlier into the same object would survive when the
		// new input omits it.
		init();
		context = new Asn1BerDecodeContext(buf, len);

		// Decode element 'orderId' (Required)
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			orderId = new AmpOrderId();
			orderId.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode element 'allowSoftQtyLimit' (Optional)
		if (context.matchElemTag((short) 128, (short) 0, 1, lenHolder, true)) {
			allowSoftQtyLimit = new AmpBoolean();
			// false means the context tag just matched replaces the type's own tag, so only the
			// contents are read, using the matched length.
			allowSoftQtyLimit.decode(buf, false, lenHolder.value);
		}

		// Decode element 'allowSoftPriceLimit' (Optional)
		if (context.matchElemTag((short) 128, (short) 0, 2, lenHolder, true)) {
			allowSoftPriceLimit = new AmpBoolean();
			allowSoftPriceLimit.decode(buf, false, lenHolder.value);
		}

		// If bytes remain and the next tag belongs to an element of this sequence, that element
		// came out of order or twice, so decoding fails. Tags of any other kind are not rejected
		// here.
		if (!context.expired()) {
			tag = buf.peekTag();
			if (tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 128, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}
		// A length of -9999 takes the indefinite path, so the end-of-contents marker that closes
		// the sequence is consumed here.
		if (explicit && len == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int ret = 0;
		int cpduLen = 0;

		// Encode element 'allowSoftPriceLimit' (Optional)
		if (allowSoftPriceLimit != null) {
			// ret adds up every byte written. For example, 1 content byte plus a one-octet tag [2]
			// and a one-octet length adds 3.
			cpduLen = allowSoftPriceLimit.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 0, 2, cpduLen);
		}

		// Encode element 'allowSoftQtyLimit' (Optional)
		if (allowSoftQtyLimit != null) {
			cpduLen = allowSoftQtyLimit.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 0, 1, cpduLen);
		}

		// Encode element 'orderId' (Required)
		cpduLen = orderId.encode(buf, true);
		ret += cpduLen;

		if (explicit) {
			// The header length covers every element byte counted so far, and the returned total
			// then includes the header as well.
			ret += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
		}
		return ret;
	}

	public void print(PrintStream out, String varname, int indent) {
		indent(out, indent);
		out.println(varname + " {");

		// Print element 'orderId'
		if (orderId != null) {
			orderId.print(out, "orderId", indent + 1);
		}

		// Print element 'allowSoftQtyLimit'
		if (allowSoftQtyLimit != null) {
			allowSoftQtyLimit.print(out, "allowSoftQtyLimit", indent + 1);
		}

		// Print element 'allowSoftPriceLimit'
		if (allowSoftPriceLimit != null) {
			allowSoftPriceLimit.print(out, "allowSoftPriceLimit", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

}
