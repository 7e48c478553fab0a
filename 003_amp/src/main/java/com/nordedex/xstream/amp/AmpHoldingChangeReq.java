/*
 * Holds a BER SEQUENCE of two optional octet-string members, a firm identifier and a security
 * code, each carrying its own context tag. decode fills them from a buffer and checks their length
 * limits. encode writes the members that are present back to front under a SEQUENCE header, and
 * print lists whichever are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpHoldingChangeReq extends Asn1Type {

	/**
	 * Both members are optional: null means absent, and encode, print and the has methods all
	 * treat it that way.
	 */
	protected AmpFirmId firmId;

	protected AmpSecurityCode secCode;

	public AmpHoldingChangeReq() {
	}

	public AmpHoldingChangeReq(AmpFirmId firmId, AmpSecurityCode secCode) {
		this.firmId = firmId;
		this.secCode = secCode;
	}

	/**
	 * Wraps the raw byte arrays in the member types. The length limits that decode checks are not
	 * applied here.
	 */
	public AmpHoldingChangeReq(byte[] firmId, byte[] secCode) {
		this.firmId = new AmpFirmId(firmId);
		this.secCode = new AmpSecurityCode(secCode);
	}

	public void init() {
		firmId = null;
		secCode = null;
	}

	public AmpFirmId getFirmId() {
		return firmId;
	}

	public void setFirmId(AmpFirmId value) {
		firmId = value;
	}

	public void setFirmId(byte[] value) {
		firmId = new AmpFirmId(value);
	}

	public boolean hasFirmId() {
		if (firmId != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public AmpSecurityCode getSecCode() {
		return secCode;
	}

	public void setSecCode(AmpSecurityCode value) {
		secCode = value;
	}

	public void setSecCode(byte[] value) {
		secCode = new AmpSecurityCode(value);
	}

	public boolean hasSecCode() {
		if (secCode != null) {
			return true;
		}
		else {
			return false;
		}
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

		// firmId uses the primitive context tag [1] (class 128, form 0) in place of its own tag,
		// hence the untagged decode. Once read, a length over 30 throws Asn1ConsVioException, so
		// 30 passes and 31 fails.
		if (_slen.matchElemTag((short)128, (short)0, 1, _lenHolder, true)) {
			firmId = new AmpFirmId();
			firmId.decode(_b, false, _lenHolder.value);
			if ((firmId.getLength() < 0) ||
				(firmId.getLength() > 30)) {
				throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
			}
		}

		// secCode follows with context tag [2] and a limit of 100. Since both members are
		// optional, an empty sequence decodes to two null members.
		if (_slen.matchElemTag((short)128, (short)0, 2, _lenHolder, true)) {
			secCode = new AmpSecurityCode();
			secCode.decode(_b, false, _lenHolder.value);
			if ((secCode.getLength() < 0) ||
				(secCode.getLength() > 100)) {
				throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
			}
		}

		// Check if out of sequence element occurs.
		if (!_slen.expired()) {
			// A [1] or [2] tag still left after both slots means a duplicate, or a firmId placed
			// after secCode, and is rejected.
			_tag = _b.peekTag();
			if ((_tag.equals((short)128, (short)0, 1))
			||
				(_tag.equals((short)128, (short)0, 2))) {
				throw new Asn1SeqOrderException();
			}
		}

		if (_tagged && _seqLen == -9999) {
			super.matchTag(_b, Asn1Tag.EOC);
		}
	}

	/**
	 * secCode is written before firmId so that the finished bytes read firmId first. If firmId
	 * alone encodes to 4 content bytes, the two-byte [1] header makes 6 in all, and the SEQUENCE
	 * header adds two more when _tagged is true.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _tagged) throws Asn1Exception {
		int _codeLength = 0;
		int _seqLen;

		if (secCode != null) {
			_seqLen = secCode.encode(_b, false);
			_codeLength += _seqLen;
			_codeLength += _b.encodeTagAndLength((short)128, (short)0, 2, _seqLen);
		}

		if (firmId != null) {
			_seqLen = firmId.encode(_b, false);
			_codeLength += _seqLen;
			_codeLength += _b.encodeTagAndLength((short)128, (short)0, 1, _seqLen);
		}

		// Encode the length.
		if (_tagged) {
			_codeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLength);
		}

		return _codeLength;
	}

	public void print(PrintStream _ps, String _varName, int _level) {
		indent(_ps, _level);
		_ps.println(_varName + " {");

		if (firmId != null) {
			firmId.print(_ps, "firmId", _level + 1);
		}

		if (secCode != null) {
			secCode.print(_ps, "secCode", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}
}
