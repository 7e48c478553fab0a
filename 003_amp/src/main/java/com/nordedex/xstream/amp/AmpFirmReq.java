package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * This class corresponds to the ASN.1 type AmpFirmReq
 */
public class AmpFirmReq extends Asn1Type {

    /**
     * Constructor
     */
    public AmpFirmReq(){}

    /**
     * Initialize fields for reuse, does not allocate new memory
     */
    public void init() {
    }


    /**
     * Decoder
     */
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean elemTagged, int elemLen) throws Asn1Exception, java.io.IOException {
        int elemContentsLen;

        if (elemTagged) {
            // Match tag for SEQUENCE
            elemContentsLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else {
            elemContentsLen = elemLen;
        }

        // No components exist. Elements inside the contents are neither decoded nor rejected.
        init();
        Asn1BerDecodeContext _container =
            new Asn1BerDecodeContext(_aBuf, elemContentsLen);
        IntHolder _lenHolder = new IntHolder();


        // Check for closing tags of SEQUENCE types
        if (!_container.expired()) {
        }
        // Match end-of-contents bytes if indefinite length was encoded
        if (elemTagged && (elemContentsLen == Asn1Type.INDEFINITE_LENGTH)) {
            matchTag(_aBuf, Asn1Tag.EOC);
        }
    }


    /**
     * Encoder
     */
    public int encode(Asn1BerEncodeBuffer _aBuf, boolean explicit) throws Asn1Exception {

        int _totalBytes = 0;

        if (explicit) {
            // The contents are always empty, so this writes only the tag and a zero length, 2
            // bytes, and returns 2. Without explicit it returns 0.
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.UNIV, Asn1Tag.CONS,
                                                    Asn1Type.SEQUENCE, _totalBytes);
        }

        return _totalBytes;
    }


    /**
     * Print out the value of this ASN.1 type in a human-readable form.
     */
    public void print(java.io.PrintStream _out, String _varName, int _indent) {
        indent(_out, _indent);
        _out.println(_varName + " {");
        indent(_out, _indent);
        _out.println("}");
    }


}
