/*
 * Holds a request to add a user order rule and converts it to and from BER as an ASN.1 SEQUENCE in
 * which firmId and isHard are required and the seven fields between them are optional. decode
 * clears the object with init, then reads the fields strictly in declaration order, bounds-checks
 * the lengths of the three identifiers, and rejects a known field tag that appears after isHard.
 * encode writes the same fields from last to first and adds up the bytes written, and print dumps
 * whichever fields are set as an indented block. The constructors and setters that take byte
 * arrays or a boolean wrap them in the matching field types.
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

public class AmpUserOrderRuleAdd_v1 extends Asn1Type {
	/**
	 * Required: encode calls it without a null check, and decode rejects a decoded value whose
	 * length is outside 0 to 30.
	 */
	protected AmpFirmId firmId;
	protected AmpUserId userId;
	/**
	 * Optional, but when decoded its length must be between 0 and 12, a tighter bound than the 30
	 * used for firmId and userId.
	 */
	protected AmpInstrId instrId;
	/**
	 * This and the optional fields after it stay null when absent; their has methods test for
	 * null, and encode and print skip them.
	 */
	protected AmpQuantity maxOrderQty;
	protected AmpLargePrice maxOrderValue;
	protected AmpQuantity maxPV01;
	protected AmpLookupValueStructure lastUp;
	protected AmpLookupValueStructure lastDown;
	protected AmpLookupValueStructure sweepPriceLimit;
	/**
	 * Required last element of the sequence: encode writes it without a null check, and decode
	 * throws if it is missing.
	 */
	protected AmpBoolean isHard;

	public AmpUserOrderRuleAdd_v1() {
	}

	public AmpUserOrderRuleAdd_v1(AmpFirmId firmId, AmpUserId userId, AmpInstrId instrId,
			AmpQuantity maxOrderQty, AmpLargePrice maxOrderValue, AmpQuantity maxPV01, AmpLookupValueStructure lastUp,
			AmpLookupValueStructure lastDown, AmpLookupValueStructure sweepPriceLimit, AmpBoolean isHard) {
		this.firmId = firmId;
		this.userId = userId;
		this.instrId = instrId;
		this.maxOrderQty = maxOrderQty;
		this.maxOrderValue = maxOrderValue;
		this.maxPV01 = maxPV01;
		this.lastUp = lastUp;
		this.lastDown = lastDown;
		this.sweepPriceLimit = sweepPriceLimit;
		this.isHard = isHard;
	}

	/**
	 * Sets only the two required fields, so a message built this way encodes as just firmId and
	 * isHard.
	 */
	public AmpUserOrderRuleAdd_v1(AmpFirmId firmId, AmpBoolean isHard) {
		this.firmId = firmId;
		this.isHard = isHard;
	}

	/**
	 * Same as the full constructor, but wraps the three identifier byte arrays and the boolean in
	 * their field types; the other values are stored as given.
	 */
	public AmpUserOrderRuleAdd_v1(byte[] firmIdBytes, byte[] userIdBytes, byte[] instrIdBytes,
			AmpQuantity maxOrderQty, AmpLargePrice maxOrderValue, AmpQuantity maxPV01, AmpLookupValueStructure lastUp,
			AmpLookupValueStructure lastDown, AmpLookupValueStructure sweepPriceLimit, boolean isHard) {
		this.firmId = new AmpFirmId(firmIdBytes);
		this.userId = new AmpUserId(userIdBytes);
		this.instrId = new AmpInstrId(instrIdBytes);
		this.maxOrderQty = maxOrderQty;
		this.maxOrderValue = maxOrderValue;
		this.maxPV01 = maxPV01;
		this.lastUp = lastUp;
		this.lastDown = lastDown;
		this.sweepPriceLimit = sweepPriceLimit;
		this.isHard = new AmpBoolean(isHard);
	}

	public AmpUserOrderRuleAdd_v1(byte[] firmIdBytes, boolean isHard) {
		this.firmId = new AmpFirmId(firmIdBytes);
		this.isHard = new AmpBoolean(isHard);
	}

	/**
	 * Nulls every field; decode calls it first so that optional fields from an earlier decode on
	 * the same object cannot survive.
	 */
	public void init() {
		this.firmId = null;
		this.userId = null;
		this.instrId = null;
		this.maxOrderQty = null;
		this.maxOrderValue = null;
		this.maxPV01 = null;
		this.lastUp = null;
		this.lastDown = null;
		this.sweepPriceLimit = null;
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

	public AmpQuantity getMaxOrderQty() {
		return this.maxOrderQty;
	}

	public void setMaxOrderQty(AmpQuantity maxOrderQty) {
		this.maxOrderQty = maxOrderQty;
	}

	public boolean hasMaxOrderQty() {
		return (this.maxOrderQty != null);
	}

	public AmpLargePrice getMaxOrderValue() {
		return this.maxOrderValue;
	}

	public void setMaxOrderValue(AmpLargePrice maxOrderValue) {
		this.maxOrderValue = maxOrderValue;
	}

	public boolean hasMaxOrderValue() {
		return (this.maxOrderValue != null);
	}

	public AmpQuantity getMaxPV01() {
		return this.maxPV01;
	}

	public void setMaxPV01(AmpQuantity maxPV01) {
		this.maxPV01 = maxPV01;
	}

	public boolean hasMaxPV01() {
		return (this.maxPV01 != null);
	}

	public AmpLookupValueStructure getLastUp() {
		return this.lastUp;
	}

	public void setLastUp(AmpLookupValueStructure lastUp) {
		this.lastUp = lastUp;
	}

	public boolean hasLastUp() {
		return (this.lastUp != null);
	}

	public AmpLookupValueStructure getLastDown() {
		return this.lastDown;
	}

	public void setLastDown(AmpLookupValueStructure lastDown) {
		this.lastDown = lastDown;
	}

	public boolean hasLastDown() {
		return (this.lastDown != null);
	}

	public AmpLookupValueStructure getSweepPriceLimit() {
		return this.sweepPriceLimit;
	}

	public void setSweepPriceLimit(AmpLookupValueStructure sweepPriceLimit) {
		this.sweepPriceLimit = sweepPriceLimit;
	}

	public boolean hasSweepPriceLimit() {
		return (this.sweepPriceLimit != null);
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
	 * Reads the sequence body element by element through a decode context bounded by the sequence
	 * length, and fills only the fields whose tags appear in order.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf, boolean withTag, int implicitLen)
			throws Asn1Exception, IOException {
		// With withTag the SEQUENCE tag is matched here and its length returned; otherwise the
		// caller has already consumed the tag and passes the length in implicitLen.
		int length = (withTag) ? super.matchTag(_aBuf, Asn1Tag.SEQUENCE) : implicitLen;
		init();
		Asn1BerDecodeContext _aContext = new Asn1BerDecodeContext(_aBuf, length);
		IntHolder elemLen = new IntHolder();
		// firmId must come first with universal primitive tag 4; if it is absent the else branch
		// at the end throws Asn1MissingRequiredException.
		if (_aContext.matchElemTag((short) 0, (short) 0, 4, elemLen, false)) {
			this.firmId = new AmpFirmId();
			this.firmId.decode(_aBuf, true, elemLen.value);
			// The check runs after the full decode, so a 31-byte firmId is read completely and
			// only then rejected with Asn1ConsVioException carrying 31.
			if (this.firmId.getLength() < 0 || this.firmId.getLength() > 30L)
				throw new Asn1ConsVioException("firmId.getLength()",
						this.firmId.getLength());
			// userId and instrId carry context-specific primitive tags [1] and [2], so the value
			// is decoded without its own universal tag.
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
				if (this.instrId.getLength() < 0 || this.instrId.getLength() > 12L)
					throw new Asn1ConsVioException("instrId.getLength()",
							this.instrId.getLength());
			}
			// Tags [3] to [8] are context-specific constructed wrappers; each is tried in turn, so
			// any of them may be absent but none may appear out of order.
			if (_aContext.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
				this.maxOrderQty = new AmpQuantity();
				this.maxOrderQty.decode(_aBuf, false, elemLen.value);
				// When the element length comes back as -9999, the end-of-contents tag that closes
				// the element is consumed here after its value.
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			if (_aContext.matchElemTag((short) 128, (short) 32, 4, elemLen, true)) {
				this.maxOrderValue = new AmpLargePrice();
				this.maxOrderValue.decode(_aBuf, false, elemLen.value);
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			if (_aContext.matchElemTag((short) 128, (short) 32, 5, elemLen, true)) {
				this.maxPV01 = new AmpQuantity();
				this.maxPV01.decode(_aBuf, false, elemLen.value);
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			if (_aContext.matchElemTag((short) 128, (short) 32, 6, elemLen, true)) {
				this.lastUp = new AmpLookupValueStructure();
				this.lastUp.decode(_aBuf, false, elemLen.value);
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			if (_aContext.matchElemTag((short) 128, (short) 32, 7, elemLen, true)) {
				this.lastDown = new AmpLookupValueStructure();
				this.lastDown.decode(_aBuf, false, elemLen.value);
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			if (_aContext.matchElemTag((short) 128, (short) 32, 8, elemLen, true)) {
				this.sweepPriceLimit = new AmpLookupValueStructure();
				this.sweepPriceLimit.decode(_aBuf, false, elemLen.value);
				if (elemLen.value == -9999)
					super.matchTag(_aBuf, Asn1Tag.EOC);
			}
			// isHard is the universal BOOLEAN tag 1 and is required; without it decode throws
			// Asn1MissingRequiredException.
			if (_aContext.matchElemTag((short) 0, (short) 0, 1, elemLen, false)) {
				this.isHard = new AmpBoolean();
				this.isHard.decode(_aBuf, true, elemLen.value);
				// If bytes remain inside the sequence after isHard, a tag that belongs to any
				// field of this sequence means a field is repeated or out of order, and decode
				// throws Asn1SeqOrderException.
				if (!_aContext.expired()) {
					Asn1Tag _aTag = _aBuf.peekTag();
					if (_aTag.equals((short) 0, (short) 0, 4))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 0, 1))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 0, 2))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 3))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 4))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 5))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 6))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 7))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 128, (short) 32, 8))
						throw new Asn1SeqOrderException();
					if (_aTag.equals((short) 0, (short) 0, 1))
						throw new Asn1SeqOrderException();
				}
				// The closing end-of-contents tag of the outer sequence is consumed only when this
				// method matched the SEQUENCE tag itself and got the -9999 length.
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
	 * Fields are encoded from last to first, and each tag and length is written after its contents
	 * because only then is the size known; the return value is the total number of bytes written.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf, boolean withTag) throws Asn1Exception {
		int _aLength = 0;
		int size;
		_aLength += this.isHard.encode(_aBuf, true);
		if (null != this.sweepPriceLimit) {
			size = this.sweepPriceLimit.encode(_aBuf, false);
			// For example, a sweepPriceLimit body of 5 bytes gets a 2-byte [8] header, which adds
			// 7 to the running length.
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 8, size);
		}
		if (null != this.lastDown) {
			size = this.lastDown.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 7, size);
		}
		if (null != this.lastUp) {
			size = this.lastUp.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 6, size);
		}
		if (null != this.maxPV01) {
			size = this.maxPV01.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 5, size);
		}
		if (null != this.maxOrderValue) {
			size = this.maxOrderValue.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 4, size);
		}
		if (null != this.maxOrderQty) {
			size = this.maxOrderQty.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 32, 3, size);
		}
		if (null != this.instrId) {
			size = this.instrId.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 0, 2, size);
		}
		if (null != this.userId) {
			size = this.userId.encode(_aBuf, false);
			_aLength += size + _aBuf.encodeTagAndLength((short) 128, (short) 0, 1, size);
		}
		// firmId is written last, with its own universal tag, so it ends up first in the output as
		// decode expects.
		_aLength += this.firmId.encode(_aBuf, true);
		// The SEQUENCE header covers the sum of all field lengths and is left out when an
		// enclosing type supplies an implicit tag.
		if (withTag)
			_aLength += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aLength);
		return _aLength;
	}

	/**
	 * Prints the set fields one indent level deeper than the enclosing braces, in declaration
	 * order.
	 */
	public void print(PrintStream _aOut, String _aName, int _aIndentLevel) {
		indent(_aOut, _aIndentLevel);
		_aOut.println(_aName + " {");
		if (null != this.firmId)
			this.firmId.print(_aOut, "firmId", _aIndentLevel + 1);
		if (null != this.userId)
			this.userId.print(_aOut, "userId", _aIndentLevel + 1);
		if (null != this.instrId)
			this.instrId.print(_aOut, "instrId", _aIndentLevel + 1);
		if (null != this.maxOrderQty)
			this.maxOrderQty.print(_aOut, "maxOrderQty", _aIndentLevel + 1);
		if (null != this.maxOrderValue)
			this.maxOrderValue.print(_aOut, "maxOrderValue", _aIndentLevel + 1);
		if (null != this.maxPV01)
			this.maxPV01.print(_aOut, "maxPV01", _aIndentLevel + 1);
		if (null != this.lastUp)
			this.lastUp.print(_aOut, "lastUp", _aIndentLevel + 1);
		if (null != this.lastDown)
			this.lastDown.print(_aOut, "lastDown", _aIndentLevel + 1);
		if (null != this.sweepPriceLimit)
			this.sweepPriceLimit.print(_aOut, "sweepPriceLimit", _aIndentLevel + 1);
		if (null != this.isHard)
			this.isHard.print(_aOut, "isHard", _aIndentLevel + 1);
		indent(_aOut, _aIndentLevel);
		_aOut.println("}");
	}
}
