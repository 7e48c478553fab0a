/*
 * Wraps a bulk order list, together with an optional choice field named type, as a BER SEQUENCE.
 * Decode first peeks for the optional type by its context tags and then requires the list under a
 * universal SET tag. Encode writes the list first and the type after it because the buffer is
 * filled from its end, which puts type before the list on the wire. hasType reports whether the
 * optional part is present.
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

public class AmpOrderBulk_v5 extends Asn1Type {

	protected AmpBulkOrderChoice type;
	
	protected AmpOrderList_v5 orderList;

	public AmpOrderBulk_v5() {		
	}

	public AmpOrderBulk_v5(AmpBulkOrderChoice type, AmpOrderList_v5 ol) {		
		this.type = type;
		this.orderList = ol;
	}

	/**
	 * Leaves type null, so encode omits it and the list is the only member written.
	 */
	public AmpOrderBulk_v5(AmpOrderList_v5 ol) {		
		this.orderList = ol;
	}

	public void init() {
		type = null;
		
		orderList = null;
	}

	public AmpBulkOrderChoice getType() {
		return type;
	}

	public void setType(AmpBulkOrderChoice value) {
		type = value;
	}

	public boolean hasType() {
		return (type != null); 
	}
	
	public AmpOrderList_v5 getOrderList() {
		return orderList;
	}

	public void setOrderList(AmpOrderList_v5 value) {
		orderList = value;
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
		// The optional type is looked for only while content remains, and only when the next tag
		// is constructed context-specific 0, 1 or 2. Any other tag leaves type null and decoding
		// moves on to the list.
		if (sctxt.expired() == false) {
		    if (buf.peekTag().equals ((short)128, (short)32, 0) ||
		    		buf.peekTag().equals ((short)128, (short)32, 1) ||
		    		buf.peekTag().equals ((short)128, (short)32, 2)) {
			    type = new AmpBulkOrderChoice ();
			    type.decode (buf, true, l_.value);
			}
		}

		// orderList is required under universal constructed tag 17 (SET); without it decoding
		// fails with Asn1MissingRequiredException.
		if (sctxt.matchElemTag ((short)0, (short)32, 17, l_, false)) {
		    orderList = new AmpOrderList_v5 ();
		    orderList.decode (buf, true, l_.value);

		    	    /* Done with sequence */
		    	    if (!sctxt.expired() && 
		    	      (buf.peekTag().equals ((short)0, (short)32, 17))) {
		    	      // A second SET tag left in the content is rejected as out of order.
		    	      throw new Asn1SeqOrderException();
		    	    }


		  // Consumes the end-of-contents marker that closes an indefinite-length outer encoding,
		  // which is signalled here by an element length of -9999.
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
		
		// orderList must be non-null here. type is written after it, so it lands in front of the
		// list in the output.
		totalLen += orderList.encode (buf, true);
		if (type != null) {
			totalLen += type.encode (buf, true);
			}
			
		if (explicit) {
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
		return totalLen;
	}

	public void print (java.io.PrintStream out, String varName, int indentLevel) {
		indent (out, indentLevel);
		out.println (varName + " {");
		if (type != null) {
			type.print (out, "type", indentLevel+1);
		}
		if (orderList != null) {
			orderList.print (out, "orderList", indentLevel+1);
		}
		indent (out, indentLevel);
		out.println ("}");
	}

}
