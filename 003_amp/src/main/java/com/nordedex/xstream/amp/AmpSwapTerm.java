package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text string type AmpSwapTerm, limited to a length of 0 to 6.
 */

public class AmpSwapTerm extends AmpTextStr {

    public AmpSwapTerm() {
    }

    public AmpSwapTerm(byte[] v) {
        super(v);
    }

    public AmpSwapTerm(byte[] v, int off, int len) {
        super(v, off, len);
    }

    public AmpSwapTerm(String v) throws Asn1ValueParseException {
        super(v);
    }


    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlen)
            throws Asn1Exception, IOException {
        super.decode(_b, _explicit, _tlen);

        // The length is checked after the base decode has read the string, so a value longer than
        // 6 throws once its bytes have been consumed.
        if (!(getLength() >= 0)
                || !(getLength() <= 6)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    } // decode

    /**
     * Encode the string.
     *
     * @param _b Encode buffer (encoded data is appended to the end)
     * @param _explicit Whether or not the string is tagged
     * @return Length of encoded data
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        // Checked before writing, so a string longer than 6 throws and nothing is encoded.
        if (!(getLength() >= 0)
                || !(getLength() <= 6)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
        return super.encode(_b, _explicit);
    } // encode

}
