/*
 * A text value whose length must lie between 0 and 21, checked after decoding and before encoding;
 * all other behaviour comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTradeNo extends AmpTextStr {
    public AmpTradeNo() {
    }

    public AmpTradeNo(byte[] value) {
        super(value);
    }

    public AmpTradeNo(byte[] value, int offset, int length) {
        super(value, offset, length);
    }

    public AmpTradeNo(String value) throws Asn1ValueParseException {
        super(value);
    }

    /**
     * The parent decodes first because the length is only known afterwards.
     */
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int typeLength) throws Asn1Exception, IOException {
        super.decode(asn1BerDecodeBuffer, explicit, typeLength);
        if (getLength() < 0 || getLength() > 21) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }

    /**
     * The check runs before super.encode, so a value of length 22 throws without this method
     * writing anything to the buffer.
     */
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
        if (getLength() < 0 || getLength() > 21) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
        return super.encode(asn1BerEncodeBuffer, explicit);
    }
}
