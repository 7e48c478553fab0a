/*
 * Holds a one-field SEQUENCE that carries transactionNo as an AmpInteger, and converts it to and
 * from BER. decode resets the field, requires one universal INTEGER element and rejects a second.
 * encode writes that element and then, when explicit, puts the SEQUENCE header in front of it.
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
 * Class:    AmpLogoffOnRestart
 * 
 * ASN.1 Type:    AmpLogoffOnRestart
 * 
 * ASN.1 Definition:
 *    AmpLogoffOnRestart::=SEQUENCE
 *    {
 *        transactionNo AmpInteger
 *    }
 * 
 *************************************************************/

public class AmpLogoffOnRestart extends Asn1Type
{
    protected AmpInteger transactionNo;

    public AmpLogoffOnRestart()
    {
    }


    public AmpLogoffOnRestart(
        AmpInteger transactionNo)
    {
        this.transactionNo = transactionNo;
    }


    /**
     * Wraps the long in a new AmpInteger so callers can pass a plain number.
     */
    public AmpLogoffOnRestart(
        long transactionNoValue)
    {
        this.transactionNo = new AmpInteger(transactionNoValue);
    }


    /**
     * decode calls this first so a reused object keeps no earlier transactionNo.
     */
    public void init()
    {
        transactionNo = null;
    }
    

    public AmpInteger getTransactionNo()
    {
        return transactionNo;
    }

    public void setTransactionNo(AmpInteger transactionNo)
    {
        this.transactionNo = transactionNo;
    }
    

    public void setTransactionNo(long transactionNoValue)
    {
        this.transactionNo = new AmpInteger(transactionNoValue);
    }
    

    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // With explicit set, the SEQUENCE tag is read here; otherwise the caller supplies the
        // content length.
        int explicitLen =
            (explicit) ? (matchTag(buf, Asn1Tag.SEQUENCE)) : implicitLen;

        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, explicitLen);
        IntHolder lenHolder = new IntHolder();

        // transactionNo must carry the universal primitive INTEGER tag (number 2); anything else
        // raises Asn1MissingRequiredException.
        if (context.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            transactionNo = new AmpInteger();
            transactionNo.decode(buf, true, lenHolder.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buf);
        }

        // A second INTEGER left in the sequence means a repeated field and raises
        // Asn1SeqOrderException; other leftover tags pass this check.
        if (!context.expired())
        {
            Asn1Tag _peekTag = buf.peekTag();
            if (_peekTag.equals((short)0, (short)0, 2))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // A -9999 length is closed by an end-of-contents tag, which is read here so the buffer
        // ends past this value.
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

        // transactionNo must be set before encoding, since encode is called on it directly.
        _codeLen = transactionNo.encode(buf, true);
        totalLen += _codeLen;

        // The header goes in after the content because the buffer fills from the back, so the
        // header lands in front on the wire.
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
        if (transactionNo != null)
            transactionNo.print(ps, "transactionNo", indent + 1);
        indent(ps, indent);
        ps.println("}");
    } // print()

} // class AmpLogoffOnRestart
