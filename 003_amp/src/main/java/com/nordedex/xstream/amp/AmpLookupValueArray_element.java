/*
 * Holds two AmpFixedReal fields, lookupFrom and value, as a SEQUENCE and converts it to and from
 * BER. Both fields carry the same SEQUENCE tag, so decode tells them apart only by position,
 * lookupFrom first and then value, and it rejects a third. encode writes value before lookupFrom
 * because the buffer fills from the back. Both fields must be set before encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/************************************************************
 * Class:    AmpLookupValueArray_element
 * 
 * ASN.1 Type:    AmpLookupValueArray_element
 * 
 * ASN.1 Definition:
 *    SEQUENCE
 *    {
 *        lookupFrom AmpFixedReal,
 *        value AmpFixedReal
 *    }
 *   
 *
 *************************************************************/

public class AmpLookupValueArray_element extends Asn1Type
{
    protected AmpFixedReal lookupFrom;
    protected AmpFixedReal value;

    public AmpLookupValueArray_element()
    {
    }


    public AmpLookupValueArray_element(
        AmpFixedReal lookupFrom,
        AmpFixedReal value)
    {
        this.lookupFrom = lookupFrom;
        this.value = value;
    }


    /**
     * decode calls this first so a reused element keeps nothing from an earlier message.
     */
    public void init()
    {
        lookupFrom = null;
        value = null;
    }
    

    public AmpFixedReal getLookupFrom()
    {
        return lookupFrom;
    }

    public void setLookupFrom(AmpFixedReal lookupFrom)
    {
        this.lookupFrom = lookupFrom;
    }
    

    public AmpFixedReal getValue()
    {
        return value;
    }

    public void setValue(AmpFixedReal value)
    {
        this.value = value;
    }
    

    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // With explicit set, the SEQUENCE tag is read here; otherwise implicitLen is the content
        // length.
        int explicitLen =
            (explicit) ? (matchTag(buf, Asn1Tag.SEQUENCE)) : implicitLen;

        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, explicitLen);
        IntHolder lenHolder = new IntHolder();

        // The first universal constructed SEQUENCE (number 16) element becomes lookupFrom; if none
        // is there, Asn1MissingRequiredException is thrown.
        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false))
        {
            lookupFrom = new AmpFixedReal();
            lookupFrom.decode(buf, true, lenHolder.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buf);
        }

        // The same tag is matched again for value. If the two were swapped on the wire, the swap
        // would go unnoticed and the numbers would be swapped.
        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false))
        {
            value = new AmpFixedReal();
            value.decode(buf, true, lenHolder.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buf);
        }

        // A third SEQUENCE element left in the content raises Asn1SeqOrderException; leftover
        // content under other tags passes this check.
        if (!context.expired())
        {
            Asn1Tag _peekTag = buf.peekTag();
            if (_peekTag.equals((short)0, (short)32, 16))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // A -9999 length is closed by an end-of-contents tag, which is read here so the buffer
        // ends past this element.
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

        // value goes in first because each write lands in front of earlier ones. lookupFrom then
        // ends up first on the wire, which matches decode's positional reading.
        _codeLen = value.encode(buf, true);
        totalLen += _codeLen;

        _codeLen = lookupFrom.encode(buf, true);
        totalLen += _codeLen;

        if (explicit)
        {
            totalLen +=
                buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    } // encode()
    
    public void print(java.io.PrintStream ps, String id, int indent)
    {
        indent(ps, indent);
        ps.println(id + " {");
        if (lookupFrom != null)
            lookupFrom.print(ps, "lookupFrom", indent + 1);
        if (value != null)
            value.print(ps, "value", indent + 1);
        indent(ps, indent);
        ps.println("}");
    } // print()

} // class AmpLookupValueArray_element
