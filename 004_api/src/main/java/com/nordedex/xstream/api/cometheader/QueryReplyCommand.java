/*
 * Enumerated command code valid only for 0, 1, 2, 3, 5 and 6; decode checks the value after
 * reading it, encode checks before writing, and toString and print show it by name.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class QueryReplyCommand extends Asn1Enumerated
{

	/**
	 * The codes skip 4, so a value of 4 fails both decode and encode and prints as UNDEFINED.
	 */
	public static final int sequenceContextCmd = 0;
	public static final int addCmd = 1;
	public static final int updateCmd = 2;
	public static final int deleteCmd = 3;
	public static final int deleteTableCmd = 5;
	public static final int messageDefCmd = 6;

	public QueryReplyCommand()
	{
	}

	public QueryReplyCommand(int value)
	{
		super(value);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit,
			int implicitLen) throws Asn1Exception, IOException
	{

		super.decode(buffer,
				explicit,
				implicitLen);

		// The value is tested only after the base decode has read it, so a code such as 4 or 7 has
		// already been consumed when Asn1InvalidEnumException is raised.
		if (!(value == sequenceContextCmd ||
				value == addCmd ||
				value == updateCmd ||
				value == deleteCmd ||
				value == deleteTableCmd ||
				value == messageDefCmd))
		{

			throw new Asn1InvalidEnumException(value);
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception
	{

		// Same set of allowed values as decode, checked first so that an invalid value writes no
		// bytes.
		if (!(value == sequenceContextCmd ||
				value == addCmd ||
				value == updateCmd ||
				value == deleteCmd ||
				value == deleteTableCmd ||
				value == messageDefCmd))
		{

			throw new Asn1InvalidEnumException(value);
		}

		return super.encode(buffer,
				explicit);

	}

	/**
	 * Returns the "printable" String value for the enumeration with value of this class.
	 * If the value is not one of the defined values, 'UNDEFINED' is returned.
	 */
	@Override
	public String toString()
	{

		switch (value)
		{
		case sequenceContextCmd:

			return "sequenceContextCmd";
		case addCmd:

			return "addCmd";
		case updateCmd:

			return "updateCmd";
		case deleteCmd:

			return "deleteCmd";
		case deleteTableCmd:

			return "deleteTableCmd";
		case messageDefCmd:

			return "messageDefCmd";
		default:
			return "UNDEFINED";
		}
	}

	@Override
	public void print(PrintStream out,
			String varName,
			int indent)
	{

		indent(out,
				indent);
		// Prints the symbolic name rather than the number; e.g. value 2 prints as "varName =
		// updateCmd".
		out.println(varName + " = " + toString());

	}

}
