/*
 * Text value of at most 30 units as measured by getLength(), built on AmpTextStr and checked on
 * both encode and decode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpCodeStr extends AmpTextStr {

    // constructors
    public AmpCodeStr() {}

    public AmpCodeStr(byte[] v) {
        super(v);
    }

    public AmpCodeStr(byte[] v, int offset, int length) {
        super(v, offset, length);
    }

    public AmpCodeStr(String v) throws Asn1ValueParseException {
        super(v);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {

        // The check runs before anything is written, so an oversized value throws a constraint
        // violation and leaves the buffer untouched.
        if ((getLength() < 0) || (getLength() > 30)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }

        return super.encode(_b, _explicit);
    }

    // decoder
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
    throws Asn1Exception, IOException {
        // Decoding runs first and the bound is checked afterwards, so on failure this object
        // already holds the over-long value.
        super.decode(_b, _explicit, _len);

        if ((getLength() < 0) || (getLength() > 30)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }
}
