/*
 * Wraps one required tranche id, an INTEGER, as a BER SEQUENCE that serves as an element of a
 * tranche list. Decode clears the field, requires an INTEGER (universal tag 2) as the first
 * element and rejects a second one. Encode writes the integer and, when explicit, prefixes the
 * SEQUENCE tag and its length; print dumps the value indented.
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

import java.io.IOException;
import java.io.PrintStream;

/**
 * Asn1Type class for AmpFirmCreditDetailSet_v1_trancheList_element
 *
**/

public class AmpFirmCreditDetailSet_v1_trancheList_element extends Asn1Type {

	/**
	 * Required on the wire: decode throws when it is missing, and encode uses it directly, so it
	 * must be set before encode.
	 */
	protected AmpTrancheId trancheId;


    public AmpFirmCreditDetailSet_v1_trancheList_element ()
    {
    }



    public AmpFirmCreditDetailSet_v1_trancheList_element (AmpTrancheId trancheId)
    {
        this.trancheId = trancheId;
    }


    /**
     * The long is wrapped in a new AmpTrancheId.
     */
    public AmpFirmCreditDetailSet_v1_trancheList_element (long trancheId)
    {
        this.trancheId = new AmpTrancheId (trancheId);
    }


    public void init ()
	{
		this.trancheId = null;
	}


    public AmpTrancheId getTrancheId ()
    {
        return this.trancheId;
    }


    public void setTrancheId (AmpTrancheId value)
    {
        this.trancheId = value;
    }


    public void setTrancheId (long trancheId)
    {
        this.trancheId = new AmpTrancheId (trancheId);
    }


    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	    throws Asn1Exception, IOException
	{
	    int bytesDecoded = implicitLen;
	    if (explicit) {
	        bytesDecoded = matchTag (buffer, Asn1Tag.SEQUENCE);
	    }
	    // Because the field is cleared here, a decode that finds no INTEGER throws with trancheId
	    // left null rather than holding an earlier value.
	    init ();

	    Asn1BerDecodeContext context1 =
	        new Asn1BerDecodeContext (buffer, bytesDecoded);

	    IntHolder implicitLengthHolder = new IntHolder();
	    // Class 0, form 0, tag 2 is the universal INTEGER.
	    if (context1.matchElemTag((short) 0, (short) 0, 2,
	                            implicitLengthHolder, false)) {
	        this.trancheId = new AmpTrancheId ();
	        this.trancheId.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }

	    // Check that unknown and out of order elements are not present
	    if (!context1.expired() && buffer.peekTag ().equals (
	            (short) 0, (short) 0, 2)) {
            // Fires only for a second INTEGER before the content ends; a leftover element with any
            // other tag is not rejected here.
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
	    // A null trancheId throws NullPointerException here; the returned count covers the integer
	    // element, plus the SEQUENCE header when explicit.
	    bytesEncoded += this.trancheId.encode (buffer, true);

	    if (explicit) {
	        bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
	                                                  bytesEncoded);
	    }
	    return bytesEncoded;
	}


  /**
   * A null trancheId is skipped, so an empty pair of braces is printed.
   */
  public void print (PrintStream out, String varName, int level)
  {
    indent (out, level);
    out.println (varName + " {");
    if (this.trancheId != null) {
      this.trancheId.print (out, "trancheId", level + 1);
    }
    indent (out, level);
    out.println ("}");
  }


}
