package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * The name of the basis for the quote
 *
 */
public class AmpQuoteBasisName extends AmpTextStr {
    /**
     *  Creates an uninitialized string.<p>
     */

    public AmpQuoteBasisName() { }

    /**
     *  Creates a <code>AmpQuoteBasisName</code> containing
     *  the specified byte string
     *
     */

    public AmpQuoteBasisName(byte[] value) { super(value); }

    /**
     *  Creates a <code>AmpQuoteBasisName</code> containing the specified byte
     *  string.  The buffer must have been allocated using the <code>new</code>
     *  operator.<p>
     *
     */

    public AmpQuoteBasisName(byte[] buf, int offset, int length) {
        // Any length is stored here. The 80 byte bound on the name is applied only in decode and
        // encode.
        super(buf, offset, length);
    }

    /**
     *  Creates a <code>AmpQuoteBasisName</code> object initialized to the
     *  specified string.<p>
     *
     *  @exception Asn1ValueParseException
     *      The specified string contains invalid escape sequences.<p>
     */

    public AmpQuoteBasisName(String value) throws Asn1ValueParseException {
        super(value);
    }

    /**
     *  Decodes a <code>AmpQuoteBasisName</code> from the specified BER buffer.<p>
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

        // This follows the base decode because the length is known only then. An 81 byte name is
        // read and then rejected.
        if ((getLength() < 0) || (getLength() > 80))
            throw new Asn1ConsVioException ("getLength()", getLength ());

    }

    public int encode(Asn1BerEncodeBuffer bes, boolean explicit)
        throws Asn1Exception {

        // The check comes before super.encode, so a name over 80 bytes adds nothing to the encode
        // buffer.
        if ((getLength() < 0) || (getLength() > 80))
            throw new Asn1ConsVioException ("getLength()", getLength ());

        return super.encode(bes, explicit);
    }


}
