/*
 * Holds a list of per-leg price entries and maps it to and from a BER SET whose members are
 * AmpLegPriceList_element sequences. Decode collects members until the enclosing length is used
 * up, then replaces the array; encode writes every member, so the array and each entry must be
 * non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.PrintStream;
import java.util.LinkedList;

public class AmpLegPriceList  extends Asn1Type {

	protected AmpLegPriceList_element elements[];

	public AmpLegPriceList( ) {
		elements = null;
	}

	/**
	 * Slots start as null and must all be filled before encode.
	 */
	public AmpLegPriceList( int numElements) {
		elements = new AmpLegPriceList_element[ numElements];
	}

	public AmpLegPriceList( AmpLegPriceList_element initElements[]) {
		elements = initElements;
	}

	public AmpLegPriceList_element [] getElements() {
		return elements;
	}

	public void setElements( AmpLegPriceList_element vals[]) {
		elements = vals;
	}

	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int reqTagLen)
		throws Asn1Exception, java.io.IOException
	{
		Asn1BerDecodeContext decodeContext;
		int implTagLen;

		if( explicit)
			implTagLen = matchTag( decodeBuffer, Asn1Tag.SET);
		else
			implTagLen = reqTagLen;

		LinkedList list = new LinkedList();
		int i = 0;
		decodeContext = new Asn1BerDecodeContext( decodeBuffer, implTagLen);

		// Each member is decoded with explicit set, so it reads its own SEQUENCE tag and does not
		// use the third argument; i stays 0.
		while( !decodeContext.expired())
		{
			AmpLegPriceList_element t = new AmpLegPriceList_element ();
			t.decode( decodeBuffer, true, i);
			list.add( t);
		}

		// Empty SET contents yield a zero-length array, not null.
		elements = new AmpLegPriceList_element[list.size()];
		list.toArray( elements);

		// -9999 marks an indefinite-length encoding
		if( explicit && implTagLen == -9999)
			matchTag( decodeBuffer, Asn1Tag.EOC);
	}

	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		int totalEncodeLen = 0;
		int seqLen = elements.length;

		// Walking backwards into a buffer written back to front keeps the encoded order equal to
		// the array order.
		for( int i = seqLen - 1; i >= 0; i--)
			totalEncodeLen += elements[i].encode( encodeBuffer, true);

		if( explicit)
			totalEncodeLen += encodeBuffer.encodeTagAndLength( Asn1Tag.SET, totalEncodeLen);

		return totalEncodeLen;
	}

	public void print( PrintStream stringStream, String indentMessage, int depth)
	{
		// A null array prints nothing; each entry is labelled with its index, e.g. label[0], at
		// the same depth.
		if ( elements != null)
			for( int i = 0; i < elements.length; i++) {
 				String s = indentMessage + "[" + i + "]";
 				elements[i].print( stringStream, s, depth);
			}
	}
}
