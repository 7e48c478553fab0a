/*
 * Pairs two required components, a nested SEQUENCE and an ENUMERATED value, and converts the pair
 * to and from BER as a SEQUENCE. decode requires them in that order, each under its universal tag,
 * and rejects any repeat. encode writes them back to front and adds the SEQUENCE header when
 * explicit. The int constructor and setter wrap a plain number in a new AmpDisplayCredit.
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

import java.io.PrintStream;

public class AmpDisplayCreditSet_displayCreditList_element extends Asn1Type
{
    protected AmpFirmCpccId firmCpccId;
    protected AmpDisplayCredit displayCredit;

    public AmpDisplayCreditSet_displayCreditList_element ()
    {
    }

    public AmpDisplayCreditSet_displayCreditList_element (AmpFirmCpccId firmCpccId, AmpDisplayCredit displayCredit)
    {
	this.firmCpccId = firmCpccId;
	this.displayCredit = displayCredit;
    }

    public AmpDisplayCreditSet_displayCreditList_element (AmpFirmCpccId firmCpccId, int displayCredit)
    {
	this.firmCpccId = firmCpccId;
	this.displayCredit = new AmpDisplayCredit (displayCredit);
    }

    public void init ()
    {
	this.firmCpccId = null;
	this.displayCredit = null;
    }

    public AmpFirmCpccId getFirmCpccId ()
    {
	return firmCpccId;
    }

    public void setFirmCpccId (AmpFirmCpccId firmCpccId)
    {
	this.firmCpccId = firmCpccId;
    }

    public AmpDisplayCredit getDisplayCredit ()
    {
	return displayCredit;
    }

    public void setDisplayCredit (AmpDisplayCredit displayCredit)
    {
	this.displayCredit = displayCredit;
    }

    public void setDisplayCredit (int displayCredit)
    {
	this.displayCredit = new AmpDisplayCredit (displayCredit);
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {

	int decodedLen = explicit ? super.matchTag (buffer, Asn1Tag.SEQUENCE) : expectedLen;
	// Resetting first means a decode that throws partway leaves nulls, not values from an earlier
	// message.
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, decodedLen);
	IntHolder elemLen = new IntHolder ();
	// Universal tag 16 in constructed form is SEQUENCE; firmCpccId matches that tag itself because
	// explicit is true.
	if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
	    firmCpccId = new AmpFirmCpccId ();
	    firmCpccId.decode (buffer, true, elemLen.value);
	}
	else {
	    // Both components are required, so a missing or misplaced one throws instead of leaving a
	    // field null.
	    throw new Asn1MissingRequiredException (buffer);
	}

	// Universal tag 10, primitive, is ENUMERATED.
	if (context.matchElemTag ((short)0, (short)0, 10, elemLen, false)) {
	    displayCredit = new AmpDisplayCredit ();
	    displayCredit.decode (buffer, true, elemLen.value);
	}
	else {
	    throw new Asn1MissingRequiredException (buffer);
	}

	// Leftover content carrying either tag again means a duplicate. A swapped pair never gets
	// here: with ENUMERATED first, the SEQUENCE match fails and the missing-required exception
	// above is thrown.
	if (!context.expired ()) {
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short)0, (short)32, 16) || tag.equals ((short)0, (short)0, 10))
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

	// Because the buffer fills back to front, displayCredit is written before firmCpccId so that
	// firmCpccId comes first in the output. Neither field is null-checked, so both must be set
	// before encoding.
	totalBytes += displayCredit.encode (buffer, true);

	totalBytes += firmCpccId.encode (buffer, true);

	if (explicit) {
	    totalBytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalBytes);
	}
	return totalBytes;
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " {");

	if (firmCpccId != null) {
	    firmCpccId.print (outputStream, "firmCpccId", level + 1);
	}

	if (displayCredit != null) {
	    displayCredit.print (outputStream, "displayCredit", level + 1);
	}

	indent (outputStream, level);
	outputStream.println ("}");
    }
}
