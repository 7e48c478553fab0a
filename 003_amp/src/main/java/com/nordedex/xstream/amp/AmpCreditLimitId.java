/*
 * Represents a credit-limit key made of five required fields (firm, counterparty firm, credit
 * centre, currency and limit type) and converts it to and from ASN.1 BER. decode reads the fields
 * in fixed order as universal-tagged elements, checks each octet-string length, and rejects a
 * repeated field tag after the last one. encode writes the fields in reverse order and sums the
 * bytes it produces. print dumps the set fields as a nested block. AmpCreditLimitRep_v1 embeds
 * this type under a context tag and decodes it with implicit tagging.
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

public class AmpCreditLimitId
    extends Asn1Type
{
    /**
     * All five fields are required on the wire: decode throws if any is absent, and encode
     * dereferences each one, so a null field there raises a NullPointerException.
     */
    protected AmpFirmId firmId;
    protected AmpFirmId cpFirmId;
    protected AmpTrdAccId creditCentreId;
    protected AmpCurrencyId currencyId;
    protected AmpCreditLimitType limitType;


    public AmpCreditLimitId () {}

    public AmpCreditLimitId
        (AmpFirmId firmId,
         AmpFirmId cpFirmId,
         AmpTrdAccId creditCentreId,
         AmpCurrencyId currencyId,
         AmpCreditLimitType limitType)
    {
        this.firmId = firmId;
        this.cpFirmId = cpFirmId;
        this.creditCentreId = creditCentreId;
        this.currencyId = currencyId;
        this.limitType = limitType;
    }

    /**
     * Wraps each raw byte array and the int code in its field type; no length range is checked
     * here, only in decode.
     */
    public AmpCreditLimitId
        (byte [] firmId,
         byte [] cpFirmId,
         byte [] creditCentreId,
         byte [] currencyId,
         int limitType)
    {
        this.firmId = new AmpFirmId (firmId);
        this.cpFirmId = new AmpFirmId (cpFirmId);
        this.creditCentreId = new AmpTrdAccId (creditCentreId);
        this.currencyId = new AmpCurrencyId (currencyId);
        this.limitType = new AmpCreditLimitType (limitType);
    }


    /**
     * Clears every field so that decode starts from an empty object and values from an earlier
     * decode never survive a partial or failed one.
     */
    public void init ()
    {
        firmId = null;
        cpFirmId = null;
        creditCentreId = null;
        currencyId = null;
        limitType = null;
    }


    public AmpFirmId getFirmId ()
    {
        return (firmId);
    }

    public void setFirmId (AmpFirmId firmId)
    {
        this.firmId = firmId;
    }

    public void setFirmId (byte [] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
    }


    public AmpFirmId getCpFirmId ()
    {
        return (cpFirmId);
    }

    public void setCpFirmId (AmpFirmId cpFirmId)
    {
        this.cpFirmId = cpFirmId;
    }

    public void setCpFirmId (byte [] cpFirmId)
    {
        this.cpFirmId = new AmpFirmId (cpFirmId);
    }


    public AmpTrdAccId getCreditCentreId ()
    {
        return (creditCentreId);
    }

    public void setCreditCentreId (AmpTrdAccId creditCentreId)
    {
        this.creditCentreId = creditCentreId;
    }

    public void setCreditCentreId (byte [] creditCentreId)
    {
        this.creditCentreId = new AmpTrdAccId (creditCentreId);
    }


    public AmpCurrencyId getCurrencyId ()
    {
        return (currencyId);
    }

    public void setCurrencyId (AmpCurrencyId currencyId)
    {
        this.currencyId = currencyId;
    }

    public void setCurrencyId (byte [] currencyId)
    {
        this.currencyId = new AmpCurrencyId (currencyId);
    }


    public AmpCreditLimitType getLimitType ()
    {
        return (limitType);
    }

    public void setLimitType (AmpCreditLimitType limitType)
    {
        this.limitType = limitType;
    }

    public void setLimitType (int limitType)
    {
        this.limitType = new AmpCreditLimitType (limitType);
    }


    /**
     * When __explicit is true the SEQUENCE tag is read here and its length used; otherwise the
     * caller has already consumed an implicit tag and passes its length in __len. The decode
     * context bounds reading to that length, and l receives each matched element's length.
     */
    public void
        decode (Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
        throws Asn1Exception, IOException
    {
        int tlen = __explicit ? matchTag (__b, Asn1Tag.SEQUENCE) : __len;
        init ();
        Asn1BerDecodeContext __c = new Asn1BerDecodeContext (__b, tlen);
        IntHolder l = new IntHolder ();

        // universal OCTET STRING
        if (__c.matchElemTag (
            (short) 0, (short) 0, 4, l, false))
        {
            firmId = new AmpFirmId ();
            firmId.decode (__b, true, l.value);

            // firmId must be 0 to 30 bytes long; a 31-byte identifier decodes but then fails here
            // with Asn1ConsVioException.
            if (getFirmId().getLength() < 0 ||
                getFirmId().getLength() > 30)
            {
                throw new Asn1ConsVioException
                    ("firmId.getLength()", getFirmId().getLength());
            }

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        if (__c.matchElemTag (
            (short) 0, (short) 0, 4, l, false))
        {
            cpFirmId = new AmpFirmId ();
            cpFirmId.decode (__b, true, l.value);

            if (getCpFirmId().getLength() < 0 ||
                getCpFirmId().getLength() > 30)
            {
                throw new Asn1ConsVioException
                    ("cpFirmId.getLength()", getCpFirmId().getLength());
            }

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        if (__c.matchElemTag (
            (short) 0, (short) 0, 4, l, false))
        {
            creditCentreId = new AmpTrdAccId ();
            creditCentreId.decode (__b, true, l.value);

            // The credit centre allows at most 12 bytes, unlike the 30 allowed for the two firm
            // identifiers.
            if (getCreditCentreId().getLength() < 0 ||
                getCreditCentreId().getLength() > 12)
            {
                throw new Asn1ConsVioException
                    ("creditCentreId.getLength()", getCreditCentreId().getLength());
            }

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        if (__c.matchElemTag (
            (short) 0, (short) 0, 4, l, false))
        {
            currencyId = new AmpCurrencyId ();
            currencyId.decode (__b, true, l.value);

            // The currency allows at most 3 bytes, so a 4-byte currency value is rejected with
            // Asn1ConsVioException.
            if (getCurrencyId().getLength() < 0 ||
                getCurrencyId().getLength() > 3)
            {
                throw new Asn1ConsVioException
                    ("currencyId.getLength()", getCurrencyId().getLength());
            }

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        // universal ENUMERATED
        if (__c.matchElemTag (
            (short) 0, (short) 0, 10, l, false))
        {
            // Unlike the octet-string fields, limitType gets no range check in this method.
            limitType = new AmpCreditLimitType ();
            limitType.decode (__b, true, l.value);

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        // Once all five fields are read, a further OCTET STRING or ENUMERATED inside the sequence
        // means a field was repeated or misordered, so it is rejected; any other trailing tag is
        // left unread without error.
        if (!__c.expired())
        {
            Asn1Tag __peekedTag = __b.peekTag ();
            if (__peekedTag.equals ((short) 0, (short) 0, 4) ||
                __peekedTag.equals ((short) 0, (short) 0, 10))
                throw new Asn1SeqOrderException ();
        }

        // -9999 marks indefinite length
        if (__explicit && tlen == -9999)
        {
            matchTag (__b, Asn1Tag.EOC);
        }

    }


    /**
     * Fields are written last-to-first, and the SEQUENCE header only after the content size is
     * known, because each tag and length depends on the byte count of what it wraps. Lengths are
     * not checked here, so an over-long value encodes and is only refused when decoded. Example:
     * contents totalling 40 bytes with __explicit true gain a one-byte tag and a one-byte length,
     * returning 42.
     */
    public int
        encode (Asn1BerEncodeBuffer __b, boolean __explicit)
        throws Asn1Exception
    {
        int __bytes = 0;

        __bytes += limitType.encode (__b, true);

        __bytes += currencyId.encode (__b, true);

        __bytes += creditCentreId.encode (__b, true);

        __bytes += cpFirmId.encode (__b, true);

        __bytes += firmId.encode (__b, true);

        if (__explicit)
            __bytes +=
                __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __bytes);

        return __bytes;
    }


    /**
     * Writes one nested line per non-null field at indent plus one, so a partly filled object
     * prints without failing.
     */
    public void
        print (PrintStream o, String varName, int indent)
    {
        indent (o, indent);
        o.println (varName + " {");
        if (firmId != null)
            firmId.print (o, "firmId", indent + 1);

        if (cpFirmId != null)
            cpFirmId.print (o, "cpFirmId", indent + 1);

        if (creditCentreId != null)
            creditCentreId.print (o, "creditCentreId", indent + 1);

        if (currencyId != null)
            currencyId.print (o, "currencyId", indent + 1);

        if (limitType != null)
            limitType.print (o, "limitType", indent + 1);

        indent (o, indent);
        o.println ("}");
    }
}
