/*
 * Holds one of three protocol alternatives and converts it to and from BER, each wrapped in its
 * own context-specific constructed tag: [0] for null_, [1] for xstream_protocol, [2] for
 * fix_protocol. A constructor or typed setter records the choice id and the element together.
 * decode picks the alternative from the tag it reads, and encode picks the tag from the stored id.
 * getElemName maps the same id to the label that print shows.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class ProtocolChoice extends Asn1Choice
{

	/**
	 * Ids stored by setElement; encode rejects any id outside these three, and getElemName returns
	 * UNDEFINED for it.
	 */
	public static final byte _NULL_ = 1;
	public static final byte _XSTREAM_PROTOCOL = 2;
	public static final byte _FIX_PROTOCOL = 3;

	public ProtocolChoice()
	{
	}

	public ProtocolChoice(byte choiceID,
			Asn1Type element)
	{
		setElement(choiceID, element);
	}

	public String getElemName()
	{

		String elemName = "UNDEFINED";

		switch (choiceID)
		{

		case _NULL_:

			elemName = "null_";
			break;

		case _XSTREAM_PROTOCOL:

			elemName = "xstream_protocol";
			break;

		case _FIX_PROTOCOL:

			elemName = "fix_protocol";
			break;

		}

		return elemName;
	}

	public void set_null_(NullProtocol val)
	{
		setElement(_NULL_, val);
	}

	public void set_xstream_protocol(AsnOneProtocol val)
	{
		setElement(_XSTREAM_PROTOCOL, val);
	}

	public void set_fix_protocol(FixProtocol val)
	{
		setElement(_FIX_PROTOCOL, val);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit,
			int implicitLen) throws Asn1Exception, IOException
	{

		int decodedLength;

		decodedLength = implicitLen;

		Asn1Tag tag = new Asn1Tag();

		buffer.mark(8);

		// The outer context tag is always read here, whatever explicit says. Its length is passed
		// to the chosen element, which is decoded with explicit set and so reads its own inner
		// tag.
		decodedLength = buffer.decodeTagAndLength(tag);

		if (tag.equals((short)0x80,
				(short)0x20,
				0x00))
		{

			setElement(_NULL_, new NullProtocol());
			element.decode(buffer,
					true,
					decodedLength);

			// indefinite length form
			if (decodedLength == -9999)
			{

				// An indefinite-length wrapper (length -9999) ends with an end-of-contents marker
				// that the element does not read, so it is matched here.
				matchTag(buffer,
						Asn1Tag.EOC);
			}

		} else if (tag.equals((short)0x80,
				(short)0x20,
				0x01))
		{

			setElement(_XSTREAM_PROTOCOL, new AsnOneProtocol());
			element.decode(buffer,
					true,
					decodedLength);

			if (decodedLength == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}

		} else if (tag.equals((short)0x80,
				(short)0x20,
				0x02))
		{

			setElement(_FIX_PROTOCOL, new FixProtocol());
			element.decode(buffer,
					true,
					decodedLength);

			if (decodedLength == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}

		} else
		{

			// Any tag other than constructed [0], [1] or [2] is rejected, not skipped.
			throw new Asn1InvalidChoiceOptionException(buffer,
					tag);
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception
	{
		int totalLen = 0;

		switch (choiceID)
		{

		case _NULL_:
		{

			// The element's byte count becomes the wrapper length; e.g. 5 content bytes plus a
			// 1-byte tag and 1-byte length give 7.
			int lenVal = ((NullProtocol)getElement()).encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					0x00,
					lenVal));

			break;
		}

		case _XSTREAM_PROTOCOL:
		{

			int lenVal = ((AsnOneProtocol)getElement()).encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					0x01,
					lenVal));

			break;
		}

		case _FIX_PROTOCOL:
		{

			int lenVal = ((FixProtocol)getElement()).encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					0x02,
					lenVal));

			break;
		}

		default:
			// Reached when no alternative has been set; nothing is written.
			throw new Asn1InvalidChoiceOptionException();
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream out,
			String varName,
			int indent)
	{

		indent(out,
				indent);
		out.println(varName + " {");

		// With no alternative set, only the braces are printed.
		if (element != null)
		{

			element.print(out,
					getElemName(),
					indent + 1);
		}

		indent(out,
				indent);
		out.println("}");
	}

}
