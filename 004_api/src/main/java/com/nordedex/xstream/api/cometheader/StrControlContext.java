package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * SET OF OCTET STRING. Elements keep the order in which they were decoded or assigned.
 */
public class StrControlContext extends Asn1Type {
	public StrControlContext() {
	}

	public StrControlContext(Asn1OctetString[] elements) {
		this.elements = elements;
	}

	/**
	 * All slots start null, and each must be filled before encode.
	 */
	public StrControlContext(int nelements) {
		elements = new Asn1OctetString[nelements];
	}

	// Public data members
	public Asn1OctetString[] elements;

	@SuppressWarnings("unchecked")
	// PDU methods
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int tlen = implicitLen;
		if (explicit) {
			tlen = matchTag(buf, Asn1Tag.SET);
		}
		LinkedList lst = new LinkedList();

		// Decoding stops when this context's length is used up. A zero-length SET gives an empty
		// array, not null.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlen);

		while (!context.expired()) {
			Asn1OctetString element = new Asn1OctetString();
			// Each element must carry its own OCTET STRING tag.
			element.decode(buf, true, 0);
			lst.add(element);
		}
		elements = new Asn1OctetString[lst.size()];
		lst.toArray(elements);

		// -9999 marks an indefinite length
		if (explicit && tlen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	/**
	 * BER encode
	 *
	 * @param buf
	 *            BER encode buffer
	 * @param explicit
	 *            true if the value is explicitly tagged
	 * @return The length of data encoded so far.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int seqOfLen = 0;

		// The reverse loop is needed because the buffer fills from the end, so the output keeps
		// array order.
		for (int i = elements.length - 1; i >= 0; i--) {
			seqOfLen += elements[i].encode(buf, true);
		}

		if (explicit) {
			// The SET header follows the elements so its length covers all of them.
			seqOfLen += buf.encodeTagAndLength(Asn1Tag.SET, seqOfLen);
		}

		return seqOfLen;
	}

	/**
	 * Print the parse tree of this SET OF.
	 *
	 * @param s
	 *            the output stream to write to
	 * @param fieldName
	 *            the name of the field associated with this sequence (e.g. in a
	 *            sequence)
	 * @param indentLevel
	 *            the number of indent tabs
	 */
	public void print(PrintStream s, String fieldName, int indentLevel) {
		// A null array prints nothing, not even the field name.
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				String id = fieldName + "[" + i + "]";
				elements[i].print(s, id, indentLevel);
			}
		}
	}

} // StrControlContext

/* end StrControlContext.java */
