package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * The <code>FilterString</code> class represents an ASN.1
 * <code>OCTET STRING</code> value whose length is limited to 0..256.
 */
public class FilterString extends Asn1OctetString
{
    /** 
	 * Constructs an uninitialized <code>FilterString</code> instance. */
    public FilterString()
    {
    }

    
    /** 
	 * Constructs a <code>FilterString</code> instance initialized
     * to the specified byte array.
     * 
     * @param value An array of bytes. */
    public FilterString (byte[] value)
    {
		// Constructors do not check the 0..256 bound; an oversized value is caught only when it is
		// encoded.
		super (value);
    }

    
    /** 
	 * Constructs a <code>FilterString</code> instance initialized with
     * a range of bytes in the specified byte array.
     *
     * @param value An array of bytes containing the value to initialize to.
     * @param offset A valid offset into the specified array.
     * @param length A valid length starting from the specified offset. */
    public FilterString (byte[] value, int offset, int length)
    {
	super (value, offset, length);
    }


    /** 
	 * Constructs a <code>FilterString</code> instance initialized
     * to the value represented by the specified string.
     * 
     * @param strValue A valid ASN.1 string representation. 
     * @exception Asn1ValueParseException An exception is thrown if the
     * specified string is not a valid ASN.1 string representation.*/
    public FilterString (String strValue) 
		throws Asn1ValueParseException
    {
		super (strValue);
    }

    
    /** 
	 * Deserialize object type from BER using the specified decode buffer.
     *
     * @param buf
     *        A buffer containing the BER representation of the data to be decoded.
     * @param explicit
     *        Indicates whether this tag is explicit.
     * @param implicitLen
     *        Indicates the implicit length. Used only if
     *        <code>explicit</code> is <code>false</code>.
     * @exception com.solnero.asn1j.runtime.Asn1Exception
     *        The decoding of ASN.1 data failed.
     * @exception java.io.IOException
     *        An I/O exception occurred during decoding.
     */
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
    {
		super.decode(buf, explicit, implicitLen);
		// The check runs after the base decode, so an oversized value is fully read before
		// Asn1ConsVioException is thrown. Allowed lengths are 0 to 256 inclusive: 256 passes, 257
		// fails.
		if ((this.getLength() < 0) || (this.getLength() > 256)) {
			throw new Asn1ConsVioException ("getLength()", this.getLength());
		}
    }

    
    /** 
	 * Serialize object type to BER using the specified encode buffer.
     *
     * @param buf
     *        A buffer to use for encoding.
     * @param explicit
     *        Indicates whether this tag is explicit.
     * @return    The number of bytes encoded.
     * @exception com.solnero.asn1j.runtime.Asn1Exception
     *        The encoding into ASN.1 data failed.
     */
    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
    {
		// The check runs before anything is written, so an out-of-range value adds nothing to the
		// buffer in this call.
		if ((this.getLength() < 0) || (this.getLength() > 256)) {
			throw new Asn1ConsVioException ("getLength()", this.getLength());
		}
		return super.encode(buf, explicit);
    }
}
