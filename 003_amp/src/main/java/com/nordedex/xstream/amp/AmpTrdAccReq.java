/*
 * Represents a message with no fields, carried as an empty BER SEQUENCE. decode reads only the
 * header and, when the length is -9999, the closing end-of-contents tag. encode writes nothing but
 * an optional zero-length header. print shows just the braces.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrdAccReq extends Asn1Type {


  public AmpTrdAccReq() {
  }


  public void init() {
  }


  /**
   * No element is read here, so any bytes inside the length are not consumed by this method.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {

    int implLen;
    Asn1BerDecodeContext  subCxt;

    implLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    init();

    subCxt = new Asn1BerDecodeContext(buffer, implLen);

    new IntHolder();
    if (!subCxt.expired()) {
    }

    if (explicit) {
      if (implLen == -9999) {
        matchTag(buffer, Asn1Tag.EOC);
      }
    }
  }

  /**
   * Returns 0 when explicit is false; when it is true, the result is only the size of a SEQUENCE
   * header that carries length 0.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {

    int totLen = 0;

    if (explicit) {
      totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
    }
    return totLen;
  }

  /**
   * Prints the name followed by an empty pair of braces, both at the same indent level.
   */
  public void print(PrintStream out, String varName, int level) {
    indent(out, level);
    out.println(varName + " {");
    indent(out, level);
    out.println("}");
  }
}
