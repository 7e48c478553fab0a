/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: ENUMERATED (universal tag 10), encoded like an INTEGER; the
 * subclasses check the values.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1Enumerated extends Asn1Type {
    public int value;

    public Asn1Enumerated() {
    }

    public Asn1Enumerated(int value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = primitiveLength(buffer, explicit, implicitLen, ENUMERATED);
        long v = Asn1Integer.decodeInt(buffer, len);
        if (v != (int) v) {
            throw new Asn1InvalidEnumException((int) v);
        }
        value = (int) v;
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return primitiveTag(buffer, explicit, ENUMERATED, Asn1Integer.encodeInt(buffer, value));
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        out.println(name + " = " + value);
    }
}
