/*
 * Pairs a required universal REAL value with an optional INTEGER decimals in one BER SEQUENCE.
 * decode clears both fields with init and requires the REAL first. It takes a following INTEGER as
 * decimals when one is present and refuses any further REAL or INTEGER. encode writes decimals
 * only when it is set, then value, then the SEQUENCE header. hasDecimals reports whether the
 * optional field is present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Real;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AsnFixedReal
  extends Asn1Type
{
    protected Asn1Real value;
    protected Asn1Integer decimals;

    public AsnFixedReal() {}
    
    public AsnFixedReal(Asn1Real value, Asn1Integer decimals)
    {
        this.value = value;
        this.decimals = decimals;
    }

    /**
     * Leaves decimals null, so encode writes only the REAL.
     */
    public AsnFixedReal(Asn1Real value)
    {
        this.value = value;
    }

    public AsnFixedReal(double value, long decimals)
    {
        this.value = new Asn1Real(value);
        this.decimals = new Asn1Integer(decimals);
    }

    public AsnFixedReal(double value)
    {
        this.value = new Asn1Real(value);
    }

    public void init()
    {
        value = null;
        decimals = null;
    }

    public Asn1Real getValue()
    {
        return value;
    }

    public void setValue(Asn1Real value)
    {
        this.value = value;
    }

    public void setValue(double value)
    {
        this.value = new Asn1Real(value);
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

    public boolean hasDecimals()
    {
        return decimals != null;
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

        // Resets decimals, so input without it does not keep the value from an earlier decode.
        init();
        lcontext = new Asn1BerDecodeContext(buffer, totalLen);
        // value
        if (lcontext.matchElemTag((short)0, (short)0, 9, lenHolder, false))
        {
            // value must come first with the universal REAL tag (number 9); a leading INTEGER with
            // no REAL raises Asn1MissingRequiredException.
            value = new Asn1Real();
            value.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // decimals
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            // Optional: if no INTEGER comes next, decimals stays null.
            decimals = new Asn1Integer();
            decimals.decode(buffer, true, lenHolder.value);
        }
        // end of sequence
        if (!lcontext.expired())
        {
            // A REAL or INTEGER still present after both fields counts as out of order, for
            // example a second INTEGER after decimals.
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 9))
                throw new Asn1SeqOrderException();
            if (tag.equals((short)0, (short)0, 2))
                throw new Asn1SeqOrderException();
        }
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Skipping a null decimals keeps the optional field absent on output; value has no null
        // check and must be set.
        if (decimals != null) totalLen += decimals.encode(buffer, true);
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
