/*
 * Holds a BER SEQUENCE of twelve optional fields, each carried under its own context-specific tag
 * numbered 1 to 12 in declaration order. A field is present when its reference is non-null; the
 * has methods, encode and print all test that, and decode resets every field to null through init
 * before filling in the ones it finds. decode reads the tags in ascending order, consumes
 * end-of-contents markers after constructed fields sent with indefinite length, and enforces size
 * limits on premiumCurrency and referencePage. encode writes the fields from tag 12 down to tag 1
 * so the bytes come out in the order decode expects, and print lists the present fields in tag
 * order.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeSwaptionDetails extends Asn1Type {
    /**
     * Every field may be null, meaning absent; nothing in the class requires any of them to be set
     * before encode.
     */
    protected AmpDate cashSettlementDate;
    protected AmpLargePrice cost;
    protected AmpCurrencyId premiumCurrency;
    protected AmpDate premiumPayDate;
    protected AmpDate optionStartDate;
    protected AmpDate optionExpiryDate;
    protected AmpTime optionExpiryTime;
    protected AmpPrice strikePrice1;
    protected AmpPrice strikePrice2;
    protected AmpBoolean swapSettled;
    protected AmpSecBoardId bespokedSecBoardId;
    protected AmpCodeStr referencePage;

    /**
     * Constructors
     */
    public AmpTradeSwaptionDetails() {
    }
    /**
     * Stores the twelve references as given, so any of them may be null to leave that field
     * absent. Later changes to the passed objects show through this instance.
     */
    public AmpTradeSwaptionDetails(AmpDate cashSettlementDate,
                                   AmpLargePrice cost,
                                   AmpCurrencyId premiumCurrency,
                                   AmpDate premiumPayDate,
                                   AmpDate optionStartDate,
                                   AmpDate optionExpiryDate,
                                   AmpTime optionExpiryTime,
                                   AmpPrice strikePrice1,
                                   AmpPrice strikePrice2,
                                   AmpBoolean swapSettled,
                                   AmpSecBoardId bespokedSecBoardId,
                                   AmpCodeStr referencePage) {
        this.cashSettlementDate = cashSettlementDate;
        this.cost = cost;
        this.premiumCurrency = premiumCurrency;
        this.premiumPayDate = premiumPayDate;
        this.optionStartDate = optionStartDate;
        this.optionExpiryDate = optionExpiryDate;
        this.optionExpiryTime = optionExpiryTime;
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.swapSettled = swapSettled;
        this.bespokedSecBoardId = bespokedSecBoardId;
        this.referencePage = referencePage;
    }

    /**
     * Wraps each primitive argument in its field type, so the eight wrapped fields are always
     * present afterwards. cost, both strike prices and bespokedSecBoardId have no primitive form
     * and are stored as passed, possibly null.
     */
    public AmpTradeSwaptionDetails(long cashSettlementDateRefVal,
                                   AmpLargePrice cost,
                                   byte [] premiumCurrencyRefVal,
                                   long premiumPayDateRefVal,
                                   long optionStartDateRefVal,
                                   long optionExpiryDateRefVal,
                                   long optionExpiryTimeRefVal,
                                   AmpPrice strikePrice1,
                                   AmpPrice strikePrice2,
                                   boolean swapSettledRefVal,
                                   AmpSecBoardId bespokedSecBoardId,
                                   byte [] referencePageRefVal) {
        this.cashSettlementDate = new AmpDate(cashSettlementDateRefVal);
        this.cost = cost;
        this.premiumCurrency = new AmpCurrencyId(premiumCurrencyRefVal);
        this.premiumPayDate = new AmpDate(premiumPayDateRefVal);
        this.optionStartDate = new AmpDate(optionStartDateRefVal);
        this.optionExpiryDate = new AmpDate(optionExpiryDateRefVal);
        this.optionExpiryTime = new AmpTime(optionExpiryTimeRefVal);
        this.strikePrice1 = strikePrice1;
        this.strikePrice2 = strikePrice2;
        this.swapSettled = new AmpBoolean(swapSettledRefVal);
        this.bespokedSecBoardId = bespokedSecBoardId;
        this.referencePage = new AmpCodeStr(referencePageRefVal);
    }

    /**
     * Initialize optional fields
     */
    public void init() {
        cashSettlementDate = null;
        cost = null;
        premiumCurrency = null;
        premiumPayDate = null;
        optionStartDate = null;
        optionExpiryDate = null;
        optionExpiryTime = null;
        strikePrice1 = null;
        strikePrice2 = null;
        swapSettled = null;
        bespokedSecBoardId = null;
        referencePage = null;
    }

    /**
     * Returns null when the field is absent, as after init or after a decode that found no tag 1.
     */
    public AmpDate getCashSettlementDate() {
        return this.cashSettlementDate;
    }
    public void setCashSettlementDate(AmpDate ref) {
        cashSettlementDate = ref;
    }
    /**
     * Wraps the primitive in a new AmpDate, replacing any previous object rather than changing it.
     */
    public void setCashSettlementDate(long refVal) {
        cashSettlementDate = new AmpDate(refVal);
    }
    /**
     * This is the same null test that encode and print use to decide whether tag 1 is written or
     * shown.
     */
    public boolean hasCashSettlementDate() {
        return (cashSettlementDate != null);
    }

    public AmpLargePrice getCost() {
        return this.cost;
    }
    /**
     * Unlike the date fields, cost has no primitive overload, so callers build the AmpLargePrice
     * themselves; passing null removes the field.
     */
    public void setCost(AmpLargePrice ref) {
        cost = ref;
    }
    public boolean hasCost() {
        return (cost != null);
    }

    public AmpCurrencyId getPremiumCurrency() {
        return this.premiumCurrency;
    }
    public void setPremiumCurrency(AmpCurrencyId ref) {
        premiumCurrency = ref;
    }
    public void setPremiumCurrency(byte [] refVal) {
        premiumCurrency = new AmpCurrencyId(refVal);
    }
    public boolean hasPremiumCurrency() {
        return (premiumCurrency != null);
    }

    public AmpDate getPremiumPayDate() {
        return this.premiumPayDate;
    }
    public void setPremiumPayDate(AmpDate ref) {
        premiumPayDate = ref;
    }
    public void setPremiumPayDate(long refVal) {
        premiumPayDate = new AmpDate(refVal);
    }
    public boolean hasPremiumPayDate() {
        return (premiumPayDate != null);
    }

    public AmpDate getOptionStartDate() {
        return this.optionStartDate;
    }
    public void setOptionStartDate(AmpDate ref) {
        optionStartDate = ref;
    }
    public void setOptionStartDate(long refVal) {
        optionStartDate = new AmpDate(refVal);
    }
    public boolean hasOptionStartDate() {
        return (optionStartDate != null);
    }

    public AmpDate getOptionExpiryDate() {
        return this.optionExpiryDate;
    }
    public void setOptionExpiryDate(AmpDate ref) {
        optionExpiryDate = ref;
    }
    public void setOptionExpiryDate(long refVal) {
        optionExpiryDate = new AmpDate(refVal);
    }
    public boolean hasOptionExpiryDate() {
        return (optionExpiryDate != null);
    }

    public AmpTime getOptionExpiryTime() {
        return this.optionExpiryTime;
    }
    public void setOptionExpiryTime(AmpTime ref) {
        optionExpiryTime = ref;
    }
    public void setOptionExpiryTime(long refVal) {
        optionExpiryTime = new AmpTime(refVal);
    }
    public boolean hasOptionExpiryTime() {
        return (optionExpiryTime != null);
    }

    public AmpPrice getStrikePrice1() {
        return this.strikePrice1;
    }
    public void setStrikePrice1(AmpPrice ref) {
        strikePrice1 = ref;
    }
    public boolean hasStrikePrice1() {
        return (strikePrice1 != null);
    }

    public AmpPrice getStrikePrice2() {
        return this.strikePrice2;
    }
    public void setStrikePrice2(AmpPrice ref) {
        strikePrice2 = ref;
    }
    public boolean hasStrikePrice2() {
        return (strikePrice2 != null);
    }

    public AmpBoolean getSwapSettled() {
        return this.swapSettled;
    }
    public void setSwapSettled(AmpBoolean ref) {
        swapSettled = ref;
    }
    /**
     * The value is wrapped even when false, so hasSwapSettled is true and the false value is
     * encoded; only null leaves the field out.
     */
    public void setSwapSettled(boolean refVal) {
        swapSettled = new AmpBoolean(refVal);
    }
    public boolean hasSwapSettled() {
        return (swapSettled != null);
    }

    public AmpSecBoardId getBespokedSecBoardId() {
        return this.bespokedSecBoardId;
    }
    public void setBespokedSecBoardId(AmpSecBoardId ref) {
        bespokedSecBoardId = ref;
    }
    public boolean hasBespokedSecBoardId() {
        return (bespokedSecBoardId != null);
    }

    public AmpCodeStr getReferencePage() {
        return this.referencePage;
    }
    public void setReferencePage(AmpCodeStr ref) {
        referencePage = ref;
    }
    public void setReferencePage(byte [] refVal) {
        referencePage = new AmpCodeStr(refVal);
    }
    public boolean hasReferencePage() {
        return (referencePage != null);
    }

    /**
     * With explicit true, the SEQUENCE tag is still in buf and is read here, and its length
     * replaces contentsLen. With explicit false, the caller has already read the tag and passes
     * the contents length.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int contentsLen)
      throws Asn1Exception, IOException {
        int totLen = contentsLen;
        if (explicit) {
            totLen = matchTag(buf, Asn1Tag.SEQUENCE);
        }
        init();
        // The context is built from totLen, the length of this sequence's contents, so that tag
        // matching and the expired check below are bounded by this sequence rather than by the
        // rest of buf.
        Asn1BerDecodeContext indefContext =
        new Asn1BerDecodeContext (buf, totLen);
        // lenHolder is shared by every field: each successful match overwrites it with that
        // field's length before the field's decode reads it.
        IntHolder lenHolder = new IntHolder();

        // -9999 marks an indefinite length, closed by an EOC tag
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 1, lenHolder, true)) {
            // Tag class 0x80 is context-specific and form 0x00 is primitive, so [1] holds a
            // primitive value whose length BER always makes definite; no EOC check is needed.
            cashSettlementDate = new AmpDate();
            cashSettlementDate.decode(buf, false, lenHolder.value);
        }
        // Form 0x20 marks a constructed element, which BER lets use an indefinite length. The
        // field's own decode reads its contents, and the EOC that closes the field tag is then
        // consumed here.
        if (indefContext.matchElemTag ((short)0x80, (short)0x20, 2, lenHolder, true)) {
            cost = new AmpLargePrice();
            cost.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 3, lenHolder, true)) {
            premiumCurrency = new AmpCurrencyId();
            premiumCurrency.decode(buf, false, lenHolder.value);
            // The length must be 0 to 3; for example, a 4-byte value throws Asn1ConsVioException.
            // The field is assigned before the check, so it stays set on the partly filled object
            // when decode throws.
            if ((premiumCurrency.getLength() < 0) ||
                (premiumCurrency.getLength() > 3)) {
                throw new Asn1ConsVioException("premiumCurrency.getLength()",
                                               premiumCurrency.getLength());
            }
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 4, lenHolder, true)) {
            premiumPayDate = new AmpDate();
            premiumPayDate.decode(buf, false, lenHolder.value);
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 5, lenHolder, true)) {
            optionStartDate = new AmpDate();
            optionStartDate.decode(buf, false, lenHolder.value);
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 6, lenHolder, true)) {
            optionExpiryDate = new AmpDate();
            optionExpiryDate.decode(buf, false, lenHolder.value);
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 7, lenHolder, true)) {
            optionExpiryTime = new AmpTime();
            optionExpiryTime.decode(buf, false, lenHolder.value);
        }
        // strikePrice1 and strikePrice2 share the type AmpPrice and are told apart only by tags 8
        // and 9. Swapping the numbers here or in encode would exchange the two values.
        if (indefContext.matchElemTag ((short)0x80, (short)0x20, 8, lenHolder, true)) {
            strikePrice1 = new AmpPrice();
            strikePrice1.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x20, 9, lenHolder, true)) {
            strikePrice2 = new AmpPrice();
            strikePrice2.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 10, lenHolder, true)) {
            swapSettled = new AmpBoolean();
            swapSettled.decode(buf, false, lenHolder.value);
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x20, 11, lenHolder, true)) {
            bespokedSecBoardId = new AmpSecBoardId();
            bespokedSecBoardId.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (indefContext.matchElemTag ((short)0x80, (short)0x00, 12, lenHolder, true)) {
            referencePage = new AmpCodeStr();
            referencePage.decode(buf, false, lenHolder.value);
            // referencePage accepts 0 to 30 bytes; 31 bytes throws after the field is already
            // assigned.
            if ((referencePage.getLength() < 0) ||
                (referencePage.getLength() > 30)) {
                throw new Asn1ConsVioException("referencePage.getLength()",
                                               referencePage.getLength());
            }
        }
        // After the twelve ordered checks, any remaining element that carries one of these tags
        // was skipped because it arrived out of order or was repeated. For example, with tags 3
        // then 1: the tag-1 check sees 3 and skips, tag 3 is decoded, and checks 4 to 12 see 1 and
        // skip. Tag 1 is then left here, and Asn1SeqOrderException is thrown.
        if (!indefContext.expired()) {
            // Any other tag is left unread in buf and raises nothing here.
            Asn1Tag tag = buf.peekTag();
            if (tag.equals((short)0x80, (short)0x00, 1) ||
                tag.equals((short)0x80, (short)0x20, 2) ||
                tag.equals((short)0x80, (short)0x00, 3) ||
                tag.equals((short)0x80, (short)0x00, 4) ||
                tag.equals((short)0x80, (short)0x00, 5) ||
                tag.equals((short)0x80, (short)0x00, 6) ||
                tag.equals((short)0x80, (short)0x00, 7) ||
                tag.equals((short)0x80, (short)0x20, 8) ||
                tag.equals((short)0x80, (short)0x20, 9) ||
                tag.equals((short)0x80, (short)0x00, 10) ||
                tag.equals((short)0x80, (short)0x20, 11) ||
                tag.equals((short)0x80, (short)0x00, 12)) {
                throw new Asn1SeqOrderException();
            }
        }
        // Only when this method read the outer tag itself and found an indefinite length does it
        // consume the closing EOC; with explicit false, the caller owns that marker.
        if (explicit && totLen == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Encode bytes.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
 throws Asn1Exception {
        // Returns the total number of bytes written, including each field's tag and length and,
        // when explicit is true, the outer SEQUENCE header.
        int len = 0;

        // Contents are written before their tag and length, which only works if buf fills from the
        // end toward the front. For the same reason, the fields go from tag 12 down to 1, so the
        // finished bytes run from 1 to 12 as decode requires.
        if (referencePage != null) {
            int sublen = referencePage.encode(buf, false);
            // sublen is the contents size; for example, 4 content bytes with a one-byte tag and a
            // one-byte length add 6 to len. Passing false leaves off the field's own universal
            // tag, so only the context tag identifies it.
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 12, sublen);
        }
        if (bespokedSecBoardId != null) {
            int sublen = bespokedSecBoardId.encode(buf, false);
            // Constructed fields are written with form 0x20 and a definite length, so decode's EOC
            // branch is not needed for data this method produces.
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x20, 11, sublen);
        }
        if (swapSettled != null) {
            int sublen = swapSettled.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 10, sublen);
        }
        if (strikePrice2 != null) {
            int sublen = strikePrice2.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x20, 9, sublen);
        }
        if (strikePrice1 != null) {
            int sublen = strikePrice1.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x20, 8, sublen);
        }
        if (optionExpiryTime != null) {
            int sublen = optionExpiryTime.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 7, sublen);
        }
        if (optionExpiryDate != null) {
            int sublen = optionExpiryDate.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 6, sublen);
        }
        if (optionStartDate != null) {
            int sublen = optionStartDate.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 5, sublen);
        }
        if (premiumPayDate != null) {
            int sublen = premiumPayDate.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 4, sublen);
        }
        if (premiumCurrency != null) {
            int sublen = premiumCurrency.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 3, sublen);
        }
        if (cost != null) {
            int sublen = cost.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x20, 2, sublen);
        }
        if (cashSettlementDate != null) {
            int sublen = cashSettlementDate.encode(buf, false);
            len += sublen + buf.encodeTagAndLength((short)0x80, (short)0x00, 1, sublen);
        }
        // With explicit false, no SEQUENCE header is added, and the caller must supply the tag and
        // length around the len bytes.
        if (explicit) {
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    /**
     * Prints the present fields in tag order between braces, each one indent level deeper. Absent
     * fields produce no line, so an empty object prints just the name and the braces.
     */
    public void print(PrintStream ps, String varName, int indent) {
        indent(ps, indent);
        ps.println(varName + " {");
        if (cashSettlementDate != null) {
            cashSettlementDate.print(ps, "cashSettlementDate", indent+1);
        }
        if (cost != null) {
            cost.print(ps, "cost", indent+1);
        }
        if (premiumCurrency != null) {
            premiumCurrency.print(ps, "premiumCurrency", indent+1);
        }
        if (premiumPayDate != null) {
            premiumPayDate.print(ps, "premiumPayDate", indent+1);
        }
        if (optionStartDate != null) {
            optionStartDate.print(ps, "optionStartDate", indent+1);
        }
        if (optionExpiryDate != null) {
            optionExpiryDate.print(ps, "optionExpiryDate", indent+1);
        }
        if (optionExpiryTime != null) {
            optionExpiryTime.print(ps, "optionExpiryTime", indent+1);
        }
        if (strikePrice1 != null) {
            strikePrice1.print(ps, "strikePrice1", indent+1);
        }
        if (strikePrice2 != null) {
            strikePrice2.print(ps, "strikePrice2", indent+1);
        }
        if (swapSettled != null) {
            swapSettled.print(ps, "swapSettled", indent+1);
        }
        if (bespokedSecBoardId != null) {
            bespokedSecBoardId.print(ps, "bespokedSecBoardId", indent+1);
        }
        if (referencePage != null) {
            referencePage.print(ps, "referencePage", indent+1);
        }
        // The closing brace returns to the caller's indent level so that nested prints line up.
        indent(ps, indent);
        ps.println("}");
    }
}
