/*
 * Wraps a single required trade id as a BER SEQUENCE. Decoding clears the field, then demands a
 * universal constructed SEQUENCE element first, which it reads as tradeId. It refuses a second
 * element with that same tag. Encoding writes tradeId and then, if explicit, the SEQUENCE tag with
 * the content length.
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

public class AmpTradeDetailsReject extends Asn1Type {

	protected AmpTradeId tradeId;

	
	public AmpTradeDetailsReject() {
	}

	public AmpTradeDetailsReject(AmpTradeId tradeId) {
		this.tradeId = tradeId;
	}
	
	public void init() {
		tradeId = null;
	}						
	
	
	public AmpTradeId getTradeId() {
		return tradeId;
	}
	

	public void setTradeId(AmpTradeId tradeId) {
		this.tradeId = tradeId;
	}
	



	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lengthVal)
		throws Asn1Exception, IOException
	{
		if (explicit) {
			lengthVal = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Clearing first means that when the required element is missing and decode throws,
		// tradeId is null rather than stale.
		init();

		
		Asn1BerDecodeContext bc2 =
			new Asn1BerDecodeContext(buffer, lengthVal);

		IntHolder tagHolder = new IntHolder();
		
		Asn1Tag peekTag = null;

		
		// Tag class 0, form 32, number 16 is the universal constructed SEQUENCE; without it,
		// decode throws Asn1MissingRequiredException.
		if (bc2.matchElemTag((short)0, (short)32, 16, tagHolder, false)) {
		
			tradeId = new AmpTradeId();
			tradeId.decode(buffer,true, tagHolder.value);
				
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		
		// Remaining content that opens with tradeId's tag again counts as an ordering error; other
		// tags are left unread here.
		if (!bc2.expired()) {
			peekTag = buffer.peekTag();
			if (peekTag.equals((short)0, (short)32, 16)) {
			throw new Asn1SeqOrderException();
			}
		}



		// An indefinite-length encoding closes with an end-of-contents marker, which is read here
		// to finish the value.
		if (explicit && lengthVal == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(buffer, Asn1Tag.EOC);

			}
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// tradeId is used without a null check, so it must be set first; the header adds to the
		// count only when explicit.
		int bytesEncoded = 0;

		// Encode required elements

		 
		 bytesEncoded += tradeId.encode(buffer, true);
		 

		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String varName, int indent) {
		indent(out, indent);
		out.println(varName + " {");
		indent++;
		
		if (tradeId != null) {
			tradeId.print(out, "tradeId", indent);
		}
		
		
		indent--;
		indent(out, indent);
		out.println("}");
	}
	
}
