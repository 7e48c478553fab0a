/*
 * Wraps one required SET OF list and converts it to and from BER as a SEQUENCE. decode insists
 * that the list is present and not repeated, and hands its contents to the list type. encode
 * writes the list, then the SEQUENCE header when explicit. There is no has-method because the
 * field is required, and it must be set before encode.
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

public class AmpDisplayCreditSet extends Asn1Type
{
    protected _SetOfAmpDisplayCreditSet_displayCreditList_element displayCreditList;

    public AmpDisplayCreditSet ()
    {
    }

    public AmpDisplayCreditSet (_SetOfAmpDisplayCreditSet_displayCreditList_element displayCreditList)
    {
	this.displayCreditList = displayCreditList;
    }

    public void init ()
    {
	this.displayCreditList = null;
    }

    public _SetOfAmpDisplayCreditSet_displayCreditList_element getDisplayCreditList ()
    {
	return displayCreditList;
    }

    public void setDisplayCreditList (_SetOfAmpDisplayCreditSet_displayCreditList_element displayCreditList)
    {
	this.displayCreditList = displayCreditList;
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {

	int decodedLen = explicit ? super.matchTag (buffer, Asn1Tag.SEQUENCE) : expectedLen;
	// Clearing first keeps a failed decode from leaving an earlier list in place.
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, decodedLen);
	IntHolder elemLen = new IntHolder ();
	// Universal tag 17 in constructed form is SET; the list decodes with explicit true so it
	// matches that tag and its length itself.
	if (context.matchElemTag ((short)0, (short)32, 17, elemLen, false)) {
	    displayCreditList = new _SetOfAmpDisplayCreditSet_displayCreditList_element ();
	    displayCreditList.decode (buffer, true, elemLen.value);
	}
	else {
	    throw new Asn1MissingRequiredException (buffer);
	}

	// A second SET after the list is a duplicate and is rejected.
	if (!context.expired ()) {
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short)0, (short)32, 17))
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

	// There is no null check: encoding while displayCreditList is null throws a
	// NullPointerException, so it must be set through the constructor, the setter or decode first.
	totalBytes += displayCreditList.encode (buffer, true);

	if (explicit) {
	    totalBytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalBytes);
	}
	return totalBytes;
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " {");

	// Unlike encode, print accepts a null list and prints just the braces.
	if (displayCreditList != null) {
	    displayCreditList.print (outputStream, "displayCreditList", level + 1);
	}

	indent (outputStream, level);
	outputStream.println ("}");
    }
}
