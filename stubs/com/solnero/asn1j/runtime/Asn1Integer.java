/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: INTEGER (universal tag 2), two's complement in the fewest octets.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1Integer extends Asn1Type {
    public long value;

    public Asn1Integer() {
    }

    public Asn1Integer(long value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        value = decodeInt(buffer, primitiveLength(buffer, explicit, implicitLen, INTEGER));
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        return primitiveTag(buffer, explicit, INTEGER, encodeInt(buffer, value));
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        out.println(name + " = " + value);
    }

    static long decodeInt(Asn1BerDecodeBuffer buffer, int len) throws Asn1Exception, IOException {
        if (len < 1 || len > 8) {
            throw new Asn1Exception("Integer of " + len + " octets at offset " + buffer.byteCount());
        }
        long v = (byte) buffer.read();
        for (int i = 1; i < len; i++) {
            v = (v << 8) | buffer.read();
        }
        return v;
    }

    static int encodeInt(Asn1BerEncodeBuffer buffer, long v) {
        int len = 1;
        while (len < 8 && (v >> (8 * len - 1)) != 0 && (v >> (8 * len - 1)) != -1) {
            len++;
        }
        for (int i = 0; i < len; i++) {
            buffer.copy((byte) (v >> (8 * i)));
        }
        return len;
    }
}
