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

/**
 * A BER SEQUENCE of eleven fields. trdEventId, eventTime, priority, transitionId and status are
 * required and keep their universal tags. The other six are OPTIONAL, and each one's context tag
 * replaces its own.
 */
public class AmpTrdEventRep extends Asn1Type
{

	/**
	 * The value of the element.
	 */
	protected AmpTrdEventId trdEventId;
																							
	/**
	 * The value of the element.
	 */
	protected AmpDateTime eventTime;
																							
	/**
	 * The value of the element.
	 */
	protected AmpInteger priority;
																							
	/**
	 * The value of the element.
	 */
	protected AmpInterval randomisedInterval;
																							
	/**
	 * The value of the element.
	 */
	protected AmpDateTime actualEventTime;
																							
	/**
	 * The value of the element.
	 */
	protected AmpTransitionId transitionId;
																							
	/**
	 * The value of the element.
	 */
	protected AmpTrdEventStatus status;
																							
	/**
	 * The value of the element.
	 */
	protected AmpBoardId boardId;
																							
	/**
	 * The value of the element.
	 */
	protected AmpInstrId instrId;
																							
	/**
	 * The value of the element.
	 */
	protected AmpSecurityIdType secCodeType;
																							
	/**
	 * The value of the element.
	 */
	protected AmpSecurityCode secCode;
																							

	/**
	 * Creates an AmpTrdEventRep object.
	 */

	public AmpTrdEventRep()
	{
	}

	/**
	 * Creates and initializes an AmpTrdEventRep object with the requested values.
	 */

	public AmpTrdEventRep(
		com.nordedex.xstream.amp.AmpTrdEventId trdEventId,
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		com.nordedex.xstream.amp.AmpInteger priority,
		com.nordedex.xstream.amp.AmpInterval randomisedInterval,
		com.nordedex.xstream.amp.AmpDateTime actualEventTime,
		com.nordedex.xstream.amp.AmpTransitionId transitionId,
		com.nordedex.xstream.amp.AmpTrdEventStatus status,
		com.nordedex.xstream.amp.AmpBoardId boardId,
		com.nordedex.xstream.amp.AmpInstrId instrId,
		com.nordedex.xstream.amp.AmpSecurityIdType secCodeType,
		com.nordedex.xstream.amp.AmpSecurityCode secCode)
	{
		// The objects given here are referenced, not copied. A null optional argument leaves that
		// field out.
		this.trdEventId = trdEventId;
		this.eventTime = eventTime;
		this.priority = priority;
		this.randomisedInterval = randomisedInterval;
		this.actualEventTime = actualEventTime;
		this.transitionId = transitionId;
		this.status = status;
		this.boardId = boardId;
		this.instrId = instrId;
		this.secCodeType = secCodeType;
		this.secCode = secCode;
	}

	/**
	 * Creates and initializes an AmpTrdEventRep object with the requested values.
	 */

	public AmpTrdEventRep(
		com.nordedex.xstream.amp.AmpTrdEventId trdEventId,
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		com.nordedex.xstream.amp.AmpInteger priority,
		com.nordedex.xstream.amp.AmpTransitionId transitionId,
		com.nordedex.xstream.amp.AmpTrdEventStatus status)
	{
		// Only the required fields are set. The optional ones stay null and are left out of the
		// encoding.
		this.trdEventId = trdEventId;
		this.eventTime = eventTime;
		this.priority = priority;
		this.transitionId = transitionId;
		this.status = status;
	}

	/**
	 * Creates and initializes an AmpTrdEventRep object with the requested values.
	 * i.e., Using the native types of the fields.
	 */

	public AmpTrdEventRep(
		long trdEventId,
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		long priority,
		long randomisedInterval,
		com.nordedex.xstream.amp.AmpDateTime actualEventTime,
		byte[] transitionId,
		int status,
		byte[] boardId,
		byte[] instrId,
		byte[] secCodeType,
		byte[] secCode)
	{
		// Each native value is wrapped in a new object, so every optional field except
		// actualEventTime becomes present and gets encoded.
		this.trdEventId = new AmpTrdEventId(trdEventId);
		this.eventTime = eventTime;
		this.priority = new AmpInteger(priority);
		this.randomisedInterval = new AmpInterval(randomisedInterval);
		this.actualEventTime = actualEventTime;
		this.transitionId = new AmpTransitionId(transitionId);
		this.status = new AmpTrdEventStatus(status);
		this.boardId = new AmpBoardId(boardId);
		this.instrId = new AmpInstrId(instrId);
		this.secCodeType = new AmpSecurityIdType(secCodeType);
		this.secCode = new AmpSecurityCode(secCode);
	}

	/**
	 * Creates and initializes an AmpTrdEventRep object with the requested values.
	 * i.e., Using the native types of the fields.
	 */

	public AmpTrdEventRep(
		long trdEventId,
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		long priority,
		byte[] transitionId,
		int status)
	{
		// Each native value is wrapped in a new object. Only the required fields are set, and the
		// optional ones stay null.
		this.trdEventId = new AmpTrdEventId(trdEventId);
		this.eventTime = eventTime;
		this.priority = new AmpInteger(priority);
		this.transitionId = new AmpTransitionId(transitionId);
		this.status = new AmpTrdEventStatus(status);
	}

	/**
	 * Initializes the object.
	 */

	public void init()
	{
		trdEventId = null;
		eventTime = null;
		priority = null;
		randomisedInterval = null;
		actualEventTime = null;
		transitionId = null;
		status = null;
		boardId = null;
		instrId = null;
		secCodeType = null;
		secCode = null;
	}


	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpTrdEventId</code> value
	 */

	public com.nordedex.xstream.amp.AmpTrdEventId getTrdEventId()
	{
		return trdEventId;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setTrdEventId(com.nordedex.xstream.amp.AmpTrdEventId value)
	{
		trdEventId = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpTrdEventId</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpTrdEventId</code>.
	 */

	public void setTrdEventId(long value)
	{
		trdEventId = new AmpTrdEventId(value);
	}
									
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpDateTime</code> value
	 */

	public com.nordedex.xstream.amp.AmpDateTime getEventTime()
	{
		return eventTime;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setEventTime(com.nordedex.xstream.amp.AmpDateTime value)
	{
		eventTime = value;
	}
									
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpInteger</code> value
	 */

	public com.nordedex.xstream.amp.AmpInteger getPriority()
	{
		return priority;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setPriority(com.nordedex.xstream.amp.AmpInteger value)
	{
		priority = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpInteger</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpInteger</code>.
	 */

	public void setPriority(long value)
	{
		priority = new AmpInteger(value);
	}
									
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpInterval</code> value
	 */

	public com.nordedex.xstream.amp.AmpInterval getRandomisedInterval()
	{
		return randomisedInterval;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setRandomisedInterval(com.nordedex.xstream.amp.AmpInterval value)
	{
		randomisedInterval = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpInterval</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpInterval</code>.
	 */

	public void setRandomisedInterval(long value)
	{
		randomisedInterval = new AmpInterval(value);
	}
			
	/**
	 * Determine if the RandomisedInterval element is present.
	 *
	 * @return true if the RandomisedInterval element is present.
	 */

	public boolean hasRandomisedInterval()
	{
		return(randomisedInterval != null);
	}
	
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpDateTime</code> value
	 */

	public com.nordedex.xstream.amp.AmpDateTime getActualEventTime()
	{
		return actualEventTime;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setActualEventTime(com.nordedex.xstream.amp.AmpDateTime value)
	{
		actualEventTime = value;
	}
				
	/**
	 * Determine if the ActualEventTime element is present.
	 *
	 * @return true if the ActualEventTime element is present.
	 */

	public boolean hasActualEventTime()
	{
		return(actualEventTime != null);
	}
	
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpTransitionId</code> value
	 */

	public com.nordedex.xstream.amp.AmpTransitionId getTransitionId()
	{
		return transitionId;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setTransitionId(com.nordedex.xstream.amp.AmpTransitionId value)
	{
		transitionId = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpTransitionId</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpTransitionId</code>.
	 */

	public void setTransitionId(byte[] value)
	{
		transitionId = new AmpTransitionId(value);
	}
									
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpTrdEventStatus</code> value
	 */

	public com.nordedex.xstream.amp.AmpTrdEventStatus getStatus()
	{
		return status;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setStatus(com.nordedex.xstream.amp.AmpTrdEventStatus value)
	{
		status = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpTrdEventStatus</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpTrdEventStatus</code>.
	 */

	public void setStatus(int value)
	{
		status = new AmpTrdEventStatus(value);
	}
									
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpBoardId</code> value
	 */

	public com.nordedex.xstream.amp.AmpBoardId getBoardId()
	{
		return boardId;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setBoardId(com.nordedex.xstream.amp.AmpBoardId value)
	{
		boardId = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpBoardId</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpBoardId</code>.
	 */

	public void setBoardId(byte[] value)
	{
		boardId = new AmpBoardId(value);
	}
			
	/**
	 * Determine if the BoardId element is present.
	 *
	 * @return true if the BoardId element is present.
	 */

	public boolean hasBoardId()
	{
		return(boardId != null);
	}
	
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpInstrId</code> value
	 */

	public com.nordedex.xstream.amp.AmpInstrId getInstrId()
	{
		return instrId;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setInstrId(com.nordedex.xstream.amp.AmpInstrId value)
	{
		instrId = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpInstrId</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpInstrId</code>.
	 */

	public void setInstrId(byte[] value)
	{
		instrId = new AmpInstrId(value);
	}
			
	/**
	 * Determine if the InstrId element is present.
	 *
	 * @return true if the InstrId element is present.
	 */

	public boolean hasInstrId()
	{
		return(instrId != null);
	}
	
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpSecurityIdType</code> value
	 */

	public com.nordedex.xstream.amp.AmpSecurityIdType getSecCodeType()
	{
		return secCodeType;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setSecCodeType(com.nordedex.xstream.amp.AmpSecurityIdType value)
	{
		secCodeType = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpSecurityIdType</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpSecurityIdType</code>.
	 */

	public void setSecCodeType(byte[] value)
	{
		secCodeType = new AmpSecurityIdType(value);
	}
			
	/**
	 * Determine if the SecCodeType element is present.
	 *
	 * @return true if the SecCodeType element is present.
	 */

	public boolean hasSecCodeType()
	{
		return(secCodeType != null);
	}
	
	/**
	 * Access the value of the element.
	 * This method returns a reference to the actual data value.
	 * Therefore modifications made to the returned data value will affect
	 * the value of this component.
	 *
	 * @return <code>com.nordedex.xstream.amp.AmpSecurityCode</code> value
	 */

	public com.nordedex.xstream.amp.AmpSecurityCode getSecCode()
	{
		return secCode;
	}

	/**
	 * Sets the value of the element.
	 * This method makes a reference to the given actual data value.
	 * Therefore future modifications to the given value will affect
	 * the value of this component.
	 *
	 * @param value - the actual data value to reference.
	 */

	public void setSecCode(com.nordedex.xstream.amp.AmpSecurityCode value)
	{
		secCode = value;
	}
				
	/**
	 * Sets the value of the element.
	 * The native value provided is encoded into an object of type
	 * <code>com.nordedex.xstream.amp.AmpSecurityCode</code>.
	 *
	 * @param value - native value to be
	 * encoded into an object of type <code>com.nordedex.xstream.amp.AmpSecurityCode</code>.
	 */

	public void setSecCode(byte[] value)
	{
		secCode = new AmpSecurityCode(value);
	}
			
	/**
	 * Determine if the SecCode element is present.
	 *
	 * @return true if the SecCode element is present.
	 */

	public boolean hasSecCode()
	{
		return(secCode != null);
	}
	

	/**
	 * Decodes an AmpTrdEventRep type from the given BER/DER decode buffer.
	 *
	 * @param buffer - contains the BER/DER encoded data buffer to decode from
	 * @param berTag - true if the tag->len->value encoding format of this object should be decoded
	 * @throws Asn1Exception
	 * All exceptions thrown are derived from Asn1Exception.<br>
	 * @see Asn1Exception
	 * @see Asn1BerDecodeBuffer
	 */

	public void decode(
		Asn1BerDecodeBuffer buffer,
		boolean berTag,
		int len) throws Asn1Exception, IOException
	{
		// With berTag false the caller has already consumed the SEQUENCE tag and passes the
		// content length in len.
		if (berTag)
			len = matchTag(buffer, Asn1Tag.SEQUENCE);

		// Every field is cleared first, so a reused object keeps nothing from an earlier message,
		// and an optional field missing from the input stays null.
		init();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(buffer, len);

		IntHolder elemLen = new IntHolder();

		// Decode TrdEventId.

		if (context.matchElemTag(
			(short) 0, (short) 0, 2, elemLen, false))
		{
			trdEventId = new AmpTrdEventId();
			// Required fields are matched with the last matchElemTag argument false, so the tag
			// stays in the buffer. decode is then called with berTag true, and the element reads
			// its own universal tag and length.
			trdEventId.decode(
				buffer, true, elemLen.value);

		// Decode EventTime.

			if (context.matchElemTag(
				(short) 0, (short) 32, 16, elemLen, false))
			{
				eventTime = new AmpDateTime();
				eventTime.decode(
					buffer, true, elemLen.value);

		// Decode Priority.

				if (context.matchElemTag(
					(short) 0, (short) 0, 2, elemLen, false))
				{
					priority = new AmpInteger();
					// Priority uses the same universal tag 2 as trdEventId. It is taken as
					// priority only because trdEventId has already been matched, so position alone
					// separates the two.
					priority.decode(
						buffer, true, elemLen.value);

		// Decode RandomisedInterval (OPTIONAL).

					if (context.matchElemTag(
						(short) 128, (short) 0, 1, elemLen, true))
					{
						randomisedInterval = new AmpInterval();
						// Context tag [1] replaces the element's own tag, so decode reads content
						// only, with berTag false.
						randomisedInterval.decode(
							buffer, false, elemLen.value);
					}

		// Decode ActualEventTime (OPTIONAL).

					if (context.matchElemTag(
						(short) 128, (short) 32, 2, elemLen, true))
					{
						actualEventTime = new AmpDateTime();
						// Context tag [2] is constructed, so it may use indefinite length. In that
						// case elemLen is -9999 and the end-of-contents marker after the content
						// must be consumed here.
						actualEventTime.decode(
							buffer, false, elemLen.value);
						// -9999 marks indefinite length encoding
						if (elemLen.value == -9999)
							matchTag(buffer, Asn1Tag.EOC);
					}

		// Decode TransitionId.

					if (context.matchElemTag(
						(short) 0, (short) 0, 4, elemLen, false))
					{
						transitionId = new AmpTransitionId();
						transitionId.decode(
							buffer, true, elemLen.value);
						// transitionId must be 0 to 12 long. Anything else throws
						// Asn1ConsVioException and ends the decode, with earlier fields already
						// set.
						if (transitionId.getLength() < 0 || transitionId.getLength() > 12)
							throw new Asn1ConsVioException("transitionId.getLength()", transitionId.getLength());

		// Decode Status.

						if (context.matchElemTag(
							(short) 0, (short) 0, 10, elemLen, false))
						{
							status = new AmpTrdEventStatus();
							// Status is the last required field. Only the optional fields [3] to
							// [6] follow it.
							status.decode(
								buffer, true, elemLen.value);
						} else
							throw new Asn1MissingRequiredException(buffer);
					} else
						throw new Asn1MissingRequiredException(buffer);
				} else
					throw new Asn1MissingRequiredException(buffer);
			} else
				throw new Asn1MissingRequiredException(buffer);
		} else
			throw new Asn1MissingRequiredException(buffer);

		// Decode BoardId (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 3, elemLen, true))
		{
			boardId = new AmpBoardId();
			boardId.decode(
				buffer, false, elemLen.value);
			// boardId must be 0 to 20 long, or Asn1ConsVioException is thrown.
			if (boardId.getLength() < 0 || boardId.getLength() > 20)
				throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
		}

		// Decode InstrId (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 4, elemLen, true))
		{
			instrId = new AmpInstrId();
			instrId.decode(
				buffer, false, elemLen.value);
			// Context tag [4] here differs from transitionId's universal tag 4 only by class.
			// instrId must be 0 to 12 long.
			if (instrId.getLength() < 0 || instrId.getLength() > 12)
				throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
		}

		// Decode SecCodeType (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 5, elemLen, true))
		{
			secCodeType = new AmpSecurityIdType();
			secCodeType.decode(
				buffer, false, elemLen.value);
			// secCodeType must be 0 to 30 long, or Asn1ConsVioException is thrown.
			if (secCodeType.getLength() < 0 || secCodeType.getLength() > 30)
				throw new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength());
		}

		// Decode SecCode (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 6, elemLen, true))
		{
			secCode = new AmpSecurityCode();
			secCode.decode(
				buffer, false, elemLen.value);
			// secCode must be 0 to 100 long, or Asn1ConsVioException is thrown.
			if (secCode.getLength() < 0 || secCode.getLength() > 100)
				throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
		}

		// The order check covers both kinds of tag: the universal tags 2, 16, 4 and 10 of the
		// required fields and context tags [1] to [6]. For example, a second INTEGER after the
		// required fields throws Asn1SeqOrderException. Any other tag is not checked here.
		if (! context.expired())
		{
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 2) ||
				tag.equals((short) 0, (short) 32, 16) ||
				tag.equals((short) 128, (short) 0, 1) ||
				tag.equals((short) 128, (short) 32, 2) ||
				tag.equals((short) 0, (short) 0, 4) ||
				tag.equals((short) 0, (short) 0, 10) ||
				tag.equals((short) 128, (short) 0, 3) ||
				tag.equals((short) 128, (short) 0, 4) ||
				tag.equals((short) 128, (short) 0, 5) ||
				tag.equals((short) 128, (short) 0, 6))
				throw new Asn1SeqOrderException();
		}

		// Match end-of-contents if indefinite length encoding.

		if (berTag && len == -9999)
			matchTag(buffer, Asn1Tag.EOC);
	}

	/**
	 * Encodes the current instance into the given octet buffer.
	 *
	 * @param buffer - the buffer to encode into.
	 * @param berTag - true if the tag->len->value encoding format should be encoded, false otherwise.
	 * @return The number of encoded bytes.
	 * @throws Asn1Exception
	 * All exceptions thrown are derived from Asn1Exception.<br>
	 * @see Asn1Exception
	 * @see Asn1BerEncodeBuffer
	 */

	public int encode(Asn1BerEncodeBuffer buffer, boolean berTag)
		throws Asn1Exception
	{
		// Fields are encoded from last to first. encodeTagAndLength needs each content size, so it
		// runs after the content, and the buffer fills back to front. The bytes therefore come out
		// in declared order, trdEventId first.
		int size = 0;

		// Encode SecCode (OPTIONAL).

		if (secCode != null)
		{
			int sizeTmp_ = secCode.encode(buffer, false);
			// The size counts the content plus its tag and length. For example, 100 content bytes
			// under [6] take one tag byte and one short-form length byte, since 100 is below 128,
			// which adds 102.
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 6, sizeTmp_);
		}

		// Encode SecCodeType (OPTIONAL).

		if (secCodeType != null)
		{
			int sizeTmp_ = secCodeType.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 5, sizeTmp_);
		}

		// Encode InstrId (OPTIONAL).

		if (instrId != null)
		{
			int sizeTmp_ = instrId.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 4, sizeTmp_);
		}

		// Encode BoardId (OPTIONAL).

		if (boardId != null)
		{
			int sizeTmp_ = boardId.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 3, sizeTmp_);
		}

		// Required fields are encoded with berTag true, so they write their own universal tags,
		// and they have no null check. All five of status, transitionId, priority, eventTime and
		// trdEventId must be set before encode, or it throws NullPointerException.
		size += status.encode(buffer, true);

		size += transitionId.encode(buffer, true);

		// Encode ActualEventTime (OPTIONAL).

		if (actualEventTime != null)
		{
			int sizeTmp_ = actualEventTime.encode(buffer, false);
			// actualEventTime is written with constructed form 32 under [2], matching what the
			// decoder expects.
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 32, 2, sizeTmp_);
		}

		// Encode RandomisedInterval (OPTIONAL).

		if (randomisedInterval != null)
		{
			int sizeTmp_ = randomisedInterval.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 1, sizeTmp_);
		}

		// priority is written before trdEventId in this back-to-front pass, so it lands after
		// trdEventId in the output. Both carry universal tag 2 (INTEGER), and the decoder tells
		// them apart only by position, so swapping these two calls would swap their values for any
		// reader.
		size += priority.encode(buffer, true);

		size += eventTime.encode(buffer, true);

		size += trdEventId.encode(buffer, true);

		// With berTag false, only the fields are written and the caller supplies the enclosing
		// tag.
		if (berTag)
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);

		return size;
	}

	/**
	 * Prints this object to the given output stream.
	 *
	 * @param out - stream to print the ASN.1 value to.
	 * @param varName - name to be used for this element.
	 * @param indent - number of spaces to indent the printed value.
	 */

 	 public void print(PrintStream out, String varName, int indent)
	 {
		// Only non-null fields are printed, each one indent level deeper than the braces.
		indent(out, indent);
		out.println(varName + " {");

		if (trdEventId != null)
			trdEventId.print(out, "trdEventId", indent + 1);

		if (eventTime != null)
			eventTime.print(out, "eventTime", indent + 1);

		if (priority != null)
			priority.print(out, "priority", indent + 1);

		if (randomisedInterval != null)
			randomisedInterval.print(out, "randomisedInterval", indent + 1);

		if (actualEventTime != null)
			actualEventTime.print(out, "actualEventTime", indent + 1);

		if (transitionId != null)
			transitionId.print(out, "transitionId", indent + 1);

		if (status != null)
			status.print(out, "status", indent + 1);

		if (boardId != null)
			boardId.print(out, "boardId", indent + 1);

		if (instrId != null)
			instrId.print(out, "instrId", indent + 1);

		if (secCodeType != null)
			secCodeType.print(out, "secCodeType", indent + 1);

		if (secCode != null)
			secCode.print(out, "secCode", indent + 1);

		indent(out, indent);
		out.println("}");
	}
}
