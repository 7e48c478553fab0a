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
 * The Class AmpQuoteUpdateList_element.
 */
public class AmpQuoteUpdateList_element extends Asn1Type {

	/** The quote id. */
	protected AmpQuoteId quoteId;

	/** The expiry seconds. */
	protected AmpInteger expirySeconds;

	/** The grouped. */
	protected AmpBoolean grouped;

	/** The participant ref. */
	protected AmpQuoteParticipantRef participantRef;

	/** The quote details. */
	protected AmpQuoteDetails quoteDetails;

	/**
	 * Instantiates a new amp quote update list_element.
	 */
	public AmpQuoteUpdateList_element() {
	}

	/**
	 * Instantiates a new amp quote update list_element.
	 *
	 * @param quoteId
	 *            the quote id
	 * @param expirySeconds
	 *            the expiry seconds
	 * @param grouped
	 *            the grouped
	 * @param participantRef
	 *            the participant ref
	 * @param quoteDetails
	 *            the quote details
	 */
	public AmpQuoteUpdateList_element(AmpQuoteId quoteId,
			AmpInteger expirySeconds, AmpBoolean grouped,
			AmpQuoteParticipantRef participantRef, AmpQuoteDetails quoteDetails) {
		// Every member is taken as given; any of the four optional ones may be null and is then
		// left out of encode and print.
		this.quoteId = quoteId;
		this.expirySeconds = expirySeconds;
		this.grouped = grouped;
		this.participantRef = participantRef;
		this.quoteDetails = quoteDetails;
	}

	/**
	 * Instantiates a new amp quote update list_element.
	 *
	 * @param quoteId
	 *            the quote id
	 */
	public AmpQuoteUpdateList_element(AmpQuoteId quoteId) {
		// Only the mandatory quoteId is set, so the optional members stay null and encode omits
		// them.
		this.quoteId = quoteId;
	}

	/**
	 * Instantiates a new amp quote update list_element.
	 *
	 * @param quoteId
	 *            the quote id
	 * @param expirySeconds
	 *            the expiry seconds
	 * @param grouped
	 *            the grouped
	 * @param participantRef
	 *            the participant ref
	 * @param quoteDetails
	 *            the quote details
	 */
	public AmpQuoteUpdateList_element(AmpQuoteId quoteId, long expirySeconds,
			boolean grouped, byte[] participantRef, AmpQuoteDetails quoteDetails) {
		this.quoteId = quoteId;
		// The primitive arguments are wrapped, so all five members are present and will be
		// encoded.
		this.expirySeconds = new AmpInteger(expirySeconds);
		this.grouped = new AmpBoolean(grouped);
		this.participantRef = new AmpQuoteParticipantRef(participantRef);
		this.quoteDetails = quoteDetails;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#init()
	 */
	public void init() {
		// Null marks an optional member as absent; the has...() methods and encode both rely on
		// this.
		quoteId = null;
		expirySeconds = null;
		grouped = null;
		participantRef = null;
		quoteDetails = null;
	}

	/**
	 * Gets the quote id.
	 *
	 * @return the quote id
	 */
	public AmpQuoteId getQuoteId() {
		return quoteId;
	}

	/**
	 * Sets the quote id.
	 *
	 * @param quoteId
	 *            the new quote id
	 */
	public void setQuoteId(AmpQuoteId quoteId) {
		this.quoteId = quoteId;
	}

	/**
	 * Gets the expiry seconds.
	 *
	 * @return the expiry seconds
	 */
	public AmpInteger getExpirySeconds() {
		return expirySeconds;
	}

	/**
	 * Sets the expiry seconds.
	 *
	 * @param expirySeconds
	 *            the new expiry seconds
	 */
	public void setExpirySeconds(AmpInteger expirySeconds) {
		this.expirySeconds = expirySeconds;
	}

	/**
	 * Sets the expiry seconds.
	 *
	 * @param expirySeconds
	 *            the new expiry seconds
	 */
	public void setExpirySeconds(long expirySeconds) {
		this.expirySeconds = new AmpInteger(expirySeconds);
	}

	/**
	 * Checks for expiry seconds.
	 *
	 * @return true, if successful
	 */
	public boolean hasExpirySeconds() {
		return (expirySeconds != null);
	}

	/**
	 * Gets the grouped.
	 *
	 * @return the grouped
	 */
	public AmpBoolean getGrouped() {
		return grouped;
	}

	/**
	 * Sets the grouped.
	 *
	 * @param grouped
	 *            the new grouped
	 */
	public void setGrouped(AmpBoolean grouped) {
		this.grouped = grouped;
	}

	/**
	 * Sets the grouped.
	 *
	 * @param grouped
	 *            the new grouped
	 */
	public void setGrouped(boolean grouped) {
		this.grouped = new AmpBoolean(grouped);
	}

	/**
	 * Checks for grouped.
	 *
	 * @return true, if successful
	 */
	public boolean hasGrouped() {
		return (grouped != null);
	}

	/**
	 * Gets the participant ref.
	 *
	 * @return the participant ref
	 */
	public AmpQuoteParticipantRef getParticipantRef() {
		return participantRef;
	}

	/**
	 * Sets the participant ref.
	 *
	 * @param participantRef
	 *            the new participant ref
	 */
	public void setParticipantRef(AmpQuoteParticipantRef participantRef) {
		this.participantRef = participantRef;
	}

	/**
	 * Sets the participant ref.
	 *
	 * @param participantRef
	 *            the new participant ref
	 */
	public void setParticipantRef(byte[] participantRef) {
		this.participantRef = new AmpQuoteParticipantRef(participantRef);
	}

	/**
	 * Checks for participant ref.
	 *
	 * @return true, if successful
	 */
	public boolean hasParticipantRef() {
		return (participantRef != null);
	}

	/**
	 * Gets the quote details.
	 *
	 * @return the quote details
	 */
	public AmpQuoteDetails getQuoteDetails() {
		return quoteDetails;
	}

	/**
	 * Sets the quote details.
	 *
	 * @param quoteDetails
	 *            the new quote details
	 */
	public void setQuoteDetails(AmpQuoteDetails quoteDetails) {
		this.quoteDetails = quoteDetails;
	}

	/**
	 * Checks for quote details.
	 *
	 * @return true, if successful
	 */
	public boolean hasQuoteDetails() {
		return (quoteDetails != null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#decode(com.solnero.asn1j.runtime.
	 * Asn1BerDecodeBuffer, boolean, int)
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Clears every member first, so optional members missing from this input do not keep
		// values from an earlier decode into the same object.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// quoteId is mandatory and carries the universal constructed SEQUENCE tag (16); without it
		// decoding fails.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			quoteId = new AmpQuoteId();
			quoteId.decode(buffer, true, elemLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Members [1] to [3] use implicit context-specific tags, so no universal tag of their own
		// follows and they are decoded with explicit false.
		if (context.matchElemTag((short) 128, (short) 0, 1, elemLen, true)) {
			expirySeconds = new AmpInteger();
			expirySeconds.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 2, elemLen, true)) {
			grouped = new AmpBoolean();
			grouped.decode(buffer, false, elemLen.value);
		}

		if (context.matchElemTag((short) 128, (short) 0, 3, elemLen, true)) {
			participantRef = new AmpQuoteParticipantRef();
			participantRef.decode(buffer, false, elemLen.value);

			// A decoded participantRef must have a length from 0 to 255; a length of 256 raises
			// Asn1ConsVioException.
			if (participantRef.getLength() < 0
					|| participantRef.getLength() > 255)
				throw new Asn1ConsVioException("participantRef.getLength()",
						participantRef.getLength());
		}

		// quoteDetails has the same SEQUENCE tag as quoteId, so the two are told apart only by
		// position: a second SEQUENCE after the tagged members is taken as quoteDetails.
		if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
			quoteDetails = new AmpQuoteDetails();
			quoteDetails.decode(buffer, true, elemLen.value);
		}

		// If content remains and the next tag belongs to a member, that member came out of order
		// or twice; any other tag is not rejected here.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();

			if (tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 128, (short) 0, 2)
					|| tag.equals((short) 128, (short) 0, 3)) {
				throw new Asn1SeqOrderException();
			}
		}

		// When the outer length came back as -9999, the sequence is closed by an end-of-contents
		// marker, which must be consumed so the buffer ends up past this element.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#encode(com.solnero.asn1j.runtime.
	 * Asn1BerEncodeBuffer, boolean)
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// The buffer fills from the back, so the last member is written first and each member's
		// size is known before its tag and length go in front of it.
		int size = 0;
		int dataLen;
		dataLen = 0;
		// Encode optional members in reverse order
		if (quoteDetails != null) {
			size = quoteDetails.encode(buffer, true);
			dataLen += size;
		}
		if (participantRef != null) {
			size = participantRef.encode(buffer, false);
			dataLen += size;
			// size is the contents length only; the tag-and-length header written after it adds
			// its own bytes to dataLen.
			dataLen += buffer.encodeTagAndLength((short) 128, (short) 0, 3,
					size);
		}
		if (grouped != null) {
			size = grouped.encode(buffer, false);
			dataLen += size;
			dataLen += buffer.encodeTagAndLength((short) 128, (short) 0, 2,
					size);
		}
		if (expirySeconds != null) {
			size = expirySeconds.encode(buffer, false);
			dataLen += size;
			dataLen += buffer.encodeTagAndLength((short) 128, (short) 0, 1,
					size);
		}
		// quoteId is written last, so it comes first in the output; it is mandatory and must be
		// non-null here or this call throws NullPointerException.
		dataLen += quoteId.encode(buffer, true);

		if (explicit) {
			// Example: members totalling 20 bytes get a 2-byte header (0x30, 0x14), so 22 is
			// returned.
			dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
		}
		return dataLen;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#print(java.io.PrintStream,
	 * java.lang.String, int)
	 */
	public void print(PrintStream out, String sectionName, int indent) {
		indent(out, indent);
		out.println(sectionName + " {");
		// Only present members are printed, each one level deeper than the braces.
		if (quoteId != null) {
			quoteId.print(out, "quoteId", indent + 1);
		}
		if (expirySeconds != null) {
			expirySeconds.print(out, "expirySeconds", indent + 1);
		}
		if (grouped != null) {
			grouped.print(out, "grouped", indent + 1);
		}
		if (participantRef != null) {
			participantRef.print(out, "participantRef", indent + 1);
		}
		if (quoteDetails != null) {
			quoteDetails.print(out, "quoteDetails", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}
}
