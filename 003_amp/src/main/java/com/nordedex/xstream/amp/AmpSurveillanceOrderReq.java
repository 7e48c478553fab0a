package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <code>ASN.1 SEQUENCE</code> type AmpSurveillanceOrderReq.
 */
public class AmpSurveillanceOrderReq extends Asn1Type {

    /**
     * Holds no fields, so there is nothing to reset.
     */
    public void init() {
    } // init

    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlen)
            throws Asn1Exception, IOException {
        int _tlen2;
        if (_explicit) {
            _tlen2 = matchTag(_b, Asn1Tag.SEQUENCE);
        } else {
            _tlen2 = _tlen;
        }
        init();

        Asn1BerDecodeContext _c;
        _c = new Asn1BerDecodeContext(_b, _tlen2);
        IntHolder _lenHolder = new IntHolder();

        if (!_c.expired()) {
        }

        // An indefinite-length SEQUENCE still needs its end-of-contents tag consumed.
        if (_explicit && (_tlen2 == -9999)) {

            matchTag(_b, Asn1Tag.EOC);
        }
    } // decode


    /**
     * Encode the sequence.
     *
     * @param _b Encode buffer (encoded data is appended to the end)
     * @param _explicit Whether or not the sequence is tagged
     * @return Length of encoded data
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        // With no members the content length is 0. An explicit encode writes only a SEQUENCE
        // header of length zero; otherwise nothing is written and 0 is returned.
        int _tlen = 0;

        if (_explicit) {
            _tlen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _tlen);
        }
        return _tlen;
    } // encode


    public void print(PrintStream _ps, String varName, int level) {
        indent(_ps, level);
        _ps.println(varName + " {");

        indent(_ps, level);
        _ps.println("}");
    } // print
} // AmpSurveillanceOrderReq
