/*
 * Integer type whose toString and print show the held long in decimal, so a value of 150 prints as
 * name = 150.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class TestIntValue extends Asn1Integer {

  public TestIntValue () {
  }

  public TestIntValue (long value) {
    super (value);
  }

  public String toString () {
    return Long.toString(value);
  }

  public void print (PrintStream _outs, String _varName, int _level) {
    indent (_outs, _level);
    _outs.println (_varName + " = " + toString ());
  }
}
