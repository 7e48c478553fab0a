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
 * CHOICE between a date under [1] and a day count under [2]. Each option is a constructed context
 * tag wrapping the inner value's complete tag, length and content.
 */
public class AmpDateOrDaysChoice extends Asn1Choice {
	
	/** Component AmpDate tagged [1] */
	public static final byte _DATE = 1;
	
	/** Component AmpInteger tagged [2] */
	public static final byte _DAYS = 2;

	/** 
	 * Default constructor method.
	 */
	public AmpDateOrDaysChoice() {
		super();
	}

	/** 
	 * Constructor method.
	 * @param choiceID The ID for the element.
	 * @param element The element.
	 */
	public AmpDateOrDaysChoice(byte choiceID, Asn1Type element) {
		setElement(choiceID, element);
	}

	/** 
	 * Returns the name of the element corresponding to the current
	 * choiceID.
	 * @return Returns the element name.
	 */
	public String getElemName() {
		// Returns "UNDEFINED" for any choiceID other than the two options, including before an
		// element is set.
		switch (choiceID) {
			case _DATE:
				return "date";
			case _DAYS:
				return "days";
		}
		return "UNDEFINED";			
	}

	/**
	 * Gets the current element as a AmpDate.
	 * @return Returns the element as a AmpDate.  If the current
	 * element is not of this type, null is returned.
	 */
	public AmpDate getDate() {
		return (choiceID == _DATE) ? (AmpDate)element : null;
	}

	/**
	 * Sets the element of this container to the specified value and
	 * sets the choiceID accordingly.
	 * @param val The element to wrap.
	 */
	public void setDate(AmpDate val) {
		setElement(_DATE, val);
	}

	/**
	 * Returns true if the element is currently a AmpDate.
	 */
	public boolean isDate() {
		return (choiceID == _DATE);
	}

	/**
	 * Gets the current element as a AmpInteger.
	 * @return Returns the element as a AmpInteger.  If the current
	 * element is not of this type, null is returned.
	 */
	public AmpInteger getDays() {
		return (choiceID == _DAYS) ? (AmpInteger)element : null;
	}

	/**
	 * Sets the element of this container to the specified value and
	 * sets the choiceID accordingly.
	 * @param val The element to wrap.
	 */
	public void setDays(AmpInteger val) {
		setElement(_DAYS, val);
	}

	/**
	 * Returns true if the element is currently a AmpInteger.
	 */
	public boolean isDays() {
		return (choiceID == _DAYS);
	}

	/**
	 * BER decode method.  Decode data from the specified
	 * buffer according to BER rules.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {
		int tlvByteCnt = implicitLen;

		Asn1Tag tmpTag = new Asn1Tag();
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tmpTag);

		// 0x80/0x20 is a constructed context tag, so the inner value is decoded with explicit=true
		// to read its own tag. len is the wrapper's length.
		if (tmpTag.equals ((short)0x80, (short)0x20, 1)) {
			setElement(_DATE, new AmpDate());
			element.decode (buffer, true, len);
			// With an indefinite-length wrapper, its end-of-contents marker follows the inner
			// value and must be consumed.
			if (len == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
		else if (tmpTag.equals ((short)0x80, (short)0x20, 2)) {
			setElement(_DAYS, new AmpInteger());
			element.decode (buffer, true, len);
			if (len == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
		else {
			// Any other tag is rejected, because there is no default option.
			throw new Asn1InvalidChoiceOptionException (buffer, tmpTag);
		}
	}

	/**
	 * BER encode method.  Encode the object according to
	 * BER rules and output to the specified buffer.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception {
		int implLength = 0;
		int dataLength;

		switch (choiceID) {
			case _DATE : 
				// The inner value is encoded with its own tag first and then wrapped in [1]. The
				// wrapper is always written, whatever explicit says.
				dataLength = ((AmpDate)getElement()).encode (buffer, true);
				implLength += dataLength + buffer.encodeTagAndLength ((short)0x80, (short)0x20, 1, dataLength);
				break;
			case _DAYS : 
				dataLength = ((AmpInteger)getElement()).encode (buffer, true);
				implLength += dataLength + buffer.encodeTagAndLength ((short)0x80, (short)0x20, 2, dataLength);
				break;
			default:
				// A choice with no element set, or with an unknown choiceID, cannot be encoded.
				throw new Asn1InvalidChoiceOptionException();
		}

		return implLength;
	}

	/**
	 * Converts a AmpDateOrDaysChoice instance into a more readable form.
	 *
	 * @param ps PrintStream instance to print output to
	 * @param fieldName Name of this component
	 * @param indent Indentation level of the printed text
	 */
	public void print (PrintStream ps, String fieldName, int indent) {

		indent(ps, indent);
		ps.println (fieldName + " {");
		if (element != null) {
			element.print (ps, getElemName(), indent + 1);
		}

		indent(ps, indent);
		ps.println ("}");
	}

}
