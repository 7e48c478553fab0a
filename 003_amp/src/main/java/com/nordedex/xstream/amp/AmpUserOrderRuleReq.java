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

/**
 * Order rule request; an empty sequence.
 * 
 */
public class AmpUserOrderRuleReq extends Asn1Type {

  /* Constructor */
  public AmpUserOrderRuleReq() {}

  /* Initialize to default value */
  public void init() {
  }


  /** Decode the data into this object.
   *
   * @exception Asn1Exception An error occurred during decoding
   * @exception IOException An I/O error occurred
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
       throws Asn1Exception, IOException {

  /* Make sure we have head of type and establish length of content */
  int len = 0;
  
    // Same tag handling as the other sequences. explicit false means the caller has already
    // matched the tag.
    if (explicit) {
      len = matchTag (buf, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

  /* Initialize this object */
    init();

  /* Decode components of sequence */
  Asn1BerDecodeContext context =
    new Asn1BerDecodeContext (buf, len);

  // The sequence has no components, so nothing is decoded between the header and the optional
  // end-of-contents octets.
  IntHolder lenHolder = new IntHolder();

    /* Match end-of-contents octets if indefinite length encoding */
    if (explicit && len == -9999)
      matchTag (buf, Asn1Tag.EOC);

  }

  /** Encode and return the length of the data 
   *
   * @exception Asn1Exception An error occurred during encoding
   * @return The number of bytes in the encoded data
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) 
    throws Asn1Exception {

  // Only a header is ever produced. With explicit it is a SEQUENCE tag and a zero length, 2
  // bytes; without it, 0 bytes.
  int totals = 0;

    /* Encode the length and tag if we are using explicit encoding */
    if (explicit) {
      totals += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totals);
    }

    return totals;
  }

  /* Print function for debug use */
  public void print(PrintStream ps, String varName, int level) {
    indent (ps, level);
    ps.println (varName + " {");

    indent (ps, level);
    ps.println("}");
  }

  /* No Member Variables */
} /* AmpUserOrderRuleReq */
