/*
 * An enumerated yes/no/notSpecified type stored as 0, 1 and 2. decode rejects other values after
 * reading, encode rejects them before writing, and toString gives each constant's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpDisplayCredit extends Asn1Enumerated {

public final static int yes = 0;

public final static int no = 1;

public final static int notSpecified = 2;

public AmpDisplayCredit() {}


public AmpDisplayCredit(int e)
{
super(e);
}

public void decode(
Asn1BerDecodeBuffer emBuf,
boolean explicit,
int expectedLen)
throws Asn1Exception, IOException {
super.decode (emBuf, explicit, expectedLen);
// The value is already stored when this check runs, so decoding 5 throws Asn1InvalidEnumException
// and leaves value at 5.
if (value != yes &&
value != no &&
value != notSpecified)
throw new Asn1InvalidEnumException(value);
}


public int encode(
Asn1BerEncodeBuffer emBuf,
boolean explicit)
throws Asn1Exception {
// The int constructor accepts any number, so this check is the first place a bad value such as -1
// is rejected.
switch (value) {
case yes:
case no:
case notSpecified:
break;
default:
throw new Asn1InvalidEnumException(value);
}
return super.encode(emBuf, explicit);
}


public String toString () {
    String s;
    switch (value) {
    case yes: 
        s = "yes"; 
        break;
    case no: 
        s = "no"; 
        break;
    case notSpecified: 
        s = "notSpecified"; 
        break;
    // Unknown values read as UNDEFINED, so print does not fail on them.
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
