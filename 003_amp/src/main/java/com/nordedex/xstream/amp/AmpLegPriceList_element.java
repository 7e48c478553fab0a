/*
 * Wraps one required AmpPrice and maps it to and from a BER SEQUENCE holding exactly one
 * constructed universal tag 16 element, the price's own SEQUENCE. Decode clears the field, reads
 * the price, and rejects a missing or repeated one; encode needs price set, and print shows it one
 * level deeper when present.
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

import java.io.PrintStream;

public class AmpLegPriceList_element  extends Asn1Type {

	protected AmpPrice price;

	public AmpLegPriceList_element( ) {
		super( );
	}
		
	public AmpLegPriceList_element( AmpPrice price) {
		this.price = price;
	}

	public void init() {
		price = null;
	}
	
	public AmpPrice getPrice() {
		return price;
	}

	public void setPrice( AmpPrice price) {
		this.price = price;
	}

	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int reqTagLen)
		throws Asn1Exception, java.io.IOException
	{
		Asn1BerDecodeContext decodeContext;
		IntHolder elemLen = new IntHolder();
		int implTagLen;

		if( explicit)
			implTagLen = matchTag( decodeBuffer, Asn1Tag.SEQUENCE);
		else
			implTagLen = reqTagLen;

		init();
		decodeContext = new Asn1BerDecodeContext( decodeBuffer, implTagLen);

		// Class 0, constructed form (0x20), tag 16 is a SEQUENCE; empty contents or any other
		// first element throw Asn1MissingRequiredException.
		if( decodeContext.matchElemTag( (short)0x00, (short)0x20, 16, elemLen, false)) 
		{
			price = new AmpPrice();
			price.decode( decodeBuffer, true, elemLen.value);
		}
		else throw new Asn1MissingRequiredException( decodeBuffer);

		// A second SEQUENCE still inside this element's length means a repeated price and is
		// reported as an order error.
		if( !decodeContext.expired()) 
		{
			if( decodeBuffer.peekTag().equals( (short)0x00, (short)0x20, 16))
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite-length encoding
		if( explicit && implTagLen == -9999)
			matchTag( decodeBuffer, Asn1Tag.EOC);
	}

	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		int totalEncodeLen = 0;
		
		totalEncodeLen += price.encode( encodeBuffer, true);

		// The header length is the price's encoded size, and the header bytes are added to the
		// returned total so the caller can sum sizes.
		if( explicit)
			totalEncodeLen += encodeBuffer.encodeTagAndLength( Asn1Tag.SEQUENCE, totalEncodeLen);

		return totalEncodeLen;
	}

	public void print( PrintStream stringStream, String indentMessage, int depth)
	{
		indent( stringStream, depth);
		stringStream.println( indentMessage + " {");
		if ( price != null)
			price.print( stringStream, "price", depth + 1);
		indent( stringStream, depth);
		stringStream.println( "}");
	}
}
