/*
 * Holds one tranche record of four required parts, an id and three AmpPrice values, and converts
 * it to and from BER as a SEQUENCE. Decoding clears the fields, then reads the parts strictly in
 * the order id, value, limitUsed, limitRemaining through one decode context, and fails on the
 * first absent one. Encoding writes the parts in the reverse order because each tag and length is
 * written after its contents, so the buffer fills from its end. print lists whichever fields are
 * set.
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

public class AmpTrancheValue extends Asn1Type {
	/**
	 * On the wire the id is a universal INTEGER (class 0, primitive, number 2), and each AmpPrice
	 * field below is a universal SEQUENCE (constructed, number 16).
	 */
	protected AmpTrancheId id;
	protected AmpPrice value;
	protected AmpPrice limitUsed;
	protected AmpPrice limitRemaining;
	public AmpTrancheValue()
	{
	}
	public AmpTrancheValue(AmpTrancheId id,
			                    AmpPrice value,
			                    AmpPrice limitUsed,
			                    AmpPrice limitRemaining)
	{
		        this.id = id;
		        this.value = value;
		        this.limitUsed = limitUsed;
		        this.limitRemaining = limitRemaining;

	}
	/**
	 * Wraps the raw number in a new AmpTrancheId.
	 */
	public AmpTrancheValue(long id,
			                    AmpPrice value,
			                    AmpPrice limitUsed,
			                    AmpPrice limitRemaining)
	{
		this.id = new AmpTrancheId(id);
		this.value = value;
		this.limitUsed = limitUsed;
		this.limitRemaining = limitRemaining;

	}
	/**
	 * decode calls this first so that no value from an earlier decode survives; if decoding then
	 * fails part way, the parts read so far stay set and the rest stay null.
	 */
	public void init()
	{
		this.id = null;
		this.value = null;
		this.limitUsed = null;
		this.limitRemaining = null;
	}
	public AmpTrancheId getId()
	{
		return this.id;
	}
	public void setId(AmpTrancheId id)
	{
		this.id = id;
	}
	public void setId(long id)
	{
		this.id = new AmpTrancheId(id);
	}
	public AmpPrice getValue()
	{
		return this.value;
	}
	public void setValue(AmpPrice value)
	{
		this.value = value;
	}
	public AmpPrice getLimitUsed()
	{
		return this.limitUsed;
	}
	public void setLimitUsed(AmpPrice limitUsed)
	{
		this.limitUsed = limitUsed;
	}
	public AmpPrice getLimitRemaining()
	{
		return this.limitRemaining;
	}
	public void setLimitRemaining(AmpPrice limitRemaining)
	{
		this.limitRemaining = limitRemaining;
	}
	public void decode(Asn1BerDecodeBuffer bytearraybuffer, boolean explicit, int i) throws Asn1Exception, IOException
	{
		// With an explicit outer tag, the SEQUENCE header is consumed here and i becomes its
		// content length; otherwise i is the length the caller already read.
		if(explicit)
			i = matchTag(bytearraybuffer, Asn1Tag.SEQUENCE);
		init();
		Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(bytearraybuffer, i);
		IntHolder intholder = new IntHolder();
		// Each matchElemTag checks the next tag and leaves that element's length in intholder for
		// the decode that follows; any mismatch drops to the matching else and throws
		// Asn1MissingRequiredException.
		if(asn1berdecodecontext.matchElemTag((short) 0, (short) 0, 2, intholder, false))
		{
			id = new AmpTrancheId();
			id.decode(bytearraybuffer, true, intholder.value);
			if(asn1berdecodecontext.matchElemTag((short) 0, (short) 32, 16, intholder, false))
			{
				this.value = new AmpPrice();
				this.value.decode(bytearraybuffer, true, intholder.value);
				if(asn1berdecodecontext.matchElemTag((short) 0, (short) 32, 16, intholder, false))
				{
					this.limitUsed = new AmpPrice();
					this.limitUsed.decode(bytearraybuffer, true, intholder.value);
					if(asn1berdecodecontext.matchElemTag((short) 0, (short) 32, 16, intholder, false))
					{
						this.limitRemaining = new AmpPrice();
						this.limitRemaining.decode(bytearraybuffer, true, intholder.value);
						// Content left after the four parts must not start with another INTEGER or
						// SEQUENCE tag; such an element is reported as out of order.
						if(!asn1berdecodecontext.expired())
						{
							Asn1Tag asn1tag = bytearraybuffer.peekTag();
							if(asn1tag.equals((short) 0, (short) 0, 2))
								throw new Asn1SeqOrderException();
							if(asn1tag.equals((short) 0, (short) 32, 16))
								throw new Asn1SeqOrderException();
						}
						if(explicit)
						{
							// A length of -9999 comes from an indefinite-length header, whose
							// contents close with an end-of-contents marker that must be consumed
							// here.
							if(i == -9999)
								matchTag(bytearraybuffer, Asn1Tag.EOC);
							return;
						}
					} else
					{
						throw new Asn1MissingRequiredException(bytearraybuffer);
					}
				} else
				{
					throw new Asn1MissingRequiredException(bytearraybuffer);
				}
			} else
			{
				throw new Asn1MissingRequiredException(bytearraybuffer);
			}
		} else
		{
			throw new Asn1MissingRequiredException(bytearraybuffer);
		}
	}
	 
	/**
	 * All four fields must be non-null. l sums the bytes each part wrote, so parts of 3, 5, 5 and
	 * 5 bytes give 18, and the outer SEQUENCE header is sized from that sum.
	 */
	public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicit)
	    throws Asn1Exception
	{
		int l = 0;
		l += limitRemaining.encode(asn1berencodebuffer, true);
		l += limitUsed.encode(asn1berencodebuffer, true);
		l += value.encode(asn1berencodebuffer, true);
		l += id.encode(asn1berencodebuffer, true);
		if (explicit) {
		    l += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l);
		}
		return l;
    }
	public void print(PrintStream ps, String s, int i)
	{
		indent(ps, i);
		ps.println(s + " {");
		if(this.id != null)
			this.id.print(ps, "id", i + 1);
		if(this.value != null)
			this.value.print(ps, "value", i + 1);
		if(this.limitUsed != null)
			this.limitUsed.print(ps, "limitUsed", i + 1);
		if(this.limitRemaining != null)
			this.limitRemaining.print(ps, "limitRemaining", i + 1);
		indent(ps, i);
		ps.println("}");
	}
}
