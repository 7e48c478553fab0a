/*
 * Holds the order fields that can be amended and converts them to and from one BER-encoded ASN.1
 * SEQUENCE. Quantity and duration are required; every other field is optional, and a null
 * reference marks it absent. The has methods report that absence, encode skips those fields, and
 * decode leaves them null when they are missing. decode clears all fields through init and then
 * matches elements strictly in ascending tag order. encode walks the same fields from last to
 * first because the encode buffer is filled back to front, and print lists them again in decode
 * order.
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
 * OrderAmendableFields_v2
 */
public class AmpOrderAmendableFields_v2 extends Asn1Type {

    /**
     * Optional element under constructed context tag [1], and null means it is left out of the
     * encoding. triggerPrice reuses the same type under tag [3], so only the tag tells the two
     * apart on the wire.
     */
    protected AmpPrice price;

    protected AmpYield yield;

    protected AmpPrice triggerPrice;

    /**
     * Required element that carries its own universal SEQUENCE tag instead of a context tag.
     * encode dereferences it without a null check, so it must be set before encoding.
     */
    protected AmpQuantity quantity;

    /**
     * Required element with its own universal tag 10, which BER assigns to ENUMERATED. It is
     * distinct from sessDurationId's context tag [10] because the tag class differs.
     */
    protected AmpOrderDuration duration;

    protected AmpDateTime expiryTime;

    /**
     * Shares the AmpQuantity type with quantity but is written under context tag [5] without its
     * own tag; minFillQuantity does the same under [6].
     */
    protected AmpQuantity visibleQuantity;

    protected AmpQuantity minFillQuantity;

    protected AmpTrdAccChoice trdAccChoice;

    /**
     * When decoded, its length must be in the range 0 to 255, otherwise decode throws.
     */
    protected AmpBrokerRef brokerRef;

    /**
     * When decoded, its length must be in the range 0 to 12.
     */
    protected AmpSessDurationId sessDurationId;

    /**
     * Primitive context tag [11]. The same AmpBoolean type is reused for allowSoftQtyLimit [17],
     * allowSoftPriceLimit [18] and isShort [23], each told apart only by its tag number.
     */
    protected AmpBoolean shared;

    protected AmpActionOnLogoff actionOnLogoff;

    protected AmpTrackingType trackingType;

    protected AmpSecBoardId trackedSecBoardId;

    protected AmpPositionType positionType;

    /**
     * When decoded, its length must be in the range 0 to 30.
     */
    protected AmpTradeRef tradeReference;

    protected AmpBoolean allowSoftQtyLimit;

    protected AmpBoolean allowSoftPriceLimit;

    protected AmpExternalSequenceNum extSeqNum;

    /**
     * When decoded, its length must be in the range 0 to 255.
     */
    protected AmpComment comment;

    /**
     * When decoded, its length must be in the range 0 to 20.
     */
    protected AmpExternalId externalOrderId;

    /**
     * When decoded, its length must be in the range 0 to 32.
     */
    protected AmpShortBrokerRef shortBrokerRef;

    protected AmpBoolean isShort;


    /**
     * Leaves every field null, which is the state decode starts from anyway. Encoding such an
     * object before quantity and duration are set dereferences null.
     */
    public AmpOrderAmendableFields_v2() {
    }


    /**
     * Stores each argument as given, so any null argument makes that optional field absent.
     * quantity and duration must be non-null for encode to succeed.
     */
    public AmpOrderAmendableFields_v2(
        AmpPrice price,
        AmpYield yield,
        AmpPrice triggerPrice,
        AmpQuantity quantity,
        AmpOrderDuration duration,
        AmpDateTime expiryTime,
        AmpQuantity visibleQuantity,
        AmpQuantity minFillQuantity,
        AmpTrdAccChoice trdAccChoice,
        AmpBrokerRef brokerRef,
        AmpSessDurationId sessDurationId,
        AmpBoolean shared,
        AmpActionOnLogoff actionOnLogoff,
        AmpTrackingType trackingType,
        AmpSecBoardId trackedSecBoardId,
        AmpPositionType positionType,
        AmpTradeRef tradeReference,
        AmpBoolean allowSoftQtyLimit,
        AmpBoolean allowSoftPriceLimit,
        AmpExternalSequenceNum extSeqNum,
        AmpComment comment,
        AmpExternalId externalOrderId,
        AmpShortBrokerRef shortBrokerRef,
        AmpBoolean isShort)
    {
        this.price = price;
        this.yield = yield;
        this.triggerPrice = triggerPrice;
        this.quantity = quantity;
        this.duration = duration;
        this.expiryTime = expiryTime;
        this.visibleQuantity = visibleQuantity;
        this.minFillQuantity = minFillQuantity;
        this.trdAccChoice = trdAccChoice;
        this.brokerRef = brokerRef;
        this.sessDurationId = sessDurationId;
        this.shared = shared;
        this.actionOnLogoff = actionOnLogoff;
        this.trackingType = trackingType;
        this.trackedSecBoardId = trackedSecBoardId;
        this.positionType = positionType;
        this.tradeReference = tradeReference;
        this.allowSoftQtyLimit = allowSoftQtyLimit;
        this.allowSoftPriceLimit = allowSoftPriceLimit;
        this.extSeqNum = extSeqNum;
        this.comment = comment;
        this.externalOrderId = externalOrderId;
        this.shortBrokerRef = shortBrokerRef;
        this.isShort = isShort;
    }


    /**
     * Sets only the two required fields, giving the smallest object encode accepts. All optional
     * fields stay null and are omitted from the encoding.
     */
    public AmpOrderAmendableFields_v2(AmpQuantity quantity, AmpOrderDuration duration) {
        this.quantity = quantity;
        this.duration = duration;
    }


    /**
     * Wraps every primitive or byte array argument in a new object, so after this constructor each
     * of those fields is non-null and will be encoded. The fields passed as objects (price, yield,
     * triggerPrice, quantity, expiryTime, visibleQuantity, minFillQuantity, trdAccChoice,
     * trackedSecBoardId) may still be null to stay absent. To omit a wrapped field, set it to null
     * through its object setter afterwards.
     */
    public AmpOrderAmendableFields_v2(
        AmpPrice price,
        AmpYield yield,
        AmpPrice triggerPrice,
        AmpQuantity quantity,
        int duration,
        AmpDateTime expiryTime,
        AmpQuantity visibleQuantity,
        AmpQuantity minFillQuantity,
        AmpTrdAccChoice trdAccChoice,
        byte[] brokerRef,
        byte[] sessDurationId,
        boolean shared,
        int actionOnLogoff,
        int trackingType,
        AmpSecBoardId trackedSecBoardId,
        int positionType,
        byte[] tradeReference,
        boolean allowSoftQtyLimit,
        boolean allowSoftPriceLimit,
        long extSeqNum,
        byte[] comment,
        byte[] externalOrderId,
        byte[] shortBrokerRef,
        boolean isShort)
    {
        this.price = price;
        this.yield = yield;
        this.triggerPrice = triggerPrice;
        this.quantity = quantity;
        this.duration = new AmpOrderDuration(duration);
        this.expiryTime = expiryTime;
        this.visibleQuantity = visibleQuantity;
        this.minFillQuantity = minFillQuantity;
        this.trdAccChoice = trdAccChoice;
        this.brokerRef = new AmpBrokerRef(brokerRef);
        this.sessDurationId = new AmpSessDurationId(sessDurationId);
        this.shared = new AmpBoolean(shared);
        this.actionOnLogoff = new AmpActionOnLogoff(actionOnLogoff);
        this.trackingType = new AmpTrackingType(trackingType);
        this.trackedSecBoardId = trackedSecBoardId;
        this.positionType = new AmpPositionType(positionType);
        this.tradeReference = new AmpTradeRef(tradeReference);
        this.allowSoftQtyLimit = new AmpBoolean(allowSoftQtyLimit);
        this.allowSoftPriceLimit = new AmpBoolean(allowSoftPriceLimit);
        this.extSeqNum = new AmpExternalSequenceNum(extSeqNum);
        this.comment = new AmpComment(comment);
        this.externalOrderId = new AmpExternalId(externalOrderId);
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
        this.isShort = new AmpBoolean(isShort);
    }


    /**
     * Same as the two-object constructor, but builds the duration object from its int value.
     */
    public AmpOrderAmendableFields_v2(AmpQuantity quantity, int duration) {
        this.quantity = quantity;
        this.duration = new AmpOrderDuration(duration);
    }


    /**
     * Clears every field so nothing from an earlier decode survives. decode calls this first, so
     * if decode throws partway, the object holds only the elements read before the failure.
     */
    public void init() {
        price = null;
        yield = null;
        triggerPrice = null;
        quantity = null;
        duration = null;
        expiryTime = null;
        visibleQuantity = null;
        minFillQuantity = null;
        trdAccChoice = null;
        brokerRef = null;
        sessDurationId = null;
        shared = null;
        actionOnLogoff = null;
        trackingType = null;
        trackedSecBoardId = null;
        positionType = null;
        tradeReference = null;
        allowSoftQtyLimit = null;
        allowSoftPriceLimit = null;
        extSeqNum = null;
        comment = null;
        externalOrderId = null;
        shortBrokerRef = null;
        isShort = null;
    }


    public AmpPrice getPrice() {
        return price;
    }


    /**
     * Passing null makes price absent, so hasPrice turns false and encode omits tag [1]. The other
     * object setters for optional fields behave the same way.
     */
    public void setPrice(AmpPrice value) {
        price = value;
    }


    /**
     * Presence test used by every optional field: true exactly when the field is non-null. That is
     * the same condition encode uses to decide whether to emit the element.
     */
    public boolean hasPrice() {
        return (price != null) ? true : false;
    }


    public AmpYield getYield() {
        return yield;
    }


    public void setYield(AmpYield value) {
        yield = value;
    }


    public boolean hasYield() {
        return (yield != null) ? true : false;
    }


    public AmpPrice getTriggerPrice() {
        return triggerPrice;
    }


    public void setTriggerPrice(AmpPrice value) {
        triggerPrice = value;
    }


    public boolean hasTriggerPrice() {
        return (triggerPrice != null) ? true : false;
    }


    /**
     * There is no hasQuantity or hasDuration, because both fields are required and encode writes
     * them unconditionally.
     */
    public AmpQuantity getQuantity() {
        return quantity;
    }


    public void setQuantity(AmpQuantity value) {
        quantity = value;
    }


    public AmpOrderDuration getDuration() {
        return duration;
    }


    public void setDuration(AmpOrderDuration value) {
        duration = value;
    }


    /**
     * Wraps the int in a new AmpOrderDuration. The primitive and byte array setters below follow
     * the same pattern and always leave their field present.
     */
    public void setDuration(int value) {
        this.duration = new AmpOrderDuration(value);
    }


    public AmpDateTime getExpiryTime() {
        return expiryTime;
    }


    public void setExpiryTime(AmpDateTime value) {
        expiryTime = value;
    }


    public boolean hasExpiryTime() {
        return (expiryTime != null) ? true : false;
    }


    public AmpQuantity getVisibleQuantity() {
        return visibleQuantity;
    }


    public void setVisibleQuantity(AmpQuantity value) {
        visibleQuantity = value;
    }


    public boolean hasVisibleQuantity() {
        return (visibleQuantity != null) ? true : false;
    }


    public AmpQuantity getMinFillQuantity() {
        return minFillQuantity;
    }


    public void setMinFillQuantity(AmpQuantity value) {
        minFillQuantity = value;
    }


    public boolean hasMinFillQuantity() {
        return (minFillQuantity != null) ? true : false;
    }


    public AmpTrdAccChoice getTrdAccChoice() {
        return trdAccChoice;
    }


    public void setTrdAccChoice(AmpTrdAccChoice value) {
        trdAccChoice = value;
    }


    public boolean hasTrdAccChoice() {
        return (trdAccChoice != null) ? true : false;
    }


    public AmpBrokerRef getBrokerRef() {
        return brokerRef;
    }


    public void setBrokerRef(AmpBrokerRef value) {
        brokerRef = value;
    }


    /**
     * This setter does not apply the 0 to 255 length rule. A longer value still encodes, but
     * decode rejects it when the bytes are read back.
     */
    public void setBrokerRef(byte[] value) {
        this.brokerRef = new AmpBrokerRef(value);
    }


    public boolean hasBrokerRef() {
        return (brokerRef != null) ? true : false;
    }


    public AmpSessDurationId getSessDurationId() {
        return sessDurationId;
    }


    public void setSessDurationId(AmpSessDurationId value) {
        sessDurationId = value;
    }


    public void setSessDurationId(byte[] value) {
        this.sessDurationId = new AmpSessDurationId(value);
    }


    public boolean hasSessDurationId() {
        return (sessDurationId != null) ? true : false;
    }


    public AmpBoolean getShared() {
        return shared;
    }


    public void setShared(AmpBoolean value) {
        shared = value;
    }


    public void setShared(boolean value) {
        this.shared = new AmpBoolean(value);
    }


    public boolean hasShared() {
        return (shared != null) ? true : false;
    }


    public AmpActionOnLogoff getActionOnLogoff() {
        return actionOnLogoff;
    }


    public void setActionOnLogoff(AmpActionOnLogoff value) {
        actionOnLogoff = value;
    }


    public void setActionOnLogoff(int value) {
        this.actionOnLogoff = new AmpActionOnLogoff(value);
    }


    public boolean hasActionOnLogoff() {
        return (actionOnLogoff != null) ? true : false;
    }


    public AmpTrackingType getTrackingType() {
        return trackingType;
    }


    public void setTrackingType(AmpTrackingType value) {
        trackingType = value;
    }


    public void setTrackingType(int value) {
        this.trackingType = new AmpTrackingType(value);
    }


    public boolean hasTrackingType() {
        return (trackingType != null) ? true : false;
    }


    public AmpSecBoardId getTrackedSecBoardId() {
        return trackedSecBoardId;
    }


    public void setTrackedSecBoardId(AmpSecBoardId value) {
        trackedSecBoardId = value;
    }


    public boolean hasTrackedSecBoardId() {
        return (trackedSecBoardId != null) ? true : false;
    }


    public AmpPositionType getPositionType() {
        return positionType;
    }


    public void setPositionType(AmpPositionType value) {
        positionType = value;
    }


    public void setPositionType(int value) {
        this.positionType = new AmpPositionType(value);
    }


    public boolean hasPositionType() {
        return (positionType != null) ? true : false;
    }


    public AmpTradeRef getTradeReference() {
        return tradeReference;
    }


    public void setTradeReference(AmpTradeRef value) {
        tradeReference = value;
    }


    public void setTradeReference(byte[] value) {
        this.tradeReference = new AmpTradeRef(value);
    }


    public boolean hasTradeReference() {
        return (tradeReference != null) ? true : false;
    }


    public AmpBoolean getAllowSoftQtyLimit() {
        return allowSoftQtyLimit;
    }


    public void setAllowSoftQtyLimit(AmpBoolean value) {
        allowSoftQtyLimit = value;
    }


    public void setAllowSoftQtyLimit(boolean value) {
        this.allowSoftQtyLimit = new AmpBoolean(value);
    }


    public boolean hasAllowSoftQtyLimit() {
        return (allowSoftQtyLimit != null) ? true : false;
    }


    public AmpBoolean getAllowSoftPriceLimit() {
        return allowSoftPriceLimit;
    }


    public void setAllowSoftPriceLimit(AmpBoolean value) {
        allowSoftPriceLimit = value;
    }


    public void setAllowSoftPriceLimit(boolean value) {
        this.allowSoftPriceLimit = new AmpBoolean(value);
    }


    public boolean hasAllowSoftPriceLimit() {
        return (allowSoftPriceLimit != null) ? true : false;
    }


    public AmpExternalSequenceNum getExtSeqNum() {
        return extSeqNum;
    }


    public void setExtSeqNum(AmpExternalSequenceNum value) {
        extSeqNum = value;
    }


    public void setExtSeqNum(long value) {
        this.extSeqNum = new AmpExternalSequenceNum(value);
    }


    public boolean hasExtSeqNum() {
        return (extSeqNum != null) ? true : false;
    }


    public AmpComment getComment() {
        return comment;
    }


    public void setComment(AmpComment value) {
        comment = value;
    }


    public void setComment(byte[] value) {
        this.comment = new AmpComment(value);
    }


    public boolean hasComment() {
        return (comment != null) ? true : false;
    }


    public AmpExternalId getExternalOrderId() {
        return externalOrderId;
    }


    public void setExternalOrderId(AmpExternalId value) {
        externalOrderId = value;
    }


    public void setExternalOrderId(byte[] value) {
        this.externalOrderId = new AmpExternalId(value);
    }


    public boolean hasExternalOrderId() {
        return (externalOrderId != null) ? true : false;
    }


    public AmpShortBrokerRef getShortBrokerRef() {
        return shortBrokerRef;
    }


    public void setShortBrokerRef(AmpShortBrokerRef value) {
        shortBrokerRef = value;
    }


    public void setShortBrokerRef(byte[] value) {
        this.shortBrokerRef = new AmpShortBrokerRef(value);
    }


    public boolean hasShortBrokerRef() {
        return (shortBrokerRef != null) ? true : false;
    }


    public AmpBoolean getIsShort() {
        return isShort;
    }


    public void setIsShort(AmpBoolean value) {
        isShort = value;
    }


    public void setIsShort(boolean value) {
        this.isShort = new AmpBoolean(value);
    }


    public boolean hasIsShort() {
        return (isShort != null) ? true : false;
    }


    /**
     * Reads a BER SEQUENCE into this object. With explicit true, it first matches the outer
     * SEQUENCE tag and takes the length from it; with explicit false, the caller has already
     * consumed the tag and passes the content length as implicitLen.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)

        throws Asn1Exception, IOException
    {
        // The value -9999 marks indefinite length. It is kept in elmLen so the closing EOC can be
        // matched after the last field.
        int elmLen = (explicit) ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

        // Reset before reading so that any element missing from the input ends up null rather than
        // keeping a value from a previous use of this object.
        init();

        // The context limits element matching to this sequence's content. Its expired check later
        // tells whether unread content remains.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elmLen);
        // Receives the length of each matched element, or -9999 for indefinite length, and is
        // reused for every element in turn.
        IntHolder holder = new IntHolder();



        // Attempt to match OPTIONAL AmpPrice.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            1, holder, true))
        {
            // The context tag stands in for the type's own tag, so the element is decoded with
            // explicit false and the length from holder. Because tag [1] is constructed, the
            // element may use indefinite length, and its EOC is then consumed here so the next
            // match starts at the right byte.
            price = new AmpPrice();
            price.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpYield.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            2, holder, true))
        {
            yield = new AmpYield();
            yield.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpPrice.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            3, holder, true))
        {
            triggerPrice = new AmpPrice();
            triggerPrice.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Match AmpQuantity.
        if (!context.matchElemTag(
            (short)0x00,
            (short)0x20,
            16, holder, false))
        {
            // quantity is required: the three optional elements before it may all be missing, but
            // if quantity's universal SEQUENCE tag is not next, decode stops with this exception.
            throw new Asn1MissingRequiredException(buffer);
        }

        quantity = new AmpQuantity();
        // Decoded with explicit true, so the type reads its own tag and length itself instead of
        // relying on holder alone.
        quantity.decode(buffer, true, holder.value);

        // Match AmpOrderDuration.
        if (!context.matchElemTag(
            (short)0x00,
            (short)0x00,
            10, holder, false))
        {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Like quantity, read with explicit true. Its tag number 10 is universal class, so an
        // element under sessDurationId's context tag [10] cannot match this step.
        duration = new AmpOrderDuration();
        duration.decode(buffer, true, holder.value);

        // Attempt to match OPTIONAL AmpDateTime.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            4, holder, true))
        {
            expiryTime = new AmpDateTime();
            expiryTime.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpQuantity.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            5, holder, true))
        {
            // Decoded without its own tag, like the other context-tagged fields, even though
            // quantity, of the same type, is read with its tag.
            visibleQuantity = new AmpQuantity();
            visibleQuantity.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpQuantity.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            6, holder, true))
        {
            minFillQuantity = new AmpQuantity();
            minFillQuantity.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpTrdAccChoice.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            8, holder, true))
        {
            // No element in this sequence uses tag [7], so the tag numbers jump from [6] to [8]
            // here and in encode.
            trdAccChoice = new AmpTrdAccChoice();
            trdAccChoice.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpBrokerRef.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            9, holder, true))
        {
            // This tag is primitive, and BER never uses indefinite length for a primitive
            // encoding, so unlike the constructed fields no EOC check follows the decode.
            brokerRef = new AmpBrokerRef();
            brokerRef.decode(buffer, false, holder.value);
            // Enforces the 0 to 255 length limit and throws Asn1ConsVioException with the field
            // name and the bad length. For example, a 300-byte brokerRef fails here even though
            // its BER framing was well formed.
            if (brokerRef.getLength() < 0 || brokerRef.getLength() > 255)
                throw new Asn1ConsVioException(
                    "brokerRef.getLength()",
                    brokerRef.getLength());

        }

        // Attempt to match OPTIONAL AmpSessDurationId.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            10, holder, true))
        {
            sessDurationId = new AmpSessDurationId();
            sessDurationId.decode(buffer, false, holder.value);
            // Limit is 0 to 12, so a 13-byte value throws.
            if (sessDurationId.getLength() < 0 || sessDurationId.getLength() > 12)
                throw new Asn1ConsVioException(
                    "sessDurationId.getLength()",
                    sessDurationId.getLength());

        }

        // Attempt to match OPTIONAL AmpBoolean.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            11, holder, true))
        {
            // shared, actionOnLogoff and trackingType are primitive and get no length check here.
            // Only whatever their own decode performs applies.
            shared = new AmpBoolean();
            shared.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpActionOnLogoff.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            12, holder, true))
        {
            actionOnLogoff = new AmpActionOnLogoff();
            actionOnLogoff.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpTrackingType.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            13, holder, true))
        {
            trackingType = new AmpTrackingType();
            trackingType.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpSecBoardId.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x20,
            14, holder, true))
        {
            // trackedSecBoardId is the only constructed field after [8], so among the later fields
            // it alone gets the indefinite-length EOC check.
            trackedSecBoardId = new AmpSecBoardId();
            trackedSecBoardId.decode(buffer, false, holder.value);
            if (holder.value == -9999) { // If indefinite length encoding
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Attempt to match OPTIONAL AmpPositionType.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            15, holder, true))
        {
            positionType = new AmpPositionType();
            positionType.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpTradeRef.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            16, holder, true))
        {
            tradeReference = new AmpTradeRef();
            tradeReference.decode(buffer, false, holder.value);
            // Limit is 0 to 30.
            if (tradeReference.getLength() < 0 || tradeReference.getLength() > 30)
                throw new Asn1ConsVioException(
                    "tradeReference.getLength()",
                    tradeReference.getLength());

        }

        // Attempt to match OPTIONAL AmpBoolean.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            17, holder, true))
        {
            allowSoftQtyLimit = new AmpBoolean();
            allowSoftQtyLimit.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpBoolean.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            18, holder, true))
        {
            allowSoftPriceLimit = new AmpBoolean();
            allowSoftPriceLimit.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpExternalSequenceNum.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            19, holder, true))
        {
            extSeqNum = new AmpExternalSequenceNum();
            extSeqNum.decode(buffer, false, holder.value);
        }

        // Attempt to match OPTIONAL AmpComment.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            20, holder, true))
        {
            comment = new AmpComment();
            comment.decode(buffer, false, holder.value);
            // Limit is 0 to 255, the same as brokerRef.
            if (comment.getLength() < 0 || comment.getLength() > 255)
                throw new Asn1ConsVioException(
                    "comment.getLength()",
                    comment.getLength());

        }

        // Attempt to match OPTIONAL AmpExternalId.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            21, holder, true))
        {
            externalOrderId = new AmpExternalId();
            externalOrderId.decode(buffer, false, holder.value);
            // Limit is 0 to 20.
            if (externalOrderId.getLength() < 0 || externalOrderId.getLength() > 20)
                throw new Asn1ConsVioException(
                    "externalOrderId.getLength()",
                    externalOrderId.getLength());

        }

        // Attempt to match OPTIONAL AmpShortBrokerRef.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            22, holder, true))
        {
            shortBrokerRef = new AmpShortBrokerRef();
            shortBrokerRef.decode(buffer, false, holder.value);
            // Limit is 0 to 32.
            if (shortBrokerRef.getLength() < 0 || shortBrokerRef.getLength() > 32)
                throw new Asn1ConsVioException(
                    "shortBrokerRef.getLength()",
                    shortBrokerRef.getLength());

        }

        // Attempt to match OPTIONAL AmpBoolean.
        if (context.matchElemTag(
            (short)0x80,
            (short)0x00,
            23, holder, true))
        {
            // Last element of the sequence, after which only the order check and the closing EOC
            // remain.
            isShort = new AmpBoolean();
            isShort.decode(buffer, false, holder.value);
        }

        // A remaining element with one of this sequence's tags is out of
        // order.  Invalid encoded data.
        if (!context.expired()) {
            // Matching goes strictly in tag order, so an element of this sequence that arrives
            // after a later one fails its own match and is still waiting here. Example: with yield
            // [2] before price [1], price's match fails, yield is read, every later match fails on
            // tag [1], and this check throws. A duplicate, such as a second [1], is caught the
            // same way. A next tag that is not in this list does not throw here.
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0x80, (short)0x20, 1) ||
                tag.equals((short)0x80, (short)0x20, 2) ||
                tag.equals((short)0x80, (short)0x20, 3) ||
                tag.equals((short)0x00, (short)0x20, 16) ||
                tag.equals((short)0x00, (short)0x00, 10) ||
                tag.equals((short)0x80, (short)0x20, 4) ||
                tag.equals((short)0x80, (short)0x20, 5) ||
                tag.equals((short)0x80, (short)0x20, 6) ||
                tag.equals((short)0x80, (short)0x20, 8) ||
                tag.equals((short)0x80, (short)0x00, 9) ||
                tag.equals((short)0x80, (short)0x00, 10) ||
                tag.equals((short)0x80, (short)0x00, 11) ||
                tag.equals((short)0x80, (short)0x00, 12) ||
                tag.equals((short)0x80, (short)0x00, 13) ||
                tag.equals((short)0x80, (short)0x20, 14) ||
                tag.equals((short)0x80, (short)0x00, 15) ||
                tag.equals((short)0x80, (short)0x00, 16) ||
                tag.equals((short)0x80, (short)0x00, 17) ||
                tag.equals((short)0x80, (short)0x00, 18) ||
                tag.equals((short)0x80, (short)0x00, 19) ||
                tag.equals((short)0x80, (short)0x00, 20) ||
                tag.equals((short)0x80, (short)0x00, 21) ||
                tag.equals((short)0x80, (short)0x00, 22) ||
                tag.equals((short)0x80, (short)0x00, 23))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // Indefinite length encoding ends with an EOC tag.
        if (explicit && elmLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }


    /**
     * Writes the sequence and returns the total number of bytes added. That total includes the
     * outer SEQUENCE header when explicit is true.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)

        throws Asn1Exception
    {
        /* initialize length */
        int dataLen = 0;

        // The buffer is filled from the end toward the start. Fields therefore go in reverse
        // order, isShort [23] first and price [1] last, and each tag and length is written after
        // its content, once the content size is known.
        if (null != isShort) {
            int size = isShort.encode(buffer, false);
            // size counts only the content, and encodeTagAndLength returns the header size, so
            // both add to dataLen. For example, if isShort writes one content byte, the low tag
            // number 23 fits in one identifier byte and the length 1 in one length byte, so this
            // step adds 3.
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                23, size);
        }

        if (null != shortBrokerRef) {
            int size = shortBrokerRef.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                22, size);
        }

        if (null != externalOrderId) {
            int size = externalOrderId.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                21, size);
        }

        if (null != comment) {
            int size = comment.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                20, size);
        }

        if (null != extSeqNum) {
            int size = extSeqNum.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                19, size);
        }

        if (null != allowSoftPriceLimit) {
            int size = allowSoftPriceLimit.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                18, size);
        }

        if (null != allowSoftQtyLimit) {
            int size = allowSoftQtyLimit.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                17, size);
        }

        if (null != tradeReference) {
            int size = tradeReference.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                16, size);
        }

        if (null != positionType) {
            int size = positionType.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                15, size);
        }

        // The constructed form 0x20 written here must stay equal to the form decode matches for
        // tag [14] and lists in its order check, or decode will not recognise the element.
        if (null != trackedSecBoardId) {
            int size = trackedSecBoardId.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                14, size);
        }

        if (null != trackingType) {
            int size = trackingType.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                13, size);
        }

        if (null != actionOnLogoff) {
            int size = actionOnLogoff.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                12, size);
        }

        if (null != shared) {
            int size = shared.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                11, size);
        }

        // Context tag [10] here, kept apart from the universal tag 10 that duration writes for
        // itself.
        if (null != sessDurationId) {
            int size = sessDurationId.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                10, size);
        }

        if (null != brokerRef) {
            int size = brokerRef.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x00,
                9, size);
        }

        if (null != trdAccChoice) {
            int size = trdAccChoice.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                8, size);
        }

        if (null != minFillQuantity) {
            int size = minFillQuantity.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                6, size);
        }

        if (null != visibleQuantity) {
            int size = visibleQuantity.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                5, size);
        }

        if (null != expiryTime) {
            int size = expiryTime.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                4, size);
        }

        // quantity and duration write their own universal tags (explicit true), so their return
        // values already include headers. Neither is null-checked, so both must be set. They sit
        // between expiryTime [4] and triggerPrice [3] because decode reads them after [3] and
        // before [4].
        dataLen += duration.encode(buffer, true);
        dataLen += quantity.encode(buffer, true);

        if (null != triggerPrice) {
            int size = triggerPrice.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                3, size);
        }

        if (null != yield) {
            int size = yield.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                2, size);
        }

        if (null != price) {
            int size = price.encode(buffer, false);
            dataLen += size + buffer.encodeTagAndLength(
                (short)0x80,
                (short)0x20,
                1, size);
        }

        // With explicit false, no outer header is written and the caller is responsible for the
        // tag, matching decode's explicit false path that takes the length from implicitLen.
        if (explicit)
            dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);

        return dataLen;
    }


    /**
     * Dumps the fields as a block named varName, each member one indent level deeper, in the order
     * decode reads them. Absent fields are not printed.
     */
    public void print(PrintStream ps, String varName, int level) {
        indent(ps, level);
        ps.println(varName + " {");



        if (price != null)
            price.print(ps, "price", level + 1);

        if (yield != null)
            yield.print(ps, "yield", level + 1);

        if (triggerPrice != null)
            triggerPrice.print(ps, "triggerPrice", level + 1);

        if (quantity != null)
            quantity.print(ps, "quantity", level + 1);

        if (duration != null)
            duration.print(ps, "duration", level + 1);

        if (expiryTime != null)
            expiryTime.print(ps, "expiryTime", level + 1);

        if (visibleQuantity != null)
            visibleQuantity.print(ps, "visibleQuantity", level + 1);

        if (minFillQuantity != null)
            minFillQuantity.print(ps, "minFillQuantity", level + 1);

        if (trdAccChoice != null)
            trdAccChoice.print(ps, "trdAccChoice", level + 1);

        if (brokerRef != null)
            brokerRef.print(ps, "brokerRef", level + 1);

        if (sessDurationId != null)
            sessDurationId.print(ps, "sessDurationId", level + 1);

        if (shared != null)
            shared.print(ps, "shared", level + 1);

        if (actionOnLogoff != null)
            actionOnLogoff.print(ps, "actionOnLogoff", level + 1);

        if (trackingType != null)
            trackingType.print(ps, "trackingType", level + 1);

        if (trackedSecBoardId != null)
            trackedSecBoardId.print(ps, "trackedSecBoardId", level + 1);

        if (positionType != null)
            positionType.print(ps, "positionType", level + 1);

        if (tradeReference != null)
            tradeReference.print(ps, "tradeReference", level + 1);

        if (allowSoftQtyLimit != null)
            allowSoftQtyLimit.print(ps, "allowSoftQtyLimit", level + 1);

        if (allowSoftPriceLimit != null)
            allowSoftPriceLimit.print(ps, "allowSoftPriceLimit", level + 1);

        if (extSeqNum != null)
            extSeqNum.print(ps, "extSeqNum", level + 1);

        if (comment != null)
            comment.print(ps, "comment", level + 1);

        if (externalOrderId != null)
            externalOrderId.print(ps, "externalOrderId", level + 1);

        if (shortBrokerRef != null)
            shortBrokerRef.print(ps, "shortBrokerRef", level + 1);

        if (isShort != null)
            isShort.print(ps, "isShort", level + 1);
        // The closing brace goes at the caller's level so that nested blocks line up with their
        // opening line.
        indent(ps, level);
        ps.println("}");
    }

}
