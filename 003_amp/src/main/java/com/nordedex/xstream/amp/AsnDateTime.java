/*
 * Holds a SEQUENCE of two INTEGERs, date then time, and converts it to and from BER. Both elements
 * share the universal INTEGER tag, so only their position tells them apart: decode reads the first
 * as date and the second as time, and encode must produce them in that order. Both are required,
 * so decode fails if either is missing and encode needs both set.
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

public class AsnDateTime extends Asn1Type {
	protected AsnDate	date;
	protected AsnTime	time;
	

	public AsnDateTime()
	{
	}


	public AsnDateTime(
		AsnDate	date,
		AsnTime	time)
	{
		this.date	= date;
		this.time	= time;
	}

	public AsnDateTime(
		long date_value,
		long time_value)
	{
		this.date = new AsnDate(date_value);
		this.time = new AsnTime(time_value);
	}
	
	public void init()
	{
		date	= null;
		time	= null;
	}


    public AsnDate getDate()
    {
		return date;
	}


	public void setDate(AsnDate date)
	{
		this.date = date;
	}

	public void setDate(
		long date_value)
	{
		this.date	= new AsnDate(date_value);
	}


	public AsnTime getTime()
	{
		return time;
	}


	public void setTime(AsnTime time)
	{
		this.time = time;
	}

	public void setTime(
		long time_value)
	{
		this.time	= new AsnTime(time_value);
	}

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        int totalLength = xlen;
        if (explicit) {
            totalLength = matchTag(bb, Asn1Tag.SEQUENCE);
        }

        // Clears both fields, so a decode that fails on time still leaves date set and time null.
        init();

        Asn1BerDecodeContext cxt =
            new Asn1BerDecodeContext(bb, totalLength);
        IntHolder lenHolder = new IntHolder();

        // Tag 2 is the universal INTEGER tag. The same match is repeated for time below, so
        // swapping the two blocks would swap the values.
        if (cxt.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
            date    =    new AsnDate();
            date.decode(bb, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        if (cxt.matchElemTag((short)0, (short)0, 2, lenHolder, false)) {
        	time    =    new AsnTime();
            time.decode(bb, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // A third INTEGER inside the SEQUENCE is treated as out of order. Any other trailing tag
        // is left unread.
        if (! cxt.expired()) {
            Asn1Tag t = bb.peekTag();
            if (t.equals((short)0, (short)0, 2))  {
                throw new Asn1SeqOrderException();
            }
        }

        // -9999 marks an indefinite length
        if (explicit && totalLength == -9999) {
            matchTag(bb, Asn1Tag.EOC);
        }

    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception
    {
        int encodeLen = 0;
		// time is encoded before date because the buffer is built back to front, which puts date
		// first in the output as decode expects.
		encodeLen += time.encode(bb, true);
		encodeLen += date.encode(bb, true);

        if (explicit) {
            encodeLen += bb.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
        }

        return encodeLen;
    }

    public void print(PrintStream ps, String varName, int indent)
    {
        indent(ps, indent); ps.println(varName + " {");

        if (date != null)
            date.print(ps, "date", indent+1);
        if (time != null)
            time.print(ps, "time", indent+1);

		indent(ps, indent); ps.println("}");
    }
}
