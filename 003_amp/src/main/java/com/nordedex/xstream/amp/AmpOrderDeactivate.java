/*
 * Carries a single order identifier as a one-member BER SEQUENCE. Decode requires that identifier
 * under a universal SEQUENCE tag and rejects a second one. Encode writes it and, when explicit is
 * set, puts in front an outer SEQUENCE header sized from the identifier's encoded length.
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

public class AmpOrderDeactivate extends Asn1Type {

	protected AmpOrderId orderId;

	public AmpOrderDeactivate() {		
	}

	public AmpOrderDeactivate(AmpOrderId orderId) {		
		this.orderId = orderId;
	}

	/**
	 * Runs at the start of decode, so a failed decode leaves orderId null rather than holding a
	 * previous value.
	 */
	public void init() {
		orderId = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId value) {
		orderId = value;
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
		// The identifier must be the first element, tagged universal constructed 16. The length
		// captured in l_ bounds its own decode.
		if (sctxt.matchElemTag ((short)0, (short)32, 16, l_, false)) {
		    orderId = new AmpOrderId ();
		    orderId.decode (buf, true, l_.value);

		    /* Done with sequence */
		    if (!sctxt.expired() && 
		      (buf.peekTag().equals ((short)0, (short)32, 16))) {
		      // Thrown when content remains and begins with another SEQUENCE tag, meaning a
		      // repeated identifier.
		      throw new Asn1SeqOrderException();
		    }


		  // With an indefinite outer length, seen here as -9999, the closing end-of-contents
		  // octets must be consumed before returning.
		  if (explicit && elemLen == -9999) {
		    matchTag (buf, Asn1Tag.EOC);
		  }
		} else {
			throw new Asn1MissingRequiredException (buf);
		}
	}
	  
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
				throws Asn1Exception {
		int totalLen = 0;
		
		// A null orderId makes this throw NullPointerException, so it must be set before encoding.
		totalLen += orderId.encode (buf, true);
			
		if (explicit) {
			// With explicit false no outer header is written, and only the identifier's encoded
			// length is returned.
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
		
		return totalLen;
	}

	public void print (java.io.PrintStream out, String varName, int indentLevel) {
		indent (out, indentLevel);
		out.println (varName + " {");

		if (orderId != null) {
			orderId.print (out, "orderId", indentLevel+1);
		}
		indent (out, indentLevel);
		out.println ("}");
	}

}
