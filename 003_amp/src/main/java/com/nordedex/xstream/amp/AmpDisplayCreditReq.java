/*
 * Carries one optional octet-string component and converts it to and from BER as a SEQUENCE.
 * decode matches the component under its own universal tag, checks its length and rejects a
 * repeat. encode writes the component only when it is set, so an unset one gives an empty
 * SEQUENCE.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.PrintStream;

public class AmpDisplayCreditReq extends Asn1Type
{
    protected AmpFirmId firmId;

    public AmpDisplayCreditReq ()
    {
    }

    public AmpDisplayCreditReq (AmpFirmId firmId)
    {
	this.firmId = firmId;
    }

    /**
     * Wraps the raw bytes in a new AmpFirmId; the byte[] setter does the same.
     */
    public AmpDisplayCreditReq (byte[] firmId)
    {
	this.firmId = new AmpFirmId (firmId);
    }

    public void init ()
    {
	this.firmId = null;
    }

    public AmpFirmId getFirmId ()
    {
	return firmId;
    }

    public void setFirmId (AmpFirmId firmId)
    {
	this.firmId = firmId;
    }

    public void setFirmId (byte[] firmId)
    {
	this.firmId = new AmpFirmId (firmId);
    }

    public boolean hasFirmId ()
    {
	return firmId != null;
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {

	int decodedLen = explicit ? super.matchTag (buffer, Asn1Tag.SEQUENCE) : expectedLen;
	// Resetting first leaves firmId null when the input has no component, instead of keeping an
	// older value.
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, decodedLen);
	IntHolder elemLen = new IntHolder ();
	// Universal class, primitive, tag 4 is OCTET STRING; explicit true lets AmpFirmId match that
	// tag itself.
	if (context.matchElemTag ((short)0, (short)0, 4, elemLen, false)) {
	    firmId = new AmpFirmId ();
	    firmId.decode (buffer, true, elemLen.value);
	    // The length must fall in 0..30: a value of length 31 throws a constraint violation after
	    // the whole component has already been read.
	    if (firmId.getLength () < 0 || firmId.getLength () > 30) {
		throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength ());
	    }
	}

	// A second OCTET STRING after the first is a duplicate and is rejected as a sequence-order
	// error.
	if (!context.expired ()) {
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short)0, (short)0, 4))
	    {
		throw new Asn1SeqOrderException ();
	    }
	}

	if (explicit) {
	    // indefinite length: consume the end-of-contents marker
	    if (decodedLen == -9999) {
		super.matchTag (buffer, Asn1Tag.EOC);
	    }
	}
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		       throws Asn1Exception
    {
	int totalBytes = 0;

	// When firmId is null nothing is written, so with explicit the result is only the SEQUENCE tag
	// and a zero length.
	if (firmId != null) {
	    totalBytes += firmId.encode (buffer, true);
	}

	if (explicit) {
	    totalBytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalBytes);
	}
	return totalBytes;
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " {");

	if (firmId != null) {
	    firmId.print (outputStream, "firmId", level + 1);
	}

	indent (outputStream, level);
	outputStream.println ("}");
    }
}
