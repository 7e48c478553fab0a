/*
 * Holds the fixed attributes of one user representation and converts them to and from BER as a
 * SEQUENCE. Its first three fields are required and each carries the universal OCTET STRING tag,
 * so only their position tells them apart; the four optional ones carry context tags [3] to [6].
 * decode clears every field, demands the three required values in order, then tries the optional
 * ones, checking each against its length limit. encode writes the optional fields from [6] down to
 * [3] and then the required ones, which therefore must all be set.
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

/**
 * <P>
 * Static portion of the data describing a single User Representation.
 * User name, external user id and firm id are required; the other
 * fields are optional.
 */
public class AmpUserRepStatic_v1 extends Asn1Type {

    /**
     * First OCTET STRING in the sequence; limited to 80 on decode.
     */
    protected AmpUserName userName;

    /**
     * Second OCTET STRING; limited to 30.
     */
    protected AmpExtUserId externalUserId;

    /**
     * Third OCTET STRING; limited to 30. personFirmId below uses the same type but context tag
     * [5].
     */
    protected AmpFirmId firmId;

    /**
     * Context tag [3] with limit 30; freeText is tag [4] with limit 50.
     */
    protected AmpContactDetail contactDetail;

    protected AmpFreeText freeText;

    protected AmpFirmId personFirmId;

    /**
     * Context tag [6]; a decoded length above 4 is rejected.
     */
    protected AmpExtUserIdType externalUserIdType;


    public AmpUserRepStatic_v1() {
    }


    /**
     * Stores references as given; the first three must be non-null before encode, while the rest
     * may be null to mark them absent.
     */
    public AmpUserRepStatic_v1( AmpUserName userName,
                                AmpExtUserId externalUserId,
                                AmpFirmId firmId,
                                AmpContactDetail contactDetail,
                                AmpFreeText freeText,
                                AmpFirmId personFirmId,
                                AmpExtUserIdType externalUserIdType)
    {
        this.userName = userName;

        this.externalUserId = externalUserId;

        this.firmId = firmId;

        this.contactDetail = contactDetail;

        this.freeText = freeText;

        this.personFirmId = personFirmId;

        this.externalUserIdType = externalUserIdType;
    }


    /**
     * Sets only the required fields, leaving the four optional ones absent.
     */
    public AmpUserRepStatic_v1( AmpUserName userName,
                                AmpExtUserId externalUserId,
                                AmpFirmId firmId)
    {
        this.userName = userName;

        this.externalUserId = externalUserId;

        this.firmId = firmId;
    }


    /**
     * Wraps every argument, so all seven fields are present afterwards.
     */
    public AmpUserRepStatic_v1( byte[] userName,
                                byte[] externalUserId,
                                byte[] firmId,
                                byte[] contactDetail,
                                byte[] freeText,
                                byte[] personFirmId,
                                byte[] externalUserIdType)
    {
        this.userName = new AmpUserName( userName); 

        this.externalUserId = new AmpExtUserId( externalUserId); 

        this.firmId = new AmpFirmId( firmId); 

        this.contactDetail = new AmpContactDetail( contactDetail); 

        this.freeText = new AmpFreeText( freeText); 

        this.personFirmId = new AmpFirmId( personFirmId); 

        this.externalUserIdType = new AmpExtUserIdType( externalUserIdType); 
    }


    /**
     * Raw-value form of the three-field constructor; the optional fields stay absent.
     */
    public AmpUserRepStatic_v1( byte[] userName,
                                byte[] externalUserId,
                                byte[] firmId)
    {
        this.userName = new AmpUserName( userName); 

        this.externalUserId = new AmpExtUserId( externalUserId); 

        this.firmId = new AmpFirmId( firmId); 
    }


    /**
     * decode calls this first so no value from an earlier decode survives; the required fields
     * then stay null until decode sets them or throws.
     */
    public void init() {
        userName = null;

        externalUserId = null;

        firmId = null;

        contactDetail = null;

        freeText = null;

        personFirmId = null;

        externalUserIdType = null;
    }


    /**
     * The three required fields have no has method: after a successful decode they are always
     * present, since decode throws otherwise.
     */
    public AmpUserName getUserName() { 
      return userName;
    }

    public void setUserName(AmpUserName value) {
        userName = value;
    }

    public void setUserName( byte[] value) {
        userName = new AmpUserName( value); 
    }

    public AmpExtUserId getExternalUserId() { 
      return externalUserId;
    }

    public void setExternalUserId(AmpExtUserId value) {
        externalUserId = value;
    }

    public void setExternalUserId( byte[] value) {
        externalUserId = new AmpExtUserId( value); 
    }

    public AmpFirmId getFirmId() { 
      return firmId;
    }

    public void setFirmId(AmpFirmId value) {
        firmId = value;
    }

    public void setFirmId( byte[] value) {
        firmId = new AmpFirmId( value); 
    }

    public AmpContactDetail getContactDetail() { 
      return contactDetail;
    }

    public void setContactDetail(AmpContactDetail value) {
        contactDetail = value;
    }

    public void setContactDetail( byte[] value) {
        contactDetail = new AmpContactDetail( value); 
    }

    public boolean hasContactDetail() {
      return contactDetail != null;
    }

    public AmpFreeText getFreeText() { 
      return freeText;
    }

    public void setFreeText(AmpFreeText value) {
        freeText = value;
    }

    public void setFreeText( byte[] value) {
        freeText = new AmpFreeText( value); 
    }

    public boolean hasFreeText() {
      return freeText != null;
    }

    public AmpFirmId getPersonFirmId() { 
      return personFirmId;
    }

    public void setPersonFirmId(AmpFirmId value) {
        personFirmId = value;
    }

    public void setPersonFirmId( byte[] value) {
        personFirmId = new AmpFirmId( value); 
    }

    public boolean hasPersonFirmId() {
      return personFirmId != null;
    }

    public AmpExtUserIdType getExternalUserIdType() { 
      return externalUserIdType;
    }

    public void setExternalUserIdType(AmpExtUserIdType value) {
        externalUserIdType = value;
    }

    public void setExternalUserIdType( byte[] value) {
        externalUserIdType = new AmpExtUserIdType( value); 
    }

    public boolean hasExternalUserIdType() {
      return externalUserIdType != null;
    }


    /**
     * With explicit true the SEQUENCE tag is matched here; otherwise the caller has read it and
     * passes the content length in len.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len) throws Asn1Exception, IOException {
        int content_len;
        content_len = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : len;

        init();
        Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buf, content_len);
        IntHolder lenHolder = new IntHolder();
        // Required fields match the universal OCTET STRING tag and decode with explicit true, so
        // each reads its own tag and length; if the next element is not an OCTET STRING,
        // Asn1MissingRequiredException is raised.
        if (ctx.matchElemTag((short)0x00, (short)0, 4, lenHolder, false)) {
            userName = new AmpUserName();
            userName.decode(buf, true, lenHolder.value);
            if( userName.getLength() < 0 || userName.getLength() > 80) {
                throw new Asn1ConsVioException( "userName.getLength()", userName.getLength());
            }
        } else throw new Asn1MissingRequiredException( buf);


        // Same tag as userName, so position alone decides that the second OCTET STRING is read as
        // externalUserId.
        if (ctx.matchElemTag((short)0x00, (short)0, 4, lenHolder, false)) {
            externalUserId = new AmpExtUserId();
            externalUserId.decode(buf, true, lenHolder.value);
            if( externalUserId.getLength() < 0 || externalUserId.getLength() > 30) {
                throw new Asn1ConsVioException( "externalUserId.getLength()", externalUserId.getLength());
            }
        } else throw new Asn1MissingRequiredException( buf);


        if (ctx.matchElemTag((short)0x00, (short)0, 4, lenHolder, false)) {
            firmId = new AmpFirmId();
            firmId.decode(buf, true, lenHolder.value);
            if( firmId.getLength() < 0 || firmId.getLength() > 30) {
                throw new Asn1ConsVioException( "firmId.getLength()", firmId.getLength());
            }
        } else throw new Asn1MissingRequiredException( buf);


        // Optional fields use context tags and decode with explicit false and the length from
        // lenHolder; each is tried once, in tag order.
        if (ctx.matchElemTag((short)0x80, (short)0, 3, lenHolder, true)) {
            contactDetail = new AmpContactDetail();
            contactDetail.decode(buf, false, lenHolder.value);
            if( contactDetail.getLength() < 0 || contactDetail.getLength() > 30) {
                throw new Asn1ConsVioException( "contactDetail.getLength()", contactDetail.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 4, lenHolder, true)) {
            freeText = new AmpFreeText();
            freeText.decode(buf, false, lenHolder.value);
            if( freeText.getLength() < 0 || freeText.getLength() > 50) {
                throw new Asn1ConsVioException( "freeText.getLength()", freeText.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 5, lenHolder, true)) {
            personFirmId = new AmpFirmId();
            personFirmId.decode(buf, false, lenHolder.value);
            if( personFirmId.getLength() < 0 || personFirmId.getLength() > 30) {
                throw new Asn1ConsVioException( "personFirmId.getLength()", personFirmId.getLength());
            }
        }


        if (ctx.matchElemTag((short)0x80, (short)0, 6, lenHolder, true)) {
            externalUserIdType = new AmpExtUserIdType();
            externalUserIdType.decode(buf, false, lenHolder.value);
            if( externalUserIdType.getLength() < 0 || externalUserIdType.getLength() > 4) {
                throw new Asn1ConsVioException( "externalUserIdType.getLength()", externalUserIdType.getLength());
            }
        }

       // Leftover bytes starting with an OCTET STRING or a [3] to [6] tag mean an extra or
       // misplaced element. Example: a fourth OCTET STRING after firmId fails every optional match
       // and is rejected here; so is [4] followed by [3], because [3] is still next after [4] is
       // read.
       if (!ctx.expired()) {
            Asn1Tag tag = buf.peekTag();
            if (tag.equals((short)0x00, (short)0, 4) ||
                tag.equals((short)0x80, (short)0, 3) ||
                tag.equals((short)0x80, (short)0, 4) ||
                tag.equals((short)0x80, (short)0, 5) ||
                tag.equals((short)0x80, (short)0, 6) ) {
                throw new Asn1SeqOrderException();
            }
        }
        // -9999 marks indefinite length; consume the end-of-contents tag
        if (explicit && content_len == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }


    /**
     * Returns the total bytes written. Optional fields go first from [6] down, each content before
     * its header, so the buffer filled from its end holds them in ascending order after the
     * required ones.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        int stag;
        int length = 0;
        if (externalUserIdType != null) {
            length += stag = externalUserIdType.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 6, stag);
        }


        if (personFirmId != null) {
            length += stag = personFirmId.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 5, stag);
        }


        if (freeText != null) {
            length += stag = freeText.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 4, stag);
        }


        if (contactDetail != null) {
            length += stag = contactDetail.encode(buf, false);
            length += buf.encodeTagAndLength((short)0x80, (short)0, 3, stag);
        }


        // Required fields write their own OCTET STRING tag and length, so no separate header call
        // follows; none of the three is null-checked, so each must be set before encode.
        length += stag = firmId.encode(buf, true);

        length += stag = externalUserId.encode(buf, true);

        length += stag = userName.encode(buf, true);

        // The SEQUENCE header counts every byte written above and is added only when explicit.
        if (explicit) {
            length += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }
        return length;
    }


    /**
     * Prints the fields in sequence order, one level deeper than the braces, skipping absent ones.
     */
    public void print(PrintStream outputStream, String fieldName, int indent) {
        indent(outputStream, indent); outputStream.println(fieldName + " {");
        if (userName != null) userName.print(outputStream, "userName", indent + 1);
        if (externalUserId != null) externalUserId.print(outputStream, "externalUserId", indent + 1);
        if (firmId != null) firmId.print(outputStream, "firmId", indent + 1);
        if (contactDetail != null) contactDetail.print(outputStream, "contactDetail", indent + 1);
        if (freeText != null) freeText.print(outputStream, "freeText", indent + 1);
        if (personFirmId != null) personFirmId.print(outputStream, "personFirmId", indent + 1);
        if (externalUserIdType != null) externalUserIdType.print(outputStream, "externalUserIdType", indent + 1);
        indent(outputStream, indent); outputStream.println("}");
    }

}
