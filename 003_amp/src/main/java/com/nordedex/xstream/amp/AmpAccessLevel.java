/*
 * Wraps a BER ENUMERATED whose only accepted values are the five access levels declared below. It
 * checks the value after decoding and again before encoding, so an out-of-range number fails
 * either way; toString and print turn the value into a readable name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpAccessLevel extends Asn1Enumerated {
    public static final int none = 0;
    public static final int public_ = 1;
    public static final int user = 2;
    public static final int firm = 4;
    public static final int full = 8;
    
    public AmpAccessLevel() {
    }
    
    public AmpAccessLevel(int value) {
        super(value);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        super.decode(buf, explicit, implicitLen);
        // Only the exact values 0, 1, 2, 4 and 8 pass; although they are powers of two, a combined
        // value such as 3 (public_ plus user) is rejected here.
        if (value != none && value != public_ && value != user
              && value != firm && value != full)
            throw new Asn1InvalidEnumException(value);
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        if (value != none && value != public_ && value != user
              && value != firm && value != full)
            throw new Asn1InvalidEnumException(value);
        return super.encode(buf, explicit);
    }
    
    /**
     * Unlike decode and encode, this never throws: any other value prints as UNDEFINED.
     */
    public String toString() {
        switch (value) {
            	case none: return "none";
            	case public_: return "public";
            	case user: return "user";
            	case firm: return "firm";
            	case full: return "full";
            default: return "UNDEFINED";
        }
    }
    
    public void print(PrintStream out, String elemName, int indent) {
        indent (out, indent);
        out.println(elemName + " = " + toString());
    }
    
}
