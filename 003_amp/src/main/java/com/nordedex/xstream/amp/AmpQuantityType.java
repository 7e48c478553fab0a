/*
 * A text string restricted to a length of 0 to 10, checked on both decode and encode with
 * Asn1ConsVioException; the constructors pass straight to AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpQuantityType extends AmpTextStr {

    public AmpQuantityType() {
                super();
            }
        
    public AmpQuantityType(byte[] value) {
        super(value);
    }
    public AmpQuantityType(byte[] value, int offset, int len) {
        super(value, offset, len);
    }
    public AmpQuantityType (String s) throws Asn1ValueParseException {
        super(s);
    }
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
            throws Asn1Exception, IOException {
        super.decode(_b, _explicit, _len);
    // Checked after super.decode, so the value is already stored when, say, a length of 11 throws.
    if (!(getLength() >= 0 && getLength() <= 10))
        throw new Asn1ConsVioException("getLength()", getLength());
    }


    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
            throws Asn1Exception {
    // Checked before any bytes are written, so a failing encode leaves the buffer untouched.
    if (!(getLength() >= 0 && getLength() <= 10))
        throw new Asn1ConsVioException("getLength()", getLength());
        return super.encode(_b, _explicit);
    }
}
