/*
 * Maps a negotiated-deal confirmation message onto an ASN.1 SEQUENCE and moves it to and from BER
 * through the runtime's buffers. A required order id comes first, followed by seven optional
 * fields, each under its own context tag from [1] to [7]. decode reads the fields in that order
 * and checks the size limits on the byte-string fields. encode writes them in reverse so that the
 * output comes out in sequence order, and print dumps whichever fields are set. A field counts as
 * absent when it is null, which is what every has method tests.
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

public class AmpNegDealConfirm_v1 extends Asn1Type {

    /**
     * The only field that decode requires and encode writes unconditionally, as a nested SEQUENCE
     * with its own universal tag.
     */
    protected AmpOrderId orderId;

    /**
     * The remaining fields are optional: null means absent, and encode skips a null field, so no
     * tag is written for it.
     */
    protected AmpTrdAccChoice trdAccChoice;

    protected AmpBrokerRef brokerRef;

    protected AmpPositionType positionType;

    protected AmpTradeRef tradeReference;

    protected AmpNegDealBrokerage negDealBrokerage;

    protected AmpFirmId linkBrokerFirmId;

    protected AmpShortBrokerRef shortBrokerRef;

    public AmpNegDealConfirm_v1() {
    }

    /**
     * Stores every field as given, with no copying or validation, so passing null for an optional
     * field just leaves it absent.
     */
    public AmpNegDealConfirm_v1(final AmpOrderId orderId, final AmpTrdAccChoice trdAccChoice, final AmpBrokerRef brokerRef,
	    final AmpPositionType positionType, final AmpTradeRef tradeReference, final AmpNegDealBrokerage negDealBrokerage,
	    final AmpFirmId linkBrokerFirmId, final AmpShortBrokerRef shortBrokerRef) {
	this.orderId = orderId;
	this.trdAccChoice = trdAccChoice;
	this.brokerRef = brokerRef;
	this.positionType = positionType;
	this.tradeReference = tradeReference;
	this.negDealBrokerage = negDealBrokerage;
	this.linkBrokerFirmId = linkBrokerFirmId;
	this.shortBrokerRef = shortBrokerRef;
    }

    /**
     * Sets only the required field; the seven optional fields start null and are omitted on encode
     * until set.
     */
    public AmpNegDealConfirm_v1(final AmpOrderId orderId) {
	this.orderId = orderId;
    }

    /**
     * Wraps the raw byte arrays and the int in their field types. The four byte-string wrappers
     * and positionType are therefore always non-null here, so they are always encoded, even when
     * an array is empty.
     */
    public AmpNegDealConfirm_v1(final AmpOrderId orderId, final AmpTrdAccChoice trdAccChoice, final byte brokerRef[],
	    final int positionType, final byte tradeReference[], final AmpNegDealBrokerage negDealBrokerage, final byte linkBrokerFirmId[],
	    final byte shortBrokerRef[]) {
	this.orderId = orderId;
	this.trdAccChoice = trdAccChoice;
	this.brokerRef = new AmpBrokerRef(brokerRef);
	this.positionType = new AmpPositionType(positionType);
	this.tradeReference = new AmpTradeRef(tradeReference);
	this.negDealBrokerage = negDealBrokerage;
	this.linkBrokerFirmId = new AmpFirmId(linkBrokerFirmId);
	this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
    }

    /**
     * Resets every field to null; decode calls this first so that nothing from an earlier decode
     * of the same object survives.
     */
    @Override
    public void init() {
	this.orderId = null;
	this.trdAccChoice = null;
	this.brokerRef = null;
	this.positionType = null;
	this.tradeReference = null;
	this.negDealBrokerage = null;
	this.linkBrokerFirmId = null;
	this.shortBrokerRef = null;
    }

    public AmpOrderId getOrderId() {
	return this.orderId;
    }

    public void setOrderId(final AmpOrderId orderId) {
	this.orderId = orderId;
    }

    public AmpTrdAccChoice getTrdAccChoice() {
	return this.trdAccChoice;
    }

    public void setTrdAccChoice(final AmpTrdAccChoice trdAccChoice) {
	this.trdAccChoice = trdAccChoice;
    }

    /**
     * Each has method is a null test, so a field set to an empty wrapper still counts as present.
     */
    public boolean hasTrdAccChoice() {
	if (this.trdAccChoice != null) {
	    return true;
	}
	return false;
    }

    public AmpBrokerRef getBrokerRef() {
	return this.brokerRef;
    }

    public void setBrokerRef(final AmpBrokerRef brokerRef) {
	this.brokerRef = brokerRef;
    }

    /**
     * Convenience overload that wraps the raw bytes. Length limits are not checked here, only when
     * decoding.
     */
    public void setBrokerRef(final byte val[]) {
	this.brokerRef = new AmpBrokerRef(val);
    }

    public boolean hasBrokerRef() {
	if (this.brokerRef != null) {
	    return true;
	}
	return false;
    }

    public AmpPositionType getPositionType() {
	return this.positionType;
    }

    public void setPositionType(final AmpPositionType positionType) {
	this.positionType = positionType;
    }

    public void setPositionType(final int positionType) {
	this.positionType = new AmpPositionType(positionType);
    }

    public boolean hasPositionType() {
	if (this.positionType != null) {
	    return true;
	}
	return false;
    }

    public AmpTradeRef getTradeReference() {
	return this.tradeReference;
    }

    public void setTradeReference(final AmpTradeRef tradeReference) {
	this.tradeReference = tradeReference;
    }

    public void setTradeReference(final byte val[]) {
	this.tradeReference = new AmpTradeRef(val);
    }

    public boolean hasTradeReference() {
	if (this.tradeReference != null) {
	    return true;
	}
	return false;
    }

    public AmpNegDealBrokerage getNegDealBrokerage() {
	return this.negDealBrokerage;
    }

    public void setNegDealBrokerage(final AmpNegDealBrokerage negDealBrokerage) {
	this.negDealBrokerage = negDealBrokerage;
    }

    public boolean hasNegDealBrokerage() {
	if (this.negDealBrokerage != null) {
	    return true;
	}
	return false;
    }

    public AmpFirmId getLinkBrokerFirmId() {
	return this.linkBrokerFirmId;
    }

    public void setLinkBrokerFirmId(final AmpFirmId linkBrokerFirmId) {
	this.linkBrokerFirmId = linkBrokerFirmId;
    }

    public void setLinkBrokerFirmId(final byte val[]) {
	this.linkBrokerFirmId = new AmpFirmId(val);
    }

    public boolean hasLinkBrokerFirmId() {
	if (this.linkBrokerFirmId != null) {
	    return true;
	}
	return false;
    }

    public AmpShortBrokerRef getShortBrokerRef() {
	return this.shortBrokerRef;
    }

    public void setShortBrokerRef(final AmpShortBrokerRef shortBrokerRef) {
	this.shortBrokerRef = shortBrokerRef;
    }

    public void setShortBrokerRef(final byte val[]) {
	this.shortBrokerRef = new AmpShortBrokerRef(val);
    }

    public boolean hasShortBrokerRef() {
	if (this.shortBrokerRef != null) {
	    return true;
	}
	return false;
    }

    /**
     * Reads the SEQUENCE body field by field, trying each context tag in ascending order and
     * accepting only the tags that occur in that order.
     */
    @Override
    public void decode(final Asn1BerDecodeBuffer buffer, final boolean explicit, final int implicitLength) throws Asn1Exception, IOException {
	// With explicit set, the outer SEQUENCE tag is matched and its length read; otherwise the
	// caller has already consumed the tag and passes the length in.
	int val = 0;
	if (explicit) {
	    val = super.matchTag(buffer, Asn1Tag.SEQUENCE);
	} else {
	    val = implicitLength;
	}
	init();
	// The context bounds the field matching to the length of this SEQUENCE, so that expired() can
	// later report whether any bytes remain.
	final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, val);
	final IntHolder elemLength = new IntHolder();
	// The first element must be a universal constructed tag 16 (a SEQUENCE) carrying the order id;
	// if it is missing, decoding stops, because every later field is optional.
	if (!context.matchElemTag((short) 0, (short) 0x20, 16, elemLength, false)) {
	    throw new Asn1MissingRequiredException(buffer);
	}
	this.orderId = new AmpOrderId();
	this.orderId.decode(buffer, true, elemLength.value);
	if (context.matchElemTag((short) 0x80, (short) 0x20, 1, elemLength, true)) {
	    this.trdAccChoice = new AmpTrdAccChoice();
	    this.trdAccChoice.decode(buffer, false, elemLength.value);
	    // When the runtime reports the element length as -9999, the constructed element ended with
	    // an end-of-contents marker, which must be consumed here so that the next tag match starts
	    // at the right byte.
	    if (elemLength.value == -9999) {
		super.matchTag(buffer, Asn1Tag.EOC);
	    }
	}
	if (context.matchElemTag((short) 0x80, (short) 0, 2, elemLength, true)) {
	    this.brokerRef = new AmpBrokerRef();
	    this.brokerRef.decode(buffer, false, elemLength.value);
	    // Length limits are enforced after decoding: brokerRef 0–255, tradeReference 0–30,
	    // linkBrokerFirmId 0–30, shortBrokerRef 0–32. Longer content is decoded first and then
	    // rejected with the offending length.
	    if (this.brokerRef.getLength() < 0 || this.brokerRef.getLength() > 255) {
		throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
	    }
	}
	if (context.matchElemTag((short) 0x80, (short) 0, 3, elemLength, true)) {
	    this.positionType = new AmpPositionType();
	    this.positionType.decode(buffer, false, elemLength.value);
	}
	if (context.matchElemTag((short) 0x80, (short) 0, 4, elemLength, true)) {
	    this.tradeReference = new AmpTradeRef();
	    this.tradeReference.decode(buffer, false, elemLength.value);
	    if (this.tradeReference.getLength() < 0 || this.tradeReference.getLength() > 30) {
		throw new Asn1ConsVioException("tradeReference.getLength()", this.tradeReference.getLength());
	    }
	}
	if (context.matchElemTag((short) 0x80, (short) 0x20, 5, elemLength, true)) {
	    this.negDealBrokerage = new AmpNegDealBrokerage();
	    this.negDealBrokerage.decode(buffer, false, elemLength.value);
	    if (elemLength.value == -9999) {
		super.matchTag(buffer, Asn1Tag.EOC);
	    }
	}
	if (context.matchElemTag((short) 0x80, (short) 0, 6, elemLength, true)) {
	    this.linkBrokerFirmId = new AmpFirmId();
	    this.linkBrokerFirmId.decode(buffer, false, elemLength.value);
	    if (this.linkBrokerFirmId.getLength() < 0 || this.linkBrokerFirmId.getLength() > 30) {
		throw new Asn1ConsVioException("linkBrokerFirmId.getLength()", this.linkBrokerFirmId.getLength());
	    }
	}
	if (context.matchElemTag((short) 0x80, (short) 0, 7, elemLength, true)) {
	    this.shortBrokerRef = new AmpShortBrokerRef();
	    this.shortBrokerRef.decode(buffer, false, elemLength.value);
	    if (this.shortBrokerRef.getLength() < 0 || this.shortBrokerRef.getLength() > 32) {
		throw new Asn1ConsVioException("shortBrokerRef.getLength()", this.shortBrokerRef.getLength());
	    }
	}
	// Detects known tags that arrive out of order. For example, if [5] arrives before [2], the
	// matching skips [2] through [4], takes [5], and leaves [2] unread, so it is found here and
	// the sequence-order exception is thrown. An unlisted tag is not rejected by this check.
	if (!context.expired()) {
	    final Asn1Tag tTag = buffer.peekTag();
	    if (tTag.equals((short) 0, (short) 0x20, 16) || tTag.equals((short) 0x80, (short) 0x20, 1) || tTag.equals((short) 0x80, (short) 0, 2) || tTag.equals((short) 0x80, (short) 0, 3) || tTag.equals((short) 0x80, (short) 0, 4) || tTag.equals((short) 0x80, (short) 0x20, 5) || tTag.equals((short) 0x80, (short) 0, 6) || tTag.equals((short) 0x80, (short) 0, 7)) {
		throw new Asn1SeqOrderException();
	    }
	}
	// An outer SEQUENCE of indefinite length needs its own end-of-contents marker read, but only
	// when this method matched the outer tag itself.
	if (explicit && val == -9999) {
	    super.matchTag(buffer, Asn1Tag.EOC);
	}
    }

    /**
     * Returns the total number of bytes written. Each field's content is encoded before its tag
     * and length, so that the tag call already knows encodeLen.
     */
    @Override
    public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
	int totalLen = 0;
	int encodeLen = 0;
	// The fields are written from [7] down to the order id, the reverse of decode order, which
	// implies the buffer fills from the back and yields [1]..[7] in order once read forward. Each
	// step adds both the content length and the tag-and-length header to totalLen.
	if (this.shortBrokerRef != null) {
	    encodeLen = this.shortBrokerRef.encode(buffer, false);
	    totalLen += encodeLen;
	    // The primitive context tag [7] replaces the field's own tag, matching the implicit decode
	    // of the same field.
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0, 7, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.linkBrokerFirmId != null) {
	    encodeLen = this.linkBrokerFirmId.encode(buffer, false);
	    totalLen += encodeLen;
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0, 6, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.negDealBrokerage != null) {
	    encodeLen = this.negDealBrokerage.encode(buffer, false);
	    totalLen += encodeLen;
	    // negDealBrokerage uses the constructed bit (0x20), as trdAccChoice does, because both are
	    // decoded as structured values.
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 5, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.tradeReference != null) {
	    encodeLen = this.tradeReference.encode(buffer, false);
	    totalLen += encodeLen;
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0, 4, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.positionType != null) {
	    encodeLen = this.positionType.encode(buffer, false);
	    totalLen += encodeLen;
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0, 3, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.brokerRef != null) {
	    encodeLen = this.brokerRef.encode(buffer, false);
	    totalLen += encodeLen;
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0, 2, encodeLen);
	    totalLen += encodeLen;
	}
	if (this.trdAccChoice != null) {
	    encodeLen = this.trdAccChoice.encode(buffer, false);
	    totalLen += encodeLen;
	    encodeLen = buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, encodeLen);
	    totalLen += encodeLen;
	}
	// The order id is encoded with its own tag (explicit true), unlike the optional fields, and
	// there is no null check, so an unset order id cannot be encoded.
	encodeLen = this.orderId.encode(buffer, true);
	totalLen += encodeLen;
	// totalLen up to this point is the body length. The SEQUENCE header is added only for explicit
	// encoding, so an implicit caller must supply its own tag.
	if (explicit) {
	    encodeLen = buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
	    totalLen += encodeLen;
	}
	return totalLen;
    }

    /**
     * Prints the fields present, in declaration order, one indent level deeper than the braces;
     * null fields produce no line.
     */
    @Override
    public void print(final PrintStream out, final String varName, final int level) {
	indent(out, level);
	out.println(varName + " {");
	if (this.orderId != null) {
	    this.orderId.print(out, "orderId", level + 1);
	}
	if (this.trdAccChoice != null) {
	    this.trdAccChoice.print(out, "trdAccChoice", level + 1);
	}
	if (this.brokerRef != null) {
	    this.brokerRef.print(out, "brokerRef", level + 1);
	}
	if (this.positionType != null) {
	    this.positionType.print(out, "positionType", level + 1);
	}
	if (this.tradeReference != null) {
	    this.tradeReference.print(out, "tradeReference", level + 1);
	}
	if (this.negDealBrokerage != null) {
	    this.negDealBrokerage.print(out, "negDealBrokerage", level + 1);
	}
	if (this.linkBrokerFirmId != null) {
	    this.linkBrokerFirmId.print(out, "linkBrokerFirmId", level + 1);
	}
	if (this.shortBrokerRef != null) {
	    this.shortBrokerRef.print(out, "shortBrokerRef", level + 1);
	}
	indent(out, level);
	out.println("}");
    }
}
