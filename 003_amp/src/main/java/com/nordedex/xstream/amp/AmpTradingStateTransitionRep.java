/*
 * Codes a BER SEQUENCE of three required fields in fixed order: an INTEGER identifier and two
 * OCTET STRING state ids, each zero or one byte long. Constructors and setters fill the fields,
 * wrapping raw long and byte[] values in their AMP types. decode clears the fields with init and
 * refills them in order, while encode writes them back last to first and then adds the SEQUENCE
 * header. encode dereferences every field without a null check, so all three must be set first.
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

public class AmpTradingStateTransitionRep extends Asn1Type {
	/**
	 * Fields stay null until set or decoded. print skips null fields, but encode needs all three.
	 */
	protected AmpTradingStateTransitionId tradingStateTransitionId;

	protected AmpTradingStateId fromTradingStateId;

	protected AmpTradingStateId toTradingStateId;

	public AmpTradingStateTransitionRep() {
	}

	public AmpTradingStateTransitionRep(
			AmpTradingStateTransitionId tradingStateTransitionId,
			AmpTradingStateId fromTradingStateId,
			AmpTradingStateId toTradingStateId) {
		this.tradingStateTransitionId = tradingStateTransitionId;
		this.fromTradingStateId = fromTradingStateId;
		this.toTradingStateId = toTradingStateId;
	}

	/**
	 * Wraps primitives in their AMP types. This class's decode rejects state ids longer than one
	 * byte.
	 */
	public AmpTradingStateTransitionRep(long tradingStateTransitionId,
			byte[] fromTradingStateId, byte[] toTradingStateId) {
		this.tradingStateTransitionId = new AmpTradingStateTransitionId(
				tradingStateTransitionId);
		this.fromTradingStateId = new AmpTradingStateId(fromTradingStateId);
		this.toTradingStateId = new AmpTradingStateId(toTradingStateId);
	}

	/**
	 * Clears every field. decode calls it first so that values from an earlier decode cannot carry
	 * over into the new result.
	 */
	public void init() {
		tradingStateTransitionId = null;
		fromTradingStateId = null;
		toTradingStateId = null;
	}

	public AmpTradingStateTransitionId getTradingStateTransitionId() {
		return tradingStateTransitionId;
	}

	public void setTradingStateTransitionId(
			AmpTradingStateTransitionId tradingStateTransitionId) {
		this.tradingStateTransitionId = tradingStateTransitionId;
	}

	public void setTradingStateTransitionId(long tradingStateTransitionId) {
		this.tradingStateTransitionId = new AmpTradingStateTransitionId(tradingStateTransitionId);
	}

	public AmpTradingStateId getFromTradingStateId() {
		return fromTradingStateId;
	}

	public void setFromTradingStateId(AmpTradingStateId fromTradingStateId) {
		this.fromTradingStateId = fromTradingStateId;
	}
	
	public void setFromTradingStateId(byte [] fromTradingStateId){
		this.fromTradingStateId = new AmpTradingStateId(fromTradingStateId);
	}

	public AmpTradingStateId getToTradingStateId() {
		return toTradingStateId;
	}

	public void setToTradingStateId(AmpTradingStateId toTradingStateId) {
		this.toTradingStateId = toTradingStateId;
	}

	public void setToTradingStateId(byte []toTradingStateId){
		this.toTradingStateId = new AmpTradingStateId(toTradingStateId);
	}

	/**
	 * With _aExplicit_ true, the SEQUENCE tag is matched here and its length bounds the context.
	 * Otherwise the caller has already consumed the tag and passes the content length in
	 * _aLength_.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		int _len_;
		IntHolder _aDecodedLength_ = new IntHolder();
		_len_ = _aExplicit_ ? matchTag(_aBuf_, Asn1Tag.SEQUENCE) : _aLength_;
		init();

		Asn1BerDecodeContext _aContext_ = new Asn1BerDecodeContext(_aBuf_,
				_len_);

		// Fields must appear in order, each decoded with explicit true so it handles its own
		// universal tag. A missing or misplaced field raises Asn1MissingRequiredException, leaving
		// earlier fields set and later ones null.
		if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
				Asn1Tag.PRIMITIVE, 2, _aDecodedLength_, false)) {
			tradingStateTransitionId = new AmpTradingStateTransitionId();
			tradingStateTransitionId.decode(_aBuf_, true,
					_aDecodedLength_.value);

			if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
					Asn1Tag.PRIMITIVE, 4, _aDecodedLength_, false)) {
				fromTradingStateId = new AmpTradingStateId();
				fromTradingStateId.decode(_aBuf_, true,
						_aDecodedLength_.value);

				// A state id may be empty or one byte long. A two-byte value raises
				// Asn1ConsVioException.
				if (fromTradingStateId.getLength() < 0
						|| fromTradingStateId.getLength() > 1)
					throw new Asn1ConsVioException(
							"fromTradingStateId.getLength()",
							fromTradingStateId.getLength());

				if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
						Asn1Tag.PRIMITIVE, 4, _aDecodedLength_, false)) {
					toTradingStateId = new AmpTradingStateId();
					toTradingStateId.decode(_aBuf_, true,
							_aDecodedLength_.value);

					if (toTradingStateId.getLength() < 0
							|| toTradingStateId.getLength() > 1)
						throw new Asn1ConsVioException(
								"toTradingStateId.getLength()",
								toTradingStateId.getLength());

					// If content remains after the third field and the next tag is INTEGER or
					// OCTET STRING, it counts as a field out of sequence and Asn1SeqOrderException
					// is raised. Other trailing tags are not read here.
					if (!_aContext_.expired()) {
						Asn1Tag _tmpTag_ = _aBuf_.peekTag();

						if (_tmpTag_
								.equals(Asn1Tag.UNIVERSAL,
										Asn1Tag.PRIMITIVE, 2)
								|| _tmpTag_.equals(
										Asn1Tag.UNIVERSAL,
										Asn1Tag.PRIMITIVE, 4))
							throw new Asn1SeqOrderException();
					}

					// An explicit indefinite-length SEQUENCE ends with an end-of-contents marker.
					// It is consumed here so the buffer is left past this value.
					if (_aExplicit_ && _len_ == Asn1Type.INDEFINITE_LENGTH)
						matchTag(_aBuf_, Asn1Tag.EOC);
				} else
					throw new Asn1MissingRequiredException(_aBuf_);
			} else
				throw new Asn1MissingRequiredException(_aBuf_);
		} else
			throw new Asn1MissingRequiredException(_aBuf_);
	}

	/**
	 * Fields are encoded last to first, each with its own tag, and the SEQUENCE header is added
	 * after them with the summed size as its length. The output therefore reads header,
	 * identifier, from, to. For example, three 3-byte fields plus a two-byte header return 11.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		int _size_ = 0;
		_size_ += toTradingStateId.encode(_aBuf_, true);
		_size_ += fromTradingStateId.encode(_aBuf_, true);
		_size_ += tradingStateTransitionId.encode(_aBuf_, true);

		if (_aExplicit_)
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.SEQUENCE, _size_);

		return _size_;
	}

	/**
	 * Prints the set fields one level deeper inside braces and omits unset ones.
	 */
	public void print(PrintStream _aOut_, String _aName_,
			int _indentLevel_) {
		indent(_aOut_, _indentLevel_);
		_aOut_.println(_aName_ + " {");

		if (tradingStateTransitionId != null)
			tradingStateTransitionId.print(_aOut_, "tradingStateTransitionId",
					_indentLevel_ + 1);

		if (fromTradingStateId != null)
			fromTradingStateId.print(_aOut_, "fromTradingStateId",
					_indentLevel_ + 1);

		if (toTradingStateId != null)
			toTradingStateId.print(_aOut_, "toTradingStateId",
					_indentLevel_ + 1);

		indent(_aOut_, _indentLevel_);
		_aOut_.println("}");
	}
}
