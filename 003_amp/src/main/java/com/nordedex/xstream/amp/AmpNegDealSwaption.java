/*
 * Converts a three-part swaption deal record to and from BER bytes as a SEQUENCE whose components
 * are all optional and context-tagged: two prices under constructed tags 1 and 2, and a settlement
 * flag under primitive tag 3. A null field means the component is absent, which the has methods
 * report and which encode, decode and print all respect. Decode reads components in tag order 1,
 * 2, 3 into fresh objects, while encode writes them in the opposite order, each body before its
 * own tag and length.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpNegDealSwaption extends com.solnero.asn1j.runtime.Asn1Type {

    /**
     * Null means this component is absent; encode skips it and print leaves it out.
     */
    protected AmpPrice strikePrice1;
    protected AmpPrice strikePrice2;
    protected AmpBoolean swapSettled;

    public AmpNegDealSwaption() {
    }

    public AmpNegDealSwaption(AmpPrice strikePrice1, AmpPrice strikePrice2, AmpBoolean swapSettled) {
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.swapSettled = swapSettled;
    }

    /**
     * Wraps the primitive flag in a new AmpBoolean so callers need not build one.
     */
    public AmpNegDealSwaption(AmpPrice strikePrice1, AmpPrice strikePrice2, boolean swapSettled) {
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.swapSettled = new com.nordedex.xstream.amp.AmpBoolean(swapSettled);
    }

    /**
     * Decode calls this first so that any component missing from the input ends up null rather
     * than holding a value from an earlier decode.
     */
    public void init() {
        strikePrice1 = null;
        strikePrice2 = null;
        swapSettled = null;
    }

    /**
     * @see #strikePrice1
     */
    public AmpPrice getStrikePrice1() {
        return strikePrice1;
    }

    /**
     * @see #strikePrice1
     */
    public void setStrikePrice1(AmpPrice strikePrice1) {
        this.strikePrice1 = strikePrice1;
    }

    public boolean hasStrikePrice1() {
        return strikePrice1 != null;
    }

    /**
     * @see #strikePrice2
     */
    public AmpPrice getStrikePrice2() {
        return strikePrice2;
    }

    /**
     * @see #strikePrice2
     */
    public void setStrikePrice2(AmpPrice strikePrice2) {
        this.strikePrice2 = strikePrice2;
    }

    public boolean hasStrikePrice2() {
        return strikePrice2 != null;
    }

    /**
     * @see #swapSettled
     */
    public AmpBoolean getSwapSettled() {
        return swapSettled;
    }

    /**
     * @see #swapSettled
     */
    public void setSwapSettled(AmpBoolean swapSettled) {
        this.swapSettled = swapSettled;
    }

    /**
     * @see #swapSettled
     */
    public void setSwapSettled(boolean swapSettled) {
        this.swapSettled = new com.nordedex.xstream.amp.AmpBoolean(swapSettled);
    }

    public boolean hasSwapSettled() {
        return swapSettled != null;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int vlen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
        Asn1BerDecodeContext subctx;
        Asn1Tag tag;

        if (explicit) {
            // When explicit, the length comes from the outer universal SEQUENCE tag; otherwise the
            // caller has already read the tag and passes its length in.
            vlen = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init();

        // The sub-context limits the component scan to vlen bytes of the SEQUENCE body.
        subctx = new Asn1BerDecodeContext(buf, vlen);
        IntHolder lenHolder = new IntHolder();

        // Decode strikePrice1.  (#1); -9999 marks indefinite length
        if (subctx.matchElemTag((short) 0x80, (short) 0x20, 1, lenHolder, true)) {
            strikePrice1 = new com.nordedex.xstream.amp.AmpPrice();
            strikePrice1.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        } // if

        // Decode strikePrice2.  (#2)
        if (subctx.matchElemTag((short) 0x80, (short) 0x20, 2, lenHolder, true)) {
            strikePrice2 = new com.nordedex.xstream.amp.AmpPrice();
            strikePrice2.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        } // if

        // Decode swapSettled.  (#3)
        if (subctx.matchElemTag((short) 0x80, (short) 0, 3, lenHolder, true)) {
            swapSettled = new com.nordedex.xstream.amp.AmpBoolean();
            swapSettled.decode(buf, false, lenHolder.value);
        } // if

        // If bytes remain and the next tag is one of the three known tags, that component arrived
        // out of order or repeated, such as tag 1 after tag 2, so decoding fails; any other tag is
        // not consumed here.
        if (!subctx.expired()) {
            tag = buf.peekTag();
            if (tag.equals((short) 0x80, (short) 0x20, 1) ||
                    tag.equals((short) 0x80, (short) 0x20, 2) ||
                    tag.equals((short) 0x80, (short) 0, 3))
                throw new Asn1SeqOrderException();
        } // if
        // An explicit SEQUENCE of indefinite length must close with its own end-of-contents marker
        // after its components.
        if (explicit && vlen == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        } // if
    } // decode

    public int encode(Asn1BerEncodeBuffer b, boolean explicit)
            throws com.solnero.asn1j.runtime.Asn1Exception {
        int encodeLen = 0;

        // Encode swapSettled.  (#3)
        if (swapSettled != null) {
            int _enclen;
            _enclen = swapSettled.encode(b, false);
            // For example, a one-byte boolean body adds 1 plus 2 bytes of tag and short-form
            // length, 3 in total.
            encodeLen += _enclen + b.encodeTagAndLength((short) 0x80, (short) 0, 3, _enclen);
        } // if

        // Encode strikePrice2.  (#2)
        if (strikePrice2 != null) {
            int _enclen;
            _enclen = strikePrice2.encode(b, false);
            encodeLen += _enclen + b.encodeTagAndLength((short) 0x80, (short) 0x20, 2, _enclen);
        } // if

        // Encode strikePrice1.  (#1)
        if (strikePrice1 != null) {
            int _enclen;
            _enclen = strikePrice1.encode(b, false);
            encodeLen += _enclen + b.encodeTagAndLength((short) 0x80, (short) 0x20, 1, _enclen);
        } // if

        if (explicit) {
            // The SEQUENCE header's length covers the summed bytes of all present components.
            encodeLen += b.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
        }

        return encodeLen;
    } // encode()

    /**
     * Nested components print one indent level deeper than the braces around them.
     */
    public void print(java.io.PrintStream _ps, String varName, int indent) {
        indent(_ps, indent);
        _ps.println(varName + " {");
        if (strikePrice1 != null)
            strikePrice1.print(_ps, "strikePrice1", indent + 1);
        if (strikePrice2 != null)
            strikePrice2.print(_ps, "strikePrice2", indent + 1);
        if (swapSettled != null)
            swapSettled.print(_ps, "swapSettled", indent + 1);
        indent(_ps, indent);
        _ps.println("}");
    } // print()
} // AmpNegDealSwaption
