/*
 * Pairs a required trade identifier with a required block of data and converts the pair to and
 * from BER as a SEQUENCE. Its first element is SEQUENCE-tagged and its second carries the
 * universal OCTET STRING tag. decode demands both elements in that order and rejects a repeat of
 * either, encode writes them in reverse, and print shows whichever is set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeBlobSet extends Asn1Type
{
    /**
     * decode requires both fields, although the constructors and setters accept null without any
     * check.
     */
    protected AmpTradeId tradeId;
    protected AmpBlobData poetsData;

    public AmpTradeBlobSet()
    {
    }

    public AmpTradeBlobSet(AmpTradeId a_tradeId, AmpBlobData a_poetsData)
    {
        tradeId = a_tradeId;
        poetsData = a_poetsData;
    }

    /**
     * Takes the identifier as an object but wraps the raw bytes for poetsData in a new
     * AmpBlobData.
     */
    public AmpTradeBlobSet(AmpTradeId a_tradeId, byte[] a_poetsData)
    {
        tradeId = a_tradeId;
        poetsData = new AmpBlobData(a_poetsData);
    }

    public void init()
    {
        tradeId = null;
        poetsData = null;
    }

    public AmpTradeId getTradeId()
    {
        return tradeId;
    }

    public void setTradeId(AmpTradeId a_tradeId)
    {
        tradeId = a_tradeId;
    }

    public AmpBlobData getPoetsData()
    {
        return poetsData;
    }

    public void setPoetsData(AmpBlobData a_poetsData)
    {
        poetsData = a_poetsData;
    }

    public void setPoetsData(byte[] a_poetsData)
    {
        poetsData = new AmpBlobData(a_poetsData);
    }

    /**
     * If either element is missing at its position, this throws Asn1MissingRequiredException; both
     * nested elements are decoded with explicit set to true.
     */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicit_len) throws Asn1Exception, IOException  
    {
        int content_len = implicit_len;
        if (explicit)
        {
            content_len = matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
        }
        init();
        Asn1BerDecodeContext __type = new Asn1BerDecodeContext(__b, content_len);
        IntHolder __lenh = new IntHolder();
        if (__type.matchElemTag((short)0x0, (short)0x20, 16, __lenh, false))
        {
            tradeId = new AmpTradeId();
            tradeId.decode(__b, true, __lenh.value);
            if (__type.matchElemTag((short)0x0, (short)0x0, 4, __lenh, false))
            {
                poetsData = new AmpBlobData();
                poetsData.decode(__b, true, __lenh.value);
                // After poetsData, any remaining element carrying either of the two tags is
                // treated as out of order and throws Asn1SeqOrderException.
                if (!__type.expired())
                {
                    Asn1Tag nextTag = __b.peekTag();
                    if (nextTag.equals((short)0x0, (short)0x20, 16) || nextTag.equals((short)0x0, (short)0x0, 4))
                    {
                        throw new Asn1SeqOrderException();
                    }
                }
                // A trailing end-of-contents tag is consumed only for explicit decodes whose
                // content_len equals this fixed value.
                if (explicit && 0xFFFFD8F1 == content_len)
                {
                    matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
                }
                return;
            }
            else
            {
                throw new Asn1MissingRequiredException(__b);
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(__b);
        }
    }

    /**
     * Both fields must be set, since each is encoded without a null test. poetsData is written
     * first because content goes in back to front, which leaves tradeId first in the output.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
    {
        int size = 0; 
        size += poetsData.encode(__b, true);
        size += tradeId.encode(__b, true);
        if (explicit)
        {
            size += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

    public void print(PrintStream _ps, String varName, int level)
    {
        indent(_ps, level);
        _ps.println(varName + " {");
        if (tradeId != null)
        {
            tradeId.print(_ps, "tradeId", level + 1);
        }
        if (poetsData != null)
        {
            poetsData.print(_ps, "poetsData", level + 1);
        }
        indent(_ps, level);
        _ps.println("}");
    }
}
