/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: REAL (universal tag 9) after X.690 8.5. Encodes base 2 with an odd
 * mantissa (zero as no content, the special values as one octet); decodes base 2, 8 and 16, the
 * decimal forms and the special values.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class Asn1Real extends Asn1Type {
    public double value;

    public Asn1Real() {
    }

    public Asn1Real(double value) {
        this.value = value;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = primitiveLength(buffer, explicit, implicitLen, 9);
        if (len == 0) {
            value = 0.0;
            return;
        }
        int first = buffer.read();
        byte[] rest = buffer.read(len - 1);
        if ((first & 0x80) != 0) {
            int expLen = (first & 0x03) + 1;
            int at = 0;
            if (expLen == 4) {
                if (rest.length == 0) {
                    throw new Asn1Exception("Real without its exponent length at offset " + buffer.byteCount());
                }
                expLen = rest[at++] & 0xFF;
            }
            if (expLen < 1 || expLen > 4 || at + expLen > rest.length) {
                throw new Asn1Exception("Real with a bad exponent at offset " + buffer.byteCount());
            }
            int exponent = rest[at++];
            for (int i = 1; i < expLen; i++) {
                exponent = (exponent << 8) | (rest[at++] & 0xFF);
            }
            byte[] mantissa = new byte[rest.length - at];
            System.arraycopy(rest, at, mantissa, 0, mantissa.length);
            int base = (first >> 4) & 0x03;
            if (base == 3) {
                throw new Asn1Exception("Real with a reserved base at offset " + buffer.byteCount());
            }
            int bitsPerDigit = base == 0 ? 1 : base == 1 ? 3 : 4;
            double n = new BigInteger(1, mantissa).doubleValue();
            value = Math.scalb(n, exponent * bitsPerDigit + ((first >> 2) & 0x03));
            if ((first & 0x40) != 0) {
                value = -value;
            }
        } else if ((first & 0x40) != 0) {
            switch (first) {
                case 0x40: value = Double.POSITIVE_INFINITY; break;
                case 0x41: value = Double.NEGATIVE_INFINITY; break;
                case 0x42: value = Double.NaN; break;
                case 0x43: value = -0.0; break;
                default: throw new Asn1Exception("Real with special value " + first + " at offset " + buffer.byteCount());
            }
        } else {
            String text = new String(rest, StandardCharsets.US_ASCII).trim().replace(',', '.');
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new Asn1Exception("Real in decimal form \"" + text + "\" at offset " + buffer.byteCount());
            }
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int len;
        long bits = Double.doubleToRawLongBits(value);
        if (Double.isNaN(value)) {
            buffer.copy((byte) 0x42);
            len = 1;
        } else if (Double.isInfinite(value)) {
            buffer.copy((byte) (value > 0 ? 0x40 : 0x41));
            len = 1;
        } else if (value == 0.0) {
            len = 0;
            if (bits != 0) {
                buffer.copy((byte) 0x43);
                len = 1;
            }
        } else {
            int biased = (int) ((bits >> 52) & 0x7FF);
            long mantissa = bits & 0xFFFFFFFFFFFFFL;
            int exponent;
            if (biased == 0) {
                exponent = -1074;
            } else {
                mantissa |= 1L << 52;
                exponent = biased - 1075;
            }
            int zeros = Long.numberOfTrailingZeros(mantissa);
            mantissa >>>= zeros;
            exponent += zeros;
            len = 0;
            do {
                buffer.copy((byte) mantissa);
                len++;
                mantissa >>>= 8;
            } while (mantissa != 0);
            int expLen = Asn1Integer.encodeInt(buffer, exponent);
            buffer.copy((byte) (0x80 | (bits < 0 ? 0x40 : 0) | (expLen - 1)));
            len += expLen + 1;
        }
        return primitiveTag(buffer, explicit, 9, len);
    }

    public void print(PrintStream out, String name, int indent) {
        indent(out, indent);
        out.println(name + " = " + value);
    }
}
