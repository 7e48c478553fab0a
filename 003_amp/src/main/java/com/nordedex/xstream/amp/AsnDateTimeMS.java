/*
 * Holds a BER SEQUENCE of three universal INTEGERs: date, time and an optional msec, each wrapped
 * in its own Asn1Integer subclass. decode reads the three strictly in that order, and because they
 * share one tag, only their position tells them apart. encode writes them back to the buffer in
 * reverse order and then adds the SEQUENCE header. Every decode first calls init, which clears all
 * three fields, so an msec from an earlier decode cannot carry into a message that lacks it. print
 * dumps the set fields as a block nested one indent level deeper.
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

public class AsnDateTimeMS
  extends Asn1Type
{
    protected AsnDate date;
    protected AsnTime time;
    protected AsnMsec msec;

    public AsnDateTimeMS() {}
    
    public AsnDateTimeMS(AsnDate date, AsnTime time, AsnMsec msec)
    {
        this.date = date;
        this.time = time;
        this.msec = msec;
    }

    /**
     * Leaves msec null, so hasMsec returns false and encode omits the third INTEGER.
     */
    public AsnDateTimeMS(AsnDate date, AsnTime time)
    {
        this.date = date;
        this.time = time;
    }
    
    public AsnDateTimeMS(long date, long time, long msec)
    {
        this.date = new AsnDate(date);
        this.time = new AsnTime(time);
        this.msec = new AsnMsec(msec);
    }

    public AsnDateTimeMS(long date, long time)
    {
        this.date = new AsnDate(date);
        this.time = new AsnTime(time);
    }

    public void init()
    {
        date = null;
        time = null;
        msec = null;
    }

    public AsnDate getDate()
    {
        return date;
    }

    public void setDate(AsnDate date)
    {
        this.date = date;
    }

    public void setDate(long date)
    {
        this.date = new AsnDate(date);
    }

    public AsnTime getTime()
    {
        return time;
    }

    public void setTime(AsnTime time)
    {
        this.time = time;
    }

    public void setTime(long time)
    {
        this.time = new AsnTime(time);
    }

    public AsnMsec getMsec()
    {
        return msec;
    }

    public void setMsec(AsnMsec msec)
    {
        this.msec = msec;
    }

    public void setMsec(long msec)
    {
        this.msec = new AsnMsec(msec);
    }

    public boolean hasMsec()
    {
        return msec != null;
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

        // Clearing first matters because msec is optional: without it, a reused object would keep
        // its old msec when the new input holds only two integers.
        init();
        lcontext = new Asn1BerDecodeContext(buffer, totalLen);
        // AsnDate
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            // All three fields carry the universal INTEGER tag (class 0, primitive, number 2), so
            // the first match is taken as date and the second as time.
            date = new AsnDate();
            date.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // AsnTime
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            time = new AsnTime();
            time.decode(buffer, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buffer);
        // AsnMsec
        if (lcontext.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            // Reached only when a third INTEGER follows; otherwise msec stays null and decoding
            // goes on.
            msec = new AsnMsec();
            msec.decode(buffer, true, lenHolder.value);
        }
        // end of sequence
        if (!lcontext.expired())
        {
            // Runs only while content remains: a further INTEGER would be a fourth and is reported
            // as an order error, while other tags pass this check.
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 2))
                throw new Asn1SeqOrderException();
        }
        // A closing EOC tag is consumed only for an explicit header whose length matchTag returned
        // as -9999.
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Fields go to the buffer in reverse of the decode order, with the header added after its
        // contents, so keep the two orders mirrored. date and time are used without a null check
        // and must both be set.
        if (msec != null) totalLen += msec.encode(buffer, true);
        totalLen += time.encode(buffer, true);
        totalLen += date.encode(buffer, true);
        if (explicit)
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

        return totalLen;
    }

    public void print(java.io.PrintStream out, String varName, int level)
    {
        indent(out, level); out.println(varName + " {");
        if (date != null) date.print(out, "date", level + 1);
        if (time != null) time.print(out, "time", level + 1);
        if (msec != null) msec.print(out, "msec", level + 1);
        indent(out, level); out.println("}");
    }

}
