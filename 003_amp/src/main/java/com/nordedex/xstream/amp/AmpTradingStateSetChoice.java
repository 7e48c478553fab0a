/*
 * Holds one of six alternatives and converts it to and from BER, using the choiceID and element
 * fields inherited from Asn1Choice as its only state. Every setter goes through setElement, and
 * every getter returns element cast to its type only when choiceID matches. decode picks the
 * alternative from the context-specific tag number it reads, 0 to 5. encode and print work on
 * whichever alternative was set last, and getElemName supplies the label that print uses.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradingStateSetChoice extends Asn1Choice {
	/**
	 * Values stored in choiceID. decode maps context tag number n to option n+1, so [0] gives
	 * _SYSTEM and [5] gives _SECBOARDID, and encode maps them back the same way.
	 */
	public static final byte _SYSTEM = 1;

	public static final byte _SECCODE = 2;

	public static final byte _INSTRID = 3;

	public static final byte _BOARDID = 4;

	public static final byte _MARKETID = 5;

	public static final byte _SECBOARDID = 6;

	public AmpTradingStateSetChoice() {
	}

	public AmpTradingStateSetChoice(byte choiceID, Asn1Type value) {
		setElement(choiceID, value);
	}

	/**
	 * Returns the label of the selected alternative for print. A choiceID outside 1 to 6 yields
	 * "UNDEFINED".
	 */
	public String getElemName() {
		switch (choiceID) {
		case _SYSTEM:
			return "system";

		case _SECCODE:
			return "secCode";

		case _INSTRID:
			return "instrId";

		case _BOARDID:
			return "boardId";

		case _MARKETID:
			return "marketId";

		case _SECBOARDID:
			return "secBoardId";
		}

		return "UNDEFINED";
	}

	/**
	 * Each getter returns null when a different alternative is selected, so callers test with the
	 * matching is* method before casting or using the value.
	 */
	public AmpNull getSystem() {
		return choiceID == _SYSTEM ? (AmpNull) element : null;
	}

	/**
	 * Each setter replaces both choiceID and element, so whatever alternative was held before is
	 * dropped.
	 */
	public void setSystem(AmpNull value) {
		setElement(_SYSTEM, value);
	}

	public boolean isSystem() {
		return choiceID == _SYSTEM;
	}

	public AmpSecurityCode getSecCode() {
		return choiceID == _SECCODE ? (AmpSecurityCode) element : null;
	}

	public void setSecCode(AmpSecurityCode value) {
		setElement(_SECCODE, value);
	}

	public boolean isSecCode() {
		return choiceID == _SECCODE;
	}

	public AmpInstrId getInstrId() {
		return choiceID == _INSTRID ? (AmpInstrId) element : null;
	}

	public void setInstrId(AmpInstrId value) {
		setElement(_INSTRID, value);
	}

	public boolean isInstrId() {
		return choiceID == _INSTRID;
	}

	public AmpBoardId getBoardId() {
		return choiceID == _BOARDID ? (AmpBoardId) element : null;
	}

	public void setBoardId(AmpBoardId value) {
		setElement(_BOARDID, value);
	}

	public boolean isBoardId() {
		return choiceID == _BOARDID;
	}

	public AmpMarketId getMarketId() {
		return choiceID == _MARKETID ? (AmpMarketId) element : null;
	}

	public void setMarketId(AmpMarketId value) {
		setElement(_MARKETID, value);
	}

	public boolean isMarketId() {
		return choiceID == _MARKETID;
	}

	public AmpSecBoardId getSecBoardId() {
		return choiceID == _SECBOARDID ? (AmpSecBoardId) element : null;
	}

	public void setSecBoardId(AmpSecBoardId value) {
		setElement(_SECBOARDID, value);
	}

	public boolean isSecBoardId() {
		return choiceID == _SECBOARDID;
	}

	/**
	 * The choice reads its own tag, so _aExplicit_ and _aLength_ are not used. The inner value is
	 * decoded with explicit false because the context tag just read stands in for the value's own
	 * tag, and _len_ is its content length. A tag outside [0] to [5] raises
	 * Asn1InvalidChoiceOptionException.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		int _len_;
		Asn1Tag _aChoiceTag_ = new Asn1Tag();

		_aBuf_.mark(8);
		_len_ = _aBuf_.decodeTagAndLength(_aChoiceTag_);

		// [0] and [5] are constructed. With indefinite length, the end-of-contents marker after
		// the value is consumed here so the next reader does not see it.
		if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.CONSTRUCTED, 0)) {
			setElement(_SYSTEM, new AmpNull());
			element.decode(_aBuf_, false, _len_);

			if (_len_ == Asn1Type.INDEFINITE_LENGTH)
				matchTag(_aBuf_, Asn1Tag.EOC);
		} else if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.PRIMITIVE, 1)) {
			AmpSecurityCode _secCode = new AmpSecurityCode();
			// setElement comes before decode, so decode fills the object the choice now holds. If
			// decoding or the length check fails, this alternative stays selected with a partly
			// read value.
			setElement(_SECCODE, _secCode);
			element.decode(_aBuf_, false, _len_);

			// Length limits are checked only after the value is read: 100 for secCode, 12 for
			// instrId, 20 for boardId and 4 for marketId. A 101-long secCode raises
			// Asn1ConsVioException.
			if (_secCode.getLength() < 0 || _secCode.getLength() > 100)
				throw new Asn1ConsVioException("secCode.getLength()", _secCode
						.getLength());
		} else if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.PRIMITIVE, 2)) {
			AmpInstrId _instrId = new AmpInstrId();
			setElement(_INSTRID, _instrId);
			element.decode(_aBuf_, false, _len_);

			if (_instrId.getLength() < 0 || _instrId.getLength() > 12)
				throw new Asn1ConsVioException("instrId.getLength()", _instrId
						.getLength());
		} else if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.PRIMITIVE, 3)) {
			AmpBoardId _boardId = new AmpBoardId();
			setElement(_BOARDID, _boardId);
			element.decode(_aBuf_, false, _len_);

			if (_boardId.getLength() < 0 || _boardId.getLength() > 20)
				throw new Asn1ConsVioException("boardId.getLength()", _boardId
						.getLength());
		} else if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.PRIMITIVE, 4)) {
			AmpMarketId _marketId = new AmpMarketId();
			setElement(_MARKETID, _marketId);
			element.decode(_aBuf_, false, _len_);

			if (_marketId.getLength() < 0 || _marketId.getLength() > 4)
				throw new Asn1ConsVioException("marketId.getLength()", _marketId
						.getLength());
		} else if (_aChoiceTag_.equals(Asn1Tag.CONTEXT_SPECIFIC,
				Asn1Tag.CONSTRUCTED, 5)) {
			setElement(_SECBOARDID, new AmpSecBoardId());
			element.decode(_aBuf_, false, _len_);

			if (_len_ == Asn1Type.INDEFINITE_LENGTH)
				matchTag(_aBuf_, Asn1Tag.EOC);
		} else
			throw new Asn1InvalidChoiceOptionException(_aBuf_, _aChoiceTag_);
	}

	/**
	 * Encodes the selected value without its own tag, then writes the context tag with _size_ as
	 * its length. This means content is written before the header that precedes it in the output.
	 * Returns the total byte count: a 5-byte secCode gains a one-byte tag and a one-byte length,
	 * giving 7. _aExplicit_ is not used.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		int _size_ = 0;

		switch (choiceID) {
		case _SYSTEM:
			_size_ += ((AmpNull) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.CONSTRUCTED, 0, _size_);
			break;

		case _SECCODE:
			_size_ += ((AmpSecurityCode) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.PRIMITIVE, 1, _size_);
			break;

		case _INSTRID:
			_size_ += ((AmpInstrId) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.PRIMITIVE, 2, _size_);
			break;

		case _BOARDID:
			_size_ += ((AmpBoardId) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.PRIMITIVE, 3, _size_);
			break;

		case _MARKETID:
			_size_ += ((AmpMarketId) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.PRIMITIVE, 4, _size_);
			break;

		case _SECBOARDID:
			_size_ += ((AmpSecBoardId) getElement()).encode(_aBuf_, false);
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.CONTEXT_SPECIFIC,
					Asn1Tag.CONSTRUCTED, 5, _size_);
			break;

		// When choiceID matches none of the six options, Asn1InvalidChoiceOptionException is
		// raised instead of writing nothing.
		default:
			throw new Asn1InvalidChoiceOptionException();
		}

		return _size_;
	}

	/**
	 * Prints the selected value under its getElemName label, one level deeper. With no element,
	 * only the name and braces are printed.
	 */
	public void print(PrintStream _aOut_, String _aName_, int _indentLevel_) {
		indent(_aOut_, _indentLevel_);
		_aOut_.println(_aName_ + " {");

		if (element != null)
			element.print(_aOut_, getElemName(), _indentLevel_ + 1);

		indent(_aOut_, _indentLevel_);
		_aOut_.println("}");
	}
}
