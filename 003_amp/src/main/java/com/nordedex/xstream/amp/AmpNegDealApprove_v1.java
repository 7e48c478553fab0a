/*
 * Wraps a single required order id in a BER SEQUENCE. decode clears the field, requires one
 * constructed SEQUENCE element as orderId and rejects a repeated one. encode writes orderId and,
 * when explicit, adds the outer SEQUENCE tag and length. print shows it as an indented block.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpNegDealApprove_v1 extends com.solnero.asn1j.runtime.Asn1Type {

    protected com.nordedex.xstream.amp.AmpOrderId orderId;

    public AmpNegDealApprove_v1() {
        super();
    }

    public AmpNegDealApprove_v1(com.nordedex.xstream.amp.AmpOrderId orderId) {
        super();
        this.orderId = orderId;
    }

    public void init() {
        this.orderId = null;
    }

    public com.nordedex.xstream.amp.AmpOrderId getOrderId() {
        return this.orderId;
    }

    public void setOrderId(com.nordedex.xstream.amp.AmpOrderId value) {
        this.orderId = value;
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws java.io.IOException, com.solnero.asn1j.runtime.Asn1Exception {
        // When explicit is false, the caller has already consumed the outer tag and implicitLen
        // gives the content length.
        int seqLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        com.solnero.asn1j.runtime.Asn1BerDecodeContext ctxt = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(buffer, seqLen);
        com.solnero.asn1j.runtime.IntHolder implicitTagId = new com.solnero.asn1j.runtime.IntHolder();
        // orderId must be the first element. Any other tag, or empty content, throws
        // Asn1MissingRequiredException.
        if (ctxt.matchElemTag((short) 0, (short) 32, 16, implicitTagId, false)) {
            this.orderId = new com.nordedex.xstream.amp.AmpOrderId();
            this.orderId.decode(buffer, true, implicitTagId.value);
        } else {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buffer);
        }
        // A second SEQUENCE-tagged element after orderId counts as out of order and throws
        // Asn1SeqOrderException. Any other tag is left unread.
        if (!ctxt.expired()) {
            Asn1Tag tagId = buffer.peekTag();
            if (tagId.equals((short) 0, (short) 32, 16)) {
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
        int len = 0;
        // orderId must be set before encoding, or this call throws NullPointerException. The
        // returned length includes the 2-plus header bytes only when explicit is true.
        len += orderId.encode(buffer, true);
        if (explicit) {
            return len + buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    public void print(java.io.PrintStream ps, String name, int indent) {
        indent(ps, indent);
        ps.println(name + " {");
        if (this.orderId != null) {
            this.orderId.print(ps, "orderId", indent + 1);
        }
        indent(ps, indent);
        ps.println("}");
    }
}
