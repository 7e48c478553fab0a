/*
 * Two-value enumerated type, with 0 for active and 1 for suspended. decode checks the value after
 * the base class has read it, and encode checks it before writing; both throw
 * Asn1InvalidEnumException for anything else, such as 2. toString maps the value to its name and
 * print shows that name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSuspensionStatus extends Asn1Enumerated {

    public AmpSuspensionStatus() {
    }

    public AmpSuspensionStatus(int value) {
        super(value);
    }

    public static final int active = 0;
    public static final int suspended = 1;

    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlen)
            throws Asn1Exception, IOException {
        // The base decode sets value first, so the switch below checks the value that was just
        // read.
        super.decode(_b, _explicit, _tlen);

        switch (value) {
            case active:
            case suspended:
                break;
            default:
                throw new Asn1InvalidEnumException(value);
        }
    } // decode

    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        switch (value) {
            case active:
            case suspended:
                break;
            default:
                throw new Asn1InvalidEnumException(value);
        }
        return super.encode(_b, _explicit);
    } // encode

    /**
     * Never throws; a value outside the two constants, such as one passed to the int constructor,
     * prints as "UNDEFINED".
     */
    public String toString() {
        switch (value) {
            case active:
                return "active";
            case suspended:
                return "suspended";
            default:
                return "UNDEFINED";
        }
    }

    public void print(PrintStream _ps, String varName, int level) {
        indent(_ps, level);
        _ps.println(varName + " = " + toString());
    }
}
