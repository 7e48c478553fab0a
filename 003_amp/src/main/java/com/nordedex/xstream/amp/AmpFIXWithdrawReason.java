/*
 * Enumerated withdraw reason restricted to five codes, 0 to 4. decode and encode both reject any
 * other number with Asn1InvalidEnumException, while toString and print map a code to its name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 *          FIXWithdrawReason ::= ENUMERATED 
 *          {     
 *             emergency    (1),
 *             requested    (3),
 *             expired      (2),
 *             tradingParam (4),
 *             delisted     (0)
 *          }
 */
public class AmpFIXWithdrawReason extends Asn1Enumerated
{
	/**
	 * The codes run 0 through 4 with no gaps, although the ASN.1 listing above gives them in a
	 * different order; only the numbers matter on the wire.
	 */
	public static final int  delisted = 0;
	public static final int  emergency = 1;
	public static final int  expired = 2;
	public static final int  requested = 3;
	public static final int  tradingParam = 4;


    /** Constructor */
    public AmpFIXWithdrawReason()
    {
    }

    /** Constructor */
    public AmpFIXWithdrawReason(int v)
    {
		super(v);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		super.decode(buf, explicit, implicitLen);
        // Validated after the parent decode has stored the number, so a received 5 is first read
        // and then rejected.
        if (value != delisted &&
			value != emergency &&
			value != expired &&
			value != requested &&
			value != tradingParam)
			throw new Asn1InvalidEnumException (value);
	}

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception
	{
        // The same five-value check runs before encoding, so a value of 7 set through the int
        // constructor fails here rather than being written.
        if (value != delisted &&
			value != emergency &&
			value != expired &&
			value != requested &&
			value != tradingParam)
			throw new Asn1InvalidEnumException (value);
		return super.encode(buf, explicit);
	}

    /** Converts enumerated number to corresponding string name */
    public String toString()
    {
        // An out-of-range value, possible through the int constructor before encode is called,
        // prints as UNDEFINED instead of throwing.
        switch (value) {
			case delisted: return "delisted";
			case emergency: return "emergency";
			case expired: return "expired";
			case requested: return "requested";
			case tradingParam: return "tradingParam";
			default: return "UNDEFINED";
        }
    }

    public void print(PrintStream strm, String fieldName, int indentLevel) {
        indent (strm, indentLevel);
        strm.println (fieldName + " = " + toString ());
    }
}
