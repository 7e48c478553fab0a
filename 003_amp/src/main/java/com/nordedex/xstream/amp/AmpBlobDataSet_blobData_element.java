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
 * CHOICE between a trade blob set and an order blob set, using context-specific constructed tags
 * [0] and [1]. These numbers differ from the [1] and [2] used by the best price or trade choice.
 */
public class AmpBlobDataSet_blobData_element extends Asn1Choice {

	/* Unique integers for the choices */
	public static final byte _TRADEBLOBSET = 1;
	public static final byte _ORDERBLOBSET = 2;

	/* Constructors */
	public AmpBlobDataSet_blobData_element() {}
	public AmpBlobDataSet_blobData_element(byte id, Asn1Type val) {
		setElement(id, val);
	}
	
	/**
	 * This method returns the name of the choice element for a BER 
	 * encoded choice type.
	 * @return The choice element name.
	 */
	public String getElemName() {
	switch (choiceID) {
	case _TRADEBLOBSET:
		return "tradeBlobSet";
	case _ORDERBLOBSET:
		return "orderBlobSet";
	default:
		return "UNDEFINED";
	}
	}


	/* Methods to get and set the specific element in their class types */
	public AmpTradeBlobSet getTradeBlobSet() {
		// Returns null unless the trade blob set alternative is selected.
		return (choiceID == _TRADEBLOBSET) ? (AmpTradeBlobSet )element : null;
	}
	public void setTradeBlobSet(AmpTradeBlobSet val) {
		setElement(_TRADEBLOBSET, val);
	}
	public boolean isTradeBlobSet() {
		return (choiceID == _TRADEBLOBSET);
	}
	public AmpOrderBlobSet getOrderBlobSet() {
		return (choiceID == _ORDERBLOBSET) ? (AmpOrderBlobSet )element : null;
	}
	public void setOrderBlobSet(AmpOrderBlobSet val) {
		setElement(_ORDERBLOBSET, val);
	}
	public boolean isOrderBlobSet() {
		return (choiceID == _ORDERBLOBSET);
	}

	/**
	 * This method decodes Basic Encoding Rules data from
	 * a buffer in to an BER encoded choice type.
	 */

	public void decode(Asn1BerDecodeBuffer buffer, 
			   boolean explicit, 
			   int elemLen)
	throws Asn1Exception, IOException
	{
	Asn1Tag		tag = new Asn1Tag();
	int valLen;

	// Marks the position ahead of the tag and length, allowing up to 8 bytes to be re-read.
	buffer.mark(8);
	valLen = buffer.decodeTagAndLength(tag);

	// [0] selects tradeBlobSet and [1] selects orderBlobSet. Any other tag raises an invalid
	// choice error, and the explicit flag and elemLen are not used.
	if (tag.equals((short )128, (short )32, 0)) {

		setElement(_TRADEBLOBSET, new AmpTradeBlobSet());
		element.decode(buffer, false, valLen);
		// An indefinite-length alternative ends with an end-of-contents marker, which is consumed
		// after the inner decode.
		if (valLen == Asn1BerDecodeBuffer.INDEFINITE_LEN) 
		matchTag(buffer, Asn1Tag.EOC);
	}
	else if (tag.equals((short )128, (short )32, 1)) {

		setElement(_ORDERBLOBSET, new AmpOrderBlobSet());
		element.decode(buffer, false, valLen);
		if (valLen == Asn1BerDecodeBuffer.INDEFINITE_LEN) 
		matchTag(buffer, Asn1Tag.EOC);
	}
	else
		throw new Asn1InvalidChoiceOptionException(buffer, tag);
	}

	/**
	 * This method encodes Basic Encoding Rules data for
	 * a choice type.
	 *
	 */

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception
	{
	int	size = 0;

	switch (choiceID) {
	case _TRADEBLOBSET :{

		int	valLen;

		// The content is written first and its tag and length are then put in front of it, because
		// the buffer fills backwards. The size includes both.
		valLen = ((AmpTradeBlobSet) getElement()).encode(buffer, false);
		size += valLen;
		size += buffer.encodeTagAndLength((short )128, (short )32,  0,
						 valLen);
	}
		break;
	case _ORDERBLOBSET :{

		int	valLen;

		valLen = ((AmpOrderBlobSet) getElement()).encode(buffer, false);
		size += valLen;
		size += buffer.encodeTagAndLength((short )128, (short )32,  1,
						 valLen);
	}
		break;
	default:
		// An unset choice cannot be encoded, so it fails here instead of writing an empty value.
		throw new Asn1InvalidChoiceOptionException();
	}

	return size;
	}


	//---------------
	// print()
	//---------------
	public void print(PrintStream strm, String fieldName, int indentLevel) {
	indent(strm, indentLevel);
	strm.println(fieldName + " {");

	if (element != null) {
		element.print(strm, getElemName(), indentLevel+1);
	}

	indent(strm, indentLevel);
	strm.println("}");
	}

}
