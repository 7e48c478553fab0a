/*
 * Holds three required prices, value, high and low, and converts them to and from BER as a
 * sequence. Every field uses the same constructed SEQUENCE tag, so decode tells them apart only by
 * position and throws if fewer than three are present or a fourth follows. encode writes them in
 * reverse order and then adds the header.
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

public class AmpIndexValRep_valuesList_element extends Asn1Type {

  /**
   * All three fields are read from universal constructed SEQUENCE elements (tag 16) in the order
   * value, high, low.
   */
  protected AmpPrice value;
  protected AmpPrice high;
  protected AmpPrice low;

  public AmpIndexValRep_valuesList_element() {
  }

  public AmpIndexValRep_valuesList_element
    (AmpPrice value,
     AmpPrice high,
     AmpPrice low) {

    this.value = value;
    this.high = high;
    this.low = low;
  }

  public void init() {
    value = null;
    high = null;
    low = null;
  }

  public AmpPrice getValue() {
    return value;
  }

  public void setValue(AmpPrice value) {
    this.value = value;
  }

  public AmpPrice getHigh() {
    return high;
  }

  public void setHigh(AmpPrice high) {
    this.high = high;
  }

  public AmpPrice getLow() {
    return low;
  }

  public void setLow(AmpPrice low) {
    this.low = low;
  }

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

    // Because the three tags are identical, a sender that swaps two prices will not cause an
    // error; the values simply land in the wrong fields.
    if (decCtxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      value = new AmpPrice();
      value.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      high = new AmpPrice();
      high.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      low = new AmpPrice();
      low.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


// Check for Sequence order violations
    if (!decCtxt.expired()) {
      // Any further SEQUENCE tag in the content means a fourth price, which is rejected.
      Asn1Tag tag = buf.peekTag();
      if (tag.equals((short)0, (short)32, 16)) {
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
   * Writing low, high, then value gives value first on the wire once the header is added in front.
   * Each field must be non-null. Example: three 7-byte prices give 21, and 23 with an explicit
   * header.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;

    totalLen += low.encode(buf, true);
    totalLen += high.encode(buf, true);
    totalLen += value.encode(buf, true);

    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  /**
   * Fields that are null, such as after a failed decode, are left out of the output.
   */
  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    if (value != null) {
      value.print(ps, "value", level+1);
    }

    if (high != null) {
      high.print(ps, "high", level+1);
    }

    if (low != null) {
      low.print(ps, "low", level+1);
    }

    indent(ps, level);
    ps.println("}");
  }


}
