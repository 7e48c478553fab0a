package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * The ID of the basis of a quote.
 *
 */
public class AmpQuoteBasisId extends AmpTextStr {
    /**
     *  Creates an uninitialized string.<p>
     */

    public AmpQuoteBasisId() { }

    /**
     *  Creates a <code>AmpQuoteBasisId</code> containing
     *  the specified byte string
     *
     */

    public AmpQuoteBasisId(byte[] value) { super(value); }

    /**
     *  Creates a <code>AmpQuoteBasisId</code> containing the specified byte
     *  string.  The buffer must have been allocated using the <code>new</code>
     *  operator.<p>
     *
     */

    public AmpQuoteBasisId(byte[] buf, int offset, int length) {
        // Any length is stored here. The 0 to 2 byte bound on the id is applied only when it is
        // decoded or encoded.
        super(buf, offset, length);
    }

    /**
     *  Creates a <code>AmpQuoteBasisId</code> object initialized to the
     *  specified string.<p>
     *
     *  @exception Asn1ValueParseException
     *      The specified string contains invalid escape sequences.<p>
     */

    public AmpQuoteBasisId(String value) throws Asn1ValueParseException {
        super(value);
    }

    /**
     *  Decodes a <code>AmpQuoteBasisId</code> from the specified BER buffer.<p>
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

        // A decoded id longer than 2 bytes is rejected only after the base decode has read it from
        // the buffer.
        if ((getLength() < 0) || (getLength() > 2))
            throw new Asn1ConsVioException ("getLength()", getLength ());

    }

    public int encode(Asn1BerEncodeBuffer bes, boolean explicit)
        throws Asn1Exception {

        // The check comes before super.encode, so an id of 3 or more bytes adds nothing to the
        // encode buffer.
        if ((getLength() < 0) || (getLength() > 2))
            throw new Asn1ConsVioException ("getLength()", getLength ());

        return super.encode(bes, explicit);
    }


}
