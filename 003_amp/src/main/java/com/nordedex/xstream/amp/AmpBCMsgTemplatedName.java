/*
 * A text type that takes its storage and BER coding from AmpTextStr and limits getLength() to the
 * inclusive range 0 to 30. The bound is checked after each decode and before each encode, and a
 * value outside it raises Asn1ConsVioException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpBCMsgTemplatedName extends AmpTextStr {

    public AmpBCMsgTemplatedName() {
        super();
    }

    public AmpBCMsgTemplatedName(byte[] value) {
        super(value);
    }

    public AmpBCMsgTemplatedName(byte[] value, int offset, int len) {
        super(value, offset, len);
    }

    public AmpBCMsgTemplatedName(String value) throws Asn1ValueParseException {
        super(value);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
        throws Asn1Exception, IOException {
        super.decode(buf, explicit, len);
        // Checked once the base decode has stored the value, so a value of length 31 is fully read
        // before it is rejected.
        if (!(getLength() >= 0 && getLength() <= 30)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        
        int componentsLen = 0;
        
        // Checked before the base encode runs, so an out-of-range value writes nothing to the
        // buffer.
        if (!(getLength() >= 0 && getLength() <= 30)) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }

        componentsLen += super.encode(buf, explicit);

        return componentsLen;
    }
}
