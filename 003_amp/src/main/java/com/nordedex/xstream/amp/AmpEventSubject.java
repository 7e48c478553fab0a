/*
 * Describes a subject as a required ENUMERATED class plus an optional octet-string id, and
 * converts the pair to and from BER as a SEQUENCE. decode takes the class first, then the id if
 * present, enforces the id length limit and rejects repeats. encode writes the id when set and
 * then the class, back to front, so the output reads class then id. Constructors and setters
 * accept either wrapper objects or a plain int and byte array.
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

import java.io.PrintStream;

public class AmpEventSubject extends Asn1Type
{
    protected AmpEventSubjectClass subjectClass;
    protected AmpEventSubjectId subjectId;

    public AmpEventSubject ()
    {
    }

    public AmpEventSubject (AmpEventSubjectClass subjectClass, AmpEventSubjectId subjectId)
    {
	this.subjectClass = subjectClass;
	this.subjectId = subjectId;
    }

    /**
     * Leaves subjectId null, so encode omits it and hasSubjectId reports false.
     */
    public AmpEventSubject (AmpEventSubjectClass subjectClass)
    {
	this.subjectClass = subjectClass;
    }

    public AmpEventSubject (int subjectClass, byte[] subjectId)
    {
	this.subjectClass = new AmpEventSubjectClass (subjectClass);
	this.subjectId = new AmpEventSubjectId (subjectId);
    }

    public AmpEventSubject (int subjectClass)
    {
	this.subjectClass = new AmpEventSubjectClass (subjectClass);
    }

    public void init ()
    {
	this.subjectClass = null;
	this.subjectId = null;
    }

    public AmpEventSubjectClass getSubjectClass ()
    {
	return subjectClass;
    }

    public void setSubjectClass (AmpEventSubjectClass subjectClass)
    {
	this.subjectClass = subjectClass;
    }

    public void setSubjectClass (int subjectClass)
    {
	this.subjectClass = new AmpEventSubjectClass (subjectClass);
    }

    public AmpEventSubjectId getSubjectId ()
    {
	return subjectId;
    }

    public void setSubjectId (AmpEventSubjectId subjectId)
    {
	this.subjectId = subjectId;
    }

    public void setSubjectId (byte[] subjectId)
    {
	this.subjectId = new AmpEventSubjectId (subjectId);
    }

    public boolean hasSubjectId ()
    {
	return subjectId != null;
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {

	int decodedLen = explicit ? super.matchTag (buffer, Asn1Tag.SEQUENCE) : expectedLen;
	// Clearing first makes an absent id come out null rather than carrying over from an earlier
	// decode.
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, decodedLen);
	IntHolder elemLen = new IntHolder ();
	// Universal tag 10 (ENUMERATED) must come first; without it decode throws, even when an id
	// follows.
	if (context.matchElemTag ((short)0, (short)0, 10, elemLen, false)) {
	    subjectClass = new AmpEventSubjectClass ();
	    subjectClass.decode (buffer, true, elemLen.value);
	}
	else {
	    throw new Asn1MissingRequiredException (buffer);
	}

	// Universal tag 4 (OCTET STRING) is optional; when it is absent, subjectId stays null because
	// init cleared it.
	if (context.matchElemTag ((short)0, (short)0, 4, elemLen, false)) {
	    subjectId = new AmpEventSubjectId ();
	    subjectId.decode (buffer, true, elemLen.value);
	    // Ids are limited to lengths 0..70: an id of length 71 throws a constraint violation after
	    // it has been decoded.
	    if (subjectId.getLength () < 0 || subjectId.getLength () > 70) {
		throw new Asn1ConsVioException ("subjectId.getLength()", subjectId.getLength ());
	    }
	}

	// Leftover content with either tag means a repeated field: class, id, class or class, id, id
	// each end here with a sequence-order error.
	if (!context.expired ()) {
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short)0, (short)0, 10) || tag.equals ((short)0, (short)0, 4))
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

	// The buffer fills back to front, so the optional id is written before the class to land after
	// it in the output.
	if (subjectId != null) {
	    totalBytes += subjectId.encode (buffer, true);
	}

	// subjectClass has no null guard; it must be set before encoding or a NullPointerException
	// follows.
	totalBytes += subjectClass.encode (buffer, true);

	if (explicit) {
	    totalBytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalBytes);
	}
	return totalBytes;
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " {");

	if (subjectClass != null) {
	    subjectClass.print (outputStream, "subjectClass", level + 1);
	}

	if (subjectId != null) {
	    subjectId.print (outputStream, "subjectId", level + 1);
	}

	indent (outputStream, level);
	outputStream.println ("}");
    }
}
