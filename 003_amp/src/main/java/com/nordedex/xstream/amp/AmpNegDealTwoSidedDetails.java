/*
 * Models one BER sequence of fourteen optional elements, each with a context-specific tag numbered
 * 1 to 14, and converts it to and from BER with the ASN.1 runtime. Optional means nullable: a null
 * field is absent, the has methods test for null, and encode and print skip null fields. decode
 * clears every field first, then reads elements in ascending tag order and checks the length
 * bounds of the string-like ones. encode writes them from tag 14 down to tag 1, so the bytes come
 * out in the order decode expects. The setters and constructors do no bound checks.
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
import java.io.PrintStream;

/**
 * Nested types are encoded implicitly, so each element's context tag replaces the tag of its own
 * type; the wrapper types must therefore be decoded with explicitTagging false and a length
 * supplied by this class.
 */
public class AmpNegDealTwoSidedDetails extends Asn1Type {

    /* 0..30 */
    protected AmpUserId cpUserId;

    /* 0..30 */
    protected AmpUserId cpOperatorId;

    /**
     * The order id uses tag 3 in constructed form, so its content can have an indefinite length
     * that decode must close with an end-of-contents marker.
     */
    protected AmpOrderId orderId;

    /**
     * A null timeout is simply not encoded; decode does no range check on it, unlike the
     * length-bounded identifier fields.
     */
    protected AmpInteger timeout;

    /**
     * Has the same form as timeout, with context tag 5 instead of 4.
     */
    protected AmpInteger warningTimeout;

    /**
     * This and cpTrdAccChoice share one type but are told apart only by their tags, 6 and 7, both
     * constructed.
     */
    protected AmpTrdAccChoice trdAccChoice;

    /**
     * Has the same form as trdAccChoice, with context tag 7.
     */
    protected AmpTrdAccChoice cpTrdAccChoice;

    /* 0..255 */
    protected AmpBrokerRef brokerRef;

    /**
     * Tag 9 in primitive form; decode runs no range check on it.
     */
    protected AmpPositionType positionType;

    /* 0..30 */
    protected AmpTradeRef tradeReference;

    /* 0..30 */
    protected AmpUserId cpTransferOperatorId;

    /* 0..30 */
    protected AmpUserId cpTransferUserId;

    /* 0..32 */
    protected AmpShortBrokerRef shortBrokerRef;

    /* 0..32 */
    protected AmpShortBrokerRef cpShortBrokerRef;

    /**
     * Leaves every field null, which is the state decode expects to fill; encoding such an
     * instance with explicitTagging true yields only an empty SEQUENCE header.
     */
    public AmpNegDealTwoSidedDetails() {
    }

    /**
     * Stores the given references without copying or checking them, so a null argument leaves that
     * element absent and an over-long identifier is only caught when the encoded bytes are decoded
     * again.
     */
    public AmpNegDealTwoSidedDetails(AmpUserId cpUserId, AmpUserId cpOperatorId, AmpOrderId orderId, AmpInteger timeout, AmpInteger warningTimeout, AmpTrdAccChoice trdAccChoice, AmpTrdAccChoice cpTrdAccChoice, AmpBrokerRef brokerRef, AmpPositionType positionType, AmpTradeRef tradeReference, AmpUserId cpTransferOperatorId, AmpUserId cpTransferUserId, AmpShortBrokerRef shortBrokerRef, AmpShortBrokerRef cpShortBrokerRef) {

        this.cpUserId = cpUserId;
        this.cpOperatorId = cpOperatorId;
        this.orderId = orderId;
        this.timeout = timeout;
        this.warningTimeout = warningTimeout;
        this.trdAccChoice = trdAccChoice;
        this.cpTrdAccChoice = cpTrdAccChoice;
        this.brokerRef = brokerRef;
        this.positionType = positionType;
        this.tradeReference = tradeReference;
        this.cpTransferOperatorId = cpTransferOperatorId;
        this.cpTransferUserId = cpTransferUserId;
        this.shortBrokerRef = shortBrokerRef;
        this.cpShortBrokerRef = cpShortBrokerRef;
    }

    /**
     * Wraps each raw value in a fresh wrapper object, so every wrapped field becomes non-null and
     * is encoded. The three parameters passed as objects can still be null and then stay absent.
     */
    public AmpNegDealTwoSidedDetails(byte[] cpUserId, byte[] cpOperatorId, AmpOrderId orderId, long timeout, long warningTimeout, AmpTrdAccChoice trdAccChoice, AmpTrdAccChoice cpTrdAccChoice, byte[] brokerRef, int positionType, byte[] tradeReference, byte[] cpTransferOperatorId, byte[] cpTransferUserId, byte[] shortBrokerRef, byte[] cpShortBrokerRef) {

        this.cpUserId = new AmpUserId(cpUserId);
        this.cpOperatorId = new AmpUserId(cpOperatorId);
        this.orderId = orderId;
        this.timeout = new AmpInteger(timeout);
        this.warningTimeout = new AmpInteger(warningTimeout);
        this.trdAccChoice = trdAccChoice;
        this.cpTrdAccChoice = cpTrdAccChoice;
        this.brokerRef = new AmpBrokerRef(brokerRef);
        this.positionType = new AmpPositionType(positionType);
        this.tradeReference = new AmpTradeRef(tradeReference);
        this.cpTransferOperatorId = new AmpUserId(cpTransferOperatorId);
        this.cpTransferUserId = new AmpUserId(cpTransferUserId);
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
        this.cpShortBrokerRef = new AmpShortBrokerRef(cpShortBrokerRef);
    }

    /**
     * Called by decode before reading, so an instance reused for a second message keeps no element
     * from the first one that the new message omits.
     */
    public void init() {
        cpUserId = null;
        cpOperatorId = null;
        orderId = null;
        timeout = null;
        warningTimeout = null;
        trdAccChoice = null;
        cpTrdAccChoice = null;
        brokerRef = null;
        positionType = null;
        tradeReference = null;
        cpTransferOperatorId = null;
        cpTransferUserId = null;
        shortBrokerRef = null;
        cpShortBrokerRef = null;
    }

    public AmpUserId getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(AmpUserId cpUserId) {
        this.cpUserId = cpUserId;
    }

    /**
     * Wraps the bytes without the 0..30 length check that decode applies, so a 40-byte id is
     * accepted here and rejected only when the encoded message is decoded.
     */
    public void setCpUserId(byte[] cpUserId) {
        this.cpUserId = new AmpUserId(cpUserId);
    }

    /**
     * Presence is judged by the reference alone; a wrapper holding zero bytes still counts as
     * present and is encoded with a zero length.
     */
    public boolean hasCpUserId() {
        return this.cpUserId != null;
    }

    public AmpUserId getCpOperatorId() {
        return cpOperatorId;
    }

    public void setCpOperatorId(AmpUserId cpOperatorId) {
        this.cpOperatorId = cpOperatorId;
    }

    public void setCpOperatorId(byte[] cpOperatorId) {
        this.cpOperatorId = new AmpUserId(cpOperatorId);
    }

    public boolean hasCpOperatorId() {
        return this.cpOperatorId != null;
    }

    public AmpOrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(AmpOrderId orderId) {
        this.orderId = orderId;
    }

    public boolean hasOrderId() {
        return this.orderId != null;
    }

    public AmpInteger getTimeout() {
        return timeout;
    }

    public void setTimeout(AmpInteger timeout) {
        this.timeout = timeout;
    }

    /**
     * Replaces any existing AmpInteger with a new wrapper rather than changing the old one, so a
     * reference obtained earlier from getTimeout keeps its old value.
     */
    public void setTimeout(long timeout) {
        this.timeout = new AmpInteger(timeout);
    }

    public boolean hasTimeout() {
        return this.timeout != null;
    }

    public AmpInteger getWarningTimeout() {
        return warningTimeout;
    }

    public void setWarningTimeout(AmpInteger warningTimeout) {
        this.warningTimeout = warningTimeout;
    }

    public void setWarningTimeout(long warningTimeout) {
        this.warningTimeout = new AmpInteger(warningTimeout);
    }

    public boolean hasWarningTimeout() {
        return this.warningTimeout != null;
    }

    public AmpTrdAccChoice getTrdAccChoice() {
        return trdAccChoice;
    }

    public void setTrdAccChoice(AmpTrdAccChoice trdAccChoice) {
        this.trdAccChoice = trdAccChoice;
    }

    public boolean hasTrdAccChoice() {
        return this.trdAccChoice != null;
    }

    public AmpTrdAccChoice getCpTrdAccChoice() {
        return cpTrdAccChoice;
    }

    public void setCpTrdAccChoice(AmpTrdAccChoice cpTrdAccChoice) {
        this.cpTrdAccChoice = cpTrdAccChoice;
    }

    public boolean hasCpTrdAccChoice() {
        return this.cpTrdAccChoice != null;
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
        return this.brokerRef != null;
    }

    public AmpPositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(AmpPositionType positionType) {
        this.positionType = positionType;
    }

    /**
     * The int is wrapped as given; decode performs no range check on this element.
     */
    public void setPositionType(int positionType) {
        this.positionType = new AmpPositionType(positionType);
    }

    public boolean hasPositionType() {
        return this.positionType != null;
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

    public boolean hasTradeReference() {
        return this.tradeReference != null;
    }

    public AmpUserId getCpTransferOperatorId() {
        return cpTransferOperatorId;
    }

    public void setCpTransferOperatorId(AmpUserId cpTransferOperatorId) {
        this.cpTransferOperatorId = cpTransferOperatorId;
    }

    public void setCpTransferOperatorId(byte[] cpTransferOperatorId) {
        this.cpTransferOperatorId = new AmpUserId(cpTransferOperatorId);
    }

    public boolean hasCpTransferOperatorId() {
        return this.cpTransferOperatorId != null;
    }

    public AmpUserId getCpTransferUserId() {
        return cpTransferUserId;
    }

    public void setCpTransferUserId(AmpUserId cpTransferUserId) {
        this.cpTransferUserId = cpTransferUserId;
    }

    public void setCpTransferUserId(byte[] cpTransferUserId) {
        this.cpTransferUserId = new AmpUserId(cpTransferUserId);
    }

    public boolean hasCpTransferUserId() {
        return this.cpTransferUserId != null;
    }

    public AmpShortBrokerRef getShortBrokerRef() {
        return shortBrokerRef;
    }

    public void setShortBrokerRef(AmpShortBrokerRef shortBrokerRef) {
        this.shortBrokerRef = shortBrokerRef;
    }

    public void setShortBrokerRef(byte[] shortBrokerRef) {
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
    }

    public boolean hasShortBrokerRef() {
        return this.shortBrokerRef != null;
    }

    public AmpShortBrokerRef getCpShortBrokerRef() {
        return cpShortBrokerRef;
    }

    public void setCpShortBrokerRef(AmpShortBrokerRef cpShortBrokerRef) {
        this.cpShortBrokerRef = cpShortBrokerRef;
    }

    public void setCpShortBrokerRef(byte[] cpShortBrokerRef) {
        this.cpShortBrokerRef = new AmpShortBrokerRef(cpShortBrokerRef);
    }

    public boolean hasCpShortBrokerRef() {
        return this.cpShortBrokerRef != null;
    }

    /**
     * Reads the sequence body element by element through a decode context bounded by dataLen.
     * After each matched tag, lenHolder holds that element's content length, which is passed to
     * its implicit decode. A length bound that is broken throws Asn1ConsVioException, and the
     * object is then left partly filled.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implLen) throws Asn1Exception, IOException {
        Asn1BerDecodeContext context;
        Asn1Tag tag;
        int dataLen;

        // With explicit tagging the SEQUENCE tag and its length are read here; otherwise the
        // caller has already read an outer tag and passes the body length in implLen.
        if (explicitTagging) {
            dataLen = matchTag(buf, Asn1Tag.SEQUENCE);
        } else {
            dataLen = implLen;
        }
        // Clearing comes after the outer tag is matched, so a failed tag match leaves the previous
        // contents untouched.
        init();
        // The context tracks how much of dataLen has been used, so each matchElemTag and the final
        // expired check see only this sequence's bytes.
        context = new Asn1BerDecodeContext(buf, dataLen);
        IntHolder lenHolder = new IntHolder();

        // Tag class 128 is context-specific and form 0 is primitive; if the next tag is not [1],
        // the field stays null from init and nothing is consumed. Example: a 5-byte id arrives as
        // tag byte, length 5, then 5 content bytes, and passes the bound check.
        boolean cpUserIdPresent = context.matchElemTag((short) 128, (short) 0, 1, lenHolder, true);
        if (cpUserIdPresent) {
            this.cpUserId = new AmpUserId();
            this.cpUserId.decode(buf, false, lenHolder.value);
            // constraint 0..30
            if ((this.cpUserId.getLength() < 0) || (this.cpUserId.getLength() > 30)) {
                throw new Asn1ConsVioException("cpUserId.getLength()", this.cpUserId.getLength());
            }
        }


        boolean cpOperatorIdPresent = context.matchElemTag((short) 128, (short) 0, 2, lenHolder, true);
        if (cpOperatorIdPresent) {
            this.cpOperatorId = new AmpUserId();
            this.cpOperatorId.decode(buf, false, lenHolder.value);
            // constraint 0..30
            if ((this.cpOperatorId.getLength() < 0) || (this.cpOperatorId.getLength() > 30)) {
                throw new Asn1ConsVioException("cpOperatorId.getLength()", this.cpOperatorId.getLength());
            }
        }


        // Form 32 marks the constructed encoding, the only kind that can carry the indefinite
        // length tested below.
        boolean orderIdPresent = context.matchElemTag((short) 128, (short) 32, 3, lenHolder, true);
        if (orderIdPresent) {
            this.orderId = new AmpOrderId();
            this.orderId.decode(buf, false, lenHolder.value);
            // indefinite length: consume the end-of-contents marker
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }


        // Unlike the string-like elements, the integers are not checked after decoding.
        boolean timeoutPresent = context.matchElemTag((short) 128, (short) 0, 4, lenHolder, true);
        if (timeoutPresent) {
            this.timeout = new AmpInteger();
            this.timeout.decode(buf, false, lenHolder.value);
        }


        boolean warningTimeoutPresent = context.matchElemTag((short) 128, (short) 0, 5, lenHolder, true);
        if (warningTimeoutPresent) {
            this.warningTimeout = new AmpInteger();
            this.warningTimeout.decode(buf, false, lenHolder.value);
        }


        // Handled like orderId: constructed form, and the end-of-contents marker is consumed when
        // the length is indefinite.
        boolean trdAccChoicePresent = context.matchElemTag((short) 128, (short) 32, 6, lenHolder, true);
        if (trdAccChoicePresent) {
            this.trdAccChoice = new AmpTrdAccChoice();
            this.trdAccChoice.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }


        boolean cpTrdAccChoicePresent = context.matchElemTag((short) 128, (short) 32, 7, lenHolder, true);
        if (cpTrdAccChoicePresent) {
            this.cpTrdAccChoice = new AmpTrdAccChoice();
            this.cpTrdAccChoice.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }


        // This bound is 255, not 30; a 256-byte reference decodes and then throws.
        boolean brokerRefPresent = context.matchElemTag((short) 128, (short) 0, 8, lenHolder, true);
        if (brokerRefPresent) {
            this.brokerRef = new AmpBrokerRef();
            this.brokerRef.decode(buf, false, lenHolder.value);
            // constraint 0..255
            if ((this.brokerRef.getLength() < 0) || (this.brokerRef.getLength() > 255)) {
                throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
            }
        }


        // A missing tag [9] leaves positionType null; nothing is read for it.
        boolean positionTypePresent = context.matchElemTag((short) 128, (short) 0, 9, lenHolder, true);
        if (positionTypePresent) {
            this.positionType = new AmpPositionType();
            this.positionType.decode(buf, false, lenHolder.value);
        }


        boolean tradeReferencePresent = context.matchElemTag((short) 128, (short) 0, 10, lenHolder, true);
        if (tradeReferencePresent) {
            this.tradeReference = new AmpTradeRef();
            this.tradeReference.decode(buf, false, lenHolder.value);
            // constraint 0..30
            if ((this.tradeReference.getLength() < 0) || (this.tradeReference.getLength() > 30)) {
                throw new Asn1ConsVioException("tradeReference.getLength()", this.tradeReference.getLength());
            }
        }


        boolean cpTransferOperatorIdPresent = context.matchElemTag((short) 128, (short) 0, 11, lenHolder, true);
        if (cpTransferOperatorIdPresent) {
            this.cpTransferOperatorId = new AmpUserId();
            this.cpTransferOperatorId.decode(buf, false, lenHolder.value);
            // constraint 0..30
            if ((this.cpTransferOperatorId.getLength() < 0) || (this.cpTransferOperatorId.getLength() > 30)) {
                throw new Asn1ConsVioException("cpTransferOperatorId.getLength()", this.cpTransferOperatorId.getLength());
            }
        }


        boolean cpTransferUserIdPresent = context.matchElemTag((short) 128, (short) 0, 12, lenHolder, true);
        if (cpTransferUserIdPresent) {
            this.cpTransferUserId = new AmpUserId();
            this.cpTransferUserId.decode(buf, false, lenHolder.value);
            // constraint 0..30
            if ((this.cpTransferUserId.getLength() < 0) || (this.cpTransferUserId.getLength() > 30)) {
                throw new Asn1ConsVioException("cpTransferUserId.getLength()", this.cpTransferUserId.getLength());
            }
        }


        // Both short broker references are bounded at 32 bytes, two more than the user ids.
        boolean shortBrokerRefPresent = context.matchElemTag((short) 128, (short) 0, 13, lenHolder, true);
        if (shortBrokerRefPresent) {
            this.shortBrokerRef = new AmpShortBrokerRef();
            this.shortBrokerRef.decode(buf, false, lenHolder.value);
            // constraint 0..32
            if ((this.shortBrokerRef.getLength() < 0) || (this.shortBrokerRef.getLength() > 32)) {
                throw new Asn1ConsVioException("shortBrokerRef.getLength()", this.shortBrokerRef.getLength());
            }
        }


        boolean cpShortBrokerRefPresent = context.matchElemTag((short) 128, (short) 0, 14, lenHolder, true);
        if (cpShortBrokerRefPresent) {
            this.cpShortBrokerRef = new AmpShortBrokerRef();
            this.cpShortBrokerRef.decode(buf, false, lenHolder.value);
            // constraint 0..32
            if ((this.cpShortBrokerRef.getLength() < 0) || (this.cpShortBrokerRef.getLength() > 32)) {
                throw new Asn1ConsVioException("cpShortBrokerRef.getLength()", this.cpShortBrokerRef.getLength());
            }
        }


        // a known element left over means the elements were out of order
        if (!context.expired()) {
            // Reached only when bytes remain inside dataLen after tag 14. Decoding moves strictly
            // forward through tags 1 to 14, so a remaining known tag means an element came after a
            // higher-numbered one or appeared twice. Example: [1] [3] [1] reads the first two, and
            // the second [1] throws Asn1SeqOrderException.
            tag = buf.peekTag();
            // Leftover tags outside this list do not raise this exception.
            if (tag.equals((short) 128, (short) 0, 1) ||
                tag.equals((short) 128, (short) 0, 2) ||
                tag.equals((short) 128, (short) 32, 3) ||
                tag.equals((short) 128, (short) 0, 4) ||
                tag.equals((short) 128, (short) 0, 5) ||
                tag.equals((short) 128, (short) 32, 6) ||
                tag.equals((short) 128, (short) 32, 7) ||
                tag.equals((short) 128, (short) 0, 8) ||
                tag.equals((short) 128, (short) 0, 9) ||
                tag.equals((short) 128, (short) 0, 10) ||
                tag.equals((short) 128, (short) 0, 11) ||
                tag.equals((short) 128, (short) 0, 12) ||
                tag.equals((short) 128, (short) 0, 13) ||
                tag.equals((short) 128, (short) 0, 14)) {
                throw new Asn1SeqOrderException();
            }
        }
        // Only the outer header read in this method can have opened an indefinite length that this
        // method must close; with implicit tagging the caller owns that marker.
        if (explicitTagging &&
                dataLen == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the total number of bytes written. Each element's content is written first and its
     * tag and length header after it, which means the buffer grows backwards and the header ends
     * up in front of the content. Example: a 5-byte cpUserId alone adds 5 content bytes and a
     * 2-byte header, giving 7; explicit tagging adds a 2-byte SEQUENCE header for 9 in all.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging) throws Asn1Exception {
        int encodeLen = 0;

        // elements are encoded last to first
        if (cpShortBrokerRef != null) {
            // lenlen is this element's content length only; it becomes the length in the header
            // written next.
            int lenlen = cpShortBrokerRef.encode(buf, false);
            encodeLen += lenlen;
            // The header length is added separately, so encodeLen counts tag, length and content
            // of every element present.
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 14, lenlen);
        }
        if (shortBrokerRef != null) {
            int lenlen = shortBrokerRef.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 13, lenlen);
        }
        if (cpTransferUserId != null) {
            int lenlen = cpTransferUserId.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 12, lenlen);
        }
        if (cpTransferOperatorId != null) {
            int lenlen = cpTransferOperatorId.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 11, lenlen);
        }
        if (tradeReference != null) {
            int lenlen = tradeReference.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 10, lenlen);
        }
        if (positionType != null) {
            int lenlen = positionType.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 9, lenlen);
        }
        if (brokerRef != null) {
            int lenlen = brokerRef.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 8, lenlen);
        }
        if (cpTrdAccChoice != null) {
            int lenlen = cpTrdAccChoice.encode(buf, false);
            encodeLen += lenlen;
            // Form 32 must match the constructed form that decode requires for tag 7, or the
            // element would not be recognised on reading.
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 32, 7, lenlen);
        }
        if (trdAccChoice != null) {
            int lenlen = trdAccChoice.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 32, 6, lenlen);
        }
        if (warningTimeout != null) {
            int lenlen = warningTimeout.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 5, lenlen);
        }
        if (timeout != null) {
            int lenlen = timeout.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 4, lenlen);
        }
        if (orderId != null) {
            int lenlen = orderId.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 32, 3, lenlen);
        }
        if (cpOperatorId != null) {
            int lenlen = cpOperatorId.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 2, lenlen);
        }
        if (cpUserId != null) {
            int lenlen = cpUserId.encode(buf, false);
            encodeLen += lenlen;
            encodeLen += buf.encodeTagAndLength((short) 128, (short) 0, 1, lenlen);
        }
        // The SEQUENCE header wraps everything written so far, so it must come last in this
        // backward-filling buffer. It is left out when a caller supplies its own implicit tag.
        if (explicitTagging) {
            encodeLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
        }
        // The returned count lets an enclosing encoder write its own length header around these
        // bytes.
        return encodeLen;
    }

    /**
     * Prints present elements in tag order 1 to 14, each nested one indent level deeper under a
     * braced block named varName; absent elements produce no line at all.
     */
    public void print(PrintStream ps, String varName, int indent) {
        indent(ps, indent);
        ps.println(varName + " {");
        if (cpUserId != null) {
            cpUserId.print(ps, "cpUserId", indent + 1);
        }
        if (cpOperatorId != null) {
            cpOperatorId.print(ps, "cpOperatorId", indent + 1);
        }
        if (orderId != null) {
            orderId.print(ps, "orderId", indent + 1);
        }
        if (timeout != null) {
            timeout.print(ps, "timeout", indent + 1);
        }
        if (warningTimeout != null) {
            warningTimeout.print(ps, "warningTimeout", indent + 1);
        }
        if (trdAccChoice != null) {
            trdAccChoice.print(ps, "trdAccChoice", indent + 1);
        }
        if (cpTrdAccChoice != null) {
            cpTrdAccChoice.print(ps, "cpTrdAccChoice", indent + 1);
        }
        if (brokerRef != null) {
            brokerRef.print(ps, "brokerRef", indent + 1);
        }
        if (positionType != null) {
            positionType.print(ps, "positionType", indent + 1);
        }
        if (tradeReference != null) {
            tradeReference.print(ps, "tradeReference", indent + 1);
        }
        if (cpTransferOperatorId != null) {
            cpTransferOperatorId.print(ps, "cpTransferOperatorId", indent + 1);
        }
        if (cpTransferUserId != null) {
            cpTransferUserId.print(ps, "cpTransferUserId", indent + 1);
        }
        if (shortBrokerRef != null) {
            shortBrokerRef.print(ps, "shortBrokerRef", indent + 1);
        }
        if (cpShortBrokerRef != null) {
            cpShortBrokerRef.print(ps, "cpShortBrokerRef", indent + 1);
        }
        // The closing brace uses the caller's indent, so nested sequences line up with their
        // opening line.
        indent(ps, indent);
        ps.println("}");
    }
}
