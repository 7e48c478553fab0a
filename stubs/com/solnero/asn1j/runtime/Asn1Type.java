/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: the base of every ASN.1 type, with BER decode/encode, print, and
 * the tag matching and indenting the generated types share.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public abstract class Asn1Type {
    public static final int INDEFINITE_LENGTH = Asn1BerDecodeBuffer.INDEFINITE_LEN;
    public static final int INDEFINITE_LEN = INDEFINITE_LENGTH;
    public static final int Indefinite_Length = INDEFINITE_LENGTH;

    public static final int INTEGER = 2;
    public static final int OCTET_STRING = 4;
    public static final int ENUMERATED = 10;
    public static final int SEQUENCE = 16;

    /** Decodes from buffer; explicit: the value's own tag comes first, else implicitLen is its length. */
    public abstract void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException;

    /** Encodes in front of what buffer holds; returns the number of bytes written. */
    public abstract int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception;

    public abstract void print(PrintStream out, String name, int indent);

    public void init() {
    }

    /** Consumes the next tag and length, which must be tag; returns the length or -9999. */
    protected int matchTag(Asn1BerDecodeBuffer buffer, Asn1Tag tag) throws Asn1Exception, IOException {
        Asn1Tag found = new Asn1Tag();
        int len = buffer.decodeTagAndLength(found);
        if (!found.equals(tag.tagClass, tag.form, tag.number)) {
            throw new Asn1Exception("Expected tag " + tag + ", found " + found + " at offset "
                + buffer.byteCount());
        }
        return len;
    }

    protected void indent(PrintStream out, int level) {
        for (int i = 0; i < level; i++) {
            out.print("   ");
        }
    }

    /** Content length of a primitive value: read from its own tag, or the implicit length given. */
    int primitiveLength(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen, int number)
        throws Asn1Exception, IOException {
        int len = explicit ? matchTag(buffer, new Asn1Tag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, number))
            : implicitLen;
        if (len < 0) {
            throw new Asn1Exception("Indefinite length on a primitive value at offset " + buffer.byteCount());
        }
        return len;
    }

    /** Adds the universal primitive tag in front of len content bytes when explicit. */
    int primitiveTag(Asn1BerEncodeBuffer buffer, boolean explicit, int number, int len) {
        return explicit ? len + buffer.encodeTagAndLength(Asn1Tag.UNIVERSAL, Asn1Tag.PRIMITIVE, number, len) : len;
    }
}
