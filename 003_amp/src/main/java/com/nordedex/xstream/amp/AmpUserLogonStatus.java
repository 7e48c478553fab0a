/*
 * An enumerated logon state limited to the nine constants 1 through 9, from loggedOn to
 * loggedOffByTimer. decode and encode both reject any other value with Asn1InvalidEnumException,
 * decode after the value is read and encode before anything is written. toString maps the value to
 * its constant name, and print writes it as the field name, " = " and that text.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserLogonStatus extends Asn1Enumerated
{
    public static final int loggedOn = 1;
    public static final int loggedOnRestricted = 2;
    public static final int loggedOnOnBehalfOf = 3;
    public static final int loggedOnlocked = 4;
    public static final int loggedOffBySelf = 5;
    public static final int loggedOffOnBehalfOf = 6;
    public static final int loggedOffBySupervisor = 7;
    public static final int loggedOffByPermChange = 8;
    public static final int loggedOffByTimer = 9;

    public AmpUserLogonStatus ()
    {
    }

    /**
     * The constructor does not check the value, so an out-of-range number such as 12 is refused
     * only when it is encoded.
     */
    public AmpUserLogonStatus (int value)
    {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);
        // 0 is not one of the states, so a decoded 0 fails here just as 10 does.
        if (value != loggedOn && value != loggedOnRestricted &&
            value != loggedOnOnBehalfOf && value != loggedOnlocked &&
            value != loggedOffBySelf && value != loggedOffOnBehalfOf &&
            value != loggedOffBySupervisor && value != loggedOffByPermChange &&
            value != loggedOffByTimer) throw new Asn1InvalidEnumException(value);
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        if (value != loggedOn && value != loggedOnRestricted &&
            value != loggedOnOnBehalfOf && value != loggedOnlocked &&
            value != loggedOffBySelf && value != loggedOffOnBehalfOf &&
            value != loggedOffBySupervisor && value != loggedOffByPermChange &&
            value != loggedOffByTimer) throw new Asn1InvalidEnumException(value);
        return super.encode(buffer, explicit);
    }

    /**
     * Unlike encode, toString does not throw for an out-of-range value: any number outside the
     * nine, for example one given to the constructor, yields "UNDEFINED". The initial "?" is
     * always overwritten.
     */
    public String toString()
    {
        String s = "?";
        switch (value)
        {
        // A new state needs both range checks and this switch extended.
        case loggedOn: s = "loggedOn"; break;
        case loggedOnRestricted: s = "loggedOnRestricted"; break;
        case loggedOnOnBehalfOf: s = "loggedOnOnBehalfOf"; break;
        case loggedOnlocked: s = "loggedOnlocked"; break;
        case loggedOffBySelf: s = "loggedOffBySelf"; break;
        case loggedOffOnBehalfOf: s = "loggedOffOnBehalfOf"; break;
        case loggedOffBySupervisor: s = "loggedOffBySupervisor"; break;
        case loggedOffByPermChange: s = "loggedOffByPermChange"; break;
        case loggedOffByTimer: s = "loggedOffByTimer"; break;
        default:
            s = "UNDEFINED";
        }
        return s;
    }

    public void print (PrintStream ps, String fieldName, int indentLevel)
    {
        indent(ps, indentLevel);
        // Because this goes through toString, an invalid value prints as "UNDEFINED" instead of
        // raising an exception.
        ps.println(fieldName + " = " + toString());
    }

}
