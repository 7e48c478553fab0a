/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: the BER encode buffer. It fills from the back, so an encoder writes
 * a value's last element first and its tag and length last; every length it writes is definite.
 */
package com.solnero.asn1j.runtime;

public class Asn1BerEncodeBuffer {
    private byte[] data = new byte[1024];
    private int offset = data.length;

    public Asn1BerEncodeBuffer() {
    }

    public int encodeTagAndLength(Asn1Tag tag, int len) {
        return encodeTagAndLength(tag.tagClass, tag.form, tag.number, len);
    }

    /** Writes length then identifier in front of what is written; returns the bytes added. */
    public int encodeTagAndLength(short tagClass, short form, int number, int len) {
        int start = offset;
        if (len < 0x80) {
            copy((byte) len);
        } else {
            int n = 0;
            for (int l = len; l != 0; l >>>= 8, n++) {
                copy((byte) l);
            }
            copy((byte) (0x80 | n));
        }
        if (number < 31) {
            copy((byte) (tagClass | form | number));
        } else {
            copy((byte) (number & 0x7F));
            for (int id = number >>> 7; id != 0; id >>>= 7) {
                copy((byte) (0x80 | (id & 0x7F)));
            }
            copy((byte) (tagClass | form | 0x1F));
        }
        return start - offset;
    }

    public byte[] getMsgCopy() {
        byte[] msg = new byte[data.length - offset];
        System.arraycopy(data, offset, msg, 0, msg.length);
        return msg;
    }

    public void reset() {
        offset = data.length;
    }

    void copy(byte b) {
        ensure(1);
        data[--offset] = b;
    }

    void copy(byte[] bytes, int off, int len) {
        ensure(len);
        offset -= len;
        System.arraycopy(bytes, off, data, offset, len);
    }

    private void ensure(int len) {
        if (offset < len) {
            int used = data.length - offset;
            byte[] grown = new byte[Math.max(data.length * 2, used + len + 64)];
            System.arraycopy(data, offset, grown, grown.length - used, used);
            offset = grown.length - used;
            data = grown;
        }
    }
}
