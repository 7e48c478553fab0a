/*
 * Holds the basic reply fields for a security board and converts them to and from an ASN.1 BER
 * SEQUENCE through the asn1j runtime base type. decode clears every field with init, then reads
 * five required elements in a fixed order and two optional context-tagged ones. It rejects
 * missing, repeated or reordered fields. encode writes the same elements in reverse order and
 * returns the byte count. The field values, whether set by constructors, setters or decode, are
 * shared state read by encode and print, so the five required ones must be set before encode is
 * called.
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

public class AmpSecBoardBasicRep extends Asn1Type {


	public AmpSecBoardBasicRep () {}

	/**
	 * Takes all seven fields as ready-built objects and stores the references as given.
	 */
	public AmpSecBoardBasicRep (
		AmpSecBoardId octet1, 
		AmpSecurityName octet2, 
		AmpInteger octet3, 
		AmpInteger octet4, 
		AmpBoolean octet5, 
		AmpLookupValueArrayId octet6, 
		AmpLookupValueArrayId octet7 
	)
	{
		secBoardId = octet1;
		secName = octet2;
		priceDecimals = octet3;
		quantityDecimals = octet4;
		isTradeable = octet5;
		minPriceStepArrayId = octet6;
		minQtyStepArrayId = octet7;
	}

	/**
	 * Leaves both step-array ids null, so encode omits their tagged elements and both has methods
	 * return false.
	 */
	public AmpSecBoardBasicRep (
		AmpSecBoardId octet1, 
		AmpSecurityName octet2, 
		AmpInteger octet3, 
		AmpInteger octet4, 
		AmpBoolean octet5 
	)
	{
		secBoardId = octet1;
		secName = octet2;
		priceDecimals = octet3;
		quantityDecimals = octet4;
		isTradeable = octet5;
	}

	/**
	 * Wraps raw values: the byte array becomes the name, the longs become the two decimals counts
	 * and the two step-array ids, and the boolean becomes the tradeable flag.
	 */
	public AmpSecBoardBasicRep (
		AmpSecBoardId octet1, 
		byte[] octet2, 
		long octet3, 
		long octet4, 
		boolean octet5, 
		long octet6, 
		long octet7 
	)
	{
		secBoardId = octet1;
		secName = new AmpSecurityName (octet2);
		priceDecimals = new AmpInteger (octet3);
		quantityDecimals = new AmpInteger (octet4);
		isTradeable = new AmpBoolean (octet5);
		minPriceStepArrayId = new AmpLookupValueArrayId (octet6);
		minQtyStepArrayId = new AmpLookupValueArrayId (octet7);
	}

	public AmpSecBoardBasicRep (
		AmpSecBoardId octet1, 
		byte[] octet2, 
		long octet3, 
		long octet4, 
		boolean octet5 
	)
	{
		secBoardId = octet1;
		secName = new AmpSecurityName (octet2);
		priceDecimals = new AmpInteger (octet3);
		quantityDecimals = new AmpInteger (octet4);
		isTradeable = new AmpBoolean (octet5);
	}

	/**
	 * Runs at the start of decode so that optional fields absent from the input stay null and keep
	 * no value from an earlier decode of the same object.
	 */
	public void init ()
	{
		secBoardId = null;
		secName = null;
		priceDecimals = null;
		quantityDecimals = null;
		isTradeable = null;
		minPriceStepArrayId = null;
		minQtyStepArrayId = null;
	}

	public AmpSecBoardId getSecBoardId ()
	{
		return secBoardId;
	}
	
	public void setSecBoardId (AmpSecBoardId bno)
	{
		secBoardId = bno;
	}

	public AmpSecurityName getSecName ()
	{
		return secName;
	}
	
	public void setSecName (AmpSecurityName bno)
	{
		secName = bno;
	}
	
	public void setSecName (byte[] bno)
	{
		secName = new AmpSecurityName (bno);
	}

	public AmpInteger getPriceDecimals ()
	{
		return priceDecimals;
	}
	
	public void setPriceDecimals (AmpInteger bno)
	{
		priceDecimals = bno;
	}
	
	public void setPriceDecimals (long bno)
	{
		priceDecimals = new AmpInteger (bno);
	}

	public AmpInteger getQuantityDecimals ()
	{
		return quantityDecimals;
	}
	
	public void setQuantityDecimals (AmpInteger bno)
	{
		quantityDecimals = bno;
	}
	
	public void setQuantityDecimals (long bno)
	{
		quantityDecimals = new AmpInteger (bno);
	}

	public AmpBoolean getIsTradeable ()
	{
		return isTradeable;
	}
	
	public void setIsTradeable (AmpBoolean bno)
	{
		isTradeable = bno;
	}
	
	public void setIsTradeable (boolean bno)
	{
		isTradeable = new AmpBoolean (bno);
	}

	public AmpLookupValueArrayId getMinPriceStepArrayId ()
	{
		return minPriceStepArrayId;
	}
	
	public void setMinPriceStepArrayId (AmpLookupValueArrayId bno)
	{
		minPriceStepArrayId = bno;
	}
	
	public void setMinPriceStepArrayId (long bno)
	{
		minPriceStepArrayId = new AmpLookupValueArrayId (bno);
	}
	
	/**
	 * True only after a setter, constructor or decode gave the field a value; encode uses the same
	 * null test to decide whether to write tag [1].
	 */
	public boolean hasMinPriceStepArrayId ()
	{
		if (minPriceStepArrayId != null)
			return true;
		return false;
	}

	public AmpLookupValueArrayId getMinQtyStepArrayId ()
	{
		return minQtyStepArrayId;
	}
	
	public void setMinQtyStepArrayId (AmpLookupValueArrayId bno)
	{
		minQtyStepArrayId = bno;
	}
	
	public void setMinQtyStepArrayId (long bno)
	{
		minQtyStepArrayId = new AmpLookupValueArrayId (bno);
	}
	
	public boolean hasMinQtyStepArrayId ()
	{
		if (minQtyStepArrayId != null)
			return true;
		return false;
	}


   	/**
   	 * explicit means the outer SEQUENCE tag and length are read here first; otherwise the caller
   	 * has consumed them and implicitLen gives the content length.
   	 */
   	public void decode(Asn1BerDecodeBuffer aBuffer,
	                   boolean explicit, int implicitLen)
   		throws Asn1Exception, IOException
   	{
      	int decodeLen = explicit ? matchTag (aBuffer, Asn1Tag.SEQUENCE) : implicitLen;

      	init ();

      	Asn1BerDecodeContext context = new Asn1BerDecodeContext (aBuffer, decodeLen);

		IntHolder lenHolder = new IntHolder ();
		
		// The universal constructed tag 16 (SEQUENCE) introduces the board id; without it the
		// reply is rejected as missing a required field.
		if (context.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false) == true)

		{
    		secBoardId = new AmpSecBoardId ();
    		secBoardId.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		if (context.matchElemTag ((short)0x0, (short)0x0, 0x4, lenHolder, false) == true)

		{
    		secName = new AmpSecurityName ();
    		secName.decode (aBuffer, true, lenHolder.value);
			// Bound from the schema: a 256-byte name decodes but then fails with
			// Asn1ConsVioException, while lengths 0 to 255 pass.
			if (secName.getLength () <0 || secName.getLength ()>255)
				throw new Asn1ConsVioException ("secName.getLength()", secName.getLength ());

		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		// Both decimals counts carry the universal INTEGER tag, so they are told apart only by
		// position: the first INTEGER is the price count and the second is the quantity count.
		if (context.matchElemTag ((short)0x0, (short)0x0, 0x2, lenHolder, false) == true)

		{
    		priceDecimals = new AmpInteger ();
    		priceDecimals.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		if (context.matchElemTag ((short)0x0, (short)0x0, 0x2, lenHolder, false) == true)

		{
    		quantityDecimals = new AmpInteger ();
    		quantityDecimals.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		if (context.matchElemTag ((short)0x0, (short)0x0, 0x1, lenHolder, false) == true)

		{
    		isTradeable = new AmpBoolean ();
    		isTradeable.decode (aBuffer, true, lenHolder.value);
		}
		else
			throw new Asn1MissingRequiredException (aBuffer);
    		
		// Optional: context-specific tag [1] replaces the element's own tag, so decode is passed
		// false and the length already read. When the tag does not match, the field stays null
		// from init.
		if (context.matchElemTag ((short)0x80, (short)0x0, 0x1, lenHolder, true) == true)

		{
    		minPriceStepArrayId = new AmpLookupValueArrayId ();
    		minPriceStepArrayId.decode (aBuffer, false, lenHolder.value);
		}
    		
		// Context tag [2] marks the quantity step id. Because the two optional ids have different
		// tags, either one can appear without the other.
		if (context.matchElemTag ((short)0x80, (short)0x0, 0x2, lenHolder, true) == true)

		{
    		minQtyStepArrayId = new AmpLookupValueArrayId ();
    		minQtyStepArrayId.decode (aBuffer, false, lenHolder.value);
		}
    		
		// If content remains and the next tag is one this sequence already used, a field is
		// repeated or out of place, so decoding fails. Any other tag is left unread.
		if ( ! context.expired ())
		{
			Asn1Tag     peekTag = aBuffer.peekTag ();
			if (peekTag.equals ((short)0x0, (short)0x20, 0x10) ||
				peekTag.equals ((short)0x0, (short)0x0, 0x4) ||
				peekTag.equals ((short)0x0, (short)0x0, 0x2) ||
				peekTag.equals ((short)0x0, (short)0x0, 0x1) ||
				peekTag.equals ((short)0x80, (short)0x0, 0x1) ||
				peekTag.equals ((short)0x80, (short)0x0, 0x2))
				throw new Asn1SeqOrderException ();
		}

      	// When the outer length came back as -9999, the sequence is closed by an EOC tag, which is
      	// consumed here.
      	if ((explicit == true) && (decodeLen == -9999))
         	matchTag (aBuffer, Asn1Tag.EOC);

      	return;
   	}


   	/**
   	 * Returns the bytes written. Fields go in from last to first, with the SEQUENCE header after
   	 * its contents, the reverse of decode order, so the buffer is built back to front.
   	 */
   	public int encode (Asn1BerEncodeBuffer aBuffer, boolean explicit)
     	throws Asn1Exception
   	{
     	int encodeLen = 0;



    	if (minQtyStepArrayId != null)
    	{
     		int totPeLen = minQtyStepArrayId.encode (aBuffer, false);
			// The implicit [2] tag and length wrap the content length just returned; for example,
			// 1 byte of content gets a 2-byte header, 3 bytes in all.
			encodeLen += totPeLen + aBuffer.encodeTagAndLength ((short)0x80, (short)0x0, 0x2, totPeLen);
    	}
    	if (minPriceStepArrayId != null)
    	{
     		int totPeLen = minPriceStepArrayId.encode (aBuffer, false);
			encodeLen += totPeLen + aBuffer.encodeTagAndLength ((short)0x80, (short)0x0, 0x1, totPeLen);
    	}
     	// The required fields get no null check, so each must be set or encode throws.
     	encodeLen += isTradeable.encode (aBuffer, true);
     	encodeLen += quantityDecimals.encode (aBuffer, true);
     	encodeLen += priceDecimals.encode (aBuffer, true);
     	encodeLen += secName.encode (aBuffer, true);
     	encodeLen += secBoardId.encode (aBuffer, true);

      	if (explicit == true) encodeLen += aBuffer.encodeTagAndLength 
                                             (Asn1Tag.SEQUENCE, encodeLen);

      	return encodeLen;
   	}


   	/**
   	 * Prints a block named by indent, with each set field one level deeper. Null fields are
   	 * skipped, so a partly filled reply still prints.
   	 */
   	public void print (PrintStream out, String indent, int level)
   	{
		indent (out, level); out.println (indent + " {");
    	if (secBoardId != null)
    		secBoardId.print (out, "secBoardId", level + 1);
    	if (secName != null)
    		secName.print (out, "secName", level + 1);
    	if (priceDecimals != null)
    		priceDecimals.print (out, "priceDecimals", level + 1);
    	if (quantityDecimals != null)
    		quantityDecimals.print (out, "quantityDecimals", level + 1);
    	if (isTradeable != null)
    		isTradeable.print (out, "isTradeable", level + 1);
    	if (minPriceStepArrayId != null)
    		minPriceStepArrayId.print (out, "minPriceStepArrayId", level + 1);
    	if (minQtyStepArrayId != null)
    		minQtyStepArrayId.print (out, "minQtyStepArrayId", level + 1);
		indent (out, level); out.println ("}");
   	}

   	/**
   	 * Required; decoded from a universal SEQUENCE element and encoded last-to-front as the first
   	 * element on the wire.
   	 */
   	protected AmpSecBoardId secBoardId;
   	protected AmpSecurityName secName;
   	protected AmpInteger priceDecimals;
   	protected AmpInteger quantityDecimals;
   	protected AmpBoolean isTradeable;
   	/**
   	 * Optional, like minQtyStepArrayId; null means absent both when decoding and when encoding.
   	 */
   	protected AmpLookupValueArrayId minPriceStepArrayId;
   	protected AmpLookupValueArrayId minQtyStepArrayId;
} //end of class
