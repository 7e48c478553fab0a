/*
 * AmpTextStr variant whose getLength() must stay within 0 to 12, checked on the way out and again
 * after reading.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpCommissionCode extends AmpTextStr {

    // constructors
    public AmpCommissionCode() {}

    public AmpCommissionCode(byte[] v) {
        super(v);
    }

    public AmpCommissionCode(byte[] v, int offset, int length) {
        super(v, offset, length);
    }

    public AmpCommissionCode(String v) throws Asn1ValueParseException {
        super(v);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {

        // A 13-unit value fails here with a constraint violation, and the parent encoder is never
        // called, so the buffer gains no bytes.
        if ((getLength() < 0) || (getLength() > 12)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }

        return super.encode(_b, _explicit);
    }

    // decoder
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
    throws Asn1Exception, IOException {
        // The check follows the full parent decode, so input longer than 12 units is consumed and
        // stored before the exception is thrown.
        super.decode(_b, _explicit, _len);

        if ((getLength() < 0) || (getLength() > 12)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }
}
