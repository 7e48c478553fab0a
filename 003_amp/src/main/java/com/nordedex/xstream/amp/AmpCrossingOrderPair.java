/*
 * Holds a BER SEQUENCE of five required members (security board id, price, cross prioritisation,
 * and buy and sell crossing order details) and converts it to and from the wire. decode reads the
 * members in that fixed order, each carrying its own tag. It rejects a missing member, and it
 * rejects a leftover element whose tag looks like a member's. encode writes the same members last
 * to first and then adds the SEQUENCE header, so the output decodes in forward order. print
 * renders the non-null members as a nested block.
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

/**
 * Each field maps to one SEQUENCE component. All five are required by both decode and encode.
 */
public class AmpCrossingOrderPair extends Asn1Type {

    protected AmpSecBoardId secBoardId;
    protected AmpPrice price;
    protected AmpOrderVerb crossPrioritisation;
    protected AmpCrossingOrderDetails buyCrossingOrderDetails;
    protected AmpCrossingOrderDetails sellCrossingOrderDetails;

    public AmpCrossingOrderPair() {
    }

    /**
     * Stores the given references as they are, nulls included. A member left null makes encode
     * throw NullPointerException when it reaches that member.
     */
    public AmpCrossingOrderPair(AmpSecBoardId secBoardId, AmpPrice price,
                                AmpOrderVerb crossPrioritisation,
                                AmpCrossingOrderDetails buyCrossingOrderDetails,
                                AmpCrossingOrderDetails sellCrossingOrderDetails) {
        this.secBoardId = secBoardId;
        this.price = price;
        this.crossPrioritisation = crossPrioritisation;
        this.buyCrossingOrderDetails = buyCrossingOrderDetails;
        this.sellCrossingOrderDetails = sellCrossingOrderDetails;
    }

    /**
     * Same as the full constructor above, except that the cross prioritisation is built from its
     * int code by wrapping it in a new AmpOrderVerb.
     */
    public AmpCrossingOrderPair(AmpSecBoardId secBoardId, AmpPrice price,
                                int crossPrioritisation_,
                                AmpCrossingOrderDetails buyCrossingOrderDetails,
                                AmpCrossingOrderDetails sellCrossingOrderDetails) {
        this.secBoardId = secBoardId;
        this.price = price;
        this.crossPrioritisation = new AmpOrderVerb(crossPrioritisation_);
        this.buyCrossingOrderDetails = buyCrossingOrderDetails;
        this.sellCrossingOrderDetails = sellCrossingOrderDetails;
    }

    /**
     * Clears every member. decode calls this first, so a reused object keeps nothing from an
     * earlier message.
     */
    public void init() {
        this.secBoardId = null;
        this.price = null;
        this.crossPrioritisation = null;
        this.buyCrossingOrderDetails = null;
        this.sellCrossingOrderDetails = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public AmpPrice getPrice() {
        return this.price;
    }

    public void setPrice(AmpPrice price) {
        this.price = price;
    }

    public AmpOrderVerb getCrossPrioritisation() {
        return this.crossPrioritisation;
    }

    public void setCrossPrioritisation(AmpOrderVerb crossPrioritisation) {
        this.crossPrioritisation = crossPrioritisation;
    }

    public void setCrossPrioritisation(int crossPrioritisation_) {
        this.crossPrioritisation = new AmpOrderVerb(crossPrioritisation_);
    }

    public AmpCrossingOrderDetails getBuyCrossingOrderDetails() {
        return this.buyCrossingOrderDetails;
    }

    public void setBuyCrossingOrderDetails(AmpCrossingOrderDetails buyCrossingOrderDetails) {
        this.buyCrossingOrderDetails = buyCrossingOrderDetails;
    }

    public AmpCrossingOrderDetails getSellCrossingOrderDetails() {
        return this.sellCrossingOrderDetails;
    }

    public void setSellCrossingOrderDetails(AmpCrossingOrderDetails sellCrossingOrderDetails) {
        this.sellCrossingOrderDetails = sellCrossingOrderDetails;
    }

    /**
     * With explicit true, the outer SEQUENCE tag is matched here and its length is used. Otherwise
     * len is taken as the content length the caller already read. The members are then matched in
     * order against a decode context bounded by that length.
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
            // The first member must carry a universal constructed SEQUENCE tag (class 0x00, form
            // 0x20, number 16). Its decode is given explicit true, so it reads its own tag and
            // length.
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(buffer, true,
                    _elemLen.value);
        } else {
            // Decoding stops with this exception. Any members already read stay set on this
            // object.
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member price */
        if (_context.matchElemTag((short) 0x00, (short) 0x20, 16, _elemLen, false) == true) {
            price = new AmpPrice();
            price.decode(buffer, true, _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member crossPrioritisation */
        if (_context.matchElemTag((short) 0x00, (short) 0x00, 10, _elemLen, false) == true) {
            // Unlike the SEQUENCE-tagged members, this one is matched on the universal primitive
            // tag 10 (ENUMERATED).
            crossPrioritisation = new AmpOrderVerb();
            crossPrioritisation.decode(buffer, true,
                    _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member buyCrossingOrderDetails */
        if (_context.matchElemTag((short) 0x00, (short) 0x20, 16, _elemLen, false) == true) {
            buyCrossingOrderDetails = new AmpCrossingOrderDetails();
            buyCrossingOrderDetails.decode(buffer, true, _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member sellCrossingOrderDetails */
        if (_context.matchElemTag((short) 0x00, (short) 0x20, 16, _elemLen, false) == true) {
            sellCrossingOrderDetails = new AmpCrossingOrderDetails();
            sellCrossingOrderDetails.decode(buffer, true, _elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }


        // If content remains after the five members, it is treated as an order error only when the
        // next tag matches one of the member tags. Any other tag raises nothing here.
        if (_context.expired() == false) {
            lookaheadTag = buffer.peekTag();
            if (lookaheadTag.equals((short) 0x00, (short) 0x20, 16) ||
                    lookaheadTag.equals((short) 0x00, (short) 0x00, 10)) {
                throw new Asn1SeqOrderException();
            }
        }

        // A length of -9999 goes with content closed by an end-of-contents marker. That marker is
        // consumed here so the buffer ends up positioned past this value.
        if (explicit == true && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * The members are encoded in reverse and the header is added last, because each write lands in
     * front of the bytes already written. As a result the wire order starts with secBoardId,
     * matching decode. The method returns the bytes written, including the header when explicit is
     * true.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;

        // Members are dereferenced without a null check, so all five must be set before encoding.
        _totalLen += sellCrossingOrderDetails.encode(buffer, true);

        _totalLen += buyCrossingOrderDetails.encode(buffer, true);

        _totalLen += crossPrioritisation.encode(buffer, true);

        _totalLen += price.encode(buffer, true);

        _totalLen += secBoardId.encode(buffer, true);

        if (explicit == true) {
            // The header describes the member bytes counted so far. For example, 40 bytes of
            // members get a one-byte tag and a one-byte length, so the method returns 42.
            _totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
        }

        return _totalLen;
    }

    /**
     * Prints varName and an opening brace at the given level, then each non-null member one level
     * deeper under its field name, then the closing brace. Unset members are left out.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (secBoardId != null) {
            secBoardId.print(out, "secBoardId", level + 1);
        }
        if (price != null) {
            price.print(out, "price", level + 1);
        }
        if (crossPrioritisation != null) {
            crossPrioritisation.print(out, "crossPrioritisation", level + 1);
        }
        if (buyCrossingOrderDetails != null) {
            buyCrossingOrderDetails.print(out, "buyCrossingOrderDetails", level + 1);
        }
        if (sellCrossingOrderDetails != null) {
            sellCrossingOrderDetails.print(out, "sellCrossingOrderDetails", level + 1);
        }
        indent(out, level);
        out.println("}");
    }
}
