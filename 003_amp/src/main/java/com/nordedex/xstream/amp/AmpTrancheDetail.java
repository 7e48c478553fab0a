/*
 * Codes a BER SEQUENCE of four required fields in fixed order: an INTEGER id, two OCTET STRING
 * names of at most 30, and a BOOLEAN flag. Constructors and setters fill the fields, wrapping
 * primitives and byte arrays in AMP types. decode clears the fields with init and refills them in
 * order, while encode writes them last to first and then adds the SEQUENCE header. encode
 * dereferences every field, so all four must be set first.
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

public class AmpTrancheDetail extends Asn1Type {
	/**
	 * Fields remain null until set or decoded. print omits null fields.
	 */
	protected AmpTrancheId id;

	protected AmpTrancheName name;

	protected AmpTrancheName rangeName;

	protected AmpBoolean active;

	public AmpTrancheDetail() {
	}

	public AmpTrancheDetail(AmpTrancheId id, AmpTrancheName name,
			AmpTrancheName rangeName, AmpBoolean active) {
		this.id = id;
		this.name = name;
		this.rangeName = rangeName;
		this.active = active;
	}

	/**
	 * name and rangeName both become AmpTrancheName values, whose encode rejects a getLength above
	 * 30.
	 */
	public AmpTrancheDetail(long id, byte[] name, byte[] rangeName,
			boolean active) {
		this.id = new AmpTrancheId(id);
		this.name = new AmpTrancheName(name);
		this.rangeName = new AmpTrancheName(rangeName);
		this.active = new AmpBoolean(active);
	}

	public void init() {
		id = null;
		name = null;
		rangeName = null;
		active = null;
	}

	public AmpTrancheId getId() {
		return id;
	}

	public void setId(AmpTrancheId id) {
		this.id = id;
	}

	public void setId(long id) {
		this.id = new AmpTrancheId(id);
	}

	public AmpTrancheName getName() {
		return name;
	}

	public void setName(AmpTrancheName name) {
		this.name = name;
	}

	public void setName(byte[] name) {
		this.name = new AmpTrancheName(name);
	}

	public AmpTrancheName getRangeName() {
		return rangeName;
	}

	public void setRangeName(AmpTrancheName rangeName) {
		this.rangeName = rangeName;
	}

	public void setRangeName(byte[] rangeName) {
		this.rangeName = new AmpTrancheName(rangeName);
	}

	public AmpBoolean getActive() {
		return active;
	}

	public void setActive(AmpBoolean value) {
		active = value;
	}

	public void setActive(boolean value) {
		active = new AmpBoolean(value);
	}

	/**
	 * Reads id, name, rangeName and active in that order, within the length taken from the
	 * SEQUENCE tag or from _aLength_. A missing or misplaced field raises
	 * Asn1MissingRequiredException, leaving the fields before it set.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		int _len_;
		IntHolder _aDecodedLength_ = new IntHolder();
		_len_ = _aExplicit_ ? matchTag(_aBuf_, Asn1Tag.SEQUENCE) : _aLength_;
		init();

		Asn1BerDecodeContext _aContext_ = new Asn1BerDecodeContext(_aBuf_,
				_len_);

		if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
				Asn1Tag.PRIMITIVE, 2, _aDecodedLength_, false)) {
			id = new AmpTrancheId();
			id.decode(_aBuf_, true, _aDecodedLength_.value);

			if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
					Asn1Tag.PRIMITIVE, 4, _aDecodedLength_, false)) {
				name = new AmpTrancheName();
				name.decode(_aBuf_, true, _aDecodedLength_.value);

				// This is the same 0 to 30 limit that AmpTrancheName.decode applies, so a 31-long
				// name raises Asn1ConsVioException.
				if (name.getLength() < 0 || name.getLength() > 30)
					throw new Asn1ConsVioException("name.getLength()", name
							.getLength());

				if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
						Asn1Tag.PRIMITIVE, 4, _aDecodedLength_, false)) {
					rangeName = new AmpTrancheName();
					rangeName.decode(_aBuf_, true, _aDecodedLength_.value);

					if (rangeName.getLength() < 0
							|| rangeName.getLength() > 30)
						throw new Asn1ConsVioException("rangeName.getLength()",
								rangeName.getLength());

					if (_aContext_.matchElemTag(Asn1Tag.UNIVERSAL,
							Asn1Tag.PRIMITIVE, 1, _aDecodedLength_, false)) {
						active = new AmpBoolean();
						active.decode(_aBuf_, true, _aDecodedLength_.value);

						// Leftover content starting with an INTEGER, OCTET STRING or BOOLEAN tag
						// counts as a field out of sequence and raises Asn1SeqOrderException.
						// Other tags are left unread.
						if (!_aContext_.expired()) {
							Asn1Tag _tmpTag_ = _aBuf_.peekTag();

							if (_tmpTag_.equals(Asn1Tag.UNIVERSAL,
									Asn1Tag.PRIMITIVE, 2)
									|| _tmpTag_.equals(
											Asn1Tag.UNIVERSAL,
											Asn1Tag.PRIMITIVE, 4)
									|| _tmpTag_.equals(
											Asn1Tag.UNIVERSAL,
											Asn1Tag.PRIMITIVE, 1))
								throw new Asn1SeqOrderException();
						}

						// Consumes the end-of-contents marker of an explicit indefinite-length
						// SEQUENCE so the buffer ends past this value.
						if (_aExplicit_ && _len_ == Asn1Type.INDEFINITE_LENGTH)
							matchTag(_aBuf_, Asn1Tag.EOC);
					} else
						throw new Asn1MissingRequiredException(_aBuf_);
				} else
					throw new Asn1MissingRequiredException(_aBuf_);
			} else
				throw new Asn1MissingRequiredException(_aBuf_);
		} else
			throw new Asn1MissingRequiredException(_aBuf_);
	}

	/**
	 * Encoding runs last to first so the output reads id, name, rangeName, active, and the
	 * SEQUENCE header added afterwards takes the summed size. For example, a one-byte id (3), two
	 * empty names (2 each) and a BOOLEAN (3) total 10, or 12 with the header.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		int _size_ = 0;
		_size_ += active.encode(_aBuf_, true);
		_size_ += rangeName.encode(_aBuf_, true);
		_size_ += name.encode(_aBuf_, true);
		_size_ += id.encode(_aBuf_, true);

		if (_aExplicit_)
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.SEQUENCE, _size_);

		return _size_;
	}

	/**
	 * Prints the set fields one level deeper, in field order.
	 */
	public void print(PrintStream _aOut_, String _aName_,
			int _indentLevel_) {
		indent(_aOut_, _indentLevel_);
		_aOut_.println(_aName_ + " {");

		if (id != null)
			id.print(_aOut_, "id", _indentLevel_ + 1);

		if (name != null)
			name.print(_aOut_, "name", _indentLevel_ + 1);

		if (rangeName != null)
			rangeName.print(_aOut_, "rangeName", _indentLevel_ + 1);

		if (active != null)
			active.print(_aOut_, "active", _indentLevel_ + 1);

		indent(_aOut_, _indentLevel_);
		_aOut_.println("}");
	}
}
