/*
 * Holds a rule of nine optional members, tagged [1] to [9] in declaration order, and moves it to
 * and from BER as a SEQUENCE. decode resets every field, then reads each tag in turn. For the five
 * members built from byte arrays, it checks the decoded length against an upper bound and throws
 * Asn1ConsVioException when the length is out of range; a known tag still waiting after the last
 * read means the order was broken. encode writes members from [9] down to [1] because the buffer
 * grows toward the front, and print lists present members in tag order. A field left null is
 * absent and skipped.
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

public class AmpMMRule extends Asn1Type {
	protected AmpSecurityIdType secCodeType;
	protected AmpSecurityCode secCode;
	protected AmpInstrId instrId;
	protected AmpBoardId boardId;
	/**
	 * Constructed member under tag [5], so its decode may end in an EOC that this class consumes.
	 */
	protected AmpLookupValueStructure widthLv;
	/**
	 * Constructed member under tag [6], handled like widthLv.
	 */
	protected AmpQuantity depth;
	protected AmpSLFunctionId calcMinDepthFnId;
	/**
	 * Primitive member under tag [8]; unlike the byte-array members, it has no length bound on
	 * decode.
	 */
	protected AmpInteger maxOrderCount;
	protected AmpMMRuleTag tag;

	public AmpMMRule() {
	}

	public AmpMMRule(AmpSecurityIdType secCodeType, AmpSecurityCode secCode, AmpInstrId instrId, AmpBoardId boardId, AmpLookupValueStructure widthLv, AmpQuantity depth, AmpSLFunctionId calcMinDepthFnId, AmpInteger maxOrderCount, AmpMMRuleTag tag) {
		this.secCodeType = secCodeType;
		this.secCode = secCode;
		this.instrId = instrId;
		this.boardId = boardId;
		this.widthLv = widthLv;
		this.depth = depth;
		this.calcMinDepthFnId = calcMinDepthFnId;
		this.maxOrderCount = maxOrderCount;
		this.tag = tag;
	}

	/**
	 * Wraps each byte array and number in its field type, while widthLv and depth are stored as
	 * given, so those two are the only fields this constructor can leave null.
	 */
	public AmpMMRule(byte[] _secCodeType, byte[] _secCode, byte[] _instrId, byte[] _boardId, AmpLookupValueStructure widthLv, AmpQuantity depth, byte[] _calcMinDepthFnId, long _maxOrderCount, long _tag) {
		this.secCodeType = new AmpSecurityIdType(_secCodeType);
		this.secCode = new AmpSecurityCode(_secCode);
		this.instrId = new AmpInstrId(_instrId);
		this.boardId = new AmpBoardId(_boardId);
		this.widthLv = widthLv;
		this.depth = depth;
		this.calcMinDepthFnId = new AmpSLFunctionId(_calcMinDepthFnId);
		this.maxOrderCount = new AmpInteger(_maxOrderCount);
		this.tag = new AmpMMRuleTag(_tag);
	}

	/**
	 * decode calls this before reading, so fields absent from the input end up null instead of
	 * keeping old values.
	 */
	public void init() {
		secCodeType = null;
		secCode = null;
		instrId = null;
		boardId = null;
		widthLv = null;
		depth = null;
		calcMinDepthFnId = null;
		maxOrderCount = null;
		tag = null;
	}

	public AmpSecurityIdType getSecCodeType() {
		return secCodeType;
	}

	public void setSecCodeType(AmpSecurityIdType secCodeType) {
		this.secCodeType = secCodeType;
	}

	/**
	 * Byte-array overloads like this wrap the raw value; the length bounds are enforced only when
	 * decoding, not here.
	 */
	public void setSecCodeType(byte[] _secCodeType) {
		this.secCodeType = new AmpSecurityIdType(_secCodeType);
	}

	public boolean hasSecCodeType() {
		return (secCodeType != null);
	}

	public AmpSecurityCode getSecCode() {
		return secCode;
	}

	public void setSecCode(AmpSecurityCode secCode) {
		this.secCode = secCode;
	}

	public void setSecCode(byte[] _secCode) {
		this.secCode = new AmpSecurityCode(_secCode);
	}

	public boolean hasSecCode() {
		return (secCode != null);
	}

	public AmpInstrId getInstrId() {
		return instrId;
	}

	public void setInstrId(AmpInstrId instrId) {
		this.instrId = instrId;
	}

	public void setInstrId(byte[] _instrId) {
		this.instrId = new AmpInstrId(_instrId);
	}

	public boolean hasInstrId() {
		return (instrId != null);
	}

	public AmpBoardId getBoardId() {
		return boardId;
	}

	public void setBoardId(AmpBoardId boardId) {
		this.boardId = boardId;
	}

	public void setBoardId(byte[] _boardId) {
		this.boardId = new AmpBoardId(_boardId);
	}

	public boolean hasBoardId() {
		return (boardId != null);
	}

	public AmpLookupValueStructure getWidthLv() {
		return widthLv;
	}

	public void setWidthLv(AmpLookupValueStructure widthLv) {
		this.widthLv = widthLv;
	}

	public boolean hasWidthLv() {
		return (widthLv != null);
	}

	public AmpQuantity getDepth() {
		return depth;
	}

	public void setDepth(AmpQuantity depth) {
		this.depth = depth;
	}

	public boolean hasDepth() {
		return (depth != null);
	}

	public AmpSLFunctionId getCalcMinDepthFnId() {
		return calcMinDepthFnId;
	}

	public void setCalcMinDepthFnId(AmpSLFunctionId calcMinDepthFnId) {
		this.calcMinDepthFnId = calcMinDepthFnId;
	}

	public void setCalcMinDepthFnId(byte[] _calcMinDepthFnId) {
		this.calcMinDepthFnId = new AmpSLFunctionId(_calcMinDepthFnId);
	}

	public boolean hasCalcMinDepthFnId() {
		return (calcMinDepthFnId != null);
	}

	public AmpInteger getMaxOrderCount() {
		return maxOrderCount;
	}

	public void setMaxOrderCount(AmpInteger maxOrderCount) {
		this.maxOrderCount = maxOrderCount;
	}

	/**
	 * Wraps a long in AmpInteger; the same pattern builds an AmpMMRuleTag in setTag(long).
	 */
	public void setMaxOrderCount(long _maxOrderCount) {
		this.maxOrderCount = new AmpInteger(_maxOrderCount);
	}

	public boolean hasMaxOrderCount() {
		return (maxOrderCount != null);
	}

	public AmpMMRuleTag getTag() {
		return tag;
	}

	public void setTag(AmpMMRuleTag tag) {
		this.tag = tag;
	}

	public void setTag(long _tag) {
		this.tag = new AmpMMRuleTag(_tag);
	}

	public boolean hasTag() {
		return (tag != null);
	}

	public void decode(Asn1BerDecodeBuffer decoder, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		// Implicit decoding takes the length from the caller
		int decodedLength = explicit ? matchTag(decoder, Asn1Tag.SEQUENCE) : implicitLen;

		// Resets all nine fields before any member is read.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(decoder, decodedLength);
		IntHolder reqLen = new IntHolder();

		// Tag [1] is context-specific (0x80) and primitive (0x00); if it is absent the field stays
		// null and decoding moves on to [2].
		if (context.matchElemTag((short)0x80, (short)0x00, 0x01, reqLen, true)) {
			secCodeType = new AmpSecurityIdType();
			secCodeType.decode(decoder, false, reqLen.value);
			// The allowed range is 0 to 30 inclusive: a length of 30 passes, while 31 throws with
			// the field name and the offending length.
			if ((secCodeType.getLength() < 0) || (secCodeType.getLength() > 30)) {
				throw new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength());
			}
		}

		if (context.matchElemTag((short)0x80, (short)0x00, 0x02, reqLen, true)) {
			secCode = new AmpSecurityCode();
			secCode.decode(decoder, false, reqLen.value);
			// The cap here is 100, so a secCode of 101 fails after it has been fully read.
			if ((secCode.getLength() < 0) || (secCode.getLength() > 100)) {
				throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
			}
		}

		if (context.matchElemTag((short)0x80, (short)0x00, 0x03, reqLen, true)) {
			instrId = new AmpInstrId();
			instrId.decode(decoder, false, reqLen.value);
			// Same check with a cap of 12; boardId below uses 20 and calcMinDepthFnId uses 50.
			if ((instrId.getLength() < 0) || (instrId.getLength() > 12)) {
				throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
			}
		}

		if (context.matchElemTag((short)0x80, (short)0x00, 0x04, reqLen, true)) {
			boardId = new AmpBoardId();
			boardId.decode(decoder, false, reqLen.value);
			if ((boardId.getLength() < 0) || (boardId.getLength() > 20)) {
				throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
			}
		}

		// Tag [5] carries the constructed bit (0x20), so the member may use the -9999 length form.
		if (context.matchElemTag((short)0x80, (short)0x20, 0x05, reqLen, true)) {
			widthLv = new AmpLookupValueStructure();
			widthLv.decode(decoder, false, reqLen.value);
			// With length -9999, the member ends in an EOC tag that must be read here before [6]
			// can be matched.
			if (reqLen.value == -9999) {
				matchTag(decoder, Asn1Tag.EOC); // Consume EOC
			}
		}

		// Same handling as [5], for the quantity under tag [6].
		if (context.matchElemTag((short)0x80, (short)0x20, 0x06, reqLen, true)) {
			depth = new AmpQuantity();
			depth.decode(decoder, false, reqLen.value);
			if (reqLen.value == -9999) {
				matchTag(decoder, Asn1Tag.EOC); // Consume EOC
			}
		}

		if (context.matchElemTag((short)0x80, (short)0x00, 0x07, reqLen, true)) {
			calcMinDepthFnId = new AmpSLFunctionId();
			calcMinDepthFnId.decode(decoder, false, reqLen.value);
			// Upper bound of 50; the lower check only catches a negative reported length.
			if ((calcMinDepthFnId.getLength() < 0) || (calcMinDepthFnId.getLength() > 50)) {
				throw new Asn1ConsVioException("calcMinDepthFnId.getLength()", calcMinDepthFnId.getLength());
			}
		}

		// The two numeric members, [8] and [9], are decoded without any bound check.
		if (context.matchElemTag((short)0x80, (short)0x00, 0x08, reqLen, true)) {
			maxOrderCount = new AmpInteger();
			maxOrderCount.decode(decoder, false, reqLen.value);
		}

		if (context.matchElemTag((short)0x80, (short)0x00, 0x09, reqLen, true)) {
			tag = new AmpMMRuleTag();
			tag.decode(decoder, false, reqLen.value);
		}

		// A matching tag here means a member came out of order or twice. For [4] followed by [3]:
		// [1] to [3] are skipped, [4] is read, [5] to [9] do not match, and then [3] is seen and
		// throws. Tags outside this list do not throw.
		if (!(context.expired())) {
			Asn1Tag peekTag = decoder.peekTag();
			if (peekTag.equals((short)0x80, (short)0x00, 0x01) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x02) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x03) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x04) ||
			    peekTag.equals((short)0x80, (short)0x20, 0x05) ||
			    peekTag.equals((short)0x80, (short)0x20, 0x06) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x07) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x08) ||
			    peekTag.equals((short)0x80, (short)0x00, 0x09)) {
				throw new Asn1SeqOrderException();
			}
		}

		// An explicit sequence with length -9999 ends in its own EOC, which is consumed after all
		// members.
		if (explicit && (decodedLength == -9999)) {
			matchTag(decoder, Asn1Tag.EOC); // Consume EOC
		}
	}

	public int encode(Asn1BerEncodeBuffer encoder, boolean explicit) throws Asn1Exception {
		int size = 0;

		// Encoding starts at [9] and ends at [1] because each write lands in front of the previous
		// one, so the finished bytes run [1] to [9], matching decode order.
		if (tag != null) {
			int subSize = 0;

			subSize = tag.encode(encoder, false);
			size += subSize;
			// The content is written before the header so subSize can serve as this member's
			// length.
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x09, subSize);
		}

		if (maxOrderCount != null) {
			int subSize = 0;

			subSize = maxOrderCount.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x08, subSize);
		}

		if (calcMinDepthFnId != null) {
			int subSize = 0;

			subSize = calcMinDepthFnId.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x07, subSize);
		}

		if (depth != null) {
			int subSize = 0;

			subSize = depth.encode(encoder, false);
			size += subSize;
			// [5] and [6] get the constructed bit (0x20) to match what decode expects for them.
			size += encoder.encodeTagAndLength((short)0x80, (short)0x20, 0x06, subSize);
		}

		if (widthLv != null) {
			int subSize = 0;

			subSize = widthLv.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x20, 0x05, subSize);
		}

		if (boardId != null) {
			int subSize = 0;

			subSize = boardId.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x04, subSize);
		}

		if (instrId != null) {
			int subSize = 0;

			subSize = instrId.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x03, subSize);
		}

		if (secCode != null) {
			int subSize = 0;

			subSize = secCode.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x02, subSize);
		}

		if (secCodeType != null) {
			int subSize = 0;

			subSize = secCodeType.encode(encoder, false);
			size += subSize;
			size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x01, subSize);
		}

		// Only an explicit encode adds the SEQUENCE header around the summed member sizes.
		if (explicit) {
			size += encoder.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}

		// The count includes member contents and every header, letting a caller that wraps this
		// object size its own header.
		return (size);
	}

	/**
	 * Members print in tag order, each one level deeper, with absent ones left out entirely.
	 */
	public void print(PrintStream stream, String identifierStr, int level) {
		indent(stream, level);
		stream.println(identifierStr + " {");

		if (secCodeType != null) {
			secCodeType.print(stream, "secCodeType", level + 1);
		}

		if (secCode != null) {
			secCode.print(stream, "secCode", level + 1);
		}

		if (instrId != null) {
			instrId.print(stream, "instrId", level + 1);
		}

		if (boardId != null) {
			boardId.print(stream, "boardId", level + 1);
		}

		if (widthLv != null) {
			widthLv.print(stream, "widthLv", level + 1);
		}

		if (depth != null) {
			depth.print(stream, "depth", level + 1);
		}

		if (calcMinDepthFnId != null) {
			calcMinDepthFnId.print(stream, "calcMinDepthFnId", level + 1);
		}

		if (maxOrderCount != null) {
			maxOrderCount.print(stream, "maxOrderCount", level + 1);
		}

		if (tag != null) {
			tag.print(stream, "tag", level + 1);
		}

		indent(stream, level);
		stream.println("}");

	}
}
