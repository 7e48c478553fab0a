/*
 * Holds fourteen optional members: one large quantity, one large price, six prices and six yields.
 * It converts them to and from BER as a SEQUENCE in which each member sits in a constructed
 * context-specific tag numbered 1 to 14, in declaration order. Each member's body is decoded
 * inside that tag without reading a tag of its own. Decode clears all fields through init and then
 * fills those present in ascending tag order. Encode writes the present fields in reverse, so the
 * output still comes out in ascending order, and print dumps the present fields as indented text.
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

public class AmpSecBoardStats extends Asn1Type {

    /**
     * Tag [1], constructed, and the only AmpLargeQty member. Null means absent, and encode and
     * print skip null members.
     */
    protected AmpLargeQty volumeToday;

    /**
     * Tag [2], the only AmpLargePrice member.
     */
    protected AmpLargePrice valueToday;

    /**
     * Tags [3] to [8] hold the six AmpPrice members in declaration order, waPrice through
     * lastPrice. Decode, encode and the order check all hard-code this numbering, so reordering
     * fields means changing the tags in all three places.
     */
    protected AmpPrice waPrice;

    protected AmpPrice highPrice;

    protected AmpPrice lowPrice;

    protected AmpPrice openPrice;

    protected AmpPrice closePrice;

    protected AmpPrice lastPrice;

    /**
     * Tags [9] to [14] hold the six AmpYield members, waYield through lastYield, in declaration
     * order.
     */
    protected AmpYield waYield;

    protected AmpYield highYield;

    protected AmpYield lowYield;

    protected AmpYield openYield;

    protected AmpYield closeYield;

    protected AmpYield lastYield;

    /**
     * Leaves every member null, which is the state decode overwrites.
     */
    public AmpSecBoardStats() {
    }

    /** 
     * Initialize an AmpSecBoardStats object 
     */
    public AmpSecBoardStats(AmpLargeQty volumeToday, AmpLargePrice valueToday, AmpPrice waPrice, AmpPrice highPrice, AmpPrice lowPrice, AmpPrice openPrice, AmpPrice closePrice, AmpPrice lastPrice, AmpYield waYield, AmpYield highYield, AmpYield lowYield, AmpYield openYield, AmpYield closeYield, AmpYield lastYield) {
        // References are stored as given. Any may be null for an absent member, and no field is
        // checked here or in decode for length or range.
        this.volumeToday = volumeToday;
        this.valueToday = valueToday;
        this.waPrice = waPrice;
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
        this.openPrice = openPrice;
        this.closePrice = closePrice;
        this.lastPrice = lastPrice;
        this.waYield = waYield;
        this.highYield = highYield;
        this.lowYield = lowYield;
        this.openYield = openYield;
        this.closeYield = closeYield;
        this.lastYield = lastYield;
    }

    /**
     * Sets all fourteen members to absent. Decode relies on this so that members missing from the
     * input read back as null rather than keeping earlier values.
     */
    public void init() {
        volumeToday = null;
        valueToday = null;
        waPrice = null;
        highPrice = null;
        lowPrice = null;
        openPrice = null;
        closePrice = null;
        lastPrice = null;
        waYield = null;
        highYield = null;
        lowYield = null;
        openYield = null;
        closeYield = null;
        lastYield = null;
    }

    public AmpLargeQty getVolumeToday() {
        return volumeToday;
    }

    /**
     * Replaces the member without any check; passing null drops it from the next encode and print.
     */
    public void setVolumeToday(AmpLargeQty volumeToday) {
        this.volumeToday = volumeToday;
    }

    /**
     * True after decode only when tag [1] was present in the input, or after a non-null value was
     * set.
     */
    public boolean hasVolumeToday() {
        return (volumeToday != null);
    }

    public AmpLargePrice getValueToday() {
        return valueToday;
    }

    public void setValueToday(AmpLargePrice valueToday) {
        this.valueToday = valueToday;
    }

    public boolean hasValueToday() {
        return (valueToday != null);
    }

    public AmpPrice getWaPrice() {
        return waPrice;
    }

    public void setWaPrice(AmpPrice waPrice) {
        this.waPrice = waPrice;
    }

    public boolean hasWaPrice() {
        return (waPrice != null);
    }

    public AmpPrice getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(AmpPrice highPrice) {
        this.highPrice = highPrice;
    }

    public boolean hasHighPrice() {
        return (highPrice != null);
    }

    public AmpPrice getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(AmpPrice lowPrice) {
        this.lowPrice = lowPrice;
    }

    public boolean hasLowPrice() {
        return (lowPrice != null);
    }

    public AmpPrice getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(AmpPrice openPrice) {
        this.openPrice = openPrice;
    }

    public boolean hasOpenPrice() {
        return (openPrice != null);
    }

    public AmpPrice getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(AmpPrice closePrice) {
        this.closePrice = closePrice;
    }

    public boolean hasClosePrice() {
        return (closePrice != null);
    }

    public AmpPrice getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(AmpPrice lastPrice) {
        this.lastPrice = lastPrice;
    }

    public boolean hasLastPrice() {
        return (lastPrice != null);
    }

    public AmpYield getWaYield() {
        return waYield;
    }

    public void setWaYield(AmpYield waYield) {
        this.waYield = waYield;
    }

    public boolean hasWaYield() {
        return (waYield != null);
    }

    public AmpYield getHighYield() {
        return highYield;
    }

    public void setHighYield(AmpYield highYield) {
        this.highYield = highYield;
    }

    public boolean hasHighYield() {
        return (highYield != null);
    }

    public AmpYield getLowYield() {
        return lowYield;
    }

    public void setLowYield(AmpYield lowYield) {
        this.lowYield = lowYield;
    }

    public boolean hasLowYield() {
        return (lowYield != null);
    }

    public AmpYield getOpenYield() {
        return openYield;
    }

    public void setOpenYield(AmpYield openYield) {
        this.openYield = openYield;
    }

    public boolean hasOpenYield() {
        return (openYield != null);
    }

    public AmpYield getCloseYield() {
        return closeYield;
    }

    public void setCloseYield(AmpYield closeYield) {
        this.closeYield = closeYield;
    }

    public boolean hasCloseYield() {
        return (closeYield != null);
    }

    public AmpYield getLastYield() {
        return lastYield;
    }

    public void setLastYield(AmpYield lastYield) {
        this.lastYield = lastYield;
    }

    public boolean hasLastYield() {
        return (lastYield != null);
    }

    /**
     * BER decode.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen) throws Asn1Exception, IOException {
        // Explicit mode reads the outer SEQUENCE tag and its length. Implicit mode takes the
        // length the caller already read.
        int _len = (_explicit) ? super.matchTag(_b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE) : implicitLen;
        this.init();
        // Limits member matching to this SEQUENCE's contents, so a member beyond _len is not taken
        // as part of it.
        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
        IntHolder inner_len = new IntHolder();
        Asn1Tag _newTag;
        // Members are optional and each is tried once, from [1] to [14]. A member whose tag is not
        // next is left null, so the input must list members in ascending tag order. The 32 selects
        // the constructed form, where AmpSecBoardSnapshotReq uses primitive tags with 0.
        if (_c.matchElemTag((short) 128, (short) 32, 1, inner_len, true)) {
            volumeToday = new AmpLargeQty();
            // The body is decoded with _explicit false, so no inner tag is read and the length
            // comes from the context tag.
            volumeToday.decode(_b, false, inner_len.value);
            // When matchElemTag reported -9999 as the member length, an EOC tag follows the
            // member's body. It is consumed here so the next matchElemTag starts at the following
            // member.
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        // Same pattern as tag [1]; the blocks differ only in field, type and tag number.
        if (_c.matchElemTag((short) 128, (short) 32, 2, inner_len, true)) {
            valueToday = new AmpLargePrice();
            valueToday.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 3, inner_len, true)) {
            waPrice = new AmpPrice();
            waPrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 4, inner_len, true)) {
            highPrice = new AmpPrice();
            highPrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 5, inner_len, true)) {
            lowPrice = new AmpPrice();
            lowPrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 6, inner_len, true)) {
            openPrice = new AmpPrice();
            openPrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 7, inner_len, true)) {
            closePrice = new AmpPrice();
            closePrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 8, inner_len, true)) {
            lastPrice = new AmpPrice();
            lastPrice.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        // Yield members start at tag [9], right after lastPrice at [8].
        if (_c.matchElemTag((short) 128, (short) 32, 9, inner_len, true)) {
            waYield = new AmpYield();
            waYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 10, inner_len, true)) {
            highYield = new AmpYield();
            highYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 11, inner_len, true)) {
            lowYield = new AmpYield();
            lowYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 12, inner_len, true)) {
            openYield = new AmpYield();
            openYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 13, inner_len, true)) {
            closeYield = new AmpYield();
            closeYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        if (_c.matchElemTag((short) 128, (short) 32, 14, inner_len, true)) {
            lastYield = new AmpYield();
            lastYield.decode(_b, false, inner_len.value);
            if (inner_len.value == -9999) {
                super.matchTag(_b, Asn1Tag.EOC);
            }
        }
        // A leftover tag in 1 to 14 means a member is duplicated or out of order. Example: for
        // input [3][5][4], waPrice is read at [3] and lowPrice at [5], the checks for [6] through
        // [14] fail against [4], and the peek finds [4] and throws Asn1SeqOrderException. A tag
        // outside 1 to 14 raises nothing here.
        if (!_c.expired()) {
            _newTag = _b.peekTag();
            if ((_newTag.equals((short) 128, (short) 32, 1) || _newTag.equals((short) 128, (short) 32, 2) || _newTag.equals((short) 128, (short) 32, 3) || _newTag.equals((short) 128, (short) 32, 4) || _newTag.equals((short) 128, (short) 32, 5) || _newTag.equals((short) 128, (short) 32, 6) || _newTag.equals((short) 128, (short) 32, 7) || _newTag.equals((short) 128, (short) 32, 8) || _newTag.equals((short) 128, (short) 32, 9) || _newTag.equals((short) 128, (short) 32, 10) || _newTag.equals((short) 128, (short) 32, 11) || _newTag.equals((short) 128, (short) 32, 12) || _newTag.equals((short) 128, (short) 32, 13) || _newTag.equals((short) 128, (short) 32, 14))) {
                throw new Asn1SeqOrderException();
            }
        }
        // Consumes the EOC that follows the outer contents when the SEQUENCE length came back as
        // -9999.
        if (_explicit && (_len == -9999)) {
            super.matchTag(_b, Asn1Tag.EOC);
        }
    }

    /**
     * BER encode.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        // Fields are written from tag [14] down to [1], each body before its header. The buffer is
        // filled back to front, so the output lists the tags in ascending order.
        int _elemLen, _contentsLen = 0;
        if (lastYield != null) {
            _elemLen = lastYield.encode(_b, false);
            _contentsLen += _elemLen;
            // The header size is added so the total covers whole members. Example: a 4-byte
            // lastYield body adds 4 plus a 2-byte header (a single tag byte for 14 and a short
            // length), 6 in all.
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 14, _elemLen);
        }
        if (closeYield != null) {
            _elemLen = closeYield.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 13, _elemLen);
        }
        if (openYield != null) {
            _elemLen = openYield.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 12, _elemLen);
        }
        if (lowYield != null) {
            _elemLen = lowYield.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 11, _elemLen);
        }
        if (highYield != null) {
            _elemLen = highYield.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 10, _elemLen);
        }
        if (waYield != null) {
            _elemLen = waYield.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 9, _elemLen);
        }
        if (lastPrice != null) {
            _elemLen = lastPrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 8, _elemLen);
        }
        if (closePrice != null) {
            _elemLen = closePrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 7, _elemLen);
        }
        if (openPrice != null) {
            _elemLen = openPrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 6, _elemLen);
        }
        if (lowPrice != null) {
            _elemLen = lowPrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 5, _elemLen);
        }
        if (highPrice != null) {
            _elemLen = highPrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 4, _elemLen);
        }
        if (waPrice != null) {
            _elemLen = waPrice.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 3, _elemLen);
        }
        if (valueToday != null) {
            _elemLen = valueToday.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 2, _elemLen);
        }
        // volumeToday is written last, so it ends up first in the output, directly after any
        // SEQUENCE header.
        if (volumeToday != null) {
            _elemLen = volumeToday.encode(_b, false);
            _contentsLen += _elemLen;
            _contentsLen += _b.encodeTagAndLength((short) 128, (short) 32, 1, _elemLen);
        }
        // The outer header is added last and counted only when _explicit is set; otherwise the
        // return value covers the member encodings alone.
        if (_explicit) {
            _contentsLen += _b.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, _contentsLen);
        }
        return _contentsLen;
    }

    /**
     * Members are printed in tag order [1] to [14], one level below the enclosing braces, and null
     * members are skipped.
     */
    public void print(PrintStream _ps, String _varName, int _level) {
        super.indent(_ps, _level);
        _ps.println(_varName + " {");
        if (volumeToday != null) {
            volumeToday.print(_ps, "volumeToday", _level + 1);
        }
        if (valueToday != null) {
            valueToday.print(_ps, "valueToday", _level + 1);
        }
        if (waPrice != null) {
            waPrice.print(_ps, "waPrice", _level + 1);
        }
        if (highPrice != null) {
            highPrice.print(_ps, "highPrice", _level + 1);
        }
        if (lowPrice != null) {
            lowPrice.print(_ps, "lowPrice", _level + 1);
        }
        if (openPrice != null) {
            openPrice.print(_ps, "openPrice", _level + 1);
        }
        if (closePrice != null) {
            closePrice.print(_ps, "closePrice", _level + 1);
        }
        if (lastPrice != null) {
            lastPrice.print(_ps, "lastPrice", _level + 1);
        }
        if (waYield != null) {
            waYield.print(_ps, "waYield", _level + 1);
        }
        if (highYield != null) {
            highYield.print(_ps, "highYield", _level + 1);
        }
        if (lowYield != null) {
            lowYield.print(_ps, "lowYield", _level + 1);
        }
        if (openYield != null) {
            openYield.print(_ps, "openYield", _level + 1);
        }
        if (closeYield != null) {
            closeYield.print(_ps, "closeYield", _level + 1);
        }
        if (lastYield != null) {
            lastYield.print(_ps, "lastYield", _level + 1);
        }
        super.indent(_ps, _level);
        _ps.println("}");
    }
}
