/*
 * Sets the open interest of a board with an optional text, encoded as a BER SEQUENCE. The board id
 * (untagged SEQUENCE) and the quantity (context tag 1, constructed) are required and come in that
 * order; the text under context tag 3 is optional and at most 640 bytes. decode enforces presence,
 * order and the length limit. encode writes text, quantity and board id in reverse order, and
 * print shows the members that are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpSecBoardSetOpenInterest extends Asn1Type {
	protected AmpSecBoardId secBoardId;
	protected AmpLargeQty openInterest;
	protected AmpBCMsgText messageText;
			
    public AmpSecBoardSetOpenInterest() {
	}
    
    public AmpSecBoardSetOpenInterest(AmpSecBoardId secBoardId, AmpLargeQty openInterest, AmpBCMsgText messageText)
	{
		super();
		this.secBoardId = secBoardId;
		this.openInterest = openInterest;
		this.messageText = messageText;
	}

    /**
     * messageText stays null, so the optional text is left out of the encoding.
     */
    public AmpSecBoardSetOpenInterest(AmpSecBoardId secBoardId, AmpLargeQty openInterest)
	{
		super();
		this.secBoardId = secBoardId;
		this.openInterest = openInterest;
	}
    
    /**
     * The 640-byte text limit is not checked here, only when decoding.
     */
    public AmpSecBoardSetOpenInterest(AmpSecBoardId secBoardId, AmpLargeQty openInterest, byte[] messageText)
	{
		super();
		this.secBoardId = secBoardId;
		this.openInterest = openInterest;
		this.messageText = new AmpBCMsgText(messageText);
	}

	public void init()
	{
		secBoardId = null;
		openInterest = null;
		messageText = null;
	}
	
	public AmpSecBoardId getSecBoardId()
	{
		return secBoardId;
	}
	
	public void setSecBoardId(AmpSecBoardId secBoardId)
	{
		this.secBoardId = secBoardId;
	}

	
	public AmpLargeQty getOpenInterest()
	{
		return openInterest;
	}
	
	public void setOpenInterest(AmpLargeQty openInterest)
	{
		this.openInterest = openInterest;		
	}
	
   	public AmpBCMsgText getMessageText()
	{
	    return this.messageText;
	}

   	public void setMessageText (AmpBCMsgText newVal)
	{
	    this.messageText = newVal;
	}    	    
    	
	public void setMessageText (byte[] newVal)
	{
	    this.messageText = new AmpBCMsgText(newVal);
	}

			
	public boolean hasMessageText()
	{
		if (messageText != null)
			return true;
		else
			return false;
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		if (__explicit) __len = matchTag(__b, Asn1Tag.SEQUENCE);

		init();

		Asn1BerDecodeContext __ctx =
			new Asn1BerDecodeContext(__b, __len);

		IntHolder __elemLen = new IntHolder();

		// The board id and the quantity are both required; if either is missing,
		// Asn1MissingRequiredException is thrown before the text is looked for. The quantity is
		// decoded with explicit false because context tag 1 replaces its own tag.
		if (__ctx.matchElemTag ((short)0, (short)32, 16, __elemLen, false)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(__b, true, __elemLen.value);

			if (__ctx.matchElemTag ((short)128, (short)32, 1, __elemLen, true)) {
				this.openInterest = new AmpLargeQty();
				this.openInterest.decode(__b, false, __elemLen.value);
				// -9999 marks an indefinite length
				if (__elemLen.value == -9999) {
					matchTag (__b, Asn1Tag.EOC);
				}
			}
			else {
				throw new Asn1MissingRequiredException(__b);
			}
		}
		else {
			throw new Asn1MissingRequiredException(__b);
		}

		// If the next tag is not context 3, the text stays null. A present text must be 0..640
		// bytes long, so a 641-byte text throws Asn1ConsVioException.
		if (__ctx.matchElemTag ((short)128, (short)0, 3, __elemLen, true)) {
			this.messageText = new AmpBCMsgText();
			this.messageText.decode(__b, false, __elemLen.value);

			// Check constraints on the messageText member
			if (this.messageText.getLength() < 0 ||
				this.messageText.getLength() > 640) {
				throw new Asn1ConsVioException ("messageText.getLength()",
					this.messageText.getLength());
			}
		}

		// Remaining content that starts with a member tag means a member came out of order or
		// repeated, and the decode fails.
		if (!__ctx.expired()) {
			Asn1Tag __tmpTag = __b.peekTag();
			if (
				 __tmpTag.equals((short)0, (short)32, 16) ||
				 __tmpTag.equals((short)128, (short)32, 1) ||
				 __tmpTag.equals((short)128, (short)0, 3)

			   )
				throw new Asn1SeqOrderException();
		}

		if (__explicit && __len == -9999)
			matchTag (__b, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws com.solnero.asn1j.runtime.Asn1Exception
	{
		int __encodeLen = 0;

		if (this.messageText != null) {
			int __tmpLen = this.messageText.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)0, 3, __tmpLen);
		}

		// Only messageText is optional; openInterest and secBoardId are used without null checks,
		// so both must be set before calling.
		int __tmpLen = this.openInterest.encode(__b, false);
		__encodeLen += __tmpLen + __b.encodeTagAndLength(
			(short)128, (short)32, 1, __tmpLen);

		
		// The board id writes its own SEQUENCE header (explicit true), while the quantity above
		// gets the context tag 1 header in place of its own.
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

		if (this.openInterest != null) {
			openInterest.print(__out, "openInterest", __indent + 1);
		}

		if (this.messageText != null) {
			messageText.print(__out, "messageText", __indent + 1);
		}

		indent (__out, __indent);
		__out.println("}");
	}

}
