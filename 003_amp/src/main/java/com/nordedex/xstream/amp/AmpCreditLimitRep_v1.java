/*
 * Carries one credit-limit report and converts it to and from ASN.1 BER: an optional credit-limit
 * key, account name, account type and limit detail, plus a required auto-trade flag. Every field
 * is tagged implicitly with a context-specific tag [1] to [5], so nested types are decoded and
 * encoded without their own universal tag. decode takes each optional field only when its tag
 * appears in order, requires the flag, and rejects a known tag that shows up after the fields.
 * encode writes the fields last-to-first and skips null optional ones, while the has methods
 * report which optional fields are present.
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

public class AmpCreditLimitRep_v1
    extends Asn1Type
{
    /**
     * Only canAutoTrade is mandatory; the other four may stay null, and the has methods and the
     * null checks in encode and print follow that split.
     */
    protected AmpCreditLimitId creditLimitId;
    protected AmpTrdAccName trdAccName;
    protected AmpTrdAccType trdAccTypeId;
    protected AmpCreditLimitDetail_v1 creditLimitDetail;
    protected AmpBoolean canAutoTrade;


    public AmpCreditLimitRep_v1 () {}

    public AmpCreditLimitRep_v1
        (AmpCreditLimitId creditLimitId,
         AmpTrdAccName trdAccName,
         AmpTrdAccType trdAccTypeId,
         AmpCreditLimitDetail_v1 creditLimitDetail,
         AmpBoolean canAutoTrade)
    {
        this.creditLimitId = creditLimitId;
        this.trdAccName = trdAccName;
        this.trdAccTypeId = trdAccTypeId;
        this.creditLimitDetail = creditLimitDetail;
        this.canAutoTrade = canAutoTrade;
    }

    /**
     * Builds the smallest valid report: only the required flag is set, so encode emits just the
     * [5] element, plus the SEQUENCE header when explicit.
     */
    public AmpCreditLimitRep_v1
        (AmpBoolean canAutoTrade)
    {
        this.canAutoTrade = canAutoTrade;
    }

    /**
     * Wraps the raw name, type and flag values in their field types; the key and detail objects
     * are stored as given.
     */
    public AmpCreditLimitRep_v1
        (AmpCreditLimitId creditLimitId,
         byte [] trdAccName,
         byte [] trdAccTypeId,
         AmpCreditLimitDetail_v1 creditLimitDetail,
         boolean canAutoTrade)
    {
        this.creditLimitId = creditLimitId;
        this.trdAccName = new AmpTrdAccName (trdAccName);
        this.trdAccTypeId = new AmpTrdAccType (trdAccTypeId);
        this.creditLimitDetail = creditLimitDetail;
        this.canAutoTrade = new AmpBoolean (canAutoTrade);
    }

    public AmpCreditLimitRep_v1
        (boolean canAutoTrade)
    {
        this.canAutoTrade = new AmpBoolean (canAutoTrade);
    }


    public void init ()
    {
        creditLimitId = null;
        trdAccName = null;
        trdAccTypeId = null;
        creditLimitDetail = null;
        canAutoTrade = null;
    }


    public AmpCreditLimitId getCreditLimitId ()
    {
        return (creditLimitId);
    }

    public void setCreditLimitId (AmpCreditLimitId creditLimitId)
    {
        this.creditLimitId = creditLimitId;
    }

    public boolean hasCreditLimitId ()
    {
        return (creditLimitId != null);
    }


    public AmpTrdAccName getTrdAccName ()
    {
        return (trdAccName);
    }

    public void setTrdAccName (AmpTrdAccName trdAccName)
    {
        this.trdAccName = trdAccName;
    }

    public void setTrdAccName (byte [] trdAccName)
    {
        this.trdAccName = new AmpTrdAccName (trdAccName);
    }

    public boolean hasTrdAccName ()
    {
        return (trdAccName != null);
    }


    public AmpTrdAccType getTrdAccTypeId ()
    {
        return (trdAccTypeId);
    }

    public void setTrdAccTypeId (AmpTrdAccType trdAccTypeId)
    {
        this.trdAccTypeId = trdAccTypeId;
    }

    public void setTrdAccTypeId (byte [] trdAccTypeId)
    {
        this.trdAccTypeId = new AmpTrdAccType (trdAccTypeId);
    }

    public boolean hasTrdAccTypeId ()
    {
        return (trdAccTypeId != null);
    }


    public AmpCreditLimitDetail_v1 getCreditLimitDetail ()
    {
        return (creditLimitDetail);
    }

    public void setCreditLimitDetail (AmpCreditLimitDetail_v1 creditLimitDetail)
    {
        this.creditLimitDetail = creditLimitDetail;
    }

    public boolean hasCreditLimitDetail ()
    {
        return (creditLimitDetail != null);
    }


    public AmpBoolean getCanAutoTrade ()
    {
        return (canAutoTrade);
    }

    public void setCanAutoTrade (AmpBoolean canAutoTrade)
    {
        this.canAutoTrade = canAutoTrade;
    }

    public void setCanAutoTrade (boolean canAutoTrade)
    {
        this.canAutoTrade = new AmpBoolean (canAutoTrade);
    }


    /**
     * With __explicit false the caller has consumed the outer tag already and passes its length;
     * init runs first so that absent optional fields decode as null rather than keeping earlier
     * values.
     */
    public void
        decode (Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
        throws Asn1Exception, IOException
    {
        int tlen = __explicit ? matchTag (__b, Asn1Tag.SEQUENCE) : __len;
        init ();
        Asn1BerDecodeContext __c = new Asn1BerDecodeContext (__b, tlen);
        IntHolder l = new IntHolder ();


        // context-specific tags: class 128, form 0 primitive / 32 constructed
        if (__c.matchElemTag (
            (short) 128, (short) 32, 1, l, true))
        {
            // creditLimitId is decoded with implicit tagging, so the [1] constructed tag replaces
            // its SEQUENCE tag and its length comes from l.value; for an indefinite length the
            // closing end-of-contents marker belongs to the [1] element and is consumed here.
            creditLimitId = new AmpCreditLimitId ();
            creditLimitId.decode (__b, false, l.value);
            // -9999 marks indefinite length
            if (l.value == -9999)
            {
                matchTag (__b, Asn1Tag.EOC);
            }

        }
        if (__c.matchElemTag (
            (short) 128, (short) 0, 2, l, true))
        {
            trdAccName = new AmpTrdAccName ();
            trdAccName.decode (__b, false, l.value);

            // The account name may be 0 to 255 bytes, and the type code below at most 1 byte, so a
            // two-byte type value fails with Asn1ConsVioException.
            if (getTrdAccName().getLength() < 0 ||
                getTrdAccName().getLength() > 255)
            {
                throw new Asn1ConsVioException
                    ("trdAccName.getLength()", getTrdAccName().getLength());
            }

        }
        if (__c.matchElemTag (
            (short) 128, (short) 0, 3, l, true))
        {
            trdAccTypeId = new AmpTrdAccType ();
            trdAccTypeId.decode (__b, false, l.value);

            if (getTrdAccTypeId().getLength() < 0 ||
                getTrdAccTypeId().getLength() > 1)
            {
                throw new Asn1ConsVioException
                    ("trdAccTypeId.getLength()", getTrdAccTypeId().getLength());
            }

        }
        if (__c.matchElemTag (
            (short) 128, (short) 32, 4, l, true))
        {
            // The detail is handled like the key above: an implicit decode, then an
            // end-of-contents match when [4] used indefinite length.
            creditLimitDetail = new AmpCreditLimitDetail_v1 ();
            creditLimitDetail.decode (__b, false, l.value);
            if (l.value == -9999)
            {
                matchTag (__b, Asn1Tag.EOC);
            }

        }
        // Only the flag is required; a body with nothing but a [5] element decodes with the other
        // four fields null, whereas a missing [5] throws Asn1MissingRequiredException.
        if (__c.matchElemTag (
            (short) 128, (short) 0, 5, l, true))
        {
            canAutoTrade = new AmpBoolean ();
            canAutoTrade.decode (__b, false, l.value);

        }
        else
        {
            throw new Asn1MissingRequiredException (__b);
        }

        // A [1] to [5] tag remaining after the flag means a duplicate or misplaced field and
        // raises Asn1SeqOrderException; unknown tags are left unread.
        if (!__c.expired())
        {
            Asn1Tag __peekedTag = __b.peekTag ();
            if (__peekedTag.equals ((short) 128, (short) 32, 1) ||
                __peekedTag.equals ((short) 128, (short) 0, 2) ||
                __peekedTag.equals ((short) 128, (short) 0, 3) ||
                __peekedTag.equals ((short) 128, (short) 32, 4) ||
                __peekedTag.equals ((short) 128, (short) 0, 5)) throw new Asn1SeqOrderException ();
        }

        if (__explicit && tlen == -9999)
        {
            matchTag (__b, Asn1Tag.EOC);
        }

    }


    /**
     * Each field's content is encoded first with implicit tagging (false), and only then are its
     * context tag and length written over the returned size __val, which is why the fields go in
     * reverse order. Example: if the flag's content takes 1 byte, __val is 1 and a 2-byte [5]
     * header follows, adding 3. canAutoTrade is encoded unconditionally, so it must be non-null.
     */
    public int
        encode (Asn1BerEncodeBuffer __b, boolean __explicit)
        throws Asn1Exception
    {
        int __bytes = 0;
        int __val;

        __val = canAutoTrade.encode (__b, false);
        __bytes += __val + __b.encodeTagAndLength (
                (short) 128, (short) 0, 5, __val);

        if (creditLimitDetail != null)
        {
            __val = creditLimitDetail.encode (__b, false);
            __bytes += __val + __b.encodeTagAndLength (
                    (short) 128, (short) 32, 4, __val);
        }

        if (trdAccTypeId != null)
        {
            __val = trdAccTypeId.encode (__b, false);
            __bytes += __val + __b.encodeTagAndLength (
                    (short) 128, (short) 0, 3, __val);
        }

        if (trdAccName != null)
        {
            __val = trdAccName.encode (__b, false);
            __bytes += __val + __b.encodeTagAndLength (
                    (short) 128, (short) 0, 2, __val);
        }

        if (creditLimitId != null)
        {
            __val = creditLimitId.encode (__b, false);
            __bytes += __val + __b.encodeTagAndLength (
                    (short) 128, (short) 32, 1, __val);
        }

        if (__explicit)
            __bytes +=
                __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __bytes);

        return __bytes;
    }


    /**
     * Prints the set fields in declaration order, nesting the key and detail blocks one level
     * deeper.
     */
    public void
        print (PrintStream o, String varName, int indent)
    {
        indent (o, indent);
        o.println (varName + " {");
        if (creditLimitId != null)
            creditLimitId.print (o, "creditLimitId", indent + 1);

        if (trdAccName != null)
            trdAccName.print (o, "trdAccName", indent + 1);

        if (trdAccTypeId != null)
            trdAccTypeId.print (o, "trdAccTypeId", indent + 1);

        if (creditLimitDetail != null)
            creditLimitDetail.print (o, "creditLimitDetail", indent + 1);

        if (canAutoTrade != null)
            canAutoTrade.print (o, "canAutoTrade", indent + 1);

        indent (o, indent);
        o.println ("}");
    }
}
