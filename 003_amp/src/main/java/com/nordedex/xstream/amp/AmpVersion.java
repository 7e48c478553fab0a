/*
 * A text string whose length must lie in 0..50. The bound is checked after the base decode and
 * before the base encode, so an over-long value fails with a constraint violation in either
 * direction. When encoding, nothing is written in that case. The constructors pass their arguments
 * straight to the superclass without checking.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpVersion extends AmpTextStr {

  // min_length = 0
  // max_length = 50


	public AmpVersion()
	{
	}


	public AmpVersion(byte[] value)
	{
		super(value);
	}


	public AmpVersion(byte[] value, int start, int end)
	{
		super(value, start, end);
	}


	public AmpVersion(String strVal) throws Asn1ValueParseException
	{
		super(strVal);
	}


    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        super.decode(bb, explicit, xlen);
	    // A decoded value of length 51 throws here, after its contents have already been read from
	    // the buffer.
	    if (getLength() < 0 || getLength() > 50) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception
    {
        if (getLength() < 0 || getLength() > 50) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
	    return super.encode(bb, explicit);
    }

}
