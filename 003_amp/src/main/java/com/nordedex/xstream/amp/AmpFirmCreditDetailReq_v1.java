/*
 * Holds an optional firm identifier and converts it to and from a BER SEQUENCE, with print giving
 * an indented text dump. Decode clears the field through init, reads at most one OCTET STRING
 * element into firmId and checks that its length is 0 to 30. Encode writes that element only when
 * firmId is set, then prefixes the SEQUENCE tag and length when explicit.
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

import java.io.IOException;
import java.io.PrintStream;

/**
 * Asn1Type class for AmpFirmCreditDetailReq_v1
 *
**/

public class AmpFirmCreditDetailReq_v1 extends Asn1Type {

	/**
	 * Null means absent: decode leaves it null when the first element is not an OCTET STRING, and
	 * encode and print then skip it.
	 */
	protected AmpFirmId firmId;


    public AmpFirmCreditDetailReq_v1 ()
    {
    }



    public AmpFirmCreditDetailReq_v1 (AmpFirmId firmId)
    {
        this.firmId = firmId;
    }


    public AmpFirmCreditDetailReq_v1 (byte[] firmId)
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


    public boolean hasFirmId ()
    {
        return (this.firmId != null);
    }


    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	    throws Asn1Exception, IOException
	{
	    int bytesDecoded = implicitLen;
	    if (explicit) {
	        bytesDecoded = matchTag (buffer, Asn1Tag.SEQUENCE);
	    }
	    // Clears firmId after the outer tag is read, so a reused object does not keep an old value
	    // when the new input omits the element.
	    init ();

	    Asn1BerDecodeContext context1 =
	        new Asn1BerDecodeContext (buffer, bytesDecoded);

	    IntHolder implicitLengthHolder = new IntHolder();
	    // Class 0, form 0, tag 4 is the universal OCTET STRING; the element is optional here, so
	    // no exception is thrown when it is absent.
	    if (context1.matchElemTag((short) 0, (short) 0, 4,
	                            implicitLengthHolder, false)) {
	        this.firmId = new AmpFirmId ();
	        // Length is checked only after the value is decoded: a 31-byte id decodes, then raises
	        // Asn1ConsVioException carrying 31.
	        this.firmId.decode(buffer, true, implicitLengthHolder.value);

	        // Check facets
	                if ((this.firmId.getLength () < 0) || (this.firmId.getLength () > 30)) {
	            throw new Asn1ConsVioException
	                ("firmId.getLength()", this.firmId.getLength ());
	        }

	    }

	    // Check that unknown and out of order elements are not present
	    if (!context1.expired() && buffer.peekTag ().equals (
	            (short) 0, (short) 0, 4)) {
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
	    // With firmId null the contents are empty: bytesEncoded stays 0, and an explicit call adds
	    // only a SEQUENCE header with length 0.
	    if (this.firmId != null) {
	        bytesEncoded += this.firmId.encode (buffer, true);

	    }

	    if (explicit) {
	        bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
	                                                  bytesEncoded);
	    }
	    return bytesEncoded;
	}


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
