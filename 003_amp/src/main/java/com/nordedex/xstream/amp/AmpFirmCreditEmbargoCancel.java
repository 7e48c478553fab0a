/*
 * Carries a single required firm identifier as a BER SEQUENCE, with an indented print. Decode
 * clears the field, requires an OCTET STRING first element whose length is 0 to 30, and rejects a
 * repeated one. Encode writes the identifier and wraps it in a SEQUENCE header when explicit.
 * Unlike AmpFirmCreditDetailReq_v1, which has the same field, absence here is an error on decode
 * and a NullPointerException on encode, and there is no hasFirmId.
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

/**
 * Asn1Type class for AmpFirmCreditEmbargoCancel
 *
**/

public class AmpFirmCreditEmbargoCancel extends Asn1Type {

	protected AmpFirmId firmId;


    public AmpFirmCreditEmbargoCancel ()
    {
    }



    public AmpFirmCreditEmbargoCancel (AmpFirmId firmId)
    {
        this.firmId = firmId;
    }


    public AmpFirmCreditEmbargoCancel (byte[] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
    }


    public void init ()
	{
		this.firmId = null;
	}


    public AmpFirmId getFirmId ()
    {
        return this.firmId;
    }


    public void setFirmId (AmpFirmId value)
    {
        this.firmId = value;
    }


    public void setFirmId (byte[] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
    }


    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	    throws Asn1Exception, IOException
	{
	    int bytesDecoded = implicitLen;
	    if (explicit) {
	        bytesDecoded = matchTag (buffer, Asn1Tag.SEQUENCE);
	    }
	    // Clearing after the outer tag means a missing identifier throws with firmId null, not
	    // with a value from an earlier decode.
	    init ();

	    Asn1BerDecodeContext context3 =
	        new Asn1BerDecodeContext (buffer, bytesDecoded);

	    IntHolder implicitLengthHolder = new IntHolder();
	    // Universal tag 4 is OCTET STRING; when the first element has another tag, or there is
	    // none, Asn1MissingRequiredException is thrown.
	    if (context3.matchElemTag((short) 0, (short) 0, 4,
	                            implicitLengthHolder, false)) {
	        this.firmId = new AmpFirmId ();
	        // The bounds checked next are inclusive: lengths 0 through 30 pass, so an empty
	        // identifier is accepted.
	        this.firmId.decode(buffer, true, implicitLengthHolder.value);

	        // Check facets
	                if ((this.firmId.getLength () < 0) || (this.firmId.getLength () > 30)) {
	            throw new Asn1ConsVioException
	                ("firmId.getLength()", this.firmId.getLength ());
	        }

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }

	    // Check that unknown and out of order elements are not present
	    if (!context3.expired() && buffer.peekTag ().equals (
	            (short) 0, (short) 0, 4)) {
            // Only a second OCTET STRING triggers this; a leftover element with a different tag is
            // not rejected.
            throw new Asn1SeqOrderException ();
	    }

	    // Only when explicit and matchTag returned -9999 is an Asn1Tag.EOC tag also matched after
	    // the contents.
	    if (explicit && bytesDecoded == -9999)
	        matchTag (buffer, Asn1Tag.EOC);
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	        throws Asn1Exception
	{
	    int bytesEncoded = 0;
	    // firmId must be non-null; the returned count is the element's bytes plus, when explicit,
	    // the SEQUENCE tag and length.
	    bytesEncoded += this.firmId.encode (buffer, true);

	    if (explicit) {
	        bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
	                                                  bytesEncoded);
	    }
	    return bytesEncoded;
	}


  /**
   * A null firmId is skipped, so the output is just the name and an empty pair of braces.
   */
  public void print (PrintStream out, String varName, int level)
  {
    indent (out, level);
    out.println (varName + " {");
    if (this.firmId != null) {
      this.firmId.print (out, "firmId", level + 1);
    }
    indent (out, level);
    out.println ("}");
  }


}
