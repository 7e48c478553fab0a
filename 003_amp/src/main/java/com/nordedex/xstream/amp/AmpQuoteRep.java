/*
 * Models a quote report as an ASN.1 SEQUENCE that can be read from and written to BER. It holds
 * three required elements with the universal SEQUENCE tag, then twelve optional elements with
 * context tags [1] to [12], then three required elements with universal primitive tags. decode
 * reads the elements in that fixed order through a decode context bounded by the content length,
 * checks length limits on the byte-string elements, and rejects a known tag that turns up after
 * the last element. encode builds the bytes back to front, so it visits the elements last to first
 * and writes each tag after its content. print walks the fields in schema order.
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

/**
 * A null field means the element is absent. Only the twelve optional fields may be null when
 * encode runs. The six required fields are dereferenced there without a null check.
 */
public class AmpQuoteRep extends Asn1Type {

	// quoteId
	protected AmpQuoteId quoteId;
	// secBoardId
	protected AmpSecBoardId secBoardId;
	// quoteDetails
	protected AmpQuoteDetails quoteDetails;
	// initiatingUserId
	protected AmpUserId initiatingUserId;
	// initiatingParticId
	protected AmpFirmId initiatingParticId;
	// respondantUserId
	protected AmpUserId respondantUserId;
	// counterParty
	protected AmpFirmId counterParty;
	// cockDated
	protected AmpBoolean cockDated;
	// settleHoliday
	protected AmpBoolean settleHoliday;
	// message
	protected AmpQuoteMessage message;
	// expiryTime
	protected AmpTime expiryTime;
	// grouped
	protected AmpBoolean grouped;
	// noHolidayCheck
	protected AmpBoolean noHolidayCheck;
	// maturityDays
	protected AmpInteger maturityDays;
	// participantRef
	protected AmpQuoteParticipantRef participantRef;
	// updateTime
	protected AmpTime updateTime;
	// initiatorLastActive
	protected AmpBoolean initiatorLastActive;
	// status
	protected AmpQuoteStatus status;

	// Default constructor for this class
	public AmpQuoteRep() {
	}

	// Constructor that initializes all elements in this class
	public AmpQuoteRep(AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpQuoteDetails quoteDetails, AmpUserId initiatingUserId,
			AmpFirmId initiatingParticId, AmpUserId respondantUserId,
			AmpFirmId counterParty, AmpBoolean cockDated,
			AmpBoolean settleHoliday, AmpQuoteMessage message,
			AmpTime expiryTime, AmpBoolean grouped, AmpBoolean noHolidayCheck,
			AmpInteger maturityDays, AmpQuoteParticipantRef participantRef,
			AmpTime updateTime, AmpBoolean initiatorLastActive, AmpQuoteStatus status) {
		// Stores each reference as given. Passing null for any optional argument leaves that
		// element absent on encode, while a null required argument makes encode throw a
		// NullPointerException.
		this.quoteId = quoteId;
		this.secBoardId = secBoardId;
		this.quoteDetails = quoteDetails;
		this.initiatingUserId = initiatingUserId;
		this.initiatingParticId = initiatingParticId;
		this.respondantUserId = respondantUserId;
		this.counterParty = counterParty;
		this.cockDated = cockDated;
		this.settleHoliday = settleHoliday;
		this.message = message;
		this.expiryTime = expiryTime;
		this.grouped = grouped;
		this.noHolidayCheck = noHolidayCheck;
		this.maturityDays = maturityDays;
		this.participantRef = participantRef;
		this.updateTime = updateTime;
		this.initiatorLastActive = initiatorLastActive;
		this.status = status;
	}

	// Constructor with all optional elements absent 
	public AmpQuoteRep(AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpQuoteDetails quoteDetails, AmpTime updateTime,
			AmpBoolean initiatorLastActive, AmpQuoteStatus status) {
		// All twelve optional fields stay null, so encode writes only the six required elements.
		this.quoteId = quoteId;
		this.secBoardId = secBoardId;
		this.quoteDetails = quoteDetails;
		this.updateTime = updateTime;
		this.initiatorLastActive = initiatorLastActive;
		this.status = status;
	}

	// Constructor that initializes all elements in this class
	public AmpQuoteRep(AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpQuoteDetails quoteDetails, byte[] initiatingUserIdBytes,
			byte[] initiatingParticIdBytes, byte[] respondantUserIdBytes,
			byte[] counterPartyBytes, boolean cockDated, boolean settleHoliday,
			byte[] messageBytes, long expiryTime, boolean grouped,
			boolean noHolidayCheck, long maturityDays,
			byte[] participantRefBytes, long updateTime,
			boolean initiatorLastActive, int status) {
		// Every optional element is wrapped, so all twelve are present and encoded. No length
		// limit is checked here, so a 40-byte user id is accepted now, and only decode rejects it
		// (its limit is 30).
		this.quoteId = quoteId;
		this.secBoardId = secBoardId;
		this.quoteDetails = quoteDetails;
		this.initiatingUserId = new AmpUserId(initiatingUserIdBytes);
		this.initiatingParticId = new AmpFirmId(initiatingParticIdBytes);
		this.respondantUserId = new AmpUserId(respondantUserIdBytes);
		this.counterParty = new AmpFirmId(counterPartyBytes);
		this.cockDated = new AmpBoolean(cockDated);
		this.settleHoliday = new AmpBoolean(settleHoliday);
		this.message = new AmpQuoteMessage(messageBytes);
		this.expiryTime = new AmpTime(expiryTime);
		this.grouped = new AmpBoolean(grouped);
		this.noHolidayCheck = new AmpBoolean(noHolidayCheck);
		this.maturityDays = new AmpInteger(maturityDays);
		this.participantRef = new AmpQuoteParticipantRef(participantRefBytes);
		this.updateTime = new AmpTime(updateTime);
		this.initiatorLastActive = new AmpBoolean(initiatorLastActive);
		this.status = new AmpQuoteStatus(status);
	}

	// Constructor with all optional elements absent 
	public AmpQuoteRep(AmpQuoteId quoteId, AmpSecBoardId secBoardId,
			AmpQuoteDetails quoteDetails, long updateTime,
			boolean initiatorLastActive, int status) {
		// The same as the other required-only constructor, except it wraps the primitive values
		// for the last three required fields.
		this.quoteId = quoteId;
		this.secBoardId = secBoardId;
		this.quoteDetails = quoteDetails;
		this.updateTime = new AmpTime(updateTime);
		this.initiatorLastActive = new AmpBoolean(initiatorLastActive);
		this.status = new AmpQuoteStatus(status);
	}

	// Initialize all elements of this class
	public void init() {
		// decode calls this first, so a reused instance does not keep an optional element from an
		// earlier message that the new one lacks.
		quoteId = null;
		secBoardId = null;
		quoteDetails = null;
		initiatingUserId = null;
		initiatingParticId = null;
		respondantUserId = null;
		counterParty = null;
		cockDated = null;
		settleHoliday = null;
		message = null;
		expiryTime = null;
		grouped = null;
		noHolidayCheck = null;
		maturityDays = null;
		participantRef = null;
		updateTime = null;
		initiatorLastActive = null;
		status = null;
	}

    // quoteId
    public AmpQuoteId getQuoteId() {
        return quoteId;
    }
    public void setQuoteId(AmpQuoteId v) {
        quoteId = v;
    }
    
    // secBoardId
    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }
    public void setSecBoardId(AmpSecBoardId v) {
        secBoardId = v;
    }
    
    // quoteDetails
    public AmpQuoteDetails getQuoteDetails() {
        return quoteDetails;
    }
    public void setQuoteDetails(AmpQuoteDetails v) {
        quoteDetails = v;
    }
    
    // initiatingUserId
    public AmpUserId getInitiatingUserId() {
        return initiatingUserId;
    }
    public void setInitiatingUserId(AmpUserId v) {
        initiatingUserId = v;
    }
    /**
     * Wraps the bytes with no length check, unlike decode, which limits this element to 30 bytes.
     */
    public void setInitiatingUserId(byte[] v) {
        initiatingUserId = new AmpUserId(v);
    }
    /**
     * Presence is just non-null; encode and print use the same test to decide whether to write the
     * element.
     */
    public boolean hasInitiatingUserId() {
        return (initiatingUserId != null);
    }
    
    // initiatingParticId
    public AmpFirmId getInitiatingParticId() {
        return initiatingParticId;
    }
    public void setInitiatingParticId(AmpFirmId v) {
        initiatingParticId = v;
    }
    public void setInitiatingParticId(byte[] v) {
        initiatingParticId = new AmpFirmId(v);
    }
    public boolean hasInitiatingParticId() {
        return (initiatingParticId != null);
    }
    
    // respondantUserId
    public AmpUserId getRespondantUserId() {
        return respondantUserId;
    }
    public void setRespondantUserId(AmpUserId v) {
        respondantUserId = v;
    }
    public void setRespondantUserId(byte[] v) {
        respondantUserId = new AmpUserId(v);
    }
    public boolean hasRespondantUserId() {
        return (respondantUserId != null);
    }
    
    // counterParty
    public AmpFirmId getCounterParty() {
        return counterParty;
    }
    public void setCounterParty(AmpFirmId v) {
        counterParty = v;
    }
    public void setCounterParty(byte[] v) {
        counterParty = new AmpFirmId(v);
    }
    public boolean hasCounterParty() {
        return (counterParty != null);
    }
    
    // cockDated
    public AmpBoolean getCockDated() {
        return cockDated;
    }
    public void setCockDated(AmpBoolean v) {
        cockDated = v;
    }
    public void setCockDated(boolean v) {
        cockDated = new AmpBoolean(v);
    }
    public boolean hasCockDated() {
        return (cockDated != null);
    }
    
    // settleHoliday
    public AmpBoolean getSettleHoliday() {
        return settleHoliday;
    }
    public void setSettleHoliday(AmpBoolean v) {
        settleHoliday = v;
    }
    public void setSettleHoliday(boolean v) {
        settleHoliday = new AmpBoolean(v);
    }
    public boolean hasSettleHoliday() {
        return (settleHoliday != null);
    }
    
    // message
    public AmpQuoteMessage getMessage() {
        return message;
    }
    public void setMessage(AmpQuoteMessage v) {
        message = v;
    }
    public void setMessage(byte[] v) {
        message = new AmpQuoteMessage(v);
    }
    public boolean hasMessage() {
        return (message != null);
    }
    
    // expiryTime
    public AmpTime getExpiryTime() {
        return expiryTime;
    }
    public void setExpiryTime(AmpTime v) {
        expiryTime = v;
    }
    public void setExpiryTime(long v) {
        expiryTime = new AmpTime(v);
    }
    public boolean hasExpiryTime() {
        return (expiryTime != null);
    }
    
    // grouped
    public AmpBoolean getGrouped() {
        return grouped;
    }
    public void setGrouped(AmpBoolean v) {
        grouped = v;
    }
    public void setGrouped(boolean v) {
        grouped = new AmpBoolean(v);
    }
    public boolean hasGrouped() {
        return (grouped != null);
    }
    
    // noHolidayCheck
    public AmpBoolean getNoHolidayCheck() {
        return noHolidayCheck;
    }
    public void setNoHolidayCheck(AmpBoolean v) {
        noHolidayCheck = v;
    }
    public void setNoHolidayCheck(boolean v) {
        noHolidayCheck = new AmpBoolean(v);
    }
    public boolean hasNoHolidayCheck() {
        return (noHolidayCheck != null);
    }
    
    // maturityDays
    public AmpInteger getMaturityDays() {
        return maturityDays;
    }
    public void setMaturityDays(AmpInteger v) {
        maturityDays = v;
    }
    public void setMaturityDays(long v) {
        maturityDays = new AmpInteger(v);
    }
    public boolean hasMaturityDays() {
        return (maturityDays != null);
    }
    
    // participantRef
    public AmpQuoteParticipantRef getParticipantRef() {
        return participantRef;
    }
    public void setParticipantRef(AmpQuoteParticipantRef v) {
        participantRef = v;
    }
    public void setParticipantRef(byte[] v) {
        participantRef = new AmpQuoteParticipantRef(v);
    }
    public boolean hasParticipantRef() {
        return (participantRef != null);
    }
    
    // updateTime
    public AmpTime getUpdateTime() {
        // The required elements updateTime, initiatorLastActive and status have no has... method,
        // because encode always writes them.
        return updateTime;
    }
    public void setUpdateTime(AmpTime v) {
        updateTime = v;
    }
    public void setUpdateTime(long v) {
        updateTime = new AmpTime(v);
    }
    
    // initiatorLastActive
    public AmpBoolean getInitiatorLastActive() {
        return initiatorLastActive;
    }
    public void setInitiatorLastActive(AmpBoolean v) {
        initiatorLastActive = v;
    }
    public void setInitiatorLastActive(boolean v) {
        initiatorLastActive = new AmpBoolean(v);
    }
    
    // status
    public AmpQuoteStatus getStatus() {
        return status;
    }
    public void setStatus(AmpQuoteStatus v) {
        status = v;
    }
    public void setStatus(int v) {
        status = new AmpQuoteStatus(v);
    }
    

	// Decode method for this Asn1Type
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlen) throws Asn1Exception, IOException {

		// vlen holds the content length of this SEQUENCE, or -9999 when the input uses an
		// indefinite length.
		int			vlen;
		IntHolder		llenH = new IntHolder();
		Asn1BerDecodeContext	con;

		if (explicit) {
			// When explicit, this method reads its own SEQUENCE header. Otherwise the caller has
			// read the tag and passes the content length in tlen.
			vlen = matchTag(buffer, Asn1Tag.SEQUENCE);
		}
		else {
			vlen = tlen;
		}

		init();
		// The context limits element matching to vlen bytes, so the optional checks below stop at
		// the end of this SEQUENCE instead of reading into the next value.
		con = new Asn1BerDecodeContext(buffer, vlen);

		// quoteId
		
		if (con.matchElemTag((short)0, (short)32, 16, llenH, false)) {
			
			// INLINE: quoteId
			quoteId = new AmpQuoteId(); 
			// The three leading required elements share the universal constructed SEQUENCE tag
			// (class 0, form 32, number 16), so position alone decides which field a match fills.
			// Their own decode runs with explicit set, while the optional elements below are
			// decoded implicitly using the length left in llenH.
			quoteId.decode(buffer, true, llenH.value);
			
		} else {
			// The first element must be present; any other tag or end of content here fails the
			// whole decode.
			throw new Asn1MissingRequiredException(buffer);
		}
		
		
		
		// secBoardId
		
		if (con.matchElemTag((short)0, (short)32, 16, llenH, false)) {
			
			// INLINE: secBoardId
			secBoardId = new AmpSecBoardId(); 
			// A second SEQUENCE-tagged element is required. A message holding only one of them
			// fails here, not at quoteId.
			secBoardId.decode(buffer, true, llenH.value);
			
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		
		
		
		// quoteDetails
		
		if (con.matchElemTag((short)0, (short)32, 16, llenH, false)) {
			
			// INLINE: quoteDetails
			quoteDetails = new AmpQuoteDetails(); 
			// A third SEQUENCE-tagged element is required.
			quoteDetails.decode(buffer, true, llenH.value);
			
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		
		
		
		
		// initiatingUserId
		
		if (con.matchElemTag((short)128, (short)0, 1, llenH, true)) {
			// The optional elements use context class (128) primitive tags. If the tag does not
			// match, the field stays null from init and decoding moves on to the next tag number.
			initiatingUserId = new AmpUserId(); 
			initiatingUserId.decode(buffer, false, llenH.value);
			// The allowed length is 0 to 30 inclusive. For example, a 31-byte value throws
			// Asn1ConsVioException carrying 31.
			if (initiatingUserId.getLength() < 0  || initiatingUserId.getLength() > 30) {
				throw new Asn1ConsVioException("initiatingUserId.getLength()", initiatingUserId.getLength());
			}
		}
		// initiatingParticId
		
		if (con.matchElemTag((short)128, (short)0, 2, llenH, true)) {
			initiatingParticId = new AmpFirmId(); 
			initiatingParticId.decode(buffer, false, llenH.value);
			// The same 0 to 30 length limit as initiatingUserId.
			if (initiatingParticId.getLength() < 0  || initiatingParticId.getLength() > 30) {
				throw new Asn1ConsVioException("initiatingParticId.getLength()", initiatingParticId.getLength());
			}
		}
		// respondantUserId
		
		if (con.matchElemTag((short)128, (short)0, 3, llenH, true)) {
			respondantUserId = new AmpUserId(); 
			respondantUserId.decode(buffer, false, llenH.value);
			// The same 0 to 30 length limit.
			if (respondantUserId.getLength() < 0  || respondantUserId.getLength() > 30) {
				throw new Asn1ConsVioException("respondantUserId.getLength()", respondantUserId.getLength());
			}
		}
		// counterParty
		
		if (con.matchElemTag((short)128, (short)0, 4, llenH, true)) {
			counterParty = new AmpFirmId(); 
			counterParty.decode(buffer, false, llenH.value);
			// The same 0 to 30 length limit.
			if (counterParty.getLength() < 0  || counterParty.getLength() > 30) {
				throw new Asn1ConsVioException("counterParty.getLength()", counterParty.getLength());
			}
		}
		// cockDated
		
		if (con.matchElemTag((short)128, (short)0, 5, llenH, true)) {
			cockDated = new AmpBoolean(); 
			// The boolean elements have no range check.
			cockDated.decode(buffer, false, llenH.value);
		}
		// settleHoliday
		
		if (con.matchElemTag((short)128, (short)0, 6, llenH, true)) {
			settleHoliday = new AmpBoolean(); 
			settleHoliday.decode(buffer, false, llenH.value);
		}
		// message
		
		if (con.matchElemTag((short)128, (short)0, 7, llenH, true)) {
			message = new AmpQuoteMessage(); 
			message.decode(buffer, false, llenH.value);
			// message allows up to 255 bytes, a wider limit than the 30-byte id elements.
			if (message.getLength() < 0  || message.getLength() > 255) {
				throw new Asn1ConsVioException("message.getLength()", message.getLength());
			}
		}
		// expiryTime
		
		if (con.matchElemTag((short)128, (short)0, 8, llenH, true)) {
			expiryTime = new AmpTime(); 
			// expiryTime has no range check.
			expiryTime.decode(buffer, false, llenH.value);
		}
		// grouped
		
		if (con.matchElemTag((short)128, (short)0, 9, llenH, true)) {
			grouped = new AmpBoolean(); 
			grouped.decode(buffer, false, llenH.value);
		}
		// noHolidayCheck
		
		if (con.matchElemTag((short)128, (short)0, 10, llenH, true)) {
			noHolidayCheck = new AmpBoolean(); 
			noHolidayCheck.decode(buffer, false, llenH.value);
		}
		// maturityDays
		
		if (con.matchElemTag((short)128, (short)0, 11, llenH, true)) {
			maturityDays = new AmpInteger(); 
			// maturityDays is decoded without any bound.
			maturityDays.decode(buffer, false, llenH.value);
		}
		// participantRef
		
		if (con.matchElemTag((short)128, (short)0, 12, llenH, true)) {
			participantRef = new AmpQuoteParticipantRef(); 
			participantRef.decode(buffer, false, llenH.value);
			// The same 0 to 255 limit as message.
			if (participantRef.getLength() < 0  || participantRef.getLength() > 255) {
				throw new Asn1ConsVioException("participantRef.getLength()", participantRef.getLength());
			}
		}
		
		
		// updateTime
		
		if (con.matchElemTag((short)0, (short)0, 2, llenH, false)) {
			
			// INLINE: updateTime
			updateTime = new AmpTime(); 
			// Universal primitive tag 2 is INTEGER. This element is required, so its absence
			// throws even when all optional elements decoded.
			updateTime.decode(buffer, true, llenH.value);
			
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		
		
		// initiatorLastActive
		
		if (con.matchElemTag((short)0, (short)0, 1, llenH, false)) {
			
			// INLINE: initiatorLastActive
			initiatorLastActive = new AmpBoolean(); 
			// Universal tag 1 is BOOLEAN. It must follow updateTime.
			initiatorLastActive.decode(buffer, true, llenH.value);
			
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		
		
		// status
		
		if (con.matchElemTag((short)0, (short)0, 10, llenH, false)) {
			
			// INLINE: status
			status = new AmpQuoteStatus(); 
			// Universal tag 10 is ENUMERATED. This is the last element of the sequence.
			status.decode(buffer, true, llenH.value);
			
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		

		// A known element after the last one means the elements were out of order
		if (! con.expired()) {
			// The tag is only peeked, not consumed. If it is one of the tags above, an element
			// came out of schema order; for example, a [3] element after status ends up here and
			// throws. Other tags do not trigger this exception.
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short)0, (short)32, 16)
				|| tag.equals((short)128, (short)0, 1)
				|| tag.equals((short)128, (short)0, 2)
				|| tag.equals((short)128, (short)0, 3)
				|| tag.equals((short)128, (short)0, 4)
				|| tag.equals((short)128, (short)0, 5)
				|| tag.equals((short)128, (short)0, 6)
				|| tag.equals((short)128, (short)0, 7)
				|| tag.equals((short)128, (short)0, 8)
				|| tag.equals((short)128, (short)0, 9)
				|| tag.equals((short)128, (short)0, 10)
				|| tag.equals((short)128, (short)0, 11)
				|| tag.equals((short)128, (short)0, 12)
				|| tag.equals((short)0, (short)0, 2)
				|| tag.equals((short)0, (short)0, 1)
				|| tag.equals((short)0, (short)0, 10)) {
				throw new Asn1SeqOrderException();
			}
		}

		// -9999 marks an indefinite length
		if (explicit) {
			// An indefinite-length SEQUENCE ends with an end-of-contents marker, which must be
			// consumed so the caller's buffer stays aligned.
			if (vlen == -9999)
				matchTag(buffer, Asn1Tag.EOC);
		}

	}


	// Method to return a BER encoding of this Asn1Type
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {

		// Sums content and header bytes of every element written, so the outer header can carry
		// the total as its length.
		int totalLength=0;

		// Encoding runs from the last element to the first, so the finished bytes read in schema
		// order: quoteId first, status last. These calls have no null check, so all three fields
		// must be set.
		totalLength += status.encode(buffer, true);
		totalLength += initiatorLastActive.encode(buffer, true);
		totalLength += updateTime.encode(buffer, true);

		if (participantRef != null) {
			
			// Content is written before its header because the header needs tmpLength. For
			// example, a 3-byte message gives tmpLength 3, and the [7] tag with a short-form
			// length adds 2 more bytes, so 5 in total.
			int tmpLength = participantRef.encode(buffer, false);
			totalLength += tmpLength;
			
			// Context tag 12 matches the number decode expects for participantRef. Changing it on
			// one side breaks round-trips.
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 12, tmpLength);
			

		}
		

		if (maturityDays != null) {
			
			// Written before noHolidayCheck so that it follows it in the output, matching decode's
			// order [10] then [11].
			int tmpLength = maturityDays.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 11, tmpLength);
			

		}
		

		if (noHolidayCheck != null) {
			
			int tmpLength = noHolidayCheck.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 10, tmpLength);
			

		}
		

		if (grouped != null) {
			
			int tmpLength = grouped.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 9, tmpLength);
			

		}
		

		if (expiryTime != null) {
			
			int tmpLength = expiryTime.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 8, tmpLength);
			

		}
		

		if (message != null) {
			
			int tmpLength = message.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 7, tmpLength);
			

		}
		

		if (settleHoliday != null) {
			
			int tmpLength = settleHoliday.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 6, tmpLength);
			

		}
		

		if (cockDated != null) {
			
			int tmpLength = cockDated.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 5, tmpLength);
			

		}
		

		if (counterParty != null) {
			
			int tmpLength = counterParty.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 4, tmpLength);
			

		}
		

		if (respondantUserId != null) {
			
			int tmpLength = respondantUserId.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 3, tmpLength);
			

		}
		

		if (initiatingParticId != null) {
			
			int tmpLength = initiatingParticId.encode(buffer, false);
			totalLength += tmpLength;
			
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 2, tmpLength);
			

		}
		

		if (initiatingUserId != null) {
			
			int tmpLength = initiatingUserId.encode(buffer, false);
			totalLength += tmpLength;
			
			// initiatingUserId is written last among the optional elements, so it comes first
			// among them on the wire, right after quoteDetails.
			totalLength += buffer.encodeTagAndLength((short)128, (short)0, 1, tmpLength);
			

		}
		


		// The three leading required elements are written last, in reverse, so quoteId ends up
		// first. A null here throws a NullPointerException.
		totalLength += quoteDetails.encode(buffer, true);
		totalLength += secBoardId.encode(buffer, true);
		totalLength += quoteId.encode(buffer, true);

		if (explicit) {
			// The SEQUENCE header wraps everything written so far, and only when explicit. An
			// implicit caller writes its own tag around the returned length.
			totalLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
								totalLength);
		}
		// The returned total includes the outer header only when explicit was set.
		return totalLength;
	}

	// Print method for this Asn1Type
	public void print(PrintStream _ps, String identifierString, int indent) {

		// Unlike encode, print checks every field for null, including required ones, so it also
		// works on a partly filled instance.
		indent(_ps, indent);
		_ps.println(identifierString + " {"); 
		if (quoteId != null) {
			quoteId.print(_ps, "quoteId", indent+1);
		}
    	if (secBoardId != null) {
			secBoardId.print(_ps, "secBoardId", indent+1);
		}
    	if (quoteDetails != null) {
			quoteDetails.print(_ps, "quoteDetails", indent+1);
		}
    	if (initiatingUserId != null) {
			initiatingUserId.print(_ps, "initiatingUserId", indent+1);
		}
    	if (initiatingParticId != null) {
			initiatingParticId.print(_ps, "initiatingParticId", indent+1);
		}
    	if (respondantUserId != null) {
			respondantUserId.print(_ps, "respondantUserId", indent+1);
		}
    	if (counterParty != null) {
			counterParty.print(_ps, "counterParty", indent+1);
		}
    	if (cockDated != null) {
			cockDated.print(_ps, "cockDated", indent+1);
		}
    	if (settleHoliday != null) {
			settleHoliday.print(_ps, "settleHoliday", indent+1);
		}
    	if (message != null) {
			message.print(_ps, "message", indent+1);
		}
    	if (expiryTime != null) {
			expiryTime.print(_ps, "expiryTime", indent+1);
		}
    	if (grouped != null) {
			grouped.print(_ps, "grouped", indent+1);
		}
    	if (noHolidayCheck != null) {
			noHolidayCheck.print(_ps, "noHolidayCheck", indent+1);
		}
    	if (maturityDays != null) {
			maturityDays.print(_ps, "maturityDays", indent+1);
		}
    	if (participantRef != null) {
			participantRef.print(_ps, "participantRef", indent+1);
		}
    	if (updateTime != null) {
			updateTime.print(_ps, "updateTime", indent+1);
		}
    	if (initiatorLastActive != null) {
			initiatorLastActive.print(_ps, "initiatorLastActive", indent+1);
		}
    	if (status != null) {
			status.print(_ps, "status", indent+1);
		}
    	
		indent(_ps, indent);
		// The closing brace is indented to the same level as the opening line.
		_ps.println("}");
	}

}
