/*
 * Holds a SEQUENCE of a firm id and a painting flag, both required, and converts it to and from
 * BER. decode clears both fields with init, then reads the OCTET STRING firm id and the BOOLEAN
 * flag through one decode context. It fails if either element is missing or if one of their tags
 * reappears afterwards. encode writes the flag and then the firm id, so both must be non-null.
 * print lists whichever fields are set.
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

public class AmpViewCreditTrdOnbehalfSet extends Asn1Type {
	protected AmpFirmId	firmId;
	protected AmpBoolean	paintingOn;


	public AmpViewCreditTrdOnbehalfSet()
	{
	}


	public AmpViewCreditTrdOnbehalfSet(
		AmpFirmId	firmId,
		AmpBoolean	paintingOn)
	{
		this.firmId	= firmId;
		this.paintingOn	= paintingOn;
	}

	/**
	 * The bytes become the firm id and the Java boolean becomes the flag. The firm id length is
	 * not checked here.
	 */
	public AmpViewCreditTrdOnbehalfSet(
		byte[] firmId_value,
		boolean paintingOn_value)
	{
		this.firmId = new AmpFirmId(firmId_value);
		this.paintingOn	= new AmpBoolean(paintingOn_value);
	}

	/**
	 * decode runs this first. If decoding fails partway, fields read before the failure are set
	 * and later ones stay null, with nothing left from an earlier message.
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

	// 	AmpViewCreditTrdOnbehalfSet ::= SEQUENCE {
  //  firmId FirmId,
  //  paintingOn BOOLEAN
  // }

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        int totalLength = xlen;
        if (explicit) {
            totalLength = matchTag(bb, Asn1Tag.SEQUENCE);
        }

        init();

        Asn1BerDecodeContext cxt =
            new Asn1BerDecodeContext(bb, totalLength);
        IntHolder lenHolder = new IntHolder();

        // The firm id must come first, under the universal OCTET STRING tag, with a length in
        // 0..30. A 31-long id throws a constraint violation.
        if (cxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
            firmId    =    new AmpFirmId();
            firmId.decode(bb, true, lenHolder.value);

            if (firmId.getLength() < 0 || firmId.getLength() > 30) {
                throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // Universal tag 1 is BOOLEAN. The flag must directly follow the firm id, or a
        // missing-required error is thrown.
        if (cxt.matchElemTag((short)0, (short)0, 1, lenHolder, false)) {
        		paintingOn	=    new AmpBoolean();
            paintingOn.decode(bb, true, lenHolder.value);
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // Remaining bytes that start with either element's tag mean a repeated element, so
        // decoding fails. Other tags are not read.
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


		// Encoded in reverse of wire order, flag before firm id, because each content is written
		// before the tag that precedes it on the wire.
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
