/*
 * Holds one ASN.1 SEQUENCE of 22 components and converts it to and from BER bytes using the asn1j
 * runtime. The first three components (status, cpStatus, negDealCodes) are required. The other
 * nineteen are optional and count as present exactly when their field is non-null, which the has
 * methods test. decode clears every field with init, reads the components in a fixed order, checks
 * size limits on the string-like ones, and rejects a known tag that turns up out of place. encode
 * writes the components back under the same tags, starting from the last one, and print dumps the
 * non-null ones as an indented tree.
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

/**
 * Inherits matchTag and indent from Asn1Type, which decode and print use. The field order below is
 * the wire order. Context tag numbers run [1] to [18] from negDealBrokerage on, skipping
 * brokerRef, which keeps a universal tag.
 */
public class AmpNegDealRepDynamic_v2 extends Asn1Type
{
    /**
     * Required; read and written under the universal ENUMERATED tag (class 0, primitive, number
     * 10) as the first component.
     */
    protected AmpOrderStatus status;
    /**
     * Required; carries the same universal tag 10 as status, so on the wire only its position,
     * second, tells the two apart.
     */
    protected AmpOrderStatus cpStatus;
    /**
     * Required; a universal constructed SEQUENCE (tag 16) and the third component, after which
     * everything is optional.
     */
    protected AmpCodes negDealCodes;
    /**
     * Optional, context tag [1] with the constructed flag; on decode it may arrive with an
     * indefinite length.
     */
    protected AmpNegDealBrokerage negDealBrokerage;
    /**
     * Optional, implicit primitive context tag [2].
     */
    protected AmpPositionType positionType;
    /**
     * Optional; the only optional component with no context tag. It is written and matched under
     * its own universal OCTET STRING tag (4), and decode limits its length to 0..255.
     */
    protected AmpBrokerRef brokerRef;
    /**
     * Optional, context tag [3]; decode limits its length to 0..30.
     */
    protected AmpTradeRef tradeReference;
    /**
     * Optional, context tag [4]; decode limits its length to 0..12.
     */
    protected AmpTrdAccId trdAccId;
    /**
     * Optional, context tag [5]; decode limits its length to 0..1.
     */
    protected AmpTrdAccType trdAccType;
    /**
     * Optional, context tag [6]; same type and 0..12 limit as trdAccId, told apart only by its
     * tag.
     */
    protected AmpTrdAccId cpTrdAccId;
    /**
     * Optional, context tag [7]; same 0..1 limit as trdAccType.
     */
    protected AmpTrdAccType cpTrdAccType;
    /**
     * Optional, context tag [8]; decode limits its length to 0..30.
     */
    protected AmpFirmId linkBrokerFirmId;
    /**
     * Optional, primitive context tag [9].
     */
    protected AmpBoolean updateVolumeToday;
    /**
     * Optional, context tag [10]; differs from the universal tag 10 of the status fields only by
     * class (128 against 0).
     */
    protected AmpBoolean mismatchedFutCross;
    /**
     * Optional, constructed context tag [11]; strikePrice2, deltaPrice and assocStraddlePrice
     * follow as [12], [13] and [14], and any of the four may arrive with an indefinite length.
     */
    protected AmpPrice strikePrice1;
    protected AmpPrice strikePrice2;
    protected AmpPrice deltaPrice;
    protected AmpPrice assocStraddlePrice;
    /**
     * Optional, primitive context tag [15].
     */
    protected AmpBoolean swapSettled;
    /**
     * Optional, primitive context tag [16].
     */
    protected AmpOrderVerb deltaBuySell;
    /**
     * Optional, context tag [17]; decode limits its length to 0..32.
     */
    protected AmpShortBrokerRef shortBrokerRef;
    /**
     * Optional, context tag [18]; same 0..32 limit as shortBrokerRef.
     */
    protected AmpShortBrokerRef cpShortBrokerRef;
    
    /**
     * Leaves every field null. The three required fields must then be set before encode, which
     * dereferences them without checking.
     */
    public AmpNegDealRepDynamic_v2() {
    }
    
    /**
     * Stores each argument as given, by reference. Passing null for an optional argument leaves
     * that component out of encode and print.
     */
    public AmpNegDealRepDynamic_v2(final AmpOrderStatus status, final AmpOrderStatus cpStatus, final AmpCodes negDealCodes, final AmpNegDealBrokerage negDealBrokerage, final AmpPositionType positionType, final AmpBrokerRef brokerRef, final AmpTradeRef tradeReference, final AmpTrdAccId trdAccId, final AmpTrdAccType trdAccType, final AmpTrdAccId cpTrdAccId, final AmpTrdAccType cpTrdAccType, final AmpFirmId linkBrokerFirmId, final AmpBoolean updateVolumeToday, final AmpBoolean mismatchedFutCross, final AmpPrice strikePrice1, final AmpPrice strikePrice2, final AmpPrice deltaPrice, final AmpPrice assocStraddlePrice, final AmpBoolean swapSettled, final AmpOrderVerb deltaBuySell, final AmpShortBrokerRef shortBrokerRef, final AmpShortBrokerRef cpShortBrokerRef) {
        this.status = status;
        this.cpStatus = cpStatus;
        this.negDealCodes = negDealCodes;
        this.negDealBrokerage = negDealBrokerage;
        this.positionType = positionType;
        this.brokerRef = brokerRef;
        this.tradeReference = tradeReference;
        this.trdAccId = trdAccId;
        this.trdAccType = trdAccType;
        this.cpTrdAccId = cpTrdAccId;
        this.cpTrdAccType = cpTrdAccType;
        this.linkBrokerFirmId = linkBrokerFirmId;
        this.updateVolumeToday = updateVolumeToday;
        this.mismatchedFutCross = mismatchedFutCross;
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.deltaPrice = deltaPrice;
        this.assocStraddlePrice = assocStraddlePrice;
        this.swapSettled = swapSettled;
        this.deltaBuySell = deltaBuySell;
        this.shortBrokerRef = shortBrokerRef;
        this.cpShortBrokerRef = cpShortBrokerRef;
    }
    
    /**
     * Sets only the required components; every optional one stays absent until its setter is
     * called.
     */
    public AmpNegDealRepDynamic_v2(final AmpOrderStatus status, final AmpOrderStatus cpStatus, final AmpCodes negDealCodes) {
        this.status = status;
        this.cpStatus = cpStatus;
        this.negDealCodes = negDealCodes;
    }
    
    /**
     * Wraps each raw int, boolean and byte[] argument in a new wrapper object, so all of those
     * optional components become present whatever their value. Only negDealBrokerage and the four
     * prices, which are passed as objects, can be left absent by passing null. Lengths are not
     * checked against the limits decode applies.
     */
    public AmpNegDealRepDynamic_v2(final int status, final int cpStatus, final AmpCodes negDealCodes, final AmpNegDealBrokerage negDealBrokerage, final int positionType, final byte[] brokerRef, final byte[] tradeReference, final byte[] trdAccId, final byte[] trdAccType, final byte[] cpTrdAccId, final byte[] cpTrdAccType, final byte[] linkBrokerFirmId, final boolean updateVolumeToday, final boolean mismatchedFutCross, final AmpPrice strikePrice1, final AmpPrice strikePrice2, final AmpPrice deltaPrice, final AmpPrice assocStraddlePrice, final boolean swapSettled, final int deltaBuySell, final byte[] shortBrokerRef, final byte[] cpShortBrokerRef) {
        this.status = new AmpOrderStatus(status);
        this.cpStatus = new AmpOrderStatus(cpStatus);
        this.negDealCodes = negDealCodes;
        this.negDealBrokerage = negDealBrokerage;
        this.positionType = new AmpPositionType(positionType);
        this.brokerRef = new AmpBrokerRef(brokerRef);
        this.tradeReference = new AmpTradeRef(tradeReference);
        this.trdAccId = new AmpTrdAccId(trdAccId);
        this.trdAccType = new AmpTrdAccType(trdAccType);
        this.cpTrdAccId = new AmpTrdAccId(cpTrdAccId);
        this.cpTrdAccType = new AmpTrdAccType(cpTrdAccType);
        this.linkBrokerFirmId = new AmpFirmId(linkBrokerFirmId);
        this.updateVolumeToday = new AmpBoolean(updateVolumeToday);
        this.mismatchedFutCross = new AmpBoolean(mismatchedFutCross);
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.deltaPrice = deltaPrice;
        this.assocStraddlePrice = assocStraddlePrice;
        this.swapSettled = new AmpBoolean(swapSettled);
        this.deltaBuySell = new AmpOrderVerb(deltaBuySell);
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
        this.cpShortBrokerRef = new AmpShortBrokerRef(cpShortBrokerRef);
    }
    
    /**
     * Same as the three-argument constructor above, except that the two status values are wrapped
     * from raw ints.
     */
    public AmpNegDealRepDynamic_v2(final int status, final int cpStatus, final AmpCodes negDealCodes) {
        this.status = new AmpOrderStatus(status);
        this.cpStatus = new AmpOrderStatus(cpStatus);
        this.negDealCodes = negDealCodes;
    }
    
    /**
     * Resets every component to absent. decode calls this first, so components missing from the
     * input do not keep values from an earlier decode of the same object.
     */
    public void init() {
        this.status = null;
        this.cpStatus = null;
        this.negDealCodes = null;
        this.negDealBrokerage = null;
        this.positionType = null;
        this.brokerRef = null;
        this.tradeReference = null;
        this.trdAccId = null;
        this.trdAccType = null;
        this.cpTrdAccId = null;
        this.cpTrdAccType = null;
        this.linkBrokerFirmId = null;
        this.updateVolumeToday = null;
        this.mismatchedFutCross = null;
        this.strikePrice1 = null;
        this.strikePrice2 = null;
        this.deltaPrice = null;
        this.assocStraddlePrice = null;
        this.swapSettled = null;
        this.deltaBuySell = null;
        this.shortBrokerRef = null;
        this.cpShortBrokerRef = null;
    }
    
    public AmpOrderStatus getStatus() {
        return this.status;
    }
    
    public void setStatus(final AmpOrderStatus status) {
        this.status = status;
    }
    
    /**
     * Assigns a new wrapper instead of changing the current one, so a wrapper returned earlier by
     * getStatus keeps its old value.
     */
    public void setStatus(final int value) {
        this.status = new AmpOrderStatus(value);
    }
    
    public AmpOrderStatus getCpStatus() {
        return this.cpStatus;
    }
    
    public void setCpStatus(final AmpOrderStatus cpStatus) {
        this.cpStatus = cpStatus;
    }
    
    public void setCpStatus(final int value) {
        this.cpStatus = new AmpOrderStatus(value);
    }
    
    public AmpCodes getNegDealCodes() {
        return this.negDealCodes;
    }
    
    public void setNegDealCodes(final AmpCodes negDealCodes) {
        this.negDealCodes = negDealCodes;
    }
    
    public AmpNegDealBrokerage getNegDealBrokerage() {
        return this.negDealBrokerage;
    }
    
    public void setNegDealBrokerage(final AmpNegDealBrokerage negDealBrokerage) {
        this.negDealBrokerage = negDealBrokerage;
    }
    
    /**
     * Presence of an optional component is just a non-null field; encode and print test the same
     * condition.
     */
    public boolean hasNegDealBrokerage() {
        return this.negDealBrokerage != null;
    }
    
    public AmpPositionType getPositionType() {
        return this.positionType;
    }
    
    public void setPositionType(final AmpPositionType positionType) {
        this.positionType = positionType;
    }
    
    public void setPositionType(final int value) {
        this.positionType = new AmpPositionType(value);
    }
    
    public boolean hasPositionType() {
        return this.positionType != null;
    }
    
    public AmpBrokerRef getBrokerRef() {
        return this.brokerRef;
    }
    
    public void setBrokerRef(final AmpBrokerRef brokerRef) {
        this.brokerRef = brokerRef;
    }
    
    /**
     * Wraps data in a new AmpBrokerRef without checking the 0..255 length limit that decode
     * enforces.
     */
    public void setBrokerRef(final byte[] data) {
        this.brokerRef = new AmpBrokerRef(data);
    }
    
    public boolean hasBrokerRef() {
        return this.brokerRef != null;
    }
    
    public AmpTradeRef getTradeReference() {
        return this.tradeReference;
    }
    
    public void setTradeReference(final AmpTradeRef tradeReference) {
        this.tradeReference = tradeReference;
    }
    
    public void setTradeReference(final byte[] data) {
        this.tradeReference = new AmpTradeRef(data);
    }
    
    public boolean hasTradeReference() {
        return this.tradeReference != null;
    }
    
    public AmpTrdAccId getTrdAccId() {
        return this.trdAccId;
    }
    
    public void setTrdAccId(final AmpTrdAccId trdAccId) {
        this.trdAccId = trdAccId;
    }
    
    public void setTrdAccId(final byte[] data) {
        this.trdAccId = new AmpTrdAccId(data);
    }
    
    public boolean hasTrdAccId() {
        return this.trdAccId != null;
    }
    
    public AmpTrdAccType getTrdAccType() {
        return this.trdAccType;
    }
    
    public void setTrdAccType(final AmpTrdAccType trdAccType) {
        this.trdAccType = trdAccType;
    }
    
    public void setTrdAccType(final byte[] data) {
        this.trdAccType = new AmpTrdAccType(data);
    }
    
    public boolean hasTrdAccType() {
        return this.trdAccType != null;
    }
    
    public AmpTrdAccId getCpTrdAccId() {
        return this.cpTrdAccId;
    }
    
    public void setCpTrdAccId(final AmpTrdAccId cpTrdAccId) {
        this.cpTrdAccId = cpTrdAccId;
    }
    
    public void setCpTrdAccId(final byte[] data) {
        this.cpTrdAccId = new AmpTrdAccId(data);
    }
    
    public boolean hasCpTrdAccId() {
        return this.cpTrdAccId != null;
    }
    
    public AmpTrdAccType getCpTrdAccType() {
        return this.cpTrdAccType;
    }
    
    public void setCpTrdAccType(final AmpTrdAccType cpTrdAccType) {
        this.cpTrdAccType = cpTrdAccType;
    }
    
    public void setCpTrdAccType(final byte[] data) {
        this.cpTrdAccType = new AmpTrdAccType(data);
    }
    
    public boolean hasCpTrdAccType() {
        return this.cpTrdAccType != null;
    }
    
    public AmpFirmId getLinkBrokerFirmId() {
        return this.linkBrokerFirmId;
    }
    
    public void setLinkBrokerFirmId(final AmpFirmId linkBrokerFirmId) {
        this.linkBrokerFirmId = linkBrokerFirmId;
    }
    
    public void setLinkBrokerFirmId(final byte[] data) {
        this.linkBrokerFirmId = new AmpFirmId(data);
    }
    
    public boolean hasLinkBrokerFirmId() {
        return this.linkBrokerFirmId != null;
    }
    
    public AmpBoolean getUpdateVolumeToday() {
        return this.updateVolumeToday;
    }
    
    public void setUpdateVolumeToday(final AmpBoolean updateVolumeToday) {
        this.updateVolumeToday = updateVolumeToday;
    }
    
    public void setUpdateVolumeToday(final boolean value) {
        this.updateVolumeToday = new AmpBoolean(value);
    }
    
    public boolean hasUpdateVolumeToday() {
        return this.updateVolumeToday != null;
    }
    
    public AmpBoolean getMismatchedFutCross() {
        return this.mismatchedFutCross;
    }
    
    public void setMismatchedFutCross(final AmpBoolean mismatchedFutCross) {
        this.mismatchedFutCross = mismatchedFutCross;
    }
    
    public void setMismatchedFutCross(final boolean value) {
        this.mismatchedFutCross = new AmpBoolean(value);
    }
    
    public boolean hasMismatchedFutCross() {
        return this.mismatchedFutCross != null;
    }
    
    public AmpPrice getStrikePrice1() {
        return this.strikePrice1;
    }
    
    /**
     * The four price fields have no raw-value setter overload; callers pass an AmpPrice, or null
     * to drop the component.
     */
    public void setStrikePrice1(final AmpPrice strikePrice1) {
        this.strikePrice1 = strikePrice1;
    }
    
    public boolean hasStrikePrice1() {
        return this.strikePrice1 != null;
    }
    
    public AmpPrice getStrikePrice2() {
        return this.strikePrice2;
    }
    
    public void setStrikePrice2(final AmpPrice strikePrice2) {
        this.strikePrice2 = strikePrice2;
    }
    
    public boolean hasStrikePrice2() {
        return this.strikePrice2 != null;
    }
    
    public AmpPrice getDeltaPrice() {
        return this.deltaPrice;
    }
    
    public void setDeltaPrice(final AmpPrice deltaPrice) {
        this.deltaPrice = deltaPrice;
    }
    
    public boolean hasDeltaPrice() {
        return this.deltaPrice != null;
    }
    
    public AmpPrice getAssocStraddlePrice() {
        return this.assocStraddlePrice;
    }
    
    public void setAssocStraddlePrice(final AmpPrice assocStraddlePrice) {
        this.assocStraddlePrice = assocStraddlePrice;
    }
    
    public boolean hasAssocStraddlePrice() {
        return this.assocStraddlePrice != null;
    }
    
    public AmpBoolean getSwapSettled() {
        return this.swapSettled;
    }
    
    public void setSwapSettled(final AmpBoolean swapSettled) {
        this.swapSettled = swapSettled;
    }
    
    public void setSwapSettled(final boolean value) {
        this.swapSettled = new AmpBoolean(value);
    }
    
    public boolean hasSwapSettled() {
        return this.swapSettled != null;
    }
    
    public AmpOrderVerb getDeltaBuySell() {
        return this.deltaBuySell;
    }
    
    public void setDeltaBuySell(final AmpOrderVerb deltaBuySell) {
        this.deltaBuySell = deltaBuySell;
    }
    
    public void setDeltaBuySell(final int value) {
        this.deltaBuySell = new AmpOrderVerb(value);
    }
    
    public boolean hasDeltaBuySell() {
        return this.deltaBuySell != null;
    }
    
    public AmpShortBrokerRef getShortBrokerRef() {
        return this.shortBrokerRef;
    }
    
    public void setShortBrokerRef(final AmpShortBrokerRef shortBrokerRef) {
        this.shortBrokerRef = shortBrokerRef;
    }
    
    public void setShortBrokerRef(final byte[] data) {
        this.shortBrokerRef = new AmpShortBrokerRef(data);
    }
    
    public boolean hasShortBrokerRef() {
        return this.shortBrokerRef != null;
    }
    
    public AmpShortBrokerRef getCpShortBrokerRef() {
        return this.cpShortBrokerRef;
    }
    
    public void setCpShortBrokerRef(final AmpShortBrokerRef cpShortBrokerRef) {
        this.cpShortBrokerRef = cpShortBrokerRef;
    }
    
    public void setCpShortBrokerRef(final byte[] data) {
        this.cpShortBrokerRef = new AmpShortBrokerRef(data);
    }
    
    public boolean hasCpShortBrokerRef() {
        return this.cpShortBrokerRef != null;
    }
    
    /**
     * Reads this SEQUENCE from the buffer. When explicit is false, maxLen, the length the caller
     * already read, bounds the contents. Throws Asn1MissingRequiredException if one of the first
     * three components is absent, Asn1ConsVioException if a size limit is broken, and
     * Asn1SeqOrderException if a known tag follows out of order.
     */
    public void decode(final Asn1BerDecodeBuffer asn1BerDecodeBuffer, final boolean explicit, final int maxLen) throws Asn1Exception, IOException {
        // with an explicit tag, the sequence length comes from the matched SEQUENCE tag
        final int length = explicit ? this.matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE) : maxLen;
        // Fields are cleared before any component is read. If decoding throws part way through,
        // the object keeps only the components read up to that point.
        this.init();
        // The context bounds the component reads to this sequence's length. matchElemTag tests the
        // next tag against it, and expired reports whether any bytes are left.
        final Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, length);
        // One holder is shared by every match; each match sets it to the component length, and
        // that value is read right after.
        final IntHolder intHolder = new IntHolder();
        // The arguments are tag class, form and number: class 0 is universal and 128
        // context-specific, form 32 is constructed and 0 primitive, as in the BER identifier bits.
        // The three required matches are nested, so a miss at any level jumps to the throw at that
        // level.
        if (asn1BerDecodeContext.matchElemTag((short)0, (short)0, 10, intHolder, false)) {
            (this.status = new AmpOrderStatus()).decode(asn1BerDecodeBuffer, true, intHolder.value);

            if (asn1BerDecodeContext.matchElemTag((short)0, (short)0, 10, intHolder, false)) {
                (this.cpStatus = new AmpOrderStatus()).decode(asn1BerDecodeBuffer, true, intHolder.value);

                // negDealCodes is the last required component; the optional ones are tried only
                // after all three have matched.
                if (asn1BerDecodeContext.matchElemTag((short)0, (short)32, 16, intHolder, false)) {
                    (this.negDealCodes = new AmpCodes()).decode(asn1BerDecodeBuffer, true, intHolder.value);

                    // Optional components are tried one at a time in wire order. A tag that does
                    // not match leaves the field null, and the next test checks the same tag
                    // against the next component.
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)32, 1, intHolder, true)) {
                        (this.negDealBrokerage = new AmpNegDealBrokerage()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // A value of -9999 marks an indefinite length. The component's contents
                        // end at an end-of-contents marker, which is consumed here. Only the
                        // constructed components ([1] and [11] to [14]) check for it.
                        if (intHolder.value == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 2, intHolder, true)) {
                        (this.positionType = new AmpPositionType()).decode(asn1BerDecodeBuffer, false, intHolder.value);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)0, (short)0, 4, intHolder, false)) {
                        (this.brokerRef = new AmpBrokerRef()).decode(asn1BerDecodeBuffer, true, intHolder.value);

                        // A length outside 0..255 throws with the offending value; for example, a
                        // 256-byte brokerRef is decoded in full and then rejected with 256.
                        if (this.brokerRef.getLength() < 0 || this.brokerRef.getLength() > 255) {
                            throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 3, intHolder, true)) {
                        (this.tradeReference = new AmpTradeRef()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // Limit 0..30, the same as for linkBrokerFirmId further down.
                        if (this.tradeReference.getLength() < 0 || this.tradeReference.getLength() > 30) {
                            throw new Asn1ConsVioException("tradeReference.getLength()", this.tradeReference.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 4, intHolder, true)) {
                        (this.trdAccId = new AmpTrdAccId()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // trdAccId and cpTrdAccId share the 0..12 limit.
                        if (this.trdAccId.getLength() < 0 || this.trdAccId.getLength() > 12) {
                            throw new Asn1ConsVioException("trdAccId.getLength()", this.trdAccId.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 5, intHolder, true)) {
                        (this.trdAccType = new AmpTrdAccType()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // At most one byte; a two-byte value is rejected with 2.
                        if (this.trdAccType.getLength() < 0 || this.trdAccType.getLength() > 1) {
                            throw new Asn1ConsVioException("trdAccType.getLength()", this.trdAccType.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 6, intHolder, true)) {
                        (this.cpTrdAccId = new AmpTrdAccId()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (this.cpTrdAccId.getLength() < 0 || this.cpTrdAccId.getLength() > 12) {
                            throw new Asn1ConsVioException("cpTrdAccId.getLength()", this.cpTrdAccId.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 7, intHolder, true)) {
                        (this.cpTrdAccType = new AmpTrdAccType()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (this.cpTrdAccType.getLength() < 0 || this.cpTrdAccType.getLength() > 1) {
                            throw new Asn1ConsVioException("cpTrdAccType.getLength()", this.cpTrdAccType.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 8, intHolder, true)) {
                        (this.linkBrokerFirmId = new AmpFirmId()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (this.linkBrokerFirmId.getLength() < 0 || this.linkBrokerFirmId.getLength() > 30) {
                            throw new Asn1ConsVioException("linkBrokerFirmId.getLength()", this.linkBrokerFirmId.getLength());
                        }
                    }
                    // The primitive components [9], [10], [15] and [16] have no size check and no
                    // end-of-contents handling.
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 9, intHolder, true)) {
                        (this.updateVolumeToday = new AmpBoolean()).decode(asn1BerDecodeBuffer, false, intHolder.value);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 10, intHolder, true)) {
                        (this.mismatchedFutCross = new AmpBoolean()).decode(asn1BerDecodeBuffer, false, intHolder.value);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)32, 11, intHolder, true)) {
                        (this.strikePrice1 = new AmpPrice()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // Same indefinite-length handling as for negDealBrokerage, repeated for
                        // each of the four prices.
                        if (intHolder.value == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)32, 12, intHolder, true)) {
                        (this.strikePrice2 = new AmpPrice()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (intHolder.value == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)32, 13, intHolder, true)) {
                        (this.deltaPrice = new AmpPrice()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (intHolder.value == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)32, 14, intHolder, true)) {
                        (this.assocStraddlePrice = new AmpPrice()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (intHolder.value == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 15, intHolder, true)) {
                        (this.swapSettled = new AmpBoolean()).decode(asn1BerDecodeBuffer, false, intHolder.value);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 16, intHolder, true)) {
                        (this.deltaBuySell = new AmpOrderVerb()).decode(asn1BerDecodeBuffer, false, intHolder.value);
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 17, intHolder, true)) {
                        (this.shortBrokerRef = new AmpShortBrokerRef()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        // Both short broker references allow 0..32 bytes.
                        if (this.shortBrokerRef.getLength() < 0 || this.shortBrokerRef.getLength() > 32) {
                            throw new Asn1ConsVioException("shortBrokerRef.getLength()", this.shortBrokerRef.getLength());
                        }
                    }
                    if (asn1BerDecodeContext.matchElemTag((short)128, (short)0, 18, intHolder, true)) {
                        (this.cpShortBrokerRef = new AmpShortBrokerRef()).decode(asn1BerDecodeBuffer, false, intHolder.value);

                        if (this.cpShortBrokerRef.getLength() < 0 || this.cpShortBrokerRef.getLength() > 32) {
                            throw new Asn1ConsVioException("cpShortBrokerRef.getLength()", this.cpShortBrokerRef.getLength());
                        }
                    }

                    // Any bytes left in the sequence at this point are checked. A tag this
                    // sequence defines must have arrived out of order or twice. For example, with
                    // [4] before [3], the [4] test matches, every later test misses [3], and this
                    // peek finds it; a second [4] is caught the same way. A tag not in the list
                    // passes without error.
                    if (!asn1BerDecodeContext.expired()) {
                        final Asn1Tag peekTag = asn1BerDecodeBuffer.peekTag();
                        if (peekTag.equals((short)0, (short)0, 10) || peekTag.equals((short)0, (short)32, 16) || peekTag.equals((short)128, (short)32, 1) || peekTag.equals((short)128, (short)0, 2) || peekTag.equals((short)0, (short)0, 4) || peekTag.equals((short)128, (short)0, 3) || peekTag.equals((short)128, (short)0, 4) || peekTag.equals((short)128, (short)0, 5) || peekTag.equals((short)128, (short)0, 6) || peekTag.equals((short)128, (short)0, 7) || peekTag.equals((short)128, (short)0, 8) || peekTag.equals((short)128, (short)0, 9) || peekTag.equals((short)128, (short)0, 10) || peekTag.equals((short)128, (short)32, 11) || peekTag.equals((short)128, (short)32, 12) || peekTag.equals((short)128, (short)32, 13) || peekTag.equals((short)128, (short)32, 14) || peekTag.equals((short)128, (short)0, 15) || peekTag.equals((short)128, (short)0, 16) || peekTag.equals((short)128, (short)0, 17) || peekTag.equals((short)128, (short)0, 18)) {
                            throw new Asn1SeqOrderException();
                        }
                    }
                    // An explicit outer tag with an indefinite length ends in an end-of-contents
                    // marker, consumed here so the buffer is left just past this SEQUENCE.
                    if (explicit && length == -9999) this.matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);

                    return;
                }
                // Reached when status and cpStatus matched but negDealCodes did not.
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            }
            // Reached when status matched but cpStatus did not.
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        }
        // Reached when the first component is not a universal tag 10, so status is missing.
        throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }
    
    /**
     * Returns the number of bytes written. Components are written from cpShortBrokerRef back to
     * status because the BER encode buffer builds output from the end toward the start. That puts
     * status first on the wire, in the order decode expects.
     */
    public int encode(final Asn1BerEncodeBuffer asn1BerEncodeBuffer, final boolean explicit) throws Asn1Exception {
        // Running count of the content and header bytes of the optional components written so far.
        int len = 0;
        if (this.cpShortBrokerRef != null) {
            final int encode = this.cpShortBrokerRef.encode(asn1BerEncodeBuffer, false);
            // The contents are written first with explicit false, then the context tag and
            // definite length go in front. For example, 3 content bytes get a one-byte tag [18]
            // and a one-byte length, adding 5 to len.
            len += encode + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 18, encode);
        }
        if (this.shortBrokerRef != null) {
            final int encode2 = this.shortBrokerRef.encode(asn1BerEncodeBuffer, false);
            len += encode2 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 17, encode2);
        }
        if (this.deltaBuySell != null) {
            final int encode3 = this.deltaBuySell.encode(asn1BerEncodeBuffer, false);
            len += encode3 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 16, encode3);
        }
        if (this.swapSettled != null) {
            final int encode4 = this.swapSettled.encode(asn1BerEncodeBuffer, false);
            len += encode4 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 15, encode4);
        }
        if (this.assocStraddlePrice != null) {
            final int encode5 = this.assocStraddlePrice.encode(asn1BerEncodeBuffer, false);
            // The price tags carry the constructed flag 32, matching what decode tests for [11] to
            // [14]; here they are always written with a definite length.
            len += encode5 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 14, encode5);
        }
        if (this.deltaPrice != null) {
            final int encode6 = this.deltaPrice.encode(asn1BerEncodeBuffer, false);
            len += encode6 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 13, encode6);
        }
        if (this.strikePrice2 != null) {
            final int encode7 = this.strikePrice2.encode(asn1BerEncodeBuffer, false);
            len += encode7 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 12, encode7);
        }
        if (this.strikePrice1 != null) {
            final int encode8 = this.strikePrice1.encode(asn1BerEncodeBuffer, false);
            len += encode8 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 11, encode8);
        }
        if (this.mismatchedFutCross != null) {
            final int encode9 = this.mismatchedFutCross.encode(asn1BerEncodeBuffer, false);
            len += encode9 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 10, encode9);
        }
        if (this.updateVolumeToday != null) {
            final int encode10 = this.updateVolumeToday.encode(asn1BerEncodeBuffer, false);
            len += encode10 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 9, encode10);
        }
        if (this.linkBrokerFirmId != null) {
            final int encode11 = this.linkBrokerFirmId.encode(asn1BerEncodeBuffer, false);
            len += encode11 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 8, encode11);
        }
        if (this.cpTrdAccType != null) {
            final int encode12 = this.cpTrdAccType.encode(asn1BerEncodeBuffer, false);
            len += encode12 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 7, encode12);
        }
        if (this.cpTrdAccId != null) {
            final int encode13 = this.cpTrdAccId.encode(asn1BerEncodeBuffer, false);
            len += encode13 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 6, encode13);
        }
        if (this.trdAccType != null) {
            final int encode14 = this.trdAccType.encode(asn1BerEncodeBuffer, false);
            len += encode14 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 5, encode14);
        }
        if (this.trdAccId != null) {
            final int encode15 = this.trdAccId.encode(asn1BerEncodeBuffer, false);
            len += encode15 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 4, encode15);
        }
        if (this.tradeReference != null) {
            final int encode16 = this.tradeReference.encode(asn1BerEncodeBuffer, false);
            len += encode16 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 3, encode16);
        }
        if (this.brokerRef != null) {
            // Written with explicit true, so brokerRef adds its own universal OCTET STRING tag and
            // length, and the returned count includes them. No context tag is added, matching
            // decode's universal tag 4 test.
            len += this.brokerRef.encode(asn1BerEncodeBuffer, true);
        }
        if (this.positionType != null) {
            final int encode17 = this.positionType.encode(asn1BerEncodeBuffer, false);
            len += encode17 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)0, 2, encode17);
        }
        if (this.negDealBrokerage != null) {
            final int encode18 = this.negDealBrokerage.encode(asn1BerEncodeBuffer, false);
            len += encode18 + asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 1, encode18);
        }
        // The required components are written under their own universal tags with no null check.
        // Java evaluates the sum left to right, so negDealCodes is written before cpStatus and
        // status, leaving status first on the wire. Reordering the terms would reorder the bytes.
        final int total = len + this.negDealCodes.encode(asn1BerEncodeBuffer, true) + this.cpStatus.encode(asn1BerEncodeBuffer, true) + this.status.encode(asn1BerEncodeBuffer, true);
        int result;
        // With explicit, a SEQUENCE tag and definite length for total go in front; for example, a
        // total of 40 adds one tag byte and one length byte, returning 42. Without it, the caller
        // supplies any outer tag.
        if (explicit) {
            result = total + asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, total);
        }
        else {
            result = total;
        }
        return result;
    }
    
    /**
     * Prints name and an opening brace at the given indent, then each non-null component one level
     * deeper under its field name. Absent components are skipped, so the output shows which
     * optional ones are present.
     */
    public void print(final PrintStream printStream, final String name, final int level) {
        this.indent(printStream, level);
        printStream.println(name + " {");


        // Components are printed in wire order, the same order decode reads them.
        if (this.status != null)this.status.print(printStream, "status", level + 1);

        if (this.cpStatus != null)this.cpStatus.print(printStream, "cpStatus", level + 1);

        if (this.negDealCodes != null)this.negDealCodes.print(printStream, "negDealCodes", level + 1);

        if (this.negDealBrokerage != null)this.negDealBrokerage.print(printStream, "negDealBrokerage", level + 1);

        if (this.positionType != null)this.positionType.print(printStream, "positionType", level + 1);

        if (this.brokerRef != null)this.brokerRef.print(printStream, "brokerRef", level + 1);

        if (this.tradeReference != null)this.tradeReference.print(printStream, "tradeReference", level + 1);

        if (this.trdAccId != null)this.trdAccId.print(printStream, "trdAccId", level + 1);

        if (this.trdAccType != null)this.trdAccType.print(printStream, "trdAccType", level + 1);

        if (this.cpTrdAccId != null)this.cpTrdAccId.print(printStream, "cpTrdAccId", level + 1);

        if (this.cpTrdAccType != null)this.cpTrdAccType.print(printStream, "cpTrdAccType", level + 1);

        if (this.linkBrokerFirmId != null)this.linkBrokerFirmId.print(printStream, "linkBrokerFirmId", level + 1);

        if (this.updateVolumeToday != null)this.updateVolumeToday.print(printStream, "updateVolumeToday", level + 1);

        if (this.mismatchedFutCross != null)this.mismatchedFutCross.print(printStream, "mismatchedFutCross", level + 1);

        if (this.strikePrice1 != null)this.strikePrice1.print(printStream, "strikePrice1", level + 1);

        if (this.strikePrice2 != null)this.strikePrice2.print(printStream, "strikePrice2", level + 1);

        if (this.deltaPrice != null)this.deltaPrice.print(printStream, "deltaPrice", level + 1);

        if (this.assocStraddlePrice != null)this.assocStraddlePrice.print(printStream, "assocStraddlePrice", level + 1);

        if (this.swapSettled != null)this.swapSettled.print(printStream, "swapSettled", level + 1);

        if (this.deltaBuySell != null)this.deltaBuySell.print(printStream, "deltaBuySell", level + 1);

        if (this.shortBrokerRef != null)this.shortBrokerRef.print(printStream, "shortBrokerRef", level + 1);

        if (this.cpShortBrokerRef != null)this.cpShortBrokerRef.print(printStream, "cpShortBrokerRef", level + 1);

        // The closing brace goes at the same indent as the opening line, so nested prints from the
        // component types line up inside it.
        this.indent(printStream, level);
        printStream.println("}");
    }
}
