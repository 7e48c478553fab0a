/*
 * Codes a BER SEQUENCE of two optional elements under universal tags: orderBookRowId as INTEGER
 * (2, primitive) and orderBookRow as SEQUENCE (16, constructed). The children carry their own
 * tags. decode matches each tag without consuming it and lets the child read it, and encode has
 * each child write its own tag. Both fields are nullable, and decode accepts an empty body.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderbookByPriceRep extends Asn1Type {

    public AmpOrderbookByPriceRep() {
    }

    public AmpOrderbookByPriceRep(AmpOrderbookRowId orderBookRowId, AmpOrderbookRow orderBookRow) {
        this.orderBookRowId = orderBookRowId;
        this.orderBookRow = orderBookRow;
    }

    /**
     * Wraps the raw long in a new AmpOrderbookRowId; the row is stored as given.
     */
    public AmpOrderbookByPriceRep(long orderBookRowId, AmpOrderbookRow orderBookRow) {
        this.orderBookRowId = new AmpOrderbookRowId(orderBookRowId);
        this.orderBookRow = orderBookRow;
    }



    public void init() {
        orderBookRowId = null;
        orderBookRow = null;
    }

    public AmpOrderbookRowId getOrderBookRowId() {
        return orderBookRowId;
    }

    public void setOrderBookRowId(AmpOrderbookRowId orderBookRowId) {
        this.orderBookRowId = orderBookRowId;
    }

    /**
     * Overload that wraps the raw long in a new AmpOrderbookRowId.
     */
    public void setOrderBookRowId(long orderBookRowId) {
        this.orderBookRowId = new AmpOrderbookRowId(orderBookRowId);
    }

    public boolean hasOrderBookRowId() {
        return orderBookRowId != null;
    }

    protected AmpOrderbookRowId orderBookRowId;

    public AmpOrderbookRow getOrderBookRow() {
        return orderBookRow;
    }

    public void setOrderBookRow(AmpOrderbookRow orderBookRow) {
        this.orderBookRow = orderBookRow;
    }

    public boolean hasOrderBookRow() {
        return orderBookRow != null;
    }

    protected AmpOrderbookRow orderBookRow;

    public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
            throws Asn1Exception, IOException {
        if (__explicit) {
            __len = matchTag(__b, Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext __ctxt =
                new Asn1BerDecodeContext(__b, __len);

        IntHolder __lenHolder = new IntHolder ();

        // The false flag means the tag is only checked here. The child is then decoded with
        // explicit true and reads that universal INTEGER tag itself.
        if (__ctxt.matchElemTag(
                (short) (0x00), (short) (0x00), 2, __lenHolder, false)) {
            orderBookRowId = new AmpOrderbookRowId();
            orderBookRowId.decode(__b, true, __lenHolder.value);
        }

        // Universal constructed tag 16 is the SEQUENCE tag. The child reads it again because it is
        // decoded with explicit true.
        if (__ctxt.matchElemTag(
                (short) (0x00), (short) (0x20), 16, __lenHolder, false)) {
            orderBookRow = new AmpOrderbookRow();
            orderBookRow.decode(__b, true, __lenHolder.value);
        }

        // Rejects elements out of order. For example, a body holding the row SEQUENCE and then the
        // INTEGER skips the id, reads the row, then peeks the INTEGER and throws.
        if (!__ctxt.expired()) {
            Asn1Tag tag = __b.peekTag();
            if (tag.equals((short) (0x00), (short) (0x00), 2)
                    || tag.equals((short) (0x00), (short) (0x20), 16)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (__explicit && __len == -9999) {
            matchTag(__b, Asn1Tag.EOC);
        }
    }

    /**
     * Writes the row and then the id, the reverse of decode's order. No context header is added
     * because each child encodes its own universal tag (explicit true).
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
            throws Asn1Exception {
        int ret = 0;

        int tmpLen;

        if (orderBookRow != null) {
            tmpLen = orderBookRow.encode(__b, true);
            ret += tmpLen;
        }

        if (orderBookRowId != null) {
            tmpLen = orderBookRowId.encode(__b, true);
            ret += tmpLen;
        }

        if (__explicit) {
            ret += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
        }
        return ret;
    }

    public void print(PrintStream _ps, String tagName, int indent) {
        indent(_ps, indent);
        _ps.println(tagName + " {");
        if (orderBookRowId != null) {
            orderBookRowId.print(_ps, "orderBookRowId", indent + 1);
        }
        if (orderBookRow != null) {
            orderBookRow.print(_ps, "orderBookRow", indent + 1);
        }
        indent(_ps, indent);
        _ps.println("}");
    }

}
