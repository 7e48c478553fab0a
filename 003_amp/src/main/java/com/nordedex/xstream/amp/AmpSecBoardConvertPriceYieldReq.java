/*
 * Carries a request to convert a price to a yield for a security board, optionally at a given
 * settlement date, as an ASN.1 BER SEQUENCE. decode reads the board id, the optional date and the
 * price in that order, and encode writes them in reverse. A null settleDate means the date is
 * absent on the wire, and hasSettleDate reports that.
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

public class AmpSecBoardConvertPriceYieldReq extends Asn1Type {


	public AmpSecBoardConvertPriceYieldReq () {}

	public AmpSecBoardConvertPriceYieldReq (
		AmpSecBoardId octet1, 
		AmpDate octet2, 
		AmpPrice octet3 
	)
	{
		secBoardId = octet1;
		settleDate = octet2;
		price = octet3;
	}

	/**
	 * Without a date, settleDate stays null, so encode omits it and hasSettleDate returns false.
	 */
	public AmpSecBoardConvertPriceYieldReq (
		AmpSecBoardId octet1, 
		AmpPrice octet2 
	)
	{
		secBoardId = octet1;
		price = octet2;
	}

	/**
	 * Builds the date from a long through AmpDate; the board id and price are stored as given.
	 */
	public AmpSecBoardConvertPriceYieldReq (
		AmpSecBoardId octet1, 
		long octet2, 
		AmpPrice octet3 
	)
	{
		secBoardId = octet1;
		settleDate = new AmpDate (octet2);
		price = octet3;
	}

	public void init ()
	{
		secBoardId = null;
		settleDate = null;
		price = null;
	}

	public AmpSecBoardId getSecBoardId ()
	{
		return secBoardId;
	}
	
	public void setSecBoardId (AmpSecBoardId bno)
	{
		secBoardId = bno;
	}

	public AmpDate getSettleDate ()
	{
		return settleDate;
	}
	
	public void setSettleDate (AmpDate bno)
	{
		settleDate = bno;
	}
	
	public void setSettleDate (long bno)
	{
		settleDate = new AmpDate (bno);
	}
	
	/**
	 * The null test matches the one in encode, so the result says whether a date would be written.
	 */
	public boolean hasSettleDate ()
	{
		if (settleDate != null)
			return true;
		return false;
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
		
		// The board id and the price both use the universal SEQUENCE tag, so they are told apart
		// only by position. The optional date carries the INTEGER tag, which makes its absence
		// detectable.
		if (context.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false) == true)

		{
    		secBoardId = new AmpSecBoardId ();
    		secBoardId.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		// Optional: if the next element is not an INTEGER, settleDate stays null from init and
		// decoding moves on to the price.
		if (context.matchElemTag ((short)0x0, (short)0x0, 0x2, lenHolder, false) == true)

		{
    		settleDate = new AmpDate ();
    		settleDate.decode (aBuffer, true, lenHolder.value);
		}
    		
		// Required; when the date is absent this is the second element, and it must still carry
		// the SEQUENCE tag.
		if (context.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false) == true)

		{
    		price = new AmpPrice ();
    		price.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		// Content left after the price with a SEQUENCE or INTEGER tag means a repeated or
		// misplaced field, and decoding fails.
		if ( ! context.expired ())
		{
			Asn1Tag     peekTag = aBuffer.peekTag ();
			if (peekTag.equals ((short)0x0, (short)0x20, 0x10) ||
				peekTag.equals ((short)0x0, (short)0x0, 0x2))
				throw new Asn1SeqOrderException ();
		}

      	// When the outer length came back as -9999, the closing EOC tag is consumed here.
      	if ((explicit == true) && (decodeLen == -9999))
         	matchTag (aBuffer, Asn1Tag.EOC);

      	return;
   	}


   	/**
   	 * Writes the price, then the date if set, then the board id, then the outer header, the
   	 * reverse of decode order. price and secBoardId are used without a null check and must be set.
   	 */
   	public int encode (Asn1BerEncodeBuffer aBuffer, boolean explicit)
     	throws Asn1Exception
   	{
     	int encodeLen = 0;



     	encodeLen += price.encode (aBuffer, true);
    	if (settleDate != null)
	     	encodeLen += settleDate.encode (aBuffer, true);
     	encodeLen += secBoardId.encode (aBuffer, true);

      	if (explicit == true) encodeLen += aBuffer.encodeTagAndLength 
                                             (Asn1Tag.SEQUENCE, encodeLen);

      	return encodeLen;
   	}


   	/**
   	 * Prints the set fields one level deeper than the header; an absent date is simply skipped.
   	 */
   	public void print (PrintStream out, String indent, int level)
   	{
		indent (out, level); out.println (indent + " {");
    	if (secBoardId != null)
    		secBoardId.print (out, "secBoardId", level + 1);
    	if (settleDate != null)
    		settleDate.print (out, "settleDate", level + 1);
    	if (price != null)
    		price.print (out, "price", level + 1);
		indent (out, level); out.println ("}");
   	}

   	protected AmpSecBoardId secBoardId;
   	protected AmpDate settleDate;
   	protected AmpPrice price;
} //end of class
