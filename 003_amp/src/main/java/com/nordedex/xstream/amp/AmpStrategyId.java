/*
 * Restricts an AmpTextStr to lengths from 0 to 80, checking after every decode and before every
 * encode, and otherwise delegates all work to the superclass.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpStrategyId extends AmpTextStr {
    public AmpStrategyId() {
    }

    public AmpStrategyId(byte[] buf) {
        super(buf);
    }
    public AmpStrategyId(byte[] buf, int start_offset, int len) {
        super(buf, start_offset, len);
    }
    public AmpStrategyId(String value) throws Asn1ValueParseException {
        super (value);
    }
    /**
     * The value is decoded in full first, so a too-long input is already read from the buffer when
     * the constraint error is thrown.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicit_len) throws Asn1Exception, IOException {
        super.decode (buf, explicit, implicit_len);
        if ((getLength() < 0) ||
                (getLength() > 80)) {
            throw new Asn1ConsVioException ("getLength()", getLength());
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        // Checking before delegating means an 81-byte id throws without writing anything to the
        // buffer.
        if ((getLength() < 0) ||
                (getLength() > 80)) {
            throw new Asn1ConsVioException ("getLength()", getLength());
        }
        return super.encode (buf, explicit);
    }
}
