/*
 * Audit-event description text: an AmpTextStr that allows at most 40 characters, checked after
 * decode and before encode, otherwise behaving like its parent.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpAuditEventDesc extends AmpTextStr {

    public AmpAuditEventDesc() {
    }

    public AmpAuditEventDesc(byte[] bytes) {
        super(bytes);
    }

    public AmpAuditEventDesc(byte[] bytes, int offset, int numChars) {
        super(bytes, offset, numChars);
    }

    public AmpAuditEventDesc(String value) throws Asn1ValueParseException {
        super(value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvByteCount)
            throws Asn1Exception, IOException {
        super.decode(buf, explicit, tlvByteCount);

        // The check runs after the parent has read the value, so 41 decoded characters throw
        // Asn1ConsVioException.
        if (getLength() < 0 || getLength() > 40)
            throw new Asn1ConsVioException("getLength()", getLength());
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        // The check comes before anything is written, so a value that is too long leaves the
        // buffer unchanged.
        if (getLength() < 0 || getLength() > 40)
            throw new Asn1ConsVioException("getLength()", getLength());

        return super.encode(buf, explicit);
    }
}
