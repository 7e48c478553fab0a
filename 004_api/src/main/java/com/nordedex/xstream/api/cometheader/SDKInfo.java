/*
 * Holds an OCTET STRING limited to 0–64 bytes. The limit is checked after each decode and before
 * each encode, not in the constructors, which accept any length. A 65-byte value is read from the
 * buffer and then throws Asn1ConsVioException.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 ** The SDKInfo type
 **/
public class SDKInfo extends Asn1OctetString {

    // Constructors
    public SDKInfo() {
    }

    public SDKInfo(byte[] newVal) {
        super(newVal);
    }

    public SDKInfo(byte[] newVal, int off, int len) {
        super(newVal, off, len);
    }

    public SDKInfo(String newVal) throws Asn1ValueParseException {
        super(newVal);
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        super.decode(buffer, explicit, implicitLen);
        // The base decode has already consumed the bytes, so a violation is raised after the
        // buffer has moved past the value.
        if (!(getLength() >= 0 && getLength() <= 64)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        // Checked first so that an oversized value writes nothing into the buffer.
        if (!(getLength() >= 0 && getLength() <= 64)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
        return super.encode(buffer, explicit);
    }

}
