/*
 * Codes one BER SEQUENCE of seven context-tagged elements, [1] to [7], held in the seven protected
 * fields, of which only updateTime ([7]) is required. Constructors, setters or decode fill the
 * fields. decode first clears them with init, then reads the elements in ascending tag order,
 * demands updateTime and rejects a known tag still waiting after the read. encode writes the set
 * elements in descending tag order and sums their sizes. print dumps the set fields as an indented
 * tree.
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

public class AmpOrderbookByOrderRep_v5 extends Asn1Type {

    public AmpOrderbookByOrderRep_v5() {
    }

    /**
     * Stores all seven elements as given; any may be null, but encode expects updateTime to be
     * set.
     */
    public AmpOrderbookByOrderRep_v5(final AmpSecBoardId secBoardId, final AmpInteger orderBookId,
                                     final AmpSortKey sortKey, final AmpOrderbookOrderCommon order,
                                     final AmpOrderbookTypeChoice_v1 orderType, final AmpOrderbookSiteChoice_v2 orderSite,
                                     final AmpDateTime updateTime) {
        this.secBoardId = secBoardId;
        this.orderBookId = orderBookId;
        this.sortKey = sortKey;
        this.order = order;
        this.orderType = orderType;
        this.orderSite = orderSite;
        this.updateTime = updateTime;
    }

    /**
     * Sets only the required element, so encode writes just [7] plus any fields set later.
     */
    public AmpOrderbookByOrderRep_v5(
            AmpDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Same as the full constructor except that the long order-book id is wrapped in a new
     * AmpInteger.
     */
    public AmpOrderbookByOrderRep_v5(
            AmpSecBoardId secBoardId,
            long orderBookId,
            AmpSortKey sortKey,
            AmpOrderbookOrderCommon order,
            AmpOrderbookTypeChoice_v1 orderType,
            AmpOrderbookSiteChoice_v2 orderSite,
            AmpDateTime updateTime) {
        this.secBoardId = secBoardId;
        this.orderBookId = new AmpInteger(orderBookId);
        this.sortKey = sortKey;
        this.order = order;
        this.orderType = orderType;
        this.orderSite = orderSite;
        this.updateTime = updateTime;
    }

    /**
     * decode calls this before reading, so a reused instance keeps no element from an earlier
     * message that the new one omits.
     */
    public void init() {
        secBoardId = null;
        orderBookId = null;
        sortKey = null;
        order = null;
        orderType = null;
        orderSite = null;
        updateTime = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public boolean hasSecBoardId() {
        return secBoardId != null;
    }

    /**
     * Element [1], constructed form; optional, so null means absent and encode skips it.
     */
    protected AmpSecBoardId secBoardId;

    public AmpInteger getOrderBookId() {
        return orderBookId;
    }

    public void setOrderBookId(AmpInteger orderBookId) {
        this.orderBookId = orderBookId;
    }

    /**
     * Convenience overload that wraps the raw long in a new AmpInteger.
     */
    public void setOrderBookId(long orderBookId) {
        this.orderBookId = new AmpInteger(orderBookId);
    }

    public boolean hasOrderBookId() {
        return orderBookId != null;
    }

    /**
     * Element [2], the only one coded in primitive form (0x00) and the only one whose decode is
     * not followed by an EOC check.
     */
    protected AmpInteger orderBookId;

    public AmpSortKey getSortKey() {
        return sortKey;
    }

    public void setSortKey(AmpSortKey sortKey) {
        this.sortKey = sortKey;
    }

    public boolean hasSortKey() {
        return sortKey != null;
    }

    protected AmpSortKey sortKey;

    public AmpOrderbookOrderCommon getOrder() {
        return order;
    }

    public void setOrder(AmpOrderbookOrderCommon order) {
        this.order = order;
    }

    public boolean hasOrder() {
        return order != null;
    }

    protected AmpOrderbookOrderCommon order;

    public AmpOrderbookTypeChoice_v1 getOrderType() {
        return orderType;
    }

    public void setOrderType(AmpOrderbookTypeChoice_v1 orderType) {
        this.orderType = orderType;
    }

    public boolean hasOrderType() {
        return orderType != null;
    }

    protected AmpOrderbookTypeChoice_v1 orderType;

    public AmpOrderbookSiteChoice_v2 getOrderSite() {
        return orderSite;
    }

    public void setOrderSite(AmpOrderbookSiteChoice_v2 orderSite) {
        this.orderSite = orderSite;
    }

    public boolean hasOrderSite() {
        return orderSite != null;
    }

    protected AmpOrderbookSiteChoice_v2 orderSite;

    public AmpDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(AmpDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Element [7] and the one required element; unlike the others it has no has-method, and decode
     * throws when it is missing.
     */
    protected AmpDateTime updateTime;

    /**
     * With __explicit true the universal SEQUENCE tag is matched here and its length replaces
     * __len; with false the caller has already consumed the outer tag and passes its length.
     */
    public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
            throws Asn1Exception, IOException {
        if (__explicit) {
            __len = matchTag(__b, Asn1Tag.SEQUENCE);
        }
        init();
        // The context bounds reads to __len, so expired() can later tell whether the body has
        // bytes left.
        Asn1BerDecodeContext __ctxt = new Asn1BerDecodeContext(__b, __len);

        IntHolder __lenHolder = new IntHolder();

        // Each element is tried once, in tag order. 0x80 selects the context-specific class and
        // 0x20 the constructed form. If the next tag does not match, the field stays null from
        // init.
        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 1, __lenHolder, true)) {
            secBoardId = new AmpSecBoardId();
            // The child decodes its contents with implicit tagging (false), using the length that
            // matchElemTag stored in __lenHolder.
            secBoardId.decode(__b, false, __lenHolder.value);
            // When the element length comes back as -9999, an EOC tag closes its contents and must
            // be consumed before the next element is tried.
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }
        if (__ctxt.matchElemTag((short) (0x80), (short) (0x00), 2, __lenHolder, true)) {
            orderBookId = new AmpInteger();
            orderBookId.decode(__b, false, __lenHolder.value);
        }

        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 3, __lenHolder, true)) {
            sortKey = new AmpSortKey();
            sortKey.decode(__b, false, __lenHolder.value);
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 4, __lenHolder, true)) {
            order = new AmpOrderbookOrderCommon();
            order.decode(__b, false, __lenHolder.value);
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 5, __lenHolder, true)) {
            orderType = new AmpOrderbookTypeChoice_v1();
            orderType.decode(__b, false, __lenHolder.value);
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 6, __lenHolder, true)) {
            orderSite = new AmpOrderbookSiteChoice_v2();
            orderSite.decode(__b, false, __lenHolder.value);
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        if (__ctxt.matchElemTag((short) (0x80), (short) (0x20), 7, __lenHolder, true)) {
            updateTime = new AmpDateTime();
            updateTime.decode(__b, false, __lenHolder.value);
            if (__lenHolder.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }
        // Every optional element may be absent, but a body without [7] fails here, even when
        // elements [1] to [6] decoded cleanly.
        if (updateTime == null) {
            throw new Asn1MissingRequiredException(__b);
        }
        // Catches an element out of order or repeated. For example, a body holding [7] then [3]
        // skips [1] to [6], reads [7], then peeks [3] and throws. A trailing element with any
        // other tag is not rejected by this check.
        if (!__ctxt.expired()) {
            Asn1Tag tag = __b.peekTag();
            if (tag.equals((short) (0x80), (short) (0x20), 1)
                    || tag.equals((short) (0x80), (short) (0x00), 2)
                    || tag.equals((short) (0x80), (short) (0x20), 3)
                    || tag.equals((short) (0x80), (short) (0x20), 4)
                    || tag.equals((short) (0x80), (short) (0x20), 5)
                    || tag.equals((short) (0x80), (short) (0x20), 6)
                    || tag.equals((short) (0x80), (short) (0x20), 7)) {
                throw new Asn1SeqOrderException();
            }
        }
        // When the outer SEQUENCE length was -9999, its closing EOC tag is consumed here.
        if (__explicit && __len == -9999) {
            matchTag(__b, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the number of bytes written. Elements go from [7] down to [1], the reverse of
     * decode's order. Each element's contents are encoded first, and its tag and length header is
     * then sized from that contents length.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
            throws Asn1Exception {
        int ret = 0;

        // updateTime is encoded with no null check, so it must be set before encode is called.
        int tmpLen = updateTime.encode(__b, false);
        // tmpLen grows by the header size. For example, 10 content bytes plus a 2-byte tag and
        // length header give 12, which is added to ret.
        tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 7, tmpLen);
        ret += tmpLen;

        if (orderSite != null) {
            tmpLen = orderSite.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 6, tmpLen);
            ret += tmpLen;
        }

        if (orderType != null) {
            tmpLen = orderType.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 5, tmpLen);
            ret += tmpLen;
        }

        if (order != null) {
            tmpLen = order.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 4, tmpLen);
            ret += tmpLen;
        }

        if (sortKey != null) {
            tmpLen = sortKey.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 3, tmpLen);
            ret += tmpLen;
        }

        if (orderBookId != null) {
            tmpLen = orderBookId.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x00), 2, tmpLen);
            ret += tmpLen;
        }

        if (secBoardId != null) {
            tmpLen = secBoardId.encode(__b, false);
            tmpLen += __b.encodeTagAndLength((short) (0x80), (short) (0x20), 1, tmpLen);
            ret += tmpLen;
        }
        // The outer SEQUENCE header is sized from the total of all element bytes, and its own
        // bytes are added to the returned count.
        if (__explicit) {
            ret += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
        }
        return ret;
    }

    /**
     * Prints tagName and an opening brace, then each non-null field one level deeper under its
     * field name, then the closing brace at the original indent.
     */
    public void print(PrintStream _ps, String tagName, int indent) {
        indent(_ps, indent);
        _ps.println(tagName + " {");
        if (secBoardId != null) {
            secBoardId.print(_ps, "secBoardId", indent + 1);
        }
        if (orderBookId != null) {
            orderBookId.print(_ps, "orderBookId", indent + 1);
        }
        if (sortKey != null) {
            sortKey.print(_ps, "sortKey", indent + 1);
        }
        if (order != null) {
            order.print(_ps, "order", indent + 1);
        }
        if (orderType != null) {
            orderType.print(_ps, "orderType", indent + 1);
        }
        if (orderSite != null) {
            orderSite.print(_ps, "orderSite", indent + 1);
        }
        if (updateTime != null) {
            updateTime.print(_ps, "updateTime", indent + 1);
        }
        indent(_ps, indent);
        _ps.println("}");
    }

}
