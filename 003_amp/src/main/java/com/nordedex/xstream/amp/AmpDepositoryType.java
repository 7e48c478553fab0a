/*
 * Restricts an enumerated value to 0, 1 or 2 (physical, dematerial, immobilise). The value is
 * checked after each decode and before each encode, and it is mapped to its name for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpDepositoryType extends Asn1Enumerated {

public final static int physical = 0;

public final static int dematerial = 1;

public final static int immobilise = 2;

public AmpDepositoryType() {}


public AmpDepositoryType(int e)
{
super(e);
}

public void decode(
Asn1BerDecodeBuffer emBuf,
boolean explicit,
int expectedLen)
throws Asn1Exception, IOException {
super.decode (emBuf, explicit, expectedLen);
// super.decode has already stored the value, so an out-of-range input such as 3 throws and still
// leaves value set to 3.
if (value != physical &&
value != dematerial &&
value != immobilise)
throw new Asn1InvalidEnumException(value);
}


public int encode(
Asn1BerEncodeBuffer emBuf,
boolean explicit)
throws Asn1Exception {
// The value is checked before writing, so an invalid one, such as one passed to the int
// constructor, throws instead of reaching the buffer.
switch (value) {
case physical:
case dematerial:
case immobilise:
break;
default:
throw new Asn1InvalidEnumException(value);
}
return super.encode(emBuf, explicit);
}

public String toString () {
    String s;
    switch (value) {
    case physical: 
        s = "physical"; 
        break;
    case dematerial: 
        s = "dematerial"; 
        break;
    case immobilise: 
        s = "immobilise"; 
        break;
    // Values outside the three constants print as UNDEFINED instead of throwing.
    default:
        s = "UNDEFINED";
        break;
    }
    return s;
}

public void print (PrintStream out, String identifier, int indent) {
    indent (out, indent);
    out.println (identifier + " = " + toString());
}

}
