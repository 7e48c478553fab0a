/*
 * Wraps a single required SET element of values and converts it to and from BER as a sequence.
 * decode expects the set under universal tag 17 in constructed form and throws if it is missing or
 * if a second set follows. encode writes the set and then the optional sequence header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpIndexValRep extends Asn1Type {

  /**
   * Read from a universal constructed SET element (tag 17); must be non-null before encode.
   */
  protected _SetOfAmpIndexValRep_valuesList_element valuesList;

  public AmpIndexValRep() {
  }

  public AmpIndexValRep
    (_SetOfAmpIndexValRep_valuesList_element valuesList) {

    this.valuesList = valuesList;
  }

  public void init() {
    valuesList = null;
  }

  public _SetOfAmpIndexValRep_valuesList_element getValuesList() {
    return valuesList;
  }

  public void setValuesList(_SetOfAmpIndexValRep_valuesList_element valuesList) {
    this.valuesList = valuesList;
  }

  /**
   * When explicit is false the caller has already consumed the outer tag, so implicitLen gives the
   * content length to read.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext decCtxt;
    int explicitLen = implicitLen;

    if (explicit) {
      explicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    init();

    decCtxt = new Asn1BerDecodeContext(buf, explicitLen);
    IntHolder lenHolder = new IntHolder();

    if (decCtxt.matchElemTag((short)0, (short)32, 17, lenHolder, false)) {
      valuesList = new _SetOfAmpIndexValRep_valuesList_element();
      valuesList.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


// Check for Sequence order violations
    if (!decCtxt.expired()) {
      // A second SET tag in the remaining content is treated as an order violation rather than
      // ignored.
      Asn1Tag tag = buf.peekTag();
      if (tag.equals((short)0, (short)32, 17)) {
        throw new Asn1SeqOrderException();
      }
    }

    // -9999 marks an indefinite length, closed by an end-of-contents tag
    if (explicit) {
      if (explicitLen == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }

  }

  /**
   * Returns the total bytes written; with explicit true the SEQUENCE header is counted too, for
   * example 20 content bytes plus a 2-byte header give 22.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;

    totalLen += valuesList.encode(buf, true);

    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    if (valuesList != null) {
      valuesList.print(ps, "valuesList", level+1);
    }

    indent(ps, level);
    ps.println("}");
  }


}
