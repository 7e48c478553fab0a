/*
 * Holds a SET OF AmpSecValues_v2 as an array and converts it to and from BER. decode reads
 * elements until the content length is used up, encode writes them under a SET tag, and print
 * lists each one under an indexed name.
 */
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

public class AmpSecValuesList_v2 extends Asn1Type {
	protected AmpSecValues_v2[] elements;
	
	public AmpSecValuesList_v2()
	{
		elements = null;
	}
	
	public AmpSecValuesList_v2(int elemCount)
	{
		elements = new AmpSecValues_v2[elemCount];
	}
	
	public AmpSecValuesList_v2(AmpSecValues_v2[] value)
	{
		this.elements = value;
	}
	
	public AmpSecValues_v2[] getElements()
	{
		return elements;
	}
	
	public void setElements(AmpSecValues_v2[] value)
	{
		this.elements = value;
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws Asn1Exception, IOException
	{
		int __elemLen = 0;
		if (__explicit)
		{
			__len = matchTag(__b, Asn1Tag.SET);
		}
		// Elements are gathered in a list because their count is known only after the content
		// ends.
		LinkedList __q = new LinkedList();
		Asn1BerDecodeContext __lb = new Asn1BerDecodeContext(__b, __len);
		while (! __lb.expired())
		{
			AmpSecValues_v2 __elem = new AmpSecValues_v2();
			// __elemLen stays 0 because each element is decoded with explicit true and reads its
			// own tag and length.
			__elem.decode(__b, true, __elemLen);
			__q.add(__elem);
		}
		// Empty content yields a zero-length array, not null.
		elements = new AmpSecValues_v2[__q.size()];
		__q.toArray(elements);
		if (__explicit && __len == -9999)
		{
			matchTag (__b, Asn1Tag.EOC);
		}
	}
	
	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws Asn1Exception
	{
		int __len = 0;
		// Elements are written last to first, matching the SET tag being written after its
		// contents.
		for (int __i = elements.length - 1; __i >= 0; __i -= 1)
		{
			int __tmplen = elements[__i].encode(__b, true);
			__len += __tmplen;
		}
		if (__explicit)
		{
			__len += __b.encodeTagAndLength(Asn1Tag.SET, __len);
		}
		return __len;
	}
	
	public void print(PrintStream __out, String __elemName, int __indentLevel)
	{
		// Prints nothing for a null array and adds no braces; elements are named like "list[0]" at
		// the caller's indent.
		if (elements != null)
		{
			for (int __i = 0; __i < elements.length; __i += 1)
			{
				String __seqElemName = (__elemName + "[" + __i + "]");
				elements[__i].print(__out, __seqElemName, __indentLevel);
			}
		}
	}
}
