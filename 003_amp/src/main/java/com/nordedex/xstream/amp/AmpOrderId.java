/*
 * Holds an order identifier made of a date, a number and two optional integers, and converts it to
 * and from BER as an ASN.1 SEQUENCE. decode reads the fields in a fixed order. It rejects a
 * missing required field, and it rejects one of this type's field tags found out of place. encode
 * writes the fields back in reverse order and then adds the SEQUENCE header, and print dumps them
 * as an indented block. The has* methods tell whether an optional field is present, and a null
 * optional field is left out of the encoding.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderId extends Asn1Type {

    protected AmpDate orderDate;

    protected AmpInteger orderNo;

    /**
     * Optional: null means absent, and encode then omits it; on the wire it sits inside context
     * tag [1].
     */
    protected AmpInteger orderNoSuffix;

    /**
     * Optional like orderNoSuffix, carried inside context tag [2].
     */
    protected AmpInteger speedIndex;

    public AmpOrderId() {
    }

    public AmpOrderId(AmpDate orderDate, AmpInteger orderNo, AmpInteger orderNoSuffix, AmpInteger speedIndex) {
        this.orderDate = orderDate;
        this.orderNo = orderNo;
        this.orderNoSuffix = orderNoSuffix;
        this.speedIndex = speedIndex;
    }

    /**
     * Leaves orderNoSuffix and speedIndex null, so an encoding made from this object holds only
     * the two required fields.
     */
    public AmpOrderId(AmpDate orderDate, AmpInteger orderNo) {
        this.orderDate = orderDate;
        this.orderNo = orderNo;
    }

    public AmpOrderId(long orderDate, long orderNo, long orderNoSuffix, long speedIndex) {
        this.orderDate = new AmpDate(orderDate);
        this.orderNo = new AmpInteger(orderNo);
        this.orderNoSuffix = new AmpInteger(orderNoSuffix);
        this.speedIndex = new AmpInteger(speedIndex);
    }

    public AmpOrderId(long orderDate, long orderNo) {
        this.orderDate = new AmpDate(orderDate);
        this.orderNo = new AmpInteger(orderNo);
    }

    /**
     * Clears all four fields; decode calls it first so that optional fields from an earlier decode
     * on a reused object do not survive when the new input lacks them.
     */
    public void init() {
        this.orderDate = null;
        this.orderNo = null;
        this.orderNoSuffix = null;
        this.speedIndex = null;
    }

    public AmpDate getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(AmpDate orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderDate(long orderDate) {
        this.orderDate = new AmpDate(orderDate);
    }

    public AmpInteger getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(AmpInteger orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = new AmpInteger(orderNo);
    }

    public AmpInteger getOrderNoSuffix() {
        return orderNoSuffix;
    }

    public void setOrderNoSuffix(AmpInteger orderNoSuffix) {
        this.orderNoSuffix = orderNoSuffix;
    }

    public void setOrderNoSuffix(long orderNoSuffix) {
        this.orderNoSuffix = new AmpInteger(orderNoSuffix);
    }

    public boolean hasOrderNoSuffix() {
        if (this.orderNoSuffix != null)
            return true;
        return false;
    }

    public AmpInteger getSpeedIndex() {
        return speedIndex;
    }

    public void setSpeedIndex(AmpInteger speedIndex) {
        this.speedIndex = speedIndex;
    }

    public void setSpeedIndex(long speedIndex) {
        this.speedIndex = new AmpInteger(speedIndex);
    }

    public boolean hasSpeedIndex() {
        if (this.speedIndex != null)
            return true;
        return false;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
            throws Asn1Exception, IOException {
        int llen = elemLen;

        if (explicit) {
            // With explicit set, the outer SEQUENCE tag is read here and its length replaces
            // elemLen; that length may be the indefinite-length marker.
            llen = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf,
                llen);
        // elemLenHolder receives the length of each matched element and is reused for every field.
        IntHolder elemLenHolder = new IntHolder();

        // orderDate

        if (context.matchElemTag((short) 0, (short) 0, 2, elemLenHolder,
                false)) {
            // orderDate and orderNo both carry the universal INTEGER tag (class 0, primitive,
            // number 2), so only their position tells them apart. The match passes false here,
            // unlike the wrapped optional fields, and the field's own decode is told explicit so
            // it reads its INTEGER tag itself.
            this.orderDate = new AmpDate();
            this.orderDate.decode(buf, true, elemLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buf);

        // orderNo

        if (context.matchElemTag((short) 0, (short) 0, 2, elemLenHolder,
                false)) {
            this.orderNo = new AmpInteger();
            this.orderNo.decode(buf, true, elemLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buf);

        // orderNoSuffix

        if (context.matchElemTag((short) 128, (short) 32, 1, elemLenHolder,
                true)) {
            // The optional [1] field (context class 128, constructed 32) wraps a complete INTEGER.
            // The wrapper tag is matched with true and the inner value is decoded with its own
            // tag, mirroring encode. If no [1] is present, orderNoSuffix stays null.
            this.orderNoSuffix = new AmpInteger();
            this.orderNoSuffix.decode(buf, true, elemLenHolder.value);
            // An indefinite-length wrapper ends with an end-of-contents marker that the inner
            // decode does not read, so it is consumed here.
            if (elemLenHolder.value == Asn1Type.INDEFINITE_LEN) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // speedIndex

        if (context.matchElemTag((short) 128, (short) 32, 2, elemLenHolder,
                true)) {
            // Same handling as orderNoSuffix but under context tag [2]. Because this check runs
            // after the one for [1], a [2] that comes before a [1] is taken, and the stray [1]
            // then trips the order check below.
            this.speedIndex = new AmpInteger();
            this.speedIndex.decode(buf, true, elemLenHolder.value);
            if (elemLenHolder.value == Asn1Type.INDEFINITE_LEN) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // Leftover content whose tag matches one of this type's fields means a field was repeated
        // or out of order, such as a second INTEGER after orderNo, and it is rejected. Leftover
        // tags of other kinds are not checked here.
        if (!context.expired()) {
            if (buf.peekTag().equals((short) 0, (short) 0, 2)
                    || buf.peekTag().equals((short) 128, (short) 32, 1)
                    || buf.peekTag().equals((short) 128, (short) 32, 2)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An indefinite-length outer SEQUENCE needs its own end-of-contents marker read.
        if (explicit && llen == Asn1Type.INDEFINITE_LEN) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int bytesEncoded = 0;

        // Fields are written last to first, and the SEQUENCE header goes on after them with the
        // summed length, which suits a buffer filled from its end toward its front.
        if (this.speedIndex != null) {
            // encode(buf, true) emits the full inner INTEGER, and the [2] tag and length are then
            // added around it. For a 3-byte inner value the wrapper adds one tag byte and one
            // length byte, so 5 bytes are counted.
            int valueLen2 = this.speedIndex.encode(buf, true);
            bytesEncoded += valueLen2
                    + buf.encodeTagAndLength((short) 128, (short) 32, 2,
                    valueLen2);
        }

        if (this.orderNoSuffix != null) {
            int valueLen4 = this.orderNoSuffix.encode(buf, true);
            bytesEncoded += valueLen4
                    + buf.encodeTagAndLength((short) 128, (short) 32, 1,
                    valueLen4);
        }

        // orderNo and orderDate are required and are dereferenced without a null check, so both
        // must be set before encoding.
        int valueLen3 = this.orderNo.encode(buf, true);
        bytesEncoded += +valueLen3;

        int valueLen1 = this.orderDate.encode(buf, true);
        bytesEncoded += +valueLen1;

        // With explicit false, the caller gets only the field bytes and must supply the header
        // itself.
        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    bytesEncoded);
        }

        return bytesEncoded;
    }

    /**
     * Writes the name and an opening brace, then each present field one indent level deeper, then
     * a closing brace; absent fields are skipped.
     */
    public void print(PrintStream out, String varName, int indent) {

        indent(out, indent);
        out.println(varName + " {");

        if (this.orderDate != null) {
            this.orderDate.print(out, "orderDate", indent + 1);
        }

        if (this.orderNo != null) {
            this.orderNo.print(out, "orderNo", indent + 1);
        }

        if (this.orderNoSuffix != null) {
            this.orderNoSuffix.print(out, "orderNoSuffix", indent + 1);
        }

        if (this.speedIndex != null) {
            this.speedIndex.print(out, "speedIndex", indent + 1);
        }

        indent(out, indent);
        out.println("}");
    }

}
