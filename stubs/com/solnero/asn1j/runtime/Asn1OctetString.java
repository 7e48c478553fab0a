/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: OCTET STRING (universal tag 4), primitive form, the root of the
 * text and id types. Strings in ASN.1 value notation ('0A1B'H or '0101'B) give its bytes.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;

public class Asn1OctetString extends Asn1Type {
    public byte[] value;

    public Asn1OctetString() {
        value = new byte[0];
    }

    public Asn1OctetString(byte[] value) {
        this.value = value;
    }

    public Asn1OctetString(byte[] data, int offset, int len) {
        value = new byte[len];
        System.arraycopy(data, offset, value, 0, len);
    }

    public Asn1OctetString(String value) throws Asn1ValueParseException {
        this.value = parse(value, new int[1]);
    }

    public int getLength() {
        return value.length;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        value = buffer.read(primitiveLength(buffer, explicit, implicitLen, OCTET_STRING));
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        buffer.copy(value, 0, value.length);
        return primitiveTag(buffer, explicit, OCTET_STRING, value.length);
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        StringBuilder hex = new StringBuilder("'");
        for (byte b : value) {
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        out.println(name + " = " + hex + "'H");
    }

    /** Parses 'hex'H or 'bits'B into bytes, bits first from the top bit; bits[0] gets the bit count. */
    static byte[] parse(String text, int[] bits) throws Asn1ValueParseException {
        String s = text.trim();
        if (s.length() < 3 || s.charAt(0) != '\'' || s.charAt(s.length() - 2) != '\'') {
            throw new Asn1ValueParseException(text);
        }
        char kind = Character.toUpperCase(s.charAt(s.length() - 1));
        String digits = s.substring(1, s.length() - 2);
        int per = kind == 'H' ? 4 : kind == 'B' ? 1 : 0;
        if (per == 0) {
            throw new Asn1ValueParseException(text);
        }
        bits[0] = digits.length() * per;
        byte[] out = new byte[(bits[0] + 7) / 8];
        for (int i = 0; i < digits.length(); i++) {
            int d = Character.digit(digits.charAt(i), per == 4 ? 16 : 2);
            if (d < 0) {
                throw new Asn1ValueParseException(text);
            }
            int bit = i * per;
            out[bit / 8] |= (byte) (d << (8 - per - bit % 8));
        }
        return out;
    }
}
