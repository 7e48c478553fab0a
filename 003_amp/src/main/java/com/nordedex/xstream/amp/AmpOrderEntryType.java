/*
 * Wraps a BER ENUMERATED limited to five order-entry kinds, numbered 0 to 4. It rejects any other
 * number both after decoding and before encoding, and toString and print give the symbolic name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderEntryType extends Asn1Enumerated
{
    /**
     * These are the wire values; decode, encode and toString each list all five, so a new kind
     * must be added in all three.
     */
    public static final int normal = 0;
    public static final int spreadover = 1;
    public static final int futurecross = 2;
    public static final int swaption = 3;
    public static final int capFloor = 4;

    public AmpOrderEntryType ()
    {
        super ();

    }

    public AmpOrderEntryType (int value)
    {
        super (value);

    }

    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int len)
         throws Asn1Exception, IOException
    {
        // The base class reads the integer first and the check follows, so a value such as 7 is
        // stored and then refused with Asn1InvalidEnumException.
        super.decode (buf, explicit, len);

        if (value != normal &&
            value != spreadover &&
            value != futurecross &&
            value != swaption &&
            value != capFloor)
            throw new Asn1InvalidEnumException (value);
    }

    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
         throws Asn1Exception
    {
        // Checking before super.encode keeps an out-of-range value, set through the int
        // constructor, from reaching the buffer.
        if (value != normal &&
            value != spreadover &&
            value != futurecross &&
            value != swaption &&
            value != capFloor)
 
            throw new Asn1InvalidEnumException (value);
        return super.encode (buf, explicit);
    }

    public String toString ()
    {
        switch (value)
        {
            case normal:
                return "normal";
            case spreadover:
                return "spreadover";
            case futurecross:
                return "futurecross";
            case swaption:
                return "swaption";
            case capFloor:
                return "capFloor";
            // Reached only for a value outside 0..4, such as one set through the constructor and
            // not yet encoded.
            default:
                return "UNDEFINED";
        }

    }

    public void print (PrintStream out, String name, int indent)
    {
        indent (out, indent);
        out.println (name + " = " + toString ());

    }

}
