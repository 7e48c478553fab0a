package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * One BER SEQUENCE of fourteen optional members with context tags [1] to [14] in declaration
 * order. A null field means the member is absent. It is skipped by encode and print, and its has
 * method returns false.
 */
public class AmpSecBoardSwaptionDetail extends Asn1Type {

	/**
	 * Tags [1] to [5] and [7] to [12] are primitive (0x80). Tags [6], [13] and [14] are
	 * constructed (0x80 with the 0x20 bit), and only those three can be followed by an
	 * end-of-contents marker when decoding.
	 */
	protected AmpDate optionStartDate;

	protected AmpDate optionMatDate;

	protected AmpDate unAdjOptMatDate;

	protected AmpDate unAdjMatDate;

	protected AmpDate premiumPayDate;

	protected AmpFixedReal optionStrike2;

	protected AmpStrikeType strikeType;

	protected AmpBoolean isCapFloor;

	protected AmpSwapFreq swapFrequency;

	protected AmpOptionTerm optionTerm;

	protected AmpSwapTerm swapTerm;

	protected AmpSwaptionType swaptionType;

	/**
	 * deltaSecBoardId and assocStraddleSecBoardId have the same type and are told apart only by
	 * their tags, [13] and [14].
	 */
	protected AmpSecBoardId deltaSecBoardId;

	protected AmpSecBoardId assocStraddleSecBoardId;

	/**
	 * Creates a new AmpSecBoardSwaptionDetail.
	 */
	public AmpSecBoardSwaptionDetail() {
	}

	/**
	 * Creates a new AmpSecBoardSwaptionDetail.
	 *
	 * @param optionStartDate
	 *            used to set field values
	 * @param optionMatDate
	 *            used to set field values
	 * @param unAdjOptMatDate
	 *            used to set field values
	 * @param unAdjMatDate
	 *            used to set field values
	 * @param premiumPayDate
	 *            used to set field values
	 * @param optionStrike2
	 *            used to set field values
	 * @param strikeType
	 *            used to set field values
	 * @param isCapFloor
	 *            used to set field values
	 * @param swapFrequency
	 *            used to set field values
	 * @param optionTerm
	 *            used to set field values
	 * @param swapTerm
	 *            used to set field values
	 * @param swaptionType
	 *            used to set field values
	 * @param deltaSecBoardId
	 *            used to set field values
	 * @param assocStraddleSecBoardId
	 *            used to set field values
	 */
	public AmpSecBoardSwaptionDetail(AmpDate optionStartDate, AmpDate optionMatDate, AmpDate unAdjOptMatDate,
			AmpDate unAdjMatDate, AmpDate premiumPayDate, AmpFixedReal optionStrike2, AmpStrikeType strikeType,
			AmpBoolean isCapFloor, AmpSwapFreq swapFrequency, AmpOptionTerm optionTerm, AmpSwapTerm swapTerm,
			AmpSwaptionType swaptionType, AmpSecBoardId deltaSecBoardId, AmpSecBoardId assocStraddleSecBoardId) {
		// References are stored as given, not copied, so later changes to the passed objects show
		// up in this element. Any null argument leaves that member absent.
		this.optionStartDate = optionStartDate;
		this.optionMatDate = optionMatDate;
		this.unAdjOptMatDate = unAdjOptMatDate;
		this.unAdjMatDate = unAdjMatDate;
		this.premiumPayDate = premiumPayDate;
		this.optionStrike2 = optionStrike2;
		this.strikeType = strikeType;
		this.isCapFloor = isCapFloor;
		this.swapFrequency = swapFrequency;
		this.optionTerm = optionTerm;
		this.swapTerm = swapTerm;
		this.swaptionType = swaptionType;
		this.deltaSecBoardId = deltaSecBoardId;
		this.assocStraddleSecBoardId = assocStraddleSecBoardId;
	}

	/**
	 * Creates a new AmpSecBoardSwaptionDetail.
	 *
	 * @param optionStartDate
	 *            used to set field values
	 * @param optionMatDate
	 *            used to set field values
	 * @param unAdjOptMatDate
	 *            used to set field values
	 * @param unAdjMatDate
	 *            used to set field values
	 * @param premiumPayDate
	 *            used to set field values
	 * @param optionStrike2
	 *            used to set field values
	 * @param strikeType
	 *            used to set field values
	 * @param isCapFloor
	 *            used to set field values
	 * @param swapFrequency
	 *            used to set field values
	 * @param optionTerm
	 *            used to set field values
	 * @param swapTerm
	 *            used to set field values
	 * @param swaptionType
	 *            used to set field values
	 * @param deltaSecBoardId
	 *            used to set field values
	 * @param assocStraddleSecBoardId
	 *            used to set field values
	 */
	public AmpSecBoardSwaptionDetail(long optionStartDate, long optionMatDate, long unAdjOptMatDate, long unAdjMatDate,
			long premiumPayDate, AmpFixedReal optionStrike2, int strikeType, boolean isCapFloor, byte [] swapFrequency, byte [] optionTerm, byte [] swapTerm, int swaptionType, AmpSecBoardId deltaSecBoardId, AmpSecBoardId assocStraddleSecBoardId) {
		// Every wrapped member is built here, so all five dates and strikeType through
		// swaptionType are always present and encoded. Only optionStrike2 and the two ids can stay
		// absent, and only when passed null.
		this.optionStartDate = new AmpDate(optionStartDate);
		this.optionMatDate = new AmpDate(optionMatDate);
		this.unAdjOptMatDate = new AmpDate(unAdjOptMatDate);
		this.unAdjMatDate = new AmpDate(unAdjMatDate);
		this.premiumPayDate = new AmpDate(premiumPayDate);
		this.optionStrike2 = optionStrike2;
		this.strikeType = new AmpStrikeType(strikeType);
		this.isCapFloor = new AmpBoolean(isCapFloor);
		// The three byte arrays are not held to the length limits that decode enforces: 0 to 3 for
		// swapFrequency and 0 to 6 for the two terms.
		this.swapFrequency = new AmpSwapFreq(swapFrequency);
		this.optionTerm = new AmpOptionTerm(optionTerm);
		this.swapTerm = new AmpSwapTerm(swapTerm);
		this.swaptionType = new AmpSwaptionType(swaptionType);
		this.deltaSecBoardId = deltaSecBoardId;
		this.assocStraddleSecBoardId = assocStraddleSecBoardId;
	}

	/**
	 * Resets all fields of this element to their uninitialized state.
	 */
	public void init() {
		// After this, encode with berTagged true writes only an empty SEQUENCE, a tag byte and a
		// zero length byte, and returns 2.
		optionStartDate = null;
		optionMatDate = null;
		unAdjOptMatDate = null;
		unAdjMatDate = null;
		premiumPayDate = null;
		optionStrike2 = null;
		strikeType = null;
		isCapFloor = null;
		swapFrequency = null;
		optionTerm = null;
		swapTerm = null;
		swaptionType = null;
		deltaSecBoardId = null;
		assocStraddleSecBoardId = null;
	}

	/**
	 * Obtains the value of the optionStartDate field of this element.
	 * 
	 * @return Value of the optionStartDate field of this element.
	 */
	public AmpDate getOptionStartDate() {
		return optionStartDate;
	}

	/**
	 * Sets the value of the optionStartDate field of this element.
	 * 
	 * @param inOptionStartDate
	 *            Value to set in the optionStartDate field of this element.
	 */
	public void setOptionStartDate(AmpDate inOptionStartDate) {
		// Passing null here removes the member, so it is dropped from encode and print and
		// hasOptionStartDate returns false.
		optionStartDate = inOptionStartDate;
	}

	/**
	 * Sets the value of the optionStartDate field of this element.
	 * 
	 * @param inOptionStartDate
	 *            Value to set in the optionStartDate field of this element.
	 */
	public void setOptionStartDate(long inOptionStartDate) {
		optionStartDate = new AmpDate(inOptionStartDate);
	}

	/**
	 * Indicates whether or not the optionStartDate field has been set.
	 * 
	 * @return true if a call has been made to either setOptionStartDate(AmpDate)
	 *         or setOptionStartDate(long), or if this element has been decoded
	 *         and the optionStartDate field was present in the encoding, false
	 *         otherwise.
	 */
	public boolean hasOptionStartDate() {
		// Presence is nothing but a non-null field with no separate flag, so decode, the setters
		// and init all decide this result.
		return ( optionStartDate != null);
	}

	/**
	 * Obtains the value of the optionMatDate field of this element.
	 * 
	 * @return Value of the optionMatDate field of this element.
	 */
	public AmpDate getOptionMatDate() {
		return optionMatDate;
	}

	/**
	 * Sets the value of the optionMatDate field of this element.
	 * 
	 * @param inOptionMatDate
	 *            Value to set in the optionMatDate field of this element.
	 */
	public void setOptionMatDate(AmpDate inOptionMatDate) {
		optionMatDate = inOptionMatDate;
	}

	/**
	 * Sets the value of the optionMatDate field of this element.
	 * 
	 * @param inOptionMatDate
	 *            Value to set in the optionMatDate field of this element.
	 */
	public void setOptionMatDate(long inOptionMatDate) {
		optionMatDate = new AmpDate(inOptionMatDate);
	}

	/**
	 * Indicates whether or not the optionMatDate field has been set.
	 * 
	 * @return true if a call has been made to either setOptionMatDate(AmpDate)
	 *         or setOptionMatDate(long), or if this element has been decoded and
	 *         the optionMatDate field was present in the encoding, false
	 *         otherwise.
	 */
	public boolean hasOptionMatDate() {
		return ( optionMatDate != null);
	}

	/**
	 * Obtains the value of the unAdjOptMatDate field of this element.
	 * 
	 * @return Value of the unAdjOptMatDate field of this element.
	 */
	public AmpDate getUnAdjOptMatDate() {
		return unAdjOptMatDate;
	}

	/**
	 * Sets the value of the unAdjOptMatDate field of this element.
	 * 
	 * @param inUnAdjOptMatDate
	 *            Value to set in the unAdjOptMatDate field of this element.
	 */
	public void setUnAdjOptMatDate(AmpDate inUnAdjOptMatDate) {
		unAdjOptMatDate = inUnAdjOptMatDate;
	}

	/**
	 * Sets the value of the unAdjOptMatDate field of this element.
	 * 
	 * @param inUnAdjOptMatDate
	 *            Value to set in the unAdjOptMatDate field of this element.
	 */
	public void setUnAdjOptMatDate(long inUnAdjOptMatDate) {
		unAdjOptMatDate = new AmpDate(inUnAdjOptMatDate);
	}

	/**
	 * Indicates whether or not the unAdjOptMatDate field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setUnAdjOptMatDate(AmpDate) or setUnAdjOptMatDate(long), or
	 *         if this element has been decoded and the unAdjOptMatDate field
	 *         was present in the encoding, false otherwise.
	 */
	public boolean hasUnAdjOptMatDate() {
		return ( unAdjOptMatDate != null);
	}

	/**
	 * Obtains the value of the unAdjMatDate field of this element.
	 * 
	 * @return Value of the unAdjMatDate field of this element.
	 */
	public AmpDate getUnAdjMatDate() {
		return unAdjMatDate;
	}

	/**
	 * Sets the value of the unAdjMatDate field of this element.
	 * 
	 * @param inUnAdjMatDate
	 *            Value to set in the unAdjMatDate field of this element.
	 */
	public void setUnAdjMatDate(AmpDate inUnAdjMatDate) {
		unAdjMatDate = inUnAdjMatDate;
	}

	/**
	 * Sets the value of the unAdjMatDate field of this element.
	 * 
	 * @param inUnAdjMatDate
	 *            Value to set in the unAdjMatDate field of this element.
	 */
	public void setUnAdjMatDate(long inUnAdjMatDate) {
		unAdjMatDate = new AmpDate(inUnAdjMatDate);
	}

	/**
	 * Indicates whether or not the unAdjMatDate field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setUnAdjMatDate(AmpDate) or setUnAdjMatDate(long), or
	 *         if this element has been decoded and the unAdjMatDate field
	 *         was present in the encoding, false otherwise.
	 */
	public boolean hasUnAdjMatDate() {
		return ( unAdjMatDate != null);
	}

	/**
	 * Obtains the value of the premiumPayDate field of this element.
	 * 
	 * @return Value of the premiumPayDate field of this element.
	 */
	public AmpDate getPremiumPayDate() {
		return premiumPayDate;
	}

	/**
	 * Sets the value of the premiumPayDate field of this element.
	 * 
	 * @param inPremiumPayDate
	 *            Value to set in the premiumPayDate field of this element.
	 */
	public void setPremiumPayDate(AmpDate inPremiumPayDate) {
		premiumPayDate = inPremiumPayDate;
	}

	/**
	 * Sets the value of the premiumPayDate field of this element.
	 * 
	 * @param inPremiumPayDate
	 *            Value to set in the premiumPayDate field of this element.
	 */
	public void setPremiumPayDate(long inPremiumPayDate) {
		premiumPayDate = new AmpDate(inPremiumPayDate);
	}

	/**
	 * Indicates whether or not the premiumPayDate field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setPremiumPayDate(AmpDate) or setPremiumPayDate(long), or
	 *         if this element has been decoded and the premiumPayDate field
	 *         was present in the encoding, false otherwise.
	 */
	public boolean hasPremiumPayDate() {
		return ( premiumPayDate != null);
	}

	/**
	 * Obtains the value of the optionStrike2 field of this element.
	 * 
	 * @return Value of the optionStrike2 field of this element.
	 */
	public AmpFixedReal getOptionStrike2() {
		return optionStrike2;
	}

	/**
	 * Sets the value of the optionStrike2 field of this element.
	 * 
	 * @param inOptionStrike2
	 *            Value to set in the optionStrike2 field of this element.
	 */
	public void setOptionStrike2(AmpFixedReal inOptionStrike2) {
		optionStrike2 = inOptionStrike2;
	}

	/**
	 * Indicates whether or not the optionStrike2 field has been set.
	 * 
	 * @return true if a call has been made to
	 *         setOptionStrike2(AmpFixedReal), or
	 *         if this element has been decoded and the optionStrike2 field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasOptionStrike2() {
		return ( optionStrike2 != null);
	}

	/**
	 * Obtains the value of the strikeType field of this element.
	 * 
	 * @return Value of the strikeType field of this element.
	 */
	public AmpStrikeType getStrikeType() {
		return strikeType;
	}

	/**
	 * Sets the value of the strikeType field of this element.
	 * 
	 * @param inStrikeType
	 *            Value to set in the strikeType field of this element.
	 */
	public void setStrikeType(AmpStrikeType inStrikeType) {
		strikeType = inStrikeType;
	}

	/**
	 * Sets the value of the strikeType field of this element.
	 * 
	 * @param inStrikeType
	 *            Value to set in the strikeType field of this element.
	 */
	public void setStrikeType(int inStrikeType) {
		strikeType = new AmpStrikeType(inStrikeType);
	}

	/**
	 * Indicates whether or not the strikeType field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setStrikeType(AmpStrikeType) or setStrikeType(int), or
	 *         if this element has been decoded and the strikeType field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasStrikeType() {
		return ( strikeType != null);
	}

	/**
	 * Obtains the value of the isCapFloor field of this element.
	 * 
	 * @return Value of the isCapFloor field of this element.
	 */
	public AmpBoolean getIsCapFloor() {
		return isCapFloor;
	}

	/**
	 * Sets the value of the isCapFloor field of this element.
	 * 
	 * @param inIsCapFloor
	 *            Value to set in the isCapFloor field of this element.
	 */
	public void setIsCapFloor(AmpBoolean inIsCapFloor) {
		isCapFloor = inIsCapFloor;
	}

	/**
	 * Sets the value of the isCapFloor field of this element.
	 * 
	 * @param inIsCapFloor
	 *            Value to set in the isCapFloor field of this element.
	 */
	public void setIsCapFloor(boolean inIsCapFloor) {
		isCapFloor = new AmpBoolean(inIsCapFloor);
	}

	/**
	 * Indicates whether or not the isCapFloor field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setIsCapFloor(AmpBoolean) or setIsCapFloor(boolean), or
	 *         if this element has been decoded and the isCapFloor field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasIsCapFloor() {
		return ( isCapFloor != null);
	}

	/**
	 * Obtains the value of the swapFrequency field of this element.
	 * 
	 * @return Value of the swapFrequency field of this element.
	 */
	public AmpSwapFreq getSwapFrequency() {
		return swapFrequency;
	}

	/**
	 * Sets the value of the swapFrequency field of this element.
	 * 
	 * @param inSwapFrequency
	 *            Value to set in the swapFrequency field of this element.
	 */
	public void setSwapFrequency(AmpSwapFreq inSwapFrequency) {
		swapFrequency = inSwapFrequency;
	}

	/**
	 * Sets the value of the swapFrequency field of this element.
	 * 
	 * @param inSwapFrequency
	 *            Value to set in the swapFrequency field of this element.
	 */
	public void setSwapFrequency(byte [] inSwapFrequency) {
		swapFrequency = new AmpSwapFreq(inSwapFrequency);
	}

	/**
	 * Indicates whether or not the swapFrequency field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setSwapFrequency(AmpSwapFreq) or setSwapFrequency(byte[]), or
	 *         if this element has been decoded and the swapFrequency field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasSwapFrequency() {
		return ( swapFrequency != null);
	}

	/**
	 * Obtains the value of the optionTerm field of this element.
	 * 
	 * @return Value of the optionTerm field of this element.
	 */
	public AmpOptionTerm getOptionTerm() {
		return optionTerm;
	}

	/**
	 * Sets the value of the optionTerm field of this element.
	 * 
	 * @param inOptionTerm
	 *            Value to set in the optionTerm field of this element.
	 */
	public void setOptionTerm(AmpOptionTerm inOptionTerm) {
		optionTerm = inOptionTerm;
	}

	/**
	 * Sets the value of the optionTerm field of this element.
	 * 
	 * @param inOptionTerm
	 *            Value to set in the optionTerm field of this element.
	 */
	public void setOptionTerm(byte [] inOptionTerm) {
		optionTerm = new AmpOptionTerm(inOptionTerm);
	}

	/**
	 * Indicates whether or not the optionTerm field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setOptionTerm(AmpOptionTerm) or setOptionTerm(byte[]), or
	 *         if this element has been decoded and the optionTerm field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasOptionTerm() {
		return ( optionTerm != null);
	}

	/**
	 * Obtains the value of the swapTerm field of this element.
	 * 
	 * @return Value of the swapTerm field of this element.
	 */
	public AmpSwapTerm getSwapTerm() {
		return swapTerm;
	}

	/**
	 * Sets the value of the swapTerm field of this element.
	 * 
	 * @param inSwapTerm
	 *            Value to set in the swapTerm field of this element.
	 */
	public void setSwapTerm(AmpSwapTerm inSwapTerm) {
		swapTerm = inSwapTerm;
	}

	/**
	 * Sets the value of the swapTerm field of this element.
	 * 
	 * @param inSwapTerm
	 *            Value to set in the swapTerm field of this element.
	 */
	public void setSwapTerm(byte [] inSwapTerm) {
		swapTerm = new AmpSwapTerm(inSwapTerm);
	}

	/**
	 * Indicates whether or not the swapTerm field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setSwapTerm(AmpSwapTerm) or setSwapTerm(byte[]), or
	 *         if this element has been decoded and the swapTerm field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasSwapTerm() {
		return ( swapTerm != null);
	}

	/**
	 * Obtains the value of the swaptionType field of this element.
	 * 
	 * @return Value of the swaptionType field of this element.
	 */
	public AmpSwaptionType getSwaptionType() {
		return swaptionType;
	}

	/**
	 * Sets the value of the swaptionType field of this element.
	 * 
	 * @param inSwaptionType
	 *            Value to set in the swaptionType field of this element.
	 */
	public void setSwaptionType(AmpSwaptionType inSwaptionType) {
		swaptionType = inSwaptionType;
	}

	/**
	 * Sets the value of the swaptionType field of this element.
	 * 
	 * @param inSwaptionType
	 *            Value to set in the swaptionType field of this element.
	 */
	public void setSwaptionType(int inSwaptionType) {
		swaptionType = new AmpSwaptionType(inSwaptionType);
	}

	/**
	 * Indicates whether or not the swaptionType field has been set.
	 * 
	 * @return true if a call has been made to either
	 *         setSwaptionType(AmpSwaptionType) or setSwaptionType(int), or
	 *         if this element has been decoded and the swaptionType field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasSwaptionType() {
		return ( swaptionType != null);
	}

	/**
	 * Obtains the value of the deltaSecBoardId field of this element.
	 * 
	 * @return Value of the deltaSecBoardId field of this element.
	 */
	public AmpSecBoardId getDeltaSecBoardId() {
		return deltaSecBoardId;
	}

	/**
	 * Sets the value of the deltaSecBoardId field of this element.
	 * 
	 * @param inDeltaSecBoardId
	 *            Value to set in the deltaSecBoardId field of this element.
	 */
	public void setDeltaSecBoardId(AmpSecBoardId inDeltaSecBoardId) {
		deltaSecBoardId = inDeltaSecBoardId;
	}

	/**
	 * Indicates whether or not the deltaSecBoardId field has been set.
	 * 
	 * @return true if a call has been made to
	 *         setDeltaSecBoardId(AmpSecBoardId), or
	 *         if this element has been decoded and the deltaSecBoardId field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasDeltaSecBoardId() {
		return ( deltaSecBoardId != null);
	}

	/**
	 * Obtains the value of the assocStraddleSecBoardId field of this element.
	 * 
	 * @return Value of the assocStraddleSecBoardId field of this element.
	 */
	public AmpSecBoardId getAssocStraddleSecBoardId() {
		return assocStraddleSecBoardId;
	}

	/**
	 * Sets the value of the assocStraddleSecBoardId field of this element.
	 * 
	 * @param inAssocStraddleSecBoardId
	 *            Value to set in the assocStraddleSecBoardId field of this
	 *            element.
	 */
	public void setAssocStraddleSecBoardId(AmpSecBoardId inAssocStraddleSecBoardId) {
		assocStraddleSecBoardId = inAssocStraddleSecBoardId;
	}

	/**
	 * Indicates whether or not the assocStraddleSecBoardId field has been set.
	 * 
	 * @return true if a call has been made to
	 *         setAssocStraddleSecBoardId(AmpSecBoardId), or
	 *         if this element has been decoded and the assocStraddleSecBoardId field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasAssocStraddleSecBoardId() {
		return ( assocStraddleSecBoardId != null);
	}

	/**
	 * Decodes the value of this element from the given buffer.
	 * 
	 * @param decodeBuf
	 *            Input buffer to decode data from.
	 * @param berTagged
	 *            Specifies whether or not the SEQUENCE tag is to be matched.
	 * @param implicitLen
	 *            Length of the encoding, used when the tag is not matched.
	 */
	public void decode(Asn1BerDecodeBuffer decodeBuf, boolean berTagged, int implicitLen) throws Asn1Exception,
			IOException {
		// With berTagged the SEQUENCE tag is read here and its length comes from the input.
		// Otherwise the caller has already read an implicit tag and passes its length, which is
		// -9999 for the indefinite form.
		int elemLen;
		if (berTagged)
			elemLen = matchTag(decodeBuf, Asn1Tag.SEQUENCE);
		else
			elemLen = implicitLen;

		// Cleared after the outer tag is read and before any member, so members missing from this
		// encoding come out null rather than keeping values from an earlier decode or setter. If
		// matchTag throws, the old values are kept.
		init();

		// Limits member matching to this element's own length, so tags after the sequence are not
		// taken as its members.
		com.solnero.asn1j.runtime.Asn1BerDecodeContext elemTmp = 
			new Asn1BerDecodeContext(decodeBuf, elemLen);

		// Reused for every member. Each successful match overwrites value with that member's
		// length, which is -9999 when the member uses the indefinite form.
		com.solnero.asn1j.runtime.IntHolder lenHolder = new com.solnero.asn1j.runtime.IntHolder();

   // Each member is tried once, in tag order. A member whose tag is not next counts as absent and
   // the following tag is tried, so these checks must keep the same order as encode's output.
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,1,lenHolder,true))
		{
			optionStartDate = new com.nordedex.xstream.amp.AmpDate();
			optionStartDate.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,2,lenHolder,true))
		{
			optionMatDate = new com.nordedex.xstream.amp.AmpDate();
			optionMatDate.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,3,lenHolder,true))
		{
			unAdjOptMatDate = new com.nordedex.xstream.amp.AmpDate();
			unAdjOptMatDate.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,4,lenHolder,true))
		{
			unAdjMatDate = new com.nordedex.xstream.amp.AmpDate();
			unAdjMatDate.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,5,lenHolder,true))
		{
			premiumPayDate = new com.nordedex.xstream.amp.AmpDate();
			premiumPayDate.decode(decodeBuf, false, lenHolder.value);
		} // if
   // Constructed member. Its content may use the indefinite form, and the end-of-contents marker
   // after it must be consumed here, or the next match would see that marker instead of tag [7].
   if (elemTmp.matchElemTag ((short)0x80,(short)0x20,6,lenHolder,true))
		{
			optionStrike2 = new com.nordedex.xstream.amp.AmpFixedReal();
			optionStrike2.decode(decodeBuf, false, lenHolder.value);

		// -9999 marks an indefinite length encoding
		if (lenHolder.value == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);

		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,7,lenHolder,true))
		{
			strikeType = new com.nordedex.xstream.amp.AmpStrikeType();
			strikeType.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,8,lenHolder,true))
		{
			isCapFloor = new com.nordedex.xstream.amp.AmpBoolean();
			isCapFloor.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,9,lenHolder,true))
		{
			swapFrequency = new com.nordedex.xstream.amp.AmpSwapFreq();
			swapFrequency.decode(decodeBuf, false, lenHolder.value);

			// Checked after decoding, so a length outside 0 to 3 fails the whole decode with
			// Asn1ConsVioException.
			if (swapFrequency.getLength() < 0 || swapFrequency.getLength() > 3)
				throw new Asn1ConsVioException("swapFrequency.getLength()",
					swapFrequency.getLength());
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,10,lenHolder,true))
		{
			optionTerm = new com.nordedex.xstream.amp.AmpOptionTerm();
			optionTerm.decode(decodeBuf, false, lenHolder.value);

			// Same kind of check with an upper bound of 6; swapTerm below is held to the same
			// range.
			if (optionTerm.getLength() < 0 || optionTerm.getLength() > 6)
				throw new Asn1ConsVioException("optionTerm.getLength()",
					optionTerm.getLength());
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,11,lenHolder,true))
		{
			swapTerm = new com.nordedex.xstream.amp.AmpSwapTerm();
			swapTerm.decode(decodeBuf, false, lenHolder.value);

			if (swapTerm.getLength() < 0 || swapTerm.getLength() > 6)
				throw new Asn1ConsVioException("swapTerm.getLength()",
					swapTerm.getLength());
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x00,12,lenHolder,true))
		{
			swaptionType = new com.nordedex.xstream.amp.AmpSwaptionType();
			swaptionType.decode(decodeBuf, false, lenHolder.value);
		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x20,13,lenHolder,true))
		{
			deltaSecBoardId = new com.nordedex.xstream.amp.AmpSecBoardId();
			deltaSecBoardId.decode(decodeBuf, false, lenHolder.value);

		// Same end-of-contents handling as for optionStrike2, needed after every constructed
		// member.
		if (lenHolder.value == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);

		} // if
   if (elemTmp.matchElemTag ((short)0x80,(short)0x20,14,lenHolder,true))
		{
			assocStraddleSecBoardId = new com.nordedex.xstream.amp.AmpSecBoardId();
			assocStraddleSecBoardId.decode(decodeBuf, false, lenHolder.value);

		if (lenHolder.value == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);

		} // if

		// Input is still left inside this sequence after the last member. A tag of this sequence
		// here means a member came out of order or was repeated. Example: with [2] then [1], [1]
		// fails to match, [2] is taken, [3] to [14] fail against [1], and [1] is then found here.
		// Any other tag raises nothing.
		if (!elemTmp.expired())
		{
			Asn1Tag tmptag = decodeBuf.peekTag();
			if (tmptag.equals((short)0x80,(short)0x00,1)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,2)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,3)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,4)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,5)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x20,6)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,7)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,8)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,9)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,10)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,11)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x00,12)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x20,13)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x20,14)) throw new Asn1SeqOrderException();
		}

		// A tagged decode closes its own indefinite-length SEQUENCE. For an untagged one the
		// caller consumes the marker, as this method does after each constructed member.
		if (berTagged && elemLen == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);
	}

	/**
	 * Encodes the value of this element into the given buffer.
	 * 
	 * @param bEnc
	 *            Buffer to encode data to.
	 * @param berTagged
	 *            Specifies whether or not the SEQUENCE tag is encoded.
	 * @return Number of bytes encoded.
	 */
	public int encode(Asn1BerEncodeBuffer bEnc, boolean berTagged) throws Asn1Exception {

		// Members are written from [14] down to [1], each value before its tag and length, because
		// the buffer is filled from the end. The output then reads in tag order, with every header
		// ahead of its content.
		int explicitLen = 0;

		if (assocStraddleSecBoardId != null)
		{
 			int tmpLen = assocStraddleSecBoardId.encode (bEnc, false);
			explicitLen += tmpLen;
			// Adds the header size. Example: with tmpLen 5 under tag [14], the tag and short
			// length take one byte each, so this adds 2 and the member counts 7 in all.
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x20, 14, tmpLen);
		} // if
		if (deltaSecBoardId != null)
		{
 			int tmpLen = deltaSecBoardId.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x20, 13, tmpLen);
		} // if
		if (swaptionType != null)
		{
 			int tmpLen = swaptionType.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 12, tmpLen);
		} // if
		if (swapTerm != null)
		{
 			int tmpLen = swapTerm.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 11, tmpLen);
		} // if
		if (optionTerm != null)
		{
 			int tmpLen = optionTerm.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 10, tmpLen);
		} // if
		if (swapFrequency != null)
		{
 			int tmpLen = swapFrequency.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 9, tmpLen);
		} // if
		if (isCapFloor != null)
		{
 			int tmpLen = isCapFloor.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 8, tmpLen);
		} // if
		if (strikeType != null)
		{
 			int tmpLen = strikeType.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 7, tmpLen);
		} // if
		if (optionStrike2 != null)
		{
 			int tmpLen = optionStrike2.encode (bEnc, false);
			explicitLen += tmpLen;
			// Must stay a constructed tag, because decode looks for [6] with the 0x20 bit. A
			// primitive [6] would not be matched there.
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x20, 6, tmpLen);
		} // if
		if (premiumPayDate != null)
		{
 			int tmpLen = premiumPayDate.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 5, tmpLen);
		} // if
		if (unAdjMatDate != null)
		{
 			int tmpLen = unAdjMatDate.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 4, tmpLen);
		} // if
		if (unAdjOptMatDate != null)
		{
 			int tmpLen = unAdjOptMatDate.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 3, tmpLen);
		} // if
		if (optionMatDate != null)
		{
 			int tmpLen = optionMatDate.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 2, tmpLen);
		} // if
		if (optionStartDate != null)
		{
 			int tmpLen = optionStartDate.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x00, 1, tmpLen);
		} // if

		// The SEQUENCE header counts in the return value only when berTagged. Untagged, the caller
		// writes its own tag and length around explicitLen bytes, as this method does for each
		// member.
		if (berTagged)
			explicitLen += bEnc.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLen);
		return explicitLen;
	}

	/**
	 * Prints the value of this AmpSecBoardSwaptionDetail. This is useful for
	 * debugging purposes.
	 * 
	 * @param out
	 *            Print stream to print to.
	 * @param varName
	 *            Variable name to use for the AmpSecBoardSwaptionDetail.
	 * @param level
	 *            Indent level to use.
	 */
	public void print(PrintStream out, String varName, int level) {
		// Prints only present members, each one level deeper, between this element's braces.
		indent(out, level);
		out.println(varName + " {");

		if (optionStartDate != null)
      optionStartDate.print(out, "optionStartDate", level + 1);

		if (optionMatDate != null)
      optionMatDate.print(out, "optionMatDate", level + 1);

		if (unAdjOptMatDate != null)
      unAdjOptMatDate.print(out, "unAdjOptMatDate", level + 1);

		if (unAdjMatDate != null)
      unAdjMatDate.print(out, "unAdjMatDate", level + 1);

		if (premiumPayDate != null)
      premiumPayDate.print(out, "premiumPayDate", level + 1);

		if (optionStrike2 != null)
      optionStrike2.print(out, "optionStrike2", level + 1);

		if (strikeType != null)
      strikeType.print(out, "strikeType", level + 1);

		if (isCapFloor != null)
      isCapFloor.print(out, "isCapFloor", level + 1);

		if (swapFrequency != null)
      swapFrequency.print(out, "swapFrequency", level + 1);

		if (optionTerm != null)
      optionTerm.print(out, "optionTerm", level + 1);

		if (swapTerm != null)
      swapTerm.print(out, "swapTerm", level + 1);

		if (swaptionType != null)
      swaptionType.print(out, "swaptionType", level + 1);

		if (deltaSecBoardId != null)
      deltaSecBoardId.print(out, "deltaSecBoardId", level + 1);

		if (assocStraddleSecBoardId != null)
      assocStraddleSecBoardId.print(out, "assocStraddleSecBoardId", level + 1);

		indent(out, level);
		out.println("}");
	}

}
