/*
 * Holds the static part of a trade allocation report as a BER-encoded ASN.1 SEQUENCE of nine
 * elements. Six are required; tradeReference, brokerRef and fromAllocationNo may be null and
 * travel under context-specific tags [1], [2] and [3]. decode fills the fields from a buffer in
 * sequence order and checks the length limits on the length-limited fields. encode writes the
 * fields back to first and returns the octet count. Constructors and setters that take raw byte
 * arrays, ints or longs wrap them in the matching element types, and print dumps whichever fields
 * are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeAllocationRepStatic extends Asn1Type {
	protected AmpOrderId orderId;

	protected AmpQuantity allocationQty;

	protected AmpTrdAccId trdAccId;

	protected AmpPositionType positionType;

	protected AmpTradeRef tradeReference;

	protected AmpBrokerRef brokerRef;

	protected AmpDateTime dateTime;

	protected AmpUserId userId;

	protected AmpAllocationNo fromAllocationNo;

	public AmpTradeAllocationRepStatic() {
	}

	/**
	 * Sets all nine fields at once; any of the three optional ones may be passed as null, which
	 * leaves it out of encode and print.
	 */
	public AmpTradeAllocationRepStatic(AmpOrderId orderId,
			AmpQuantity allocationQty, AmpTrdAccId trdAccId,
			AmpPositionType positionType, AmpTradeRef tradeReference,
			AmpBrokerRef brokerRef, AmpDateTime dateTime, AmpUserId userId,
			AmpAllocationNo fromAllocationNo) {
		this.orderId = orderId;
		this.allocationQty = allocationQty;
		this.trdAccId = trdAccId;
		this.positionType = positionType;
		this.tradeReference = tradeReference;
		this.brokerRef = brokerRef;
		this.dateTime = dateTime;
		this.userId = userId;
		this.fromAllocationNo = fromAllocationNo;
	}

	/**
	 * Leaves tradeReference, brokerRef and fromAllocationNo null, so encode omits them and the has
	 * methods return false.
	 */
	public AmpTradeAllocationRepStatic(AmpOrderId orderId,
			AmpQuantity allocationQty, AmpTrdAccId trdAccId,
			AmpPositionType positionType, AmpDateTime dateTime, AmpUserId userId) {
		this.orderId = orderId;
		this.allocationQty = allocationQty;
		this.trdAccId = trdAccId;
		this.positionType = positionType;
		this.dateTime = dateTime;
		this.userId = userId;
	}

	/**
	 * Wraps the raw account id, position type, references, user id and allocation number in their
	 * element types; no length limit is checked here, only in decode.
	 */
	public AmpTradeAllocationRepStatic(AmpOrderId orderId,
			AmpQuantity allocationQty, byte[] trdAccId, int positionType,
			byte[] tradeReference, byte[] brokerRef, AmpDateTime dateTime,
			byte[] userId, long fromAllocationNo) {
		this.orderId = orderId;
		this.allocationQty = allocationQty;
		this.trdAccId = new AmpTrdAccId(trdAccId);
		this.positionType = new AmpPositionType(positionType);
		this.tradeReference = new AmpTradeRef(tradeReference);
		this.brokerRef = new AmpBrokerRef(brokerRef);
		this.dateTime = dateTime;
		this.userId = new AmpUserId(userId);
		this.fromAllocationNo = new AmpAllocationNo(fromAllocationNo);
	}

	/**
	 * Raw-value form of the six-field constructor; the optional fields stay null.
	 */
	public AmpTradeAllocationRepStatic(AmpOrderId orderId,
			AmpQuantity allocationQty, byte[] trdAccId, int positionType,
			AmpDateTime dateTime, byte[] userId) {
		this.orderId = orderId;
		this.allocationQty = allocationQty;
		this.trdAccId = new AmpTrdAccId(trdAccId);
		this.positionType = new AmpPositionType(positionType);
		this.dateTime = dateTime;
		this.userId = new AmpUserId(userId);
	}

	/**
	 * Clearing every field lets decode reuse an instance without a previous message's optional
	 * values surviving into the new one.
	 */
	public void init() {
		orderId = null;
		allocationQty = null;
		trdAccId = null;
		positionType = null;
		tradeReference = null;
		brokerRef = null;
		dateTime = null;
		userId = null;
		fromAllocationNo = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId orderId) {
		this.orderId = orderId;
	}

	public AmpQuantity getAllocationQty() {
		return allocationQty;
	}

	public void setAllocationQty(AmpQuantity allocationQty) {
		this.allocationQty = allocationQty;
	}

	public AmpTrdAccId getTrdAccId() {
		return trdAccId;
	}

	public void setTrdAccId(AmpTrdAccId trdAccId) {
		this.trdAccId = trdAccId;
	}

	public void setTrdAccId(byte[] trdAccId) {
		this.trdAccId = new AmpTrdAccId(trdAccId);
	}

	public AmpPositionType getPositionType() {
		return positionType;
	}

	public void setPositionType(AmpPositionType positionType) {
		this.positionType = positionType;
	}

	public void setPositionType(int positionType) {
		this.positionType = new AmpPositionType(positionType);
	}

	public AmpTradeRef getTradeReference() {
		return tradeReference;
	}

	public void setTradeReference(AmpTradeRef tradeReference) {
		this.tradeReference = tradeReference;
	}

	public void setTradeReference(byte[] tradeReference) {
		this.tradeReference = new AmpTradeRef(tradeReference);
	}

	/**
	 * A null tradeReference is what marks it absent; encode and print test the same condition.
	 */
	public boolean hasTradeReference() {
		// Is this an optional field?
		return tradeReference != null;
	}

	public AmpBrokerRef getBrokerRef() {
		return brokerRef;
	}

	public void setBrokerRef(AmpBrokerRef brokerRef) {
		this.brokerRef = brokerRef;
	}

	public void setBrokerRef(byte[] brokerRef) {
		this.brokerRef = new AmpBrokerRef(brokerRef);
	}

	public boolean hasBrokerRef() {
		// Is this an optional field?
		return brokerRef != null;
	}

	public AmpDateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(AmpDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public AmpUserId getUserId() {
		return userId;
	}

	public void setUserId(AmpUserId userId) {
		this.userId = userId;
	}

	public void setUserId(byte[] userId) {
		this.userId = new AmpUserId(userId);
	}

	public AmpAllocationNo getFromAllocationNo() {
		return fromAllocationNo;
	}

	public void setFromAllocationNo(AmpAllocationNo fromAllocationNo) {
		this.fromAllocationNo = fromAllocationNo;
	}

	public void setFromAllocationNo(long fromAllocationNo) {
		this.fromAllocationNo = new AmpAllocationNo(fromAllocationNo);
	}

	public boolean hasFromAllocationNo() {
		// Is this an optional field?
		return fromAllocationNo != null;
	}

	/**
	 * Reads the elements in fixed order through nested matches; a required element that is
	 * missing, or found where another tag is expected, ends the decode with
	 * Asn1MissingRequiredException. With __explicit false the caller has already read the SEQUENCE
	 * header and passes its content length in elemLen.
	 */
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit,
			int elemLen)
		throws Asn1Exception, IOException {
		int len;
		if (__explicit)
			len = matchTag(__b, Asn1Tag.SEQUENCE);
		else
			len = elemLen;
		// Must run before any match, so that optional fields absent from this message read as null
		// afterwards.
		init();
		Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, len);
		IntHolder __st = new IntHolder();
		// Universal constructed tag 16 is SEQUENCE, so orderId is itself a structured element
		// decoded with its own header.
		if (__bc.matchElemTag((short)0, (short)32, 16, __st, false)) {
			orderId = new AmpOrderId();
			orderId.decode(__b, true, __st.value);
			if (__bc.matchElemTag((short)0, (short)32, 16, __st, false)) {
				allocationQty = new AmpQuantity();
				allocationQty.decode(__b, true, __st.value);
				if (__bc.matchElemTag((short)0, (short)0, 4, __st, false)) {
					trdAccId = new AmpTrdAccId();
					trdAccId.decode(__b, true, __st.value);
					// The account id must be 0 to 12 octets; a 13-octet value throws
					// Asn1ConsVioException carrying 13.
					if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12)
						throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());
					if (__bc.matchElemTag((short)0, (short)0, 10, __st, false)) {
						positionType = new AmpPositionType();
						positionType.decode(__b, true, __st.value);
						// Optional element under context tag [1]; if the next tag differs, it is
						// skipped and decoding goes on with brokerRef. Its content is decoded with
						// __explicit false because the context tag replaces the element's own tag.
						if (__bc.matchElemTag((short)128, (short)0, 1, __st, true)) {
							tradeReference = new AmpTradeRef();
							tradeReference.decode(__b, false, __st.value);
							if (tradeReference
								.getLength() < 0 || tradeReference.getLength() > 30)
								throw new Asn1ConsVioException("tradeReference.getLength()", tradeReference.getLength());
						}
						// Same pattern for brokerRef under [2], limited to 255 octets.
						if (__bc.matchElemTag((short)128, (short)0, 2, __st, true)) {
							brokerRef = new AmpBrokerRef();
							brokerRef.decode(__b, false, __st.value);
							if (brokerRef
								.getLength() < 0 || brokerRef.getLength() > 255)
								throw new Asn1ConsVioException("brokerRef.getLength()", brokerRef.getLength());
						}
						if (__bc.matchElemTag((short)0, (short)32, 16, __st, false)) {
							dateTime = new AmpDateTime();
							dateTime.decode(__b, true, __st.value);
							if (__bc.matchElemTag((short)0, (short)0, 4, __st, false)) {
								userId = new AmpUserId();
								userId.decode(__b, true, __st.value);
								// The user id is limited to 30 octets, the same as tradeReference.
								if (userId.getLength() < 0 || userId.getLength() > 30)
									throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
								// fromAllocationNo is the last, optional element under [3] and has
								// no length check.
								if (__bc.matchElemTag((short)128, (short)0, 3, __st, true)) {
									fromAllocationNo = new AmpAllocationNo();
									fromAllocationNo.decode(__b, false, __st.value);
								}
								// If content remains and its next tag is one this sequence already
								// uses, an element is repeated or out of order, so
								// Asn1SeqOrderException is thrown; any other trailing tag is left
								// unread.
								if (!__bc.expired()) {
									Asn1Tag __t = __b.peekTag();
									if (__t.equals((short)0, (short)32, 16) || __t.equals((short)0, (short)0, 4) || __t.equals((short)0, (short)0, 10) || __t.equals((short)128, (short)0, 1) || __t.equals((short)128, (short)0, 2) || __t.equals((short)128, (short)0, 3))
										throw new Asn1SeqOrderException();
								}

								// A length of -9999 from matchTag goes with an indefinite-length
								// SEQUENCE, whose content ends with an end-of-contents marker that
								// must be consumed here.
								if (__explicit && len == -9999)
									matchTag(__b, Asn1Tag.EOC);
								return;
							}
							else
								throw new Asn1MissingRequiredException(__b);
						}
						else
							throw new Asn1MissingRequiredException(__b);
					}
					else
						throw new Asn1MissingRequiredException(__b);
				}
				else
					throw new Asn1MissingRequiredException(__b);
			}
			else
				throw new Asn1MissingRequiredException(__b);
		}
		else
			throw new Asn1MissingRequiredException(__b);
	}

	/**
	 * The required fields must be non-null, or the call fails with NullPointerException. Returns
	 * the number of octets written, including the SEQUENCE header when __explicit is true.
	 */
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws Asn1Exception {
		int __octets = 0;
		// The buffer grows toward its front, so elements are written last to first:
		// fromAllocationNo here and orderId at the end. The SEQUENCE header, written afterwards,
		// then precedes them all.
		if (fromAllocationNo != null) {
			int encodedLen = fromAllocationNo.encode(__b, false);	// implicit
			__octets += encodedLen;
			// The context tag [3] and its length are placed in front of the implicit content; for
			// 3 content octets with a one-octet tag and short-form length, __octets grows by 3
			// plus 2.
			__octets += __b.encodeTagAndLength((short)128, (short)0, 3, encodedLen);
		}

		int encodedLen = userId.encode(__b, true);
		__octets += encodedLen;

		encodedLen = dateTime.encode(__b, true);
		__octets += encodedLen;

		if (brokerRef != null) {
			encodedLen = brokerRef.encode(__b, false);	// implicit
			__octets += encodedLen;
			__octets += __b.encodeTagAndLength((short)128, (short)0, 2, encodedLen);
		}

		if (tradeReference != null) {
			encodedLen = tradeReference.encode(__b, false);	// implicit
			__octets += encodedLen;
			__octets += __b.encodeTagAndLength((short)128, (short)0, 1, encodedLen);
		}

		encodedLen = positionType.encode(__b, true);
		__octets += encodedLen;

		encodedLen = trdAccId.encode(__b, true);
		__octets += encodedLen;

		encodedLen = allocationQty.encode(__b, true);
		__octets += encodedLen;

		encodedLen = orderId.encode(__b, true);
		__octets += encodedLen;

		// At this point __octets is exactly the content length the header must carry.
		if (__explicit)
			__octets += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __octets);
		return __octets;
	}

	/**
	 * Absent fields are skipped rather than printed as null, and each child is indented one level
	 * deeper than the braces.
	 */
	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");
		if (orderId != null)
			orderId.print(__out, "orderId", __indent + 1);
		if (allocationQty != null)
			allocationQty.print(__out, "allocationQty", __indent + 1);
		if (trdAccId != null)
			trdAccId.print(__out, "trdAccId", __indent + 1);
		if (positionType != null)
			positionType.print(__out, "positionType", __indent + 1);
		if (tradeReference != null)
			tradeReference.print(__out, "tradeReference", __indent + 1);
		if (brokerRef != null)
			brokerRef.print(__out, "brokerRef", __indent + 1);
		if (dateTime != null)
			dateTime.print(__out, "dateTime", __indent + 1);
		if (userId != null)
			userId.print(__out, "userId", __indent + 1);
		if (fromAllocationNo != null)
			fromAllocationNo.print(__out, "fromAllocationNo", __indent + 1);
		indent(__out, __indent);
		__out.println("}");
	}
}
