/*
 * BER codec for an empty request. decode consumes only the SEQUENCE header, or nothing when
 * untagged, plus an end-of-contents marker when the length is indefinite. encode writes at most a
 * zero-length SEQUENCE header, and print writes the name with an empty pair of braces.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.PrintStream;

/**
 * Request with no fields, so its content is always empty.
 */
public class AmpMDSSecBoardCumQuantityReq extends Asn1Type {

  public void init() {
  }

  public AmpMDSSecBoardCumQuantityReq() {
  }

  /**
   * Decode AmpMDSSecBoardCumQuantityReq
   **/
  public void decode(Asn1BerDecodeBuffer __buf, boolean __tagged,
    int __lenImplicit) throws Asn1Exception, java.io.IOException {

    // When tagged, matchTag reads the SEQUENCE tag and returns the content length, which may be
    // -9999; when untagged, the caller's length is used unchanged.
    int __sublen = ( __tagged ? matchTag(__buf,Asn1Tag.SEQUENCE) : __lenImplicit );
    init();
    Asn1BerDecodeContext __ctx = new Asn1BerDecodeContext(__buf, __sublen);
    IntHolder lenHolder = new IntHolder();


    if (! __ctx.expired()) {
    }

    // When matchTag returned -9999, the content ends with an end-of-contents marker, which must be
    // consumed here to keep the buffer aligned.
    if (__tagged && __sublen == -9999) {
      matchTag(__buf,Asn1Tag.EOC);
    }
  }

  /**
   * Encode AmpMDSSecBoardCumQuantityReq
   **/
  public int encode(Asn1BerEncodeBuffer __buf, boolean __tagged) throws
    Asn1Exception {
    int __encodedLength = 0;

    // Tagged, only a SEQUENCE header with length zero is written; untagged, nothing is written and
    // 0 is returned.
    if (__tagged) {
      __encodedLength += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodedLength);
    }
    return __encodedLength;
  }

  /**
   * Print AmpMDSSecBoardCumQuantityReq
   **/
  public void print(PrintStream ps, String varName, int indent) {
    // Output is the name with an opening brace, then a closing brace on the next line, both at the
    // same indent.
    indent(ps, indent);
    ps.println(varName + " {");

    indent(ps, indent);
    ps.println("}");

  }

}
