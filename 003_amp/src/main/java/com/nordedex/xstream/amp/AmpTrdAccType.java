/*
 * Wraps the AmpTextStr text type and limits its length to 0 or 1, as measured by getLength(). The
 * constructors pass their arguments to the parent. decode checks the bound after the parent has
 * read the value, and encode checks it before anything is written, so a length of 2 throws
 * Asn1ConsVioException either way.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTrdAccType extends AmpTextStr {

    public AmpTrdAccType() {
    } // constructor

    public AmpTrdAccType(byte[] v) {
        super(v);
    } // constructor

    public AmpTrdAccType(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    } // constructor

    public AmpTrdAccType(String v) throws Asn1ValueParseException {
        super(v);
    } // constructor 

    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
        int tagLen) throws Asn1Exception, IOException {
        super.decode(buf, explicitTagging, tagLen);
        // A length of 2 fails here only after the parent has already consumed the value from the
        // buffer.
        if ((this.getLength() < 0 || this.getLength() > 1))
            throw new Asn1ConsVioException("getLength()", this.getLength());
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
            throws Asn1Exception {
        // Checked first, so an oversized value leaves the buffer untouched.
        if ((this.getLength() < 0 || this.getLength() > 1))
            throw new Asn1ConsVioException("getLength()", this.getLength());
        return super.encode(buf, explicitTagging);
    }

}
