/*
 * Holds the three optional parts of a negotiated-deal withdrawal and converts them to and from BER
 * as a SEQUENCE whose elements carry the context-specific tags [1], [2] and [3]. decode reads the
 * elements in that order. Any element that is absent stays null, and both identifiers have their
 * length checked. encode writes whichever fields are non-null, and print dumps them as an indented
 * tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class AmpNegDealWithdraw_v1 extends Asn1Type {

	protected AmpOrderId orderId;
										// Time and ID by which this deal is
	 									// identified
	protected AmpUserId traderId;
										// User requesting the deal
	protected AmpFirmId firmId;
										// Firm we trade as

	public AmpNegDealWithdraw_v1() {
	}

	public AmpNegDealWithdraw_v1(AmpOrderId orderId, AmpUserId traderId,
			AmpFirmId firmId) {

		this.orderId = orderId;
		this.traderId = traderId;
		this.firmId = firmId;

	}

	/**
	 * Wraps the byte arrays in new AmpUserId and AmpFirmId objects, the same way the byte[]
	 * setters below do.
	 */
	public AmpNegDealWithdraw_v1(AmpOrderId orderId, byte[] traderId,
			byte[] firmId) {
		this.orderId = orderId;
		this.traderId = new AmpUserId(traderId);
		this.firmId = new AmpFirmId(firmId);
	}

	/**
	 * Sets every field to null. decode calls it after the outer tag is matched, so a reused
	 * instance keeps nothing from an earlier message and an absent optional element reads as null.
	 */
	public void init() {

		orderId = null;												
		traderId = null;											
		firmId = null;												

	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId orderId) {
		this.orderId = orderId;
	}

	/**
	 * These presence tests return false after decode when the element was missing from the input.
	 */
	public boolean hasOrderId() {
		return null != orderId;
	}

	public AmpUserId getTraderId() {
		return traderId;
	}

	public void setTraderId(AmpUserId traderId) {
		this.traderId = traderId;
	}

	public void setTraderId(byte[] traderId) {
		this.traderId = new AmpUserId(traderId);
	}

	public boolean hasTraderId() {
		return null != traderId;
	}

	public AmpFirmId getFirmId() {
		return firmId;
	}

	public void setFirmId(AmpFirmId firmId) {
		this.firmId = firmId;
	}

	public void setFirmId(byte[] firmId) {
		this.firmId = new AmpFirmId(firmId);
	}

	public boolean hasFirmId() {
		return null != firmId;
	}

	/**
	 * When explicit is true, the outer SEQUENCE tag is read here and its length replaces
	 * implicitLen. When it is false, the caller has already consumed the tag and passes the
	 * content length.
	 */
	public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {

		if (explicit) {
			implicitLen = matchTag(_buf, Asn1Tag.SEQUENCE);
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(_buf,
				implicitLen);

		IntHolder lenHolder = new IntHolder();

		// Element [1] is context-specific (class 128) and constructed (32). orderId is therefore
		// decoded with explicit false, because the context tag stands in for its own tag.
		if (context.matchElemTag((short) 128,
				(short) 32, 1, lenHolder,
				true)) {
			orderId = new AmpOrderId();
			orderId.decode(_buf, false, lenHolder.value);
			// -9999 marks an indefinite length
			if (lenHolder.value == -9999) {
				matchTag(_buf, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 128, (short) 0,
				2, lenHolder, true)) {
			traderId = new AmpUserId();
			traderId.decode(_buf, false, lenHolder.value);

			// The identifier must be 0 to 30 bytes inclusive. A 31-byte traderId raises
			// Asn1ConsVioException and stops the decode.
			if (!((traderId.getLength() >= 0) && (traderId.getLength() <= 30))) {
				throw new Asn1ConsVioException("traderId.getLength()",
						traderId.getLength());
			}
		}

		if (context.matchElemTag((short) 128, (short) 0,
				3, lenHolder, true)) {
			firmId = new AmpFirmId();
			firmId.decode(_buf, false, lenHolder.value);

			if (!((firmId.getLength() >= 0) && (firmId.getLength() <= 30))) {
				throw new Asn1ConsVioException("firmId.getLength()",
						firmId.getLength());
			}
		}

		// A tag still left that matches one of the three elements means an element came out of
		// order or twice. For example, with [2] before [1], the [1] match fails, [2] is read, [3]
		// is not found, and the leftover [1] throws Asn1SeqOrderException.
		if (!context.expired()) {
			Asn1Tag _tmpTag = _buf.peekTag();

			if (_tmpTag.equals((short) 128,
					(short) 32, 1)
					|| (_tmpTag.equals((short) 128,
							(short) 0, 2))
					|| (_tmpTag.equals((short) 128,
							(short) 0, 3))) {
				throw new Asn1SeqOrderException();
			}
		}

		// Only an outer tag that was read here can need its end-of-contents marker consumed here;
		// when explicit is false, the caller closes it.
		if (explicit) {
			if (implicitLen == -9999) {
				matchTag(_buf, Asn1Tag.EOC);
			}
		}

	}

	/**
	 * Fields are written last to first, with each tag and length after its content, because the
	 * encode buffer grows toward the front. The output therefore reads orderId, traderId, firmId,
	 * which is the order decode expects. A null field is left out.
	 */
	public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		if (null != firmId) {
			int explicitLen = firmId.encode(_buf, false);
			bytesEncoded += explicitLen;
			// Example: a firmId whose content is 5 bytes adds those 5 plus 2 for the one-byte [3]
			// tag and the one-byte short-form length, 7 in all.
			bytesEncoded += _buf.encodeTagAndLength((short) 128,
					(short) 0, 3, explicitLen);

		}

		if (null != traderId) {
			int explicitLen = traderId.encode(_buf, false);
			bytesEncoded += explicitLen;
			bytesEncoded += _buf.encodeTagAndLength((short) 128,
					(short) 0, 2, explicitLen);

		}

		if (null != orderId) {
			int explicitLen = orderId.encode(_buf, false);
			bytesEncoded += explicitLen;
			bytesEncoded += _buf.encodeTagAndLength((short) 128,
					(short) 32, 1, explicitLen);

		}

		// With explicit, the SEQUENCE tag and the total element length are put in front, and the
		// returned count includes those header bytes.
		if (explicit) {
			bytesEncoded += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	/**
	 * Prints the name and an opening brace at _level, then each non-null field one level deeper,
	 * then the closing brace.
	 */
	public void print(java.io.PrintStream _out, String _varName, int _level) {

		indent(_out, _level);
		_out.println(_varName + " {");

		if (null != orderId) {
			orderId.print(_out, "orderId", _level + 1);
		}

		if (null != traderId) {
			traderId.print(_out, "traderId", _level + 1);
		}

		if (null != firmId) {
			firmId.print(_out, "firmId", _level + 1);
		}

		indent(_out, _level);
		_out.println("}");

	}

}
