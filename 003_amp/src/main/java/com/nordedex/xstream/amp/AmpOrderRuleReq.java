/*
 * Carries a rule id as an INTEGER and a lookup-value type as an ENUMERATED, encoded as a BER
 * SEQUENCE in that order, with both required. One constructor and one overload of each setter take
 * a plain long or int and wrap it in a new object. decode throws if either element is missing, or
 * if another INTEGER or ENUMERATED follows them. encode writes type before orderRuleId, so
 * orderRuleId comes first in the output.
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

@SuppressWarnings( { "unused" })
public class AmpOrderRuleReq extends Asn1Type {
	// Required; the first element, a universal INTEGER.
	protected AmpInteger orderRuleId;
	// Required; the second element, a universal ENUMERATED.
	protected AmpUserLookupValueType type;

	public AmpOrderRuleReq() {
	}

	public AmpOrderRuleReq(AmpInteger orderRuleId, AmpUserLookupValueType type) {
		this.orderRuleId = orderRuleId;
		this.type = type;
	}

	// The Hard and Soft request subclasses reach this constructor from their long/int
	// constructors.
	public AmpOrderRuleReq(long orderRuleId, int type) {
		this.orderRuleId = new AmpInteger(orderRuleId);
		this.type = new AmpUserLookupValueType(type);
	}

	@Override
	public void init() {
		orderRuleId = null;
		type = null;
	}

	public AmpInteger getOrderRuleId() {
		return orderRuleId;
	}

	public void setOrderRuleId(AmpInteger orderRuleId) {
		this.orderRuleId = orderRuleId;
	}
	
	// Replaces the field with a new wrapper rather than changing the current AmpInteger.
	public void setOrderRuleId(long orderRuleId) {
		this.orderRuleId = new AmpInteger(orderRuleId);
	}

	public AmpUserLookupValueType getType() {
		return type;
	}

	public void setType(AmpUserLookupValueType type) {
		this.type = type;
	}

	// Likewise builds a new AmpUserLookupValueType from the raw number.
	public void setType(int type) {
		this.type = new AmpUserLookupValueType(type);
	}
	

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int elmLen)
			throws Asn1Exception, IOException {
		int len;

		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		} else {
			len = elmLen;
		}

		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder lenHolder = new IntHolder();

		// Class 0x00 with form 0x0 is a universal primitive tag; number 2 is INTEGER, and the 0xA
		// (10) matched below is ENUMERATED.
		if (context.matchElemTag((short) 0x00, (short) 0x0, 0x2, lenHolder,
				false)) {
			orderRuleId = new AmpInteger();
			orderRuleId.decode(buffer, true, lenHolder.value);

			// The type is looked for only after the id has decoded, so a type that arrives first
			// is reported as a missing required element.
			if (context.matchElemTag((short) 0x00, (short) 0x0, 0xA, lenHolder,
					false)) {
				type = new AmpUserLookupValueType();
				type.decode(buffer, true, lenHolder.value);

				// Example: an id, a type and then a second INTEGER leaves an INTEGER tag unread,
				// which raises the out-of-order error.
				if (!context.expired()) {
					Asn1Tag next = buffer.peekTag();

					if (next.equals((short) 0x0, (short) 0x0, 0x2)
							|| next.equals((short) 0x0, (short) 0x0, 0xA)) {
						throw new Asn1SeqOrderException();
					}
				}
			} else {
				throw new Asn1MissingRequiredException(buffer);
			}
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// Both fields are dereferenced without a check, so each must be set first.
		int size = 0;

		// Encode from last member to first
		size += type.encode(buffer, true);

		size += orderRuleId.encode(buffer, true);

		if (explicit) {
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}
		return size;
	}

	// Prints only the fields that are set, one level deeper than the braces.
	@Override
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		if (orderRuleId != null) {
			orderRuleId.print(out, "orderRuleId", level + 1);
		}

		if (type != null) {
			type.print(out, "type", level + 1);
		}

		indent(out, level);
		out.println("}");
	}
}
