/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: the BER decode buffer over a message's bytes (a stream is read to
 * its end first). Lengths come back as the number of content bytes, or -9999 for the indefinite form.
 */
package com.solnero.asn1j.runtime;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Asn1BerDecodeBuffer {
    public static final int INDEFINITE_LEN = -9999;

    private final byte[] data;
    private int pos;
    private int mark;

    public Asn1BerDecodeBuffer(byte[] data) {
        this.data = data;
    }

    public Asn1BerDecodeBuffer(InputStream in) throws IOException {
        this(in.readAllBytes());
    }

    /** Reads the next identifier without consuming it. */
    public Asn1Tag peekTag() throws IOException {
        int at = pos;
        Asn1Tag tag = new Asn1Tag();
        decodeTag(tag);
        pos = at;
        return tag;
    }

    /** Consumes identifier and length octets, filling tag; returns the length or -9999. */
    public int decodeTagAndLength(Asn1Tag tag) throws IOException {
        decodeTag(tag);
        int first = read();
        if (first < 0x80) {
            return first;
        }
        if (first == 0x80) {
            return INDEFINITE_LEN;
        }
        int n = first & 0x7F;
        if (n > 4) {
            throw new IOException("Length of " + n + " octets at offset " + pos);
        }
        int len = 0;
        for (int i = 0; i < n; i++) {
            len = (len << 8) | read();
        }
        if (len < 0 || len > data.length - pos) {
            throw new EOFException("Length " + len + " runs past the data at offset " + pos);
        }
        return len;
    }

    public void mark(int readLimit) {
        mark = pos;
    }

    private void decodeTag(Asn1Tag tag) throws IOException {
        int first = read();
        tag.tagClass = (short) (first & 0xC0);
        tag.form = (short) (first & 0x20);
        int number = first & 0x1F;
        if (number == 0x1F) {
            number = 0;
            int b;
            do {
                b = read();
                number = (number << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
        }
        tag.number = number;
    }

    int read() throws IOException {
        if (pos >= data.length) {
            throw new EOFException("End of data at offset " + pos);
        }
        return data[pos++] & 0xFF;
    }

    byte[] read(int len) throws IOException {
        if (len < 0 || len > data.length - pos) {
            throw new EOFException("End of data at offset " + pos);
        }
        byte[] bytes = new byte[len];
        System.arraycopy(data, pos, bytes, 0, len);
        pos += len;
        return bytes;
    }

    int byteCount() {
        return pos;
    }

    /** True at the end of the data or in front of end-of-contents octets. */
    boolean atEndOfContents() {
        return pos >= data.length || (pos + 1 < data.length && data[pos] == 0 && data[pos + 1] == 0);
    }
}
