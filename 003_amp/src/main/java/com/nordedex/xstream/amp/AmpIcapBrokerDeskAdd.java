/*
 * Holds a BER SEQUENCE of a required broker user identifier followed by a required set of trader
 * entries. decode matches both in order, checks that the identifier length is between 0 and 30,
 * and rejects either member appearing again. encode writes the set and then the identifier, so the
 * finished bytes read identifier first, and print shows whichever members are set.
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

public class AmpIcapBrokerDeskAdd extends Asn1Type {

	/**
	 * Carried with the universal OCTET STRING tag (number 4) on the wire; only decode checks its 0
	 * to 30 length.
	 */
	protected AmpUserId brokerId;

	/**
	 * Carried with the universal constructed SET tag (number 17); its contents are decoded by the
	 * set type.
	 */
	protected _SetOfAmpIcapBrokerDeskAdd_traderList_element traderList;

	public AmpIcapBrokerDeskAdd() {
	}

	public AmpIcapBrokerDeskAdd(AmpUserId brokerId, _SetOfAmpIcapBrokerDeskAdd_traderList_element traderList) {
		this.brokerId = brokerId;
		this.traderList = traderList;
	}

	public AmpIcapBrokerDeskAdd(byte[] brokerId, _SetOfAmpIcapBrokerDeskAdd_traderList_element traderList) {
		this.brokerId = new AmpUserId(brokerId);
		this.traderList = traderList;
	}

	public void init() {
		brokerId = null;
		traderList = null;
	}

	public AmpUserId getBrokerId() {
		return brokerId;
	}

	public void setBrokerId(AmpUserId value) {
		brokerId = value;
	}

	public void setBrokerId(byte[] value) {
		brokerId = new AmpUserId(value);
	}

	public _SetOfAmpIcapBrokerDeskAdd_traderList_element getTraderList() {
		return traderList;
	}

	public void setTraderList(_SetOfAmpIcapBrokerDeskAdd_traderList_element value) {
		traderList = value;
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
		init();

		_slen = new Asn1BerDecodeContext(_b, _seqLen);
		_lenHolder = new IntHolder();

		// A missing or differently tagged first member throws Asn1MissingRequiredException. An
		// identifier of length 31 decodes but then throws Asn1ConsVioException, while 30 passes.
		if (!_slen.matchElemTag((short)0, (short)0, 4, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		brokerId = new AmpUserId();
		brokerId.decode(_b, true, _lenHolder.value);
		if ((brokerId.getLength() < 0) ||
		(brokerId.getLength() > 30)) {
			throw new Asn1ConsVioException("brokerId.getLength()", brokerId.getLength());
		}

		// The set is required too, so both members must be present and in this order.
		if (!_slen.matchElemTag((short)0, (short)32, 17, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		traderList = new _SetOfAmpIcapBrokerDeskAdd_traderList_element();
		traderList.decode(_b, true, _lenHolder.value);

		// Check if out of sequence element occurs.
		if (!_slen.expired()) {
			// Leftover content with either member's tag means a repeated member and is rejected;
			// other trailing tags are not.
			_tag = _b.peekTag();
			if ((_tag.equals((short)0, (short)0, 4))
			||
				(_tag.equals((short)0, (short)32, 17))) {
				throw new Asn1SeqOrderException();
			}
		}

		if (_tagged && _seqLen == -9999) {
			super.matchTag(_b, Asn1Tag.EOC);
		}
	}

	/**
	 * Both members are dereferenced unconditionally, so both must be set before encoding. The
	 * return value counts every byte written, including the SEQUENCE header when _tagged is true.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _tagged) throws Asn1Exception {
		int _codeLength = 0;

		_codeLength += traderList.encode(_b, true);

		_codeLength += brokerId.encode(_b, true);

		// Encode the length.
		if (_tagged) {
			_codeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLength);
		}

		return _codeLength;
	}

	/**
	 * Prints the members that are set one level deeper than the enclosing braces.
	 */
	public void print(PrintStream _ps, String _varName, int _level) {
		indent(_ps, _level);
		_ps.println(_varName + " {");

		if (brokerId != null) {
			brokerId.print(_ps, "brokerId", _level + 1);
		}

		if (traderList != null) {
			traderList.print(_ps, "traderList", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}
}
