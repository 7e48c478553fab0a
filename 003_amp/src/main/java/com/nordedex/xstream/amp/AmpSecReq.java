/*
 * Models an ASN.1 SEQUENCE with no fields, so the BER coding only handles the outer SEQUENCE
 * header. decode reads that header when explicit is true and consumes the end-of-contents marker
 * for an indefinite length. encode writes a zero-length header, and print writes an empty brace
 * pair.
 */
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

public class AmpSecReq extends Asn1Type {


    public AmpSecReq() {}


    /**
     * initializes all member variables
     */

    public void init()
    {

    }


    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicit,
                       int _len) throws
        Asn1Exception,
        IOException
    {
        int _bytesDecoded = 0;
        if (explicit)
        {
            _bytesDecoded = matchTag (_b, Asn1Tag.SEQUENCE);
            // The value matchTag returns replaces the caller's length and bounds the decode
            // context below.
            _len = _bytesDecoded;
        }
        init();


        Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _len);
        IntHolder _lenHolder = new IntHolder();

        if (!_context.expired()) {
        }

        if (explicit && (_len == Asn1Type.INDEFINITE_LENGTH))
        {
            _bytesDecoded += matchTag (_b, Asn1Tag.EOC);
        }
    }




    public int encode(Asn1BerEncodeBuffer _b,
                      boolean explicit)
        throws Asn1Exception
    {
        int _totalBytesEncoded = 0;
        if (explicit)
        {

        // Nothing was written before this point, so the header records length zero and the method
        // returns only the header's bytes.
        _totalBytesEncoded += _b.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                         _totalBytesEncoded);
        }
        return _totalBytesEncoded;
    }


    public void print(PrintStream _ps, String _varName, int _level)
    {
        indent(_ps, _level);


        _ps.println (_varName + " {");
        indent(_ps, _level);
        _ps.println ("}");
    }


}
