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
 * CHOICE between a trade feed and a best price history, told apart by context-specific constructed
 * tags [1] and [2].
 */
public class AmpBestPriceOrTrade_v4 extends Asn1Choice {

	/* Unique integers for the choices */
	public static final byte _TRADEFEED = 1;
	public static final byte _BESTPRICEHISTORY = 2;

	/* Constructors */
	public AmpBestPriceOrTrade_v4() {}
	public AmpBestPriceOrTrade_v4(byte id, Asn1Type val) {
		setElement(id, val);
	}
	
	/**
	 * This method returns the name of the choice element for a BER 
	 * encoded choice type.
	 * @return The choice element name.
	 */
	public String getElemName() {
	switch (choiceID) {
	case _TRADEFEED:
		return "tradeFeed";
	case _BESTPRICEHISTORY:
		return "bestPriceHistory";
	default:
		return "UNDEFINED";
	}
	}


	/* Methods to get and set the specific element in their class types */
	public AmpTradeFeed_v4 getTradeFeed() {
		// Returns null when the other alternative is selected, or when none has been set.
		return (choiceID == _TRADEFEED) ? (AmpTradeFeed_v4 )element : null;
	}
	public void setTradeFeed(AmpTradeFeed_v4 val) {
		setElement(_TRADEFEED, val);
	}
	public boolean isTradeFeed() {
		return (choiceID == _TRADEFEED);
	}
	public AmpBestPriceHistory getBestPriceHistory() {
		return (choiceID == _BESTPRICEHISTORY) ? (AmpBestPriceHistory )element : null;
	}
	public void setBestPriceHistory(AmpBestPriceHistory val) {
		setElement(_BESTPRICEHISTORY, val);
	}
	public boolean isBestPriceHistory() {
		return (choiceID == _BESTPRICEHISTORY);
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

	// Class 128 is context-specific and form 32 is constructed, so [1] selects tradeFeed and [2]
	// selects bestPriceHistory. The explicit flag and elemLen are not used, because the
	// alternative's own tag frames the value.
	if (tag.equals((short )128, (short )32, 1)) {

		setElement(_TRADEFEED, new AmpTradeFeed_v4());
		element.decode(buffer, false, valLen);
		// With indefinite length, the inner value ends with an end-of-contents marker that must be
		// consumed here.
		if (valLen == Asn1BerDecodeBuffer.INDEFINITE_LEN) 
		matchTag(buffer, Asn1Tag.EOC);
	}
	else if (tag.equals((short )128, (short )32, 2)) {

		setElement(_BESTPRICEHISTORY, new AmpBestPriceHistory());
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
	case _TRADEFEED :{

		int	valLen;

		// The encode buffer fills backwards, so the content goes in first and its tag and length
		// are then placed in front of it. The returned size counts both.
		valLen = ((AmpTradeFeed_v4) getElement()).encode(buffer, false);
		size += valLen;
		size += buffer.encodeTagAndLength((short )128, (short )32,  1,
						 valLen);
	}
		break;
	case _BESTPRICEHISTORY :{

		int	valLen;

		valLen = ((AmpBestPriceHistory) getElement()).encode(buffer, false);
		size += valLen;
		size += buffer.encodeTagAndLength((short )128, (short )32,  2,
						 valLen);
	}
		break;
	// Reached when no alternative was set, so an empty choice cannot be encoded.
	default:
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
