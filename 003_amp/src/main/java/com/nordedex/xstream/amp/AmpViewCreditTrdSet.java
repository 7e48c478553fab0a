/*
 * Represents a required firm id (OCTET STRING, length 0..30) followed by a required BOOLEAN
 * painting flag as a BER SEQUENCE. decode resets the object with init, matches each element in
 * order, and rejects a missing element or a known tag found after both. encode writes the two
 * elements back to front and adds the SEQUENCE header only when explicit is true. Both fields must
 * therefore be non-null before encoding. print shows the fields that are not null.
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

public class AmpViewCreditTrdSet extends Asn1Type {
	protected AmpFirmId	firmId;
	protected AmpBoolean	paintingOn;


	public AmpViewCreditTrdSet()
	{
	}


	public AmpViewCreditTrdSet(
		AmpFirmId	firmId,
		AmpBoolean	paintingOn)
	{
		this.firmId	= firmId;
		this.paintingOn	= paintingOn;
	}

	/**
	 * Builds both elements from raw values. No length bound is applied until a decode.
	 */
	public AmpViewCreditTrdSet(
		byte[] firmId_value,
		boolean paintingOn_value)
	{
		this.firmId = new AmpFirmId(firmId_value);
		this.paintingOn	= new AmpBoolean(paintingOn_value);
	}

	/**
	 * Clearing first means a decode that throws leaves only the elements read so far, never values
	 * from a previous message.
	 */
	public void init()
	{
		firmId	= null;
		paintingOn	= null;
	}

    public AmpFirmId getFirmId()
    {
		return firmId;
	}


	public void setFirmId(AmpFirmId firmId)
	{
		this.firmId = firmId;
	}

	public void setFirmId(
		byte[] firmId_value)
	{
		this.firmId	= new AmpFirmId(firmId_value);
	}


	public AmpBoolean getPaintingOn()
	{
		return paintingOn;
	}

	public void setPaintingOn(AmpBoolean paintingOn)
	{
		this.paintingOn = paintingOn;
	}

	public void setPaintingOn(
		boolean paintingOn_value)
	{
		this.paintingOn	= new AmpBoolean(paintingOn_value);
	}

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        // With explicit false, xlen already holds the contents length read by the caller from the
        // outer tag.
        int totalLength = xlen;
        if (explicit) {
            totalLength = matchTag(bb, Asn1Tag.SEQUENCE);
        }

        init();

        Asn1BerDecodeContext cxt =
            new Asn1BerDecodeContext(bb, totalLength);
        IntHolder lenHolder = new IntHolder();

        // A firm id whose length falls outside 0..30 throws a constraint violation. If the first
        // element is not an OCTET STRING, a missing-required error is thrown.
        if (cxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
            firmId    =    new AmpFirmId();
            firmId.decode(bb, true, lenHolder.value);

            if (firmId.getLength() < 0 || firmId.getLength() > 30) {
                throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // The BOOLEAN flag is the second and last element. Its absence is an error, not a default.
        if (cxt.matchElemTag((short)0, (short)0, 1, lenHolder, false)) {
        		paintingOn	=    new AmpBoolean();
            paintingOn.decode(bb, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // Catches a duplicated firm id or flag left inside the SEQUENCE. Unrecognised trailing
        // tags pass without being read.
        if (! cxt.expired()) {
            Asn1Tag t = bb.peekTag();
            if (t.equals((short)0, (short)0, 4) ||
                t.equals((short)0, (short)0, 1))  {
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

		// The flag goes into the buffer before the firm id so that the firm id comes first in the
		// output. Adding elements needs the same reverse order.
		encodeLen += paintingOn.encode(bb, true);
		encodeLen += firmId.encode(bb, true);

		if (explicit) {
            encodeLen += bb.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
        }

        return encodeLen;
    }

    public void print(PrintStream ps, String varName, int indent)
    {
        indent(ps, indent); ps.println(varName + " {");

        if (firmId != null)
            firmId.print(ps, "firmId", indent+1);
        if (paintingOn != null)
            paintingOn.print(ps, "paintingOn", indent+1);
        indent(ps, indent); ps.println("}");
    }
}
