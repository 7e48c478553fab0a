/*
 * Holds the six members of a BER SEQUENCE: three optional leading members, a required
 * lastTransaction, then an optional eventType and an optional event CHOICE. decode first clears
 * every field through init, then reads the members in fixed order and leaves null any optional
 * member whose tag is absent. encode writes the non-null members from last to first, each body
 * ahead of its header. The has methods test for null, which is how an absent optional member is
 * recognised.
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

public class AmpOrderTriggeredEventRep extends Asn1Type {
	
	
	
	public AmpOrderTriggeredEventRep ()  
	{
		
	}
	
	public AmpOrderTriggeredEventRep (
	
		AmpSecBoardId secBoardId,	
		AmpBoardGroupId boardGroupId,	
		AmpDateTimeMS dateTime,	
		AmpBoolean lastTransaction,	
		AmpOrderEvent_v1 eventType,	
		AmpOrderTriggeredEvent event	
	)  
	{
		
		
		this.secBoardId = secBoardId;
		
		this.boardGroupId = boardGroupId;
		
		this.dateTime = dateTime;
		
		this.lastTransaction = lastTransaction;
		
		this.eventType = eventType;
		
		this.event = event;
		
	} // AmpOrderTriggeredEventRep()
	
	
	/**
	 * Sets only lastTransaction, the one member decode requires; the other members stay null and
	 * are left out when encoding.
	 */
	public AmpOrderTriggeredEventRep (
	
		AmpBoolean lastTransaction	
	)  
	{
		
		
		this.lastTransaction = lastTransaction;
		
	} // AmpOrderTriggeredEventRep()
	
	
	/**
	 * Wraps the raw byte array, boolean and int into their member types; secBoardId, dateTime and
	 * event are stored as given.
	 */
	public AmpOrderTriggeredEventRep (
	
		AmpSecBoardId secBoardId,	
		byte[] boardGroupId,	
		AmpDateTimeMS dateTime,	
		boolean lastTransaction,	
		int eventType,	
		AmpOrderTriggeredEvent event	
	)  
	{
		
		
		this.secBoardId = secBoardId;
		
		this.boardGroupId = new AmpBoardGroupId(boardGroupId);
		
		this.dateTime = dateTime;
		
		this.lastTransaction = new AmpBoolean(lastTransaction);
		
		this.eventType = new AmpOrderEvent_v1(eventType);
		
		this.event = event;
		
	} // AmpOrderTriggeredEventRep()
	
	
	public AmpOrderTriggeredEventRep (
	
		boolean lastTransaction	
	)  
	{
		
		
		this.lastTransaction = new AmpBoolean(lastTransaction);
		
	} // AmpOrderTriggeredEventRep()
	
	
	/**
	 * decode calls this before reading, so members missing from the input end up null instead of
	 * keeping values from an earlier decode into the same object.
	 */
	public void init () 
	{
		
		secBoardId = null;
		
		boardGroupId = null;
		
		dateTime = null;
		
		lastTransaction = null;
		
		eventType = null;
		
		event = null;
		
	} // init
	
	
	
	public AmpSecBoardId getSecBoardId() 
	{
		return secBoardId;
	}
	
	
	public void setSecBoardId(AmpSecBoardId val)
	{
		secBoardId = val;
	} // setSecBoardId
	
	
	public boolean hasSecBoardId()
	{
		return (secBoardId != null);
	} // hasSecBoardId
	

	public AmpBoardGroupId getBoardGroupId() 
	{
		return boardGroupId;
	}
	
	
	public void setBoardGroupId(AmpBoardGroupId val)
	{
		boardGroupId = val;
	} // setBoardGroupId
	
	
	/**
	 * The array is wrapped without a length check; only decode enforces the 0 to 12 limit.
	 */
	public void setBoardGroupId(byte[] val)
	{
		boardGroupId = new AmpBoardGroupId (val);
	} // setBoardGroupId
	
	
	public boolean hasBoardGroupId()
	{
		return (boardGroupId != null);
	} // hasBoardGroupId
	

	public AmpDateTimeMS getDateTime() 
	{
		return dateTime;
	}
	
	
	public void setDateTime(AmpDateTimeMS val)
	{
		dateTime = val;
	} // setDateTime
	
	
	public boolean hasDateTime()
	{
		return (dateTime != null);
	} // hasDateTime
	

	public AmpBoolean getLastTransaction() 
	{
		return lastTransaction;
	}
	
	
	public void setLastTransaction(AmpBoolean val)
	{
		lastTransaction = val;
	} // setLastTransaction
	
	
	public void setLastTransaction(boolean val)
	{
		lastTransaction = new AmpBoolean (val);
	} // setLastTransaction
	
	
	public AmpOrderEvent_v1 getEventType() 
	{
		return eventType;
	}
	
	
	public void setEventType(AmpOrderEvent_v1 val)
	{
		eventType = val;
	} // setEventType
	
	
	public void setEventType(int val)
	{
		eventType = new AmpOrderEvent_v1 (val);
	} // setEventType
	
	
	public boolean hasEventType()
	{
		return (eventType != null);
	} // hasEventType
	

	public AmpOrderTriggeredEvent getEvent() 
	{
		return event;
	}
	
	
	public void setEvent(AmpOrderTriggeredEvent val)
	{
		event = val;
	} // setEvent
	
	
	public boolean hasEvent()
	{
		return (event != null);
	} // hasEvent
	

	
	
	protected  AmpSecBoardId secBoardId;
	
	
	protected  AmpBoardGroupId boardGroupId;
	
	
	protected  AmpDateTimeMS dateTime;
	
	
	protected  AmpBoolean lastTransaction;
	
	
	protected  AmpOrderEvent_v1 eventType;
	
	
	protected  AmpOrderTriggeredEvent event;
	
	
	 
	
	public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int elemLen) 
		throws Asn1Exception, IOException
	{
	   	int seqLen = 0;
	   	Asn1BerDecodeContext	subBer;
	   	IntHolder elemLenHolder = new IntHolder();

		// if explicit tag decode & check value
		  if (explicit)
		  {
	        	seqLen = matchTag(buf, Asn1Tag.SEQUENCE);
		  }
		  else { seqLen = elemLen; }

		  init(); // Initialize all optional values
		
		subBer = new Asn1BerDecodeContext (buf, seqLen);
		
		
		
		
		// Universal constructed tag 16 (SEQUENCE) marks secBoardId. When a member's tag does not
		// match, that member stays null and the next member is tried against the same input.
		if (subBer.matchElemTag((short) 0, (short) 32, 16, elemLenHolder, false)) {
					secBoardId = new AmpSecBoardId();
					secBoardId.decode (buf, true, elemLenHolder.value);
				
		} // if secBoardId is present
		
		
		
		
		if (subBer.matchElemTag((short) 0, (short) 0, 4, elemLenHolder, false)) {
					boardGroupId = new AmpBoardGroupId();
					boardGroupId.decode (buf, true, elemLenHolder.value);
				
			// A boardGroupId longer than 12 bytes fails with a constraint violation; for example,
			// 13 bytes throws, while 0 to 12 bytes are accepted.
			if ((boardGroupId.getLength() < 0) || (boardGroupId.getLength() > 12)) 
			{
				throw new Asn1ConsVioException ("boardGroupId.getLength()", 
												boardGroupId.getLength());
			} // if length
		} // if boardGroupId is present
		
		
		
		
		// dateTime and event use constructed context tags [0] and [2], so they decode with
		// explicit false and need their own end-of-contents check when the length is -9999.
		if (subBer.matchElemTag((short) 128, (short) 32, 0, elemLenHolder, true)) {
					dateTime = new AmpDateTimeMS();
					dateTime.decode (buf, false, elemLenHolder.value);
					if (elemLenHolder.value == -9999) {
						matchTag (buf, Asn1Tag.EOC);
					}
				
		} // if dateTime is present
		
		
		
		// lastTransaction is required; the remaining elements are only read after it
		if (subBer.matchElemTag((short) 0, (short) 0, 1, elemLenHolder, false)) {
			lastTransaction = new AmpBoolean();
			lastTransaction.decode (buf, true, elemLenHolder.value);
				
			
			
			// eventType is a primitive context tag [1], unlike the constructed [0] and [2].
			if (subBer.matchElemTag((short) 128, (short) 0, 1, elemLenHolder, true)) {
				eventType = new AmpOrderEvent_v1();
				eventType.decode (buf, false, elemLenHolder.value);
				
			} // if optional
			
			if (subBer.matchElemTag((short) 128, (short) 32, 2, elemLenHolder, true)) {
						event = new AmpOrderTriggeredEvent();
						event.decode (buf, false, elemLenHolder.value);
						if (elemLenHolder.value == -9999) {
							matchTag (buf, Asn1Tag.EOC);
						}
					
			} // if optional
			// check if there are more elements in SEQUENCE (sequence order error)
			if (!subBer.expired())
			{
				// If content remains and the next tag is one of the six member tags, a member has
				// repeated or arrived out of order, and a sequence-order error is thrown. Any
				// other leftover tag does not trigger this error.
				Asn1Tag tag = buf.peekTag();
	if ((tag.equals((short) 0, (short) 32, 16)) || (tag.equals((short) 0, (short) 0, 4)) || (tag.equals((short) 128, (short) 32, 0)) || (tag.equals((short) 0, (short) 0, 1)) || (tag.equals((short) 128, (short) 0, 1)) || (tag.equals((short) 128, (short) 32, 2)))	{
            throw new Asn1SeqOrderException ();
	} } // if tag.equals
			

			// With an explicit tag and a length of -9999, the sequence's own end-of-contents tag
			// is consumed last.
			if (explicit && (seqLen == -9999)) {
		    	matchTag (buf, Asn1Tag.EOC);
			}
			return;
		}

		// Reached only when the lastTransaction tag is not found after the optional leading
		// members, including when the input is empty.
		throw new Asn1MissingRequiredException (buf);
	} // decode


	public int encode(Asn1BerEncodeBuffer  buf,
	       boolean explicit)
	  throws Asn1Exception
	{

		int bytesEncoded = 0;
		int len;

		
		
		
		// Members are written from event back to secBoardId, the reverse of decode order. Each
		// context-tagged member gets its header after its body, with len as the length, and
		// bytesEncoded sums bodies and headers.
		if (event != null) {
			len = event.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength
				((short) 128, (short) 32, 2, len);

			
		}
		
		
		
		
		if (eventType != null) {
			len = eventType.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength
				((short) 128, (short) 0, 1, len);

			
		}
		
		
			
			// This member is written without a null check, so lastTransaction must be set before
			// encoding. It carries its own universal tag (explicit true).
			bytesEncoded += lastTransaction.encode(buf, true);
			
		
		
		
		if (dateTime != null) {
			len = dateTime.encode(buf, false);
			bytesEncoded += len + buf.encodeTagAndLength
				((short) 128, (short) 32, 0, len);

			
		}
		
		
		
		
		if (boardGroupId != null) {
			bytesEncoded += boardGroupId.encode(buf, true);
			
		}
		
		
		
		
		if (secBoardId != null) {
			bytesEncoded += secBoardId.encode(buf, true);
			
		}
		

		// The outer header comes last and covers every member byte counted so far; with explicit
		// false the caller supplies the tag.
		if (explicit) {
			bytesEncoded += buf.encodeTagAndLength
				(Asn1Tag.SEQUENCE, bytesEncoded);
		} // if

		return bytesEncoded;

	} // encode

	
	/**
	 * Only non-null members are printed, one level deeper, in decode order.
	 */
	public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName+" {");
    
	    if (secBoardId != null) {
	    	secBoardId.print(ps, "secBoardId", level+1);
	    }
	
	
		
		if (boardGroupId != null) {
			boardGroupId.print(ps, "boardGroupId", level+1);
		}
		
	
	    if (dateTime != null) {
	    	dateTime.print(ps, "dateTime", level+1);
	    }
	
	
		if (lastTransaction != null) {
			lastTransaction.print(ps, "lastTransaction", level+1);
		}
		
	
	    if (eventType != null) {
	    	eventType.print(ps, "eventType", level+1);
	    }
	
	
	    if (event != null) {
	    	event.print(ps, "event", level+1);
	    }
	
	
	    indent(ps, level);
	    ps.println("}");
	} // print
} // AmpOrderTriggeredEventRep
