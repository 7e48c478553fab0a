/*
 * Holds the order values shared by several order records and converts them to and from BER as a
 * SEQUENCE. buySell and quantity are required, while orderId, price, firmId and orderType are
 * optional and stay null when absent. decode clears the fields, reads the elements in order, and
 * rejects a missing required element, an oversized firmId or an element found out of order. encode
 * writes the elements from orderType back to orderId, and print dumps the present ones as indented
 * text.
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

public class AmpOrderbookOrderCommon extends Asn1Type {
    protected AmpOrderId orderId;
    protected AmpPrice price;
    protected AmpOrderVerb buySell;
    protected AmpQuantity quantity;
    protected AmpFirmId firmId;
    protected AmpOrderMethods orderType;
    public AmpOrderbookOrderCommon(AmpOrderId orderId, AmpPrice price, AmpOrderVerb buySell, AmpQuantity quantity, AmpFirmId firmId, AmpOrderMethods orderType) {

        this.orderId = orderId;
        this.price = price;
        this.buySell = buySell;
        this.quantity = quantity;
        this.firmId = firmId;
        this.orderType = orderType;
    }

    /**
     * Sets only the two required elements and leaves the optional ones null, which is the smallest
     * object that encode accepts.
     */
    public AmpOrderbookOrderCommon(AmpOrderVerb buySell, AmpQuantity quantity) {

        this.buySell = buySell;
        this.quantity = quantity;
    }

    /**
     * Wraps buySell in an AmpOrderVerb and the firmId bytes in an AmpFirmId. The 0 to 30 firmId
     * length limit is checked in decode, not here.
     */
    public AmpOrderbookOrderCommon(AmpOrderId orderId, AmpPrice price, int buySell, AmpQuantity quantity, byte[] firmId, AmpOrderMethods orderType) {

        this.orderId = orderId;
        this.price = price;
        this.buySell = new AmpOrderVerb(buySell);
        this.quantity = quantity;
        this.firmId = new AmpFirmId(firmId);
        this.orderType = orderType;
    }

    public AmpOrderbookOrderCommon(int buySell, AmpQuantity quantity) {

        this.buySell = new AmpOrderVerb(buySell);
        this.quantity = quantity;
    }

    public AmpOrderbookOrderCommon() {
    }

    public void init() {

        this.orderId = null;
        this.price = null;
        this.buySell = null;
        this.quantity = null;
        this.firmId = null;
        this.orderType = null;
    }

    public AmpOrderId getOrderId() {

        return this.orderId;
    }

    public void setOrderId(AmpOrderId value) {

        this.orderId = value;
    }

    public boolean hasOrderId() {

        return this.orderId != null;
    }

    public AmpPrice getPrice() {

        return this.price;
    }

    public void setPrice(AmpPrice value) {

        this.price = value;
    }

    public boolean hasPrice() {

        return this.price != null;
    }

    /**
     * buySell and quantity have no has method, because decode either sets them or throws.
     */
    public AmpOrderVerb getBuySell() {

        return this.buySell;
    }

    public void setBuySell(AmpOrderVerb value) {

        this.buySell = value;
    }

    public void setBuySell(int value) {

        this.buySell = new AmpOrderVerb(value);
    }

    public AmpQuantity getQuantity() {

        return this.quantity;
    }

    public void setQuantity(AmpQuantity value) {

        this.quantity = value;
    }

    public AmpFirmId getFirmId() {

        return this.firmId;
    }

    public void setFirmId(AmpFirmId value) {

        this.firmId = value;
    }

    public void setFirmId(byte[] value) {

        this.firmId = new AmpFirmId(value);
    }

    public boolean hasFirmId() {

        return this.firmId != null;
    }

    public AmpOrderMethods getOrderType() {

        return this.orderType;
    }

    public void setOrderType(AmpOrderMethods value) {

        this.orderType = value;
    }

    public boolean hasOrderType() {

        return this.orderType != null;
    }

    /**
     * Handles the explicit and implicit length the same way as the other decoders in this package.
     * Most elements here, however, carry universal tags and are decoded with explicit true, so
     * each element's own decode matches its tag. Only price uses the context-specific tag [1] and
     * is decoded implicitly.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {

        int length;

        if(explicit) {

            implicitLength = this.matchTag(buffer, Asn1Tag.SEQUENCE);
            length = implicitLength;
        } else {

            length = implicitLength;
        }

        this.init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
        IntHolder elemLength = new IntHolder();

        // Class 0, constructed form 32, number 16 is the universal SEQUENCE tag. orderId is
        // optional, so a miss here simply moves on to price.
        if(context.matchElemTag((short) 0, (short) 32, 16, elemLength, false)) {

            this.orderId = new AmpOrderId();
            this.orderId.decode(buffer, true, elemLength.value);
        }

        if(context.matchElemTag((short) 128, (short) 32, 1, elemLength, true)) {

            this.price = new AmpPrice();
            this.price.decode(buffer, false, elemLength.value);

            // -9999 marks an indefinite length that ends with an EOC tag
            if(elemLength.value == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Class 0, primitive form, number 10 is the universal ENUMERATED tag. buySell is required,
        // so a miss throws Asn1MissingRequiredException and the rest of the SEQUENCE is not read.
        if(context.matchElemTag((short) 0, (short) 0, 10, elemLength, false)) {

            this.buySell = new AmpOrderVerb();
            this.buySell.decode(buffer, true, elemLength.value);
        } else {

            throw new Asn1MissingRequiredException(buffer);
        }

        if(context.matchElemTag((short) 0, (short) 32, 16, elemLength, false)) {

            this.quantity = new AmpQuantity();
            this.quantity.decode(buffer, true, elemLength.value);
        } else {

            throw new Asn1MissingRequiredException(buffer);
        }

        if(context.matchElemTag((short) 0, (short) 0, 4, elemLength, false)) {

            this.firmId = new AmpFirmId();
            this.firmId.decode(buffer, true, elemLength.value);

            // firmId must have a length of 0 to 30 after decoding. For example, a getLength() of
            // 31 throws Asn1ConsVioException carrying that length.
            if(this.firmId.getLength() < 0 || this.firmId.getLength() > 30) {

                throw new Asn1ConsVioException("firmId.getLength()", this.firmId.getLength());
            }
        }

        if(context.matchElemTag((short) 0, (short) 0, 3, elemLength, false)) {

            this.orderType = new AmpOrderMethods();
            this.orderType.decode(buffer, true, elemLength.value);
        }

        // A tag from this set that is still unread after the pass means an element was out of
        // order or repeated, and it raises Asn1SeqOrderException. An unknown tag does not.
        if(!context.expired()) {

            Asn1Tag tag = buffer.peekTag();

            if(tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 128, (short) 32, 1) || tag.equals((short) 0, (short) 0, 10) || tag.equals((short) 0, (short) 0, 4)

                    || tag.equals((short) 0, (short) 0, 3)) {

                throw new Asn1SeqOrderException();
            }
        }

        if(explicit) {

            if(length == -9999) {

                this.matchTag(buffer, Asn1Tag.EOC);
            }
        }
    }

    /**
     * Returns the byte count of the elements written from orderType back to orderId. quantity and
     * buySell are encoded without a null check, so both must be set before calling encode.
     * Elements encoded with explicit true write their own tags, so only their returned length is
     * summed, while price gets its [1] tag and length added here.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {

        int totalLength = 0;
        int encoded;

        // BER is encoded backwards, so elements are written last to first
        if(this.orderType != null) {

            encoded = this.orderType.encode(buffer, true);
            totalLength += encoded;
        }

        if(this.firmId != null) {

            encoded = this.firmId.encode(buffer, true);
            totalLength += encoded;
        }

        encoded = this.quantity.encode(buffer, true);
        totalLength += encoded;
        encoded = this.buySell.encode(buffer, true);
        totalLength += encoded;

        if(this.price != null) {

            encoded = this.price.encode(buffer, false);
            totalLength += encoded + buffer.encodeTagAndLength((short) 128, (short) 32, 1, encoded);
        }

        if(this.orderId != null) {

            encoded = this.orderId.encode(buffer, true);
            totalLength += encoded;
        }

        if(explicit) {

            totalLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }

        return totalLength;
    }

    /**
     * Prints each present element one level deeper, in decode order, between name and the braces.
     */
    public void print(PrintStream stream, String name, int level) {

        indent(stream, level);
        stream.println(name + " {");

        if(this.orderId != null) {

            this.orderId.print(stream, "orderId", level + 1);
        }

        if(this.price != null) {

            this.price.print(stream, "price", level + 1);
        }

        if(this.buySell != null) {

            this.buySell.print(stream, "buySell", level + 1);
        }

        if(this.quantity != null) {

            this.quantity.print(stream, "quantity", level + 1);
        }

        if(this.firmId != null) {

            this.firmId.print(stream, "firmId", level + 1);
        }

        if(this.orderType != null) {

            this.orderType.print(stream, "orderType", level + 1);
        }

        indent(stream, level);
        stream.println("}");
    }
}
