/*
 * Sets a new AmpMMQuotationStatus for a board, encoded as a BER SEQUENCE of two required, untagged
 * members in fixed order: the board id (universal SEQUENCE) and then the status (universal tag
 * 10). decode reads both or throws, encode writes them in reverse order, and print shows whichever
 * fields are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpSecBoardSetMMStatus extends Asn1Type {
	protected AmpSecBoardId secBoardId;
	protected AmpMMQuotationStatus newState;
	
	public AmpSecBoardSetMMStatus() {
	}
	
	public AmpSecBoardSetMMStatus(AmpSecBoardId secBoardId, AmpMMQuotationStatus newState) 
	{
		super();
		this.secBoardId = secBoardId;
		this.newState = newState;
	}
	        
	public AmpSecBoardSetMMStatus(AmpSecBoardId secBoardId, int  newState)
	{
		super();
		this.secBoardId = secBoardId;
		this.newState = new AmpMMQuotationStatus(newState);
	}
	
	public void init()
	{
		secBoardId = null;
		newState = null;
	}
	
	public AmpSecBoardId getSecBoardId()
	{
		return secBoardId;
	}
	
	
	public void setSecBoardId(AmpSecBoardId secBoardId)
	{
		this.secBoardId = secBoardId;
	}
	
	public AmpMMQuotationStatus getNewState()
	{
		return newState;
	}
	
	public void setNewState(AmpMMQuotationStatus newState)
	{
		this.newState = newState;
		
	}
	
  	public void setNewState (int newValue)
  	{
  		this.newState = new AmpMMQuotationStatus(newValue);
  	} //setNewState

		
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		if (__explicit) __len = matchTag(__b, Asn1Tag.SEQUENCE);

		init();

		Asn1BerDecodeContext __ctx =
			new Asn1BerDecodeContext(__b, __len);

		IntHolder __elemLen = new IntHolder();

		// The status is looked for only after the board id has matched; if either is missing,
		// Asn1MissingRequiredException is thrown. Both are decoded with explicit true because no
		// context tag takes the place of their own universal tags.
		if (__ctx.matchElemTag ((short)0, (short)32, 16, __elemLen, false)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(__b, true, __elemLen.value);
			
			
			if ( __ctx.matchElemTag ((short)0, (short)0, 10, __elemLen, false)) {
				this.newState = new AmpMMQuotationStatus();
				this.newState.decode(__b, true, __elemLen.value);
				
			}
			else {
				throw new Asn1MissingRequiredException(__b);
			}
		}
		else {
			throw new Asn1MissingRequiredException(__b);
		}

		// Leftover content fails the decode only when it starts with one of the two member tags,
		// which would mean a repeated member.
		if (!__ctx.expired()) {
			Asn1Tag __tmpTag = __b.peekTag();
			if (
			 __tmpTag.equals((short)0, (short)32, 16) ||
			 __tmpTag.equals((short)0, (short)0, 10) 
			)
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite length
		if (__explicit && __len == -9999)
			matchTag (__b, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws com.solnero.asn1j.runtime.Asn1Exception
	{
		int __encodeLen = 0;
		
		// The status is written before the board id because the buffer fills from the back.
		// Neither field is null-checked, so both must be set before encoding.
		__encodeLen += this.newState.encode(__b, true);

		__encodeLen += this.secBoardId.encode(__b, true);
		
		
		if (__explicit) {
			__encodeLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodeLen);
		}
		return __encodeLen;
	}

	public void print(java.io.PrintStream __out, String __varName, int __indent)
	{
		indent (__out, __indent);
		__out.println (__varName + " {");

		if (this.secBoardId != null) {
			secBoardId.print(__out, "secBoardId", __indent + 1);
		}

		if (this.newState != null) {
			newState.print(__out, "newState", __indent + 1);
		}

		indent (__out, __indent);
		__out.println("}");
	}

}
