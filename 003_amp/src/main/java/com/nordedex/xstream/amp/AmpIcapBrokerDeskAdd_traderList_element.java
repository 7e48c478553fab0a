/*
 * Holds a BER SEQUENCE with one required member, a trader user identifier with a length between 0
 * and 30. decode reads and checks it and rejects a second identifier in the same sequence. encode
 * writes it under a SEQUENCE header, and print shows it as a one-field block.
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

public class AmpIcapBrokerDeskAdd_traderList_element extends Asn1Type {

	protected AmpUserId traderId;

	public AmpIcapBrokerDeskAdd_traderList_element() {
	}

	public AmpIcapBrokerDeskAdd_traderList_element(AmpUserId traderId) {
		this.traderId = traderId;
	}

	/**
	 * The byte array is wrapped as it is; only decode checks the limit of 30.
	 */
	public AmpIcapBrokerDeskAdd_traderList_element(byte[] traderId) {
		this.traderId = new AmpUserId(traderId);
	}

	public void init() {
		traderId = null;
	}

	public AmpUserId getTraderId() {
		return traderId;
	}

	public void setTraderId(AmpUserId value) {
		traderId = value;
	}

	public void setTraderId(byte[] value) {
		traderId = new AmpUserId(value);
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean _tagged, int _length) throws Asn1Exception, IOException {
		int _seqLen;
		Asn1Tag _tag;
		IntHolder _lenHolder;
		Asn1BerDecodeContext _slen;

		if (_tagged) {
			_seqLen = super.matchTag(_b, Asn1Tag.SEQUENCE);
		}
		else {
			_seqLen = _length;
		}
		// Clearing first means a failed match below leaves traderId null rather than a value from
		// an earlier decode.
		init();

		_slen = new Asn1BerDecodeContext(_b, _seqLen);
		_lenHolder = new IntHolder();

		// The identifier must be the first element and carry the universal OCTET STRING tag
		// (number 4), otherwise Asn1MissingRequiredException is thrown. A length of exactly 30
		// passes the check below, and 31 throws.
		if (!_slen.matchElemTag((short)0, (short)0, 4, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		traderId = new AmpUserId();
		traderId.decode(_b, true, _lenHolder.value);
		if ((traderId.getLength() < 0) ||
		(traderId.getLength() > 30)) {
			throw new Asn1ConsVioException("traderId.getLength()", traderId.getLength());
		}

		// Check if out of sequence element occurs.
		if (!_slen.expired()) {
			// A second OCTET STRING left in the content means a repeated identifier and is
			// rejected; other trailing tags are not.
			_tag = _b.peekTag();
			if ((_tag.equals((short)0, (short)0, 4))) {
				throw new Asn1SeqOrderException();
			}
		}

		if (_tagged && _seqLen == -9999) {
			super.matchTag(_b, Asn1Tag.EOC);
		}
	}

	/**
	 * With _tagged false, only the identifier's own encoding is counted and no SEQUENCE header is
	 * written.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _tagged) throws Asn1Exception {
		int _codeLength = 0;

		_codeLength += traderId.encode(_b, true);

		// Encode the length.
		if (_tagged) {
			_codeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLength);
		}

		return _codeLength;
	}

	/**
	 * Prints the identifier one level deeper when it is set, between the braces at _level.
	 */
	public void print(PrintStream _ps, String _varName, int _level) {
		indent(_ps, _level);
		_ps.println(_varName + " {");

		if (traderId != null) {
			traderId.print(_ps, "traderId", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}
}
