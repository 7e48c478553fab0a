/*
 * A two-way BER CHOICE between clear, held as an AmpBoolean under context tag [0], and
 * lookupValue, held as an AmpTextStr under context tag [1]. The inherited choiceID marks the live
 * alternative; each setter replaces both the id and the element, and each typed getter returns
 * null unless its alternative is selected. decode and encode map between the context tag and
 * choiceID, with the alternative's content carried under that tag alone.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpQtyMultiplierLVRule extends Asn1Choice {
	public static final byte _CLEAR = 1;
	public static final byte _LOOKUPVALUE = 2;
	
	public AmpQtyMultiplierLVRule() {}
	public AmpQtyMultiplierLVRule(byte choiceId, Asn1Type varVal) {
	  setElement(choiceId, varVal);
	}

	/**
	 * print uses this as the label of the selected element; any id other than 1 or 2 gives
	 * "UNDEFINED".
	 */
	public String getElemName() {
	  switch (choiceID) {
	  case _CLEAR:
	    return "clear";
	  case _LOOKUPVALUE:
	    return "lookupValue";
	  default:
	    return "UNDEFINED";
	  }
	}

	// clear
	public AmpBoolean getClear() {
	  return ((choiceID == _CLEAR) ? ((AmpBoolean)getElement()) : null);
	}

	public void setClear(AmpBoolean clear) {
	  setElement(_CLEAR, clear);
	}

	public boolean isClear() {
	  return (choiceID == _CLEAR);
	}

	// lookupValue
	public AmpTextStr getLookupValue() {
	  return ((choiceID == _LOOKUPVALUE) ? ((AmpTextStr)getElement()) : null);
	}

	public void setLookupValue(AmpTextStr lookupValue) {
	  setElement(_LOOKUPVALUE, lookupValue);
	}

	public boolean isLookupValue() {
	  return (choiceID == _LOOKUPVALUE);
	}

	
	
	/**
	 * __explicit and __len are not read: the choice has no tag of its own, so the next tag in the
	 * buffer names the alternative.
	 */
	public void decode(Asn1BerDecodeBuffer __buf, boolean __explicit, 
			int __len)
			throws Asn1Exception, IOException {
				int choiceId;
				Asn1Tag __tag = new Asn1Tag();				
				
				__buf.mark(8);
				
				int __elemLen = __buf.decodeTagAndLength(__tag);
				if (__tag.equals((short)128, (short)0, 0)) {
					choiceId = _CLEAR;
					setElement(choiceId, new AmpBoolean());
				}
				else if (__tag.equals((short)128, (short)0, 1)) {
					choiceId = _LOOKUPVALUE;
					setElement(choiceId, new AmpTextStr());
				}
				else
					throw new Asn1InvalidChoiceOptionException(__buf, __tag);
				// The alternative's content is decoded with __explicit false, since its tag and
				// length were already read above.
				element.decode(__buf, false, __elemLen);
			}


	public int encode(Asn1BerEncodeBuffer __buf, boolean __explicit)
			throws Asn1Exception {
		int len;
		int 		__bytes = 0;
		
		switch (choiceID) {
	      case _CLEAR:
	        len = ((AmpBoolean)getElement()).encode(__buf, false);

	        len += __buf.encodeTagAndLength((short)128, (short)0, 0, len);
	        __bytes += len;
	        break;
	      case _LOOKUPVALUE:
	        len = ((AmpTextStr)getElement()).encode(__buf, false);
	        len += __buf.encodeTagAndLength((short)128, (short)0, 1, len);
	        __bytes += len;
	        break;
			default:
				// Reached when no alternative has been set or choiceID holds an unknown value.
				throw new Asn1InvalidChoiceOptionException();
		}

		return __bytes;

	}


	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");
	    if (element != null)
	    {
	      element.print(__out, getElemName(), __indent + 1);
	    }
		indent(__out, __indent);
		__out.println("}");
	}
}
