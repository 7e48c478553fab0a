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
 * A collection of fields that describe the Physical Security
 */
public class AmpNegDealPhysical extends Asn1Type {
    
    /**
     * Every field is optional. Null means absent: encode omits it, decode leaves it null, and
     * print skips it.
     */
    protected AmpFreeText physicalSec;
    protected AmpPrice price;
    protected AmpQuantity quantity;
    protected AmpDate settlementDate;
    protected AmpDate maturityDate;
    protected AmpPrice couponRate;

    /*
     * Constructors *******************************************************************************
     */

    /**
     * Creates an <code>AmpNegDealPhysical</code> value.
     */
    public AmpNegDealPhysical() {}

    /**
     * Creates an <code>AmpNegDealPhysical</code> value and initializes it with the
     * specified initial values.
     */
    public AmpNegDealPhysical(
        AmpFreeText physicalSec,
        AmpPrice price,
        AmpQuantity quantity,
        AmpDate settlementDate,
        AmpDate maturityDate,
        AmpPrice couponRate) {
        this.physicalSec = physicalSec;
        this.price = price;
        this.quantity = quantity;
        this.settlementDate = settlementDate;
        this.maturityDate = maturityDate;
        this.couponRate = couponRate;
    }

    /**
     * Creates an <code>AmpNegDealPhysical</code> value and initializes it with the
     * specified initial values.
     */
    public AmpNegDealPhysical(
        byte[] physicalSec,
        AmpPrice price,
        AmpQuantity quantity,
        long settlementDate,
        long maturityDate,
        AmpPrice couponRate) {
        // Raw bytes are wrapped in AmpFreeText and the longs in AmpDate. No length limit is
        // checked at construction.
        this.physicalSec = new AmpFreeText(physicalSec);
        this.price = price;
        this.quantity = quantity;
        this.settlementDate = new AmpDate(settlementDate);
        this.maturityDate = new AmpDate(maturityDate);
        this.couponRate = couponRate;
    }

    /*
     * Instance methods ***************************************************************************
     */


    /**
     * Re-initializes all fields of this instance.
     */
    public void init() {
        // Resetting to null marks all six optional elements as absent.
        physicalSec = null;
        price = null;
        quantity = null;
        settlementDate = null;
        maturityDate = null;
        couponRate = null;
    }

    /**
     * Property "PhysicalSec".
     */
    public AmpFreeText getPhysicalSec() {
        return physicalSec;
    }

    /**
     * Property "PhysicalSec".
     */
    public void setPhysicalSec(AmpFreeText physicalSec) {
        this.physicalSec = physicalSec;
    }

    /**
     * Property "PhysicalSec".
     */
    public void setPhysicalSec(byte[] physicalSec) {
        this.physicalSec = new AmpFreeText(physicalSec);
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasPhysicalSec() {
        return this.physicalSec != null;
    }

    /**
     * Property "Price".
     */
    public AmpPrice getPrice() {
        return price;
    }

    /**
     * Property "Price".
     */
    public void setPrice(AmpPrice price) {
        this.price = price;
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasPrice() {
        return this.price != null;
    }

    /**
     * Property "Quantity".
     */
    public AmpQuantity getQuantity() {
        return quantity;
    }

    /**
     * Property "Quantity".
     */
    public void setQuantity(AmpQuantity quantity) {
        this.quantity = quantity;
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasQuantity() {
        return this.quantity != null;
    }

    /**
     * Property "SettlementDate".
     */
    public AmpDate getSettlementDate() {
        return settlementDate;
    }

    /**
     * Property "SettlementDate".
     */
    public void setSettlementDate(AmpDate settlementDate) {
        this.settlementDate = settlementDate;
    }

    /**
     * Property "SettlementDate".
     */
    public void setSettlementDate(long settlementDate) {
        this.settlementDate = new AmpDate(settlementDate);
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasSettlementDate() {
        return this.settlementDate != null;
    }

    /**
     * Property "MaturityDate".
     */
    public AmpDate getMaturityDate() {
        return maturityDate;
    }

    /**
     * Property "MaturityDate".
     */
    public void setMaturityDate(AmpDate maturityDate) {
        this.maturityDate = maturityDate;
    }

    /**
     * Property "MaturityDate".
     */
    public void setMaturityDate(long maturityDate) {
        this.maturityDate = new AmpDate(maturityDate);
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasMaturityDate() {
        return this.maturityDate != null;
    }

    /**
     * Property "CouponRate".
     */
    public AmpPrice getCouponRate() {
        return couponRate;
    }

    /**
     * Property "CouponRate".
     */
    public void setCouponRate(AmpPrice couponRate) {
        this.couponRate = couponRate;
    }

    /**
     * Determines whether an optional property is present.
     */
    public boolean hasCouponRate() {
        return this.couponRate != null;
    }

    /*
     * BER decoding/encoding **********************************************************************
     */

    /**
     * Decodes this instance using a BER decode buffer.
     * 
     * @param buf        BER decode buffer containing encoded bits.
     * @param explicit   Specifies whether or not the tag and length should be
     *                decoded for this type.  Should be <code>true</code> unless
     *                this type is an implicitly tagged member of an enclosing
     *                construct.
     * @param implicitLen If <code>explicit</code> is <code>false</code>, the
     *                length of this type, decoded by the enclosing construct. If
     *                <code>explicit</code> is <code>true</code>, this parameter is
     *                ignored.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int mainLen;

        // matchTag consumes the SEQUENCE tag and returns its length, which may be
        // INDEFINITE_LENGTH.
        mainLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        // Clears every field before reading. An element absent from this encoding then stays null
        // instead of keeping a value from an earlier decode on the same instance.
        init();

        // The context limits element matching to mainLen bytes, so the optional checks below stop
        // at the end of this sequence.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, mainLen);
        IntHolder len = new IntHolder();

        // Each field is wrapped in a constructed context tag from 1 to 6 and is optional. The
        // inner value carries its own tag, hence explicit true on the inner decode.
        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 1, len, true)) {
            physicalSec = new AmpFreeText();
            physicalSec.decode(buf, true, len.value);
            // The free text must be 0 to 50 long. The field is already assigned when this throws,
            // so a caller that catches the exception still sees the rejected value.
            if (physicalSec.getLength() < 0 || physicalSec.getLength() > 50)
                throw new Asn1ConsVioException("physicalSec.getLength()", physicalSec.getLength());

            // An indefinite-length context wrapper has no byte count, so its end-of-contents
            // marker must be consumed here. Otherwise the next tag match would see the marker.
            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 2, len, true)) {
            price = new AmpPrice();
            price.decode(buf, true, len.value);

            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 3, len, true)) {
            quantity = new AmpQuantity();
            quantity.decode(buf, true, len.value);

            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 4, len, true)) {
            settlementDate = new AmpDate();
            settlementDate.decode(buf, true, len.value);

            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 5, len, true)) {
            maturityDate = new AmpDate();
            maturityDate.decode(buf, true, len.value);

            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag(Asn1Tag.CTXT, Asn1Tag.CONS, 6, len, true)) {
            couponRate = new AmpPrice();
            couponRate.decode(buf, true, len.value);

            if (len.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // Every known element has already been tried in order. If one of tags 1 to 6 is still
        // next, it is a duplicate or out of sequence, so decoding stops rather than skipping it.
        // Other tags are not rejected here.
        if (!context.expired()) {
            Asn1Tag tag = buf.peekTag();

            if (tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 1)
                || tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 2)
                || tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 3)
                || tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 4)
                || tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 5)
                || tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 6)) {
                throw new Asn1SeqOrderException();
            }
        }

        // This applies only when this method read the outer SEQUENCE header itself. With an
        // implicit length, the enclosing construct owns that marker.
        if (explicit && mainLen == Asn1Type.INDEFINITE_LENGTH) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Encodes this instance using a BER encode buffer.
     * 
     * @param buf      BER encode buffer that the encoded bits should be
     *               written to.
     * @param explicit Specifies whether or not the tag and length should be
     *               encoded for this type. Should be <code>true</code> unless
     *               this type is an implicitly tagged member of an enclosing
     *               construct.
     * @return The length of the encoded data.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        int dataLen = 0;
        int sublen;

        // Fields are written from last to first because the BER encode buffer fills from its end.
        // Emitting tag 6 first therefore leaves the finished bytes in tag order 1 to 6, which is
        // the order decode requires.
        if (couponRate != null) {
            sublen = couponRate.encode(buf, true);
            // The tag and length go in after the content because the length is only known once the
            // content is encoded. For example, a 5-byte content with a 2-byte tag-and-length adds
            // 7 to dataLen.
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 6, sublen);
        }

        if (maturityDate != null) {
            sublen = maturityDate.encode(buf, true);
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 5, sublen);
        }

        if (settlementDate != null) {
            sublen = settlementDate.encode(buf, true);
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 4, sublen);
        }

        if (quantity != null) {
            sublen = quantity.encode(buf, true);
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 3, sublen);
        }

        if (price != null) {
            sublen = price.encode(buf, true);
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 2, sublen);
        }

        if (physicalSec != null) {
            sublen = physicalSec.encode(buf, true);
            dataLen += sublen + buf.encodeTagAndLength(Asn1Tag.CTXT, Asn1Tag.CONS, 1, sublen);
        }

        // When explicit is false, the enclosing construct writes the tag and length, so the return
        // covers content only.
        if (explicit) {
            dataLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
        }

        return dataLen;
    }

    /*
     * Printing ***********************************************************************************
     */

    /**
     * Prints this instance using a print stream.
     * 
     * @param out        Stream to write output to.
     * @param elemName  Name of the element to use in printing.
     * @param indentLevel Number of tab indent to use in output.
     */
    public void print(PrintStream out, String elemName, int indentLevel) {
        indent(out, indentLevel);
        out.println(elemName + " {");

        // Absent fields print nothing, so the output lists only present elements, in tag order.
        if (physicalSec != null) {
            physicalSec.print(out, "physicalSec", indentLevel + 1);
        }
        if (price != null) {
            price.print(out, "price", indentLevel + 1);
        }
        if (quantity != null) {
            quantity.print(out, "quantity", indentLevel + 1);
        }
        if (settlementDate != null) {
            settlementDate.print(out, "settlementDate", indentLevel + 1);
        }
        if (maturityDate != null) {
            maturityDate.print(out, "maturityDate", indentLevel + 1);
        }
        if (couponRate != null) {
            couponRate.print(out, "couponRate", indentLevel + 1);
        }
        indent(out, indentLevel);
        out.println("}");
    }
}
