/*
 * Represents a request with no fields, encoded as an empty ASN.1 BER SEQUENCE. decode only
 * consumes the outer tag and, when needed, the closing EOC. encode writes nothing but the header,
 * and only when explicit.
 */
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

public class AmpSecBoardBasicReq extends Asn1Type {


	public AmpSecBoardBasicReq () {}

	public void init ()
	{
	}


   	public void decode(Asn1BerDecodeBuffer aBuffer,
	                   boolean explicit, int implicitLen)
   		throws Asn1Exception, IOException
   	{
      	int decodeLen = explicit ? matchTag (aBuffer, Asn1Tag.SEQUENCE) : implicitLen;

      	init ();

      	Asn1BerDecodeContext context = new Asn1BerDecodeContext (aBuffer, decodeLen);

		IntHolder lenHolder = new IntHolder ();
		// Any content left after the header is neither read nor rejected.
		if ( ! context.expired ())
		{
		}

      	if ((explicit == true) && (decodeLen == -9999))
         	matchTag (aBuffer, Asn1Tag.EOC);

      	return;
   	}


   	/**
   	 * With no fields the result is 0 when explicit is false; otherwise it is just the header, a
   	 * tag plus a zero length, 2 bytes.
   	 */
   	public int encode (Asn1BerEncodeBuffer aBuffer, boolean explicit)
     	throws Asn1Exception
   	{
     	int encodeLen = 0;



      	if (explicit == true) encodeLen += aBuffer.encodeTagAndLength 
                                             (Asn1Tag.SEQUENCE, encodeLen);

      	return encodeLen;
   	}


   	/**
   	 * Prints an empty block named by indent.
   	 */
   	public void print (PrintStream out, String indent, int level)
   	{
		indent (out, level); out.println (indent + " {");
		indent (out, level); out.println ("}");
   	}

} //end of class
