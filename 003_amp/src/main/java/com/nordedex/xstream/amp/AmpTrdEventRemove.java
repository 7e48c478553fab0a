package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A BER SEQUENCE whose six fields are all OPTIONAL, and each one's context tag [1] to [6] replaces
 * its own tag. Any subset, including none, may be present.
 */
public class AmpTrdEventRemove extends Asn1Type
{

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
	protected AmpTransitionId transitionId;
																							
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
	protected AmpSecurityCode secCode;
																							

	/**
	 * Creates an AmpTrdEventRemove object.
	 */

	public AmpTrdEventRemove()
	{
	}

	/**
	 * Creates and initializes an AmpTrdEventRemove object with the requested values.
	 */

	public AmpTrdEventRemove(
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		com.nordedex.xstream.amp.AmpInteger priority,
		com.nordedex.xstream.amp.AmpTransitionId transitionId,
		com.nordedex.xstream.amp.AmpBoardId boardId,
		com.nordedex.xstream.amp.AmpInstrId instrId,
		com.nordedex.xstream.amp.AmpSecurityCode secCode)
	{
		// The objects given here are referenced, not copied. A null argument leaves that optional
		// field out of the encoding.
		this.eventTime = eventTime;
		this.priority = priority;
		this.transitionId = transitionId;
		this.boardId = boardId;
		this.instrId = instrId;
		this.secCode = secCode;
	}

	/**
	 * Creates and initializes an AmpTrdEventRemove object with the requested values.
	 * i.e., Using the native types of the fields.
	 */

	public AmpTrdEventRemove(
		com.nordedex.xstream.amp.AmpDateTime eventTime,
		long priority,
		byte[] transitionId,
		byte[] boardId,
		byte[] instrId,
		byte[] secCode)
	{
		this.eventTime = eventTime;
		// Each native value is wrapped in a new object, so all five of these fields become
		// present. Only eventTime can stay null.
		this.priority = new AmpInteger(priority);
		this.transitionId = new AmpTransitionId(transitionId);
		this.boardId = new AmpBoardId(boardId);
		this.instrId = new AmpInstrId(instrId);
		this.secCode = new AmpSecurityCode(secCode);
	}

	/**
	 * Initializes the object.
	 */

	public void init()
	{
		eventTime = null;
		priority = null;
		transitionId = null;
		boardId = null;
		instrId = null;
		secCode = null;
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
	 * Determine if the EventTime element is present.
	 *
	 * @return true if the EventTime element is present.
	 */

	public boolean hasEventTime()
	{
		return(eventTime != null);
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
	 * Determine if the Priority element is present.
	 *
	 * @return true if the Priority element is present.
	 */

	public boolean hasPriority()
	{
		return(priority != null);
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
	 * Determine if the TransitionId element is present.
	 *
	 * @return true if the TransitionId element is present.
	 */

	public boolean hasTransitionId()
	{
		return(transitionId != null);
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
	 * Decodes an AmpTrdEventRemove type from the given BER/DER decode buffer.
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
		// content length in len. A len of -9999 means indefinite length.
		if (berTag)
			len = matchTag(buffer, Asn1Tag.SEQUENCE);

		// Every field is cleared first, so a reused object keeps nothing from an earlier message.
		// A field absent from the input stays null, and its has method returns false.
		init();

		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(buffer, len);

		IntHolder elemLen = new IntHolder();

		// Decode EventTime (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 32, 1, elemLen, true))
		{
			eventTime = new AmpDateTime();
			// Decoded with berTag false because [1] replaces EventTime's own tag. [1] is
			// constructed and may use indefinite length, and then the end-of-contents marker must
			// be consumed here.
			eventTime.decode(
				buffer, false, elemLen.value);
			// -9999 marks indefinite length encoding
			if (elemLen.value == -9999)
				matchTag(buffer, Asn1Tag.EOC);
		}

		// Decode Priority (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 2, elemLen, true))
		{
			priority = new AmpInteger();
			// Priority is primitive, so it has no indefinite-length case. BER allows indefinite
			// length only for constructed encodings.
			priority.decode(
				buffer, false, elemLen.value);
		}

		// Decode TransitionId (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 3, elemLen, true))
		{
			transitionId = new AmpTransitionId();
			transitionId.decode(
				buffer, false, elemLen.value);
			// transitionId must be 0 to 12 long. Anything else throws Asn1ConsVioException and
			// ends the decode, with earlier fields already set.
			if (transitionId.getLength() < 0 || transitionId.getLength() > 12)
				throw new Asn1ConsVioException("transitionId.getLength()", transitionId.getLength());
		}

		// Decode BoardId (OPTIONAL).

		if (context.matchElemTag(
			(short) 128, (short) 0, 4, elemLen, true))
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
			(short) 128, (short) 0, 5, elemLen, true))
		{
			instrId = new AmpInstrId();
			instrId.decode(
				buffer, false, elemLen.value);
			// instrId must be 0 to 12 long, or Asn1ConsVioException is thrown.
			if (instrId.getLength() < 0 || instrId.getLength() > 12)
				throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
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

		// Fields must appear in ascending tag order. If content remains and the next tag is one of
		// [1] to [6], it came after a later field, which the matches above skipped past, so it is
		// an order error. Any other tag is not checked here.
		if (! context.expired())
		{
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 1) ||
				tag.equals((short) 128, (short) 0, 2) ||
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
		// Fields are encoded from last to first. encodeTagAndLength needs the content size, so
		// each tag and length goes in front of content already written, and the buffer fills back
		// to front. The bytes come out in order [1] to [6], which is the only order the decoder
		// accepts.
		int size = 0;

		// Encode SecCode (OPTIONAL).

		if (secCode != null)
		{
			int sizeTmp_ = secCode.encode(buffer, false);
			// The size counts the content plus its tag and length. For example, 10 content bytes
			// under [6] take one tag byte and one length byte, which adds 12.
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 6, sizeTmp_);
		}

		// Encode InstrId (OPTIONAL).

		if (instrId != null)
		{
			int sizeTmp_ = instrId.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 5, sizeTmp_);
		}

		// Encode BoardId (OPTIONAL).

		if (boardId != null)
		{
			int sizeTmp_ = boardId.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 4, sizeTmp_);
		}

		// Encode TransitionId (OPTIONAL).

		if (transitionId != null)
		{
			int sizeTmp_ = transitionId.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 3, sizeTmp_);
		}

		// Encode Priority (OPTIONAL).

		if (priority != null)
		{
			int sizeTmp_ = priority.encode(buffer, false);
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 0, 2, sizeTmp_);
		}

		// Encode EventTime (OPTIONAL).

		if (eventTime != null)
		{
			int sizeTmp_ = eventTime.encode(buffer, false);
			// EventTime alone uses constructed form 32, matching what the decoder expects.
			size += sizeTmp_ + buffer.encodeTagAndLength((short) 128, (short) 32, 1, sizeTmp_);
		}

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

		if (eventTime != null)
			eventTime.print(out, "eventTime", indent + 1);

		if (priority != null)
			priority.print(out, "priority", indent + 1);

		if (transitionId != null)
			transitionId.print(out, "transitionId", indent + 1);

		if (boardId != null)
			boardId.print(out, "boardId", indent + 1);

		if (instrId != null)
			instrId.print(out, "instrId", indent + 1);

		if (secCode != null)
			secCode.print(out, "secCode", indent + 1);

		indent(out, indent);
		out.println("}");
	}
}
