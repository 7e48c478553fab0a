/*
 * Holds the static part of a firm record as ten ASN.1 components and converts it to and from BER.
 * decode clears the fields with init, then reads the components in a fixed order from a SEQUENCE.
 * Five of them are required, five are optional, and decode rejects any length above a component's
 * limit. encode writes the same layout back in reverse and puts context tags [2] to [5] on four of
 * the optional components. The constructors and setters fill the fields that encode reads, so the
 * five required ones must be set before encoding.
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

/**
 * This class corresponds to the ASN.1 type AmpFirmRepStatic_v2
 */
public class AmpFirmRepStatic_v2 extends Asn1Type {
    /**
     * Required. decode rejects a length above 255.
     */
    protected AmpFirmName firmName;

    /**
     * Required. decode rejects a length above 80.
     */
    protected AmpFirmShortName firmShortName;

    /**
     * Required. decode rejects a length above 4.
     */
    protected AmpFirmType firmType;

    /**
     * Required. It is read from a universal ENUMERATED tag and has no range check here.
     */
    protected AmpFirmClass firmClass;

    /**
     * Optional. It is a universal INTEGER, so it is the only optional component without a context
     * tag.
     */
    protected AmpTier tier;

    /**
     * Optional. It uses context tag [2] and may be at most 30 bytes.
     */
    protected AmpContactDetail contactDetail;

    /**
     * Optional. It uses context tag [3] and may be at most 50 bytes.
     */
    protected AmpFreeText freeText;

    /**
     * Required. It is a universal OCTET STRING that follows the optional tagged components, and it
     * may be at most 20 bytes.
     */
    protected AmpClearingCode clearingCode;

    /**
     * Optional. It uses context tag [4].
     */
    protected AmpBoolean isVisible;

    /**
     * Optional. It uses context tag [5] and may be at most 2 bytes.
     */
    protected AmpCountryId domicileCountryId;


    /**
     * Constructor
     */
    public AmpFirmRepStatic_v2(){}

    /**
     * Assigns all ten components as given. If a required one is left null, encode dereferences it
     * and fails.
     */
    public AmpFirmRepStatic_v2(AmpFirmName new_firmName, AmpFirmShortName new_firmShortName, AmpFirmType new_firmType, AmpFirmClass new_firmClass, AmpTier new_tier, AmpContactDetail new_contactDetail, AmpFreeText new_freeText, AmpClearingCode new_clearingCode, AmpBoolean new_isVisible, AmpCountryId new_domicileCountryId) {
        this.firmName = new_firmName;
        this.firmShortName = new_firmShortName;
        this.firmType = new_firmType;
        this.firmClass = new_firmClass;
        this.tier = new_tier;
        this.contactDetail = new_contactDetail;
        this.freeText = new_freeText;
        this.clearingCode = new_clearingCode;
        this.isVisible = new_isVisible;
        this.domicileCountryId = new_domicileCountryId;
    }

    /**
     * Sets only the five components that decode treats as required. The optional ones stay null,
     * so encode omits them and their has methods return false.
     */
    public AmpFirmRepStatic_v2(AmpFirmName new_firmName, AmpFirmShortName new_firmShortName, AmpFirmType new_firmType, AmpFirmClass new_firmClass, AmpClearingCode new_clearingCode) {
        this.firmName = new_firmName;
        this.firmShortName = new_firmShortName;
        this.firmType = new_firmType;
        this.firmClass = new_firmClass;
        this.clearingCode = new_clearingCode;
    }

    /**
     * Wraps each raw value in its component type, so all ten fields are non-null afterwards.
     */
    public AmpFirmRepStatic_v2(byte[] new_firmName, byte[] new_firmShortName, byte[] new_firmType, int new_firmClass, long new_tier, byte[] new_contactDetail, byte[] new_freeText, byte[] new_clearingCode, boolean new_isVisible, byte[] new_domicileCountryId) {
        this.firmName = new AmpFirmName(new_firmName);
        this.firmShortName = new AmpFirmShortName(new_firmShortName);
        this.firmType = new AmpFirmType(new_firmType);
        this.firmClass = new AmpFirmClass(new_firmClass);
        this.tier = new AmpTier(new_tier);
        this.contactDetail = new AmpContactDetail(new_contactDetail);
        this.freeText = new AmpFreeText(new_freeText);
        this.clearingCode = new AmpClearingCode(new_clearingCode);
        this.isVisible = new AmpBoolean(new_isVisible);
        this.domicileCountryId = new AmpCountryId(new_domicileCountryId);
    }

    /**
     * Wraps raw values for the five required components only; the optional ones stay null.
     */
    public AmpFirmRepStatic_v2(byte[] new_firmName, byte[] new_firmShortName, byte[] new_firmType, int new_firmClass, byte[] new_clearingCode) {
        this.firmName = new AmpFirmName(new_firmName);
        this.firmShortName = new AmpFirmShortName(new_firmShortName);
        this.firmType = new AmpFirmType(new_firmType);
        this.firmClass = new AmpFirmClass(new_firmClass);
        this.clearingCode = new AmpClearingCode(new_clearingCode);
    }

    /**
     * Initialize fields for reuse, does not allocate new memory
     */
    public void init() {
        // decode calls this first, so a reused instance keeps no value from an earlier decode, and
        // optional components missing from the input read as null.
        firmName = null;
        firmShortName = null;
        firmType = null;
        firmClass = null;
        tier = null;
        contactDetail = null;
        freeText = null;
        clearingCode = null;
        isVisible = null;
        domicileCountryId = null;
    }

    /**
     * Data Accessor for field: firmName
     */
    public AmpFirmName getFirmName() {
        return firmName;
    }

    /**
     * Data Accessor for field: firmName
     */
    public void setFirmName(AmpFirmName new_firmName) {
        firmName = new_firmName;
    }

    public void setFirmName(byte[] new_firmName) {
        firmName = new AmpFirmName(new_firmName);
    }

    /**
     * Data Accessor for field: firmShortName
     */
    public AmpFirmShortName getFirmShortName() {
        return firmShortName;
    }

    /**
     * Data Accessor for field: firmShortName
     */
    public void setFirmShortName(AmpFirmShortName new_firmShortName) {
        firmShortName = new_firmShortName;
    }

    public void setFirmShortName(byte[] new_firmShortName) {
        firmShortName = new AmpFirmShortName(new_firmShortName);
    }

    /**
     * Data Accessor for field: firmType
     */
    public AmpFirmType getFirmType() {
        return firmType;
    }

    /**
     * Data Accessor for field: firmType
     */
    public void setFirmType(AmpFirmType new_firmType) {
        firmType = new_firmType;
    }

    public void setFirmType(byte[] new_firmType) {
        firmType = new AmpFirmType(new_firmType);
    }

    /**
     * Data Accessor for field: firmClass
     */
    public AmpFirmClass getFirmClass() {
        return firmClass;
    }

    /**
     * Data Accessor for field: firmClass
     */
    public void setFirmClass(AmpFirmClass new_firmClass) {
        firmClass = new_firmClass;
    }

    public void setFirmClass(int new_firmClass) {
        firmClass = new AmpFirmClass(new_firmClass);
    }

    /**
     * Data Accessor for field: tier
     */
    public AmpTier getTier() {
        return tier;
    }

    /**
     * Data Accessor for field: tier
     */
    public void setTier(AmpTier new_tier) {
        tier = new_tier;
    }

    public void setTier(long new_tier) {
        tier = new AmpTier(new_tier);
    }

    /**
     * Only the optional components have a has method. A null field here means the component is
     * absent, and encode skips it.
     */
    public boolean hasTier() {
        return (tier != null);
    }

    /**
     * Data Accessor for field: contactDetail
     */
    public AmpContactDetail getContactDetail() {
        return contactDetail;
    }

    /**
     * Data Accessor for field: contactDetail
     */
    public void setContactDetail(AmpContactDetail new_contactDetail) {
        contactDetail = new_contactDetail;
    }

    public void setContactDetail(byte[] new_contactDetail) {
        contactDetail = new AmpContactDetail(new_contactDetail);
    }

    public boolean hasContactDetail() {
        return (contactDetail != null);
    }

    /**
     * Data Accessor for field: freeText
     */
    public AmpFreeText getFreeText() {
        return freeText;
    }

    /**
     * Data Accessor for field: freeText
     */
    public void setFreeText(AmpFreeText new_freeText) {
        freeText = new_freeText;
    }

    public void setFreeText(byte[] new_freeText) {
        freeText = new AmpFreeText(new_freeText);
    }

    public boolean hasFreeText() {
        return (freeText != null);
    }

    /**
     * Data Accessor for field: clearingCode
     */
    public AmpClearingCode getClearingCode() {
        return clearingCode;
    }

    /**
     * Data Accessor for field: clearingCode
     */
    public void setClearingCode(AmpClearingCode new_clearingCode) {
        clearingCode = new_clearingCode;
    }

    public void setClearingCode(byte[] new_clearingCode) {
        clearingCode = new AmpClearingCode(new_clearingCode);
    }

    /**
     * Data Accessor for field: isVisible
     */
    public AmpBoolean getIsVisible() {
        return isVisible;
    }

    /**
     * Data Accessor for field: isVisible
     */
    public void setIsVisible(AmpBoolean new_isVisible) {
        isVisible = new_isVisible;
    }

    public void setIsVisible(boolean new_isVisible) {
        isVisible = new AmpBoolean(new_isVisible);
    }

    public boolean hasIsVisible() {
        return (isVisible != null);
    }

    /**
     * Data Accessor for field: domicileCountryId
     */
    public AmpCountryId getDomicileCountryId() {
        return domicileCountryId;
    }

    /**
     * Data Accessor for field: domicileCountryId
     */
    public void setDomicileCountryId(AmpCountryId new_domicileCountryId) {
        domicileCountryId = new_domicileCountryId;
    }

    public void setDomicileCountryId(byte[] new_domicileCountryId) {
        domicileCountryId = new AmpCountryId(new_domicileCountryId);
    }

    public boolean hasDomicileCountryId() {
        return (domicileCountryId != null);
    }


    /**
     * Decoder
     */
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean elemTagged, int elemLen) throws Asn1Exception, java.io.IOException {
        // This is the length of the SEQUENCE contents. It comes from the tag matched here when
        // elemTagged is true, or from elemLen when the caller has already read the tag, as
        // AmpFirmRep_v2 does for [1].
        int elemContentsLen;

        Asn1Tag tag;
        if (elemTagged) {
            // Match tag for SEQUENCE
            elemContentsLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else {
            elemContentsLen = elemLen;
        }

        init();
        // The context bounds the reads to this sequence's contents. The expired check at the end
        // relies on it to see whether bytes remain.
        Asn1BerDecodeContext _container =
            new Asn1BerDecodeContext(_aBuf, elemContentsLen);
        // The same holder is reused for every component and receives each matched element's
        // length.
        IntHolder _lenHolder = new IntHolder();


        // Decode component: firmName
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING, _lenHolder, false)) {

            // For universal components, matchElemTag gets false and decode gets elemTagged true,
            // so the component reads its own OCTET STRING tag. The context-tagged components below
            // do the opposite.
            firmName = new AmpFirmName();
            firmName.decode(_aBuf, true, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((firmName.getLength() < 0) || (firmName.getLength() > 255))) {
            }
            else {
                // The empty if branch is the accepted case. A length outside 0 to 255, such as a
                // 256-byte name, lands here and throws with the offending length.
                throw new Asn1ConsVioException(
                    "firmName.getLength()", firmName.getLength());
            }
        }
        else {
            // firmName is required, so a missing or different first tag stops decoding at once.
            throw new Asn1MissingRequiredException(_aBuf);
        }

        // Decode component: firmShortName
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING, _lenHolder, false)) {

            // This uses the same universal OCTET STRING tag as firmName and firmType, so the three
            // are told apart only by their position.
            firmShortName = new AmpFirmShortName();
            firmShortName.decode(_aBuf, true, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((firmShortName.getLength() < 0) || (firmShortName.getLength() > 80))) {
            }
            else {
                // A short name of 81 bytes throws here; 80 bytes passes.
                throw new Asn1ConsVioException(
                    "firmShortName.getLength()", firmShortName.getLength());
            }
        }
        else {
            throw new Asn1MissingRequiredException(_aBuf);
        }

        // Decode component: firmType
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING, _lenHolder, false)) {

            firmType = new AmpFirmType();
            firmType.decode(_aBuf, true, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((firmType.getLength() < 0) || (firmType.getLength() > 4))) {
            }
            else {
                // A firmType of 5 bytes throws here; 4 bytes passes.
                throw new Asn1ConsVioException(
                    "firmType.getLength()", firmType.getLength());
            }
        }
        else {
            throw new Asn1MissingRequiredException(_aBuf);
        }

        // Decode component: firmClass
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.ENUMERATED, _lenHolder, false)) {

            // The ENUMERATED value gets no length or value check here.
            firmClass = new AmpFirmClass();
            firmClass.decode(_aBuf, true, _lenHolder.value);
        }
        else {
            throw new Asn1MissingRequiredException(_aBuf);
        }

        // Decode component: tier
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.INTEGER, _lenHolder, false)) {

            // There is no else branch. If the next tag is not INTEGER, tier stays null from init
            // and decoding moves on to contactDetail.
            tier = new AmpTier();
            tier.decode(_aBuf, true, _lenHolder.value);
        }

        // Decode component: contactDetail
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.PRIM, 2, _lenHolder, true)) {

            // Context tag [2] replaces the OCTET STRING tag. matchElemTag is passed true, and
            // decode gets elemTagged false plus the length already held in _lenHolder.
            contactDetail = new AmpContactDetail();
            contactDetail.decode(_aBuf, false, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((contactDetail.getLength() < 0) || (contactDetail.getLength() > 30))) {
            }
            else {
                // A contact detail longer than 30 bytes throws here.
                throw new Asn1ConsVioException(
                    "contactDetail.getLength()", contactDetail.getLength());
            }
        }

        // Decode component: freeText
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.PRIM, 3, _lenHolder, true)) {

            // Same pattern as contactDetail, but with tag [3] and a 50-byte limit.
            freeText = new AmpFreeText();
            freeText.decode(_aBuf, false, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((freeText.getLength() < 0) || (freeText.getLength() > 50))) {
            }
            else {
                throw new Asn1ConsVioException(
                    "freeText.getLength()", freeText.getLength());
            }
        }

        // Decode component: clearingCode
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING, _lenHolder, false)) {

            // clearingCode is required even though it follows optional components. When tier, [2]
            // and [3] are all absent, the OCTET STRING right after firmClass is taken as
            // clearingCode.
            clearingCode = new AmpClearingCode();
            clearingCode.decode(_aBuf, true, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((clearingCode.getLength() < 0) || (clearingCode.getLength() > 20))) {
            }
            else {
                throw new Asn1ConsVioException(
                    "clearingCode.getLength()", clearingCode.getLength());
            }
        }
        else {
            // If no OCTET STRING follows the optional part, decoding fails even when every earlier
            // component was valid.
            throw new Asn1MissingRequiredException(_aBuf);
        }

        // Decode component: isVisible
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.PRIM, 4, _lenHolder, true)) {

            // Context tag [4]; this value gets no range check.
            isVisible = new AmpBoolean();
            isVisible.decode(_aBuf, false, _lenHolder.value);
        }

        // Decode component: domicileCountryId
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.PRIM, 5, _lenHolder, true)) {

            // Context tag [5], the last component. It may hold at most 2 bytes.
            domicileCountryId = new AmpCountryId();
            domicileCountryId.decode(_aBuf, false, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((domicileCountryId.getLength() < 0) || (domicileCountryId.getLength() > 2))) {
            }
            else {
                throw new Asn1ConsVioException(
                    "domicileCountryId.getLength()", domicileCountryId.getLength());
            }
        }

        // Check for closing tags of SEQUENCE types
        if (!_container.expired()) {
            // Bytes remain inside the sequence. If the next tag belongs to a known component, that
            // component came out of order or was repeated, for example a second [5] after
            // domicileCountryId.
            tag = _aBuf.peekTag();
            // A tag that is not in this list passes this check without an exception.
            if (tag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING)  || 
                tag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.ENUMERATED)  || 
                tag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.INTEGER)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.PRIM, 2)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.PRIM, 3)  || 
                tag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.PRIM, 4)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.PRIM, 5) ) {
                throw new Asn1SeqOrderException();
            }
        }
        // Match end-of-contents bytes if indefinite length was encoded
        if (elemTagged && (elemContentsLen == Asn1Type.INDEFINITE_LENGTH)) {
            // This method consumes the end-of-contents marker only when it matched the SEQUENCE
            // tag itself. When elemTagged is false the caller must match it, as AmpFirmRep_v2
            // does.
            matchTag(_aBuf, Asn1Tag.EOC);
        }
    }


    /**
     * Encoder
     */
    public int encode(Asn1BerEncodeBuffer _aBuf, boolean explicit) throws Asn1Exception {

        // _bytes holds the content length of the latest component so that its tag and length can
        // be written for it. _totalBytes sums every byte written.
        int _bytes = 0;
        int _totalBytes = 0;

        // Components are written last to first, and each context tag is written after its
        // contents. The buffer is therefore filled from its end, and the output reads in the order
        // decode expects.
        if (domicileCountryId != null) {
            _bytes = domicileCountryId.encode(_aBuf, false);
            _totalBytes += _bytes;
            // Example: a 2-byte country id adds 2 content bytes plus a one-byte [5] tag and a
            // one-byte length, 4 bytes in all.
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.PRIM, 5, _bytes);
        }

        if (isVisible != null) {
            _bytes = isVisible.encode(_aBuf, false);
            _totalBytes += _bytes;
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.PRIM, 4, _bytes);
        }

        // clearingCode has no null check, so it must be set before encoding. Passing true makes it
        // write its own OCTET STRING tag.
        _bytes = clearingCode.encode(_aBuf, true);
        _totalBytes += _bytes;


        if (freeText != null) {
            _bytes = freeText.encode(_aBuf, false);
            _totalBytes += _bytes;
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.PRIM, 3, _bytes);
        }

        if (contactDetail != null) {
            _bytes = contactDetail.encode(_aBuf, false);
            _totalBytes += _bytes;
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.PRIM, 2, _bytes);
        }

        if (tier != null) {
            // tier keeps its universal INTEGER tag, so it is encoded with true and needs no extra
            // tag here.
            _bytes = tier.encode(_aBuf, true);
            _totalBytes += _bytes;
        }

        // firmClass, firmType, firmShortName and firmName are also dereferenced without a null
        // check. The two five-argument constructors set exactly these plus clearingCode.
        _bytes = firmClass.encode(_aBuf, true);
        _totalBytes += _bytes;

        _bytes = firmType.encode(_aBuf, true);
        _totalBytes += _bytes;

        _bytes = firmShortName.encode(_aBuf, true);
        _totalBytes += _bytes;

        _bytes = firmName.encode(_aBuf, true);
        _totalBytes += _bytes;

        if (explicit) {
            // When explicit is false, the caller writes a tag in place of SEQUENCE, as
            // AmpFirmRep_v2 does with [1]. The length here is the sum of all component bytes.
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.UNIV, Asn1Tag.CONS,
                                                    Asn1Type.SEQUENCE, _totalBytes);
        }

        // The count includes the SEQUENCE header only when explicit is true.
        return _totalBytes;
    }


    /**
     * Print out the value of this ASN.1 type in a human-readable form.
     */
    public void print(java.io.PrintStream _out, String _varName, int _indent) {
        // Null components are skipped, so absent optional components print nothing. Each child
        // prints one indent level deeper.
        indent(_out, _indent);
        _out.println(_varName + " {");
        if (firmName != null) firmName.print(_out, "firmName", _indent + 1);
        if (firmShortName != null) firmShortName.print(_out, "firmShortName", _indent + 1);
        if (firmType != null) firmType.print(_out, "firmType", _indent + 1);
        if (firmClass != null) firmClass.print(_out, "firmClass", _indent + 1);
        if (tier != null) tier.print(_out, "tier", _indent + 1);
        if (contactDetail != null) contactDetail.print(_out, "contactDetail", _indent + 1);
        if (freeText != null) freeText.print(_out, "freeText", _indent + 1);
        if (clearingCode != null) clearingCode.print(_out, "clearingCode", _indent + 1);
        if (isVisible != null) isVisible.print(_out, "isVisible", _indent + 1);
        if (domicileCountryId != null) domicileCountryId.print(_out, "domicileCountryId", _indent + 1);
        indent(_out, _indent);
        _out.println("}");
    }


}
