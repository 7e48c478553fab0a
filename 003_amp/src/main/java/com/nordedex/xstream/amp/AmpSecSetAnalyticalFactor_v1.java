/*
 * Wraps a required SET of analytical-factor entries in a SEQUENCE and converts it to and from BER.
 * decode requires the universal SET tag (17, constructed) as the only element. encode writes the
 * set followed by an optional SEQUENCE header, and print nests the set one level deeper.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecSetAnalyticalFactor_v1 extends Asn1Type {

    protected _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm factorList;


    public AmpSecSetAnalyticalFactor_v1() {}


    public AmpSecSetAnalyticalFactor_v1(_SetOfAmpSecSetAnalyticalFactorBySecBoardFirm factorList) {
        this.factorList = factorList;
    }


    /**
     * initializes all member variables
     */

    public void init()
    {
        // Reset at the start of decode, so a decode that throws leaves factorList null or newly
        // built, never the set from earlier input.
        factorList = null;
    }


    public _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm getFactorList() {
        return factorList;
    }


    public void setFactorList(_SetOfAmpSecSetAnalyticalFactorBySecBoardFirm value) {
        factorList = value;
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
            _len = _bytesDecoded;
        }
        init();


        Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _len);
        IntHolder _lenHolder = new IntHolder();

        // Universal class, constructed form, tag 17 (SET). The set is decoded with explicit true
        // so it reads its own SET tag and length. If the set is absent, a missing-required error
        // is raised.
        if (_context.matchElemTag((short)0x00, (short)0x20, 17, _lenHolder, false)) {
        factorList = new _SetOfAmpSecSetAnalyticalFactorBySecBoardFirm();
        factorList.decode(_b, true, _lenHolder.value);
        } // end if
        else
            throw new Asn1MissingRequiredException(_b);

        // A second SET after the first is rejected as out of order; any other trailing tag is left
        // unread.
        if (!_context.expired()) {
        Asn1Tag _nextTag = _b.peekTag();
        if (_nextTag.equals((short)0x00, (short)0x20, 17))
            throw new Asn1SeqOrderException();
        } // end if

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
        int _componentBytesEncoded = 0;

    // encode uses factorList without a null check, so it must be set first. Passing true makes the
    // set write its own SET header.
    _componentBytesEncoded = factorList.encode(_b, true);
    _totalBytesEncoded += _componentBytesEncoded;

        if (explicit)
        {

        // The total here is the set's full encoding including its header, so the SEQUENCE length
        // spans exactly that.
        _totalBytesEncoded += _b.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                         _totalBytesEncoded);
        }
        return _totalBytesEncoded;
    }


    public void print(PrintStream _ps, String _varName, int _level)
    {
        indent(_ps, _level);


        _ps.println (_varName + " {");

    if (factorList != null)
        factorList.print (_ps, "factorList", _level + 1);

        indent(_ps, _level);
        _ps.println ("}");
    } // end print




} // end class AmpSecSetAnalyticalFactor_v1
