/*
 * Holds a BER SET OF credit limit set items as an array. decode reads AmpCreditLimitSetItem
 * values, each with its own SEQUENCE tag, until the set's content is used up, then replaces
 * elements with the result. encode walks the array backwards so the items reach the output in
 * array order.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class AmpCreditLimitSetList_v1
	extends Asn1Type
{
	/**
	 * Null until set or decoded. Decoding an empty set gives a zero-length array.
	 */
	protected AmpCreditLimitSetItem[] elements;

	public AmpCreditLimitSetList_v1()
	{
		elements = null;
	}

	public AmpCreditLimitSetList_v1(int n)
	{
		elements = new AmpCreditLimitSetItem[n];
	}

	public AmpCreditLimitSetList_v1(
		AmpCreditLimitSetItem[] elements)
	{
		this.elements = elements;
	}

	public AmpCreditLimitSetItem[] getElements()
	{
		return elements;
	}

	public void setElements(AmpCreditLimitSetItem[] elements)
	{
		this.elements = elements;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implicitLen)
		throws Asn1Exception, java.io.IOException
	{
		if (explicitTagging) {
			implicitLen = matchTag(buf, Asn1Tag.SET);
		}

		// Items are gathered in a list because their count is known only once the content runs
		// out.
		java.util.LinkedList list = new java.util.LinkedList();
		Asn1BerDecodeContext setCtxt = new Asn1BerDecodeContext (buf, implicitLen);

		int count = 0;
		while (!setCtxt.expired()) {
			AmpCreditLimitSetItem tmpElem = new AmpCreditLimitSetItem();
			tmpElem.decode (buf, true, count);
			list.add(tmpElem);
		}
		elements = new AmpCreditLimitSetItem[list.size()];
		list.toArray(elements);

		// Check indefinite encoding end tag
		if (explicitTagging && (implicitLen == -9999)) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		// elements must be non-null here. With three items, [2], [1] and [0] are written in turn
		// into the backward-filling buffer, so [0] comes first in the output.
		for (int i = elements.length - 1; i >= 0; i--) {
			bytesEncoded += elements[i].encode (buf, true);
		}

		if (explicitTagging) {
			bytesEncoded +=
				buf.encodeTagAndLength (Asn1Tag.SET, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream ps, String varName, int indent)
	{

		// Prints no header of its own. Each item is named by index, such as items[0], at the
		// caller's indent.
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				String elemName = varName + "[" + i + "]";
				elements[i].print (ps, elemName, indent);
			}
		}
	}
}
