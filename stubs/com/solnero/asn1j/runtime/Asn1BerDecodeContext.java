/*
 * Stand-in for the ASN.1 runtime com.solnero.asn1j.runtime (no registry serves it), written from its
 * callers in 003_amp and 004_api: walks the elements of one SEQUENCE/SET content, definite
 * (elemLen bytes) or indefinite (-9999, up to the end-of-contents octets).
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;

public class Asn1BerDecodeContext {
    private final Asn1BerDecodeBuffer buffer;
    private final int elemLen;
    private final int start;

    public Asn1BerDecodeContext(Asn1BerDecodeBuffer buffer, int elemLen) {
        this.buffer = buffer;
        this.elemLen = elemLen;
        this.start = buffer.byteCount();
    }

    public boolean expired() {
        if (elemLen == Asn1BerDecodeBuffer.INDEFINITE_LEN) {
            return buffer.atEndOfContents();
        }
        return buffer.byteCount() >= start + elemLen;
    }

    /**
     * True when the next element carries the given tag. With advance its tag and length are
     * consumed and the length goes to len; without, the element is left whole for its decode.
     */
    public boolean matchElemTag(short tagClass, short form, int number, IntHolder len, boolean advance)
        throws IOException {
        if (expired()) {
            return false;
        }
        Asn1Tag tag = buffer.peekTag();
        if (!tag.equals(tagClass, form, number)) {
            return false;
        }
        if (advance) {
            len.value = buffer.decodeTagAndLength(tag);
        }
        return true;
    }
}
