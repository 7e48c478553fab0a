/*
 * Holds a SEQUENCE of four optional AmpAnalyticalFactor_v1 values, each under its own
 * context-specific tag [1] to [4], and converts it to and from BER. decode resets every field,
 * then tries the tags in ascending order and leaves a field null when its tag is absent. encode
 * writes only the non-null fields, from [4] down to [1], since the buffer fills from the back. The
 * has methods report presence as non-null, so setting a field to null drops it from the encoding.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/************************************************************
 * Class:    AmpLoanEquivalenceCollateral
 * 
 * ASN.1 Type:    AmpLoanEquivalenceCollateral
 * 
 * ASN.1 Definition:
 *    AmpLoanEquivalenceCollateral ::= SEQUENCE  
 *    {
 *    paylequivcollat [1] IMPLICIT AmpAnalyticalFactor_v1 OPTIONAL,
 *    reclequivcollat [2] IMPLICIT AmpAnalyticalFactor_v1 OPTIONAL,
 *    paylequivnoncollat [3] IMPLICIT AmpAnalyticalFactor_v1 OPTIONAL,
 *    reclequivnoncollat [4] IMPLICIT AmpAnalyticalFactor_v1 OPTIONAL
 *    }
 * 
 *************************************************************/

public class AmpLoanEquivalenceCollateral extends Asn1Type
{
    protected AmpAnalyticalFactor_v1 paylequivcollat;
    protected AmpAnalyticalFactor_v1 reclequivcollat;
    protected AmpAnalyticalFactor_v1 paylequivnoncollat;
    protected AmpAnalyticalFactor_v1 reclequivnoncollat;

    public AmpLoanEquivalenceCollateral()
    {
    }


    /**
     * Any argument may be null to leave that field out.
     */
    public AmpLoanEquivalenceCollateral(
        AmpAnalyticalFactor_v1 paylequivcollat,
        AmpAnalyticalFactor_v1 reclequivcollat,
        AmpAnalyticalFactor_v1 paylequivnoncollat,
        AmpAnalyticalFactor_v1 reclequivnoncollat)
    {
        this.paylequivcollat = paylequivcollat;
        this.reclequivcollat = reclequivcollat;
        this.paylequivnoncollat = paylequivnoncollat;
        this.reclequivnoncollat = reclequivnoncollat;
    }



    /**
     * decode calls this first so that fields missing from a new message do not keep values from an
     * earlier one.
     */
    public void init()
    {
        paylequivcollat = null;
        reclequivcollat = null;
        paylequivnoncollat = null;
        reclequivnoncollat = null;
    }
    

    public AmpAnalyticalFactor_v1 getPaylequivcollat()
    {
        return paylequivcollat;
    }

    public void setPaylequivcollat(AmpAnalyticalFactor_v1 paylequivcollat)
    {
        this.paylequivcollat = paylequivcollat;
    }

    /**
     * Presence is just a null test; encode uses the same test to decide whether [1] is written.
     */
    public boolean hasPaylequivcollat()
    {
        return this.paylequivcollat != null;
    }
    

    public AmpAnalyticalFactor_v1 getReclequivcollat()
    {
        return reclequivcollat;
    }

    public void setReclequivcollat(AmpAnalyticalFactor_v1 reclequivcollat)
    {
        this.reclequivcollat = reclequivcollat;
    }

    public boolean hasReclequivcollat()
    {
        return this.reclequivcollat != null;
    }
    

    public AmpAnalyticalFactor_v1 getPaylequivnoncollat()
    {
        return paylequivnoncollat;
    }

    public void setPaylequivnoncollat(AmpAnalyticalFactor_v1 paylequivnoncollat)
    {
        this.paylequivnoncollat = paylequivnoncollat;
    }

    public boolean hasPaylequivnoncollat()
    {
        return this.paylequivnoncollat != null;
    }
    

    public AmpAnalyticalFactor_v1 getReclequivnoncollat()
    {
        return reclequivnoncollat;
    }

    public void setReclequivnoncollat(AmpAnalyticalFactor_v1 reclequivnoncollat)
    {
        this.reclequivnoncollat = reclequivnoncollat;
    }

    public boolean hasReclequivnoncollat()
    {
        return this.reclequivnoncollat != null;
    }
    

    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // With explicit set, the SEQUENCE tag is read here; otherwise the caller passes the length
        // of content whose tag it has already consumed.
        int explicitLen =
            (explicit) ? (matchTag(buf, Asn1Tag.SEQUENCE)) : implicitLen;

        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, explicitLen);
        IntHolder lenHolder = new IntHolder();

        // Tag [1] is context-specific (class 128) and constructed (form 32). Because the field is
        // IMPLICIT, this tag replaces the inner type's own tag, so the inner decode runs with
        // explicit false and the matched length.
        if (context.matchElemTag((short)128, (short)32, 1, lenHolder, true))
        {
            paylequivcollat = new AmpAnalyticalFactor_v1();
            paylequivcollat.decode(buf, false, lenHolder.value);
            // A -9999 element length is closed by its own end-of-contents tag, which must be read
            // before the next field is matched.
            if (lenHolder.value == -9999)
            {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        // The same pattern repeats for [2], [3] and [4]. Each tag is checked once, so the tags
        // must appear in ascending order.
        if (context.matchElemTag((short)128, (short)32, 2, lenHolder, true))
        {
            reclequivcollat = new AmpAnalyticalFactor_v1();
            reclequivcollat.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999)
            {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (context.matchElemTag((short)128, (short)32, 3, lenHolder, true))
        {
            paylequivnoncollat = new AmpAnalyticalFactor_v1();
            paylequivnoncollat.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999)
            {
                matchTag(buf, Asn1Tag.EOC);
            }
        }
        if (context.matchElemTag((short)128, (short)32, 4, lenHolder, true))
        {
            reclequivnoncollat = new AmpAnalyticalFactor_v1();
            reclequivnoncollat.decode(buf, false, lenHolder.value);
            if (lenHolder.value == -9999)
            {
                matchTag(buf, Asn1Tag.EOC);
            }
        }

        // A leftover [1] to [4] tag means a field was repeated or came out of order. For example,
        // with [2] sent before [1], the [1] test fails, [2] decodes, [3] and [4] fail, and the
        // peek at [1] throws Asn1SeqOrderException.
        if (!context.expired())
        {
            Asn1Tag _peekTag = buf.peekTag();
            if (_peekTag.equals((short)128, (short)32, 1) ||
                _peekTag.equals((short)128, (short)32, 2) ||
                _peekTag.equals((short)128, (short)32, 3) ||
                _peekTag.equals((short)128, (short)32, 4))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // Closes a -9999 length on the outer SEQUENCE by reading its end-of-contents tag.
        if (explicit && (explicitLen == -9999))
        {
            matchTag(buf, Asn1Tag.EOC);
        }
    } // decode()
    
    public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        int totalLen = 0;

        int _codeLen = 0;

        // Fields go in from [4] down to [1] because each write lands in front of earlier ones. The
        // tag and length are added after the content for the same reason, which gives [1] through
        // [4] in order on the wire.
        if (reclequivnoncollat != null)
        {
            _codeLen = reclequivnoncollat.encode(buf, false);
            totalLen += _codeLen;
            // Wraps _codeLen bytes of content in the [4] tag; the header and the content both
            // count toward totalLen.
            totalLen += buf.encodeTagAndLength((short)128, (short)32, 4, _codeLen);
        }

        if (paylequivnoncollat != null)
        {
            _codeLen = paylequivnoncollat.encode(buf, false);
            totalLen += _codeLen;
            totalLen += buf.encodeTagAndLength((short)128, (short)32, 3, _codeLen);
        }

        if (reclequivcollat != null)
        {
            _codeLen = reclequivcollat.encode(buf, false);
            totalLen += _codeLen;
            totalLen += buf.encodeTagAndLength((short)128, (short)32, 2, _codeLen);
        }

        if (paylequivcollat != null)
        {
            _codeLen = paylequivcollat.encode(buf, false);
            totalLen += _codeLen;
            totalLen += buf.encodeTagAndLength((short)128, (short)32, 1, _codeLen);
        }

        // totalLen is zero when every field is null, which gives an empty SEQUENCE.
        if (explicit)
        {
            totalLen +=
                buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    } // encode()
    
    /**
     * Only non-null fields are printed, one level deeper than the braces.
     */
    public void print(java.io.PrintStream ps, String id, int indent)
    {
        indent(ps, indent);
        ps.println(id + " {");
        if (paylequivcollat != null)
            paylequivcollat.print(ps, "paylequivcollat", indent + 1);
        if (reclequivcollat != null)
            reclequivcollat.print(ps, "reclequivcollat", indent + 1);
        if (paylequivnoncollat != null)
            paylequivnoncollat.print(ps, "paylequivnoncollat", indent + 1);
        if (reclequivnoncollat != null)
            reclequivnoncollat.print(ps, "reclequivnoncollat", indent + 1);
        indent(ps, indent);
        ps.println("}");
    } // print()

} // class AmpLoanEquivalenceCollateral
