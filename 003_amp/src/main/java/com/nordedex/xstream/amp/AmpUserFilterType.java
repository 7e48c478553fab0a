/*
 * Enumerated filter kind limited to six values, 0 through 5, named by the public constants. decode
 * and encode both check the value against that set and throw Asn1InvalidEnumException otherwise,
 * so an out-of-range value is rejected on read and never written. The constructor does no such
 * check.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserFilterType extends Asn1Enumerated {

  public final static int all = 0;
  public final static int instr = 1;
  public final static int security = 2;
  public final static int board = 3;
  public final static int instrboard = 4;
  public final static int secboard = 5;


  public AmpUserFilterType () {
    super ();
  }

  public AmpUserFilterType (int value) {
    super (value);
  }


  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException {
    super.decode (buffer, explicit, implicitLength);

    if ((value != all) &&
	(value != instr) &&
	(value != security) &&
	(value != board) &&
	(value != instrboard) &&
	(value != secboard)) 
      throw new Asn1InvalidEnumException (value);
  }

  

  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {


    // The check runs before anything is written, so a bad value leaves the buffer unchanged.
    if ((value != all) &&
	(value != instr) &&
	(value != security) &&
	(value != board) &&
	(value != instrboard) &&
	(value != secboard)) 
      throw new Asn1InvalidEnumException (value);

    return super.encode (buffer, explicit);

  }

  
  /**
   * Maps each constant to its name; any other value, for example 6 passed to the constructor,
   * gives UNDEFINED, which print then shows instead of failing.
   */
  public String toString() {
    switch (value) {
 
      case all:
        return ("all");

      case instr:
        return ("instr");

      case security:
        return ("security");

      case board:
        return ("board");

      case instrboard:
        return ("instrboard");

      case secboard:
        return ("secboard");

    }
    return ("UNDEFINED");
  }

  public void print (PrintStream ps, String fieldName, int level) {
    indent (ps, level); ps.println (fieldName + " = " + toString());
  }


}
