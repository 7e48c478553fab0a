/*
 * BER SEQUENCE naming a user by a required OCTET STRING id, optionally followed by a time, a
 * message text and a display mode under context tags [1], [2] and [3]. decode clears all four
 * fields, reads the id, then tries each tagged element in order and leaves absent ones null.
 * encode walks the elements in reverse, wraps each present optional value in its context-tag
 * header, and adds the SEQUENCE header last.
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

public class AmpUserSuspend extends Asn1Type
{
					
	protected AmpUserId userId;
  
	/**
	 * Null when absent; encode, print and hasTime all treat null as not present.
	 */
	protected AmpDateTime time; //OPTIONAL
  
	protected AmpBCMsgText messageText; //OPTIONAL
  
	protected AmpDisplayMode displayMode; //OPTIONAL
  
	// Empty constructor
	public AmpUserSuspend()
	{

		super();
	}

	// Constructor to set all required elements
	public AmpUserSuspend(AmpUserId userId)
	{
		this.userId = userId;
	}

	/**
	 * Any of the three optional arguments may be null to leave that element out.
	 */
	public AmpUserSuspend(AmpUserId userId, AmpDateTime time, AmpBCMsgText messageText, AmpDisplayMode displayMode)
	{
		this.userId = userId;
		this.time = time;
		this.messageText =  messageText;
		this.displayMode =  displayMode;
	}

	// Constructor to set all required elements passed in their
	// primitive forms.  Constructors for all elements are called to
	// initialize any fixed values supplied
	public AmpUserSuspend(byte[] userId)
	{

		super();
		this.userId = new AmpUserId(userId);
	}

	/**
	 * messageText and displayMode are always wrapped here, so both are present after this
	 * constructor; time is stored as given and may be null.
	 */
	public AmpUserSuspend(byte[] userId, AmpDateTime time, byte[] messageText, int displayMode)
	{

		super();
		this.userId = new AmpUserId(userId);
		this.time = time;
		this.messageText = new AmpBCMsgText(messageText);
		this.displayMode = new AmpDisplayMode(displayMode);
	}


	public void init() 
	{

		userId = null;

		time = null;

		messageText = null;

		displayMode = null;
	}

	// userId accessor methods
	public AmpUserId getUserId()
	{

		return userId;
	}

	public void setUserId( AmpUserId userId)
	{
		this.userId = userId;
	}

	public void setUserId(byte[] userId)
	{

		this.userId = new AmpUserId(userId);
	}

	// time accessor methods
	public AmpDateTime getTime()
	{

		return time;
	}

	public void setTime(AmpDateTime time)
	{

		this.time = time;
	}

	public boolean hasTime()
	{

		return this.time != null;
	}

	// messageText accessor methods
	public AmpBCMsgText getMessageText()
	{

		return messageText;
	}

	public void setMessageText(AmpBCMsgText messageText)
	{

		this.messageText = messageText;
	}

	public void setMessageText(byte[] messageText)
	{

		this.messageText = new AmpBCMsgText(messageText);
	}

	public boolean hasMessageText()
	{

		return this.messageText != null;
	}

	// displayMode accessor methods
	public AmpDisplayMode getDisplayMode()
	{

		return displayMode;
	}

	public void setDisplayMode (AmpDisplayMode displayMode)
	{

		this.displayMode = displayMode;
	}

	public void setDisplayMode(int displayMode)
	{

		this.displayMode = new AmpDisplayMode(displayMode);
	}

	public boolean hasDisplayMode()
	{

		return this.displayMode != null;
	}

	public void decode(Asn1BerDecodeBuffer buf, 
		boolean explicit, 
		int expectedLength)
		throws Asn1Exception, java.io.IOException
		
	{

		int seqLen;
		if (explicit)
			seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		else
			seqLen = expectedLength;

		init();
		Asn1BerDecodeContext subCtxt = new Asn1BerDecodeContext(buf, seqLen);

		IntHolder lenHolder = new IntHolder();


		if (!subCtxt.matchElemTag((short) 0, (short) 0, 4, lenHolder, false))
			throw new Asn1MissingRequiredException(buf);

		userId = new AmpUserId();
			userId.decode(buf, true, lenHolder.value);


			if( userId.getLength() > 30 || userId.getLength() < 0 )
				throw new Asn1ConsVioException("userId.getLength()",
					userId.getLength());

		// Constructed context tag [1]. The wrapper's tag is already matched, so the time body is
		// decoded with explicit false over the wrapper's length. An indefinite wrapper's end
		// marker is consumed before [2] is tried.
		if (subCtxt.matchElemTag((short) 128, (short) 32, 1, lenHolder, true))
		{

			time = new AmpDateTime();
			time.decode(buf, false, lenHolder.value);

			// -9999 marks an indefinite length
			if (lenHolder.value == -9999)
				matchTag(buf, Asn1Tag.EOC);

		} 

		// Primitive context tag [2]. For example, a 641-byte text passes BER decoding but then
		// fails the 0 to 640 length check below.
		if (subCtxt.matchElemTag((short) 128, (short) 0, 2, lenHolder, true))
		{

			messageText = new AmpBCMsgText();
			messageText.decode(buf, false, lenHolder.value);


			if( messageText.getLength() > 640 || messageText.getLength() < 0 )
				throw new Asn1ConsVioException("messageText.getLength()",
					messageText.getLength());

		} 

		// Optional elements are tried only in the order [1], [2], [3]. If [2] comes after [3], it
		// is not matched here and is caught by the check that follows.
		if (subCtxt.matchElemTag((short) 128, (short) 0, 3, lenHolder, true))
		{

			displayMode = new AmpDisplayMode();
			displayMode.decode(buf, false, lenHolder.value);

		} 


		if (!subCtxt.expired())
		{
			Asn1Tag tag = buf.peekTag();
			 // Any tag of this sequence still unread at this point, such as a second userId or a
			 // [2] placed after [3], is out of order.
			 if (tag.equals((short) 0, (short) 0, 4) ||
				tag.equals((short) 128, (short) 32, 1) ||
				tag.equals((short) 128, (short) 0, 2) ||
				tag.equals((short) 128, (short) 0, 3))
				throw new Asn1SeqOrderException();
			
		}
		
		if (explicit == true && seqLen == -9999)
			matchTag(buf, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
		
	{

		int totalLen = 0;
		int ll;
		
		if (displayMode != null)
		{
			ll = displayMode.encode(buf, false);
			// Each body is encoded without its own tag, and ll is then grown by the context
			// header. A 1-byte body under a one-byte tag and one-byte length gives ll = 1 + 2 = 3.
			ll += buf.encodeTagAndLength((short) 128, (short) 0, 3, ll);

			totalLen += ll;
		}
		if (messageText != null)
		{
			ll = messageText.encode(buf, false);
			ll += buf.encodeTagAndLength((short) 128, (short) 0, 2, ll);

			totalLen += ll;
		}
		if (time != null)
		{
			ll = time.encode(buf, false);
			ll += buf.encodeTagAndLength((short) 128, (short) 32, 1, ll);

			totalLen += ll;
		}
		
		// userId is required and always encoded; it is written after the optional parts, just
		// before any SEQUENCE header.
		totalLen += userId.encode(buf, true);

		if (explicit)
		{

			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
	    
		return totalLen;
	}

	// Print to the given stream
	public void print(java.io.PrintStream o, String valname, int indent) 
	{

		indent(o, indent);
		o.println(valname + " {");
	    
		if (userId != null)
		{
			userId.print(o, "userId", indent + 1);
		}
		if (time != null)
		{
			time.print(o, "time", indent + 1);
		}
		if (messageText != null)
		{
			messageText.print(o, "messageText", indent + 1);
		}
		if (displayMode != null)
		{
			displayMode.print(o, "displayMode", indent + 1);
		}
		indent(o, indent); o.println("}");
	}
                      
}
