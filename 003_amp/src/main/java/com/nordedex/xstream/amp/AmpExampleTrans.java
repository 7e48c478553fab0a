/*
 * Carries a seven-field BER SEQUENCE: a required INTEGER-tagged number, an optional [1] number, a
 * required OCTET STRING-tagged name, an optional [3] name, an optional constructed [4] single
 * order, an optional constructed [5] order group, and a required ENUMERATED-tagged reply type.
 * decode first clears every field with init and then walks the elements in declared order through
 * nested tag matches, so a missing required field throws Asn1MissingRequiredException at its
 * position. encode writes the same fields last to first and returns the byte count, adding the
 * SEQUENCE header only when explicit is true.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpExampleTrans extends Asn1Type {

	public AmpExampleTrans() {
	}

	public AmpExampleTrans(TestIntValue number, TestIntValue optionalNumber, TestUserName name, TestUserName optionalName, TestOrderEntry singleOrder, TestListType groupOfOrders, TestReplyType replyType) {
		this.number = number;
		this.optionalNumber = optionalNumber;
		this.name = name;
		this.optionalName = optionalName;
		this.singleOrder = singleOrder;
		this.groupOfOrders = groupOfOrders;
		this.replyType = replyType;
	}

	/**
	 * Sets only the three required fields; the four optional ones stay null, so their has methods
	 * return false and encode omits them.
	 */
	public AmpExampleTrans(TestIntValue number, TestUserName name, TestReplyType replyType) {
		this.number = number;
		this.name = name;
		this.replyType = replyType;
	}

	/**
	 * Every scalar is wrapped in a new object, so hasOptionalNumber and hasOptionalName return
	 * true after this constructor; singleOrder and groupOfOrders are absent only when passed as
	 * null.
	 */
	public AmpExampleTrans(long number, long optionalNumber, byte[] name, byte[] optionalName, TestOrderEntry singleOrder, TestListType groupOfOrders, int replyType) {
		this.number = new TestIntValue(number);
		this.optionalNumber = new TestIntValue(optionalNumber);
		this.name = new TestUserName(name);
		this.optionalName = new TestUserName(optionalName);
		this.singleOrder = singleOrder;
		this.groupOfOrders = groupOfOrders;
		this.replyType = new TestReplyType(replyType);
	}

	public AmpExampleTrans(long number, byte[] name, int replyType) {
		this.number = new TestIntValue(number);
		this.name = new TestUserName(name);
		this.replyType = new TestReplyType(replyType);
	}

	/**
	 * Called at the start of decode, so no field from an earlier decode of this object survives
	 * when the new input omits it.
	 */
	public void init() {
		number = null;
		optionalNumber = null;
		name = null;
		optionalName = null;
		singleOrder = null;
		groupOfOrders = null;
		replyType = null;
	}

	protected TestIntValue number;

	public TestIntValue getNumber() {
		return number;
	}

	public void setNumber(TestIntValue value) {
		this.number = value;
	}

	public void setNumber(long value) {
		this.number = new TestIntValue(value);
	}

	protected TestIntValue optionalNumber;

	public TestIntValue getOptionalNumber() {
		return optionalNumber;
	}

	public void setOptionalNumber(TestIntValue value) {
		this.optionalNumber = value;
	}

	public void setOptionalNumber(long value) {
		this.optionalNumber = new TestIntValue(value);
	}

	/**
	 * Presence of an optional field is just a non-null reference; setting it back to null drops it
	 * from the next encode.
	 */
	public boolean hasOptionalNumber() {
		return (optionalNumber != null);
	}

	protected TestUserName name;

	public TestUserName getName() {
		return name;
	}

	public void setName(TestUserName value) {
		this.name = value;
	}

	public void setName(byte[] value) {
		this.name = new TestUserName(value);
	}

	protected TestUserName optionalName;

	public TestUserName getOptionalName() {
		return optionalName;
	}

	public void setOptionalName(TestUserName value) {
		this.optionalName = value;
	}

	public void setOptionalName(byte[] value) {
		this.optionalName = new TestUserName(value);
	}

	public boolean hasOptionalName() {
		return (optionalName != null);
	}

	protected TestOrderEntry singleOrder;

	public TestOrderEntry getSingleOrder() {
		return singleOrder;
	}

	public void setSingleOrder(TestOrderEntry value) {
		this.singleOrder = value;
	}

	public boolean hasSingleOrder() {
		return (singleOrder != null);
	}

	protected TestListType groupOfOrders;

	public TestListType getGroupOfOrders() {
		return groupOfOrders;
	}

	public void setGroupOfOrders(TestListType value) {
		this.groupOfOrders = value;
	}

	public boolean hasGroupOfOrders() {
		return (groupOfOrders != null);
	}

	protected TestReplyType replyType;

	public TestReplyType getReplyType() {
		return replyType;
	}

	public void setReplyType(TestReplyType value) {
		this.replyType = value;
	}

	public void setReplyType(int value) {
		this.replyType = new TestReplyType(value);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
				throws Asn1Exception, IOException {
		Asn1Tag		elemTag;
		boolean		found;
		int			seqOrSetLen;
		Asn1BerDecodeContext			seqOrSetContext;

		// With explicit true the SEQUENCE tag is read here and its length used; otherwise the tag
		// has already been handled and the content length arrives in implicitLen.
		seqOrSetLen = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
		init();
		// The context is built from seqOrSetLen, and its expired check after the last field
		// decides whether a further tag is inspected.
		seqOrSetContext = new Asn1BerDecodeContext(buf, seqOrSetLen);

		IntHolder elemLenRef = new IntHolder();
		// Required fields are matched on their universal tags with the last argument false and
		// then decoded with explicit true; optional fields use context tags, pass true, and decode
		// with explicit false using the length left in elemLenRef.
		if (seqOrSetContext.matchElemTag((short)0, (short)0, 2, elemLenRef, false)) {
			number = new TestIntValue();
			number.decode(buf, true, elemLenRef.value);

			// An absent optional [1] is skipped without error and decoding moves on to name;
			// elemLenRef is reused for every element, so its value is read right after each match.
			if (seqOrSetContext.matchElemTag((short)128, (short)0, 1, elemLenRef, true)) {
				optionalNumber = new TestIntValue();
				optionalNumber.decode(buf, false, elemLenRef.value);
			}
			if (seqOrSetContext.matchElemTag((short)0, (short)0, 4, elemLenRef, false)) {
				name = new TestUserName();
				name.decode(buf, true, elemLenRef.value);

				if (seqOrSetContext.matchElemTag((short)128, (short)0, 3, elemLenRef, true)) {
					optionalName = new TestUserName();
					optionalName.decode(buf, false, elemLenRef.value);
				}
				// -9999 marks an indefinite length, closed by an end-of-contents tag
				if (seqOrSetContext.matchElemTag((short)128, (short)32, 4, elemLenRef, true)) {
					singleOrder = new TestOrderEntry();
					singleOrder.decode(buf, false, elemLenRef.value);
					if (elemLenRef.value == -9999) matchTag(buf, Asn1Tag.EOC);
				}
				if (seqOrSetContext.matchElemTag((short)128, (short)32, 5, elemLenRef, true)) {
					groupOfOrders = new TestListType();
					groupOfOrders.decode(buf, false, elemLenRef.value);
					if (elemLenRef.value == -9999) matchTag(buf, Asn1Tag.EOC);
				}
				// Reply type is the last required element; when it is missing, the else branch
				// below throws even if every optional field decoded.
				if (seqOrSetContext.matchElemTag((short)0, (short)0, 10, elemLenRef, false)) {
					replyType = new TestReplyType();
					replyType.decode(buf, true, elemLenRef.value);


					// Leftover content after the reply type is an error only when its next tag
					// belongs to this sequence, such as a second INTEGER number, which means a
					// field came out of order or twice; any other tag is not consumed here.
					if (!seqOrSetContext.expired()) {
						elemTag = buf.peekTag();
						found = (elemTag.equals((short)0, (short)0, 2) ||
									elemTag.equals((short)128, (short)0, 1) ||
									elemTag.equals((short)0, (short)0, 4) ||
									elemTag.equals((short)128, (short)0, 3) ||
									elemTag.equals((short)128, (short)32, 4) ||
									elemTag.equals((short)128, (short)32, 5) ||
									elemTag.equals((short)0, (short)0, 10));
						if (found)
							throw new Asn1SeqOrderException();
					}
				} else {
					throw new Asn1MissingRequiredException(buf);
				}
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}
		// The closing end-of-contents is matched only for an explicit, indefinite-length SEQUENCE;
		// with implicit decoding no end-of-contents is read here.
		if (explicit && seqOrSetLen == -9999)
			matchTag(buf, Asn1Tag.EOC);
	}

	/**
	 * Fields are encoded from replyType back to number, the reverse of the decode order, and each
	 * call returns the bytes it added, so every content length is known before its tag and length
	 * header are written.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		int totalLen = 0;
		totalLen += replyType.encode(buf, true);
		if (groupOfOrders != null) {
			int len = groupOfOrders.encode(buf, false);
			// A context-tagged field is encoded without its own tag and then given the [n] header;
			// for example 5 content bytes under [5] get a 2-byte header, adding 7 to totalLen.
			totalLen += len + buf.encodeTagAndLength
				((short)128, (short)32, 5, len);
		}
		if (singleOrder != null) {
			int len = singleOrder.encode(buf, false);
			totalLen += len + buf.encodeTagAndLength
				((short)128, (short)32, 4, len);
		}
		if (optionalName != null) {
			int len = optionalName.encode(buf, false);
			totalLen += len + buf.encodeTagAndLength
				((short)128, (short)0, 3, len);
		}
		totalLen += name.encode(buf, true);
		if (optionalNumber != null) {
			int len = optionalNumber.encode(buf, false);
			totalLen += len + buf.encodeTagAndLength
				((short)128, (short)0, 1, len);
		}
		totalLen += number.encode(buf, true);
		// totalLen already covers all fields, so the SEQUENCE header is sized from it; with
		// explicit false the return value is the content length only.
		if (explicit)
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		return totalLen;
	}

	/**
	 * Null fields are skipped, so a partly filled object still prints.
	 */
	public void print(PrintStream out, String fieldName, int indent) {
		indent(out, indent);
		out.println(fieldName + " {");
		if (number != null) {
			number.print(out, "number", indent + 1);
		}
		if (optionalNumber != null) {
			optionalNumber.print(out, "optionalNumber", indent + 1);
		}
		if (name != null) {
			name.print(out, "name", indent + 1);
		}
		if (optionalName != null) {
			optionalName.print(out, "optionalName", indent + 1);
		}
		if (singleOrder != null) {
			singleOrder.print(out, "singleOrder", indent + 1);
		}
		if (groupOfOrders != null) {
			groupOfOrders.print(out, "groupOfOrders", indent + 1);
		}
		if (replyType != null) {
			replyType.print(out, "replyType", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

}
