/*
 * Wraps a BER ENUMERATED restricted to three logoff actions, 0 to 2. decode rejects any other
 * value after the base class reads it, encode rejects it before anything is written to the buffer,
 * and toString maps each value to its constant name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpActionOnLogoff extends Asn1Enumerated {
    public static final int logoffNone = 0;
    public static final int logoffWithdraw = 1;
    public static final int logoffPrivateOB = 2;
    
    public AmpActionOnLogoff() {
    }
    
    public AmpActionOnLogoff(int value) {
        super(value);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        super.decode(buf, explicit, implicitLen);
        if (value != logoffNone && value != logoffWithdraw && value != logoffPrivateOB)
            throw new Asn1InvalidEnumException(value);
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        // Checking first means a bad value such as 3 throws Asn1InvalidEnumException before the
        // buffer is touched.
        if (value != logoffNone && value != logoffWithdraw && value != logoffPrivateOB)
            throw new Asn1InvalidEnumException(value);
        return super.encode(buf, explicit);
    }
    
    /**
     * Returns UNDEFINED instead of throwing, so print still works on a value that encode would
     * refuse.
     */
    public String toString() {
        switch (value) {
            	case logoffNone: return "logoffNone";
            	case logoffWithdraw: return "logoffWithdraw";
            	case logoffPrivateOB: return "logoffPrivateOB";
            default: return "UNDEFINED";
        }
    }
    
    public void print(PrintStream out, String elemName, int indent) {
        indent (out, indent);
        out.println(elemName + " = " + toString());
    }
    
}
