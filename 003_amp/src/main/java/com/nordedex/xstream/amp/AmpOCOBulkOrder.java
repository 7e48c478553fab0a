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
 * Bulk order carrying an optional group id, which is recognised on the wire by the universal
 * SEQUENCE tag.
 */
public class AmpOCOBulkOrder extends Asn1Type {

	/**
	 * Group identifier
	 */
	protected AmpOrderId groupId;

	/**
	 * Default constructor.
	 */
	public AmpOCOBulkOrder() {
	}

	/**
	 * Constructor copying fields.
	 */
	public AmpOCOBulkOrder(AmpOrderId groupId) {
		this.groupId = groupId;
	}

	/**
	 * Initialize structure setting all fields to "null".
	 */
	public void init() {
		groupId = null;
	}

	/**
	 * Retrieve <code>groupId</code> field.
	 */
	public AmpOrderId getGroupId() {
		return groupId;
	}

	/**
	 * Set <code>groupId</code> field.
	 */
	public void setGroupId(AmpOrderId groupId) {
		this.groupId = groupId;
	}

	/**
	 * Indicate if groupId component is present in SEQUENCE.
	 */
	public boolean hasGroupId() {
		return groupId != null;
	}

	/**
	 * Decode structure from stream.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitTagLen)
			throws Asn1Exception, IOException {
		int bufLen;

		if (explicit) {
			bufLen = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			bufLen = implicitTagLen;
		}

		init();

		Asn1BerDecodeContext decodeCtxt = new Asn1BerDecodeContext(buf, bufLen);
		IntHolder elemLen = new IntHolder();

		// Class 0, constructed flag 0x20 and number 16 form the universal SEQUENCE tag. If the
		// next element has any other tag, groupId stays null and decoding goes on.
		if (decodeCtxt.matchElemTag((short) 0x0, (short) 0x20, 16, elemLen, false)) {

			// Decode groupId (embedded PDU [groupId])
			groupId = new AmpOrderId();
			groupId.decode(buf, true, elemLen.value);
		}

		// A second SEQUENCE after the group id means it was sent twice, which is rejected.
		if (!decodeCtxt.expired()) {
			Asn1Tag tempTag = buf.peekTag();
			if (tempTag.equals((short) 0x0, (short) 0x20, 16)) {
				throw new Asn1SeqOrderException();
			}
		}

		// -9999 marks an indefinite length
		if (explicit && bufLen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}

		return;
	}

	/**
	 * Encode structure to stream.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int enclen = 0;
		// A null group id is left out, so the structure then encodes as an empty SEQUENCE.
		if (groupId != null) {
			enclen += groupId.encode(buf, true);
		}

		if (explicit) {
			enclen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
		}
		return enclen;
	}

	/**
	 * Print out ASN.1 value notation representation of this data structure.
	 */
	public void print(PrintStream outStrm, String varName, int level) {
		indent(outStrm, level);
		outStrm.println(varName + " {");
		if (groupId != null) {
			groupId.print(outStrm, "groupId", level + 1);
		}
		indent(outStrm, level);
		outStrm.println("}");
	}

}
