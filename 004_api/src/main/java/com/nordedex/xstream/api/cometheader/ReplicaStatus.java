/*
 * Holds an ENUMERATED replica state with four legal values. Decode lets the base class read the
 * integer and then rejects anything outside 0–3; encode rejects such a value before writing.
 * toString and print map the number to its name.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 ** The ReplicaStatus type
 **/
public class ReplicaStatus extends Asn1Enumerated {

    // Enumeration values
    public static final int none = 0;
    public static final int asleep = 1;
    public static final int slave = 2;
    public static final int master = 3;

    // Constructors
    public ReplicaStatus() {
    }

    public ReplicaStatus(int newVal) {
        super(newVal);
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        super.decode(buffer, explicit, implicitLen);

        // Validated after super.decode has read the value, so a wire value such as 5 fails with
        // Asn1InvalidEnumException instead of yielding an unnamed status.
        switch (value) {
            case none:
            case asleep:
            case slave:
            case master:
                break;
            default:
                throw new Asn1InvalidEnumException(value);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {

        // Checked before super.encode, so an illegal status writes nothing into the buffer.
        switch (value) {
            case none:
            case asleep:
            case slave:
            case master:
                break;
            default:
                throw new Asn1InvalidEnumException(value);
        }

        return super.encode(buffer, explicit);

    }

    /**
     * Never throws: value 3 gives "master", and any value outside 0–3 gives "UNDEFINED".
     */
    public String toString() {
        String str;
        switch (value) {
            case none:
                str = "none";
                break;
            case asleep:
                str = "asleep";
                break;
            case slave:
                str = "slave";
                break;
            case master:
                str = "master";
                break;
            default:
                str = "UNDEFINED";
        }

        return str;

    }

    // print
    public void print(PrintStream ps, String identifier, int level) {
        indent(ps, level);
        ps.println(identifier + " = " + toString());
    }

}
