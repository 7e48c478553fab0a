/*
 * Holds nine optional buy-side and sell-side trade attributes and converts them to and from BER as
 * a SEQUENCE whose elements carry context-specific tags 1, 2 and 5 through 11. Each field is set
 * through a constructor or through paired setters: one takes the wrapper object, the other builds
 * the wrapper from raw bytes or a boolean. A null field means the element is absent, which is
 * exactly what the has methods report. decode resets every field through init, reads elements in
 * ascending tag order and checks their length bounds. encode writes the present elements from the
 * highest tag to the lowest, and print dumps the present ones in declaration order.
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

public class AmpTradeBVCFields extends Asn1Type
{
    /**
     * Every field is optional: null means the element is left out of the encoding and skipped by
     * print, and decode leaves a field null when its tag is absent from the input.
     */
    protected AmpTrdAccType buyTrdAccTypeId;
    protected AmpTrdAccType sellTrdAccTypeId;
    protected AmpFirmId buyGiveUpFirmId;
    protected AmpFirmId sellGiveUpFirmId;
    protected AmpBrokerRef buyGiveUpRef;
    protected AmpBrokerRef sellGiveUpRef;
    protected AmpBoolean isBuyPreArranged;
    protected AmpBoolean isSellPreArranged;
    protected AmpSessionName sessionName;

    public AmpTradeBVCFields()
    {
    }

    /**
     * Stores the given wrappers as they are, so the caller's objects become this instance's fields
     * and any null argument marks that element as absent.
     */
    public AmpTradeBVCFields(AmpTrdAccType a_buyTrdAccTypeId, AmpTrdAccType a_sellTrdAccTypeId, AmpFirmId a_buyGiveUpFirmId, AmpFirmId a_sellGiveUpFirmId, AmpBrokerRef a_buyGiveUpRef, AmpBrokerRef a_sellGiveUpRef, AmpBoolean a_isBuyPreArranged, AmpBoolean a_isSellPreArranged, AmpSessionName a_sessionName)
    {
        buyTrdAccTypeId = a_buyTrdAccTypeId;
        sellTrdAccTypeId = a_sellTrdAccTypeId;
        buyGiveUpFirmId = a_buyGiveUpFirmId;
        sellGiveUpFirmId = a_sellGiveUpFirmId;
        buyGiveUpRef = a_buyGiveUpRef;
        sellGiveUpRef = a_sellGiveUpRef;
        isBuyPreArranged = a_isBuyPreArranged;
        isSellPreArranged = a_isSellPreArranged;
        sessionName = a_sessionName;
    }

    /**
     * Wraps every argument in a new object, so all nine fields end up non-null and a later encode
     * emits all nine elements; absence cannot be expressed through this constructor.
     */
    public AmpTradeBVCFields(byte[] a_buyTrdAccTypeId, byte[] a_sellTrdAccTypeId, byte[] a_buyGiveUpFirmId, byte[] a_sellGiveUpFirmId, byte[] a_buyGiveUpRef, byte[] a_sellGiveUpRef, boolean a_isBuyPreArranged, boolean a_isSellPreArranged, byte[] a_sessionName)
    {
        buyTrdAccTypeId = new AmpTrdAccType(a_buyTrdAccTypeId);
        sellTrdAccTypeId = new AmpTrdAccType(a_sellTrdAccTypeId);
        buyGiveUpFirmId = new AmpFirmId(a_buyGiveUpFirmId);
        sellGiveUpFirmId = new AmpFirmId(a_sellGiveUpFirmId);
        buyGiveUpRef = new AmpBrokerRef(a_buyGiveUpRef);
        sellGiveUpRef = new AmpBrokerRef(a_sellGiveUpRef);
        isBuyPreArranged = new AmpBoolean(a_isBuyPreArranged);
        isSellPreArranged = new AmpBoolean(a_isSellPreArranged);
        sessionName = new AmpSessionName(a_sessionName);
    }

    /**
     * Clears all nine fields to null; decode calls this first so that values from an earlier
     * decode on the same instance cannot survive for elements missing from the new input.
     */
    public void init()
    {
        buyTrdAccTypeId = null;
        sellTrdAccTypeId = null;
        buyGiveUpFirmId = null;
        sellGiveUpFirmId = null;
        buyGiveUpRef = null;
        sellGiveUpRef = null;
        isBuyPreArranged = null;
        isSellPreArranged = null;
        sessionName = null;
    }

    public AmpTrdAccType getBuyTrdAccTypeId()
    {
        return buyTrdAccTypeId;
    }

    public void setBuyTrdAccTypeId(AmpTrdAccType a_buyTrdAccTypeId)
    {
        buyTrdAccTypeId = a_buyTrdAccTypeId;
    }

    /**
     * The byte-array setters build a new wrapper around the given bytes with no length check; the
     * length bounds are enforced only when decoding.
     */
    public void setBuyTrdAccTypeId(byte[] a_buyTrdAccTypeId)
    {
        buyTrdAccTypeId = new AmpTrdAccType(a_buyTrdAccTypeId);
    }

    /**
     * Reports whether the element would be encoded, since encode and print test the same null
     * condition.
     */
    public boolean hasBuyTrdAccTypeId()
    {
        return buyTrdAccTypeId != null;
    }

    public AmpTrdAccType getSellTrdAccTypeId()
    {
        return sellTrdAccTypeId;
    }

    public void setSellTrdAccTypeId(AmpTrdAccType a_sellTrdAccTypeId)
    {
        sellTrdAccTypeId = a_sellTrdAccTypeId;
    }

    public void setSellTrdAccTypeId(byte[] a_sellTrdAccTypeId)
    {
        sellTrdAccTypeId = new AmpTrdAccType(a_sellTrdAccTypeId);
    }

    public boolean hasSellTrdAccTypeId()
    {
        return sellTrdAccTypeId != null;
    }

    public AmpFirmId getBuyGiveUpFirmId()
    {
        return buyGiveUpFirmId;
    }

    public void setBuyGiveUpFirmId(AmpFirmId a_buyGiveUpFirmId)
    {
        buyGiveUpFirmId = a_buyGiveUpFirmId;
    }

    public void setBuyGiveUpFirmId(byte[] a_buyGiveUpFirmId)
    {
        buyGiveUpFirmId = new AmpFirmId(a_buyGiveUpFirmId);
    }

    public boolean hasBuyGiveUpFirmId()
    {
        return buyGiveUpFirmId != null;
    }

    public AmpFirmId getSellGiveUpFirmId()
    {
        return sellGiveUpFirmId;
    }

    public void setSellGiveUpFirmId(AmpFirmId a_sellGiveUpFirmId)
    {
        sellGiveUpFirmId = a_sellGiveUpFirmId;
    }

    public void setSellGiveUpFirmId(byte[] a_sellGiveUpFirmId)
    {
        sellGiveUpFirmId = new AmpFirmId(a_sellGiveUpFirmId);
    }

    public boolean hasSellGiveUpFirmId()
    {
        return sellGiveUpFirmId != null;
    }

    public AmpBrokerRef getBuyGiveUpRef()
    {
        return buyGiveUpRef;
    }

    public void setBuyGiveUpRef(AmpBrokerRef a_buyGiveUpRef)
    {
        buyGiveUpRef = a_buyGiveUpRef;
    }

    public void setBuyGiveUpRef(byte[] a_buyGiveUpRef)
    {
        buyGiveUpRef = new AmpBrokerRef(a_buyGiveUpRef);
    }

    public boolean hasBuyGiveUpRef()
    {
        return buyGiveUpRef != null;
    }

    public AmpBrokerRef getSellGiveUpRef()
    {
        return sellGiveUpRef;
    }

    public void setSellGiveUpRef(AmpBrokerRef a_sellGiveUpRef)
    {
        sellGiveUpRef = a_sellGiveUpRef;
    }

    public void setSellGiveUpRef(byte[] a_sellGiveUpRef)
    {
        sellGiveUpRef = new AmpBrokerRef(a_sellGiveUpRef);
    }

    public boolean hasSellGiveUpRef()
    {
        return sellGiveUpRef != null;
    }

    public AmpBoolean getIsBuyPreArranged()
    {
        return isBuyPreArranged;
    }

    public void setIsBuyPreArranged(AmpBoolean a_isBuyPreArranged)
    {
        isBuyPreArranged = a_isBuyPreArranged;
    }

    public void setIsBuyPreArranged(boolean a_isBuyPreArranged)
    {
        isBuyPreArranged = new AmpBoolean(a_isBuyPreArranged);
    }

    public boolean hasIsBuyPreArranged()
    {
        return isBuyPreArranged != null;
    }

    public AmpBoolean getIsSellPreArranged()
    {
        return isSellPreArranged;
    }

    public void setIsSellPreArranged(AmpBoolean a_isSellPreArranged)
    {
        isSellPreArranged = a_isSellPreArranged;
    }

    public void setIsSellPreArranged(boolean a_isSellPreArranged)
    {
        isSellPreArranged = new AmpBoolean(a_isSellPreArranged);
    }

    public boolean hasIsSellPreArranged()
    {
        return isSellPreArranged != null;
    }

    public AmpSessionName getSessionName()
    {
        return sessionName;
    }

    public void setSessionName(AmpSessionName a_sessionName)
    {
        sessionName = a_sessionName;
    }

    public void setSessionName(byte[] a_sessionName)
    {
        sessionName = new AmpSessionName(a_sessionName);
    }

    public boolean hasSessionName()
    {
        return sessionName != null;
    }

    /**
     * Reads this type's content. With explicit true it first matches the outer SEQUENCE tag and
     * takes the content length from it; otherwise implicit_len supplies that length. Every element
     * is optional, but those present must appear in ascending tag order.
     */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicit_len) throws Asn1Exception, IOException  
    {
        int content_len = implicit_len;
        if (explicit)
        {
            content_len = matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
        }
        init();
        // The context bounds matching to content_len bytes, so expired can later tell whether any
        // content remains after the last known element.
        Asn1BerDecodeContext __type = new Asn1BerDecodeContext(__b, content_len);
        IntHolder __lenh = new IntHolder();
        // Each element is tried once, in ascending tag order; a tag that does not match leaves the
        // field null, and the next tag is tried against the same position in the buffer.
        if (__type.matchElemTag((short)0x80, (short)0x0, 1, __lenh, true))
        {
            buyTrdAccTypeId = new AmpTrdAccType();
            buyTrdAccTypeId.decode(__b, false, __lenh.value);
            // Length bounds are 0..1 for trade account types, 0..30 for firm ids and the session
            // name, and 0..255 for broker refs. For example, a buyGiveUpFirmId decoded with length
            // 31 throws Asn1ConsVioException and aborts the decode, leaving fields decoded before
            // it set.
            if (buyTrdAccTypeId.getLength() < 0 || buyTrdAccTypeId.getLength() > 1)
            {
                throw new Asn1ConsVioException("buyTrdAccTypeId.getLength()", buyTrdAccTypeId.getLength());
            }
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 2, __lenh, true))
        {
            sellTrdAccTypeId = new AmpTrdAccType();
            sellTrdAccTypeId.decode(__b, false, __lenh.value);
            if (sellTrdAccTypeId.getLength() < 0 || sellTrdAccTypeId.getLength() > 1)
            {
                throw new Asn1ConsVioException("sellTrdAccTypeId.getLength()", sellTrdAccTypeId.getLength());
            }
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 5, __lenh, true))
        {
            buyGiveUpFirmId = new AmpFirmId();
            buyGiveUpFirmId.decode(__b, false, __lenh.value);
            if (buyGiveUpFirmId.getLength() < 0 || buyGiveUpFirmId.getLength() > 30)
            {
                throw new Asn1ConsVioException("buyGiveUpFirmId.getLength()", buyGiveUpFirmId.getLength());
            }
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 6, __lenh, true))
        {
            sellGiveUpFirmId = new AmpFirmId();
            sellGiveUpFirmId.decode(__b, false, __lenh.value);
            if (sellGiveUpFirmId.getLength() < 0 || sellGiveUpFirmId.getLength() > 30)
            {
                throw new Asn1ConsVioException("sellGiveUpFirmId.getLength()", sellGiveUpFirmId.getLength());
            }
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 7, __lenh, true))
        {
            buyGiveUpRef = new AmpBrokerRef();
            buyGiveUpRef.decode(__b, false, __lenh.value);
            if (buyGiveUpRef.getLength() < 0 || buyGiveUpRef.getLength() > 255)
            {
                throw new Asn1ConsVioException("buyGiveUpRef.getLength()", buyGiveUpRef.getLength());
            }
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 8, __lenh, true))
        {
            sellGiveUpRef = new AmpBrokerRef();
            sellGiveUpRef.decode(__b, false, __lenh.value);
            if (sellGiveUpRef.getLength() < 0 || sellGiveUpRef.getLength() > 255)
            {
                throw new Asn1ConsVioException("sellGiveUpRef.getLength()", sellGiveUpRef.getLength());
            }
        }
        // The two boolean flags carry no length bound.
        if (__type.matchElemTag((short)0x80, (short)0x0, 9, __lenh, true))
        {
            isBuyPreArranged = new AmpBoolean();
            isBuyPreArranged.decode(__b, false, __lenh.value);
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 10, __lenh, true))
        {
            isSellPreArranged = new AmpBoolean();
            isSellPreArranged.decode(__b, false, __lenh.value);
        }
        if (__type.matchElemTag((short)0x80, (short)0x0, 11, __lenh, true))
        {
            sessionName = new AmpSessionName();
            sessionName.decode(__b, false, __lenh.value);
            if (sessionName.getLength() < 0 || sessionName.getLength() > 30)
            {
                throw new Asn1ConsVioException("sessionName.getLength()", sessionName.getLength());
            }
        }
        // Leftover content whose tag is one of the nine means an element came out of order. For
        // input [5] then [1]: tags 1 and 2 miss, [5] is decoded, tags 6 through 11 miss on [1],
        // and this peek finds [1] and throws Asn1SeqOrderException. A remaining tag outside the
        // nine does not raise this exception here.
        if (!__type.expired())
        {
            Asn1Tag nextTag = __b.peekTag();
            if (nextTag.equals((short)0x80, (short)0x0, 1) || nextTag.equals((short)0x80, (short)0x0, 2) || nextTag.equals((short)0x80, (short)0x0, 5) || nextTag.equals((short)0x80, (short)0x0, 6) || nextTag.equals((short)0x80, (short)0x0, 7) || nextTag.equals((short)0x80, (short)0x0, 8) || nextTag.equals((short)0x80, (short)0x0, 9) || nextTag.equals((short)0x80, (short)0x0, 10) || nextTag.equals((short)0x80, (short)0x0, 11))
            {
                throw new Asn1SeqOrderException();
            }
        }
        // A trailing end-of-contents tag is consumed only for explicit decodes whose content_len
        // equals this fixed value.
        if (explicit && 0xFFFFD8F1 == content_len)
        {
            matchTag(__b, com.solnero.asn1j.runtime.Asn1Tag.EOC);
        }
    }

    /**
     * Writes the present elements from tag 11 down to tag 1, each content before its tag and
     * length. This suits a buffer filled from its end, so the result reads in the ascending order
     * decode requires. Returns the total bytes written, including the SEQUENCE header when
     * explicit.
     */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
    {
        int size = 0; 
        if (sessionName != null)
        {
            int _enclen = sessionName.encode(__b, false);
            // The size adds the content length to the header length returned by
            // encodeTagAndLength; a 5-byte sessionName with a one-byte tag and a one-byte length
            // adds 7.
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 11, _enclen);
        }
        if (isSellPreArranged != null)
        {
            int _enclen = isSellPreArranged.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 10, _enclen);
        }
        if (isBuyPreArranged != null)
        {
            int _enclen = isBuyPreArranged.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 9, _enclen);
        }
        if (sellGiveUpRef != null)
        {
            int _enclen = sellGiveUpRef.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 8, _enclen);
        }
        if (buyGiveUpRef != null)
        {
            int _enclen = buyGiveUpRef.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 7, _enclen);
        }
        if (sellGiveUpFirmId != null)
        {
            int _enclen = sellGiveUpFirmId.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 6, _enclen);
        }
        if (buyGiveUpFirmId != null)
        {
            int _enclen = buyGiveUpFirmId.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 5, _enclen);
        }
        if (sellTrdAccTypeId != null)
        {
            int _enclen = sellTrdAccTypeId.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 2, _enclen);
        }
        if (buyTrdAccTypeId != null)
        {
            int _enclen = buyTrdAccTypeId.encode(__b, false);
            size += _enclen + __b.encodeTagAndLength((short)0x80, (short)0x0, 1, _enclen);
        }
        if (explicit)
        {
            // The SEQUENCE header is sized from the sum of all element bytes, so it can only be
            // written after every element.
            size += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

    /**
     * Prints only the present fields, one nesting level deeper than the braces, in declaration
     * order, which matches ascending tag order.
     */
    public void print(PrintStream _ps, String varName, int level)
    {
        indent(_ps, level);
        _ps.println(varName + " {");
        if (buyTrdAccTypeId != null)
        {
            buyTrdAccTypeId.print(_ps, "buyTrdAccTypeId", level + 1);
        }
        if (sellTrdAccTypeId != null)
        {
            sellTrdAccTypeId.print(_ps, "sellTrdAccTypeId", level + 1);
        }
        if (buyGiveUpFirmId != null)
        {
            buyGiveUpFirmId.print(_ps, "buyGiveUpFirmId", level + 1);
        }
        if (sellGiveUpFirmId != null)
        {
            sellGiveUpFirmId.print(_ps, "sellGiveUpFirmId", level + 1);
        }
        if (buyGiveUpRef != null)
        {
            buyGiveUpRef.print(_ps, "buyGiveUpRef", level + 1);
        }
        if (sellGiveUpRef != null)
        {
            sellGiveUpRef.print(_ps, "sellGiveUpRef", level + 1);
        }
        if (isBuyPreArranged != null)
        {
            isBuyPreArranged.print(_ps, "isBuyPreArranged", level + 1);
        }
        if (isSellPreArranged != null)
        {
            isSellPreArranged.print(_ps, "isSellPreArranged", level + 1);
        }
        if (sessionName != null)
        {
            sessionName.print(_ps, "sessionName", level + 1);
        }
        indent(_ps, level);
        _ps.println("}");
    }
}
