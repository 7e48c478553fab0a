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
 * Base CHOICE for orderbook order specifications.
 *
 */
public class AmpOrderbookTypeChoice_v1 extends Asn1Choice {

	/**
	 * choiceID values 1..4 correspond to context tags [0]..[3]. For example, tag [3] decodes as
	 * _SWAPTION (4).
	 */
	public static final byte _NULL_ = 1;
	public static final byte _FUTCROSS = 2;
	public static final byte _DEBT = 3;
	public static final byte _SWAPTION = 4;
	
	public AmpOrderbookTypeChoice_v1() {
		super();
	}

	/**
	 * The element must be of the class that matches choiceID, since encode casts it according to
	 * choiceID.
	 */
	public AmpOrderbookTypeChoice_v1(byte choiceID, Asn1Type element) {
		setElement(choiceID, element);
	}

	/**
	 * print uses this name. An unrecognised choiceID yields "UNDEFINED".
	 */
	public String getElemName() {
		switch (choiceID) {
		case _NULL_:
			return "null_";
		case _FUTCROSS:
			return "futCross";
		case _DEBT:
			return "debt";
		case _SWAPTION:
			return "swaption";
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

	//futCross (AmpOrderbookOrderFutureCross)

	/**
	* Returns the <code>choiceID</code>=<code>_FUTCROSS</code> element, or null if the <code>choiceID</code> is not <code>_FUTCROSS</code>.
	*/
	public AmpOrderbookOrderFutureCross getFutCross() {
		return (choiceID == _FUTCROSS) ? (AmpOrderbookOrderFutureCross) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_FUTCROSS</code> element to <code>value</code>.
	*/
	public void setFutCross(AmpOrderbookOrderFutureCross value) {
		setElement(_FUTCROSS, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_FUTCROSS</code> element is selected.
	*/
	public boolean isFutCross() {
		return (choiceID == _FUTCROSS);
	}

	//debt (AmpOrderbookOrderDebt)

	/**
	* Returns the <code>choiceID</code>=<code>_DEBT</code> element, or null if the <code>choiceID</code> is not <code>_DEBT</code>.
	*/
	public AmpOrderbookOrderDebt getDebt() {
		return (choiceID == _DEBT) ? (AmpOrderbookOrderDebt) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_DEBT</code> element to <code>value</code>.
	*/
	public void setDebt(AmpOrderbookOrderDebt value) {
		setElement(_DEBT, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_DEBT</code> element is selected.
	*/
	public boolean isDebt() {
		return (choiceID == _DEBT);
	}

	//swaption (AmpOrderbookOrderSwaption)

	/**
	* Returns the <code>choiceID</code>=<code>_SWAPTION</code> element, or null if the <code>choiceID</code> is not <code>_SWAPTION</code>.
	*/
	public AmpOrderbookOrderSwaption getSwaption() {
		return (choiceID == _SWAPTION) ? (AmpOrderbookOrderSwaption) element : null;
	}
	
	/**
	* Sets the <code>choiceID</code>=<code>_SWAPTION</code> element to <code>value</code>.
	*/
	public void setSwaption(AmpOrderbookOrderSwaption value) {
		setElement(_SWAPTION, value);
	}
	
	/**
	* Returns true if the <code>choiceID</code>=<code>_SWAPTION</code> element is selected.
	*/
	public boolean isSwaption() {
		return (choiceID == _SWAPTION);
	}

	/**
	 * explicit is not consulted: the context tag is always read. Any tag outside [0]..[3] throws
	 * Asn1InvalidChoiceOptionException.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {

		int seqLen;
		Asn1Tag tag = new Asn1Tag();


		buf.mark (8);

		seqLen = buf.decodeTagAndLength(tag);


		// -9999 marks an indefinite length
		if (tag.equals ((short) 128, (short) 32, 0)) {
			 // The element is decoded implicitly with the context tag's length, because that tag
			 // replaces its own.
			 setElement(_NULL_, new AmpNull());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         // An indefinite length leaves an end-of-contents marker after the element, which
		         // must be consumed here.
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 1)) {
			 setElement(_FUTCROSS, new AmpOrderbookOrderFutureCross());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 2)) {
			 setElement(_DEBT, new AmpOrderbookOrderDebt());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else if (tag.equals ((short) 128, (short) 32, 3)) {
			 setElement(_SWAPTION, new AmpOrderbookOrderSwaption());
		     element.decode(buf, false, seqLen);
		     if (seqLen == -9999) {
		         matchTag(buf, Asn1Tag.EOC);
		     }
		}
		else 
			throw new Asn1InvalidChoiceOptionException(buf, tag);
	}

	/**
	 * explicit is ignored. The output is always the context tag around the selected element.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	throws Asn1Exception {

		int bytesEncoded = 0;

		switch (choiceID) {
		case _NULL_:
			// The content is written first so that its byte count can serve as the tag's length.
			bytesEncoded += ((AmpNull) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 0, bytesEncoded);
			break;
		case _FUTCROSS:
			bytesEncoded += ((AmpOrderbookOrderFutureCross) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 1, bytesEncoded);
			break;
		case _DEBT:
			bytesEncoded += ((AmpOrderbookOrderDebt) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 2, bytesEncoded);
			break;
		case _SWAPTION:
			bytesEncoded += ((AmpOrderbookOrderSwaption) element).encode(buf, false);
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32, 3, bytesEncoded);
			break;
		default:
			// A choiceID outside 1..4 cannot be encoded.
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
