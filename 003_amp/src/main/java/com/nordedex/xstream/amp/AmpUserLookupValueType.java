/*
 * An enumerated lookup choice with just two values, lastUp = 0 and lastDown = 1. decode and encode
 * throw Asn1InvalidEnumException for any other value, and toString gives the constant name or
 * "UNDEFINED".
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserLookupValueType extends Asn1Enumerated
{
    public static final int lastUp = 0;
    public static final int lastDown = 1;

    public AmpUserLookupValueType ()
    {
    }

    public AmpUserLookupValueType (int value)
    {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);
        // A decoded 2 or -1 is refused here, after super.decode has already read it from the
        // buffer.
        if (value != lastUp && value != lastDown) throw new
          Asn1InvalidEnumException(value);
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        // Checked before super.encode, so an invalid value writes no bytes.
        if (value != lastUp && value != lastDown) throw new
          Asn1InvalidEnumException(value);
        return super.encode(buffer, explicit);
    }

    public String toString()
    {
        String s = "?";
        switch (value)
        {
        case lastUp: s = "lastUp"; break;
        case lastDown: s = "lastDown"; break;
        default:
            s = "UNDEFINED";
        }
        return s;
    }

    public void print (PrintStream ps, String fieldName, int indentLevel)
    {
        // With fieldName "f" and value 1, this prints "f = lastDown" after the indentation.
        indent(ps, indentLevel);
        ps.println(fieldName + " = " + toString());
    }

}
