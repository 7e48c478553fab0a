/*
 * Holds a credit-limit request that may name one firm and converts it to and from ASN.1 BER. Its
 * single optional field is carried under the implicit context-specific tag [1]. decode reads the
 * field if present and checks its length, encode writes it only when set, and print shows it when
 * non-null.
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

public class AmpCreditLimitReq_v1
    extends Asn1Type
{
    /**
     * Optional: null means the request names no firm, and hasFirmId reports which case applies.
     */
    protected AmpFirmId firmId;


    public AmpCreditLimitReq_v1 () {}

    public AmpCreditLimitReq_v1
        (AmpFirmId firmId)
    {
        this.firmId = firmId;
    }

    public AmpCreditLimitReq_v1
        (byte [] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
    }


    /**
     * Resets firmId before each decode so an absent [1] element yields null instead of a stale
     * value.
     */
    public void init ()
    {
        firmId = null;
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

    public boolean hasFirmId ()
    {
        return (firmId != null);
    }


    public void
        decode (Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
        throws Asn1Exception, IOException
    {
        int tlen = __explicit ? matchTag (__b, Asn1Tag.SEQUENCE) : __len;
        init ();
        Asn1BerDecodeContext __c = new Asn1BerDecodeContext (__b, tlen);
        IntHolder l = new IntHolder ();

        // context-specific primitive tag 1
        if (__c.matchElemTag (
            (short) 128, (short) 0, 1, l, true))
        {
            firmId = new AmpFirmId ();
            firmId.decode (__b, false, l.value);

            // The firm identifier must be 0 to 30 bytes; longer values throw Asn1ConsVioException.
            if (getFirmId().getLength() < 0 ||
                getFirmId().getLength() > 30)
            {
                throw new Asn1ConsVioException
                    ("firmId.getLength()", getFirmId().getLength());
            }

        }

        // A second [1] element after the first means a repeated field and is rejected; other tags
        // are left in the buffer.
        if (!__c.expired())
        {
            if (__b.peekTag().equals ((short) 128, (short) 0, 1)) throw new Asn1SeqOrderException ();
        }

        // -9999 marks indefinite length
        if (__explicit && tlen == -9999)
        {
            matchTag (__b, Asn1Tag.EOC);
        }

    }


    /**
     * With firmId null and __explicit true, only an empty SEQUENCE is produced, a tag and a zero
     * length, so 2 bytes are returned; with __explicit false the result is 0 bytes.
     */
    public int
        encode (Asn1BerEncodeBuffer __b, boolean __explicit)
        throws Asn1Exception
    {
        int __bytes = 0;
        int __val;

        if (firmId != null)
        {
            __val = firmId.encode (__b, false);
            __bytes += __val + __b.encodeTagAndLength (
                    (short) 128, (short) 0, 1, __val);
        }

        if (__explicit)
            __bytes +=
                __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __bytes);

        return __bytes;
    }


    public void
        print (PrintStream o, String varName, int indent)
    {
        indent (o, indent);
        o.println (varName + " {");
        if (firmId != null)
            firmId.print (o, "firmId", indent + 1);

        indent (o, indent);
        o.println ("}");
    }
}
