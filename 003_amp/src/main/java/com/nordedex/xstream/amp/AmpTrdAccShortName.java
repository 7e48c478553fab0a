/*
 * Wraps the AmpTextStr text type and limits it to a length of 0 to 80, as measured by getLength().
 * The constructors pass their arguments straight to the parent. decode and encode add the bound
 * check around the parent's own BER handling, so an out-of-range value is rejected when it is read
 * and before it is written.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTrdAccShortName extends AmpTextStr {

    public AmpTrdAccShortName() {
    } // constructor

    public AmpTrdAccShortName(byte[] v) {
        super(v);
    } // constructor

    public AmpTrdAccShortName(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    } // constructor

    public AmpTrdAccShortName(String v) throws Asn1ValueParseException {
        super(v);
    } // constructor 

    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
        int tagLen) throws Asn1Exception, IOException {
        super.decode(buf, explicitTagging, tagLen);
        // The check runs after the parent has read the value, so an 81-long value is already
        // consumed from the buffer when Asn1ConsVioException is thrown.
        if ((this.getLength() < 0 || this.getLength() > 80))
            throw new Asn1ConsVioException("getLength()", this.getLength());
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
            throws Asn1Exception {
        // Checked first, so nothing is written to the buffer for a value longer than 80.
        if ((this.getLength() < 0 || this.getLength() > 80))
            throw new Asn1ConsVioException("getLength()", this.getLength());
        return super.encode(buf, explicitTagging);
    }

}
