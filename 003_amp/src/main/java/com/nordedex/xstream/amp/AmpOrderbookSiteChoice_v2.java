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

/**
 * CHOICE of five alternatives, each carried under a constructed context tag whose number is its
 * choiceID minus one. For example, tag [2] decodes as _BAP (3) and tag [4] as _BVC (5).
 */
public class AmpOrderbookSiteChoice_v2 extends Asn1Choice {

	public static final byte _NULL_ = 1;
	public static final byte _ICAP = 2;
	public static final byte _BAP = 3;
	public static final byte _SWX = 4;
	public static final byte _BVC = 5;
	
	public AmpOrderbookSiteChoice_v2() {
		super();
	}

	/**
	 * The element must be of the class that matches choiceID, such as an AmpOrderbookSWXOrder for
	 * _SWX, because encode casts it according to choiceID.
	 */
	public AmpOrderbookSiteChoice_v2(byte choiceID, Asn1Type element) {
		setElement(choiceID, element);
	}

	/**
	 * print uses this name for the selected alternative. An unrecognised choiceID yields
	 * "UNDEFINED".
	 */
	public String getElemName() {
		switch (choiceID) {
		case _NULL_:
			return "null_";
		case _ICAP:
			return "icap";
		case _BAP:
			return "bap";
		case _SWX:
			return "swx";
		case _BVC:
			return "bvc";
		default:
			return "UNDEFINED";
		}
	}
	
	//null_ (NULL)

	/**
	* Returns the <code>choiceID</code>=<code>_NULL_</code> element, or null if the <code>choiceID</code> is not <code>_NULL_</code>.
	*/
	public AmpNull getNull_() {
		return (choiceID == _NULL_) ? (AmpNull) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_NULL_</code> element to <code>value</code>.
	*/
	public void setNull_(AmpNull value) {
		setElement(_NULL_, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_NULL_</code> element is selected.
	*/
	public boolean isNull_() {
		return (choiceID == _NULL_);
	}

	//icap (AmpOrderbookIcapOrder_v1)

	/**
	* Returns the <code>choiceID</code>=<code>_ICAP</code> element, or null if the <code>choiceID</code> is not <code>_ICAP</code>.
	*/
	public AmpOrderbookIcapOrder_v1 getIcap() {
		return (choiceID == _ICAP) ? (AmpOrderbookIcapOrder_v1) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_ICAP</code> element to <code>value</code>.
	*/
	public void setIcap(AmpOrderbookIcapOrder_v1 value) {
		setElement(_ICAP, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_ICAP</code> element is selected.
	*/
	public boolean isIcap() {
		return (choiceID == _ICAP);
	}

	//bap (AmpOrderbookBAPOrder)

	/**
	* Returns the <code>choiceID</code>=<code>_BAP</code> element, or null if the <code>choiceID</code> is not <code>_BAP</code>.
	*/
	public AmpOrderbookBAPOrder getBap() {
		return (choiceID == _BAP) ? (AmpOrderbookBAPOrder) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_BAP</code> element to <code>value</code>.
	*/
	public void setBap(AmpOrderbookBAPOrder value) {
		setElement(_BAP, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_BAP</code> element is selected.
	*/
	public boolean isBap() {
		return (choiceID == _BAP);
	}

	//swx (AmpOrderbookSWXOrder)

	/**
	* Returns the <code>choiceID</code>=<code>_SWX</code> element, or null if the <code>choiceID</code> is not <code>_SWX</code>.
	*/
	public AmpOrderbookSWXOrder getSwx() {
		return (choiceID == _SWX) ? (AmpOrderbookSWXOrder) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_SWX</code> element to <code>value</code>.
	*/
	public void setSwx(AmpOrderbookSWXOrder value) {
		setElement(_SWX, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_SWX</code> element is selected.
	*/
	public boolean isSwx() {
		return (choiceID == _SWX);
	}

	//bvc (AmpOrderbookBVCOrder)

	/**
	* Returns the <code>choiceID</code>=<code>_BVC</code> element, or null if the <code>choiceID</code> is not <code>_BVC</code>.
	*/
	public AmpOrderbookBVCOrder getBvc() {
		return (choiceID == _BVC) ? (AmpOrderbookBVCOrder) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_BVC</code> element to <code>value</code>.
	*/
	public void setBvc(AmpOrderbookBVCOrder value) {
		setElement(_BVC, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_BVC</code> element is selected.
	*/
	public boolean isBvc() {
		return (choiceID == _BVC);
	}

	/**
	 * The explicit flag is not consulted: the context tag is always read. Any tag outside [0]..[4]
	 * throws Asn1InvalidChoiceOptionException.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {

		int seqLen;
		Asn1Tag tag = new Asn1Tag();


		buf.mark (8);

		seqLen = buf.decodeTagAndLength(tag);


		// -9999 marks an indefinite length
		if (tag.equals ((short) 128, (short) 32, 0)) {
			 // The element is decoded implicitly with the length from the context tag, since that
			 // tag stands in place of the alternative's own tag.
			 setElement(_NULL_, new AmpNull());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         // With an indefinite length, an end-of-contents marker follows the element and
		         // must be consumed here, or the next read would start on it.
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 1)) {
			 setElement(_ICAP, new AmpOrderbookIcapOrder_v1());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 2)) {
			 setElement(_BAP, new AmpOrderbookBAPOrder());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 3)) {
			 setElement(_SWX, new AmpOrderbookSWXOrder());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 4)) {
			 setElement(_BVC, new AmpOrderbookBVCOrder());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else 
			throw new Asn1InvalidChoiceOptionException(buf, tag);
	}

	/**
	 * explicit is ignored. The output is always the context tag wrapping the selected element's
	 * content.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	throws Asn1Exception {

		int bytesEncoded = 0;

		switch (choiceID) {
		case _NULL_:
			// The content is written before its tag so that its byte count is known as the length.
			// bytesEncoded then covers both.
			bytesEncoded += ((AmpNull) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 0, bytesEncoded);
			break;
		case _ICAP:
			bytesEncoded += ((AmpOrderbookIcapOrder_v1) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 1, bytesEncoded);
			break;
		case _BAP:
			bytesEncoded += ((AmpOrderbookBAPOrder) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 2, bytesEncoded);
			break;
		case _SWX:
			bytesEncoded += ((AmpOrderbookSWXOrder) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 3, bytesEncoded);
			break;
		case _BVC:
			bytesEncoded += ((AmpOrderbookBVCOrder) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 4, bytesEncoded);
			break;
		default:
			// A choiceID outside 1..5 cannot be encoded.
			throw new Asn1InvalidChoiceOptionException();
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String element_name, int indent) {
		indent (out, indent);
		out.println(element_name + " {");

		// With no element set, only the empty braces are printed.
		if (element != null)
			element.print(out, getElemName(), indent + 1);

		indent (out, indent);
		out.println("}");
	}
}
