/*
 * Text string for an IP address whose getLength() must lie in 0 to 16, checked on both decode and
 * encode; all other behaviour, including the constructors, comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpIpAddress extends AmpTextStr {

	public AmpIpAddress() {
		super();
	}
	
	public AmpIpAddress( byte[] arrayValue) {
		super( arrayValue);
	}
	
	public AmpIpAddress( byte[] arrayValue, int offset, int length) {
		super( arrayValue, offset, length);
	}
	
	public AmpIpAddress( String stringValue)
		throws Asn1ValueParseException
	{
		super( stringValue);
	}
	
	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
		int reqTagLen) throws Asn1Exception, java.io.IOException
	{
		super.decode( decodeBuffer, explicit, reqTagLen);
		// The bound is tested only after the superclass has decoded, so a 17-long value is already
		// stored in this object when the exception is thrown.
		if (!((getLength() >= 0) && (getLength() <= 16)))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}
	
	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		// Tested before anything is written, so a rejected value adds nothing to the buffer.
		if (!((getLength() >= 0) && (getLength() <= 16)))
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode( encodeBuffer, explicit);
	}
}
