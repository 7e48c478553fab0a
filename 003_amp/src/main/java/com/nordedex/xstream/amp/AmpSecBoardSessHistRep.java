/*
 * Carries one board's session history report as a BER SEQUENCE of six optional members, each under
 * its own context-specific tag from 1 to 6. A member counts as present only when its field is
 * non-null, which is what the has-methods report and what encode and print test. decode clears
 * every field through init and then reads members in ascending tag order, skipping absent ones.
 * encode writes the present members from last to first, and print dumps them as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpSecBoardSessHistRep extends Asn1Type {
    protected AmpSecBoardId secBoardId;
    protected AmpInstrId instrId;
    protected AmpTime sessionStart;
    protected AmpTime sessionEnd;
    protected AmpSessionName sessionName;
    protected AmpSecBoardStats sessHistData;
    
    public AmpSecBoardSessHistRep() {
	}
    
    public AmpSecBoardSessHistRep(AmpSecBoardId secBoardId, AmpInstrId instrId, AmpTime sessionStart, AmpTime sessionEnd, AmpSessionName sessionName, AmpSecBoardStats sessHistData)
	{
		super();
		this.secBoardId = secBoardId;
		this.instrId = instrId;
		this.sessionStart = sessionStart;
		this.sessionEnd = sessionEnd;
		this.sessionName = sessionName;
		this.sessHistData = sessHistData;
	}
    
    /**
     * Each byte array and long is wrapped in a new member object, while the board id and
     * statistics are stored as given.
     */
    public AmpSecBoardSessHistRep(AmpSecBoardId secBoardId, byte[] instrId, long sessionStart, long sessionEnd, byte[] sessionName, AmpSecBoardStats sessHistData)
	{
		super();
		this.secBoardId = secBoardId;
		this.instrId = new AmpInstrId(instrId);
		this.sessionStart = new AmpTime(sessionStart);
		this.sessionEnd = new AmpTime(sessionEnd);
		this.sessionName = new AmpSessionName(sessionName);
		this.sessHistData = sessHistData;
	}

	/**
	 * decode calls this first, so a reused object keeps no member from an earlier message that the
	 * new one leaves out.
	 */
	public void init()
	{
		secBoardId = null;
		instrId = null;
		sessionStart = null;
		sessionEnd = null;
		sessionName = null;
		sessHistData = null;
	}
	
	public AmpSecBoardId getSecBoardId()
	{
		return secBoardId;
	}
	
	public void setSecBoardId(AmpSecBoardId secBoardId)
	{
		this.secBoardId = secBoardId;
	}
		
	public boolean hasSecBoardId()
	{
		if (secBoardId != null)
			return true;
		else
			return false;
	}
	
	public AmpInstrId getInstrId()
	{
		return instrId;
	}
	
	public void setInstrId(AmpInstrId instrId)
	{
		this.instrId = instrId;
	}
	
   	public void setInstrId (byte[] newVal)
	{
	    this.instrId = new AmpInstrId(newVal);
	}

		
	public boolean hasInstrId()
	{
		if (instrId != null)
			return true;
		else
			return false;
	}
	
	public AmpTime getSessionStart()
	{
		return sessionStart;
	}
	
	public void setSessionStart(AmpTime sessionStart)
	{
		this.sessionStart = sessionStart;
	}
	
   	public void setSessionStart (long newVal)
	{
	    this.sessionStart = new AmpTime(newVal);
	}

		
	public boolean hasSessionStart()
	{
		if (sessionStart != null)
			return true;
		else
			return false;
	}
	
	public AmpTime getSessionEnd()
	{
		return sessionEnd;
	}
	
	public void setSessionEnd(AmpTime sessionEnd)
	{
		this.sessionEnd = sessionEnd;
	}
	
   	public void setSessionEnd (long newVal)
	{
	    this.sessionEnd = new AmpTime(newVal);
	}

		
	public boolean hasSessionEnd()
	{
		if (sessionEnd != null)
			return true;
		else
			return false;
	}
	
	public AmpSessionName getSessionName()
	{
		return sessionName;
	}
	
	public void setSessionName(AmpSessionName sessionName)
	{
		this.sessionName = sessionName;
	}
	
   	public void setSessionName (byte[] newVal)
	{
	    this.sessionName = new AmpSessionName(newVal);
	}

		
	public boolean hasSessionName()
	{
		if (sessionName != null)
			return true;
		else
			return false;
	}
	
	public AmpSecBoardStats getSessHistData()
	{
		return sessHistData;
	}
	
	public void setSessHistData(AmpSecBoardStats sessHistData)
	{
		this.sessHistData = sessHistData;
	}
	
		
	public boolean hasSessHistData()
	{
		if (sessHistData != null)
			return true;
		else
			return false;
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		// With explicit true the outer SEQUENCE tag is read here and __len becomes its content
		// length; otherwise the caller has already read the tag and passes the length in.
		if (__explicit) __len = matchTag(__b, Asn1Tag.SEQUENCE);

		init();

		// The context bounds the reads to __len bytes, so once the content is used up no tag
		// matches and the remaining optional members stay null.
		Asn1BerDecodeContext __ctx =
			new Asn1BerDecodeContext(__b, __len);

		IntHolder __elemLen = new IntHolder();

		// Each member is read only when the next tag is the expected one, with its length left in
		// __elemLen. Tags 1 and 6 carry the constructed bit and the others are primitive; all are
		// decoded with explicit false because the context tag replaces the member's own tag.
		if (__ctx.matchElemTag ((short)128, (short)32, 1, __elemLen, true)) {
			this.secBoardId = new AmpSecBoardId();
			this.secBoardId.decode(__b, false, __elemLen.value);
			// -9999 marks an indefinite length
			if (__elemLen.value == -9999) {
				matchTag (__b, Asn1Tag.EOC);
			}
		}

		if (__ctx.matchElemTag ((short)128, (short)0, 2, __elemLen, true)) {
			this.instrId = new AmpInstrId();
			this.instrId.decode(__b, false, __elemLen.value);

			// Check constraints on the instrId member
			if (this.instrId.getLength() < 0 ||
				this.instrId.getLength() > 12) {
				// A length outside 0..12 fails the whole decode; for example a 13-byte id throws
				// here.
				throw new Asn1ConsVioException ("instrId.getLength()",
					this.instrId.getLength());
			}
		}

		if (__ctx.matchElemTag ((short)128, (short)0, 3, __elemLen, true)) {
			this.sessionStart = new AmpTime();
			this.sessionStart.decode(__b, false, __elemLen.value);
		}

		if (__ctx.matchElemTag ((short)128, (short)0, 4, __elemLen, true)) {
			this.sessionEnd = new AmpTime();
			this.sessionEnd.decode(__b, false, __elemLen.value);
		}

		if (__ctx.matchElemTag ((short)128, (short)0, 5, __elemLen, true)) {
			this.sessionName = new AmpSessionName();
			this.sessionName.decode(__b, false, __elemLen.value);

			// Check constraints on the sessionName member
			if (this.sessionName.getLength() < 0 ||
				this.sessionName.getLength() > 30) {
				// Same rule with a limit of 30: lengths 0 to 30 pass and 31 throws.
				throw new Asn1ConsVioException ("sessionName.getLength()",
					this.sessionName.getLength());
			}
		}

		if (__ctx.matchElemTag ((short)128, (short)32, 6, __elemLen, true)) {
			this.sessHistData = new AmpSecBoardStats();
			this.sessHistData.decode(__b, false, __elemLen.value);
			// Only the two constructed members check for an end-of-contents marker, since BER
			// allows indefinite length only on constructed encodings.
			if (__elemLen.value == -9999) {
				matchTag (__b, Asn1Tag.EOC);
			}
		}

		// If content remains and the next tag belongs to one of this sequence's own members, that
		// member came out of order or twice, so the decode fails; any other tag is not rejected
		// here.
		if (!__ctx.expired()) {
			Asn1Tag __tmpTag = __b.peekTag();
			if (
				 __tmpTag.equals((short)128, (short)32, 1) ||
				 __tmpTag.equals((short)128, (short)0, 2) ||
				 __tmpTag.equals((short)128, (short)0, 3) ||
				 __tmpTag.equals((short)128, (short)0, 4) ||
				 __tmpTag.equals((short)128, (short)0, 5) ||
				 __tmpTag.equals((short)128, (short)32, 6)

			   )
				throw new Asn1SeqOrderException();
		}

		// When this object read its own SEQUENCE tag with indefinite length, the closing
		// end-of-contents marker is its own and is consumed last.
		if (__explicit && __len == -9999)
			matchTag (__b, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws com.solnero.asn1j.runtime.Asn1Exception
	{
		// The buffer is filled from the back, so members are written from tag 6 down to 1 to come
		// out in ascending order. Each tag and length is written after its contents because the
		// length is only known then.
		int __encodeLen = 0;

		if (this.sessHistData != null) {
			int __tmpLen = this.sessHistData.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)32, 6, __tmpLen);
		}

		if (this.sessionName != null) {
			int __tmpLen = this.sessionName.encode(__b, false);
			// Adds contents plus header: a 5-byte name with a one-byte tag and a short-form length
			// adds 5 + 2 = 7.
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)0, 5, __tmpLen);
		}

		if (this.sessionEnd != null) {
			int __tmpLen = this.sessionEnd.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)0, 4, __tmpLen);
		}

		if (this.sessionStart != null) {
			int __tmpLen = this.sessionStart.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)0, 3, __tmpLen);
		}

		if (this.instrId != null) {
			int __tmpLen = this.instrId.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)0, 2, __tmpLen);
		}

		if (this.secBoardId != null) {
			int __tmpLen = this.secBoardId.encode(__b, false);
			__encodeLen += __tmpLen + __b.encodeTagAndLength(
				(short)128, (short)32, 1, __tmpLen);
		}

		if (__explicit) {
			__encodeLen += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodeLen);
		}
		return __encodeLen;
	}

	/**
	 * Members that are null are left out rather than printed as empty; present ones are printed
	 * one indent level deeper than the braces.
	 */
	public void print(java.io.PrintStream __out, String __varName, int __indent)
	{
		indent (__out, __indent);
		__out.println (__varName + " {");

		if (this.secBoardId != null) {
			secBoardId.print(__out, "secBoardId", __indent + 1);
		}

		if (this.instrId != null) {
			instrId.print(__out, "instrId", __indent + 1);
		}

		if (this.sessionStart != null) {
			sessionStart.print(__out, "sessionStart", __indent + 1);
		}

		if (this.sessionEnd != null) {
			sessionEnd.print(__out, "sessionEnd", __indent + 1);
		}

		if (this.sessionName != null) {
			sessionName.print(__out, "sessionName", __indent + 1);
		}

		if (this.sessHistData != null) {
			sessHistData.print(__out, "sessHistData", __indent + 1);
		}

		indent (__out, __indent);
		__out.println("}");
	}

}
