/*
 * Codes an empty BER SEQUENCE: with no fields, decode only handles the framing and encode only
 * writes the header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradingStateTransitionReq extends Asn1Type {
	/**
	 * Nothing to reset, since the type holds no fields.
	 */
	public void init() {
	}

	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		int _len_;
		IntHolder _aDecodedLength_ = new IntHolder();
		_len_ = _aExplicit_ ? matchTag(_aBuf_, Asn1Tag.SEQUENCE) : _aLength_;
		init();

		Asn1BerDecodeContext _aContext_ = new Asn1BerDecodeContext(_aBuf_,
				_len_);

		// Any content remaining inside the SEQUENCE is neither read nor rejected.
		if (!_aContext_.expired()) {
		}

		if (_aExplicit_ && _len_ == Asn1Type.INDEFINITE_LENGTH)
			matchTag(_aBuf_, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		int _size_ = 0;

		// With _aExplicit_ false, nothing is written and 0 is returned. Otherwise a SEQUENCE
		// header with length 0 is written, giving 2 bytes.
		if (_aExplicit_)
			_size_ += _aBuf_.encodeTagAndLength(Asn1Tag.SEQUENCE, _size_);

		return _size_;
	}

	/**
	 * Prints the name followed by an empty pair of braces.
	 */
	public void print(PrintStream _aOut_, String _aName_,
			int _indentLevel_) {
		indent(_aOut_, _indentLevel_);
		_aOut_.println(_aName_ + " {");
		indent(_aOut_, _indentLevel_);
		_aOut_.println("}");
	}
}
