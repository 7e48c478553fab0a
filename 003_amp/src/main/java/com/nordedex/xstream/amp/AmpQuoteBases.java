package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * A text string of at most 20 bytes by getLength(). The limit is checked only in decode and
 * encode, so the constructors accept any length.
 */
public class AmpQuoteBases extends AmpTextStr {
    /**
     *  Creates an uninitialized string.<p>
     */

    public AmpQuoteBases() { }

    /**
     *  Creates a <code>AmpQuoteBases</code> containing
     *  the specified byte string
     *
     */

    public AmpQuoteBases(byte[] value) { super(value); }

    /**
     *  Creates a <code>AmpQuoteBases</code> containing the specified byte
     *  string.  The buffer must have been allocated using the <code>new</code>
     *  operator.<p>
     *
     */

    public AmpQuoteBases(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     *  Creates a <code>AmpQuoteBases</code> object initialized to the
     *  specified string.<p>
     *
     *  @exception Asn1ValueParseException
     *      The specified string contains invalid escape sequences.<p>
     */

    public AmpQuoteBases(String value) throws Asn1ValueParseException {
        super(value);
    }

    /**
     *  Decodes a <code>AmpQuoteBases</code> from the specified BER buffer.<p>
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

        // The check runs after the base decode so that it sees the decoded length. A value over 20
        // fails with Asn1ConsVioException after the base class has already read it.
        if ((getLength() < 0) || (getLength() > 20))
            throw new Asn1ConsVioException ("getLength()", getLength ());

    }

    public int encode(Asn1BerEncodeBuffer bes, boolean explicit)
        throws Asn1Exception {

        // The check runs before delegating, so an over-long value writes nothing into the encode
        // buffer.
        if ((getLength() < 0) || (getLength() > 20))
            throw new Asn1ConsVioException ("getLength()", getLength ());

        return super.encode(bes, explicit);
    }


}
