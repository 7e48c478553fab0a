/*
 * Carries a required pair of universal INTEGERs, value then decimals, as one BER SEQUENCE. decode
 * reads the SEQUENCE header itself when explicit, clears the fields with init, reads the two
 * INTEGERs by position and rejects a third one. encode writes decimals and then value, the reverse
 * of the decode order, and adds the header last when explicit. print nests both fields one indent
 * level under the given name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AsnFixedInt
  extends Asn1Type
{
    protected Asn1Integer value;
    protected Asn1Integer decimals;

    public AsnFixedInt() {}
    
    public AsnFixedInt(Asn1Integer value, Asn1Integer decimals)
    {
        this.value = value;
        this.decimals = decimals;
    }

    public AsnFixedInt(long value, long decimals)
    {
        this.value = new Asn1Integer(value);
        this.decimals = new Asn1Integer(decimals);
    }

    public void init()
    {
        value = null;
        decimals = null;
    }

    public Asn1Integer getValue()
    {
        return value;
    }

    public void setValue(Asn1Integer value)
    {
        this.value = value;
    }

    public void setValue(long value)
    {
        this.value = new Asn1Integer(value);
    }

    public Asn1Integer getDecimals()
    {
        return decimals;
    }

    public void setDecimals(Asn1Integer decimals)
    {
        this.decimals = decimals;
    }

    public void setDecimals(long decimals)
    {
        this.decimals = new Asn1Integer(decimals);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, java.io.IOException
    {
        int totalLen;
        IntHolder lenHolder = new IntHolder();
        Asn1BerDecodeContext lcontext;

        // With explicit false, no SEQUENCE tag is read here and the content length is taken from
        // implicitLen instead.
        if (explicit)
            totalLen = matchTag(buffer, Asn1Tag.SEQUENCE);
        else
            totalLen = implicitLen;

        init();
        lcontext = new Asn1BerDecodeContext(buffer, totalLen);
        // value
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            // Both fields share the INTEGER tag, so only their order tells value from decimals; if
            // either is missing, Asn1MissingRequiredException is raised.
            value = new Asn1Integer();
            value.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // decimals
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            decimals = new Asn1Integer();
            decimals.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // end of sequence
        if (!lcontext.expired())
        {
            // An INTEGER still left inside the sequence would be a third one and is treated as a
            // sequence-order error.
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 2))
                throw new Asn1SeqOrderException();
        }
        // When matchTag returned -9999 for the outer header, the trailing EOC tag is consumed as
        // well, so it is not left in the buffer.
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Returns the bytes written. For example, if each INTEGER takes 3 bytes the contents total
        // 6, and with explicit a 2-byte header (one tag byte, one short-form length byte) makes 8.
        // Both fields must be non-null.
        totalLen += decimals.encode(buffer, true);
        totalLen += value.encode(buffer, true);
        if (explicit)
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

        return totalLen;
    }

    public void print(java.io.PrintStream out, String varName, int level)
    {
        indent(out, level); out.println(varName + " {");
        if (value != null) value.print(out, "value", level + 1);
        if (decimals != null) decimals.print(out, "decimals", level + 1);
        indent(out, level); out.println("}");
    }

}
