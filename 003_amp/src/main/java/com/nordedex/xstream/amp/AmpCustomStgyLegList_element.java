/*
 * Models one strategy leg as a BER SEQUENCE: a security board id, an order verb and a ratio, all
 * required, followed by an optional price. The required members carry universal tags (SEQUENCE,
 * ENUMERATED 10 and INTEGER 2). Price instead replaces its own tag with a context-specific
 * constructed tag [1], and hasPrice reports whether it is set. decode fills the members in that
 * order, and encode writes them in reverse. The three-argument constructors leave price null, so
 * those legs are encoded without it.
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

public class AmpCustomStgyLegList_element extends Asn1Type {

    protected AmpSecBoardId secBoardId;
    protected AmpOrderVerb orderVerb;
    protected AmpInteger ratio;
    protected AmpPrice price;

    public AmpCustomStgyLegList_element() {
    }

    public AmpCustomStgyLegList_element(AmpSecBoardId secBoardId, AmpOrderVerb orderVerb,
                                        AmpInteger ratio, AmpPrice price) {
        this.secBoardId = secBoardId;
        this.orderVerb = orderVerb;
        this.ratio = ratio;
        this.price = price;
    }

    public AmpCustomStgyLegList_element(AmpSecBoardId secBoardId, AmpOrderVerb orderVerb,
                                        AmpInteger ratio) {
        this.secBoardId = secBoardId;
        this.orderVerb = orderVerb;
        this.ratio = ratio;
    }

    /**
     * The order verb and ratio are built from raw values by wrapping them in new AmpOrderVerb and
     * AmpInteger objects.
     */
    public AmpCustomStgyLegList_element(AmpSecBoardId secBoardId, int orderVerb_, long ratio_,
                                        AmpPrice price) {
        this.secBoardId = secBoardId;
        this.orderVerb = new AmpOrderVerb(orderVerb_);
        this.ratio = new AmpInteger(ratio_);
        this.price = price;
    }

    public AmpCustomStgyLegList_element(AmpSecBoardId secBoardId, int orderVerb_, long ratio_) {
        this.secBoardId = secBoardId;
        this.orderVerb = new AmpOrderVerb(orderVerb_);
        this.ratio = new AmpInteger(ratio_);
    }

    /**
     * Clears every member, including the optional price, so a reused object does not keep a price
     * from an earlier message.
     */
    public void init() {
        this.secBoardId = null;
        this.orderVerb = null;
        this.ratio = null;
        this.price = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public AmpOrderVerb getOrderVerb() {
        return this.orderVerb;
    }

    public void setOrderVerb(AmpOrderVerb orderVerb) {
        this.orderVerb = orderVerb;
    }

    public void setOrderVerb(int orderVerb_) {
        this.orderVerb = new AmpOrderVerb(orderVerb_);
    }

    public AmpInteger getRatio() {
        return this.ratio;
    }

    public void setRatio(AmpInteger ratio) {
        this.ratio = ratio;
    }

    public void setRatio(long ratio_) {
        this.ratio = new AmpInteger(ratio_);
    }

    public AmpPrice getPrice() {
        return this.price;
    }

    public void setPrice(AmpPrice price) {
        this.price = price;
    }

    /**
     * Price is the only optional member. Both encode and print skip it when this returns false.
     */
    public boolean hasPrice() {
        return (this.price != null);
    }

    /**
     * With explicit true, the outer SEQUENCE tag is matched and its length is used. Otherwise len
     * is taken as the content length. The three required members then throw
     * Asn1MissingRequiredException when absent.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
            throws Asn1Exception, IOException {
        Asn1Tag lookaheadTag;
        int seqLen = 0;

        if (explicit == true) {
            seqLen = super.matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            seqLen = len;
        }
        init();

        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(buffer, seqLen);
        IntHolder _elemLen = new IntHolder();

        /* decode member secBoardId */
        if (_context.matchElemTag((short) 0x00, (short) 0x20, 16, _elemLen, false) == true) {
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(buffer, true,
                    _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member orderVerb */
        if (_context.matchElemTag((short) 0x00, (short) 0x00, 10, _elemLen, false) == true) {
            orderVerb = new AmpOrderVerb();
            orderVerb.decode(buffer, true,
                    _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member ratio */
        if (_context.matchElemTag((short) 0x00, (short) 0x00, 2, _elemLen, false) == true) {
            // ratio is matched on the universal primitive tag 2 (INTEGER). Its decode reads its
            // own tag and length.
            ratio = new AmpInteger();
            ratio.decode(buffer, true,
                    _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member price */
        if (_context.matchElemTag((short) 0x80, (short) 0x20, 1, _elemLen, true) == true) {
            // Price is read with explicit false, using the length taken from the [1] tag. This
            // mirrors encode, which writes price with explicit false inside the [1] header. If no
            // [1] tag follows the ratio, price simply stays null.
            price = new AmpPrice();
            price.decode(buffer, false, _elemLen.value);
            // A [1] length of -9999 goes with content closed by an end-of-contents marker, which
            // is consumed before checking for leftovers.
            if (_elemLen.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }


        // Leftover content is an order error only if its tag matches a member tag, including a
        // second [1]. For example, a repeated ratio INTEGER fails here.
        if (_context.expired() == false) {
            lookaheadTag = buffer.peekTag();
            if (lookaheadTag.equals((short) 0x00, (short) 0x20, 16) ||
                    lookaheadTag.equals((short) 0x00, (short) 0x00, 10) ||
                    lookaheadTag.equals((short) 0x00, (short) 0x00, 2) ||
                    lookaheadTag.equals((short) 0x80, (short) 0x20, 1)) {
                throw new Asn1SeqOrderException();
            }
        }

        if (explicit == true && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;

        // Price is written first because each write lands in front of the earlier bytes, which
        // puts it last on the wire.
        if (price != null) {
            int _explicitLen = 0;
            _explicitLen += this.price.encode(buffer, false);

            // The [1] header covers only the price bytes. For example, a price of 10 content bytes
            // gets a one-byte tag and a one-byte length, so 12 is added to _totalLen.
            _totalLen +=
                    _explicitLen + buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, _explicitLen);

        }

        // The required members are dereferenced without a null check, so each must be set before
        // encode.
        _totalLen += ratio.encode(buffer, true);

        _totalLen += orderVerb.encode(buffer, true);

        _totalLen += secBoardId.encode(buffer, true);

        if (explicit == true) {
            _totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
        }

        return _totalLen;
    }

    /**
     * Prints varName and braces around the members that are not null. Each member goes one level
     * deeper, so a leg without a price shows three lines inside the braces.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (secBoardId != null) {
            secBoardId.print(out, "secBoardId", level + 1);
        }
        if (orderVerb != null) {
            orderVerb.print(out, "orderVerb", level + 1);
        }
        if (ratio != null) {
            ratio.print(out, "ratio", level + 1);
        }
        if (price != null) {
            price.print(out, "price", level + 1);
        }
        indent(out, level);
        out.println("}");
    }
}
