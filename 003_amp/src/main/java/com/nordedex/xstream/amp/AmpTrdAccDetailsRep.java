/*
 * Holds a record of four required fields: trdAccId, firmId, depaccId and a holdingList set. It
 * converts the record to and from a BER-encoded ASN.1 SEQUENCE. Decode clears the fields with
 * init, then reads the three OCTET STRINGs and the SET in order, checking each string's length.
 * Encode writes the fields from last to first and adds the SEQUENCE header after them, and print
 * shows whichever fields are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrdAccDetailsRep extends Asn1Type
{
	protected AmpTrdAccId trdAccId;
	protected AmpFirmId firmId;
	protected AmpDepAccId depaccId;
	/**
	 * Required SET element (constructed, universal tag 17) whose contents are decoded by its own
	 * type.
	 */
	protected _SetOfAmpTrdAccDetailsRep_holdingList_element holdingList;

	public AmpTrdAccDetailsRep()
	{
	}

	public AmpTrdAccDetailsRep(AmpTrdAccId trdAccId, AmpFirmId firmId, AmpDepAccId depaccId, _SetOfAmpTrdAccDetailsRep_holdingList_element holdingList)
	{
		this.trdAccId = trdAccId;
		this.firmId = firmId;
		this.depaccId = depaccId;
		this.holdingList = holdingList;
	}

	/**
	 * Wraps the three raw ids in new field objects; holdingList is stored as given.
	 */
	public AmpTrdAccDetailsRep(byte[] trdAccIdValue, byte[] firmIdValue, byte[] depaccIdValue, _SetOfAmpTrdAccDetailsRep_holdingList_element holdingList)
	{
		this.trdAccId = new AmpTrdAccId(trdAccIdValue);
		this.firmId = new AmpFirmId(firmIdValue);
		this.depaccId = new AmpDepAccId(depaccIdValue);
		this.holdingList = holdingList;
	}

	/**
	 * Called at the start of decode so no field from an earlier message survives.
	 */
	public void init()
	{
		this.trdAccId = null;
		this.firmId = null;
		this.depaccId = null;
		this.holdingList = null;
	}

	public AmpTrdAccId getTrdAccId()
	{
		return this.trdAccId;
	}

	public void setTrdAccId(AmpTrdAccId trdAccId)
	{
		this.trdAccId = trdAccId;
	}

	public void setTrdAccId(byte[] value)
	{
		this.trdAccId = new AmpTrdAccId(value);
	}

	public AmpFirmId getFirmId()
	{
		return this.firmId;
	}

	public void setFirmId(AmpFirmId firmId)
	{
		this.firmId = firmId;
	}

	public void setFirmId(byte[] value)
	{
		this.firmId = new AmpFirmId(value);
	}

	public AmpDepAccId getDepaccId()
	{
		return this.depaccId;
	}

	public void setDepaccId(AmpDepAccId depaccId)
	{
		this.depaccId = depaccId;
	}

	public void setDepaccId(byte[] value)
	{
		this.depaccId = new AmpDepAccId(value);
	}

	public _SetOfAmpTrdAccDetailsRep_holdingList_element getHoldingList()
	{
		return this.holdingList;
	}

	public void setHoldingList(_SetOfAmpTrdAccDetailsRep_holdingList_element holdingList)
	{
		this.holdingList = holdingList;
	}

	/**
	 * Reads trdAccId, firmId and depaccId as OCTET STRINGs limited to 0 to 12, 0 to 30 and 0 to 12
	 * bytes, then the SET. Any missing element throws Asn1MissingRequiredException, and a length
	 * outside its bound throws Asn1ConsVioException.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlen)
		throws Asn1Exception, IOException
	{
		int len;
		len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : tlen;
		init();
		Asn1BerDecodeContext elemContext = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();
		if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
		{
			trdAccId = new AmpTrdAccId();
			trdAccId.decode(buffer, true, elemLen.value);
			if (! (trdAccId.getLength() >= 0 && trdAccId.getLength() <= 12))
				throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());
			if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
			{
				firmId = new AmpFirmId();
				firmId.decode(buffer, true, elemLen.value);
				if (! (firmId.getLength() >= 0 && firmId.getLength() <= 30))
					throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
				if (elemContext.matchElemTag((short)0, (short)0, 4, elemLen, false))
				{
					depaccId = new AmpDepAccId();
					depaccId.decode(buffer, true, elemLen.value);
					if (! (depaccId.getLength() >= 0 && depaccId.getLength() <= 12))
						throw new Asn1ConsVioException("depaccId.getLength()", depaccId.getLength());
					if (elemContext.matchElemTag((short)0, (short)32, 17, elemLen, false))
					{
						holdingList = new _SetOfAmpTrdAccDetailsRep_holdingList_element();
						holdingList.decode(buffer, true, elemLen.value);
						// Leftover content that starts with an OCTET STRING or SET tag means a
						// repeated or misplaced field and throws Asn1SeqOrderException; other tags
						// are not rejected here.
						if (! elemContext.expired())
						{
							Asn1Tag tag = buffer.peekTag();
							if (tag.equals((short)0, (short)0, 4) || 
							tag.equals((short)0, (short)32, 17))
								throw new Asn1SeqOrderException();
						}
						// Consumes the end-of-contents tag when the explicit SEQUENCE tag reported
						// length -9999.
						if (explicit && len == -9999)
							matchTag(buffer, Asn1Tag.EOC);
						return;
					}
					throw new Asn1MissingRequiredException(buffer);
				}
				throw new Asn1MissingRequiredException(buffer);
			}
			throw new Asn1MissingRequiredException(buffer);
		}
		throw new Asn1MissingRequiredException(buffer);
	}

	/**
	 * All four fields must be non-null. They are written in reverse order because the SEQUENCE tag
	 * and length, added afterwards, come before them in the output. The return value includes that
	 * header when explicit is true.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int totlen = 0;
		totlen += holdingList.encode(buffer, true);
		totlen += depaccId.encode(buffer, true);
		totlen += firmId.encode(buffer, true);
		totlen += trdAccId.encode(buffer, true);
		if (explicit)
			totlen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
		return totlen;
	}

	/**
	 * Null fields are skipped, so an object left partly filled by a failed decode can still be
	 * printed.
	 */
	public void print(PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println(varName + " {");
		if (trdAccId != null)
			trdAccId.print(out, "trdAccId", level + 1);
		if (firmId != null)
			firmId.print(out, "firmId", level + 1);
		if (depaccId != null)
			depaccId.print(out, "depaccId", level + 1);
		if (holdingList != null)
			holdingList.print(out, "holdingList", level + 1);
		indent(out, level);
		out.println("}");
	}
}
