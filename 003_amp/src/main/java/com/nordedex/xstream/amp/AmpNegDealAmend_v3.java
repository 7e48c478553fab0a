/*
 * Holds one amendment record as up to twenty-four optional or required components and converts it
 * to and from ASN.1 BER. decode reads components in a fixed order that matches their tags, and
 * enforces length ranges on the string-like ones. encode writes the same components in reverse, so
 * that a buffer that grows toward the front ends up in ascending order. print writes the set
 * fields as an indented tree. init is the shared reset that decode relies on. orderId, quantity
 * and tradeSourceId are the only components that decode treats as required and that encode writes
 * without a null check.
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
 * Each field is an Asn1Type subclass, and null means the component is absent. The has methods and
 * encode test exactly that null, so clearing a field with a setter removes it from the next
 * encoding.
 */
public class AmpNegDealAmend_v3 extends Asn1Type
{

    /**
     * orderId is required and is encoded with its own universal constructed SEQUENCE tag, not a
     * context tag. It has no has method.
     */
    protected AmpOrderId orderId;
    protected AmpTrdAccChoice trdAccChoice;
    protected AmpPrice price;
    protected AmpYield yield;
    /**
     * quantity is required and also uses the universal SEQUENCE tag. decode tells it apart from
     * orderId only by position.
     */
    protected AmpQuantity quantity;
    /**
     * When decoded, brokerRef must have a length from 0 to 255, or decode throws
     * Asn1ConsVioException.
     */
    protected AmpBrokerRef brokerRef;
    protected AmpInteger timeout;
    protected AmpInteger warningTimeout;
    protected AmpDate settleDate;
    protected AmpDateTime disseminateTime;
    /**
     * tradeSourceId is required and is written with its own universal primitive OCTET STRING tag.
     * decode accepts a length of 0 to 4 only.
     */
    protected AmpTradeSourceId tradeSourceId;
    protected AmpPositionType positionType;
    /**
     * decode limits tradeReference to a length of 0 to 30. linkBrokerFirmId and both AmpUserId
     * fields have the same limit.
     */
    protected AmpTradeRef tradeReference;
    protected AmpCodes negDealCodes;
    protected AmpNegDealBrokerage negDealBrokerage;
    protected AmpFirmId linkBrokerFirmId;
    protected AmpUserId transferOperatorId;
    protected AmpUserId transferUserId;
    protected AmpSpreadoverAmendDetail soAmendDetail;
    protected AmpBoolean updateVolumeToday;
    protected AmpBoolean mismatchedFutCross;
    protected AmpNegDealSwaption swaptionDetails;
    protected AmpNegDealPhysical physical;
    /**
     * decode limits shortBrokerRef to a length of 0 to 32.
     */
    protected AmpShortBrokerRef shortBrokerRef;

    /**
     * Leaves every component null. The three required ones must be set before encode, which calls
     * them without null checks and would throw NullPointerException.
     */
    public AmpNegDealAmend_v3()
    {
    }

    /**
     * Stores each given object reference directly in its field, with no length or null checks. A
     * null argument simply leaves that component absent.
     */
    public AmpNegDealAmend_v3(AmpOrderId orderId, AmpTrdAccChoice trdAccChoice, AmpPrice price, AmpYield yield, AmpQuantity quantity, AmpBrokerRef brokerRef, AmpInteger timeout, AmpInteger warningTimeout, AmpDate settleDate, AmpDateTime disseminateTime, com.nordedex.xstream.amp.AmpTradeSourceId tradeSourceId, AmpPositionType positionType, com.nordedex.xstream.amp.AmpTradeRef tradeReference, AmpCodes negDealCodes, AmpNegDealBrokerage negDealBrokerage, com.nordedex.xstream.amp.AmpFirmId linkBrokerFirmId, com.nordedex.xstream.amp.AmpUserId transferOperatorId,
                              com.nordedex.xstream.amp.AmpUserId transferUserId, AmpSpreadoverAmendDetail soAmendDetail, AmpBoolean updateVolumeToday, AmpBoolean mismatchedFutCross, AmpNegDealSwaption swaptionDetails, AmpNegDealPhysical physical, com.nordedex.xstream.amp.AmpShortBrokerRef shortBrokerRef)
    {
        super();
        this.orderId = orderId;
        this.trdAccChoice = trdAccChoice;
        this.price = price;
        this.yield = yield;
        this.quantity = quantity;
        this.brokerRef = brokerRef;
        this.timeout = timeout;
        this.warningTimeout = warningTimeout;
        this.settleDate = settleDate;
        this.disseminateTime = disseminateTime;
        this.tradeSourceId = tradeSourceId;
        this.positionType = positionType;
        this.tradeReference = tradeReference;
        this.negDealCodes = negDealCodes;
        this.negDealBrokerage = negDealBrokerage;
        this.linkBrokerFirmId = linkBrokerFirmId;
        this.transferOperatorId = transferOperatorId;
        this.transferUserId = transferUserId;
        this.soAmendDetail = soAmendDetail;
        this.updateVolumeToday = updateVolumeToday;
        this.mismatchedFutCross = mismatchedFutCross;
        this.swaptionDetails = swaptionDetails;
        this.physical = physical;
        this.shortBrokerRef = shortBrokerRef;
    }

    /**
     * Sets only the three components that encode and decode treat as required. Every optional
     * component stays null and is left out of the encoding.
     */
    public AmpNegDealAmend_v3(AmpOrderId orderId, AmpQuantity quantity, com.nordedex.xstream.amp.AmpTradeSourceId tradeSourceId)
    {
        super();
        this.orderId = orderId;
        this.quantity = quantity;
        this.tradeSourceId = tradeSourceId;
    }

    /**
     * Wraps each primitive or byte array argument in its Amp type. Those fields are therefore
     * never null afterward and are always encoded as present, even for values such as false or 0.
     * Only the object-typed arguments can be left absent by passing null.
     */
    public AmpNegDealAmend_v3(AmpOrderId orderId, AmpTrdAccChoice trdAccChoice, AmpPrice price, AmpYield yield, AmpQuantity quantity, byte[] brokerRef, long timeout, long warningTimeout, long settleDate, AmpDateTime disseminateTime, byte[] tradeSourceId, int positionType, byte[] tradeReference, AmpCodes negDealCodes, AmpNegDealBrokerage negDealBrokerage, byte[] linkBrokerFirmId, byte[] transferOperatorId,
                              byte[] transferUserId, AmpSpreadoverAmendDetail soAmendDetail, boolean updateVolumeToday, boolean mismatchedFutCross, AmpNegDealSwaption swaptionDetails, AmpNegDealPhysical physical, byte[] shortBrokerRef)
    {
        super();
        this.orderId = orderId;
        this.trdAccChoice = trdAccChoice;
        this.price = price;
        this.yield = yield;
        this.quantity = quantity;
        // The 0..255 length rule for brokerRef is not checked here. A longer array would be
        // encoded but then rejected by decode.
        this.brokerRef = new AmpBrokerRef(brokerRef);
        this.timeout = new AmpInteger(timeout);
        this.warningTimeout = new AmpInteger(warningTimeout);
        this.settleDate = new AmpDate(settleDate);
        this.disseminateTime = disseminateTime;
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
        // The int goes straight into AmpPositionType, and nothing in this class checks its range.
        this.positionType = new AmpPositionType(positionType);
        this.tradeReference = new AmpTradeRef(tradeReference);
        this.negDealCodes = negDealCodes;
        this.negDealBrokerage = negDealBrokerage;
        this.linkBrokerFirmId = new AmpFirmId(linkBrokerFirmId);
        this.transferOperatorId = new AmpUserId(transferOperatorId);
        this.transferUserId = new AmpUserId(transferUserId);
        this.soAmendDetail = soAmendDetail;
        this.updateVolumeToday = new AmpBoolean(updateVolumeToday);
        this.mismatchedFutCross = new AmpBoolean(mismatchedFutCross);
        this.swaptionDetails = swaptionDetails;
        this.physical = physical;
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
    }

    /**
     * Same as the required-only constructor, but tradeSourceId is built from a raw byte array
     * whose length is not checked against the 0..4 limit here.
     */
    public AmpNegDealAmend_v3(AmpOrderId orderId, AmpQuantity quantity, byte[] tradeSourceId)
    {
        super();
        this.orderId = orderId;
        this.quantity = quantity;
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
    }

    /**
     * Initialize Sequence Data
     */
    public void init()
    {
        // decode calls init before reading, so a reused instance keeps no components from an
        // earlier message. Optional components that are absent from the input stay null.
        orderId = null;
        trdAccChoice = null;
        price = null;
        yield = null;
        quantity = null;
        brokerRef = null;
        timeout = null;
        warningTimeout = null;
        settleDate = null;
        disseminateTime = null;
        tradeSourceId = null;
        positionType = null;
        tradeReference = null;
        negDealCodes = null;
        negDealBrokerage = null;
        linkBrokerFirmId = null;
        transferOperatorId = null;
        transferUserId = null;
        soAmendDetail = null;
        updateVolumeToday = null;
        mismatchedFutCross = null;
        swaptionDetails = null;
        physical = null;
        shortBrokerRef = null;
    }

    /*
     * Field orderId
     */
    public AmpOrderId getOrderId()
    {
        // No hasOrderId exists because encode and decode both treat orderId as mandatory.
        return orderId;
    }

    /**
     * Accepts null, but encode dereferences orderId unconditionally, so encoding would then throw
     * NullPointerException.
     */
    public void setOrderId(AmpOrderId orderId)
    {
        this.orderId = orderId;
    }

    /*
     * Field trdAccChoice
     */
    public AmpTrdAccChoice getTrdAccChoice()
    {
        return trdAccChoice;
    }

    public void setTrdAccChoice(AmpTrdAccChoice trdAccChoice)
    {
        this.trdAccChoice = trdAccChoice;
    }

    /**
     * The has methods are the same null test that encode uses to decide whether the [1] tagged
     * component is written.
     */
    public boolean hasTrdAccChoice()
    {
        return (trdAccChoice != null);
    }

    /*
     * Field price
     */
    public AmpPrice getPrice()
    {
        return price;
    }

    public void setPrice(AmpPrice price)
    {
        this.price = price;
    }

    public boolean hasPrice()
    {
        return (price != null);
    }

    /*
     * Field yield
     */
    public AmpYield getYield()
    {
        return yield;
    }

    public void setYield(AmpYield yield)
    {
        this.yield = yield;
    }

    public boolean hasYield()
    {
        return (yield != null);
    }

    /*
     * Field quantity
     */
    public AmpQuantity getQuantity()
    {
        return quantity;
    }

    /**
     * quantity is mandatory, so setting it to null makes the next encode throw.
     */
    public void setQuantity(AmpQuantity quantity)
    {
        this.quantity = quantity;
    }

    /*
     * Field brokerRef
     */
    public AmpBrokerRef getBrokerRef()
    {
        return brokerRef;
    }

    public void setBrokerRef(AmpBrokerRef brokerRef)
    {
        this.brokerRef = brokerRef;
    }

    /**
     * Wraps the array as-is. The 0..255 length limit is enforced only when a message is decoded.
     */
    public void setBrokerRef(byte[] brokerRef)
    {
        this.brokerRef = new AmpBrokerRef(brokerRef);
    }

    public boolean hasBrokerRef()
    {
        return (brokerRef != null);
    }

    /*
     * Field timeout
     */
    public AmpInteger getTimeout()
    {
        return timeout;
    }

    public void setTimeout(AmpInteger timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Replaces any existing AmpInteger with a new one holding this long, which marks timeout as
     * present.
     */
    public void setTimeout(long timeout)
    {
        this.timeout = new AmpInteger(timeout);
    }

    public boolean hasTimeout()
    {
        return (timeout != null);
    }

    /*
     * Field warningTimeout
     */
    public AmpInteger getWarningTimeout()
    {
        return warningTimeout;
    }

    public void setWarningTimeout(AmpInteger warningTimeout)
    {
        this.warningTimeout = warningTimeout;
    }

    public void setWarningTimeout(long warningTimeout)
    {
        this.warningTimeout = new AmpInteger(warningTimeout);
    }

    public boolean hasWarningTimeout()
    {
        return (warningTimeout != null);
    }

    /*
     * Field settleDate
     */
    public AmpDate getSettleDate()
    {
        return settleDate;
    }

    public void setSettleDate(AmpDate settleDate)
    {
        this.settleDate = settleDate;
    }

    /**
     * Builds an AmpDate from the long. How that number is read as a date is up to AmpDate.
     */
    public void setSettleDate(long settleDate)
    {
        this.settleDate = new AmpDate(settleDate);
    }

    public boolean hasSettleDate()
    {
        return (settleDate != null);
    }

    /*
     * Field disseminateTime
     */
    public AmpDateTime getDisseminateTime()
    {
        return disseminateTime;
    }

    public void setDisseminateTime(AmpDateTime disseminateTime)
    {
        this.disseminateTime = disseminateTime;
    }

    public boolean hasDisseminateTime()
    {
        return (disseminateTime != null);
    }

    /*
     * Field tradeSourceId
     */
    public AmpTradeSourceId getTradeSourceId()
    {
        return tradeSourceId;
    }

    public void setTradeSourceId(AmpTradeSourceId tradeSourceId)
    {
        this.tradeSourceId = tradeSourceId;
    }

    /**
     * The 0..4 length limit applies on decode only. A 5-byte array is accepted here, but decoding
     * its encoding would throw Asn1ConsVioException.
     */
    public void setTradeSourceId(byte[] tradeSourceId)
    {
        this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
    }

    /*
     * Field positionType
     */
    public AmpPositionType getPositionType()
    {
        return positionType;
    }

    public void setPositionType(AmpPositionType positionType)
    {
        this.positionType = positionType;
    }

    /**
     * The int is wrapped without any range check in this class.
     */
    public void setPositionType(int positionType)
    {
        this.positionType = new AmpPositionType(positionType);
    }

    public boolean hasPositionType()
    {
        return (positionType != null);
    }

    /*
     * Field tradeReference
     */
    public AmpTradeRef getTradeReference()
    {
        return tradeReference;
    }

    public void setTradeReference(AmpTradeRef tradeReference)
    {
        this.tradeReference = tradeReference;
    }

    /**
     * Wraps without checking the 0..30 length that decode enforces.
     */
    public void setTradeReference(byte[] tradeReference)
    {
        this.tradeReference = new AmpTradeRef(tradeReference);
    }

    public boolean hasTradeReference()
    {
        return (tradeReference != null);
    }

    /*
     * Field negDealCodes
     */
    public AmpCodes getNegDealCodes()
    {
        return negDealCodes;
    }

    public void setNegDealCodes(AmpCodes negDealCodes)
    {
        this.negDealCodes = negDealCodes;
    }

    public boolean hasNegDealCodes()
    {
        return (negDealCodes != null);
    }

    /*
     * Field negDealBrokerage
     */
    public AmpNegDealBrokerage getNegDealBrokerage()
    {
        return negDealBrokerage;
    }

    public void setNegDealBrokerage(AmpNegDealBrokerage negDealBrokerage)
    {
        this.negDealBrokerage = negDealBrokerage;
    }

    public boolean hasNegDealBrokerage()
    {
        return (negDealBrokerage != null);
    }

    /*
     * Field linkBrokerFirmId
     */
    public AmpFirmId getLinkBrokerFirmId()
    {
        return linkBrokerFirmId;
    }

    public void setLinkBrokerFirmId(AmpFirmId linkBrokerFirmId)
    {
        this.linkBrokerFirmId = linkBrokerFirmId;
    }

    public void setLinkBrokerFirmId(byte[] linkBrokerFirmId)
    {
        this.linkBrokerFirmId = new AmpFirmId(linkBrokerFirmId);
    }

    public boolean hasLinkBrokerFirmId()
    {
        return (linkBrokerFirmId != null);
    }

    /*
     * Field transferOperatorId
     */
    public AmpUserId getTransferOperatorId()
    {
        return transferOperatorId;
    }

    public void setTransferOperatorId(AmpUserId transferOperatorId)
    {
        this.transferOperatorId = transferOperatorId;
    }

    public void setTransferOperatorId(byte[] transferOperatorId)
    {
        this.transferOperatorId = new AmpUserId(transferOperatorId);
    }

    public boolean hasTransferOperatorId()
    {
        return (transferOperatorId != null);
    }

    /*
     * Field transferUserId
     */
    public AmpUserId getTransferUserId()
    {
        return transferUserId;
    }

    public void setTransferUserId(AmpUserId transferUserId)
    {
        this.transferUserId = transferUserId;
    }

    public void setTransferUserId(byte[] transferUserId)
    {
        this.transferUserId = new AmpUserId(transferUserId);
    }

    public boolean hasTransferUserId()
    {
        return (transferUserId != null);
    }

    /*
     * Field soAmendDetail
     */
    public AmpSpreadoverAmendDetail getSoAmendDetail()
    {
        return soAmendDetail;
    }

    public void setSoAmendDetail(AmpSpreadoverAmendDetail soAmendDetail)
    {
        this.soAmendDetail = soAmendDetail;
    }

    public boolean hasSoAmendDetail()
    {
        return (soAmendDetail != null);
    }

    /*
     * Field updateVolumeToday
     */
    public AmpBoolean getUpdateVolumeToday()
    {
        return updateVolumeToday;
    }

    public void setUpdateVolumeToday(AmpBoolean updateVolumeToday)
    {
        this.updateVolumeToday = updateVolumeToday;
    }

    /**
     * Always creates an AmpBoolean, so hasUpdateVolumeToday becomes true even for false, and
     * encode then writes the [17] component.
     */
    public void setUpdateVolumeToday(boolean updateVolumeToday)
    {
        this.updateVolumeToday = new AmpBoolean(updateVolumeToday);
    }

    public boolean hasUpdateVolumeToday()
    {
        return (updateVolumeToday != null);
    }

    /*
     * Field mismatchedFutCross
     */
    public AmpBoolean getMismatchedFutCross()
    {
        return mismatchedFutCross;
    }

    public void setMismatchedFutCross(AmpBoolean mismatchedFutCross)
    {
        this.mismatchedFutCross = mismatchedFutCross;
    }

    public void setMismatchedFutCross(boolean mismatchedFutCross)
    {
        this.mismatchedFutCross = new AmpBoolean(mismatchedFutCross);
    }

    public boolean hasMismatchedFutCross()
    {
        return (mismatchedFutCross != null);
    }

    /*
     * Field swaptionDetails
     */
    public AmpNegDealSwaption getSwaptionDetails()
    {
        return swaptionDetails;
    }

    public void setSwaptionDetails(AmpNegDealSwaption swaptionDetails)
    {
        this.swaptionDetails = swaptionDetails;
    }

    public boolean hasSwaptionDetails()
    {
        return (swaptionDetails != null);
    }

    /*
     * Field physical
     */
    public AmpNegDealPhysical getPhysical()
    {
        return physical;
    }

    public void setPhysical(AmpNegDealPhysical physical)
    {
        this.physical = physical;
    }

    public boolean hasPhysical()
    {
        return (physical != null);
    }

    /*
     * Field shortBrokerRef
     */
    public AmpShortBrokerRef getShortBrokerRef()
    {
        return shortBrokerRef;
    }

    public void setShortBrokerRef(AmpShortBrokerRef shortBrokerRef)
    {
        this.shortBrokerRef = shortBrokerRef;
    }

    /**
     * Wraps without checking the 0..32 length that decode enforces.
     */
    public void setShortBrokerRef(byte[] shortBrokerRef)
    {
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
    }

    public boolean hasShortBrokerRef()
    {
        return (shortBrokerRef != null);
    }

    /**
     * Decode a SEQUENCE type
     *
     * @param  explicit
     *      whether the SEQUENCE tag is read from the buffer; otherwise len is used as the length
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len) throws Asn1Exception, IOException
    {
        // totLen is the content length of the whole SEQUENCE, either read from its tag or supplied
        // by the caller when the SEQUENCE tag was implicit.
        int totLen = 0;

        // With explicit false, the caller has already consumed the outer tag and passes its length
        // in len.
        if (explicit)
            totLen = matchTag(buffer, Asn1Tag.SEQUENCE);
        else
            totLen = len;

        // Clearing first makes each optional component null unless its tag is found below.
        init();

        // The context bounds all element matching to totLen bytes, and expired() later reports
        // whether any bytes are left in the SEQUENCE.
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, totLen);
        IntHolder lenHolder = new IntHolder();

        // -9999 marks an indefinite length
        if (ctxt.matchElemTag((short) 0, (short) 32, 16, lenHolder, false))
        {
            // In BER, class 0 with form 32 and number 16 is the universal constructed SEQUENCE
            // tag. orderId is decoded with explicit true so that it handles that tag itself, while
            // every context-tagged component below is decoded with explicit false and the length
            // left in lenHolder.
            orderId = new AmpOrderId();
            orderId.decode(buffer, true, lenHolder.value);
            // Class 128 is context-specific and form 32 is constructed, so this matches [1]. The
            // final argument to matchElemTag is true for every optional component and false for
            // the three required ones.
            if (ctxt.matchElemTag((short) 128, (short) 32, 1, lenHolder, true))
            {
                trdAccChoice = new AmpTrdAccChoice();
                trdAccChoice.decode(buffer, false, lenHolder.value);
                // A constructed component with indefinite length ends with an end-of-contents
                // marker, which is read here after its contents. The primitive components below
                // skip this step, because BER primitive encodings always use definite lengths.
                if (lenHolder.value == -9999)
                    matchTag(buffer, Asn1Tag.EOC);
            }
            if (ctxt.matchElemTag((short) 128, (short) 32, 2, lenHolder, true))
            {
                price = new AmpPrice();
                price.decode(buffer, false, lenHolder.value);
                if (lenHolder.value == -9999)
                    matchTag(buffer, Asn1Tag.EOC);
            }
            if (ctxt.matchElemTag((short) 128, (short) 32, 3, lenHolder, true))
            {
                yield = new AmpYield();
                yield.decode(buffer, false, lenHolder.value);
                if (lenHolder.value == -9999)
                    matchTag(buffer, Asn1Tag.EOC);
            }
            // The second universal SEQUENCE tag is taken as quantity. Each later component is
            // tried only inside this branch, and if quantity is missing, decode throws
            // Asn1MissingRequiredException.
            if (ctxt.matchElemTag((short) 0, (short) 32, 16, lenHolder, false))
            {
                quantity = new AmpQuantity();
                quantity.decode(buffer, true, lenHolder.value);
                // Form 0 means primitive, so [4] here is brokerRef. It is distinct from the
                // universal tag 4 used by tradeSourceId because the classes differ.
                if (ctxt.matchElemTag((short) 128, (short) 0, 4, lenHolder, true))
                {
                    brokerRef = new AmpBrokerRef();
                    brokerRef.decode(buffer, false, lenHolder.value);
                    // The range check runs after the value is fully read. For example, a 256-byte
                    // brokerRef is consumed from the buffer and then rejected with
                    // Asn1ConsVioException.
                    if (!((brokerRef.getLength() >= 0) && (brokerRef.getLength() <= 255)))
                        throw new Asn1ConsVioException("brokerRef.getLength()", brokerRef.getLength());
                }
                if (ctxt.matchElemTag((short) 128, (short) 0, 5, lenHolder, true))
                {
                    timeout = new AmpInteger();
                    timeout.decode(buffer, false, lenHolder.value);
                }
                if (ctxt.matchElemTag((short) 128, (short) 0, 6, lenHolder, true))
                {
                    warningTimeout = new AmpInteger();
                    warningTimeout.decode(buffer, false, lenHolder.value);
                }
                if (ctxt.matchElemTag((short) 128, (short) 0, 7, lenHolder, true))
                {
                    settleDate = new AmpDate();
                    settleDate.decode(buffer, false, lenHolder.value);
                }
                // [8] is constructed, so disseminateTime may use indefinite length and then needs
                // the end-of-contents read below.
                if (ctxt.matchElemTag((short) 128, (short) 32, 8, lenHolder, true))
                {
                    disseminateTime = new AmpDateTime();
                    disseminateTime.decode(buffer, false, lenHolder.value);
                    if (lenHolder.value == -9999)
                        matchTag(buffer, Asn1Tag.EOC);
                }
                // Universal class 0, primitive form, number 4 is the BER OCTET STRING tag, used
                // here by the required tradeSourceId. If it is missing, decode throws
                // Asn1MissingRequiredException, and all of components [9] to [21] are only read
                // inside this branch.
                if (ctxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
                {
                    tradeSourceId = new AmpTradeSourceId();
                    tradeSourceId.decode(buffer, true, lenHolder.value);
                    // For example, a 4-byte value passes, while a 5-byte value throws with the
                    // name and the length 5.
                    if (!((tradeSourceId.getLength() >= 0) && (tradeSourceId.getLength() <= 4)))
                        throw new Asn1ConsVioException("tradeSourceId.getLength()", tradeSourceId.getLength());
                    // Components [9] through [21] are each optional, but they must appear in
                    // ascending tag order. A tag that arrives too early is not matched at its own
                    // step.
                    if (ctxt.matchElemTag((short) 128, (short) 0, 9, lenHolder, true))
                    {
                        positionType = new AmpPositionType();
                        positionType.decode(buffer, false, lenHolder.value);
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 0, 10, lenHolder, true))
                    {
                        tradeReference = new AmpTradeRef();
                        tradeReference.decode(buffer, false, lenHolder.value);
                        if (!((tradeReference.getLength() >= 0) && (tradeReference.getLength() <= 30)))
                            throw new Asn1ConsVioException("tradeReference.getLength()", tradeReference.getLength());
                    }
                    // negDealCodes and negDealBrokerage are constructed [11] and [12], so each may
                    // end with an end-of-contents marker.
                    if (ctxt.matchElemTag((short) 128, (short) 32, 11, lenHolder, true))
                    {
                        negDealCodes = new AmpCodes();
                        negDealCodes.decode(buffer, false, lenHolder.value);
                        if (lenHolder.value == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 32, 12, lenHolder, true))
                    {
                        negDealBrokerage = new AmpNegDealBrokerage();
                        negDealBrokerage.decode(buffer, false, lenHolder.value);
                        if (lenHolder.value == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                    }
                    // linkBrokerFirmId, transferOperatorId and transferUserId each have the same
                    // 0..30 length limit, checked after each one is decoded.
                    if (ctxt.matchElemTag((short) 128, (short) 0, 13, lenHolder, true))
                    {
                        linkBrokerFirmId = new AmpFirmId();
                        linkBrokerFirmId.decode(buffer, false, lenHolder.value);
                        if (!((linkBrokerFirmId.getLength() >= 0) && (linkBrokerFirmId.getLength() <= 30)))
                            throw new Asn1ConsVioException("linkBrokerFirmId.getLength()", linkBrokerFirmId.getLength());
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 0, 14, lenHolder, true))
                    {
                        transferOperatorId = new AmpUserId();
                        transferOperatorId.decode(buffer, false, lenHolder.value);
                        if (!((transferOperatorId.getLength() >= 0) && (transferOperatorId.getLength() <= 30)))
                            throw new Asn1ConsVioException("transferOperatorId.getLength()", transferOperatorId.getLength());
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 0, 15, lenHolder, true))
                    {
                        transferUserId = new AmpUserId();
                        transferUserId.decode(buffer, false, lenHolder.value);
                        if (!((transferUserId.getLength() >= 0) && (transferUserId.getLength() <= 30)))
                            throw new Asn1ConsVioException("transferUserId.getLength()", transferUserId.getLength());
                    }
                    // Context [16] constructed is a different tag from the universal SEQUENCE 16
                    // used by orderId and quantity, because the class byte differs.
                    if (ctxt.matchElemTag((short) 128, (short) 32, 16, lenHolder, true))
                    {
                        soAmendDetail = new AmpSpreadoverAmendDetail();
                        soAmendDetail.decode(buffer, false, lenHolder.value);
                        if (lenHolder.value == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                    }
                    // updateVolumeToday [17] and mismatchedFutCross [18] are primitive, so no
                    // end-of-contents check follows them.
                    if (ctxt.matchElemTag((short) 128, (short) 0, 17, lenHolder, true))
                    {
                        updateVolumeToday = new AmpBoolean();
                        updateVolumeToday.decode(buffer, false, lenHolder.value);
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 0, 18, lenHolder, true))
                    {
                        mismatchedFutCross = new AmpBoolean();
                        mismatchedFutCross.decode(buffer, false, lenHolder.value);
                    }
                    // swaptionDetails [19] and physical [20] are constructed and may use
                    // indefinite length.
                    if (ctxt.matchElemTag((short) 128, (short) 32, 19, lenHolder, true))
                    {
                        swaptionDetails = new AmpNegDealSwaption();
                        swaptionDetails.decode(buffer, false, lenHolder.value);
                        if (lenHolder.value == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                    }
                    if (ctxt.matchElemTag((short) 128, (short) 32, 20, lenHolder, true))
                    {
                        physical = new AmpNegDealPhysical();
                        physical.decode(buffer, false, lenHolder.value);
                        if (lenHolder.value == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                    }
                    // shortBrokerRef [21] is the last component in the order, and its length must
                    // be 0 to 32.
                    if (ctxt.matchElemTag((short) 128, (short) 0, 21, lenHolder, true))
                    {
                        shortBrokerRef = new AmpShortBrokerRef();
                        shortBrokerRef.decode(buffer, false, lenHolder.value);
                        if (!((shortBrokerRef.getLength() >= 0) && (shortBrokerRef.getLength() <= 32)))
                            throw new Asn1ConsVioException("shortBrokerRef.getLength()", shortBrokerRef.getLength());
                    }
                    // If bytes remain after the last component, the next tag is inspected to catch
                    // a known component that came out of order or was repeated.
                    if (!ctxt.expired())
                    {
                        // The tag is read here only to compare it. Nothing in this block decodes
                        // the element that follows.
                        Asn1Tag tag = buffer.peekTag();
                        // The list holds 23 distinct tags for 24 components, because orderId and
                        // quantity share the universal SEQUENCE tag. Any match at this point means
                        // a component came too late or twice, so Asn1SeqOrderException is thrown.
                        // A tag matching none of them is left unread.
                        if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 128, (short) 32, 1) || tag.equals((short) 128, (short) 32, 2) || tag.equals((short) 128, (short) 32, 3) || tag.equals((short) 128, (short) 0, 4) || tag.equals((short) 128, (short) 0, 5) || tag.equals((short) 128, (short) 0, 6) || tag.equals((short) 128, (short) 0, 7) || tag.equals((short) 128, (short) 32, 8) || tag.equals((short) 0, (short) 0, 4) || tag.equals((short) 128, (short) 0, 9) || tag.equals((short) 128, (short) 0, 10) || tag.equals((short) 128, (short) 32, 11) || tag.equals((short) 128, (short) 32, 12) || tag.equals((short) 128, (short) 0, 13) || tag.equals((short) 128, (short) 0, 14) || tag.equals((short) 128, (short) 0, 15) || tag.equals((short) 128, (short) 32, 16) || tag.equals((short) 128, (short) 0, 17) || tag.equals((short) 128, (short) 0, 18) || tag.equals((short) 128, (short) 32, 19) || tag.equals((short) 128, (short) 32, 20) || tag.equals((short) 128, (short) 0, 21))
                            throw new Asn1SeqOrderException();
                    }
                    // Only when this method read the SEQUENCE tag itself does it also read the
                    // closing end-of-contents marker for an indefinite length. When explicit is
                    // false, the caller handles it, as this method does for its own constructed
                    // children.
                    if (explicit)
                        if (totLen == -9999)
                            matchTag(buffer, Asn1Tag.EOC);
                }
                else
                    throw new Asn1MissingRequiredException(buffer);
            }
            else
                throw new Asn1MissingRequiredException(buffer);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
    }

    /**
     * Encode a SEQUENCE type
     *
     * @param  explicit
     *      whether the SEQUENCE tag and length are written as well
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
    {
        // tmpLen is the content length of the current component. totLen adds every component's
        // content, tag and length bytes, which makes it the SEQUENCE content length.
        int tmpLen = 0;
        int totLen = 0;

        // encode component shortBrokerRef;
        if (shortBrokerRef != null)
        {
            // Components are written from last to first, and each tag and length is written after
            // its content. This works only because the buffer fills from the end toward the front,
            // which makes the final output ascend from orderId to shortBrokerRef. Reordering these
            // blocks would break that order.
            tmpLen = shortBrokerRef.encode(buffer, false);
            totLen += tmpLen;
            // For example, with 3 content bytes, [21] primitive fits a one-byte tag and a one-byte
            // short-form length, so totLen grows by 3 + 2 = 5.
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 21, tmpLen);
        }
        // encode component physical;
        if (physical != null)
        {
            tmpLen = physical.encode(buffer, false);
            totLen += tmpLen;
            // Constructed components get form 32 in their tag, which matches the constructed check
            // used for them in decode.
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 20, tmpLen);
        }
        // encode component swaptionDetails;
        if (swaptionDetails != null)
        {
            tmpLen = swaptionDetails.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 19, tmpLen);
        }
        // encode component mismatchedFutCross;
        if (mismatchedFutCross != null)
        {
            tmpLen = mismatchedFutCross.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 18, tmpLen);
        }
        // encode component updateVolumeToday;
        if (updateVolumeToday != null)
        {
            tmpLen = updateVolumeToday.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 17, tmpLen);
        }
        // encode component soAmendDetail;
        if (soAmendDetail != null)
        {
            tmpLen = soAmendDetail.encode(buffer, false);
            totLen += tmpLen;
            // [16] is context-tagged here, unlike the universal tag 16 that orderId and quantity
            // write for themselves.
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 16, tmpLen);
        }
        // encode component transferUserId;
        if (transferUserId != null)
        {
            tmpLen = transferUserId.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 15, tmpLen);
        }
        // encode component transferOperatorId;
        if (transferOperatorId != null)
        {
            tmpLen = transferOperatorId.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 14, tmpLen);
        }
        // encode component linkBrokerFirmId;
        if (linkBrokerFirmId != null)
        {
            tmpLen = linkBrokerFirmId.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 13, tmpLen);
        }
        // encode component negDealBrokerage;
        if (negDealBrokerage != null)
        {
            tmpLen = negDealBrokerage.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 12, tmpLen);
        }
        // encode component negDealCodes;
        if (negDealCodes != null)
        {
            tmpLen = negDealCodes.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 11, tmpLen);
        }
        // encode component tradeReference;
        if (tradeReference != null)
        {
            tmpLen = tradeReference.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 10, tmpLen);
        }
        // encode component positionType;
        if (positionType != null)
        {
            tmpLen = positionType.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 9, tmpLen);
        }
        // encode component tradeSourceId;
        tmpLen = tradeSourceId.encode(buffer, true);
        // tradeSourceId is written with explicit true, so its own encode already includes its
        // universal tag and length, and no extra tag is added. Because there is no null check, a
        // null value throws NullPointerException.
        totLen += tmpLen;
        // encode component disseminateTime;
        if (disseminateTime != null)
        {
            tmpLen = disseminateTime.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 8, tmpLen);
        }
        // encode component settleDate;
        if (settleDate != null)
        {
            tmpLen = settleDate.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 7, tmpLen);
        }
        // encode component warningTimeout;
        if (warningTimeout != null)
        {
            tmpLen = warningTimeout.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 6, tmpLen);
        }
        // encode component timeout;
        if (timeout != null)
        {
            tmpLen = timeout.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 5, tmpLen);
        }
        // encode component brokerRef;
        if (brokerRef != null)
        {
            tmpLen = brokerRef.encode(buffer, false);
            totLen += tmpLen;
            // The brokerRef length is not checked against 255 before writing. Only decode rejects
            // an out-of-range length.
            totLen += buffer.encodeTagAndLength((short) 128, (short) 0, 4, tmpLen);
        }
        // encode component quantity;
        tmpLen = quantity.encode(buffer, true);
        // quantity, like the other required components, is written with its own tag and has no
        // null check.
        totLen += tmpLen;
        // encode component yield;
        if (yield != null)
        {
            tmpLen = yield.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 3, tmpLen);
        }
        // encode component price;
        if (price != null)
        {
            tmpLen = price.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 2, tmpLen);
        }
        // encode component trdAccChoice;
        if (trdAccChoice != null)
        {
            tmpLen = trdAccChoice.encode(buffer, false);
            totLen += tmpLen;
            totLen += buffer.encodeTagAndLength((short) 128, (short) 32, 1, tmpLen);
        }

        // encode component orderId;
        tmpLen = orderId.encode(buffer, true);
        // orderId is encoded last so that it lands first in the output, matching the first element
        // decode expects.
        totLen += tmpLen;

        // Only with explicit true is the universal SEQUENCE tag and length placed in front. For
        // example, 40 content bytes add 2 more, and 42 is returned.
        if (explicit)
            totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

        // The returned count includes the outer tag and length only when explicit is true. A
        // caller that applies an implicit tag uses the smaller value as its length.
        return totLen;
    }

    /**
     * Print out the ASN.1 type
     */
    public void print(PrintStream out, String label, int indent)
    {
        // indent is inherited from Asn1Type and prints the leading spacing for this nesting level
        // before the label.
        indent(out, indent);
        out.println(label + " {");

        // Components are printed in declaration order, skipping null ones. Each child is printed
        // one level deeper, so nested structures indent further.
        if (orderId != null)
            orderId.print(out, "orderId", indent + 1);
        if (trdAccChoice != null)
            trdAccChoice.print(out, "trdAccChoice", indent + 1);
        if (price != null)
            price.print(out, "price", indent + 1);
        if (yield != null)
            yield.print(out, "yield", indent + 1);
        if (quantity != null)
            quantity.print(out, "quantity", indent + 1);
        if (brokerRef != null)
            brokerRef.print(out, "brokerRef", indent + 1);
        if (timeout != null)
            timeout.print(out, "timeout", indent + 1);
        if (warningTimeout != null)
            warningTimeout.print(out, "warningTimeout", indent + 1);
        if (settleDate != null)
            settleDate.print(out, "settleDate", indent + 1);
        if (disseminateTime != null)
            disseminateTime.print(out, "disseminateTime", indent + 1);
        if (tradeSourceId != null)
            tradeSourceId.print(out, "tradeSourceId", indent + 1);
        if (positionType != null)
            positionType.print(out, "positionType", indent + 1);
        if (tradeReference != null)
            tradeReference.print(out, "tradeReference", indent + 1);
        if (negDealCodes != null)
            negDealCodes.print(out, "negDealCodes", indent + 1);
        if (negDealBrokerage != null)
            negDealBrokerage.print(out, "negDealBrokerage", indent + 1);
        if (linkBrokerFirmId != null)
            linkBrokerFirmId.print(out, "linkBrokerFirmId", indent + 1);
        if (transferOperatorId != null)
            transferOperatorId.print(out, "transferOperatorId", indent + 1);
        if (transferUserId != null)
            transferUserId.print(out, "transferUserId", indent + 1);
        if (soAmendDetail != null)
            soAmendDetail.print(out, "soAmendDetail", indent + 1);
        if (updateVolumeToday != null)
            updateVolumeToday.print(out, "updateVolumeToday", indent + 1);
        if (mismatchedFutCross != null)
            mismatchedFutCross.print(out, "mismatchedFutCross", indent + 1);
        if (swaptionDetails != null)
            swaptionDetails.print(out, "swaptionDetails", indent + 1);
        if (physical != null)
            physical.print(out, "physical", indent + 1);
        if (shortBrokerRef != null)
            shortBrokerRef.print(out, "shortBrokerRef", indent + 1);

        // The closing brace is printed at the same indent as the opening label so that nested
        // output lines up.
        indent(out, indent);
        out.println("}");
    }

}
