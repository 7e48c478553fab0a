/*
 * Holds one security record as an ASN.1 BER SEQUENCE of eighteen components and converts it to and
 * from BER bytes. Six components (secCode, name, shortName, speedIndex, state, instrId) are
 * required and carry universal tags: OCTET STRING (4) or INTEGER (2). The other twelve are
 * optional and carry context-specific tags [1] to [12], and a null field means the component is
 * absent. decode clears every field with init, reads the components in declaration order and
 * checks tags and length bounds, while encode writes them back to front, so each tag and length
 * goes in after its content. print walks the same fields in decode order.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecRep_v2 extends Asn1Type
{


    /**
     * Required component with universal tag 4; decode rejects a content length outside 0..100.
     */
    protected AmpSecurityCode secCode;

    /**
     * Required component with universal tag 4; decode accepts content lengths 0..255 only.
     */
    protected AmpSecurityName name;

    /**
     * Required component with universal tag 4; decode accepts content lengths 0..100 only.
     */
    protected AmpSecurityShortName shortName;

    /**
     * Required component with universal tag 2 (INTEGER); decode puts no length bound on it.
     */
    protected AmpInteger speedIndex;

    /**
     * Required component with universal tag 4; decode accepts a content length of 0 or 1 only.
     */
    protected AmpTradingStateId state;

    /**
     * Optional component [1], primitive; null means absent; decode accepts lengths 0..20.
     */
    protected AmpBoardId mainBoardId;

    /**
     * Required component with universal tag 4 that comes after the optional [1] in the sequence;
     * decode accepts lengths 0..12.
     */
    protected AmpInstrId instrId;

    /**
     * Optional component [2], primitive; decode accepts lengths 0..12.
     */
    protected AmpISINCode isin;

    /**
     * Optional component [3], primitive; decode accepts lengths 0..2.
     */
    protected AmpCountryId originCountryId;

    /**
     * Optional component [4], primitive; decode accepts lengths 0..3.
     */
    protected AmpCurrencyId currencyId;

    /**
     * Optional component [5] with the constructed bit (0x20) set, so its content is itself a
     * nested encoding.
     */
    protected AmpPrice faceValue;

    /**
     * Optional constructed component [6], the same type as faceValue.
     */
    protected AmpPrice issuePrice;

    /**
     * Optional constructed component [7]; [8] and [9] below use the same type.
     */
    protected AmpLargeQty issuedQuantity;

    protected AmpLargeQty tradeableQuantity;

    protected AmpLargeQty listedQuantity;

    /**
     * Optional primitive component [10]; decode puts no length bound on it.
     */
    protected AmpDate listingDate;

    /**
     * Optional primitive component [11]; decode accepts lengths 0..20.
     */
    protected AmpQuoteBases quoteBases;

    /**
     * Optional primitive component [12], the last in the sequence; decode accepts lengths 0..4.
     */
    protected AmpSectorId sectorId;


    /**
     * Leaves every field null, so the six required ones must be set before encode, which calls
     * them without a null check.
     */
    public AmpSecRep_v2() {
    }


    /**
     * Stores each argument reference as given, with no copy and no length check; a null for an
     * optional argument marks that component absent.
     */
    public AmpSecRep_v2(
            AmpSecurityCode secCode,
            AmpSecurityName name,
            AmpSecurityShortName shortName,
            AmpInteger speedIndex,
            AmpTradingStateId state,
            AmpBoardId mainBoardId,
            AmpInstrId instrId,
            AmpISINCode isin,
            AmpCountryId originCountryId,
            AmpCurrencyId currencyId,
            AmpPrice faceValue,
            AmpPrice issuePrice,
            AmpLargeQty issuedQuantity,
            AmpLargeQty tradeableQuantity,
            AmpLargeQty listedQuantity,
            AmpDate listingDate,
            AmpQuoteBases quoteBases,
            AmpSectorId sectorId
    ) {
        this.secCode = secCode;
        this.name = name;
        this.shortName = shortName;
        this.speedIndex = speedIndex;
        this.state = state;
        this.mainBoardId = mainBoardId;
        this.instrId = instrId;
        this.isin = isin;
        this.originCountryId = originCountryId;
        this.currencyId = currencyId;
        this.faceValue = faceValue;
        this.issuePrice = issuePrice;
        this.issuedQuantity = issuedQuantity;
        this.tradeableQuantity = tradeableQuantity;
        this.listedQuantity = listedQuantity;
        this.listingDate = listingDate;
        this.quoteBases = quoteBases;
        this.sectorId = sectorId;
    }


    /**
     * Sets only the six required components; the twelve optional fields stay null, so encode omits
     * them.
     */
    public AmpSecRep_v2(
            AmpSecurityCode secCode,
            AmpSecurityName name,
            AmpSecurityShortName shortName,
            AmpInteger speedIndex,
            AmpTradingStateId state,
            AmpInstrId instrId
    ) {
        this.secCode = secCode;
        this.name = name;
        this.shortName = shortName;
        this.speedIndex = speedIndex;
        this.state = state;
        this.instrId = instrId;
    }


    /**
     * Wraps each byte array or long in a new component object, while the price and quantity
     * components are passed in as objects. No length bound is checked here; a value too long is
     * still encoded and only fails when decoded.
     */
    public AmpSecRep_v2(
            byte[] secCode,
            byte[] name,
            byte[] shortName,
            long speedIndex,
            byte[] state,
            byte[] mainBoardId,
            byte[] instrId,
            byte[] isin,
            byte[] originCountryId,
            byte[] currencyId,
            AmpPrice faceValue,
            AmpPrice issuePrice,
            AmpLargeQty issuedQuantity,
            AmpLargeQty tradeableQuantity,
            AmpLargeQty listedQuantity,
            long listingDate,
            byte[] quoteBases,
            byte[] sectorId
    ) {
        this.secCode = new AmpSecurityCode(secCode);
        this.name = new AmpSecurityName(name);
        this.shortName = new AmpSecurityShortName(shortName);
        this.speedIndex = new AmpInteger(speedIndex);
        this.state = new AmpTradingStateId(state);
        this.mainBoardId = new AmpBoardId(mainBoardId);
        this.instrId = new AmpInstrId(instrId);
        this.isin = new AmpISINCode(isin);
        this.originCountryId = new AmpCountryId(originCountryId);
        this.currencyId = new AmpCurrencyId(currencyId);
        this.faceValue = faceValue;
        this.issuePrice = issuePrice;
        this.issuedQuantity = issuedQuantity;
        this.tradeableQuantity = tradeableQuantity;
        this.listedQuantity = listedQuantity;
        this.listingDate = new AmpDate(listingDate);
        this.quoteBases = new AmpQuoteBases(quoteBases);
        this.sectorId = new AmpSectorId(sectorId);
    }


    /**
     * Builds the six required components from raw values and leaves every optional component null.
     */
    public AmpSecRep_v2(
            byte[] secCode,
            byte[] name,
            byte[] shortName,
            long speedIndex,
            byte[] state,
            byte[] instrId
    ) {
        this.secCode = new AmpSecurityCode(secCode);
        this.name = new AmpSecurityName(name);
        this.shortName = new AmpSecurityShortName(shortName);
        this.speedIndex = new AmpInteger(speedIndex);
        this.state = new AmpTradingStateId(state);
        this.instrId = new AmpInstrId(instrId);
    }


    /**
     * Clears all eighteen fields so that a later decode cannot keep components from an earlier
     * record; after this every has method returns false.
     */
    public void init() {
        secCode = null;
        name = null;
        shortName = null;
        speedIndex = null;
        state = null;
        mainBoardId = null;
        instrId = null;
        isin = null;
        originCountryId = null;
        currencyId = null;
        faceValue = null;
        issuePrice = null;
        issuedQuantity = null;
        tradeableQuantity = null;
        listedQuantity = null;
        listingDate = null;
        quoteBases = null;
        sectorId = null;
    }



    public AmpSecurityCode getSecCode() {
        return secCode;
    }


    public void setSecCode(AmpSecurityCode secCode) {
        this.secCode = secCode;
    }


    /**
     * Wraps the bytes in a new component; the 0..100 bound is enforced only by decode, not here
     * and not by encode.
     */
    public void setSecCode(byte[] secCode) {
        this.secCode = new AmpSecurityCode(secCode);
    }



    public AmpSecurityName getName() {
        return name;
    }


    public void setName(AmpSecurityName name) {
        this.name = name;
    }


    public void setName(byte[] name) {
        this.name = new AmpSecurityName(name);
    }



    public AmpSecurityShortName getShortName() {
        return shortName;
    }


    public void setShortName(AmpSecurityShortName shortName) {
        this.shortName = shortName;
    }


    public void setShortName(byte[] shortName) {
        this.shortName = new AmpSecurityShortName(shortName);
    }



    public AmpInteger getSpeedIndex() {
        return speedIndex;
    }


    public void setSpeedIndex(AmpInteger speedIndex) {
        this.speedIndex = speedIndex;
    }


    /**
     * Wraps the long in a new AmpInteger, replacing any earlier object rather than changing it.
     */
    public void setSpeedIndex(long speedIndex) {
        this.speedIndex = new AmpInteger(speedIndex);
    }



    public AmpTradingStateId getState() {
        return state;
    }


    public void setState(AmpTradingStateId state) {
        this.state = state;
    }


    public void setState(byte[] state) {
        this.state = new AmpTradingStateId(state);
    }



    public AmpBoardId getMainBoardId() {
        return mainBoardId;
    }


    public void setMainBoardId(AmpBoardId mainBoardId) {
        this.mainBoardId = mainBoardId;
    }


    public void setMainBoardId(byte[] mainBoardId) {
        this.mainBoardId = new AmpBoardId(mainBoardId);
    }


    /**
     * Uses the same null test that encode uses to decide whether to write tag [1].
     */
    public boolean hasMainBoardId() {
        return mainBoardId != null;
    }



    public AmpInstrId getInstrId() {
        return instrId;
    }


    public void setInstrId(AmpInstrId instrId) {
        this.instrId = instrId;
    }


    public void setInstrId(byte[] instrId) {
        this.instrId = new AmpInstrId(instrId);
    }



    public AmpISINCode getIsin() {
        return isin;
    }


    public void setIsin(AmpISINCode isin) {
        this.isin = isin;
    }


    public void setIsin(byte[] isin) {
        this.isin = new AmpISINCode(isin);
    }


    public boolean hasIsin() {
        return isin != null;
    }



    public AmpCountryId getOriginCountryId() {
        return originCountryId;
    }


    public void setOriginCountryId(AmpCountryId originCountryId) {
        this.originCountryId = originCountryId;
    }


    public void setOriginCountryId(byte[] originCountryId) {
        this.originCountryId = new AmpCountryId(originCountryId);
    }


    public boolean hasOriginCountryId() {
        return originCountryId != null;
    }



    public AmpCurrencyId getCurrencyId() {
        return currencyId;
    }


    public void setCurrencyId(AmpCurrencyId currencyId) {
        this.currencyId = currencyId;
    }


    public void setCurrencyId(byte[] currencyId) {
        this.currencyId = new AmpCurrencyId(currencyId);
    }


    public boolean hasCurrencyId() {
        return currencyId != null;
    }



    public AmpPrice getFaceValue() {
        return faceValue;
    }


    public void setFaceValue(AmpPrice faceValue) {
        this.faceValue = faceValue;
    }


    /**
     * Presence here means encode will write the constructed [5] component.
     */
    public boolean hasFaceValue() {
        return faceValue != null;
    }



    public AmpPrice getIssuePrice() {
        return issuePrice;
    }


    public void setIssuePrice(AmpPrice issuePrice) {
        this.issuePrice = issuePrice;
    }


    public boolean hasIssuePrice() {
        return issuePrice != null;
    }



    public AmpLargeQty getIssuedQuantity() {
        return issuedQuantity;
    }


    public void setIssuedQuantity(AmpLargeQty issuedQuantity) {
        this.issuedQuantity = issuedQuantity;
    }


    public boolean hasIssuedQuantity() {
        return issuedQuantity != null;
    }



    public AmpLargeQty getTradeableQuantity() {
        return tradeableQuantity;
    }


    public void setTradeableQuantity(AmpLargeQty tradeableQuantity) {
        this.tradeableQuantity = tradeableQuantity;
    }


    public boolean hasTradeableQuantity() {
        return tradeableQuantity != null;
    }



    public AmpLargeQty getListedQuantity() {
        return listedQuantity;
    }


    public void setListedQuantity(AmpLargeQty listedQuantity) {
        this.listedQuantity = listedQuantity;
    }


    public boolean hasListedQuantity() {
        return listedQuantity != null;
    }



    public AmpDate getListingDate() {
        return listingDate;
    }


    public void setListingDate(AmpDate listingDate) {
        this.listingDate = listingDate;
    }


    /**
     * Wraps the long in a new AmpDate; decode puts no bound on this component.
     */
    public void setListingDate(long listingDate) {
        this.listingDate = new AmpDate(listingDate);
    }


    public boolean hasListingDate() {
        return listingDate != null;
    }



    public AmpQuoteBases getQuoteBases() {
        return quoteBases;
    }


    public void setQuoteBases(AmpQuoteBases quoteBases) {
        this.quoteBases = quoteBases;
    }


    public void setQuoteBases(byte[] quoteBases) {
        this.quoteBases = new AmpQuoteBases(quoteBases);
    }


    public boolean hasQuoteBases() {
        return quoteBases != null;
    }



    public AmpSectorId getSectorId() {
        return sectorId;
    }


    public void setSectorId(AmpSectorId sectorId) {
        this.sectorId = sectorId;
    }


    public void setSectorId(byte[] sectorId) {
        this.sectorId = new AmpSectorId(sectorId);
    }


    /**
     * Null means encode writes no [12] element and print skips the field.
     */
    public boolean hasSectorId() {
        return sectorId != null;
    }



    /**
     * Reads the sequence strictly in declaration order. A missing required component throws
     * Asn1MissingRequiredException. A required or optional component whose length is out of bounds
     * throws Asn1ConsVioException, and an optional tag that does not match leaves its field null,
     * after which the next component is tried.
     */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen) throws Asn1Exception, IOException {

        // An explicit call reads the SEQUENCE tag and takes its length from the stream. An
        // implicit call relies on the caller having consumed the tag and passed the length in
        // implicitLen.
        int implicitLength = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;
        // Fields are cleared before reading, so if an exception stops decoding partway, the
        // components read so far stay set and all later ones stay null.
        init();
        // The context is bounded by this sequence's length, so element matching and the expired
        // check below see only this record's content.
        Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, implicitLength);
        // A single holder is reused: each successful match writes the matched element's length
        // into it, and that length is passed to the component's decode.
        IntHolder elemLen = new IntHolder();

        // Required components are matched on universal class, primitive form and the tag number (4
        // here) and decoded with explicit set to true.
        if (__bc.matchElemTag((short) 0x0, (short) 0, 4, elemLen, false)) {
            secCode = new AmpSecurityCode();
            secCode.decode(__b, true, elemLen.value);
            // The bound is checked after decoding; for example, a 101-byte secCode fails with the
            // field name and 101 in the exception.
            if (!(secCode.getLength() >= 0 && secCode.getLength() <= 100)) {
                throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        if (__bc.matchElemTag((short) 0x0, (short) 0, 4, elemLen, false)) {
            name = new AmpSecurityName();
            name.decode(__b, true, elemLen.value);
            if (!(name.getLength() >= 0 && name.getLength() <= 255)) {
                throw new Asn1ConsVioException("name.getLength()", name.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        if (__bc.matchElemTag((short) 0x0, (short) 0, 4, elemLen, false)) {
            shortName = new AmpSecurityShortName();
            shortName.decode(__b, true, elemLen.value);
            if (!(shortName.getLength() >= 0 && shortName.getLength() <= 100)) {
                throw new Asn1ConsVioException("shortName.getLength()", shortName.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        // INTEGER, universal tag 2; a matched value is taken as is, with no range check on it.
        if (__bc.matchElemTag((short) 0x0, (short) 0, 2, elemLen, false)) {
            speedIndex = new AmpInteger();
            speedIndex.decode(__b, true, elemLen.value);
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        if (__bc.matchElemTag((short) 0x0, (short) 0, 4, elemLen, false)) {
            state = new AmpTradingStateId();
            state.decode(__b, true, elemLen.value);
            // Allows only zero or one byte; a 2-byte value throws here.
            if (!(state.getLength() >= 0 && state.getLength() <= 1)) {
                throw new Asn1ConsVioException("state.getLength()", state.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        // The optional [1] is tried before instrId. If the next tag is instrId's universal 4
        // instead, the match fails, mainBoardId stays null and decoding goes on to instrId.
        if (__bc.matchElemTag((short) 0x80, (short) 0, 1, elemLen, true)) {
            mainBoardId = new AmpBoardId();
            // Optional components are decoded with explicit false and the matched length, so the
            // component reads only its content under the context tag.
            mainBoardId.decode(__b, false, elemLen.value);
            if (!(mainBoardId.getLength() >= 0 && mainBoardId.getLength() <= 20)) {
                throw new Asn1ConsVioException("mainBoardId.getLength()", mainBoardId.getLength());
            }
        }


        // A missing instrId throws even when every optional component before it matched.
        if (__bc.matchElemTag((short) 0x0, (short) 0, 4, elemLen, false)) {
            instrId = new AmpInstrId();
            instrId.decode(__b, true, elemLen.value);
            if (!(instrId.getLength() >= 0 && instrId.getLength() <= 12)) {
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(__b);
        }


        // The optional components are tried in tag order [2], [3], [4]; any of them can be absent
        // independently.
        if (__bc.matchElemTag((short) 0x80, (short) 0, 2, elemLen, true)) {
            isin = new AmpISINCode();
            isin.decode(__b, false, elemLen.value);
            if (!(isin.getLength() >= 0 && isin.getLength() <= 12)) {
                throw new Asn1ConsVioException("isin.getLength()", isin.getLength());
            }
        }


        if (__bc.matchElemTag((short) 0x80, (short) 0, 3, elemLen, true)) {
            originCountryId = new AmpCountryId();
            originCountryId.decode(__b, false, elemLen.value);
            if (!(originCountryId.getLength() >= 0 && originCountryId.getLength() <= 2)) {
                throw new Asn1ConsVioException("originCountryId.getLength()", originCountryId.getLength());
            }
        }


        if (__bc.matchElemTag((short) 0x80, (short) 0, 4, elemLen, true)) {
            currencyId = new AmpCurrencyId();
            currencyId.decode(__b, false, elemLen.value);
            if (!(currencyId.getLength() >= 0 && currencyId.getLength() <= 3)) {
                throw new Asn1ConsVioException("currencyId.getLength()", currencyId.getLength());
            }
        }


        // The constructed flag 0x20 must match too, so a primitive [5] is not accepted as
        // faceValue.
        if (__bc.matchElemTag((short) 0x80, (short) 0x20, 5, elemLen, true)) {
            faceValue = new AmpPrice();
            faceValue.decode(__b, false, elemLen.value);
            // -9999 marks an indefinite length, closed by an end-of-contents tag
            if (elemLen.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }


        // Same pattern as [5]: a constructed [6], with the end-of-contents tag read when its
        // length was indefinite.
        if (__bc.matchElemTag((short) 0x80, (short) 0x20, 6, elemLen, true)) {
            issuePrice = new AmpPrice();
            issuePrice.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }


        // Constructed [7] to [9] all decode into the same quantity type; only the tag number tells
        // the three fields apart.
        if (__bc.matchElemTag((short) 0x80, (short) 0x20, 7, elemLen, true)) {
            issuedQuantity = new AmpLargeQty();
            issuedQuantity.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }


        if (__bc.matchElemTag((short) 0x80, (short) 0x20, 8, elemLen, true)) {
            tradeableQuantity = new AmpLargeQty();
            tradeableQuantity.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }


        if (__bc.matchElemTag((short) 0x80, (short) 0x20, 9, elemLen, true)) {
            listedQuantity = new AmpLargeQty();
            listedQuantity.decode(__b, false, elemLen.value);
            if (elemLen.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }


        // The listing date is taken without a length check, unlike the other primitive optional
        // components.
        if (__bc.matchElemTag((short) 0x80, (short) 0, 10, elemLen, true)) {
            listingDate = new AmpDate();
            listingDate.decode(__b, false, elemLen.value);
        }


        // Accepts at most 20 bytes; for example, 21 bytes throws Asn1ConsVioException.
        if (__bc.matchElemTag((short) 0x80, (short) 0, 11, elemLen, true)) {
            quoteBases = new AmpQuoteBases();
            quoteBases.decode(__b, false, elemLen.value);
            if (!(quoteBases.getLength() >= 0 && quoteBases.getLength() <= 20)) {
                throw new Asn1ConsVioException("quoteBases.getLength()", quoteBases.getLength());
            }
        }


        if (__bc.matchElemTag((short) 0x80, (short) 0, 12, elemLen, true)) {
            sectorId = new AmpSectorId();
            sectorId.decode(__b, false, elemLen.value);
            if (!(sectorId.getLength() >= 0 && sectorId.getLength() <= 4)) {
                throw new Asn1ConsVioException("sectorId.getLength()", sectorId.getLength());
            }
        }


        // If content remains after [12] and its tag belongs to any component of this sequence,
        // that component appears repeated or out of order; for example, a second universal 4 after
        // sectorId throws Asn1SeqOrderException. A tag outside this list raises nothing here.
        if (!__bc.expired()) {
            Asn1Tag tag = __b.peekTag();
            if (tag.equals((short) 0x0, (short) 0, 4) ||
                    tag.equals((short) 0x0, (short) 0, 2) ||
                    tag.equals((short) 0x80, (short) 0, 1) ||
                    tag.equals((short) 0x80, (short) 0, 2) ||
                    tag.equals((short) 0x80, (short) 0, 3) ||
                    tag.equals((short) 0x80, (short) 0, 4) ||
                    tag.equals((short) 0x80, (short) 0x20, 5) ||
                    tag.equals((short) 0x80, (short) 0x20, 6) ||
                    tag.equals((short) 0x80, (short) 0x20, 7) ||
                    tag.equals((short) 0x80, (short) 0x20, 8) ||
                    tag.equals((short) 0x80, (short) 0x20, 9) ||
                    tag.equals((short) 0x80, (short) 0, 10) ||
                    tag.equals((short) 0x80, (short) 0, 11) ||
                    tag.equals((short) 0x80, (short) 0, 12)
                    ) {
                throw new Asn1SeqOrderException();
            }
        }
        // An explicit sequence of indefinite length (-9999) is closed by reading its
        // end-of-contents tag. An implicit call leaves that tag unread here.
        if (explicit && implicitLength == -9999)
            matchTag(__b, Asn1Tag.EOC);
    }


    /**
     * Writes the components from [12] back to secCode, each tag and length after its content, so
     * the bytes come out in decode order. Returns the total bytes written, including the SEQUENCE
     * header when explicit is true.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception {

        // Running total of the bytes from every component, used as the SEQUENCE length at the end.
        int size = 0;

        // A 4-byte sectorId adds 4 content bytes plus 2 for the one-byte tag [12] and the one-byte
        // short-form length, so size grows by 6.
        if (sectorId != null) {
            int sectorIdContentLen = sectorId.encode(__b, false);
            size += sectorIdContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 12, sectorIdContentLen);
        }


        if (quoteBases != null) {
            int quoteBasesContentLen = quoteBases.encode(__b, false);
            size += quoteBasesContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 11, quoteBasesContentLen);
        }


        if (listingDate != null) {
            int listingDateContentLen = listingDate.encode(__b, false);
            size += listingDateContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 10, listingDateContentLen);
        }


        // Tags [5] to [9] are written with the constructed flag 0x20, matching what decode expects
        // for them.
        if (listedQuantity != null) {
            int listedQuantityContentLen = listedQuantity.encode(__b, false);
            size += listedQuantityContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0x20, 9, listedQuantityContentLen);
        }


        if (tradeableQuantity != null) {
            int tradeableQuantityContentLen = tradeableQuantity.encode(__b, false);
            size += tradeableQuantityContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0x20, 8, tradeableQuantityContentLen);
        }


        if (issuedQuantity != null) {
            int issuedQuantityContentLen = issuedQuantity.encode(__b, false);
            size += issuedQuantityContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0x20, 7, issuedQuantityContentLen);
        }


        if (issuePrice != null) {
            int issuePriceContentLen = issuePrice.encode(__b, false);
            size += issuePriceContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0x20, 6, issuePriceContentLen);
        }


        if (faceValue != null) {
            int faceValueContentLen = faceValue.encode(__b, false);
            size += faceValueContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0x20, 5, faceValueContentLen);
        }


        if (currencyId != null) {
            int currencyIdContentLen = currencyId.encode(__b, false);
            size += currencyIdContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 4, currencyIdContentLen);
        }


        if (originCountryId != null) {
            int originCountryIdContentLen = originCountryId.encode(__b, false);
            size += originCountryIdContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 3, originCountryIdContentLen);
        }


        if (isin != null) {
            int isinContentLen = isin.encode(__b, false);
            size += isinContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 2, isinContentLen);
        }


        // Required components are written with explicit true, so each adds its own universal tag;
        // a null field here throws NullPointerException. No length bound is checked on encode.
        size += instrId.encode(__b, true);

        // mainBoardId is written after instrId so that it ends up in front of instrId, the order
        // decode reads them in.
        if (mainBoardId != null) {
            int mainBoardIdContentLen = mainBoardId.encode(__b, false);
            size += mainBoardIdContentLen + __b.encodeTagAndLength((short) 0x80, (short) 0, 1, mainBoardIdContentLen);
        }


        size += state.encode(__b, true);

        size += speedIndex.encode(__b, true);

        size += shortName.encode(__b, true);

        size += name.encode(__b, true);

        // secCode is written last, so it becomes the first element of the sequence.
        size += secCode.encode(__b, true);

        // Wraps the accumulated content in a SEQUENCE header; for example, 50 content bytes get a
        // 2-byte header (tag and short-form length) and 52 is returned.
        if (explicit) {
            size += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }

        return size;
    }


    /**
     * Prints the field name and an opening brace at the given indent, then each non-null component
     * one level deeper in decode order, skipping absent ones.
     */
    public void print(PrintStream _OUT, String _fieldName, int _indent) {

        indent(_OUT, _indent);
        _OUT.println(_fieldName + " {");


        if (secCode != null)
            secCode.print(_OUT, "secCode", _indent + 1);

        if (name != null)
            name.print(_OUT, "name", _indent + 1);

        if (shortName != null)
            shortName.print(_OUT, "shortName", _indent + 1);

        if (speedIndex != null)
            speedIndex.print(_OUT, "speedIndex", _indent + 1);

        if (state != null)
            state.print(_OUT, "state", _indent + 1);

        if (mainBoardId != null)
            mainBoardId.print(_OUT, "mainBoardId", _indent + 1);

        if (instrId != null)
            instrId.print(_OUT, "instrId", _indent + 1);

        if (isin != null)
            isin.print(_OUT, "isin", _indent + 1);

        if (originCountryId != null)
            originCountryId.print(_OUT, "originCountryId", _indent + 1);

        if (currencyId != null)
            currencyId.print(_OUT, "currencyId", _indent + 1);

        if (faceValue != null)
            faceValue.print(_OUT, "faceValue", _indent + 1);

        if (issuePrice != null)
            issuePrice.print(_OUT, "issuePrice", _indent + 1);

        if (issuedQuantity != null)
            issuedQuantity.print(_OUT, "issuedQuantity", _indent + 1);

        if (tradeableQuantity != null)
            tradeableQuantity.print(_OUT, "tradeableQuantity", _indent + 1);

        if (listedQuantity != null)
            listedQuantity.print(_OUT, "listedQuantity", _indent + 1);

        if (listingDate != null)
            listingDate.print(_OUT, "listingDate", _indent + 1);

        if (quoteBases != null)
            quoteBases.print(_OUT, "quoteBases", _indent + 1);

        if (sectorId != null)
            sectorId.print(_OUT, "sectorId", _indent + 1);
        // The closing brace goes back to the caller's indent, so nested records print as aligned
        // blocks.
        indent(_OUT, _indent);
        _OUT.println("}");
    }

}
