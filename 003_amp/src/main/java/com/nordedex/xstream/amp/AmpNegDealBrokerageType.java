/*
 * Restricts the generic BER enumerated value to the three brokerage kinds 0, 1 and 2, checking the
 * value after decoding and before encoding, and gives each kind a name for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;


public class AmpNegDealBrokerageType extends Asn1Enumerated  {

    public static final int standard = 0;
    public static final int netBrokerage = 1;
    public static final int splitBrokerage = 2;
    



    public AmpNegDealBrokerageType() {
    }

    public AmpNegDealBrokerageType(int val) {
        super(val);
    }


    public void decode(Asn1BerDecodeBuffer b, boolean explicit, int len) 
        throws IOException, Asn1Exception
    {
        // The base decode reads the number first, and any other value, such as 3, is then rejected
        // with an invalid enum exception.
        super.decode(b, explicit, len);

        if (value != standard && 
            value != netBrokerage && 
            value != splitBrokerage) {
            throw new Asn1InvalidEnumException(value);
        }
    }

    public int encode(Asn1BerEncodeBuffer b, boolean explicit) 
        throws Asn1Exception
    {
        // Checked before the base encode is called, so an out-of-range value makes this method
        // write nothing to the buffer.
        if (value != standard && 
            value != netBrokerage && 
            value != splitBrokerage) {
            throw new Asn1InvalidEnumException(value);
        }

        return super.encode(b, explicit);
    }

    public String toString() 
    {
        switch (value)
        {
            case standard:
                return "standard";
            case netBrokerage:
                return "netBrokerage";
            case splitBrokerage:
                return "splitBrokerage";
        }
        // Values outside the three constants print as UNDEFINED instead of throwing.
        return "UNDEFINED";
    }

    public void print(PrintStream ps, String varName, int indent) 
    {
        indent (ps, indent);
        ps.println(varName + " = " +toString());
    }

}
