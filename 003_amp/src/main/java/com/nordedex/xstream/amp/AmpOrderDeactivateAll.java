/*
 * Represents a message with no fields, coded as an empty BER SEQUENCE. Decode checks only the
 * outer tag and any end-of-contents marker, and encode emits nothing but the header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpOrderDeactivateAll extends Asn1Type {
	
	/**
	 * Nothing to reset, as the type has no fields.
	 */
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	  throws Asn1Exception, java.io.IOException {

	  int elemLen = implicitLen;
	  if (explicit) {
	    elemLen = matchTag (buf, Asn1Tag.SEQUENCE);
	  }
	  init();

	    /* Decode sequence contents */
	    Asn1BerDecodeContext sctxt = new Asn1BerDecodeContext (buf, elemLen);
	    IntHolder l_ = new IntHolder();
		if (sctxt.expired() == false) {
		}


		  // An indefinite-length encoding, marked by -9999, still needs its end-of-contents
		  // consumed even though the sequence is empty.
		  if (explicit && elemLen == -9999) {
		    matchTag (buf, Asn1Tag.EOC);
		  }
	}
	  
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
				throws Asn1Exception {
		int totalLen = 0;
		
		if (explicit) {
			// With explicit set, the output is the SEQUENCE tag with a zero length, two bytes in
			// all, and that size is returned; otherwise 0 is returned.
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
		return totalLen;
	}

	public void print (java.io.PrintStream out, String varName, int indentLevel) {
		indent (out, indentLevel);
		out.println (varName + " {");
		indent (out, indentLevel);
		out.println ("}");
	}

}
