/*
 * Holds an order identifier paired with a data blob and converts the pair to and from a BER
 * SEQUENCE through the Asn1Type decode, encode and print hooks. Decode reads orderId and then
 * coiData in that fixed order, and both are required. Encode writes them in reverse, because the
 * encode buffer is filled from its end, and then puts the SEQUENCE header in front. The setters
 * and the object constructor store the given references as they are.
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

public class AmpOrderBlobSet extends Asn1Type {
	

	protected AmpOrderId orderId;

	protected AmpBlobData coiData;

	public AmpOrderBlobSet() {		
	}

	public AmpOrderBlobSet(AmpOrderId orderId, AmpBlobData coiData) {		
		this.orderId = orderId;

		this.coiData = coiData;
	}

	/**
	 * Wraps the raw bytes in a new AmpBlobData, so callers can pass bytes without building the
	 * wrapper themselves.
	 */
	public AmpOrderBlobSet(AmpOrderId orderId, byte [] coiData) {		
		this.orderId = orderId;

		this.coiData = new AmpBlobData(coiData);
	}

	/**
	 * Clears both fields. Decode calls it first, so if decoding fails partway a reused instance
	 * does not keep values from an earlier message.
	 */
	public void init() {
		orderId = null;
		coiData = null;
	}

	public AmpOrderId getOrderId() {
		return orderId;
	}

	public void setOrderId(AmpOrderId value) {
		orderId = value;
	}

	public AmpBlobData getCoiData() {
		return coiData;
	}

	public void setCoiData(AmpBlobData value) {
		coiData = value;
	}

	public void setCoiData(byte [] data) {
		coiData = new AmpBlobData(data);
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
		// orderId must come first under universal constructed tag 16 (SEQUENCE), or
		// Asn1MissingRequiredException is thrown. The matched length goes into l_ and is handed to
		// the element's own decode.
		if (sctxt.matchElemTag ((short)0, (short)32, 16, l_, false)) {
		    orderId = new AmpOrderId ();
		    orderId.decode (buf, true, l_.value);

			// coiData must follow directly under universal primitive tag 4 (OCTET STRING); if it
			// is absent, decoding fails just as for a missing orderId.
			if (sctxt.matchElemTag ((short)0, (short)0, 4, l_, false)) {
			    coiData = new AmpBlobData ();
			    coiData.decode (buf, true, l_.value);

			    /* Done with sequence */
			    if (!sctxt.expired() && 
			      ((buf.peekTag().equals ((short)0, (short)32, 16)) ||
							(buf.peekTag().equals ((short)0, (short)0, 4)))) {
			      // Reached only when content remains and the next tag repeats one of this
			      // sequence's member tags, which means a duplicated or misplaced member.
			      throw new Asn1SeqOrderException();
			    }

			  // An element length of -9999 is followed by an end-of-contents match, the BER
			  // closing for an indefinite length; skipping it would leave those octets in front of
			  // the next decode.
			  if (explicit && elemLen == -9999) {
			    matchTag (buf, Asn1Tag.EOC);
			  }
			} else {
				throw new Asn1MissingRequiredException (buf);
			}
		} else {
			throw new Asn1MissingRequiredException (buf);
		}
	}
	  
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
				throws Asn1Exception {
		int totalLen = 0;
		
		// Members are written last one first because the buffer grows backwards. Both must be
		// non-null here, or a NullPointerException results.
		totalLen += coiData.encode (buf, true);
		totalLen += orderId.encode (buf, true);
		
		if (explicit) {
			// The header carries the summed content length: for example, 10 encoded bytes of
			// orderId plus 6 of coiData give a length of 16. The header's own size is then added
			// to the returned total.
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
		if (coiData != null) {
			coiData.print (out, "coiData", indentLevel+1);
		}
		indent (out, indentLevel);
		out.println ("}");
	}

}
