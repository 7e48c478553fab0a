/*
 * Holds one of two alternative replies, replyBad under context tag [1] or replyOK under context
 * tag [2]; choiceID says which one element holds. decode picks the alternative from the tag it
 * reads and decodes the reply content under it. encode writes the reply content and then prepends
 * the matching tag and length. The typed getters return null when the other alternative is
 * selected.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class AmpCreditLimitSetRepChoice
	extends Asn1Choice
{
	// Choice identifier constants: assigned distinct constants to choice items.
	public static final byte _REPLYBAD = 1;
	public static final byte _REPLYOK = 2;

	public AmpCreditLimitSetRepChoice()
	{
	}

	public AmpCreditLimitSetRepChoice(byte choiceID, Asn1Type element )
	{
		setElement(choiceID, element);
	}

	/**
	 * Gives the field name used by print. Any choiceID other than the two constants yields
	 * "UNDEFINED".
	 */
	public String getElemName()
	{
		String elemName;
		switch (choiceID) {
			case _REPLYBAD:
				elemName = "replyBad";
				break;
			case _REPLYOK:
				elemName = "replyOK";
				break;
			default:
				elemName = "UNDEFINED";
		}
		return elemName;
	}

	public AmpReplyBad getReplyBad()
	{
		AmpReplyBad replyBad = null;
		// The cast runs only when replyBad is selected. Otherwise null comes back instead of a
		// ClassCastException.
		replyBad = (choiceID == _REPLYBAD) ? (AmpReplyBad)element : null;
		return replyBad;
	}

	public void setReplyBad(AmpReplyBad val)
	{
		setElement(_REPLYBAD, val);
	}

	public boolean isReplyBad() {
		if (choiceID == _REPLYBAD) {
			return true;
		} else {
			return false;
		}
	}

	public AmpReplyOK getReplyOK()
	{
		AmpReplyOK replyOK = null;
		replyOK = (choiceID == _REPLYOK) ? (AmpReplyOK)element : null;
		return replyOK;
	}

	public void setReplyOK(AmpReplyOK val)
	{
		setElement(_REPLYOK, val);
	}

	public boolean isReplyOK() {
		if (choiceID == _REPLYOK) {
			return true;
		} else {
			return false;
		}
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging, int implicitLen)
		throws Asn1Exception, java.io.IOException
	{
		Asn1Tag tag = new Asn1Tag();
		buf.mark(8);

		// The tag is read here whatever explicitTagging says, and the returned length goes to the
		// chosen reply. For -9999, meaning indefinite length, the end-of-contents marker is
		// consumed after the reply. Any tag other than [1] or [2] throws
		// Asn1InvalidChoiceOptionException.
		int lenlen = buf.decodeTagAndLength(tag);

		if (tag.equals ((short)128, (short)32, 1)) {
			setElement(_REPLYBAD, new AmpReplyBad());
			element.decode (buf, false, lenlen);

			// Check indefinite encoding end tag
			if (lenlen == -9999)
				matchTag(buf, Asn1Tag.EOC);
		}
		else if (tag.equals ((short)128, (short)32, 2)) {
			setElement(_REPLYOK, new AmpReplyOK());
			element.decode (buf, false, lenlen);

			// Check indefinite encoding end tag
			if (lenlen == -9999)
				matchTag(buf, Asn1Tag.EOC);
		}
		else throw new Asn1InvalidChoiceOptionException(buf, tag);
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
		throws Asn1Exception
	{
		int bytesEncoded = 0;

		int valueLen;
		// Any choiceID other than the two constants throws, so a reply must be set through
		// setReplyBad, setReplyOK or the two-argument constructor before encode.
		switch (choiceID) {
			case _REPLYBAD:
				AmpReplyBad rBad = (AmpReplyBad)getElement();
				valueLen = rBad.encode (buf, false);
				// Example: reply content of 10 bytes plus a one-byte [1] tag and a one-byte length
				// returns 12.
				bytesEncoded +=
					valueLen +
					buf.encodeTagAndLength ((short)128, (short)32, 1, valueLen);
				break;
			case _REPLYOK:
				AmpReplyOK rOK = (AmpReplyOK)getElement();
				valueLen = rOK.encode (buf, false);
				bytesEncoded +=
					valueLen +
					buf.encodeTagAndLength ((short)128, (short)32, 2, valueLen);
				break;
			default:
				throw new Asn1InvalidChoiceOptionException();
		}

		return bytesEncoded;
	}

	public void print(java.io.PrintStream ps, String varName, int indent)
	{

		indent(ps, indent); ps.println(varName + " {");
		// With no element set, only the empty braces are printed.
		if (element != null) {
			element.print(ps, getElemName(), indent+1);
		}
		indent(ps, indent); ps.println("}");
	}
}
