/*
 * Pairs two fixed-real values, lookupFrom and value, as a BER SEQUENCE in which both are required
 * and appear in that order. decode throws a missing-required error if either is absent, and an
 * out-of-order error if another SEQUENCE follows them. encode writes value before lookupFrom, so
 * the output holds lookupFrom first. print shows whichever of the two is set.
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

@SuppressWarnings({"unused" })
public class AmpOrderRuleRep extends Asn1Type {
	// Required; the first SEQUENCE element.
	protected AmpFixedReal lookupFrom;
	// Required; the SEQUENCE element that follows lookupFrom.
	protected AmpFixedReal value;

	public AmpOrderRuleRep() {
	}

	public AmpOrderRuleRep(AmpFixedReal lookupFrom, AmpFixedReal value) {
		this.lookupFrom = lookupFrom;
		this.value = value;
	}

	@Override
	public void init() {
		lookupFrom = null;
		value = null;
	}

	public AmpFixedReal getLookupFrom() {
		return lookupFrom;
	}

	public void setLookupFrom(AmpFixedReal lookupFrom) {
		this.lookupFrom = lookupFrom;
	}

	public AmpFixedReal getValue() {
		return value;
	}

	public void setValue(AmpFixedReal value) {
		this.value = value;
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

		// The nesting enforces the order: value is looked for only after lookupFrom has decoded,
		// and a missing element at either step throws with the buffer.
		if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10, lenHolder,
				false)) {
			lookupFrom = new AmpFixedReal();
			lookupFrom.decode(buffer, true, lenHolder.value);

			if (context.matchElemTag((short) 0x00, (short) 0x20, 0x10,
					lenHolder, false)) {
				value = new AmpFixedReal();
				value.decode(buffer, true, lenHolder.value);

				// A third universal SEQUENCE left in the content, such as a repeated value, counts
				// as out of order; other tags are left alone.
				if (!context.expired()) {
					Asn1Tag next = buffer.peekTag();

					if (next.equals((short) 0x0, (short) 0x20, 0x10)) {
						throw new Asn1SeqOrderException();
					}
				}
			} else {
				throw new Asn1MissingRequiredException(buffer);
			}
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// An indefinite outer length is closed by its end-of-contents tag.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// Both fields are dereferenced without a check, so each must be set before encode is
		// called.
		int size = 0;

		// Encode from last member to first
		size += value.encode(buffer, true);

		size += lookupFrom.encode(buffer, true);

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

		if (lookupFrom != null) {
			lookupFrom.print(out, "lookupFrom", level + 1);
		}

		if (value != null) {
			value.print(out, "value", level + 1);
		}

		indent(out, level);
		out.println("}");
	}
}
