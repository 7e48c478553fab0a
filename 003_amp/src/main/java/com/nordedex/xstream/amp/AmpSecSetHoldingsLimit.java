/*
 * Encodes and decodes, as a BER SEQUENCE, a required security code (universal OCTET STRING, tag 4)
 * followed by a required holdings limit of type AmpPrice under universal constructed tag 16.
 * decode matches the two in order, enforces a code length of 0 to 100, and rejects a repeated
 * field. encode writes the limit and then the code into the back-to-front buffer, and adds an
 * outer header only when explicit is true.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Sets the holdings limit for a single security.
 */
public class AmpSecSetHoldingsLimit extends Asn1Type {

    protected AmpSecurityCode secCode;
    protected AmpPrice holdingsLimit;


    public AmpSecSetHoldingsLimit() {}


    public AmpSecSetHoldingsLimit(AmpSecurityCode secCode, AmpPrice holdingsLimit) {
        this.secCode = secCode;
        this.holdingsLimit = holdingsLimit;
    }


    /**
     * Wraps the raw code bytes in AmpSecurityCode; the AmpPrice is stored as passed.
     */
    public AmpSecSetHoldingsLimit(byte[] secCode, AmpPrice holdingsLimit) {
        this.secCode = new AmpSecurityCode(secCode);
        this.holdingsLimit = holdingsLimit;
    }


    /**
     * initializes all member variables
     */

    public void init()
    {
        // decode calls this first, so a decode that throws partway never leaves values from an
        // earlier decode.
        secCode = null;
        holdingsLimit = null;
    }


    public AmpSecurityCode getSecCode() {
        return secCode;
    }


    public void setSecCode(AmpSecurityCode value) {
        secCode = value;
    }


    public void setSecCode(byte[] value) {
        secCode = new AmpSecurityCode(value);
    }


    public AmpPrice getHoldingsLimit() {
        return holdingsLimit;
    }


    public void setHoldingsLimit(AmpPrice value) {
        holdingsLimit = value;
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
            // The length returned by matchTag replaces the caller's length for the context.
            _len = _bytesDecoded;
        }
        init();


        Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _len);
        IntHolder _lenHolder = new IntHolder();

        // Tag 4 is matched first because fields must arrive in order, so a missing code throws
        // before the limit is looked at.
        if (_context.matchElemTag((short)0x00, (short)0x00, 4, _lenHolder, false)) {
        secCode = new AmpSecurityCode();
        secCode.decode(_b, true, _lenHolder.value);
        if ((secCode.getLength() < 0)||(secCode.getLength() > 100))
            throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
        } // end if
        else
            throw new Asn1MissingRequiredException(_b);

        // The holdings limit has universal tag 16 with the constructed bit 0x20. AmpPrice decodes
        // it with explicit true, so it reads that header itself.
        if (_context.matchElemTag((short)0x00, (short)0x20, 16, _lenHolder, false)) {
        holdingsLimit = new AmpPrice();
        holdingsLimit.decode(_b, true, _lenHolder.value);
        } // end if
        else
            throw new Asn1MissingRequiredException(_b);

        // Only a repeat of tag 4 or tag 16 is rejected here; unknown trailing tags are not
        // consumed.
        if (!_context.expired()) {
        Asn1Tag _nextTag = _b.peekTag();
        if (_nextTag.equals((short)0x00, (short)0x00, 4))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x00, (short)0x20, 16))
            throw new Asn1SeqOrderException();
        } // end if

        // For an indefinite-length outer SEQUENCE, the end-of-contents marker is consumed after
        // both fields.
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

    // Neither field is null-checked, so both must be set before encoding.
    _componentBytesEncoded = holdingsLimit.encode(_b, true);
    _totalBytesEncoded += _componentBytesEncoded;

    _componentBytesEncoded = secCode.encode(_b, true);
    _totalBytesEncoded += _componentBytesEncoded;

        if (explicit)
        {

        // The outer length counts both fields including their headers, and the return value also
        // adds the outer header bytes.
        _totalBytesEncoded += _b.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                                         _totalBytesEncoded);
        }
        return _totalBytesEncoded;
    }


    public void print(PrintStream _ps, String _varName, int _level)
    {
        indent(_ps, _level);


        _ps.println (_varName + " {");

    if (secCode != null)
        secCode.print (_ps, "secCode", _level + 1);

    if (holdingsLimit != null)
        holdingsLimit.print (_ps, "holdingsLimit", _level + 1);

        indent(_ps, _level);
        _ps.println ("}");
    }


}
