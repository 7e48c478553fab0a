/*
 * Holds the amendable fields of an order as a BER-encoded ASN.1 SEQUENCE of twenty elements. Two
 * of them, quantity and duration, are required; the rest are optional, and an optional field
 * counts as present only when it is non-null. Constructors and setters fill the fields either with
 * ready-made component objects or with raw ints, bytes and booleans that get wrapped. decode
 * clears every field with init, reads elements in a fixed tag order, enforces length limits on
 * three octet fields and rejects a known tag that shows up after its slot. encode walks the same
 * fields in reverse into the back-to-front buffer so the bytes come out in declaration order, and
 * print dumps the non-null fields as an indented tree.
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
 * Field order and tags must stay in step across decode, encode and the tag list in decode's
 * trailing check. decode reads in declaration order and encode writes in reverse, and each field
 * keeps the same tag class, form and number in all three places.
 */
public class AmpOrderAmendableFields_v1 extends Asn1Type
{
    /**
     * Context tag [1], constructed; like every optional field here, null means absent and nothing
     * is encoded for it.
     */
    protected AmpPrice         price; /* OPTIONAL */
    /**
     * Context tag [2], constructed.
     */
    protected AmpYield         yield; /* OPTIONAL */
    /**
     * Context tag [3], constructed; it shares the AmpPrice type with price, so only the tag number
     * tells the two apart on the wire.
     */
    protected AmpPrice         triggerPrice; /* OPTIONAL */
    /**
     * Has no context tag: it is written and read under its own universal SEQUENCE tag 16, which
     * differs from tradeReference's [16] only by tag class and form. encode uses it without a null
     * check, so it must be set before encoding.
     */
    protected AmpQuantity      quantity; /* REQUIRED */
    /**
     * Untagged universal ENUMERATED 10, primitive; like quantity, encode needs it non-null. Its
     * number equals sessDurationId's [10], and the two are told apart by universal versus context
     * class.
     */
    protected AmpOrderDuration duration; /* REQUIRED */
    /**
     * Context tag [4], constructed.
     */
    protected AmpDateTime      expiryTime; /* OPTIONAL */
    /**
     * Context tag [5], constructed.
     */
    protected AmpQuantity      visibleQuantity; /* OPTIONAL */
    /**
     * Context tag [6], constructed.
     */
    protected AmpQuantity      minFillQuantity; /* OPTIONAL */
    /**
     * Context tag [8], constructed; the numbering jumps from [6] to [8].
     */
    protected AmpTrdAccChoice  trdAccChoice; /* OPTIONAL */
    /**
     * Context tag [9], primitive; decode accepts a length of 0 to 255 only.
     */
    protected AmpBrokerRef     brokerRef; /* OPTIONAL */
    /**
     * Context tag [10], primitive; decode accepts a length of 0 to 12 only.
     */
    protected AmpSessDurationId sessDurationId; /* OPTIONAL */
    /**
     * Context tag [11], primitive.
     */
    protected AmpBoolean       shared; /* OPTIONAL */
    /**
     * Context tag [12], primitive.
     */
    protected AmpActionOnLogoff actionOnLogoff; /* OPTIONAL */
    /**
     * Context tag [13], primitive.
     */
    protected AmpTrackingType  trackingType; /* OPTIONAL */
    /**
     * Context tag [14], constructed; it is the only constructed element from [9] on.
     */
    protected AmpSecBoardId    trackedSecBoardId; /* OPTIONAL */
    /**
     * Context tag [15], primitive.
     */
    protected AmpPositionType  positionType; /* OPTIONAL */
    /**
     * Context tag [16], primitive; decode accepts a length of 0 to 30 only.
     */
    protected AmpTradeRef      tradeReference; /* OPTIONAL */
    /**
     * Context tag [17], primitive.
     */
    protected AmpBoolean       allowSoftQtyLimit; /* OPTIONAL */
    /**
     * Context tag [18], primitive.
     */
    protected AmpBoolean       allowSoftPriceLimit; /* OPTIONAL */
    /**
     * Context tag [19], primitive, the last slot in the sequence.
     */
    protected AmpExternalSequenceNum extSeqNum; /* OPTIONAL */

    /**
     * Leaves every field null, the state decode fills; encoding it unchanged would fail on the two
     * required fields.
     */
    public AmpOrderAmendableFields_v1()
    {
    }

    /**
     * Stores each given object as passed, nulls included, so passing null for an optional
     * parameter leaves that element out of the encoding.
     */
    public AmpOrderAmendableFields_v1(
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
        AmpExternalSequenceNum extSeqNum)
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
    }

    /**
     * Sets only the two required fields, which gives the smallest value encode can write; every
     * optional field stays null.
     */
    public AmpOrderAmendableFields_v1(
        AmpQuantity quantity,
        AmpOrderDuration duration)
    {
        this.quantity = quantity;
        this.duration = duration;
    }

    /**
     * Wraps the primitive arguments into new component objects. Because each wrapped field is
     * always created, brokerRef, sessDurationId, shared, actionOnLogoff, trackingType,
     * positionType, tradeReference, both soft-limit flags and extSeqNum are always present
     * afterwards and always encoded. Only the object-typed parameters can still be left out by
     * passing null.
     */
    public AmpOrderAmendableFields_v1(
        AmpPrice price,
        AmpYield yield,
        AmpPrice triggerPrice,
        AmpQuantity quantity,
        int durationValue,
        AmpDateTime expiryTime,
        AmpQuantity visibleQuantity,
        AmpQuantity minFillQuantity,
        AmpTrdAccChoice trdAccChoice,
        byte[] brokerRefBytes,
        byte[] sessDurationIdBytes,
        boolean sharedFlag,
        int actionOnLogoffValue,
        int trackingTypeValue,
        AmpSecBoardId trackedSecBoardId,
        int positionTypeValue,
        byte[] tradeReferenceBytes,
        boolean allowSoftQtyLimitFlag,
        boolean allowSoftPriceLimitFlag,
        long extSeqNumValue)
    {
        this.price = price;
        this.yield = yield;
        this.triggerPrice = triggerPrice;
        this.quantity = quantity;
        this.duration = new AmpOrderDuration(durationValue);
        this.expiryTime = expiryTime;
        this.visibleQuantity = visibleQuantity;
        this.minFillQuantity = minFillQuantity;
        this.trdAccChoice = trdAccChoice;
        this.brokerRef = new AmpBrokerRef(brokerRefBytes);
        this.sessDurationId = new AmpSessDurationId(sessDurationIdBytes);
        this.shared = new AmpBoolean(sharedFlag);
        this.actionOnLogoff = new AmpActionOnLogoff(actionOnLogoffValue);
        this.trackingType = new AmpTrackingType(trackingTypeValue);
        this.trackedSecBoardId = trackedSecBoardId;
        this.positionType = new AmpPositionType(positionTypeValue);
        this.tradeReference = new AmpTradeRef(tradeReferenceBytes);
        this.allowSoftQtyLimit = new AmpBoolean(allowSoftQtyLimitFlag);
        this.allowSoftPriceLimit = new AmpBoolean(allowSoftPriceLimitFlag);
        // An extSeqNumValue of 0 still yields a present element, since encode tests the object for
        // null, not its value.
        this.extSeqNum = new AmpExternalSequenceNum(extSeqNumValue);
    }

    /**
     * Required fields only, with duration given as its raw enumerated value and wrapped.
     */
    public AmpOrderAmendableFields_v1(
        AmpQuantity quantity,
        int durationValue)
    {
        this.quantity = quantity;
        this.duration = new AmpOrderDuration(durationValue);
    }

    /**
     * Resets all twenty fields to null; decode calls it first so an object reused across decodes
     * never keeps an optional field from an earlier message.
     */
    public void init()
    {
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
    }

    /**
     * Returns the stored object itself, or null when price is absent.
     */
    public AmpPrice getPrice()
    {
        return (price);
    }

    /**
     * Keeps the given reference; null removes price from the next encode and print.
     */
    public void setPrice(AmpPrice orig)
    {
        this.price = orig;
    }

    /**
     * Presence is not a separate flag: this is true exactly when the field is non-null, which is
     * the same test encode and print apply.
     */
    public boolean hasPrice()
    {
        return (this.price != null);
    }
    public AmpYield getYield()
    {
        return (yield);
    }

    public void setYield(AmpYield orig)
    {
        this.yield = orig;
    }

    public boolean hasYield()
    {
        return (this.yield != null);
    }
    public AmpPrice getTriggerPrice()
    {
        return (triggerPrice);
    }

    public void setTriggerPrice(AmpPrice orig)
    {
        this.triggerPrice = orig;
    }

    public boolean hasTriggerPrice()
    {
        return (this.triggerPrice != null);
    }
    /**
     * quantity and duration have no has-method because encode writes both unconditionally.
     */
    public AmpQuantity getQuantity()
    {
        return (quantity);
    }

    public void setQuantity(AmpQuantity orig)
    {
        this.quantity = orig;
    }

    public AmpOrderDuration getDuration()
    {
        return (duration);
    }

    /**
     * Passing null here makes encode throw when it reaches duration.
     */
    public void setDuration(AmpOrderDuration orig)
    {
        this.duration = orig;
    }

    /**
     * Convenience overload that wraps the raw enumerated value in a new AmpOrderDuration.
     */
    public void setDuration(int value)
    {
        this.duration = new AmpOrderDuration(value);
    }

    public AmpDateTime getExpiryTime()
    {
        return (expiryTime);
    }

    public void setExpiryTime(AmpDateTime orig)
    {
        this.expiryTime = orig;
    }

    public boolean hasExpiryTime()
    {
        return (this.expiryTime != null);
    }
    public AmpQuantity getVisibleQuantity()
    {
        return (visibleQuantity);
    }

    public void setVisibleQuantity(AmpQuantity orig)
    {
        this.visibleQuantity = orig;
    }

    public boolean hasVisibleQuantity()
    {
        return (this.visibleQuantity != null);
    }
    public AmpQuantity getMinFillQuantity()
    {
        return (minFillQuantity);
    }

    public void setMinFillQuantity(AmpQuantity orig)
    {
        this.minFillQuantity = orig;
    }

    public boolean hasMinFillQuantity()
    {
        return (this.minFillQuantity != null);
    }
    public AmpTrdAccChoice getTrdAccChoice()
    {
        return (trdAccChoice);
    }

    public void setTrdAccChoice(AmpTrdAccChoice orig)
    {
        this.trdAccChoice = orig;
    }

    public boolean hasTrdAccChoice()
    {
        return (this.trdAccChoice != null);
    }
    public AmpBrokerRef getBrokerRef()
    {
        return (brokerRef);
    }

    public void setBrokerRef(AmpBrokerRef orig)
    {
        this.brokerRef = orig;
    }

    /**
     * Builds a new AmpBrokerRef from the bytes; the 0 to 255 length bound appears in decode, and
     * this overload checks nothing itself.
     */
    public void setBrokerRef(byte[] value)
    {
        this.brokerRef = new AmpBrokerRef(value);
    }

    public boolean hasBrokerRef()
    {
        return (this.brokerRef != null);
    }
    public AmpSessDurationId getSessDurationId()
    {
        return (sessDurationId);
    }

    public void setSessDurationId(AmpSessDurationId orig)
    {
        this.sessDurationId = orig;
    }

    /**
     * The 0 to 12 length bound for this field appears in decode; this overload only wraps the
     * bytes.
     */
    public void setSessDurationId(byte[] value)
    {
        this.sessDurationId = new AmpSessDurationId(value);
    }

    public boolean hasSessDurationId()
    {
        return (this.sessDurationId != null);
    }
    public AmpBoolean getShared()
    {
        return (shared);
    }

    public void setShared(AmpBoolean orig)
    {
        this.shared = orig;
    }

    /**
     * Wrapping always creates a present element, so setShared(false) still encodes shared; to drop
     * it, pass a null AmpBoolean to the other overload.
     */
    public void setShared(boolean value)
    {
        this.shared = new AmpBoolean(value);
    }

    public boolean hasShared()
    {
        return (this.shared != null);
    }
    public AmpActionOnLogoff getActionOnLogoff()
    {
        return (actionOnLogoff);
    }

    public void setActionOnLogoff(AmpActionOnLogoff orig)
    {
        this.actionOnLogoff = orig;
    }

    public void setActionOnLogoff(int value)
    {
        this.actionOnLogoff = new AmpActionOnLogoff(value);
    }

    public boolean hasActionOnLogoff()
    {
        return (this.actionOnLogoff != null);
    }
    public AmpTrackingType getTrackingType()
    {
        return (trackingType);
    }

    public void setTrackingType(AmpTrackingType orig)
    {
        this.trackingType = orig;
    }

    public void setTrackingType(int value)
    {
        this.trackingType = new AmpTrackingType(value);
    }

    public boolean hasTrackingType()
    {
        return (this.trackingType != null);
    }
    public AmpSecBoardId getTrackedSecBoardId()
    {
        return (trackedSecBoardId);
    }

    public void setTrackedSecBoardId(AmpSecBoardId orig)
    {
        this.trackedSecBoardId = orig;
    }

    public boolean hasTrackedSecBoardId()
    {
        return (this.trackedSecBoardId != null);
    }
    public AmpPositionType getPositionType()
    {
        return (positionType);
    }

    public void setPositionType(AmpPositionType orig)
    {
        this.positionType = orig;
    }

    public void setPositionType(int value)
    {
        this.positionType = new AmpPositionType(value);
    }

    public boolean hasPositionType()
    {
        return (this.positionType != null);
    }
    public AmpTradeRef getTradeReference()
    {
        return (tradeReference);
    }

    public void setTradeReference(AmpTradeRef orig)
    {
        this.tradeReference = orig;
    }

    /**
     * The 0 to 30 length bound for tradeReference appears in decode; this overload only wraps the
     * bytes.
     */
    public void setTradeReference(byte[] value)
    {
        this.tradeReference = new AmpTradeRef(value);
    }

    public boolean hasTradeReference()
    {
        return (this.tradeReference != null);
    }
    public AmpBoolean getAllowSoftQtyLimit()
    {
        return (allowSoftQtyLimit);
    }

    public void setAllowSoftQtyLimit(AmpBoolean orig)
    {
        this.allowSoftQtyLimit = orig;
    }

    public void setAllowSoftQtyLimit(boolean value)
    {
        this.allowSoftQtyLimit = new AmpBoolean(value);
    }

    public boolean hasAllowSoftQtyLimit()
    {
        return (this.allowSoftQtyLimit != null);
    }
    public AmpBoolean getAllowSoftPriceLimit()
    {
        return (allowSoftPriceLimit);
    }

    public void setAllowSoftPriceLimit(AmpBoolean orig)
    {
        this.allowSoftPriceLimit = orig;
    }

    public void setAllowSoftPriceLimit(boolean value)
    {
        this.allowSoftPriceLimit = new AmpBoolean(value);
    }

    public boolean hasAllowSoftPriceLimit()
    {
        return (this.allowSoftPriceLimit != null);
    }
    public AmpExternalSequenceNum getExtSeqNum()
    {
        return (extSeqNum);
    }

    public void setExtSeqNum(AmpExternalSequenceNum orig)
    {
        this.extSeqNum = orig;
    }

    /**
     * Any long is wrapped, so a value of zero still counts as present.
     */
    public void setExtSeqNum(long value)
    {
        this.extSeqNum = new AmpExternalSequenceNum(value);
    }

    public boolean hasExtSeqNum()
    {
        return (this.extSeqNum != null);
    }

    /**
     * Reads the sequence from __buf. With explicit set it first consumes the SEQUENCE tag and
     * takes the content length from it; otherwise len must already hold the content length. Throws
     * Asn1MissingRequiredException when quantity or duration is not next at its slot.
     */
    public void decode(
        Asn1BerDecodeBuffer __buf,
        boolean explicit,
        int len)
        throws Asn1Exception, IOException
    {
        if (explicit) {
            len = matchTag(__buf, Asn1Tag.SEQUENCE);
        }
        // Clearing before reading is what leaves unmatched optional elements null.
        init ();
        // The context bounds matching to len bytes, so expired later tells whether the sequence
        // content has been used up.
        Asn1BerDecodeContext __ctxt = new Asn1BerDecodeContext(__buf, len);
        IntHolder __lenHolder =
            new IntHolder();

/* [1] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 1, __lenHolder, true))
        {
            // Context tags here replace the component's own tag, so its content is decoded with
            // explicit false and the length from __lenHolder, mirroring encode, which writes the
            // context header itself.
            this.price = new AmpPrice();
            this.price.decode(__buf, false, __lenHolder.value);
            // When the element's length came back as -9999, its closing end-of-contents tag is
            // consumed here, before the next element is matched.
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [2] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 2, __lenHolder, true))
        {
            this.yield = new AmpYield();
            this.yield.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [3] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 3, __lenHolder, true))
        {
            this.triggerPrice = new AmpPrice();
            this.triggerPrice.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* universal SEQUENCE (16), constructed, required */
        if (__ctxt.matchElemTag((short)0x00, (short)0x20, 16, __lenHolder, false))
        {
            // Decoded with explicit true, mirroring encode, which writes quantity with its own
            // universal tag and no wrapper.
            this.quantity = new AmpQuantity();
            this.quantity.decode(__buf, true, __lenHolder.value);
        }
        else
        {
            // Reached when the next tag is anything other than a universal constructed tag 16.
            // That includes an optional [1] to [3] placed after a later one: for [3] then [2], [3]
            // is read and [2] is then found where quantity should be.
            throw new Asn1MissingRequiredException(__buf);
        }

/* universal ENUMERATED (10), primitive, required */
        if (__ctxt.matchElemTag((short)0x00, (short)0x00, 10, __lenHolder, false))
        {
            // The required ENUMERATED must come right after quantity; it is primitive, so its tag
            // form is 0x00.
            this.duration = new AmpOrderDuration();
            this.duration.decode(__buf, true, __lenHolder.value);
        }
        else
        {
            // A missing or displaced duration ends decoding here; the fields read so far stay set
            // on the object.
            throw new Asn1MissingRequiredException(__buf);
        }

/* [4] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 4, __lenHolder, true))
        {
            this.expiryTime = new AmpDateTime();
            this.expiryTime.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [5] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 5, __lenHolder, true))
        {
            this.visibleQuantity = new AmpQuantity();
            this.visibleQuantity.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [6] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 6, __lenHolder, true))
        {
            this.minFillQuantity = new AmpQuantity();
            this.minFillQuantity.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [8] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 8, __lenHolder, true))
        {
            // trdAccChoice sits at [8]; no [7] slot is ever tried.
            this.trdAccChoice = new AmpTrdAccChoice();
            this.trdAccChoice.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [9] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 9, __lenHolder, true))
        {
            // Primitive context element, form 0x00, so no end-of-contents step follows it.
            this.brokerRef = new AmpBrokerRef();
            this.brokerRef.decode(__buf, false, __lenHolder.value);
            // The bound is checked after the element is read. For example, a 256-byte brokerRef is
            // decoded and then rejected with Asn1ConsVioException, while 0 to 255 bytes pass.
            if ((this.brokerRef.getLength() < 0L) ||
                (this.brokerRef.getLength() > 255L))
            {
                throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
            }
        }

/* [10] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 10, __lenHolder, true))
        {
            this.sessDurationId = new AmpSessDurationId();
            this.sessDurationId.decode(__buf, false, __lenHolder.value);
            // The same check with an upper bound of 12: a 12-byte value passes, 13 bytes throws.
            if ((this.sessDurationId.getLength() < 0L) ||
                (this.sessDurationId.getLength() > 12L))
            {
                throw new Asn1ConsVioException("sessDurationId.getLength()", this.sessDurationId.getLength());
            }
        }

/* [11] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 11, __lenHolder, true))
        {
            // The booleans, enumerations and numbers from [11] on get no range check in this
            // method.
            this.shared = new AmpBoolean();
            this.shared.decode(__buf, false, __lenHolder.value);
        }

/* [12] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 12, __lenHolder, true))
        {
            this.actionOnLogoff = new AmpActionOnLogoff();
            this.actionOnLogoff.decode(__buf, false, __lenHolder.value);
        }

/* [13] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 13, __lenHolder, true))
        {
            this.trackingType = new AmpTrackingType();
            this.trackingType.decode(__buf, false, __lenHolder.value);
        }

/* [14] context-specific, constructed */
        if (__ctxt.matchElemTag((short)0x80, (short)0x20, 14, __lenHolder, true))
        {
            // Constructed form 0x20, hence the end-of-contents check that the primitive neighbours
            // lack.
            this.trackedSecBoardId = new AmpSecBoardId();
            this.trackedSecBoardId.decode(__buf, false, __lenHolder.value);
            if (__lenHolder.value == -9999)
            {
                matchTag (__buf, Asn1Tag.EOC);
            }
        }

/* [15] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 15, __lenHolder, true))
        {
            this.positionType = new AmpPositionType();
            this.positionType.decode(__buf, false, __lenHolder.value);
        }

/* [16] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 16, __lenHolder, true))
        {
            this.tradeReference = new AmpTradeRef();
            this.tradeReference.decode(__buf, false, __lenHolder.value);
            // tradeReference is limited to 0 to 30 bytes; 31 bytes throws.
            if ((this.tradeReference.getLength() < 0L) ||
                (this.tradeReference.getLength() > 30L))
            {
                throw new Asn1ConsVioException("tradeReference.getLength()", this.tradeReference.getLength());
            }
        }

/* [17] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 17, __lenHolder, true))
        {
            this.allowSoftQtyLimit = new AmpBoolean();
            this.allowSoftQtyLimit.decode(__buf, false, __lenHolder.value);
        }

/* [18] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 18, __lenHolder, true))
        {
            this.allowSoftPriceLimit = new AmpBoolean();
            this.allowSoftPriceLimit.decode(__buf, false, __lenHolder.value);
        }

/* [19] context-specific, primitive */
        if (__ctxt.matchElemTag((short)0x80, (short)0x00, 19, __lenHolder, true))
        {
            // This is the last slot, so any content still unread after it belongs to no field.
            this.extSeqNum = new AmpExternalSequenceNum();
            this.extSeqNum.decode(__buf, false, __lenHolder.value);
        }

        // Leftover content is inspected only for ordering. Each slot is tried once, so a tag of
        // this sequence that arrives too late is still unread here and throws
        // Asn1SeqOrderException: for example, [1] placed after [19], or [5] placed after [8]. Any
        // other leftover tag is not reported by this check.
        if (!__ctxt.expired())
        {
            Asn1Tag tag = __buf.peekTag();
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
                tag.equals((short)0x80, (short)0x00, 19)) {
                    throw new Asn1SeqOrderException();
            }
        }

        // With explicit set and the outer length returned as -9999, the sequence's own
        // end-of-contents tag is consumed last.
        if (explicit && len == -9999)
        {
            matchTag(__buf, Asn1Tag.EOC);
        }

    } // decode

    /**
     * Encodes the fields back to front; the SEQUENCE tag and
     * length are written only when explicit is set.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception
    {
        // __len totals every byte written; _enclen1_ holds one element's content size and then the
        // size of its tag-and-length header.
        int __len = 0;
        int __seqlen = 0;
        int _enclen1_ = 0;

        // extSeqNum is written first because the buffer fills from the end, so it lands last in
        // the output, after [18].
        if (this.extSeqNum != null)
        {
            _enclen1_=
                this.extSeqNum.encode(buf, false);
            __len += _enclen1_;
            // encodeTagAndLength returns only the header size, which is added on top of the
            // content size. For 3 content bytes under [19], BER needs a one-byte tag and a
            // one-byte length, so this element adds 3 plus 2, or 5, to __len.
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 19, _enclen1_);
            __len += _enclen1_;
        }

        if (this.allowSoftPriceLimit != null)
        {
            _enclen1_=
                this.allowSoftPriceLimit.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 18, _enclen1_);
            __len += _enclen1_;
        }

        if (this.allowSoftQtyLimit != null)
        {
            _enclen1_=
                this.allowSoftQtyLimit.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 17, _enclen1_);
            __len += _enclen1_;
        }

        if (this.tradeReference != null)
        {
            _enclen1_=
                this.tradeReference.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 16, _enclen1_);
            __len += _enclen1_;
        }

        if (this.positionType != null)
        {
            _enclen1_=
                this.positionType.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 15, _enclen1_);
            __len += _enclen1_;
        }

        if (this.trackedSecBoardId != null)
        {
            _enclen1_=
                this.trackedSecBoardId.encode(buf, false);
            __len += _enclen1_;
            // The constructed form 0x20 here must match the form decode expects for [14], or the
            // element would not be read back.
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 14, _enclen1_);
            __len += _enclen1_;
        }

        if (this.trackingType != null)
        {
            _enclen1_=
                this.trackingType.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 13, _enclen1_);
            __len += _enclen1_;
        }

        if (this.actionOnLogoff != null)
        {
            _enclen1_=
                this.actionOnLogoff.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 12, _enclen1_);
            __len += _enclen1_;
        }

        if (this.shared != null)
        {
            _enclen1_=
                this.shared.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 11, _enclen1_);
            __len += _enclen1_;
        }

        if (this.sessDurationId != null)
        {
            _enclen1_=
                this.sessDurationId.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 10, _enclen1_);
            __len += _enclen1_;
        }

        if (this.brokerRef != null)
        {
            _enclen1_=
                this.brokerRef.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x00, 9, _enclen1_);
            __len += _enclen1_;
        }

        if (this.trdAccChoice != null)
        {
            _enclen1_=
                this.trdAccChoice.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 8, _enclen1_);
            __len += _enclen1_;
        }

        if (this.minFillQuantity != null)
        {
            _enclen1_=
                this.minFillQuantity.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 6, _enclen1_);
            __len += _enclen1_;
        }

        if (this.visibleQuantity != null)
        {
            _enclen1_=
                this.visibleQuantity.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 5, _enclen1_);
            __len += _enclen1_;
        }

        if (this.expiryTime != null)
        {
            _enclen1_=
                this.expiryTime.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 4, _enclen1_);
            __len += _enclen1_;
        }


        // There is no null check: duration and quantity are always written, with explicit true so
        // each carries its own universal tag instead of a context tag. If either is null, a
        // NullPointerException is thrown.
        _enclen1_=
            this.duration.encode(buf, true);
        __len += _enclen1_;


        // quantity precedes duration in the output because it is written after duration into the
        // backward-filling buffer.
        _enclen1_=
            this.quantity.encode(buf, true);
        __len += _enclen1_;

        if (this.triggerPrice != null)
        {
            _enclen1_=
                this.triggerPrice.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 3, _enclen1_);
            __len += _enclen1_;
        }

        if (this.yield != null)
        {
            _enclen1_=
                this.yield.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 2, _enclen1_);
            __len += _enclen1_;
        }

        // price is written last, so it appears first, directly after any SEQUENCE header.
        if (this.price != null)
        {
            _enclen1_=
                this.price.encode(buf, false);
            __len += _enclen1_;
            _enclen1_ = buf.encodeTagAndLength((short)0x80, (short)0x20, 1, _enclen1_);
            __len += _enclen1_;
        }
        // __seqlen keeps the content size that the SEQUENCE length field must state.
        __seqlen = __len;

        // Without explicit the caller gets bare content and must supply its own tag and length, as
        // this class does for its context-tagged components.
        if (explicit) {
            __len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __seqlen);
        }

        // The returned size covers the content plus the SEQUENCE header only when the header was
        // written.
        return (__len);
    } // encode

    /**
     * This method prints the type out to the specified
     * output stream.
     */
    public void print(PrintStream ps, String fieldName, int indent)
    {
        // Fields print in declaration order at one indent level deeper, and absent ones are
        // skipped, so the output also shows which optional fields are present.
        indent(ps, indent);
        ps.println(fieldName + " {");
        if (this.price != null)
        {
            this.price.print(ps, "price", indent+1);
        }
        if (this.yield != null)
        {
            this.yield.print(ps, "yield", indent+1);
        }
        if (this.triggerPrice != null)
        {
            this.triggerPrice.print(ps, "triggerPrice", indent+1);
        }
        // quantity and duration are null-checked here as well, so print works on a freshly
        // constructed or cleared object, unlike encode.
        if (this.quantity != null)
        {
            this.quantity.print(ps, "quantity", indent+1);
        }
        if (this.duration != null)
        {
            this.duration.print(ps, "duration", indent+1);
        }
        if (this.expiryTime != null)
        {
            this.expiryTime.print(ps, "expiryTime", indent+1);
        }
        if (this.visibleQuantity != null)
        {
            this.visibleQuantity.print(ps, "visibleQuantity", indent+1);
        }
        if (this.minFillQuantity != null)
        {
            this.minFillQuantity.print(ps, "minFillQuantity", indent+1);
        }
        if (this.trdAccChoice != null)
        {
            this.trdAccChoice.print(ps, "trdAccChoice", indent+1);
        }
        if (this.brokerRef != null)
        {
            this.brokerRef.print(ps, "brokerRef", indent+1);
        }
        if (this.sessDurationId != null)
        {
            this.sessDurationId.print(ps, "sessDurationId", indent+1);
        }
        if (this.shared != null)
        {
            this.shared.print(ps, "shared", indent+1);
        }
        if (this.actionOnLogoff != null)
        {
            this.actionOnLogoff.print(ps, "actionOnLogoff", indent+1);
        }
        if (this.trackingType != null)
        {
            this.trackingType.print(ps, "trackingType", indent+1);
        }
        if (this.trackedSecBoardId != null)
        {
            this.trackedSecBoardId.print(ps, "trackedSecBoardId", indent+1);
        }
        if (this.positionType != null)
        {
            this.positionType.print(ps, "positionType", indent+1);
        }
        if (this.tradeReference != null)
        {
            this.tradeReference.print(ps, "tradeReference", indent+1);
        }
        if (this.allowSoftQtyLimit != null)
        {
            this.allowSoftQtyLimit.print(ps, "allowSoftQtyLimit", indent+1);
        }
        if (this.allowSoftPriceLimit != null)
        {
            this.allowSoftPriceLimit.print(ps, "allowSoftPriceLimit", indent+1);
        }
        if (this.extSeqNum != null)
        {
            this.extSeqNum.print(ps, "extSeqNum", indent+1);
        }
        // Closes at the caller's indent level to line up with the opening line.
        indent(ps, indent);
        ps.println("}");
    } // print

} // AmpOrderAmendableFields_v1
