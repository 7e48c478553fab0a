/*
 * An ASN.1 enumerated type whose allowed values are the nine constants 1 through 9. Decode and
 * encode both check the value against that set and throw Asn1InvalidEnumException when it is
 * outside it, so a value such as 0 or 10 can be neither read nor written. toString maps each value
 * to its name, and print writes that name after the label.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecClassId
    extends Asn1Enumerated
{
    /**
     * The values run from 1 to 9 with no gaps. Adding a value means updating the decode check, the
     * encode check and toString together.
     */
    public static final int index = 1;

    public static final int strategy = 2;

    public static final int debt = 3;

    public static final int equity = 4;

    public static final int future = 5;

    public static final int option = 6;

    public static final int commodity = 7;

    public static final int ird = 8;

    public static final int fx = 9;

    public AmpSecClassId() {}

    public AmpSecClassId(int value) {
        super(value);
    }

    public void decode(Asn1BerDecodeBuffer decBuf, boolean explicit, int implLen)
        throws Asn1Exception, IOException
    {
        // The base class reads the value first, and only then is the set checked. A decoded 10,
        // for instance, throws after it has been read.
        super.decode(decBuf, explicit, implLen);

        if ((value != index) && (value != strategy) &&
            (value != debt) &&
            (value != equity) &&
            (value != future) &&
            (value != option) &&
            (value != commodity) &&
            (value != ird) &&
            (value != fx))
            throw new Asn1InvalidEnumException(value);

    }

    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
        throws Asn1Exception
    {
        // Checked before anything is written, so an invalid value puts no bytes in the buffer.
        if ((value != index) && (value != strategy) && (value != debt) &&
            (value != equity) &&
            (value != future) &&
            (value != option) &&
            (value != commodity) &&
            (value != ird) &&
            (value != fx))
            throw new Asn1InvalidEnumException(value);

        return super.encode(reverseBuf, explicit);
    }

    /**
     * Falls back to UNDEFINED for a value outside the set, so print still produces output for such
     * a value.
     */
    public String toString()
    {
        String strForm;
        switch(value) {
        case index:
            strForm = "index";
            break;
        case strategy:
            strForm = "strategy";
            break;
        case debt:
            strForm = "debt";
            break;
        case equity:
            strForm = "equity";
            break;
        case future:
            strForm = "future";
            break;
        case option:
            strForm = "option";
            break;
        case commodity:
            strForm = "commodity";
            break;
        case ird:
            strForm = "ird";
            break;
        case fx:
            strForm = "fx";
            break;
        default:
            strForm = "UNDEFINED";
        }
        return strForm;
    }

    public void print(PrintStream ps, String label, int indent)
    {
        indent(ps, indent);
        ps.println(label + " = " + toString ());
    }
}
