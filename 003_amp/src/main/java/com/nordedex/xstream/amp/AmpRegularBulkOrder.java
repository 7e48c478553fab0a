package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The Class AmpRegularBulkOrder.
 */
public class AmpRegularBulkOrder extends Asn1Type {

	/** The all or none. */
	protected AmpBoolean allOrNone;

	/**
	 * Instantiates a new amp regular bulk order.
	 */
	public AmpRegularBulkOrder() {
	}

	/**
	 * Instantiates a new amp regular bulk order.
	 *
	 * @param allOrNone
	 *            the all or none
	 */
	public AmpRegularBulkOrder(AmpBoolean allOrNone) {
		// allOrNone is optional; a null value encodes as an empty SEQUENCE.
		this.allOrNone = allOrNone;
	}

	/**
	 * Instantiates a new amp regular bulk order.
	 *
	 * @param allOrNone
	 *            the all or none
	 */
	public AmpRegularBulkOrder(boolean allOrNone) {
		this.allOrNone = new AmpBoolean(allOrNone);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#init()
	 */
	public void init() {
		allOrNone = null;
	}

	/**
	 * Gets the all or none.
	 *
	 * @return the allOrNone
	 */
	public AmpBoolean getAllOrNone() {
		return allOrNone;
	}

	/**
	 * Sets the all or none.
	 *
	 * @param allOrNone
	 *            the allOrNone to set
	 */
	public void setAllOrNone(AmpBoolean allOrNone) {
		this.allOrNone = allOrNone;
	}

	/**
	 * Sets the all or none.
	 *
	 * @param allOrNone
	 *            the new all or none
	 */
	public void setAllOrNone(boolean allOrNone) {
		this.allOrNone = new AmpBoolean(allOrNone);
	}

	/**
	 * Checks for all or none.
	 *
	 * @return true, if successful
	 */
	public boolean hasAllOrNone() {
		return (allOrNone != null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#decode(com.solnero.asn1j.runtime.
	 * Asn1BerDecodeBuffer, boolean, int)
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		// Clears allOrNone so it stays null when the input omits it, rather than keeping an
		// earlier decoded value.
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
		IntHolder elemLen = new IntHolder();

		// allOrNone is untagged, so it is matched by the universal BOOLEAN tag (1) and decoded
		// with explicit true.
		if (context.matchElemTag((short) 0, (short) 0, 1, elemLen, false)) {
			allOrNone = new AmpBoolean();
			allOrNone.decode(buffer, true, elemLen.value);
		}

		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();

			// A BOOLEAN still present after allOrNone was read is a duplicate; other trailing tags
			// are not rejected here.
			if (tag.equals((short) 0, (short) 0, 1)) {
				throw new Asn1SeqOrderException();
			}
		}

		// When the outer length came back as -9999, the end-of-contents marker closing the
		// sequence must be consumed here.
		if (explicit && len == -9999) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#encode(com.solnero.asn1j.runtime.
	 * Asn1BerEncodeBuffer, boolean)
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0;
		int dataLen;
		dataLen = 0;
		// Encode optional members in reverse order
		if (allOrNone != null) {
			size = allOrNone.encode(buffer, true);
			dataLen += size;
		}

		if (explicit) {
			// With allOrNone null, only the header is written: 0x30 0x00, so encode returns 2.
			dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
		}
		return dataLen;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Type#print(java.io.PrintStream,
	 * java.lang.String, int)
	 */
	public void print(PrintStream out, String sectionName, int indent) {
		indent(out, indent);
		out.println(sectionName + " {");
		if (allOrNone != null) {
			allOrNone.print(out, "allOrNone", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}
}
