/*
 * Holds an ordered array of AmpTradeConditionId values and converts it to and from a BER SET.
 * Decoding reads elements one after another until the enclosing content is used up. It rejects any
 * element whose getLength() falls outside 0 to 4, and only then replaces the array. Encoding
 * writes each element with its own tag and, when asked, wraps the result in a SET tag and length.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class AmpTradeConditions extends Asn1Type {

	/**
	 * Null until it is set or decoded; print skips a null array, while encode needs it non-null.
	 */
	protected AmpTradeConditionId[] elements;


	public AmpTradeConditions() {
	}

	public AmpTradeConditions (int size) {
	    elements = new AmpTradeConditionId[size];
	}

	public AmpTradeConditions(AmpTradeConditionId[] elements) {
		this.elements = elements;
	}
	
	public AmpTradeConditionId[] getElements() {
		return elements;
	}
	

	public void setElements(AmpTradeConditionId[] elements) {
		this.elements = elements;
	}
	


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lengthVal)
		throws Asn1Exception, IOException
	{
		if (explicit) {
			// With an explicit tag, matchTag consumes the SET tag, and the length it returns
			// replaces the caller's lengthVal.
			lengthVal = matchTag(buffer, Asn1Tag.SET);
		}
		java.util.LinkedList elemList = new java.util.LinkedList();
		int i = 0;
		// The decode context is bound to lengthVal, so the loop stops once it reports this SET's
		// content as used up.
		for ( Asn1BerDecodeContext bc = new Asn1BerDecodeContext(buffer, lengthVal);
			  !bc.expired(); ) {
	        AmpTradeConditionId elem = new AmpTradeConditionId();
	        
	        elem.decode(buffer, true, i);  
            // Example: an element whose getLength() is 5 throws Asn1ConsVioException, and elements
            // keeps its earlier value because the new array is only built after the loop.
            if(elem.getLength() >= 0 && elem.getLength() <= 4)	            
            elemList.add(elem);
            else
            	throw new Asn1ConsVioException("element.getLength()",elem.getLength());
	      }
	     
	      elements = new AmpTradeConditionId[elemList.size()];	      
	      elemList.toArray(elements);
		

		// An indefinite-length SET ends with an end-of-contents marker, which is read so that the
		// buffer sits just past this value.
		if (explicit && lengthVal == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(buffer, Asn1Tag.EOC);

			}
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		   // Elements are encoded from last to first, and the SET header comes after them once
		   // bytesEncoded holds the content size; the return value counts the header only when
		   // explicit is true.
		   for (int i = elements.length - 1; i >= 0; i--)
		   		   bytesEncoded += elements[i].encode(buffer, true);		   

		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SET, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String varName, int indent) {
		if (elements != null) {
			
			for (int i = 0; i < elements.length; i++) {
				String elemName = varName + "[" + i + "]";
				elements[i].print(out, elemName, indent);
			}
		}

	}
	
}
