/*
 * Wraps an ENUMERATED limited to price, yield, quantity and month (1 to 4) and enforces that range
 * on both BER paths. decode checks the value after the superclass has read it, and encode checks
 * it before writing, so an out-of-range value never reaches the wire. toString and print map the
 * number back to its name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;

/************************************************************
 * Class:    AmpLookupType
 * 
 * ASN.1 Type:    AmpLookupType
 * 
 * ASN.1 Definition:
 *    AmpLookupType ::= ENUMERATED
 *    {
 *    price (1),
 *    yield (2),
 *    quantity (3),
 *    month (4)
 *    }
 * 
 *************************************************************/

public class AmpLookupType extends com.solnero.asn1j.runtime.Asn1Enumerated
{
    /**
     * Enumeration value for <code>price</code> constant.
     */
    public static final int price = 1;

    /**
     * Enumeration value for <code>yield</code> constant.
     */
    public static final int yield = 2;

    /**
     * Enumeration value for <code>quantity</code> constant.
     */
    public static final int quantity = 3;

    /**
     * Enumeration value for <code>month</code> constant.
     */
    public static final int month = 4;

    public AmpLookupType()
    {
    }


    /**
     * No check happens here; a value such as 7 is kept and is only rejected when encoded.
     */
    public AmpLookupType(int v)
    {
        super(v);
    }


    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // The superclass reads the number first; a decoded 5, for example, then fails the test
        // below with Asn1InvalidEnumException.
        super.decode(buf, explicit, implicitLen);

        if (value != price &&
            value != yield &&
            value != quantity &&
            value != month)
        {
            throw new com.solnero.asn1j.runtime.Asn1InvalidEnumException(value);
        }
    } // decode()
    
    public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        // The check comes before super.encode, so nothing is written to the buffer for an invalid
        // value.
        if (value != price &&
            value != yield &&
            value != quantity &&
            value != month)
        {
            throw new com.solnero.asn1j.runtime.Asn1InvalidEnumException(value);
        }

        return super.encode(buf, explicit);
    } // encode()
    
    public String toString()
    {
        // Any value outside 1 to 4 prints as UNDEFINED instead of failing.
        String str = "UNDEFINED";
        switch (value)
        {
        case price:
            str = "price";
            break;
        case yield:
            str = "yield";
            break;
        case quantity:
            str = "quantity";
            break;
        case month:
            str = "month";
            break;
        }
        return str;
    } // toString()
    
    public void print(java.io.PrintStream ps, String id, int indent)
    {
        indent(ps, indent);
        ps.println(id + " = " + toString());
    } // print()

} // class AmpLookupType
