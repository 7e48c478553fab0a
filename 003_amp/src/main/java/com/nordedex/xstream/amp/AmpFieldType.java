/*
 * Enumerated field type with three codes: 0 for float, 1 for integer and 2 for string. decode and
 * encode both throw Asn1InvalidEnumException on any other number, and toString and print give the
 * name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * 
 *          FieldType ::= ENUMERATED 
 *          {     
 *             string  (2),
 *             integer (1),
 *             float   (0)
 *          }
 */
public class AmpFieldType extends Asn1Enumerated
{
	/**
	 * Named float_ because float is a Java keyword; toString still returns the plain word "float".
	 */
	public static final int  float_ = 0;
	public static final int  integer = 1;
	public static final int  string = 2;


    /** Constructor */
    public AmpFieldType()
    {
    }

    /** Constructor */
    public AmpFieldType(int v)
    {
		super(v);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		super.decode(buf, explicit, implicitLen);
        // Runs after the parent decode stores the number, so a received 3 is first read and then
        // refused.
        if (value != float_ &&
			value != integer &&
			value != string)
			throw new Asn1InvalidEnumException (value);
	}

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception
	{
        // Guards values set through the int constructor; for example, new AmpFieldType(5) fails
        // here before any bytes are written.
        if (value != float_ &&
			value != integer &&
			value != string)
			throw new Asn1InvalidEnumException (value);
		return super.encode(buf, explicit);
	}

    /** Converts enumerated number to corresponding string name */
    public String toString()
    {
        // Any other number maps to UNDEFINED, so printing an unchecked value does not throw.
        switch (value) {
			case float_: return "float";
			case integer: return "integer";
			case string: return "string";
			default: return "UNDEFINED";
        }
    }

    public void print(PrintStream strm, String fieldName, int indentLevel) {
        indent (strm, indentLevel);
        strm.println (fieldName + " = " + toString ());
    }
}
