/*
 * Carries the reply to a yield-to-price conversion as an ASN.1 BER SEQUENCE with one required
 * price element. decode clears the field, reads the price and rejects a missing or repeated
 * element. encode writes the price and then the outer header, and print shows it.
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

public class AmpSecBoardConvertYieldPriceRep extends Asn1Type {


	/**
	 * Leaves price null; it must be set before encode.
	 */
	public AmpSecBoardConvertYieldPriceRep () {}

	public AmpSecBoardConvertYieldPriceRep (
		AmpPrice octet1 
	)
	{
		price = octet1;
	}

	public void init ()
	{
		price = null;
	}

	public AmpPrice getPrice ()
	{
		return price;
	}
	
	public void setPrice (AmpPrice bno)
	{
		price = bno;
	}


   	public void decode(Asn1BerDecodeBuffer aBuffer,
	                   boolean explicit, int implicitLen)
   		throws Asn1Exception, IOException
   	{
      	int decodeLen = explicit ? matchTag (aBuffer, Asn1Tag.SEQUENCE) : implicitLen;

      	init ();

      	Asn1BerDecodeContext context = new Asn1BerDecodeContext (aBuffer, decodeLen);

		IntHolder lenHolder = new IntHolder ();
		
		// The price is a universal constructed SEQUENCE element; without it decoding throws
		// Asn1MissingRequiredException.
		if (context.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false) == true)

		{
    		price = new AmpPrice ();
    		price.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		// Another SEQUENCE element left in the content means the price was repeated, which fails
		// as a sequence-order error.
		if ( ! context.expired ())
		{
			Asn1Tag     peekTag = aBuffer.peekTag ();
			if (peekTag.equals ((short)0x0, (short)0x20, 0x10))
				throw new Asn1SeqOrderException ();
		}

      	// When the outer length came back as -9999, the closing EOC tag must be consumed here.
      	if ((explicit == true) && (decodeLen == -9999))
         	matchTag (aBuffer, Asn1Tag.EOC);

      	return;
   	}


   	/**
   	 * Returns the bytes written: the price's own encoding plus, if explicit, the SEQUENCE tag and
   	 * length added after it.
   	 */
   	public int encode (Asn1BerEncodeBuffer aBuffer, boolean explicit)
     	throws Asn1Exception
   	{
     	int encodeLen = 0;



     	// There is no null check, so encoding with an unset price throws.
     	encodeLen += price.encode (aBuffer, true);

      	if (explicit == true) encodeLen += aBuffer.encodeTagAndLength 
                                             (Asn1Tag.SEQUENCE, encodeLen);

      	return encodeLen;
   	}


   	public void print (PrintStream out, String indent, int level)
   	{
		indent (out, level); out.println (indent + " {");
    	if (price != null)
    		price.print (out, "price", level + 1);
		indent (out, level); out.println ("}");
   	}

   	protected AmpPrice price;
} //end of class
