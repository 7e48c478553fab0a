/*
 * Holds an index security code and a real divisor as a BER-encoded sequence with both fields
 * required. decode reads the OCTET STRING code and then the REAL divisor, throwing if either is
 * absent, appears again out of order, or if the code exceeds 100 bytes. encode writes the divisor
 * first and the code second, then adds the sequence header, and needs both fields non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Real;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpIndexSetDivisor extends Asn1Type {

  /**
   * Read from a universal OCTET STRING element; decode allows lengths 0 to 100.
   */
  protected AmpSecurityCode indexSecCode;
  protected Asn1Real divisor;

  public AmpIndexSetDivisor() {
  }

  public AmpIndexSetDivisor
    (AmpSecurityCode indexSecCode,
     Asn1Real divisor) {

    this.indexSecCode = indexSecCode;
    this.divisor = divisor;
  }

  /**
   * Wraps the bytes and the double directly; no length check happens until decode.
   */
  public AmpIndexSetDivisor(byte[] indexSecCode,
     double divisor) {

    this.indexSecCode = new AmpSecurityCode(indexSecCode);
    this.divisor = new Asn1Real(divisor);
  }

  /**
   * Called at the start of decode so no stale value survives from a previous use of this instance.
   */
  public void init() {
    indexSecCode = null;
    divisor = null;
  }

  public AmpSecurityCode getIndexSecCode() {
    return indexSecCode;
  }

  public void setIndexSecCode(AmpSecurityCode indexSecCode) {
    this.indexSecCode = indexSecCode;
  }

  public void setIndexSecCode(byte[] indexSecCode) {
    this.indexSecCode = new AmpSecurityCode(indexSecCode);
  }

  public Asn1Real getDivisor() {
    return divisor;
  }

  public void setDivisor(Asn1Real divisor) {
    this.divisor = divisor;
  }

  public void setDivisor(double divisor) {
    this.divisor = new Asn1Real(divisor);
  }

  /**
   * The context limits reading to explicitLen bytes, which come from the SEQUENCE tag when
   * explicit is true or from implicitLen otherwise.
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

    if (decCtxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      indexSecCode = new AmpSecurityCode();
      indexSecCode.decode(buf, true, lenHolder.value);
      // The code is stored before this test, so an oversize value is left in the field when the
      // exception is thrown.
      if ( !(indexSecCode.getLength() >= 0 && indexSecCode.getLength() <= 100)) {
        throw new Asn1ConsVioException("indexSecCode.getLength()",
          indexSecCode.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)0, 9, lenHolder, false)) {
      divisor = new Asn1Real();
      divisor.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


// Check for Sequence order violations
    if (!decCtxt.expired()) {
      // Leftover content whose tag is OCTET STRING or REAL means a field was repeated or
      // misplaced, so it is rejected.
      Asn1Tag tag = buf.peekTag();
      if (tag.equals((short)0, (short)0, 4)
        || tag.equals((short)0, (short)0, 9)) {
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
   * Writing the divisor before the code, the reverse of the wire order, gives the correct layout
   * once the header is added in front. Example: 4 and 9 content bytes total 13, plus a 2-byte
   * header when explicit.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;

    totalLen += divisor.encode(buf, true);
    totalLen += indexSecCode.encode(buf, true);

    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    if (indexSecCode != null) {
      indexSecCode.print(ps, "indexSecCode", level+1);
    }

    if (divisor != null) {
      divisor.print(ps, "divisor", level+1);
    }

    indent(ps, level);
    ps.println("}");
  }


}
