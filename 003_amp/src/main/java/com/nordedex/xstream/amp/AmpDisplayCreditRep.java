/*
 * Holds a SEQUENCE of two optional, context-tagged components and converts it to and from BER.
 * decode reads the SEQUENCE header when explicit, then takes [1] before [2], rejects any of them
 * left over, and consumes end-of-contents markers after indefinite lengths. encode writes the same
 * components back to front, each followed by its own tag, and adds a SEQUENCE header when
 * explicit. print walks the same fields for a nested text dump, and every method skips a null
 * component.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.PrintStream;

public class AmpDisplayCreditRep extends Asn1Type
{
    /**
     * Both fields are optional: null means the component is absent on the wire, which is what the
     * has-methods report.
     */
    protected AmpFirmCpccId firmCpccId;
    protected AmpDisplayCreditDetail displayCreditDetail;

    public AmpDisplayCreditRep ()
    {
    }

    public AmpDisplayCreditRep (AmpFirmCpccId firmCpccId, AmpDisplayCreditDetail displayCreditDetail)
    {
	this.firmCpccId = firmCpccId;
	this.displayCreditDetail = displayCreditDetail;
    }

    public void init ()
    {
	this.firmCpccId = null;
	this.displayCreditDetail = null;
    }

    public AmpFirmCpccId getFirmCpccId ()
    {
	return firmCpccId;
    }

    public void setFirmCpccId (AmpFirmCpccId firmCpccId)
    {
	this.firmCpccId = firmCpccId;
    }

    public boolean hasFirmCpccId ()
    {
	return firmCpccId != null;
    }

    public AmpDisplayCreditDetail getDisplayCreditDetail ()
    {
	return displayCreditDetail;
    }

    public void setDisplayCreditDetail (AmpDisplayCreditDetail displayCreditDetail)
    {
	this.displayCreditDetail = displayCreditDetail;
    }

    public boolean hasDisplayCreditDetail ()
    {
	return displayCreditDetail != null;
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int expectedLen)
			throws Asn1Exception, java.io.IOException
    {

	// With explicit, the SEQUENCE tag is matched here and its length is read; otherwise the caller
	// has already consumed the tag and passes the content length in.
	int decodedLen = explicit ? super.matchTag (buffer, Asn1Tag.SEQUENCE) : expectedLen;
	// Clearing first means a component missing from this input stays null rather than keeping a
	// value from an earlier decode of the same object.
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, decodedLen);
	IntHolder elemLen = new IntHolder ();
	// Tag [1] is context-specific (class 128) and constructed (32); the component decodes with
	// explicit false because the context tag stands in place of its own tag.
	if (context.matchElemTag ((short)128, (short)32, 1, elemLen, true)) {
	    firmCpccId = new AmpFirmCpccId ();
	    firmCpccId.decode (buffer, false, elemLen.value);
	    // indefinite length: consume the end-of-contents marker
	    if (elemLen.value == -9999) {
		super.matchTag (buffer, Asn1Tag.EOC);
	    }
	}

	if (context.matchElemTag ((short)128, (short)32, 2, elemLen, true)) {
	    displayCreditDetail = new AmpDisplayCreditDetail ();
	    displayCreditDetail.decode (buffer, false, elemLen.value);
	    if (elemLen.value == -9999) {
		super.matchTag (buffer, Asn1Tag.EOC);
	    }
	}

	// A known tag still pending means a component came out of order or twice: if [2] arrives
	// before [1], the [1] match fails, [2] is taken, and the trailing [1] is caught here.
	if (!context.expired ()) {
	    Asn1Tag tag = buffer.peekTag ();
	    if (tag.equals ((short)128, (short)32, 1) || tag.equals ((short)128, (short)32, 2))
	    {
		throw new Asn1SeqOrderException ();
	    }
	}

	if (explicit) {
	    if (decodedLen == -9999) {
		super.matchTag (buffer, Asn1Tag.EOC);
	    }
	}
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		       throws Asn1Exception
    {
	int totalBytes = 0;
	int tlvLen;

	// The buffer is built back to front, so the last component is encoded first and each context
	// tag and length is written after its content, sized by tlvLen.
	if (displayCreditDetail != null) {
	    tlvLen = displayCreditDetail.encode (buffer, false);
	    totalBytes += tlvLen;
	    totalBytes += buffer.encodeTagAndLength ((short)128, (short)32, 2, tlvLen);
	}

	if (firmCpccId != null) {
	    tlvLen = firmCpccId.encode (buffer, false);
	    totalBytes += tlvLen;
	    totalBytes += buffer.encodeTagAndLength ((short)128, (short)32, 1, tlvLen);
	}

	if (explicit) {
	    totalBytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalBytes);
	}
	// The count includes the SEQUENCE header whenever explicit added one.
	return totalBytes;
    }

    public void print (PrintStream outputStream, String identifier, int level)
    {
	indent (outputStream, level);
	outputStream.println (identifier + " {");

	if (firmCpccId != null) {
	    firmCpccId.print (outputStream, "firmCpccId", level + 1);
	}

	if (displayCreditDetail != null) {
	    displayCreditDetail.print (outputStream, "displayCreditDetail", level + 1);
	}

	indent (outputStream, level);
	outputStream.println ("}");
    }
}
