/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: BIT STRING (universal tag 3), primitive form; bit 0 is the top bit
 * of the first octet. A subclass that only sizes value counts all its bits.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.util.BitSet;

public class Asn1BitString extends Asn1Type {
    public byte[] value;
    public int numbits;

    public Asn1BitString() {
    }

    public Asn1BitString(int numbits, byte[] value) {
        this.numbits = numbits;
        this.value = value;
    }

    public Asn1BitString(boolean[] bits) {
        numbits = bits.length;
        value = new byte[(numbits + 7) / 8];
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) {
                value[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
    }

    public Asn1BitString(String value) throws Asn1ValueParseException {
        int[] bits = new int[1];
        this.value = Asn1OctetString.parse(value, bits);
        numbits = bits[0];
    }

    public Asn1BitString(BitSet bitSet) {
        numbits = bitSet.length();
        value = new byte[(numbits + 7) / 8];
        for (int i = bitSet.nextSetBit(0); i >= 0; i = bitSet.nextSetBit(i + 1)) {
            value[i / 8] |= (byte) (0x80 >> (i % 8));
        }
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = primitiveLength(buffer, explicit, implicitLen, 3);
        if (len < 1) {
            throw new Asn1Exception("Bit string without its unused-bits octet at offset " + buffer.byteCount());
        }
        int unused = buffer.read();
        value = buffer.read(len - 1);
        numbits = (len - 1) * 8 - unused;
        if (unused > 7 || numbits < 0) {
            throw new Asn1Exception("Bit string with " + unused + " unused bits at offset " + buffer.byteCount());
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int bits = numbits == 0 && value != null ? value.length * 8 : numbits;
        int len = (bits + 7) / 8;
        byte[] bytes = new byte[len];
        System.arraycopy(value, 0, bytes, 0, len);
        if (bits % 8 != 0) {
            bytes[len - 1] &= (byte) (0xFF << (8 - bits % 8));
        }
        buffer.copy(bytes, 0, len);
        buffer.copy((byte) (len * 8 - bits));
        return primitiveTag(buffer, explicit, 3, len + 1);
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        int bits = numbits == 0 && value != null ? value.length * 8 : numbits;
        StringBuilder s = new StringBuilder("'");
        for (int i = 0; i < bits; i++) {
            s.append((value[i / 8] & (0x80 >> (i % 8))) != 0 ? '1' : '0');
        }
        out.println(name + " = " + s + "'B");
    }
}
