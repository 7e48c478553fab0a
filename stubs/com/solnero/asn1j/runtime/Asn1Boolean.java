/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: BOOLEAN (universal tag 1), one octet, 0 false and 0xFF true.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1Boolean extends Asn1Type {
    public boolean value;

    public Asn1Boolean() {
    }

    public Asn1Boolean(boolean value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = primitiveLength(buffer, explicit, implicitLen, 1);
        if (len != 1) {
            throw new Asn1Exception("Boolean of " + len + " octets at offset " + buffer.byteCount());
        }
        value = buffer.read() != 0;
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        buffer.copy((byte) (value ? 0xFF : 0));
        return primitiveTag(buffer, explicit, 1, 1);
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        out.println(name + " = " + value);
    }
}
