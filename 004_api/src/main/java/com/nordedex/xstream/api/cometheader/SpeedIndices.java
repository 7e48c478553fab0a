package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * SET OF SpeedIndex. Elements keep the order in which they were decoded or assigned.
 */
public class SpeedIndices extends Asn1Type {
	public SpeedIndices() {
	}

	public SpeedIndices(SpeedIndex[] elements) {
		this.elements = elements;
	}

	/**
	 * All slots start null, and every one must be filled before encode.
	 */
	public SpeedIndices(int nelements) {
		elements = new SpeedIndex[nelements];
	}

	// Public data members
	public SpeedIndex[] elements;

	@SuppressWarnings("unchecked")
	// PDU methods
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int tlen = implicitLen;
		if (explicit) {
			tlen = matchTag(buf, Asn1Tag.SET);
		}
		// The element count is unknown until the context runs out, so elements are collected in a
		// list and copied into an array once.
		LinkedList lst = new LinkedList();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlen);

		// A zero-length SET gives an empty array, not null.
		while (!context.expired()) {
			SpeedIndex element = new SpeedIndex();
			// Each element must carry its own INTEGER tag.
			element.decode(buf, true, 0);
			lst.add(element);
		}
		elements = new SpeedIndex[lst.size()];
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

		// Runs backwards because the buffer fills from the end, so the output follows array order.
		for (int i = elements.length - 1; i >= 0; i--) {
			seqOfLen += elements[i].encode(buf, true);
		}

		if (explicit) {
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

} // SpeedIndices

/* end SpeedIndices.java */
