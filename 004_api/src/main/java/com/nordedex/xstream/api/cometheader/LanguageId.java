/*
 * An OCTET STRING limited to at most two bytes. Both decode and encode reject any other length
 * with a constraint-violation exception, and every constructor passes straight to the octet string
 * base.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class LanguageId extends Asn1OctetString {

    public LanguageId() {
        super();
    }

    public LanguageId(byte[] value) {
        super(value);
    }

    public LanguageId(byte[] value, int vlen, int blen) {
        super(value, vlen, blen);
    }

    public LanguageId(String ascii) throws Asn1ValueParseException {
        super(ascii);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        super.decode (buf, explicit, expLen);

        // The check runs after the base decode, so the bytes are already consumed when a
        // three-byte value raises Asn1ConsVioException carrying the length 3.
        if (getLength() < 0 || getLength() > 2)
            throw new Asn1ConsVioException ("getLength()", getLength());

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {
        int len;

        // Because the check comes before super.encode, nothing is written for an overlong value.
        if (getLength() < 0 || getLength() > 2)
            throw new Asn1ConsVioException ("getLength()", getLength());
        len = super.encode (buf, explicit);
        return len;
    }

}
