/*
 * Encodes and decodes a BER SEQUENCE with no members. decode matches only the SEQUENCE tag when
 * explicit, plus the trailing end-of-contents tag for a length of -9999, and encode writes at most
 * the header.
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

public class AmpOrderTriggeredEventReq extends Asn1Type {
	
	
	
	public AmpOrderTriggeredEventReq ()  
	{
		
	}
	
	
	/**
	 * There are no fields to clear, so decode's call to this has no effect.
	 */
	public void init () 
	{
		
	} // init
	
	
	
	
	 
	
	public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int elemLen) 
		throws Asn1Exception, IOException
	{
	   	int seqLen = 0;
	   	Asn1BerDecodeContext	subBer;

		// if explicit tag decode & check value
		  if (explicit)
		  {
	        	seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		  }
		  else { seqLen = elemLen; }

		  init(); // Initialize all optional values
		
		subBer = new Asn1BerDecodeContext (buf, seqLen);
		IntHolder elemLenHolder = new IntHolder();
		
		if (!subBer.expired()) {
		}
		
		
			

		if (explicit && (seqLen == -9999)) {
		    	matchTag (buf, Asn1Tag.EOC);
		}
	} // decode


	public int encode(Asn1BerEncodeBuffer  buf,
	       boolean explicit)
	  throws Asn1Exception
	{

		int bytesEncoded = 0;

		
		

		// bytesEncoded is still 0 here. An explicit encode therefore emits a SEQUENCE header with
		// zero length, and a non-explicit one emits nothing and returns 0.
		if (explicit) {
			bytesEncoded += buf.encodeTagAndLength
				(Asn1Tag.SEQUENCE, bytesEncoded);
		} // if

		return bytesEncoded;

	} // encode

	
	public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName+" {");
    
    
	    indent(ps, level);
	    ps.println("}");
	} // print
} // AmpOrderTriggeredEventReq
