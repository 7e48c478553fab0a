/*
 * Maps a request that carries no fields to and from an empty BER SEQUENCE.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.PrintStream;

public class AmpLanguageReq extends Asn1Type {

	public AmpLanguageReq() {
		super();
	}

	/**
	 * Empty because the type has no fields to reset.
	 */
	public void init() {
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

		if( !decodeContext.expired())
		{
		}

		// -9999 marks an indefinite-length encoding
		if( explicit && implTagLen == -9999)
			matchTag( decodeBuffer, Asn1Tag.EOC);
	}

	/**
	 * No contents are written, so with explicit set the output is only a SEQUENCE header of length
	 * 0 and the return value is that header's size; without it nothing is written and 0 is
	 * returned.
	 */
	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		int totalEncodeLen = 0;

		if( explicit)
			totalEncodeLen += encodeBuffer.encodeTagAndLength( Asn1Tag.SEQUENCE, totalEncodeLen);

		return totalEncodeLen;
	}

	/**
	 * Prints the label and an empty brace pair, each brace on its own line at the same indent.
	 */
	public void print( PrintStream stringStream, String indentMessage, int depth)
	{
		indent( stringStream, depth);
		stringStream.println( indentMessage + " {");
		indent( stringStream, depth);
		stringStream.println( "}");
	}
}
