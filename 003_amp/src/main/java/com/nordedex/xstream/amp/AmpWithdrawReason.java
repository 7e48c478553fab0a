/*
 * A text string limited to length 0..2. The limit is checked after the base decode and before the
 * base encode. The constructors pass their arguments straight to the superclass with no check, so
 * an over-long value set through them is caught only when it is encoded.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpWithdrawReason extends AmpTextStr {

//   WithdrawReason ::= BCStr

  // min_length = 0
  // max_length = 2


	public AmpWithdrawReason()
	{
	}


	public AmpWithdrawReason(byte[] value)
	{
		super(value);
	}


	public AmpWithdrawReason(byte[] value, int start, int end)
	{
		super(value, start, end);
	}


	public AmpWithdrawReason(String strVal) throws Asn1ValueParseException
	{
		super(strVal);
	}


    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        super.decode(bb, explicit, xlen);
		if (getLength() < 0 || getLength() > 2) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
    }


    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception
    {
        // For example, a length of 3 throws here, before super.encode writes anything.
        if (getLength() < 0 || getLength() > 2) {
            throw new Asn1ConsVioException("getLength()", getLength());
        }
        return super.encode(bb, explicit);
    }

}
