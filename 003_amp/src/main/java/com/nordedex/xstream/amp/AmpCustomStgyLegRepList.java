package com.nordedex.xstream.amp;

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
 * A SET OF AmpCustomStgyLegRepList_element. Elements keep their wire order on decode and are
 * written back in array order on encode.
 */
public class AmpCustomStgyLegRepList extends Asn1Type {
	
	/**
	 * The list elements, encoded as a SET.
	 */
	protected AmpCustomStgyLegRepList_element [] elements;

	/**
	 * Default constructor
	 */
	public AmpCustomStgyLegRepList() {
		// elements stays null until it is set or decoded. print then prints nothing, but encode
		// needs a non-null array.
		elements = null;
	}

	/**
	 * Construct an array with a set number of elements.
	 */
	public AmpCustomStgyLegRepList (int n) {
		elements = new AmpCustomStgyLegRepList_element [n];
	}

	/**
	 * Parameterized Constructor
	 */
	public AmpCustomStgyLegRepList (AmpCustomStgyLegRepList_element [] e) {
		elements = e;
	}

	/**
	 * Positional get accessor method
	 */
	public AmpCustomStgyLegRepList_element [] getElements() {
		return elements;
	}
	
	/**
	 * Accessor method
	 */
	public void setElements(AmpCustomStgyLegRepList_element [] e) {
		elements = e;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {
		if (explicit) {
			implicitLen = matchTag(buffer, Asn1Tag.SET);
		}

		LinkedList anl = new LinkedList ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, implicitLen);
		// Reads elements until the SET's content is used up. An empty SET gives a zero-length
		// array, not null.
		while (!context.expired()) {
			AmpCustomStgyLegRepList_element o = new AmpCustomStgyLegRepList_element ();
			o.decode(buffer, true, 0);
			anl.add(o);
		}

		elements = new AmpCustomStgyLegRepList_element [anl.size()];
		anl.toArray(elements);

		if (explicit) {
			// An indefinite-length SET ends with an end-of-contents marker, which must be consumed
			// here.
			if (implicitLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception {
		int implLength = 0;
		// Runs backwards because the encode buffer fills from the end, so elements come out in
		// array order.
		for (int i = elements.length - 1; i >= 0; i--) {
			implLength += elements[i].encode(buffer, true);
		}

		if (explicit) {
			implLength += buffer.encodeTagAndLength(Asn1Tag.SET, implLength);
		}
		return implLength;
	}

	/**
	 * Converts an AmpCustomStgyLegRepList instance into a more readable form.
	 *
	 * @param ps PrintStream instance to print output to
	 * @param fieldName Name of this component
	 * @param indent Indentation level of the printed text
	 */
	public void print (PrintStream ps, String fieldName, int indent) {
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				String newName = fieldName + "[" + i + "]";
				elements[i].print (ps, newName, indent);
			}
		}
	}
}
