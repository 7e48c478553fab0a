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
 * BER SEQUENCE: optional securityIdType under context tag [1], then required secCode and optional
 * boardId, both with universal tag 4.
 */
public class AmpSecBoardId extends Asn1Type {

	protected AmpSecurityIdType securityIdType;
	protected AmpSecurityCode secCode;
	protected AmpBoardId boardId;

	/**
	 * Construct an empty object
	 */
	public AmpSecBoardId() {
	}

	/**
	 * Construct a new object from parameters
	 */
	public AmpSecBoardId(AmpSecurityIdType securityIdType,
						 AmpSecurityCode secCode, AmpBoardId boardId) {
		this.securityIdType = securityIdType;
		this.secCode = secCode;
		this.boardId = boardId;
	}
	/**
	 * Construct by setting all non-optional parameters
	 */
	public AmpSecBoardId(AmpSecurityCode secCode) {
		this.secCode = secCode;
	}

	/**
	 * Construct a new object from parameters
	 */
	public AmpSecBoardId(byte[] securityIdType,
						 byte[] secCode, byte[] boardId) {
		this.securityIdType = new AmpSecurityIdType(securityIdType);
		this.secCode = new AmpSecurityCode(secCode);
		this.boardId = new AmpBoardId(boardId);
	}
	/**
	 * Construct by setting all non-optional parameters
	 */
	public AmpSecBoardId(byte[] secCode) {
		this.secCode = new AmpSecurityCode(secCode);
	}

	public void init() {
		securityIdType = null;
		secCode = null;
		boardId = null;
	}

	/**
	 * Returns the value of field securityIdType
	 */
	public AmpSecurityIdType getSecurityIdType() {
		return securityIdType;
	}

	/**
	 * Set the value of field securityIdType
	 * @param securityIdType the value to use (as a AmpSecurityIdType)
	 */
	public void setSecurityIdType(AmpSecurityIdType securityIdType) {
		this.securityIdType = securityIdType;
	}

	/**
	 * Set the value of field securityIdType
	 * @param securityIdType the value to use (as a byte array)
	 */
	public void setSecurityIdType(byte[] securityIdType) {
		this.securityIdType = new AmpSecurityIdType(securityIdType);
	}

	/**
	 * Returns whether optional field securityIdType is present
	 */
	public boolean hasSecurityIdType() {
		return securityIdType != null ? true : false;
	}

	/**
	 * Returns the value of field secCode
	 */
	public AmpSecurityCode getSecCode() {
		return secCode;
	}

	/**
	 * Set the value of field secCode
	 * @param secCode the value to use (as a AmpSecurityCode)
	 */
	public void setSecCode(AmpSecurityCode secCode) {
		this.secCode = secCode;
	}

	/**
	 * Set the value of field secCode
	 * @param secCode the value to use (as a byte array)
	 */
	public void setSecCode(byte[] secCode) {
		this.secCode = new AmpSecurityCode(secCode);
	}


	/**
	 * Returns the value of field boardId
	 */
	public AmpBoardId getBoardId() {
		return boardId;
	}

	/**
	 * Set the value of field boardId
	 * @param boardId the value to use (as a AmpBoardId)
	 */
	public void setBoardId(AmpBoardId boardId) {
		this.boardId = boardId;
	}

	/**
	 * Set the value of field boardId
	 * @param boardId the value to use (as a byte array)
	 */
	public void setBoardId(byte[] boardId) {
		this.boardId = new AmpBoardId(boardId);
	}

	/**
	 * Returns whether optional field boardId is present
	 */
	public boolean hasBoardId() {
		return boardId != null ? true : false;
	}





	/**
	 * Decode from encoded BER data
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {

		int content_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, content_length);
		IntHolder content_length_holder_0 = new IntHolder();

		// a length of -9999 marks indefinite-length encoding, closed by an EOC tag
		if (context.matchElemTag((short) 128, (short) 32, 1, content_length_holder_0, true)) {
			securityIdType = new AmpSecurityIdType();
			securityIdType.decode(buffer, true, content_length_holder_0.value);
			if (securityIdType.getLength() < 0 || securityIdType.getLength() > 30)
				throw new Asn1ConsVioException("securityIdType.getLength()", securityIdType.getLength());
			if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
		}

		// secCode (length 0 to 100) and boardId (0 to 20) share tag 4. The first tag-4 element is
		// always taken as secCode, so a single tag-4 element is never read as boardId.
		if (context.matchElemTag((short) 0, (short) 0, 4, content_length_holder_0, false)) {
			secCode = new AmpSecurityCode();
			secCode.decode(buffer, true, content_length_holder_0.value);
			if (secCode.getLength() < 0 || secCode.getLength() > 100)
				throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
		}else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Optional: when no second tag-4 element follows, boardId stays null without error.
		if (context.matchElemTag((short) 0, (short) 0, 4, content_length_holder_0, false)) {
			boardId = new AmpBoardId();
			boardId.decode(buffer, true, content_length_holder_0.value);
			if (boardId.getLength() < 0 || boardId.getLength() > 20)
				throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
		}


		// A leftover [1] or tag-4 element means a repeated or misplaced field and is rejected.
		if (! context.expired()) {
			Asn1Tag peek_tag = buffer.peekTag();
			if (peek_tag.equals((short) 128, (short) 32, 1)
					|| peek_tag.equals((short) 0, (short) 0, 4))
				throw new Asn1SeqOrderException();
		}

		if (explicit && content_length == -9999) matchTag(buffer, Asn1Tag.EOC);

	}


	/**
	 * Encode to BER data
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int total_length = 0;
		int length_0 = 0;
		int length_1;

		// Written last first, so the bytes read securityIdType, secCode, boardId in decode order.
		if (boardId != null) {
			length_0 += boardId.encode(buffer, true);
		}
		// secCode is required and not null-checked; it must be set before encoding.
		length_0 += secCode.encode(buffer, true);
		if (securityIdType != null) {
			length_1 = securityIdType.encode(buffer, true);
			length_0 += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 1, length_1);
		}

		total_length += length_0;

		if (explicit) {
			// length_0 equals total_length here, since every field was added to length_0.
			total_length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length_0);
		}
		return total_length;
	}


	/**
	 * Print to the given output stream
	 */
	public void print(PrintStream output, String element_name, int indent) {
		indent(output, indent);
		output.println(element_name + " {");
		if (securityIdType != null) {
			securityIdType.print(output, "securityIdType", indent + 1);
		}
		if (secCode != null) {
			secCode.print(output, "secCode", indent + 1);
		}
		if (boardId != null) {
			boardId.print(output, "boardId", indent + 1);
		}
		indent(output, indent);
		output.println("}");
	}



}
