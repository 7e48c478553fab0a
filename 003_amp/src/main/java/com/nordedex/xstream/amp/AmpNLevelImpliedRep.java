/*
 * Holds one order record (order id, security board, side, price, order quantity, implied quantity
 * and trading account) and converts it to and from a BER-encoded SEQUENCE through the ASN.1
 * runtime base type. decode clears every field with init and then reads the seven elements in a
 * fixed order, and each of them is required. encode writes them back in reverse and, when
 * explicit, adds the SEQUENCE tag and length. print dumps the non-null fields as an indented
 * block. The fields are plain references set through constructors or setters, and encode needs
 * every one of them to be non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpNLevelImpliedRep extends com.solnero.asn1j.runtime.Asn1Type {

    protected com.nordedex.xstream.amp.AmpOrderId orderId;

    protected com.nordedex.xstream.amp.AmpSecBoardId secBoardId;

    protected com.nordedex.xstream.amp.AmpOrderVerb buySell;

    protected com.nordedex.xstream.amp.AmpPrice price;

    protected com.nordedex.xstream.amp.AmpQuantity orderQty;

    protected com.nordedex.xstream.amp.AmpQuantity implyQty;

    protected com.nordedex.xstream.amp.AmpTrdAccId trdAccId;

    public AmpNLevelImpliedRep() {
        super();
    }

    /**
     * Stores the given component objects as they are, with no checks. A null argument is accepted
     * here but makes encode throw later.
     */
    public AmpNLevelImpliedRep(com.nordedex.xstream.amp.AmpOrderId orderId, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, com.nordedex.xstream.amp.AmpOrderVerb buySell, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity orderQty, com.nordedex.xstream.amp.AmpQuantity implyQty, com.nordedex.xstream.amp.AmpTrdAccId trdAccId) {
        super();
        this.orderId = orderId;
        this.secBoardId = secBoardId;
        this.buySell = buySell;
        this.price = price;
        this.orderQty = orderQty;
        this.implyQty = implyQty;
        this.trdAccId = trdAccId;
    }

    /**
     * Wraps the raw side code in AmpOrderVerb and the account bytes in AmpTrdAccId. The 0 to 12
     * length bound on the account id is checked by decode, not by this constructor.
     */
    public AmpNLevelImpliedRep(com.nordedex.xstream.amp.AmpOrderId orderId, com.nordedex.xstream.amp.AmpSecBoardId secBoardId, int buySell, com.nordedex.xstream.amp.AmpPrice price, com.nordedex.xstream.amp.AmpQuantity orderQty, com.nordedex.xstream.amp.AmpQuantity implyQty, byte[] trdAccId) {
        super();
        this.orderId = orderId;
        this.secBoardId = secBoardId;
        this.buySell = new com.nordedex.xstream.amp.AmpOrderVerb(buySell);
        this.price = price;
        this.orderQty = orderQty;
        this.implyQty = implyQty;
        this.trdAccId = new com.nordedex.xstream.amp.AmpTrdAccId(trdAccId);
    }

    /**
     * decode calls this first. If decoding then fails partway, the fields after the failing
     * element are null rather than holding values from an earlier message.
     */
    public void init() {
        this.orderId = null;
        this.secBoardId = null;
        this.buySell = null;
        this.price = null;
        this.orderQty = null;
        this.implyQty = null;
        this.trdAccId = null;
    }

    public com.nordedex.xstream.amp.AmpOrderId getOrderId() {
        return this.orderId;
    }

    public void setOrderId(com.nordedex.xstream.amp.AmpOrderId value) {
        this.orderId = value;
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

    /**
     * Wraps the numeric side code in a new AmpOrderVerb, replacing any earlier object rather than
     * changing it.
     */
    public void setBuySell(int value) {
        this.buySell = new AmpOrderVerb(value);
    }

    public com.nordedex.xstream.amp.AmpPrice getPrice() {
        return this.price;
    }

    public void setPrice(com.nordedex.xstream.amp.AmpPrice value) {
        this.price = value;
    }

    public com.nordedex.xstream.amp.AmpQuantity getOrderQty() {
        return this.orderQty;
    }

    public void setOrderQty(com.nordedex.xstream.amp.AmpQuantity value) {
        this.orderQty = value;
    }

    public com.nordedex.xstream.amp.AmpQuantity getImplyQty() {
        return this.implyQty;
    }

    public void setImplyQty(com.nordedex.xstream.amp.AmpQuantity value) {
        this.implyQty = value;
    }

    public com.nordedex.xstream.amp.AmpTrdAccId getTrdAccId() {
        return this.trdAccId;
    }

    public void setTrdAccId(com.nordedex.xstream.amp.AmpTrdAccId value) {
        this.trdAccId = value;
    }

    /**
     * Wraps the given bytes in a new AmpTrdAccId. No length check is made here.
     */
    public void setTrdAccId(byte[] value) {
        this.trdAccId = new com.nordedex.xstream.amp.AmpTrdAccId(value);
    }

    /**
     * When explicit is true, the SEQUENCE tag is matched here and its length is returned.
     * Otherwise the caller has already consumed the tag and passes the content length as
     * implicitLen.
     */
    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws java.io.IOException, com.solnero.asn1j.runtime.Asn1Exception {
        int seqLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        // The context tracks how much of the seqLen bytes of content is left. matchElemTag then
        // reports no match once the sequence is used up, and ctxt.expired() can tell whether any
        // content remains.
        com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seqLen);
        com.solnero.asn1j.runtime.IntHolder implicitTagId = new com.solnero.asn1j.runtime.IntHolder();
        // The elements must come in exactly this order. Because of the nesting, the first tag that
        // does not match throws Asn1MissingRequiredException. Universal constructed tag 16
        // (SEQUENCE) marks the composite fields, 10 (ENUMERATED) marks buySell and 4 (OCTET
        // STRING) marks trdAccId. Each child decodes with explicit true, so it matches its own tag
        // again.
        if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
            this.orderId = new com.nordedex.xstream.amp.AmpOrderId();
            this.orderId.decode(buffer, true, implicitTagId.value);
            if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
                this.secBoardId = new com.nordedex.xstream.amp.AmpSecBoardId();
                this.secBoardId.decode(buffer, true, implicitTagId.value);
                if (ctxt.matchElemTag((short) 0, (short) 0, 10, implicitTagId, false)) {
                    this.buySell = new com.nordedex.xstream.amp.AmpOrderVerb();
                    this.buySell.decode(buffer, true, implicitTagId.value);
                    if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
                        this.price = new com.nordedex.xstream.amp.AmpPrice();
                        this.price.decode(buffer, true, implicitTagId.value);
                        if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
                            this.orderQty = new com.nordedex.xstream.amp.AmpQuantity();
                            this.orderQty.decode(buffer, true, implicitTagId.value);
                            if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
                                this.implyQty = new com.nordedex.xstream.amp.AmpQuantity();
                                this.implyQty.decode(buffer, true, implicitTagId.value);
                                if (ctxt.matchElemTag((short) 0, (short) 0, 4, implicitTagId, false)) {
                                    this.trdAccId = new com.nordedex.xstream.amp.AmpTrdAccId();
                                    this.trdAccId.decode(buffer, true, implicitTagId.value);
                                    // Enforces the account id size after the element has decoded.
                                    // For example, a 13-byte value throws Asn1ConsVioException
                                    // with the offending length.
                                    if (this.trdAccId.getLength() < 0 || this.trdAccId.getLength() > 12) {
                                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("trdAccId.getLength()",
                                                this.trdAccId.getLength());
                                    }
                                } else {
                                    throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
                                }
                            } else {
                                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
                            }
                        } else {
                            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
                        }
                    } else {
                        throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
                    }
                } else {
                    throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
                }
            } else {
                throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
            }
        } else {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
        }
        // If content remains after the seventh element and the next tag is one these fields use,
        // that element is a duplicate or out of place, so Asn1SeqOrderException is thrown. A tag
        // of any other kind is left unread here.
        if (!ctxt.expired()) {
            Asn1Tag tagId = buffer.peekTag();
            if (tagId.equals((short) 0, (short) 32, 16)
                    || tagId.equals((short) 0, (short) 0, 10)
                    || tagId.equals((short) 0, (short) 0, 4)) {
                throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
            }
        }
        // -9999 marks an indefinite length, which is closed by an end-of-contents tag
        if (explicit && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * Fields are encoded last to first so that, with the BER encode buffer growing backwards, they
     * end up in decode order. The SEQUENCE header comes last because its length is the summed len.
     * The method returns the total bytes written; for example, 40 content bytes plus a 2-byte tag
     * and length gives 42. A null field throws NullPointerException at its encode call.
     */
    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean explicit)
            throws com.solnero.asn1j.runtime.Asn1Exception {
        int len = 0;
        len += trdAccId.encode(buffer, true);
        len += implyQty.encode(buffer, true);
        len += orderQty.encode(buffer, true);
        len += price.encode(buffer, true);
        len += buySell.encode(buffer, true);
        len += secBoardId.encode(buffer, true);
        len += orderId.encode(buffer, true);
        if (explicit) {
            return len + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    /**
     * Prints "name {", then each non-null field one indent level deeper, then "}" at the caller's
     * level. Null fields are skipped, so a partly decoded object shows only what was read.
     */
    public void print(java.io.PrintStream ps, String name, int indent) {
        indent(ps, indent);
        ps.println(name + " {");
        if (this.orderId != null) {
            this.orderId.print(ps, "orderId", indent + 1);
        }
        if (this.secBoardId != null) {
            this.secBoardId.print(ps, "secBoardId", indent + 1);
        }
        if (this.buySell != null) {
            this.buySell.print(ps, "buySell", indent + 1);
        }
        if (this.price != null) {
            this.price.print(ps, "price", indent + 1);
        }
        if (this.orderQty != null) {
            this.orderQty.print(ps, "orderQty", indent + 1);
        }
        if (this.implyQty != null) {
            this.implyQty.print(ps, "implyQty", indent + 1);
        }
        if (this.trdAccId != null) {
            this.trdAccId.print(ps, "trdAccId", indent + 1);
        }
        indent(ps, indent);
        ps.println("}");
    }
}
