/*
 * Wraps a news id in a one-element ASN.1 SEQUENCE and converts it to and from BER. decode resets
 * the field, requires the id as a universal INTEGER (tag 2) and rejects a repeated one. encode
 * writes the id, then prepends the SEQUENCE header.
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

public class AmpNewsRemove extends Asn1Type {

	protected AmpNewsId newsId;

	/*
	 *  Constructors
	 */
	public AmpNewsRemove () {} 

	public AmpNewsRemove (AmpNewsId newsId)
	{
		this.newsId = newsId;
	}

	/**
	 * Wraps a raw number in a new AmpNewsId, so the field is never null afterwards.
	 */
	public AmpNewsRemove (long newsId) {

		this.newsId = new AmpNewsId(newsId);
	}

				
	public void init() {
		newsId = null;
	}

	/*
	 * setters and getters for element newsId 
	 */
	
	public AmpNewsId getNewsId() {
		return newsId;
	}

	public void setNewsId(AmpNewsId newsId) {
		this.newsId = newsId;
	}

	public void setNewsId (long newsId) {
		this.newsId = new AmpNewsId(newsId);
	}

	

	
					
	public void decode
	  (Asn1BerDecodeBuffer decodeBuffer,
	   boolean explicit,
	   int implicitLength) 
		throws Asn1Exception, IOException
	{
		int sequenceLength  =
			(explicit) ?
			matchTag (decodeBuffer, Asn1Tag.SEQUENCE) :
			implicitLength;

		// Clears newsId so that no value from an earlier decode of this object remains.
		init();
		
		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (decodeBuffer, sequenceLength);
		IntHolder lengthHolder = new IntHolder();
		
		
		if (context.matchElemTag
		 ((short) 0, (short) 0, 2, lengthHolder, false))
		{
			newsId = new AmpNewsId();
			newsId.decode (decodeBuffer,
						   true,
						   lengthHolder.value);
					
		}
		
		else
		{
			throw new Asn1MissingRequiredException (decodeBuffer);
		}
		
		
		// A second INTEGER still inside this SEQUENCE means the id appeared twice, so
		// Asn1SeqOrderException is thrown.
		if (context.expired() == false)
		{
			Asn1Tag peekTagVar = decodeBuffer.peekTag();
			if ((peekTagVar.equals((short) 0, (short) 0, 2)))
			{
				throw new Asn1SeqOrderException();
			}
		}
		
		// -9999 marks an indefinite length
		if (explicit && (sequenceLength == -9999))
		{
			matchTag (decodeBuffer, Asn1Tag.EOC);
		}		
	}



				
	public int encode
	  (Asn1BerEncodeBuffer encodeBuffer, boolean explicit) 
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		
		  
		// newsId is required and not null-checked. Because the buffer fills from its end, the id
		// is written before its enclosing header.
		bytesEncoded += newsId.encode
			(encodeBuffer, true);
	


		// The header length covers the id. For example, an id of 5 encodes as 02 01 05 (3 bytes),
		// which gets the header 30 03, for a total of 5 bytes.
		if (explicit)
		{
			bytesEncoded +=
			encodeBuffer.encodeTagAndLength
				(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		
		return bytesEncoded;

	}
				
	public void print(PrintStream out, String varName, int level)
	{
		indent(out, level);
		out.println (varName + " {");
		
		if (newsId != null)
		{
			newsId.print(out, "newsId", level + 1);
		}		
		
		indent(out, level);
		out.println("}");
	}
}
