/*
 * Pairs a security code with a foreign limit held as an ASN.1 REAL and converts the pair to and
 * from BER as a SEQUENCE. Both fields are required and keep their universal tags, in this order:
 * OCTET STRING (4) for the code and REAL (9) for the limit. decode checks the code length and
 * rejects missing, repeated or misordered fields. encode writes the limit before the code, because
 * the buffer fills back to front.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Real;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecSetForeignLimit extends Asn1Type {

    protected AmpSecurityCode secCode;
    protected Asn1Real foreignLimit;


    public AmpSecSetForeignLimit() {}


    public AmpSecSetForeignLimit(AmpSecurityCode secCode, Asn1Real foreignLimit) {
        this.secCode = secCode;
        this.foreignLimit = foreignLimit;
    }


    /**
     * Wraps the raw code bytes and the double in their ASN.1 types.
     */
    public AmpSecSetForeignLimit(byte[] secCode, double foreignLimit) {
        this.secCode = new AmpSecurityCode(secCode);
        this.foreignLimit = new Asn1Real(foreignLimit);
    }


    /**
     * initializes all member variables
     */

    public void init()
    {
        secCode = null;
        foreignLimit = null;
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


    public Asn1Real getForeignLimit() {
        return foreignLimit;
    }


    public void setForeignLimit(Asn1Real value) {
        foreignLimit = value;
    }


    public void setForeignLimit(double value) {
        foreignLimit = new Asn1Real(value);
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
            // The result of matchTag becomes the content length that bounds the context below.
            _len = _bytesDecoded;
        }
        init();


        Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _len);
        IntHolder _lenHolder = new IntHolder();

        // Universal primitive tag 4. secCode is decoded with explicit true, so it reads that tag
        // itself. Lengths outside 0 to 100 fail; a 101-byte code, for example, raises a constraint
        // violation.
        if (_context.matchElemTag((short)0x00, (short)0x00, 4, _lenHolder, false)) {
        secCode = new AmpSecurityCode();
        secCode.decode(_b, true, _lenHolder.value);
        if ((secCode.getLength() < 0)||(secCode.getLength() > 100))
            throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
        } // end if
        else
            throw new Asn1MissingRequiredException(_b);

        // Fields are matched strictly in order. A REAL sent before the code makes the code's match
        // above fail, and it throws as missing.
        if (_context.matchElemTag((short)0x00, (short)0x00, 9, _lenHolder, false)) {
        foreignLimit = new Asn1Real();
        foreignLimit.decode(_b, true, _lenHolder.value);
        } // end if
        else
            throw new Asn1MissingRequiredException(_b);

        // Leftover content that starts with either known tag means a field was repeated, and it is
        // rejected.
        if (!_context.expired()) {
        Asn1Tag _nextTag = _b.peekTag();
        if (_nextTag.equals((short)0x00, (short)0x00, 4))
            throw new Asn1SeqOrderException();
        if (_nextTag.equals((short)0x00, (short)0x00, 9))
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

    // Both fields are used without a null check, so encode needs them set. The limit goes first
    // because the buffer fills back to front, which leaves the code first on the wire.
    _componentBytesEncoded = foreignLimit.encode(_b, true);
    _totalBytesEncoded += _componentBytesEncoded;

    _componentBytesEncoded = secCode.encode(_b, true);
    _totalBytesEncoded += _componentBytesEncoded;

        if (explicit)
        {

        // The length covers both fields with their own universal headers, since each was encoded
        // with explicit true.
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

    if (foreignLimit != null)
        foreignLimit.print (_ps, "foreignLimit", _level + 1);

        indent(_ps, _level);
        _ps.println ("}");
    }


}
