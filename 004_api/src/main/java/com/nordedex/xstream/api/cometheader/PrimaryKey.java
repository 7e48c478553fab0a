/*
 * Handles a key encoded as a BER SEQUENCE of a required INTEGER followed by two optional INTEGERs,
 * each wrapped in its own context tag: [1] for secondary and [2] for tertiary. decode resets all
 * three fields and then reads them strictly in that order. encode writes whichever fields are
 * non-null, and print lists only the fields that are set.
 */
package com.nordedex.xstream.api.cometheader;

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

import java.io.IOException;
import java.io.PrintStream;

public class PrimaryKey extends Asn1Type {
	/**
	 * Required on the wire: decode throws when it is absent, and encode uses it without a null
	 * check.
	 */
	public Asn1Integer primary;
	/**
	 * Optional; null means absent, and only then is the [1] wrapper left out (tertiary works the
	 * same way with [2]).
	 */
	public Asn1Integer secondary;
	public Asn1Integer tertiary;

	public PrimaryKey()
	{
	}

	public PrimaryKey(
		Asn1Integer v_primary, Asn1Integer v_secondary, Asn1Integer v_tertiary)
	{
		this.primary = v_primary;
		this.secondary = v_secondary;
		this.tertiary = v_tertiary;
	}

	public PrimaryKey(Asn1Integer v_primary)
	{
		this.primary = v_primary;
	}

	public PrimaryKey(long v_primary)
	{
		this.primary = new Asn1Integer(v_primary);
	}

	public PrimaryKey(
		long v_primary, long v_secondary, long v_tertiary)
	{
		primary = new Asn1Integer(v_primary);
		secondary = new Asn1Integer(v_secondary);
		tertiary = new Asn1Integer(v_tertiary);
	}

	/**
	 * decode calls this first, so a reused object cannot keep a secondary or tertiary value from
	 * an earlier decode when the new input lacks it.
	 */
	public void init()
	{
		primary = null;
		secondary = null;
		tertiary = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer,
		       boolean explicit, int elemLen)
		throws Asn1Exception, IOException
	{
		int vlen;

		if (explicit)
			vlen = matchTag (buffer, Asn1Tag.SEQUENCE);
		else
			vlen = elemLen;
		init (); /* Initialize object fields. */
		
		Asn1BerDecodeContext v_context
			= new Asn1BerDecodeContext(buffer, vlen);
		IntHolder l_slen = new IntHolder ();

		// (0x0, 0x0, 0x2) is the universal INTEGER tag, so the first element must be the primary;
		// any other first tag throws Asn1MissingRequiredException.
		if (v_context.matchElemTag((short)0x0, (short)0x0, 0x2, l_slen, false))
		{
			this.primary = new Asn1Integer();
			primary.decode(buffer, true, l_slen.value);
			if (v_context.matchElemTag((short)0x80, (short)0x20, 0x1, l_slen, true))
			{
				this.secondary = new Asn1Integer();
				secondary.decode(buffer, true, l_slen.value);
				// Consumes the end-of-contents marker that closes an indefinite-length [1]
				// wrapper; the [2] branch below does the same.
				if (l_slen.value == -9999) matchTag (buffer, Asn1Tag.EOC);
			} /* end if */
			if (v_context.matchElemTag((short)0x80, (short)0x20, 0x2, l_slen, true))
			{
				this.tertiary = new Asn1Integer();
				tertiary.decode(buffer, true, l_slen.value);
				if (l_slen.value == -9999) matchTag (buffer, Asn1Tag.EOC);
			} /* end if */
			// Remaining content that starts with any of the three known tags means a field is out
			// of order or repeated; for [2] followed by [1], tertiary is decoded, [1] is left
			// unread, and Asn1SeqOrderException is thrown here.
			if (!v_context.expired())
			{
				Asn1Tag tag = buffer.peekTag();
				if (tag.equals((short)0x0, (short)0x0, 0x2)
					|| tag.equals((short)0x80, (short)0x20, 0x1)
					|| tag.equals((short)0x80, (short)0x20, 0x2)) throw new Asn1SeqOrderException();
			}
		}
		else
			throw new Asn1MissingRequiredException(buffer);
		if (explicit  &&  vlen == -9999) matchTag (buffer, Asn1Tag.EOC);
	} /* decode */

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int len = 0;

		// Fields are written in reverse of decode order (tertiary, secondary, primary) with the
		// SEQUENCE header last, since each header's length is known only after its contents are
		// encoded.
		if (tertiary != null)
		{
			int start_len = len;

			len += tertiary.encode(buffer, true);
			// The [2] length covers only the tertiary INTEGER's bytes, len - start_len, not
			// everything encoded so far.
			len += buffer.encodeTagAndLength((short)0x80, (short)0x20, 2, len - start_len);
		}
		if (secondary != null)
		{
			int start_len = len;

			len += secondary.encode(buffer, true);
			len += buffer.encodeTagAndLength((short)0x80, (short)0x20, 1, len - start_len);
		}
		len += primary.encode(buffer, true);
		if (explicit)
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	} /* encode */

	public void print(PrintStream ps, String varName, int level)
	{
		indent (ps, level);
		ps.println(varName + " {");
		// Null fields are skipped, so a key with only a primary prints a single inner line.
		if (primary != null)
			primary.print(ps, "primary", level+1);
		if (secondary != null)
			secondary.print(ps, "secondary", level+1);
		if (tertiary != null)
			tertiary.print(ps, "tertiary", level+1);
		indent (ps, level);
		ps.println("}");
	} /* print */
}
