package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * 
 *          ExternalSequenceNumReq ::= SEQUENCE {}
 *          
 */
public class AmpExternalSequenceNumReq extends Asn1Type
{

	
    /**
     * Nothing to initialize; the sequence has no fields
     */
    public void init()
    {

    }
  
	
	/** Decodes object from ASN.1 basic encoding rules (BER) data */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		// This type has no fields, so decoding reads only the header and, when needed, the closing
		// marker.
		int[] explicitLen = { implicitLen };
		if (explicit) explicitLen[0] = matchTag (__b, Asn1Tag.SEQUENCE);

		init(); 

		// Decode the sequence preamble (explicitLen determines the
		// end of the sequence).
		Asn1BerDecodeContext context =
		   new Asn1BerDecodeContext (__b, explicitLen[0]);
		IntHolder elemLen = new IntHolder();

		if (!context.expired ()) {} 

		// With an indefinite-length header the end-of-contents marker must come next. With a
		// definite length nothing further is read here.
		if (explicit && explicitLen[0] == 
		 Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
    }

	/** Encodes object to ASN.1 basic encoding rules (BER) data */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
	{
		// With explicit false nothing is written and 0 is returned. With explicit true only the
		// SEQUENCE tag and a zero length are written, two bytes in all.
		int implicitLen = 0;
		if (explicit)
			implicitLen += 
			__b.encodeTagAndLength (Asn1Tag.SEQUENCE, implicitLen);
		return implicitLen;
    }

	
    /**
     * Prints value of object to specified stream or standard out if
     * no stream is specified.
     */
    public void print(PrintStream strm, String fieldName, int indentLevel) {
        indent (strm, indentLevel);
        strm.println (fieldName + " {");

        indent (strm, indentLevel);
        strm.println ("}");
    }
}
