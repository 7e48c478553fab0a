/*
 * Describes an order amendment as an ASN.1 SEQUENCE in BER: a required order id plus four optional
 * groups under constructed context tags [1] to [4]. Those groups are implicitly tagged and
 * constructed, so each may use the indefinite length form and needs its own end-of-contents
 * handling on decode. decode resets the fields through init and reads the elements in order.
 * encode writes them in reverse order so the buffer fills from back to front. Null means absent,
 * and orderId must be set before encoding.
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

public class AmpOrderAmend_v4 extends Asn1Type {

	// Elements
	protected AmpOrderId orderId;
	protected AmpOrderAmendableFields_v2 amendable;
	protected AmpOrderSiteSpecificFields_v3 siteSpecific;
	protected AmpQuantity currentBalance;
	protected AmpAmendCustomStgyLegList customStgyLegList;

	public AmpOrderAmend_v4() {
	}

	public AmpOrderAmend_v4(AmpOrderId orderId,
			AmpOrderAmendableFields_v2 amendable,
			AmpOrderSiteSpecificFields_v3 siteSpecific,
			AmpQuantity currentBalance,
			AmpAmendCustomStgyLegList customStgyLegList) {

		this.orderId = orderId;
		this.amendable = amendable;
		this.siteSpecific = siteSpecific;
		this.currentBalance = currentBalance;
		this.customStgyLegList = customStgyLegList;
	}

	/**
	 * Leaves all four optional groups null, so only orderId is encoded.
	 */
	public AmpOrderAmend_v4(AmpOrderId orderId) {

		this.orderId = orderId;
	}

	public void init() {
		orderId = null;
		amendable = null;
		siteSpecific = null;
		currentBalance = null;
		customStgyLegList = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId value) {
		orderId = value;
	}

	public AmpOrderAmendableFields_v2 getAmendable() {
		return amendable;
	}

	public void setAmendable(AmpOrderAmendableFields_v2 value) {
		amendable = value;
	}

	public boolean hasAmendable() {
		return amendable != null;
	}

	public AmpOrderSiteSpecificFields_v3 getSiteSpecific() {
		return siteSpecific;
	}

	public void setSiteSpecific(AmpOrderSiteSpecificFields_v3 value) {
		siteSpecific = value;
	}

	public boolean hasSiteSpecific() {
		return siteSpecific != null;
	}

	public AmpQuantity getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(AmpQuantity value) {
		currentBalance = value;
	}

	public boolean hasCurrentBalance() {
		return currentBalance != null;
	}

	public AmpAmendCustomStgyLegList getCustomStgyLegList() {
		return customStgyLegList;
	}

	public void setCustomStgyLegList(AmpAmendCustomStgyLegList value) {
		customStgyLegList = value;
	}

	public boolean hasCustomStgyLegList() {
		return customStgyLegList != null;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, java.io.IOException {
		Asn1BerDecodeContext context;
		Asn1Tag tag;
		IntHolder lenHolder = new IntHolder();
		if (explicit) {
			len = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		// Clears all fields so that groups from an earlier decode into this object do not survive
		// when the new input lacks them.
		init();
		context = new Asn1BerDecodeContext(buf, len);

		// Decode element 'orderId' (Required)
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			orderId = new AmpOrderId();
			orderId.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode element 'amendable' (Optional)
		if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
			amendable = new AmpOrderAmendableFields_v2();
			amendable.decode(buf, false, lenHolder.value);
			// When [1] used the indefinite form (-9999), the inner decode reads only the contents.
			// Its end-of-contents marker is consumed here so that it is not mistaken for the next
			// element.
			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Decode element 'siteSpecific' (Optional)
		if (context.matchElemTag((short) 128, (short) 32, 2, lenHolder, true)) {
			siteSpecific = new AmpOrderSiteSpecificFields_v3();
			siteSpecific.decode(buf, false, lenHolder.value);
			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Decode element 'currentBalance' (Optional)
		if (context.matchElemTag((short) 128, (short) 32, 3, lenHolder, true)) {
			currentBalance = new AmpQuantity();
			currentBalance.decode(buf, false, lenHolder.value);
			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// Decode element 'customStgyLegList' (Optional)
		if (context.matchElemTag((short) 128, (short) 32, 4, lenHolder, true)) {
			customStgyLegList = new AmpAmendCustomStgyLegList();
			customStgyLegList.decode(buf, false, lenHolder.value);
			if (lenHolder.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// If bytes remain and the next tag is this sequence's SEQUENCE tag or any of [1] to [4],
		// an element is out of order or repeated, so decoding fails.
		if (!context.expired()) {
			tag = buf.peekTag();
			if (tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 32, 1)
					|| tag.equals((short) 128, (short) 32, 2)
					|| tag.equals((short) 128, (short) 32, 3)
					|| tag.equals((short) 128, (short) 32, 4)) {
				throw new Asn1SeqOrderException();
			}
		}
		// The outer sequence's own end-of-contents marker, needed only when it arrived with the
		// indefinite length (-9999).
		if (explicit && len == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int ret = 0;
		int cpduLen = 0;

		// Encode element 'customStgyLegList' (Optional)
		if (customStgyLegList != null) {
			cpduLen = customStgyLegList.encode(buf, false);
			ret += cpduLen;
			// Definite length equal to cpduLen. For example, 10 content bytes with a one-octet tag
			// [4] and a one-octet length make 12.
			ret += buf.encodeTagAndLength((short) 128, (short) 32, 4, cpduLen);
		}

		// Encode element 'currentBalance' (Optional)
		if (currentBalance != null) {
			cpduLen = currentBalance.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 32, 3, cpduLen);
		}

		// Encode element 'siteSpecific' (Optional)
		if (siteSpecific != null) {
			cpduLen = siteSpecific.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 32, 2, cpduLen);
		}

		// Encode element 'amendable' (Optional)
		if (amendable != null) {
			cpduLen = amendable.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 32, 1, cpduLen);
		}

		// Encode element 'orderId' (Required)
		cpduLen = orderId.encode(buf, true);
		ret += cpduLen;

		if (explicit) {
			ret += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
		}
		return ret;
	}

	/**
	 * Each present element is printed one indent level deeper, between the name line and the
	 * closing brace.
	 */
	public void print(PrintStream out, String varname, int indent) {
		indent(out, indent);
		out.println(varname + " {");

		// Print element 'orderId'
		if (orderId != null) {
			orderId.print(out, "orderId", indent + 1);
		}

		// Print element 'amendable'
		if (amendable != null) {
			amendable.print(out, "amendable", indent + 1);
		}

		// Print element 'siteSpecific'
		if (siteSpecific != null) {
			siteSpecific.print(out, "siteSpecific", indent + 1);
		}

		// Print element 'currentBalance'
		if (currentBalance != null) {
			currentBalance.print(out, "currentBalance", indent + 1);
		}

		// Print element 'customStgyLegList'
		if (customStgyLegList != null) {
			customStgyLegList.print(out, "customStgyLegList", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

}
