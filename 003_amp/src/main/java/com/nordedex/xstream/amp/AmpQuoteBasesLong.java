package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * A text string of at most 40 bytes by getLength(). The bound is enforced only in decode and
 * encode, so the constructors store any length.
 */
public class AmpQuoteBasesLong extends AmpTextStr {
    /**
     *  Creates an uninitialized string.<p>
     */

    public AmpQuoteBasesLong() { }

    /**
     *  Creates a <code>AmpQuoteBasesLong</code> containing
     *  the specified byte string
     *
     */

    public AmpQuoteBasesLong(byte[] value) { super(value); }

    /**
     *  Creates a <code>AmpQuoteBasesLong</code> containing the specified byte
     *  string.  The buffer must have been allocated using the <code>new</code>
     *  operator.<p>
     *
     */

    public AmpQuoteBasesLong(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     *  Creates a <code>AmpQuoteBasesLong</code> object initialized to the
     *  specified string.<p>
     *
     *  @exception Asn1ValueParseException
     *      The specified string contains invalid escape sequences.<p>
     */

    public AmpQuoteBasesLong(String value) throws Asn1ValueParseException {
        super(value);
    }

    /**
     *  Decodes a <code>AmpQuoteBasesLong</code> from the specified BER buffer.<p>
     *
     *  @param  buf		BER buffer to decode.<p>
     *  @param  explicit	If <code>TRUE</code>, match preceeding tag.<p>
     *  @param  implicitLen	Implicit length.<p>
     *  @exception 	Asn1Exception
     *         		An error occurred decoding the BER data.<p>
     *  @exception 	IOException
     *         		An I/O error occurred decoding the data.<p>
     */

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, 
           int implicitLen)
        throws Asn1Exception, IOException {
        super.decode(buf, explicit, implicitLen);

        // This runs after the base decode, because only then is the decoded length known. For
        // example, 41 bytes are read and then rejected with Asn1ConsVioException.
        if ((getLength() < 0) || (getLength() > 40))
            throw new Asn1ConsVioException ("getLength()", getLength ());

    }

    public int encode(Asn1BerEncodeBuffer bes, boolean explicit)
        throws Asn1Exception {

        // The check comes before the super call, so a value over 40 leaves the encode buffer
        // untouched.
        if ((getLength() < 0) || (getLength() > 40))
            throw new Asn1ConsVioException ("getLength()", getLength ());

        return super.encode(bes, explicit);
    }


}
