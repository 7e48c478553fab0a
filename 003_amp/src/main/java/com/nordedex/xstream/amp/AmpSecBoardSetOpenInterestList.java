/*
 * Holds a BER SET OF open-interest messages as an array. decode reads elements into a list until
 * the enclosing length is used up and then copies them into a new array. encode writes them last
 * to first so they come out in array order, and print prints each element with its index.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class AmpSecBoardSetOpenInterestList extends Asn1Type {

	protected AmpSecBoardSetOpenInterest[] elements;
    
    public AmpSecBoardSetOpenInterestList ()
	{
	    elements = null;
	}    

    public AmpSecBoardSetOpenInterestList (int n)
	{
	    elements = new AmpSecBoardSetOpenInterest [n];
	}    

    public AmpSecBoardSetOpenInterestList (AmpSecBoardSetOpenInterest[] elmts)
	{
	    elements = elmts;
	}

	public AmpSecBoardSetOpenInterest[] getElements()
	{
		return elements;
	}
		
		
	public void setElements(AmpSecBoardSetOpenInterest[] elements)
	{
		this.elements = elements;
	}
	
	public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
		throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
	{
		if (__explicit) __len = matchTag(__b, Asn1Tag.SET);

		LinkedList vec = new LinkedList();
		Asn1BerDecodeContext __ctx =
			new Asn1BerDecodeContext(__b, __len);
		// Each element is decoded with explicit true, so it reads its own SEQUENCE tag and the 0
		// passed is replaced by that length. An empty SET yields an empty array, not null.
		while (!__ctx.expired()) {
			AmpSecBoardSetOpenInterest element0 = null;
			element0 = new AmpSecBoardSetOpenInterest();
			element0.decode(__b, true, 0);
			vec.add(element0);
		}
		this.elements = new AmpSecBoardSetOpenInterest[vec.size()];
		vec.toArray(this.elements);

		// -9999 marks an indefinite length
		if (__explicit && __len == -9999)
			matchTag (__b, Asn1Tag.EOC);
	}

	public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
		throws com.solnero.asn1j.runtime.Asn1Exception
	{
		int __encodeLen = 0;


		// The loop runs in reverse because the buffer fills from the back; every element must be
		// non-null.
		for (int i=this.elements.length-1; i>=0; i--) {
			__encodeLen += this.elements[i].encode(__b, true);
		}

		if (__explicit) {
			__encodeLen += __b.encodeTagAndLength(Asn1Tag.SET, __encodeLen);
		}
		return __encodeLen;
	}

	public void print(java.io.PrintStream __out, String __varName, int __indent)
	{
		String elemName;
		// A null array prints nothing, not even braces. Elements keep the caller's indent and are
		// named like list[0] and list[1].
		if (this.elements != null)
			for (int i=0; i<this.elements.length; i++) {
				elemName =
					__varName + "[" + i + "]";
				elements[i].print(__out,
					elemName, __indent);
			}
	}

}
