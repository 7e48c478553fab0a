/*
 * Carries one required trade identifier inside a BER SEQUENCE; decode requires it, encode writes
 * it, and print shows it when set.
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

public class AmpTradeCancel extends Asn1Type
{
    protected AmpTradeId tradeId;

    public AmpTradeCancel()
    {
    }

    public AmpTradeCancel(AmpTradeId a_tradeId)
    {
        tradeId = a_tradeId;
    }

    public void init()
    {
        tradeId = null;
    }

    public AmpTradeId getTradeId()
    {
        return tradeId;
    }

    public void setTradeId(AmpTradeId a_tradeId)
    {
        tradeId = a_tradeId;
    }

    /**
     * Throws Asn1MissingRequiredException when the first element is not SEQUENCE-tagged, and
     * Asn1SeqOrderException when a second SEQUENCE-tagged element follows the identifier inside
     * the content.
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
            if (!__type.expired())
            {
                Asn1Tag nextTag = __b.peekTag();
                if (nextTag.equals((short)0x0, (short)0x20, 16))
                {
                    throw new Asn1SeqOrderException();
                }
            }
            if (explicit && 0xFFFFD8F1 == content_len)
            {
                matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(__b);
        }
    }

    /**
     * tradeId must be non-null here. The returned size is the identifier's encoded bytes plus,
     * when explicit, the outer SEQUENCE header sized from them.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
    {
        int size = 0; 
        size += tradeId.encode(__b, true);
        if (explicit)
        {
            size += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

    /**
     * Prints braces around the identifier at the given indent and omits the identifier when it is
     * null.
     */
    public void print(PrintStream _ps, String varName, int level)
    {
        indent(_ps, level);
        _ps.println(varName + " {");
        if (tradeId != null)
        {
            tradeId.print(_ps, "tradeId", level + 1);
        }
        indent(_ps, level);
        _ps.println("}");
    }
}
