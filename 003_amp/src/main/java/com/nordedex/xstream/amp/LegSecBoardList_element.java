/*
 * One entry of LegSecBoardList: a BER SEQUENCE of secBoardId, ratio and orderVerb, all required
 * and in that order. decode clears the fields with init, checks each element's tag before handing
 * it to that field type's decode, and afterwards rejects a repeat of any of the three tags. encode
 * writes the fields in reverse with the SEQUENCE header last. Each field has its own tag, so a
 * field in the wrong place fails the tag check rather than being misread.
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

public class LegSecBoardList_element
  extends Asn1Type
{
    protected AmpSecBoardId secBoardId;
    protected AmpInteger ratio;
    protected AmpOrderVerb orderVerb;

    public LegSecBoardList_element() {}
    
    public LegSecBoardList_element(AmpSecBoardId secBoardId, AmpInteger ratio, AmpOrderVerb orderVerb)
    {
        this.secBoardId = secBoardId;
        this.ratio = ratio;
        this.orderVerb = orderVerb;
    }

    /**
     * Only ratio and orderVerb are built from primitives; secBoardId is stored as given, so a null
     * here would make encode fail later.
     */
    public LegSecBoardList_element(AmpSecBoardId secBoardId, long ratio, int orderVerb)
    {
        this.secBoardId = secBoardId;
        this.ratio = new AmpInteger(ratio);
        this.orderVerb = new AmpOrderVerb(orderVerb);
    }

    public void init()
    {
        secBoardId = null;
        ratio = null;
        orderVerb = null;
    }

    public AmpSecBoardId getSecBoardId()
    {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId)
    {
        this.secBoardId = secBoardId;
    }

    public AmpInteger getRatio()
    {
        return ratio;
    }

    public void setRatio(AmpInteger ratio)
    {
        this.ratio = ratio;
    }

    public void setRatio(long ratio)
    {
        this.ratio = new AmpInteger(ratio);
    }

    public AmpOrderVerb getOrderVerb()
    {
        return orderVerb;
    }

    public void setOrderVerb(AmpOrderVerb orderVerb)
    {
        this.orderVerb = orderVerb;
    }

    public void setOrderVerb(int orderVerb)
    {
        this.orderVerb = new AmpOrderVerb(orderVerb);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, java.io.IOException
    {
        int totalLen;
        IntHolder lenHolder = new IntHolder();
        Asn1BerDecodeContext lcontext;

        if (explicit)
            totalLen = matchTag(buffer, Asn1Tag.SEQUENCE);
        else
            totalLen = implicitLen;

        init();
        lcontext = new Asn1BerDecodeContext(buffer, totalLen);
        // secBoardId
        if (lcontext.matchElemTag((short)0, (short)32, 16, lenHolder, false))
        {
            // secBoardId must arrive under the constructed universal SEQUENCE tag (class 0, form
            // 32, number 16); its contents are then read by AmpSecBoardId's decode.
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // ratio
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            // ratio is a universal INTEGER (number 2); if it is missing, decoding aborts with
            // Asn1MissingRequiredException.
            ratio = new AmpInteger();
            ratio.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // orderVerb
        if (lcontext.matchElemTag((short)0, (short)0, 10, lenHolder, false))
        {
            // orderVerb is matched on universal tag number 10, which ASN.1 assigns to ENUMERATED.
            orderVerb = new AmpOrderVerb();
            orderVerb.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // end of sequence
        if (!lcontext.expired())
        {
            // Leftover content that starts with any of the three field tags means a field appeared
            // twice or out of order, for example a second INTEGER after orderVerb. Any other tag
            // passes.
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)32, 16))
                throw new Asn1SeqOrderException();
            if (tag.equals((short)0, (short)0, 2))
                throw new Asn1SeqOrderException();
            if (tag.equals((short)0, (short)0, 10))
                throw new Asn1SeqOrderException();
        }
        // The trailing EOC is matched only for an explicit header whose length matchTag gave as
        // -9999.
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Fields are written in reverse of the decode order, with the header last, and all three
        // must be set because none is null-checked. The return is the full byte count: 10 content
        // bytes plus a 2-byte header gives 12 when explicit.
        totalLen += orderVerb.encode(buffer, true);
        totalLen += ratio.encode(buffer, true);
        totalLen += secBoardId.encode(buffer, true);
        if (explicit)
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

        return totalLen;
    }

    public void print(java.io.PrintStream out, String varName, int level)
    {
        indent(out, level); out.println(varName + " {");
        if (secBoardId != null) secBoardId.print(out, "secBoardId", level + 1);
        if (ratio != null) ratio.print(out, "ratio", level + 1);
        if (orderVerb != null) orderVerb.print(out, "orderVerb", level + 1);
        indent(out, level); out.println("}");
    }

}
