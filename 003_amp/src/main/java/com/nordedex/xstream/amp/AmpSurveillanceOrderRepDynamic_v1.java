/*
 * Holds twelve optional fields and converts them to and from BER. decode first clears every field
 * with init, then reads context tags [1] to [12] in ascending order and sets a field only when its
 * tag is present. For the five byte-string fields it also checks a length bound after reading.
 * encode writes the non-null fields back under the same tags, and print dumps the set fields as an
 * indented tree. Decoding into an existing object replaces all earlier values, because a tag
 * missing from the input leaves its field null.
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

public class AmpSurveillanceOrderRepDynamic_v1 extends Asn1Type {
    /**
     * Every field is optional: null means absent, encode and print skip it, and its has method
     * returns false.
     */
    protected AmpUserId userId;
    protected AmpOrderStatus orderStatus;
    protected AmpPrice price;
    protected AmpQuantity quantity;
    protected AmpLargePrice value;
    protected AmpBrokerRef brokerRef;
    protected AmpDateTimeMS amendTime;
    protected AmpShortBrokerRef shortBrokerRef;
    protected AmpTrdAccId trdAccId;
    protected AmpOrderMethods orderMethods;
    protected AmpSessionName sessionName;
    protected AmpOrderDuration duration;

    public AmpSurveillanceOrderRepDynamic_v1() {
    }

    /**
     * Stores the given objects as they are, so any argument may be null to leave that field
     * absent.
     */
    public AmpSurveillanceOrderRepDynamic_v1(AmpUserId userId, AmpOrderStatus orderStatus, AmpPrice price, AmpQuantity quantity, AmpLargePrice value, AmpBrokerRef brokerRef, AmpDateTimeMS amendTime, AmpShortBrokerRef shortBrokerRef, AmpTrdAccId trdAccId, AmpOrderMethods orderMethods, AmpSessionName sessionName, AmpOrderDuration duration) {
        this.userId = userId;
        this.orderStatus = orderStatus;
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.brokerRef = brokerRef;
        this.amendTime = amendTime;
        this.shortBrokerRef = shortBrokerRef;
        this.trdAccId = trdAccId;
        this.orderMethods = orderMethods;
        this.sessionName = sessionName;
        this.duration = duration;
    }

    /**
     * Builds a new field object from each byte array or int, so those seven fields are non-null
     * afterwards. price, quantity, value, amendTime and orderMethods are stored as passed.
     */
    public AmpSurveillanceOrderRepDynamic_v1(byte[] userId, int orderStatus, AmpPrice price, AmpQuantity quantity, AmpLargePrice value, byte[] brokerRef, AmpDateTimeMS amendTime, byte[] shortBrokerRef, byte[] trdAccId, AmpOrderMethods orderMethods, byte[] sessionName, int duration) {
        this.userId = new AmpUserId(userId);
        this.orderStatus = new AmpOrderStatus(orderStatus);
        this.price = price;
        this.quantity = quantity;
        this.value = value;
        this.brokerRef = new AmpBrokerRef(brokerRef);
        this.amendTime = amendTime;
        this.shortBrokerRef = new AmpShortBrokerRef(shortBrokerRef);
        this.trdAccId = new AmpTrdAccId(trdAccId);
        this.orderMethods = orderMethods;
        this.sessionName = new AmpSessionName(sessionName);
        this.duration = new AmpOrderDuration(duration);
    }

    /**
     * Sets every field to null. decode calls this first so that a field whose tag is missing from
     * the input does not keep a value from an earlier decode.
     */
    public void init() {
        this.userId = null;
        this.orderStatus = null;
        this.price = null;
        this.quantity = null;
        this.value = null;
        this.brokerRef = null;
        this.amendTime = null;
        this.shortBrokerRef = null;
        this.trdAccId = null;
        this.orderMethods = null;
        this.sessionName = null;
        this.duration = null;
    }

    public AmpUserId getUserId() {
        return this.userId;
    }

    public void setUserId(AmpUserId userId) {
        this.userId = userId;
    }

    /**
     * Wraps the bytes in a new AmpUserId. The 0 to 30 length bound is checked in decode, not here.
     */
    public void setUserId(byte[] userId) {
        this.userId = new AmpUserId(userId);
    }

    /**
     * The has methods only test for null, so a field holding an empty value still counts as
     * present.
     */
    public boolean hasUserId() {
        return this.userId != null;
    }

    public AmpOrderStatus getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(AmpOrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = new AmpOrderStatus(orderStatus);
    }

    public boolean hasOrderStatus() {
        return this.orderStatus != null;
    }

    public AmpPrice getPrice() {
        return this.price;
    }

    public void setPrice(AmpPrice price) {
        this.price = price;
    }

    public boolean hasPrice() {
        return this.price != null;
    }

    public AmpQuantity getQuantity() {
        return this.quantity;
    }

    public void setQuantity(AmpQuantity quantity) {
        this.quantity = quantity;
    }

    public boolean hasQuantity() {
        return this.quantity != null;
    }

    public AmpLargePrice getValue() {
        return this.value;
    }

    public void setValue(AmpLargePrice value) {
        this.value = value;
    }

    public boolean hasValue() {
        return this.value != null;
    }

    public AmpBrokerRef getBrokerRef() {
        return this.brokerRef;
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

    public AmpDateTimeMS getAmendTime() {
        return this.amendTime;
    }

    public void setAmendTime(AmpDateTimeMS amendTime) {
        this.amendTime = amendTime;
    }

    public boolean hasAmendTime() {
        return this.amendTime != null;
    }

    public AmpShortBrokerRef getShortBrokerRef() {
        return this.shortBrokerRef;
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

    public AmpTrdAccId getTrdAccId() {
        return this.trdAccId;
    }

    public void setTrdAccId(AmpTrdAccId trdAccId) {
        this.trdAccId = trdAccId;
    }

    public void setTrdAccId(byte[] trdAccId) {
        this.trdAccId = new AmpTrdAccId(trdAccId);
    }

    public boolean hasTrdAccId() {
        return this.trdAccId != null;
    }

    public AmpOrderMethods getOrderMethods() {
        return this.orderMethods;
    }

    public void setOrderMethods(AmpOrderMethods orderMethods) {
        this.orderMethods = orderMethods;
    }

    public boolean hasOrderMethods() {
        return this.orderMethods != null;
    }

    public AmpSessionName getSessionName() {
        return this.sessionName;
    }

    public void setSessionName(AmpSessionName sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionName(byte[] sessionName) {
        this.sessionName = new AmpSessionName(sessionName);
    }

    public boolean hasSessionName() {
        return this.sessionName != null;
    }

    public AmpOrderDuration getDuration() {
        return this.duration;
    }

    public void setDuration(AmpOrderDuration duration) {
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = new AmpOrderDuration(duration);
    }

    public boolean hasDuration() {
        return this.duration != null;
    }

    /**
     * Reads the fields in fixed ascending tag order and tries each tag once. A field that comes
     * out of place is not matched at its own slot, and the check after the last field reports it
     * as an order error.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int p_length) throws Asn1Exception, IOException {
        // With explicit true, the universal SEQUENCE tag is read here and its length is used.
        // Otherwise the caller has already read the tag and passes the length in p_length.
        int l_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : p_length;
        init();
        // The context covers the l_length bytes of content. Later, expired() tells whether any of
        // that content is still unread.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, l_length);
        IntHolder lengthHolder = new IntHolder();

        // Tag [1] has the context class bits 0x80 and no 0x20 constructed bit. After the value is
        // read, its length must be 0 to 30, or an Asn1ConsVioException carrying that length is
        // thrown.
        if(context.matchElemTag((short)0x80, (short)0, 1, lengthHolder, true)) {
            this.userId = new AmpUserId();
            this.userId.decode(buffer, false, lengthHolder.value);
            if(this.userId.getLength() < 0 || this.userId.getLength() > 30) {
                throw new Asn1ConsVioException("userId.getLength()", this.userId.getLength());
            }
        }

        // orderStatus and duration, tags [2] and [12], get no length check, unlike the byte-string
        // fields.
        if(context.matchElemTag((short)0x80, (short)0, 2, lengthHolder, true)) {
            this.orderStatus = new AmpOrderStatus();
            this.orderStatus.decode(buffer, false, lengthHolder.value);
        }

        // Tags 3, 4, 5 and 7 carry the constructed bit 0x20. When such an element's length comes
        // back as -9999, an end-of-contents marker follows its content. That marker is consumed
        // here so the next tag match starts at the following element.
        if(context.matchElemTag((short)0x80, (short)0x20, 3, lengthHolder, true)) {
            this.price = new AmpPrice();
            this.price.decode(buffer, false, lengthHolder.value);
            if(lengthHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short)0x80, (short)0x20, 4, lengthHolder, true)) {
            this.quantity = new AmpQuantity();
            this.quantity.decode(buffer, false, lengthHolder.value);
            if(lengthHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short)0x80, (short)0x20, 5, lengthHolder, true)) {
            this.value = new AmpLargePrice();
            this.value.decode(buffer, false, lengthHolder.value);
            if(lengthHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short)0x80, (short)0, 6, lengthHolder, true)) {
            this.brokerRef = new AmpBrokerRef();
            this.brokerRef.decode(buffer, false, lengthHolder.value);
            // brokerRef allows up to 255 bytes, wider than the bounds of 30, 32, 12 and 30 on the
            // other byte-string fields.
            if(this.brokerRef.getLength() < 0 || this.brokerRef.getLength() > 255) {
                throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
            }
        }

        if(context.matchElemTag((short)0x80, (short)0x20, 7, lengthHolder, true)) {
            this.amendTime = new AmpDateTimeMS();
            this.amendTime.decode(buffer, false, lengthHolder.value);
            if(lengthHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if(context.matchElemTag((short)0x80, (short)0, 8, lengthHolder, true)) {
            this.shortBrokerRef = new AmpShortBrokerRef();
            this.shortBrokerRef.decode(buffer, false, lengthHolder.value);
            // shortBrokerRef must be 0 to 32 bytes long.
            if(this.shortBrokerRef.getLength() < 0 || this.shortBrokerRef.getLength() > 32) {
                throw new Asn1ConsVioException("shortBrokerRef.getLength()", this.shortBrokerRef.getLength());
            }
        }

        if(context.matchElemTag((short)0x80, (short)0, 9, lengthHolder, true)) {
            this.trdAccId = new AmpTrdAccId();
            this.trdAccId.decode(buffer, false, lengthHolder.value);
            // trdAccId must be 0 to 12 bytes long.
            if(this.trdAccId.getLength() < 0 || this.trdAccId.getLength() > 12) {
                throw new Asn1ConsVioException("trdAccId.getLength()", this.trdAccId.getLength());
            }
        }

        if(context.matchElemTag((short)0x80, (short)0, 10, lengthHolder, true)) {
            this.orderMethods = new AmpOrderMethods();
            this.orderMethods.decode(buffer, false, lengthHolder.value);
        }

        if(context.matchElemTag((short)0x80, (short)0, 11, lengthHolder, true)) {
            this.sessionName = new AmpSessionName();
            this.sessionName.decode(buffer, false, lengthHolder.value);
            // sessionName must be 0 to 30 bytes long.
            if(this.sessionName.getLength() < 0 || this.sessionName.getLength() > 30) {
                throw new Asn1ConsVioException("sessionName.getLength()", this.sessionName.getLength());
            }
        }

        if(context.matchElemTag((short)0x80, (short)0, 12, lengthHolder, true)) {
            this.duration = new AmpOrderDuration();
            this.duration.decode(buffer, false, lengthHolder.value);
        }

        // Unread content is accepted here unless its next tag is one of the twelve known ones,
        // which means a field came out of order or twice. For example, input [2][1] decodes
        // orderStatus, fails to match userId at slot [1], then finds tag [1] here and throws
        // Asn1SeqOrderException. Any other tag is left unread, and no error is raised here.
        if(!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if(tag.equals((short)0x80, (short)0, 1) || tag.equals((short)0x80, (short)0, 2) || tag.equals((short)0x80, (short)0x20, 3) || tag.equals((short)0x80, (short)0x20, 4) || tag.equals((short)0x80, (short)0x20, 5) || tag.equals((short)0x80, (short)0, 6) || tag.equals((short)0x80, (short)0x20, 7) || tag.equals((short)0x80, (short)0, 8) || tag.equals((short)0x80, (short)0, 9) || tag.equals((short)0x80, (short)0, 10) || tag.equals((short)0x80, (short)0, 11) || tag.equals((short)0x80, (short)0, 12)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An outer SEQUENCE of length -9999 read by this method must also have its closing
        // end-of-contents marker consumed. When explicit is false, the caller handles that marker.
        if(explicit && l_length == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }

    }

    /**
     * Returns the number of bytes written. Fields go in from [12] down to [1], and each field's
     * header is written after its content using that content's length. Read back to front, the
     * output has [1] to [12] in the order decode expects. Example: if duration's content is 1 byte
     * and its header is 2 bytes, length becomes 3 after the first step.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int length = 0;
        // Holds the content length of the field just encoded, which its tag-length header must
        // state exactly.
        int explicitLength = 0;
        if(this.duration != null) {
            explicitLength = this.duration.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 12, explicitLength);
        }

        if(this.sessionName != null) {
            explicitLength = this.sessionName.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 11, explicitLength);
        }

        if(this.orderMethods != null) {
            explicitLength = this.orderMethods.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 10, explicitLength);
        }

        if(this.trdAccId != null) {
            explicitLength = this.trdAccId.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 9, explicitLength);
        }

        if(this.shortBrokerRef != null) {
            explicitLength = this.shortBrokerRef.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 8, explicitLength);
        }

        if(this.amendTime != null) {
            explicitLength = this.amendTime.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0x20, 7, explicitLength);
        }

        if(this.brokerRef != null) {
            explicitLength = this.brokerRef.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 6, explicitLength);
        }

        if(this.value != null) {
            explicitLength = this.value.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0x20, 5, explicitLength);
        }

        if(this.quantity != null) {
            explicitLength = this.quantity.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0x20, 4, explicitLength);
        }

        if(this.price != null) {
            explicitLength = this.price.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0x20, 3, explicitLength);
        }

        if(this.orderStatus != null) {
            explicitLength = this.orderStatus.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 2, explicitLength);
        }

        if(this.userId != null) {
            explicitLength = this.userId.encode(buffer, false);
            length += explicitLength + buffer.encodeTagAndLength((short)0x80, (short)0, 1, explicitLength);
        }

        // The universal SEQUENCE header wraps everything only when explicit is true, mirroring
        // decode.
        if(explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }

        return length;
    }

    /**
     * Prints the set fields in declaration order between a tagName line and a closing brace. Each
     * is indented one level deeper and labelled with its field name, and absent fields print
     * nothing.
     */
    public void print(PrintStream out, String tagName, int indent) {
        indent(out, indent);
        out.println("" + tagName + " {");
        if(this.userId != null) {
            this.userId.print(out, "userId", indent + 1);
        }
        if(this.orderStatus != null) {
            this.orderStatus.print(out, "orderStatus", indent + 1);
        }
        if(this.price != null) {
            this.price.print(out, "price", indent + 1);
        }
        if(this.quantity != null) {
            this.quantity.print(out, "quantity", indent + 1);
        }
        if(this.value != null) {
            this.value.print(out, "value", indent + 1);
        }
        if(this.brokerRef != null) {
            this.brokerRef.print(out, "brokerRef", indent + 1);
        }
        if(this.amendTime != null) {
            this.amendTime.print(out, "amendTime", indent + 1);
        }
        if(this.shortBrokerRef != null) {
            this.shortBrokerRef.print(out, "shortBrokerRef", indent + 1);
        }
        if(this.trdAccId != null) {
            this.trdAccId.print(out, "trdAccId", indent + 1);
        }
        if(this.orderMethods != null) {
            this.orderMethods.print(out, "orderMethods", indent + 1);
        }
        if(this.sessionName != null) {
            this.sessionName.print(out, "sessionName", indent + 1);
        }
        if(this.duration != null) {
            this.duration.print(out, "duration", indent + 1);
        }
        indent(out, indent);
        out.println("}");
    }
}
