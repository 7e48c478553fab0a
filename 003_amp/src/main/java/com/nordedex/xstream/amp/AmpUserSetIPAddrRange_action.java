/*
 * Enumerated BER value that accepts only add (1), delete (2) and modify (3). Both decode and
 * encode delegate to Asn1Enumerated and reject any other value with Asn1InvalidEnumException.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpUserSetIPAddrRange_action extends Asn1Enumerated
{

	public AmpUserSetIPAddrRange_action() 
	{

	}

	public static final int add = 1;
	public static final int delete = 2;
	public static final int modify = 3;
	public AmpUserSetIPAddrRange_action(int val) {
		super(val);
	}
	            
		// Decode: uses abstract super-class
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implLen)
				throws Asn1Exception, java.io.IOException {
		super.decode(buf, explicit, implLen);
		// The check runs after super.decode has read value from the buffer, so a 0 or 4 on the
		// wire fails here instead of reaching callers.
		if (!(value == add || value == delete || value == modify))
		throw new Asn1InvalidEnumException(value);
	}

	            
			// Encode: uses abstract super-class
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
				   throws Asn1Exception {
		// Checked before super.encode is called, so an out-of-range value set through the int
		// constructor writes nothing.
		if (!(value == add || value == delete || value == modify))
		throw new Asn1InvalidEnumException(value);
		return super.encode(buf, explicit);
	}

	public String toString() {
		switch (value) {case add: return "add";
		case delete: return "delete";
		case modify: return "modify";
		}
		// Any other value, for example 7, prints as UNDEFINED rather than failing.
		return "UNDEFINED";
	}
              


	// Print to the given stream
	public void print(java.io.PrintStream ps, String varName, int indent)
	 {
		indent(ps, indent);
		ps.println(varName + " = " + toString());
	}

}
