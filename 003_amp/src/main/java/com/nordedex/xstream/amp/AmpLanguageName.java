/*
 * Text string for a language name whose getLength() must lie in 0 to 80, checked on both decode
 * and encode; everything else is inherited from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

public class AmpLanguageName extends AmpTextStr {

	public AmpLanguageName() {
		super();
	}
	
	public AmpLanguageName( byte[] arrayValue) {
		super( arrayValue);
	}
	
	public AmpLanguageName( byte[] arrayValue, int offset, int length) {
		super( arrayValue, offset, length);
	}
	
	public AmpLanguageName( String stringValue)
		throws Asn1ValueParseException
	{
		super( stringValue);
	}
	
	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit,
		int reqTagLen) throws Asn1Exception, java.io.IOException
	{
		super.decode( decodeBuffer, explicit, reqTagLen);
		// The check follows super.decode, so an 81-long name is already held by this object when
		// the exception is thrown.
		if (!((getLength() >= 0) && (getLength() <= 80)))
			throw new Asn1ConsVioException ("getLength()", getLength());
	}
	
	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		// Checked before super.encode, so an out-of-range name writes nothing; lengths 0 and 80
		// both pass.
		if (!((getLength() >= 0) && (getLength() <= 80)))
			throw new Asn1ConsVioException ("getLength()", getLength());
		return super.encode( encodeBuffer, explicit);
	}
}
