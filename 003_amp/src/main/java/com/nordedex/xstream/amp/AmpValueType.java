/*
 * An ENUMERATED value limited to the four named constants 1 to 4. decode and encode both reject
 * any other value with an invalid-enum error, and toString maps a value to its constant's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpValueType extends Asn1Enumerated {
	public static final int	price	= 1;
	public static final int	yield	= 2;
	public static final int	percent	= 3;
	public static final int	quantity	= 4;


	public AmpValueType()
	{
	}


	public AmpValueType(int val)
	{
		super(val);
	}

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        super.decode(bb, explicit, xlen);
        // The check runs after the base decode, so an out-of-range value such as 5 has already
        // been read from the buffer when this throws.
        if (value != price && 
		      value != yield &&
          value != percent &&
          value != quantity) {
		        throw new Asn1InvalidEnumException(value);
	      }
    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception
    {
        // Checked before anything is written, so an invalid value leaves the buffer unchanged.
        if (value != price && 
		      value != yield &&
          value != percent &&
          value != quantity) {
		        throw new Asn1InvalidEnumException(value);
			  }

        return super.encode(bb, explicit);
    }

	public String toString()
	{
		switch (value) {
			case price : return "price";
			case yield : return "yield";
			case percent : return "percent";
			case quantity : return "quantity";
			// Reached for values set directly through the int constructor, such as 0, because only
			// decode and encode validate.
			default : return "UNDEFINED";
		}
	}

	public void print(PrintStream ps, String varName, int indent)
	{
		indent(ps, indent); ps.println(varName + " = " + toString());
	}
}
