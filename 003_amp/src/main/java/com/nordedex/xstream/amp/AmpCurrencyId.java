/*
 * Restricts AmpTextStr to a length of 0 to 3. The limit is checked right after the parent decodes
 * and right before the parent encodes, and a value outside it raises Asn1ConsVioException. The
 * constructors pass their arguments straight to AmpTextStr, so nothing is checked when a value is
 * built.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpCurrencyId extends AmpTextStr {

    public AmpCurrencyId() {
    }

    public AmpCurrencyId(byte[] value) {
        super(value);
    }

    public AmpCurrencyId(byte[] value, int start, int length) {
        super(value, start, length);
    }

    public AmpCurrencyId(String value) throws Asn1ValueParseException {
        super(value);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
            throws Asn1Exception, IOException {
        super.decode(buffer, explicit, len);
        // For example, a decoded 4-byte value gives getLength() of 4 and is rejected, with that
        // length carried in the exception.
        if (getLength() < 0 || getLength() > 3) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        // The limit is checked before any bytes are written, so a rejected value adds nothing to
        // the buffer.
        if (getLength() < 0 || getLength() > 3) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
        return super.encode(buffer, explicit);
    }
}
