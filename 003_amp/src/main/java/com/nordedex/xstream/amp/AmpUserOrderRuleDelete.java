/*
 * Holds a request to delete a user order rule and converts it to and from BER as an ASN.1 SEQUENCE
 * of firmId, optional userId, optional instrId and isHard. decode clears the object with init,
 * then reads the fields in that order, applies the same length limits of 30, 30 and 12 to the
 * identifiers, and throws if a required field is missing or a known tag appears again after
 * isHard. encode writes isHard first and firmId last, adding a SEQUENCE header when asked, and
 * print lists the fields that are set.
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

public class AmpUserOrderRuleDelete extends Asn1Type {
	/**
	 * Required: encode writes it unconditionally, and decode rejects lengths outside 0 to 30.
	 */
	protected AmpFirmId firmId;
	protected AmpUserId userId;
	protected AmpInstrId instrId;
	/**
	 * Required final element; encode uses it without a null check.
	 */
	protected AmpBoolean isHard;

	public AmpUserOrderRuleDelete() {
	}

	public AmpUserOrderRuleDelete(AmpFirmId firmId, AmpUserId userId, AmpInstrId instrId, AmpBoolean isHard) {
		this.firmId = firmId;
		this.userId = userId;
		this.instrId = instrId;
		this.isHard = isHard;
	}

	/**
	 * Sets only the required fields; userId and instrId stay null and are omitted when encoding.
	 */
	public AmpUserOrderRuleDelete(AmpFirmId firmId, AmpBoolean isHard) {
		this.firmId = firmId;
		this.isHard = isHard;
	}

	public AmpUserOrderRuleDelete(byte[] firmIdBytes, byte[] userIdBytes, byte[] instrIdBytes, boolean isHard) {
		this.firmId = new AmpFirmId(firmIdBytes);
		this.userId = new AmpUserId(userIdBytes);
		this.instrId = new AmpInstrId(instrIdBytes);
		this.isHard = new AmpBoolean(isHard);
	}

	public AmpUserOrderRuleDelete(byte[] firmIdBytes, boolean isHard) {
		this.firmId = new AmpFirmId(firmIdBytes);
		this.isHard = new AmpBoolean(isHard);
	}

	/**
	 * Cleared at the start of decode so that stale optional identifiers cannot leak into a new
	 * message.
	 */
	public void init() {
		this.firmId = null;
		this.userId = null;
		this.instrId = null;
		this.isHard = null;
	}

	public AmpFirmId getFirmId() {
		return this.firmId;
	}

	public void setFirmId(AmpFirmId firmId) {
		this.firmId = firmId;
	}

	public void setFirmId(byte[] firmIdBytes) {
		this.firmId = new AmpFirmId(firmIdBytes);
	}

	public AmpUserId getUserId() {
		return this.userId;
	}

	public void setUserId(AmpUserId userId) {
		this.userId = userId;
	}

	public void setUserId(byte[] userIdBytes) {
		this.userId = new AmpUserId(userIdBytes);
	}

	public boolean hasUserId() {
		return (this.userId != null);
	}

	public AmpInstrId getInstrId() {
		return this.instrId;
	}

	public void setInstrId(AmpInstrId instrId) {
		this.instrId = instrId;
	}

	public void setInstrId(byte[] instrIdBytes) {
		this.instrId = new AmpInstrId(instrIdBytes);
	}

	public boolean hasInstrId() {
		return (this.instrId != null);
	}

	public AmpBoolean getIsHard() {
		return this.isHard;
	}

	public void setIsHard(AmpBoolean isHard) {
		this.isHard = isHard;
	}

	public void setIsHard(boolean isHard) {
		this.isHard = new AmpBoolean(isHard);
	}

	/**
	 * Uses the SEQUENCE length from the buffer when withTag is set, otherwise implicitLen, and
	 * reads the elements in fixed order.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf, boolean withTag, int implicitLen)
			throws Asn1Exception, IOException {
		int length = (withTag) ? super.matchTag(_aBuf, Asn1Tag.SEQUENCE) : implicitLen;
		init();
		Asn1BerDecodeContext _aContext = new Asn1BerDecodeContext(_aBuf, length);
		IntHolder elemLen = new IntHolder();
		if (_aContext.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
			this.firmId = new AmpFirmId();
			this.firmId.decode(_aBuf, true, elemLen.value);
			if (this.firmId.getLength() < 0 || this.firmId.getLength() > 30L)
				throw new Asn1ConsVioException("firmId.getLength()",
						this.firmId.getLength());
			// Optional context-specific primitive tag [1]; when it is absent, userId stays null
			// and decoding continues with instrId.
			if (_aContext.matchElemTag((short) 128, (short) 0, 1, elemLen, true)) {
				this.userId = new AmpUserId();
				this.userId.decode(_aBuf, false, elemLen.value);
				if (this.userId.getLength() < 0 || this.userId.getLength() > 30L)
					throw new Asn1ConsVioException("userId.getLength()",
							this.userId.getLength());
			}
			if (_aContext.matchElemTag((short) 128, (short) 0, 2, elemLen, true)) {
				this.instrId = new AmpInstrId();
				this.instrId.decode(_aBuf, false, elemLen.value);
				// An instrId of 13 bytes passes the decode but fails this check with
				// Asn1ConsVioException.
				if (this.instrId.getLength() < 0 || this.instrId.getLength() > 12L)
					throw new Asn1ConsVioException("instrId.getLength()",
							this.instrId.getLength());
			}
			// A missing BOOLEAN isHard throws Asn1MissingRequiredException, just as a missing
			// firmId does in the outer else.
			if (_aContext.matchElemTag((short) 0, (short) 0, 1, elemLen, false)) {
				this.isHard = new AmpBoolean();
				this.isHard.decode(_aBuf, true, elemLen.value);
				// Any of the four field tags left after isHard marks a duplicate or misordered
				// field and raises Asn1SeqOrderException.
				if (!_aContext.expired()) {
					Asn1Tag _aTag = _aBuf.peekTag();
					if (_aTag.equals((short) 0, (short) 0, 4))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 0, 1))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 0, 2))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 0, (short) 0, 1))
						throw new Asn1SeqOrderException();
				}
				// The outer end-of-contents tag is consumed only if this call matched the SEQUENCE
				// tag and the length was -9999.
				if (withTag && length == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			} else {
				throw new Asn1MissingRequiredException(_aBuf);
			}
		} else {
			throw new Asn1MissingRequiredException(_aBuf);
		}
	}

	/**
	 * Encodes the elements in reverse order and writes each header after its contents, so the byte
	 * total for each element is known before its tag.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf, boolean withTag) throws Asn1Exception {
		int _aLength = 0;
		int size;
		_aLength += this.isHard.encode(_aBuf, true);
		if (null != this.instrId) {
			size = this.instrId.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 0, 2, size);
		}
		if (null != this.userId) {
			size = this.userId.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 0, 1, size);
		}
		// firmId is written last so that it comes first on the wire; if it is null, encode fails.
		_aLength += this.firmId.encode(_aBuf, true);
		if (withTag)
			_aLength += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aLength);
		return _aLength;
	}

	public void print(PrintStream _aOut, String _aName, int _aIndentLevel) {
		indent(_aOut, _aIndentLevel);
		_aOut.println(_aName + " {");
		if (null != this.firmId)
			this.firmId.print(_aOut, "firmId", _aIndentLevel + 1);
		if (null != this.userId)
			this.userId.print(_aOut, "userId", _aIndentLevel + 1);
		if (null != this.instrId)
			this.instrId.print(_aOut, "instrId", _aIndentLevel + 1);
		if (null != this.isHard)
			this.isHard.print(_aOut, "isHard", _aIndentLevel + 1);
		indent(_aOut, _aIndentLevel);
		_aOut.println("}");
	}
}
