/*
 * Carries a required trade id and an optional away-market octet string and converts them to and
 * from a BER SEQUENCE. Decoding clears both fields, reads tradeId, which must come first, then
 * reads awayMarket if its tag follows, and rejects a repeat of either tag after them. Encoding
 * writes the same fields in the reverse order, awayMarket before tradeId, and then adds the
 * optional SEQUENCE header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeConfirmPending extends Asn1Type {

	protected AmpTradeId tradeId;

    /**
     * Null means the optional field is absent; encode then leaves it out and hasAwayMarket returns
     * false.
     */
    protected AmpAwayMarket_v1 awayMarket;

	
	public AmpTradeConfirmPending() {
	}

	public AmpTradeConfirmPending(AmpTradeId tradeId, AmpAwayMarket_v1 awayMarket) {
		this.tradeId = tradeId;
		this.awayMarket = awayMarket;
	}
	
	public AmpTradeConfirmPending(AmpTradeId tradeId) {
		this.tradeId = tradeId;
	}	
	
	/**
	 * The raw bytes are wrapped in a new AmpAwayMarket_v1; this class checks the 30 limit on
	 * awayMarket only in decode.
	 */
	public AmpTradeConfirmPending(AmpTradeId tradeId, byte [] awayMarket_msg) {
		this.tradeId = tradeId;
		this.awayMarket = new AmpAwayMarket_v1 (awayMarket_msg);
	}	
	
	
	public void init() {
		tradeId = null;
		awayMarket = null;
	}
	
	public AmpTradeId getTradeId() {
		return tradeId;
	}
	

	public void setTradeId(AmpTradeId tradeId) {
		this.tradeId = tradeId;
	}
	

	public AmpAwayMarket_v1 getAwayMarket() {
		return awayMarket;
	}
	

	public void setAwayMarket(AmpAwayMarket_v1 awayMarket) {
		this.awayMarket = awayMarket;
	}
	

  
    public void setAwayMarket(byte[] awayMarket) {
	    this.awayMarket = new AmpAwayMarket_v1 (awayMarket);
	}


    public boolean hasAwayMarket() {
        if (this.awayMarket != null)
            return true;
        else
    	return false;
    }



	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lengthVal)
		throws Asn1Exception, IOException
	{
		if (explicit) {
			lengthVal = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Clearing first stops an awayMarket from an earlier decode from surviving when the new
		// input leaves it out.
		init();

		
		Asn1BerDecodeContext bc2 =
			new Asn1BerDecodeContext(buffer, lengthVal);

		IntHolder tagHolder = new IntHolder();
		
		Asn1Tag peekTag = null;

		
		// The first element must carry the universal constructed SEQUENCE tag (class 0, form 32,
		// number 16); any other tag means the required tradeId is missing.
		if (bc2.matchElemTag((short)0, (short)32, 16, tagHolder, false)) {
		
			tradeId = new AmpTradeId();
			tradeId.decode(buffer,true, tagHolder.value);
				
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		
		// An element with the universal primitive OCTET STRING tag (number 4) is taken as
		// awayMarket; if it is absent, the field stays null from init.
		if (bc2.matchElemTag((short)0, (short)0, 4, tagHolder, false)) {
			
			
					awayMarket = new AmpAwayMarket_v1();
					awayMarket.decode(buffer,true, tagHolder.value);
					// Example: a decoded awayMarket with getLength() 31 throws
					// Asn1ConsVioException, and the field is already assigned when it does.
					if(awayMarket.getLength() < 0 || awayMarket.getLength() > 30)
						throw new Asn1ConsVioException("awayMarket.getLength()",awayMarket.getLength());
					
			}

		
		// Leftover content that starts with either field's tag means a field is repeated or out of
		// order; elements with other tags are not read here.
		if (!bc2.expired()) {
			peekTag = buffer.peekTag();
			if (peekTag.equals((short)0, (short)32, 16) || peekTag.equals((short)0, (short)0, 4)) {
			throw new Asn1SeqOrderException();
			}
		}



		if (explicit && lengthVal == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(buffer, Asn1Tag.EOC);

			}
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// tradeId is dereferenced without a check, so it must be set before encoding; awayMarket
		// is skipped when null.
		int bytesEncoded = 0;

		// Encode the optional elements.

		
		   if (awayMarket != null) {
			bytesEncoded += awayMarket.encode(buffer, true);
		   }

		// Encode required elements

		 
		 bytesEncoded += tradeId.encode(buffer, true);
		 

		// The SEQUENCE header is written after the contents because its length is the sum of the
		// field encodings.
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String varName, int indent) {
		indent(out, indent);
		// Only non-null fields are printed, nested one indent level inside the braces.
		out.println(varName + " {");
		indent++;
		
		if (tradeId != null) {
			tradeId.print(out, "tradeId", indent);
		}
		
		
		if (awayMarket != null) {
			awayMarket.print(out, "awayMarket", indent);
		}
		
		indent--;
		indent(out, indent);
		out.println("}");
	}
	
}
