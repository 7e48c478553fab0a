/*
 * Holds a request keyed by security board and side, with an optional implied-order type and an
 * optional order-book id, and converts it to and from a BER SEQUENCE. decode requires the first
 * two elements in order, then takes each optional element if its tag comes next. encode writes
 * only the optional fields that are set, working in reverse. hasOrderImpliedType and
 * hasOrderBookId report whether the optional parts are present. Constructors without the optional
 * arguments leave them null, so they are omitted on encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpNLevelImpliedReq extends com.solnero.asn1j.runtime.Asn1Type {

    protected com.nordedex.xstream.amp.AmpSecBoardId secBoardId;

    protected com.nordedex.xstream.amp.AmpOrderVerb buySell;

    protected com.nordedex.xstream.amp.AmpOrderImpliedType orderImpliedType;

    protected com.nordedex.xstream.amp.AmpInteger orderBookId;

    public AmpNLevelImpliedReq() {
        super();
    }

    public AmpNLevelImpliedReq(com.nordedex.xstream.amp.AmpSecBoardId secBoardId,
            com.nordedex.xstream.amp.AmpOrderVerb buySell, com.nordedex.xstream.amp.AmpOrderImpliedType orderImpliedType,
            com.nordedex.xstream.amp.AmpInteger orderBookId) {
        super();
        this.secBoardId = secBoardId;
        this.buySell = buySell;
        this.orderImpliedType = orderImpliedType;
        this.orderBookId = orderBookId;
    }

    /**
     * Leaves orderImpliedType and orderBookId null, so encode writes only the two required
     * elements.
     */
    public AmpNLevelImpliedReq(com.nordedex.xstream.amp.AmpSecBoardId secBoardId,
            com.nordedex.xstream.amp.AmpOrderVerb buySell) {
        super();
        this.secBoardId = secBoardId;
        this.buySell = buySell;
    }

    /**
     * Wraps each primitive in its AMP type. Because this overload always creates all four objects,
     * both optional elements are always encoded.
     */
    public AmpNLevelImpliedReq(com.nordedex.xstream.amp.AmpSecBoardId secBoardId, int buySell, int orderImpliedType,
            long orderBookId) {
        super();
        this.secBoardId = secBoardId;
        this.buySell = new com.nordedex.xstream.amp.AmpOrderVerb(buySell);
        this.orderImpliedType = new com.nordedex.xstream.amp.AmpOrderImpliedType(orderImpliedType);
        this.orderBookId = new com.nordedex.xstream.amp.AmpInteger(orderBookId);
    }

    /**
     * Same as the two-object constructor, but wraps the side code. The optional fields stay null.
     */
    public AmpNLevelImpliedReq(com.nordedex.xstream.amp.AmpSecBoardId secBoardId, int buySell) {
        super();
        this.secBoardId = secBoardId;
        this.buySell = new com.nordedex.xstream.amp.AmpOrderVerb(buySell);
    }

    /**
     * Clearing matters here because optional elements absent from the input must come out null.
     * Without it, a reused object would still report hasOrderBookId true from an earlier message.
     */
    public void init() {
        this.secBoardId = null;
        this.buySell = null;
        this.orderImpliedType = null;
        this.orderBookId = null;
    }

    public com.nordedex.xstream.amp.AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(com.nordedex.xstream.amp.AmpSecBoardId value) {
        this.secBoardId = value;
    }

    public com.nordedex.xstream.amp.AmpOrderVerb getBuySell() {
        return this.buySell;
    }

    public void setBuySell(com.nordedex.xstream.amp.AmpOrderVerb value) {
        this.buySell = value;
    }

    public void setBuySell(int value) {
        this.buySell = new AmpOrderVerb(value);
    }

    public com.nordedex.xstream.amp.AmpOrderImpliedType getOrderImpliedType() {
        return this.orderImpliedType;
    }

    public void setOrderImpliedType(com.nordedex.xstream.amp.AmpOrderImpliedType value) {
        this.orderImpliedType = value;
    }

    public void setOrderImpliedType(int value) {
        this.orderImpliedType = new AmpOrderImpliedType(value);
    }

    public boolean hasOrderImpliedType() {
        return this.orderImpliedType != null;
    }

    public com.nordedex.xstream.amp.AmpInteger getOrderBookId() {
        return this.orderBookId;
    }

    public void setOrderBookId(com.nordedex.xstream.amp.AmpInteger value) {
        this.orderBookId = value;
    }

    public void setOrderBookId(long value) {
        this.orderBookId = new AmpInteger(value);
    }

    public boolean hasOrderBookId() {
        return this.orderBookId != null;
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws java.io.IOException, com.solnero.asn1j.runtime.Asn1Exception {
        int seqLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seqLen);
        com.solnero.asn1j.runtime.IntHolder implicitTagId = new com.solnero.asn1j.runtime.IntHolder();
        // secBoardId (universal constructed 16) and buySell (universal 10) are required. If either
        // is missing, Asn1MissingRequiredException is thrown.
        if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
            this.secBoardId = new com.nordedex.xstream.amp.AmpSecBoardId();
            this.secBoardId.decode(buffer, true, implicitTagId.value);
            if (ctxt.matchElemTag((short) 0, (short) 0, 10, implicitTagId, false)) {
                this.buySell = new com.nordedex.xstream.amp.AmpOrderVerb();
                this.buySell.decode(buffer, true, implicitTagId.value);
                // orderImpliedType uses the same universal tag 10 as buySell, so only position
                // tells them apart. The first ENUMERATED is taken as buySell, and a second one
                // right after it as orderImpliedType.
                if (ctxt.matchElemTag((short) 0, (short) 0, 10, implicitTagId, false)) {
                    this.orderImpliedType = new com.nordedex.xstream.amp.AmpOrderImpliedType();
                    this.orderImpliedType.decode(buffer, true, implicitTagId.value);
                }
                // orderBookId carries the implicit context tag [1] (class 128, tag 1), which takes
                // the place of the INTEGER tag. That is why it is decoded with explicit false and
                // takes its content length from implicitTagId.value.
                if (ctxt.matchElemTag((short) 128, (short) 0, 1, implicitTagId, true)) {
                    this.orderBookId = new com.nordedex.xstream.amp.AmpInteger();
                    this.orderBookId.decode(buffer, false, implicitTagId.value);
                }
            } else {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
            }
        } else {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
        }
        // Elements left over after the optional ones with a known tag are out of order and throw
        // Asn1SeqOrderException. Examples are a third ENUMERATED or a second [1].
        if (!ctxt.expired()) {
            Asn1Tag tagId = buffer.peekTag();
            if (tagId.equals((short) 0, (short) 32, 16)
                    || tagId.equals((short) 0, (short) 0, 10)
                    || tagId.equals((short) 128, (short) 0, 1)) {
                throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
            }
        }
        // -9999 marks an indefinite length, which is closed by an end-of-contents tag
        if (explicit && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
            throws com.solnero.asn1j.runtime.Asn1Exception {
        // The optional fields are written first because they come last in the sequence and the
        // buffer grows backwards. orderBookId encodes only its content, so the [1] tag and length
        // are added around it by hand. For example, 3 content bytes plus 2 header bytes adds 5 to
        // len.
        int len = 0;
        if (this.orderBookId != null) {
            int _len = orderBookId.encode(buffer, false);
            len += _len + buffer.encodeTagAndLength((short) 128, (short) 0, 1, _len);
        }
        if (this.orderImpliedType != null) {
            len += this.orderImpliedType.encode(buffer, true);
        }
        // buySell and secBoardId must be set. A null one throws NullPointerException here.
        len += buySell.encode(buffer, true);
        len += secBoardId.encode(buffer, true);
        if (explicit) {
            return len + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    /**
     * Absent optional fields are simply not printed, so the output matches what the has methods
     * report.
     */
    public void print(java.io.PrintStream ps, String name, int indent) {
        indent(ps, indent);
        ps.println(name + " {");
        if (this.secBoardId != null) {
            this.secBoardId.print(ps, "secBoardId", indent + 1);
        }
        if (this.buySell != null) {
            this.buySell.print(ps, "buySell", indent + 1);
        }
        if (this.orderImpliedType != null) {
            this.orderImpliedType.print(ps, "orderImpliedType", indent + 1);
        }
        if (this.orderBookId != null) {
            this.orderBookId.print(ps, "orderBookId", indent + 1);
        }
        indent(ps, indent);
        ps.println("}");
    }
}
