/*
 * Represents a SEQUENCE with no components: decode reads only the outer header when explicit is
 * set, and encode emits only that header.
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

public class AmpSecurityIdTypeReq extends Asn1Type {

  /** Default constructor */
  public AmpSecurityIdTypeReq() {
  }
  /**
   * Has nothing to reset, since the sequence holds no components.
   */
  public void init() {
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    int len;

    if (explicit)
      len = matchTag(__b, Asn1Tag.SEQUENCE);
    else
      len = the_length;
    
    init();
    Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
    IntHolder elemLen = new IntHolder();

    // The unexpired-content check has an empty body, so any content inside the sequence is neither
    // read nor rejected here.
    if (!__c.expired()) {
    }
    if (explicit && len == -9999)
      matchTag(__b, Asn1Tag.EOC);
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    int totalLength = 0;

    // totalLength is still 0 here, so the header encodes a zero length and the returned total is
    // the header size alone; without explicit, 0 is returned and nothing is written.
    if (explicit)
      totalLength += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);

    return totalLength;
  }
	
  public void print(PrintStream ps, String identifier, int indentLevel)
  {
    indent(ps, indentLevel);
    ps.println(identifier + " {");
    indent(ps, indentLevel);
    ps.println("}");
  }

};
