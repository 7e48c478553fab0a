/*
 * A BER enumerated value that allows only three codes: none = 0, american = 1 and european = 2.
 * Both decoding and encoding reject any other code.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpExerciseType extends Asn1Enumerated {
public static final int none = 0;
public static final int american = 1;
public static final int european = 2;

public AmpExerciseType () {
}

public AmpExerciseType (int value) {
super (value);
}

/**
 * The value is read first and checked afterwards, so a bad code such as 3 throws
 * Asn1InvalidEnumException after the bytes are consumed.
 */
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
  throws Asn1Exception, IOException {
super.decode (buffer, explicit, len);
if (! (this.value == none || this.value == american || this.value ==
european)) {
throw new Asn1InvalidEnumException (this.value);
}
}

/**
 * The value is checked before anything is written, so an invalid code adds no bytes to the buffer.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
if (! (this.value == none || this.value == american || this.value ==
european)) {
throw new Asn1InvalidEnumException (this.value);
}
return super.encode (buffer, explicit);
}

/**
 * Any code outside the three constants prints as UNDEFINED instead of throwing.
 */
public String toString () {
String str = "";
switch (this.value) {
case none:
str = "none";
break;
case american:
str = "american";
break;
case european:
str = "european";
break;
default:
str = "UNDEFINED";
break;
}
return str;
}

public void print (PrintStream out, String varName, int level) {
this.indent (out, level);
out.println (varName + " = " + this.toString ());
}

}
