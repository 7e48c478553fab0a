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

/**
 * ASN.1 'sequence' AmpSecurity
 */
public class AmpSecurity extends Asn1Type {



    /**
     * Fields are declared in sequence order. decode follows this order, and encode writes it in
     * reverse.
     */
    protected AmpSecurityCode seccode;

    protected AmpInstrId instrId;

    protected AmpSecurityName name;

    protected AmpListingTypeId listingTypeId;

    protected AmpSecurityRemarks remarks;

    protected AmpFirmId issuer;

    protected AmpSecurityCode underlyingSecId;

    protected AmpSectorId sectorId;

    protected AmpSecurityShortName shortName;

    protected AmpCurrencyId faceValueCurrencyId;

    protected AmpBoardId mainBoardId;

    protected AmpDate issueDate;

    protected AmpPrice issuePrice;

    protected AmpBoolean isTradeable;

    protected AmpSuspensionStatus status;

    protected AmpDate listingDate;

    protected AmpDateTime delistingDateTime;

    protected AmpSecClassDetails secClassDetails;
    /**
     * Default constructor.  Does nothing.
     */
    public AmpSecurity() {
    }


    /**
     * All args constructor.
     */
    public AmpSecurity(AmpSecurityCode seccode, AmpInstrId instrId, AmpSecurityName name,
                       AmpListingTypeId listingTypeId, AmpSecurityRemarks remarks, AmpFirmId issuer,
                       AmpSecurityCode underlyingSecId, AmpSectorId sectorId, AmpSecurityShortName shortName,
                       AmpCurrencyId faceValueCurrencyId, AmpBoardId mainBoardId, AmpDate issueDate,
                       AmpPrice issuePrice, AmpBoolean isTradeable, AmpSuspensionStatus status,
                       AmpDate listingDate, AmpDateTime delistingDateTime, AmpSecClassDetails secClassDetails) {
        // Any null optional argument is treated as absent and omitted on encode. A null required
        // argument fails only later, at encode.
        this.seccode = seccode;
        this.instrId = instrId;
        this.name = name;
        this.listingTypeId = listingTypeId;
        this.remarks = remarks;
        this.issuer = issuer;
        this.underlyingSecId = underlyingSecId;
        this.sectorId = sectorId;
        this.shortName = shortName;
        this.faceValueCurrencyId = faceValueCurrencyId;
        this.mainBoardId = mainBoardId;
        this.issueDate = issueDate;
        this.issuePrice = issuePrice;
        this.isTradeable = isTradeable;
        this.status = status;
        this.listingDate = listingDate;
        this.delistingDateTime = delistingDateTime;
        this.secClassDetails = secClassDetails;
    }


    /**
     * Mandatory-only constructor.
     */
    public AmpSecurity(AmpSecurityCode seccode, AmpInstrId instrId, AmpSecurityName name, AmpFirmId issuer,
                       AmpSecurityShortName shortName, AmpSecClassDetails secClassDetails) {
        // Optional fields stay null here and are left out of the encoding.
        this.seccode = seccode;
        this.instrId = instrId;
        this.name = name;
        this.issuer = issuer;
        this.shortName = shortName;
        this.secClassDetails = secClassDetails;
    }


    /**
     * All Args constructor that takes raw values and constructs ASN sub-types.
     */
    public AmpSecurity(byte[] seccode, byte[] instrId, byte[] name, byte[] listingTypeId, byte[] remarks,
                       byte[] issuer, byte[] underlyingSecId, byte[] sectorId, byte[] shortName,
                       byte[] faceValueCurrencyId, byte[] mainBoardId, long issueDate, AmpPrice issuePrice,
                       boolean isTradeable, int status, long listingDate, AmpDateTime delistingDateTime,
                       AmpSecClassDetails secClassDetails) {
        // Every optional field given as a raw value is wrapped, so each one is present on encode.
        // Only issuePrice and delistingDateTime are taken as objects and may be null.
        this.seccode = new AmpSecurityCode(seccode);
        this.instrId = new AmpInstrId(instrId);
        this.name = new AmpSecurityName(name);
        this.listingTypeId = new AmpListingTypeId(listingTypeId);
        this.remarks = new AmpSecurityRemarks(remarks);
        this.issuer = new AmpFirmId(issuer);
        this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
        this.sectorId = new AmpSectorId(sectorId);
        this.shortName = new AmpSecurityShortName(shortName);
        this.faceValueCurrencyId = new AmpCurrencyId(faceValueCurrencyId);
        this.mainBoardId = new AmpBoardId(mainBoardId);
        this.issueDate = new AmpDate(issueDate);
        this.issuePrice = issuePrice;
        this.isTradeable = new AmpBoolean(isTradeable);
        this.status = new AmpSuspensionStatus(status);
        this.listingDate = new AmpDate(listingDate);
        this.delistingDateTime = delistingDateTime;
        this.secClassDetails = secClassDetails;
    }


    /**
     * Mandatory-only constructor that takes raw values and constructs ASN sub-types.
     */
    public AmpSecurity(byte[] seccode, byte[] instrId, byte[] name, byte[] issuer, byte[] shortName,
                       AmpSecClassDetails secClassDetails) {
        // Optional fields stay null, so only required members and secClassDetails are encoded.
        this.seccode = new AmpSecurityCode(seccode);
        this.instrId = new AmpInstrId(instrId);
        this.name = new AmpSecurityName(name);
        this.issuer = new AmpFirmId(issuer);
        this.shortName = new AmpSecurityShortName(shortName);
        this.secClassDetails = secClassDetails;
    }

    /**
     * Re-initializes the member fields of this class.  This is
     * invoked internally during ASN decoding and also can be invoked by
     * a user to reset all values.
     */
    public void init() {
        // After this reset the required fields are null too, so encode throws until they are set
        // again.
        seccode = null;
        instrId = null;
        name = null;
        listingTypeId = null;
        remarks = null;
        issuer = null;
        underlyingSecId = null;
        sectorId = null;
        shortName = null;
        faceValueCurrencyId = null;
        mainBoardId = null;
        issueDate = null;
        issuePrice = null;
        isTradeable = null;
        status = null;
        listingDate = null;
        delistingDateTime = null;
        secClassDetails = null;
    }


    /**
     *	Access accessor for field 'seccode'.
     */
    public AmpSecurityCode getSeccode() {
        return seccode;
    }



    /**
     * Setter accessor for field 'seccode'
     */
    public void setSeccode(AmpSecurityCode seccode) {
        // Passing null to a typed setter of an optional field makes that field absent. Passing
        // null to a required one makes encode fail.
        this.seccode = seccode;
    }



    /**
     * Setter for field 'seccode' that takes raw value
     */
    public void setSeccode(byte[] seccode) {
        // A raw-value setter always creates a new wrapper, so the field is present afterwards.
        this.seccode = new AmpSecurityCode(seccode);
    }



    /**
     *	Access accessor for field 'instrId'.
     */
    public AmpInstrId getInstrId() {
        return instrId;
    }



    /**
     * Setter accessor for field 'instrId'
     */
    public void setInstrId(AmpInstrId instrId) {
        this.instrId = instrId;
    }



    /**
     * Setter for field 'instrId' that takes raw value
     */
    public void setInstrId(byte[] instrId) {
        this.instrId = new AmpInstrId(instrId);
    }



    /**
     *	Access accessor for field 'name'.
     */
    public AmpSecurityName getName() {
        return name;
    }



    /**
     * Setter accessor for field 'name'
     */
    public void setName(AmpSecurityName name) {
        this.name = name;
    }



    /**
     * Setter for field 'name' that takes raw value
     */
    public void setName(byte[] name) {
        this.name = new AmpSecurityName(name);
    }



    /**
     *	Access accessor for field 'listingTypeId'.
     */
    public AmpListingTypeId getListingTypeId() {
        return listingTypeId;
    }



    /**
     * Setter accessor for field 'listingTypeId'
     */
    public void setListingTypeId(AmpListingTypeId listingTypeId) {
        this.listingTypeId = listingTypeId;
    }



    /**
     * Setter for field 'listingTypeId' that takes raw value
     */
    public void setListingTypeId(byte[] listingTypeId) {
        this.listingTypeId = new AmpListingTypeId(listingTypeId);
    }



    /**
     * Returns true if optional field 'listingTypeId' is present.
     */
    public boolean hasListingTypeId() {
        // Presence means non-null. Required fields have no has-method because encode assumes they
        // are set.
        return (this.listingTypeId != null);
    }



    /**
     *	Access accessor for field 'remarks'.
     */
    public AmpSecurityRemarks getRemarks() {
        return remarks;
    }



    /**
     * Setter accessor for field 'remarks'
     */
    public void setRemarks(AmpSecurityRemarks remarks) {
        this.remarks = remarks;
    }



    /**
     * Setter for field 'remarks' that takes raw value
     */
    public void setRemarks(byte[] remarks) {
        this.remarks = new AmpSecurityRemarks(remarks);
    }



    /**
     * Returns true if optional field 'remarks' is present.
     */
    public boolean hasRemarks() {
        return (this.remarks != null);
    }



    /**
     *	Access accessor for field 'issuer'.
     */
    public AmpFirmId getIssuer() {
        return issuer;
    }



    /**
     * Setter accessor for field 'issuer'
     */
    public void setIssuer(AmpFirmId issuer) {
        this.issuer = issuer;
    }



    /**
     * Setter for field 'issuer' that takes raw value
     */
    public void setIssuer(byte[] issuer) {
        this.issuer = new AmpFirmId(issuer);
    }



    /**
     *	Access accessor for field 'underlyingSecId'.
     */
    public AmpSecurityCode getUnderlyingSecId() {
        return underlyingSecId;
    }



    /**
     * Setter accessor for field 'underlyingSecId'
     */
    public void setUnderlyingSecId(AmpSecurityCode underlyingSecId) {
        this.underlyingSecId = underlyingSecId;
    }



    /**
     * Setter for field 'underlyingSecId' that takes raw value
     */
    public void setUnderlyingSecId(byte[] underlyingSecId) {
        this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
    }



    /**
     * Returns true if optional field 'underlyingSecId' is present.
     */
    public boolean hasUnderlyingSecId() {
        return (this.underlyingSecId != null);
    }



    /**
     *	Access accessor for field 'sectorId'.
     */
    public AmpSectorId getSectorId() {
        return sectorId;
    }



    /**
     * Setter accessor for field 'sectorId'
     */
    public void setSectorId(AmpSectorId sectorId) {
        this.sectorId = sectorId;
    }



    /**
     * Setter for field 'sectorId' that takes raw value
     */
    public void setSectorId(byte[] sectorId) {
        this.sectorId = new AmpSectorId(sectorId);
    }



    /**
     * Returns true if optional field 'sectorId' is present.
     */
    public boolean hasSectorId() {
        return (this.sectorId != null);
    }



    /**
     *	Access accessor for field 'shortName'.
     */
    public AmpSecurityShortName getShortName() {
        return shortName;
    }



    /**
     * Setter accessor for field 'shortName'
     */
    public void setShortName(AmpSecurityShortName shortName) {
        this.shortName = shortName;
    }



    /**
     * Setter for field 'shortName' that takes raw value
     */
    public void setShortName(byte[] shortName) {
        this.shortName = new AmpSecurityShortName(shortName);
    }



    /**
     *	Access accessor for field 'faceValueCurrencyId'.
     */
    public AmpCurrencyId getFaceValueCurrencyId() {
        return faceValueCurrencyId;
    }



    /**
     * Setter accessor for field 'faceValueCurrencyId'
     */
    public void setFaceValueCurrencyId(AmpCurrencyId faceValueCurrencyId) {
        this.faceValueCurrencyId = faceValueCurrencyId;
    }



    /**
     * Setter for field 'faceValueCurrencyId' that takes raw value
     */
    public void setFaceValueCurrencyId(byte[] faceValueCurrencyId) {
        this.faceValueCurrencyId = new AmpCurrencyId(faceValueCurrencyId);
    }



    /**
     * Returns true if optional field 'faceValueCurrencyId' is present.
     */
    public boolean hasFaceValueCurrencyId() {
        return (this.faceValueCurrencyId != null);
    }



    /**
     *	Access accessor for field 'mainBoardId'.
     */
    public AmpBoardId getMainBoardId() {
        return mainBoardId;
    }



    /**
     * Setter accessor for field 'mainBoardId'
     */
    public void setMainBoardId(AmpBoardId mainBoardId) {
        this.mainBoardId = mainBoardId;
    }



    /**
     * Setter for field 'mainBoardId' that takes raw value
     */
    public void setMainBoardId(byte[] mainBoardId) {
        this.mainBoardId = new AmpBoardId(mainBoardId);
    }



    /**
     * Returns true if optional field 'mainBoardId' is present.
     */
    public boolean hasMainBoardId() {
        return (this.mainBoardId != null);
    }



    /**
     *	Access accessor for field 'issueDate'.
     */
    public AmpDate getIssueDate() {
        return issueDate;
    }



    /**
     * Setter accessor for field 'issueDate'
     */
    public void setIssueDate(AmpDate issueDate) {
        this.issueDate = issueDate;
    }



    /**
     * Setter for field 'issueDate' that takes raw value
     */
    public void setIssueDate(long issueDate) {
        this.issueDate = new AmpDate(issueDate);
    }



    /**
     * Returns true if optional field 'issueDate' is present.
     */
    public boolean hasIssueDate() {
        return (this.issueDate != null);
    }



    /**
     *	Access accessor for field 'issuePrice'.
     */
    public AmpPrice getIssuePrice() {
        return issuePrice;
    }



    /**
     * Setter accessor for field 'issuePrice'
     */
    public void setIssuePrice(AmpPrice issuePrice) {
        this.issuePrice = issuePrice;
    }



    /**
     * Returns true if optional field 'issuePrice' is present.
     */
    public boolean hasIssuePrice() {
        return (this.issuePrice != null);
    }



    /**
     *	Access accessor for field 'isTradeable'.
     */
    public AmpBoolean getIsTradeable() {
        return isTradeable;
    }



    /**
     * Setter accessor for field 'isTradeable'
     */
    public void setIsTradeable(AmpBoolean isTradeable) {
        this.isTradeable = isTradeable;
    }



    /**
     * Setter for field 'isTradeable' that takes raw value
     */
    public void setIsTradeable(boolean isTradeable) {
        this.isTradeable = new AmpBoolean(isTradeable);
    }



    /**
     * Returns true if optional field 'isTradeable' is present.
     */
    public boolean hasIsTradeable() {
        return (this.isTradeable != null);
    }



    /**
     *	Access accessor for field 'status'.
     */
    public AmpSuspensionStatus getStatus() {
        return status;
    }



    /**
     * Setter accessor for field 'status'
     */
    public void setStatus(AmpSuspensionStatus status) {
        this.status = status;
    }



    /**
     * Setter for field 'status' that takes raw value
     */
    public void setStatus(int status) {
        this.status = new AmpSuspensionStatus(status);
    }



    /**
     * Returns true if optional field 'status' is present.
     */
    public boolean hasStatus() {
        return (this.status != null);
    }



    /**
     *	Access accessor for field 'listingDate'.
     */
    public AmpDate getListingDate() {
        return listingDate;
    }



    /**
     * Setter accessor for field 'listingDate'
     */
    public void setListingDate(AmpDate listingDate) {
        this.listingDate = listingDate;
    }



    /**
     * Setter for field 'listingDate' that takes raw value
     */
    public void setListingDate(long listingDate) {
        this.listingDate = new AmpDate(listingDate);
    }



    /**
     * Returns true if optional field 'listingDate' is present.
     */
    public boolean hasListingDate() {
        return (this.listingDate != null);
    }



    /**
     *	Access accessor for field 'delistingDateTime'.
     */
    public AmpDateTime getDelistingDateTime() {
        return delistingDateTime;
    }



    /**
     * Setter accessor for field 'delistingDateTime'
     */
    public void setDelistingDateTime(AmpDateTime delistingDateTime) {
        this.delistingDateTime = delistingDateTime;
    }



    /**
     * Returns true if optional field 'delistingDateTime' is present.
     */
    public boolean hasDelistingDateTime() {
        return (this.delistingDateTime != null);
    }



    /**
     *	Access accessor for field 'secClassDetails'.
     */
    public AmpSecClassDetails getSecClassDetails() {
        return secClassDetails;
    }



    /**
     * Setter accessor for field 'secClassDetails'
     */
    public void setSecClassDetails(AmpSecClassDetails secClassDetails) {
        this.secClassDetails = secClassDetails;
    }



    /**
     * This method performs BER/DER decoding of this type and all of its members.
     *
     * @param	buffer	The Asn1BerDecodeBuffer containing the encoded value.  The buffer position is assumed to be such that the first byte read will be the first byte of this type.
     * @param	explicit	Specifies whether or not the explicit tag is expected in the encoded value.
     * @param	len	For an explicitly encoded type this is the explicit length specified in the encoded value.  For an implicitly encoded type this is the implicit length (from the parent type or encoded value).
     * @throws Asn1Exception
     * @throws IOException
     * @throws Asn1MissingRequiredException	Triggered if encoded value does not contain a required field.
     * @throws Asn1ConsVioException	Triggered if a decoded field value does not satisfy the specified min or max value/size constraint.
     * @throws Asn1SeqOrderException	Triggered if the encoded value contains out of order fields.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
        throws Asn1Exception, IOException {
        // When explicit, the outer SEQUENCE tag is read here and its length drives the decode.
        // When not explicit, the caller has already read the tag and passes its length in len. An
        // elemLen of -9999 marks indefinite length, which is closed by the end-of-contents check
        // at the end of this method.
        int elemLen = (explicit) ? (matchTag(buffer, Asn1Tag.SEQUENCE)): len;



        // Optional members are only assigned when their tag is found. Without this reset, a reused
        // object would keep optionals left over from an earlier decode.
        init();

        // The context bounds matching to elemLen bytes, so expired() reports when the sequence
        // contents are used up.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);

        IntHolder lenHolder = new IntHolder();

        // seccode, instrId and name all carry the same universal tag 4 and no context tag, so only
        // their position tells them apart. Matching must keep this order, and each one is
        // required.
        if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
            seccode = new AmpSecurityCode();
            seccode.decode(buffer, true, lenHolder.value);

            // Size limits are enforced while decoding. Allowed lengths are seccode and
            // underlyingSecId 0..100, instrId and listingTypeId 0..12, name 0..255, remarks 0..8,
            // issuer 0..30, sectorId 0..4, shortName 0..100, faceValueCurrencyId 0..3 and
            // mainBoardId 0..20.
            if (seccode.getLength() < 0 || seccode.getLength() > 100) {
                throw new Asn1ConsVioException ("seccode.getLength()", seccode.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }
        if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
            instrId = new AmpInstrId();
            instrId.decode(buffer, true, lenHolder.value);

            if (instrId.getLength() < 0 || instrId.getLength() > 12) {
                throw new Asn1ConsVioException ("instrId.getLength()", instrId.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }
        if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
            name = new AmpSecurityName();
            name.decode(buffer, true, lenHolder.value);

            if (name.getLength() < 0 || name.getLength() > 255) {
                throw new Asn1ConsVioException ("name.getLength()", name.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }
        // Optional members use implicit context-specific tags [2] to [13] in ascending order, so
        // their contents are decoded with explicit=false. If the tag does not match, the field
        // stays null and matching moves on to the next member.
        if (context.matchElemTag ((short)128, (short)0, 2, lenHolder, true)) {
            listingTypeId = new AmpListingTypeId();
            listingTypeId.decode(buffer, false, lenHolder.value);

            if (listingTypeId.getLength() < 0 || listingTypeId.getLength() > 12) {
                throw new Asn1ConsVioException ("listingTypeId.getLength()", listingTypeId.getLength());
            }
        }

        if (context.matchElemTag ((short)128, (short)0, 3, lenHolder, true)) {
            remarks = new AmpSecurityRemarks();
            remarks.decode(buffer, false, lenHolder.value);

            if (remarks.getLength() < 0 || remarks.getLength() > 8) {
                throw new Asn1ConsVioException ("remarks.getLength()", remarks.getLength());
            }
        }

        // issuer is required but shares universal tag 4 with the fields around it. It is found
        // only by position, after the optional [2] and [3] members. When both of those are absent,
        // the next tag-4 element is taken as issuer.
        if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
            issuer = new AmpFirmId();
            issuer.decode(buffer, true, lenHolder.value);

            if (issuer.getLength() < 0 || issuer.getLength() > 30) {
                throw new Asn1ConsVioException ("issuer.getLength()", issuer.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }
        // Context tag [4] differs from universal tag 4 by class (128 versus 0), so underlyingSecId
        // cannot be mistaken for issuer or shortName.
        if (context.matchElemTag ((short)128, (short)0, 4, lenHolder, true)) {
            underlyingSecId = new AmpSecurityCode();
            underlyingSecId.decode(buffer, false, lenHolder.value);

            if (underlyingSecId.getLength() < 0 || underlyingSecId.getLength() > 100) {
                throw new Asn1ConsVioException ("underlyingSecId.getLength()", underlyingSecId.getLength());
            }
        }

        if (context.matchElemTag ((short)128, (short)0, 5, lenHolder, true)) {
            sectorId = new AmpSectorId();
            sectorId.decode(buffer, false, lenHolder.value);

            if (sectorId.getLength() < 0 || sectorId.getLength() > 4) {
                throw new Asn1ConsVioException ("sectorId.getLength()", sectorId.getLength());
            }
        }

        if (context.matchElemTag ((short)0, (short)0, 4, lenHolder, false)) {
            shortName = new AmpSecurityShortName();
            shortName.decode(buffer, true, lenHolder.value);

            if (shortName.getLength() < 0 || shortName.getLength() > 100) {
                throw new Asn1ConsVioException ("shortName.getLength()", shortName.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }
        if (context.matchElemTag ((short)128, (short)0, 6, lenHolder, true)) {
            faceValueCurrencyId = new AmpCurrencyId();
            faceValueCurrencyId.decode(buffer, false, lenHolder.value);

            if (faceValueCurrencyId.getLength() < 0 || faceValueCurrencyId.getLength() > 3) {
                throw new Asn1ConsVioException ("faceValueCurrencyId.getLength()", faceValueCurrencyId.getLength());
            }
        }

        if (context.matchElemTag ((short)128, (short)0, 7, lenHolder, true)) {
            mainBoardId = new AmpBoardId();
            mainBoardId.decode(buffer, false, lenHolder.value);

            if (mainBoardId.getLength() < 0 || mainBoardId.getLength() > 20) {
                throw new Asn1ConsVioException ("mainBoardId.getLength()", mainBoardId.getLength());
            }
        }

        // issueDate, isTradeable, status and listingDate are decoded without any size check here.
        if (context.matchElemTag ((short)128, (short)0, 8, lenHolder, true)) {
            issueDate = new AmpDate();
            issueDate.decode(buffer, false, lenHolder.value);

        }

        // Form 32 marks a constructed encoding. issuePrice and delistingDateTime are the only
        // constructed optional members, so only they can arrive with indefinite length.
        if (context.matchElemTag ((short)128, (short)32, 9, lenHolder, true)) {
            issuePrice = new AmpPrice();
            issuePrice.decode(buffer, false, lenHolder.value);

            // indefinite length: consume the end-of-contents marker
            if (lenHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag ((short)128, (short)0, 10, lenHolder, true)) {
            isTradeable = new AmpBoolean();
            isTradeable.decode(buffer, false, lenHolder.value);

        }

        if (context.matchElemTag ((short)128, (short)0, 11, lenHolder, true)) {
            status = new AmpSuspensionStatus();
            status.decode(buffer, false, lenHolder.value);

        }

        if (context.matchElemTag ((short)128, (short)0, 12, lenHolder, true)) {
            listingDate = new AmpDate();
            listingDate.decode(buffer, false, lenHolder.value);

        }

        if (context.matchElemTag ((short)128, (short)32, 13, lenHolder, true)) {
            delistingDateTime = new AmpDateTime();
            delistingDateTime.decode(buffer, false, lenHolder.value);

            // indefinite length: consume the end-of-contents marker
            if (lenHolder.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // secClassDetails is required and must be last. Its tag is only peeked, not consumed, so
        // it is decoded with explicit=true to read the tag itself. It is recognised by constructed
        // context tags [1], [2] or [3]. These differ from listingTypeId [2] and remarks [3] only
        // by the constructed bit (32). Running out of content, or meeting any other tag, both
        // count as a missing required field.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)128, (short)32, 1) ||
                    tag.equals((short)128, (short)32, 2) ||
                    tag.equals((short)128, (short)32, 3)) {
                secClassDetails = new AmpSecClassDetails();
                secClassDetails.decode(buffer, true, lenHolder.value);

            } else {
                throw new Asn1MissingRequiredException (buffer);
            }
        } else {
            throw new Asn1MissingRequiredException (buffer);
        }

        // a known member tag after the last field means the fields were out of order
        if (!context.expired()) {
            Asn1Tag nextTag = buffer.peekTag();
            // Only the member tags listed here raise the order exception. Any other trailing tag
            // passes without error and is not consumed by this check.
            if (nextTag.equals((short)0, (short)0, 4) ||
                    nextTag.equals((short)128, (short)0, 2) ||
                    nextTag.equals((short)128, (short)0, 3) ||
                    nextTag.equals((short)128, (short)0, 4) ||
                    nextTag.equals((short)128, (short)0, 5) ||
                    nextTag.equals((short)128, (short)0, 6) ||
                    nextTag.equals((short)128, (short)0, 7) ||
                    nextTag.equals((short)128, (short)0, 8) ||
                    nextTag.equals((short)128, (short)32, 9) ||
                    nextTag.equals((short)128, (short)0, 10) ||
                    nextTag.equals((short)128, (short)0, 11) ||
                    nextTag.equals((short)128, (short)0, 12) ||
                    nextTag.equals((short)128, (short)32, 13)) {
                throw new Asn1SeqOrderException();
            }
        }
        // This pairs with the explicit tag read at the top. An explicit indefinite-length sequence
        // ends in an end-of-contents marker, which must be consumed so the buffer sits just after
        // this value.
        if (explicit && elemLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }


    /**
     * This method performs BER/DER encoding of this type and all of its members.  Since encoding is done in reverse,
     * the fields of child (nested) types are encoded first followed by the encoded field length and then the field tag.
     *
     * @param	buffer	The Asn1BerEncodeBuffer to encode the value to.
     * @param	explicit	Specifies whether or not to encode the explicit tag.
     * @return Encoded length
     * @throws Asn1Exception
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception {

        // The buffer is filled from the end, so members are written in reverse sequence order,
        // secClassDetails first and seccode last. The bytes then read in the order decode expects.
        // Moving any block changes the wire order.
        int len = 0;

        // Required members are encoded with explicit=true and write their own tag. A null required
        // member throws NullPointerException here, for example after init() or the default
        // constructor.
        len += secClassDetails.encode(buffer, true);
        if (delistingDateTime != null) {
            int ll = delistingDateTime.encode(buffer, false);
            // The constructed form (32) written here must match what decode matches for tags 9 and
            // 13, or the member will not be recognised.
            len += ll + buffer.encodeTagAndLength((short)128, (short)32, 13, ll);

        }
        if (listingDate != null) {
            int ll = listingDate.encode(buffer, false);
            // Contents are written first, then the implicit context tag and length are prefixed,
            // using ll as the length. For example, 3 content bytes get a 2-byte header (tag [12]
            // and length 3), so len grows by 5.
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 12, ll);

        }
        if (status != null) {
            int ll = status.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 11, ll);

        }
        if (isTradeable != null) {
            int ll = isTradeable.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 10, ll);

        }
        if (issuePrice != null) {
            int ll = issuePrice.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)32, 9, ll);

        }
        if (issueDate != null) {
            int ll = issueDate.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 8, ll);

        }
        if (mainBoardId != null) {
            int ll = mainBoardId.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 7, ll);

        }
        if (faceValueCurrencyId != null) {
            int ll = faceValueCurrencyId.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 6, ll);

        }
        // Sizes are not checked while encoding. The length limits are enforced only when decoding.
        len += shortName.encode(buffer, true);
        if (sectorId != null) {
            int ll = sectorId.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 5, ll);

        }
        if (underlyingSecId != null) {
            int ll = underlyingSecId.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 4, ll);

        }
        len += issuer.encode(buffer, true);
        if (remarks != null) {
            int ll = remarks.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 3, ll);

        }
        if (listingTypeId != null) {
            int ll = listingTypeId.encode(buffer, false);
            len += ll + buffer.encodeTagAndLength((short)128, (short)0, 2, ll);

        }
        len += name.encode(buffer, true);
        len += instrId.encode(buffer, true);
        len += seccode.encode(buffer, true);

        // The SEQUENCE header goes in last because it precedes all members and its length is the
        // total of everything written so far.
        if (explicit) {
            len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return len;
    }


    /**
     * Prints this value and its present members to the stream.
     */
    public void print(PrintStream out, String varName, int level) {
        // Members are printed in sequence order, one level deeper than the enclosing brace. Absent
        // members are skipped.
        indent(out, level);
        out.println(varName + " {");

        if (seccode != null) {
            seccode.print(out, "seccode", level + 1);
        }
        if (instrId != null) {
            instrId.print(out, "instrId", level + 1);
        }
        if (name != null) {
            name.print(out, "name", level + 1);
        }
        if (listingTypeId != null) {
            listingTypeId.print(out, "listingTypeId", level + 1);
        }
        if (remarks != null) {
            remarks.print(out, "remarks", level + 1);
        }
        if (issuer != null) {
            issuer.print(out, "issuer", level + 1);
        }
        if (underlyingSecId != null) {
            underlyingSecId.print(out, "underlyingSecId", level + 1);
        }
        if (sectorId != null) {
            sectorId.print(out, "sectorId", level + 1);
        }
        if (shortName != null) {
            shortName.print(out, "shortName", level + 1);
        }
        if (faceValueCurrencyId != null) {
            faceValueCurrencyId.print(out, "faceValueCurrencyId", level + 1);
        }
        if (mainBoardId != null) {
            mainBoardId.print(out, "mainBoardId", level + 1);
        }
        if (issueDate != null) {
            issueDate.print(out, "issueDate", level + 1);
        }
        if (issuePrice != null) {
            issuePrice.print(out, "issuePrice", level + 1);
        }
        if (isTradeable != null) {
            isTradeable.print(out, "isTradeable", level + 1);
        }
        if (status != null) {
            status.print(out, "status", level + 1);
        }
        if (listingDate != null) {
            listingDate.print(out, "listingDate", level + 1);
        }
        if (delistingDateTime != null) {
            delistingDateTime.print(out, "delistingDateTime", level + 1);
        }
        if (secClassDetails != null) {
            secClassDetails.print(out, "secClassDetails", level + 1);
        }

        indent(out, level);
        out.println("}");
    }


}
