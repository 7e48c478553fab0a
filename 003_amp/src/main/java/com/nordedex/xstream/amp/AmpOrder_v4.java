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

/**
 * ASN.1 sequence holding a single order entry.
 */

public class AmpOrder_v4 extends Asn1Type {

  /**
   * Required element. encode calls it without a null check, so encoding while it is null throws
   * NullPointerException.
   */
  protected AmpOrderEntry_v4 order;

  /**
   * Default constructor
   */
  public AmpOrder_v4() {
  }

  public AmpOrder_v4(
      AmpOrderEntry_v4 order
  ) {
    this.order = order;
  }


  public void init() {
    order = null;
  }

  public AmpOrderEntry_v4 getOrder() {
    return order;
  }

  public void setOrder(AmpOrderEntry_v4 v) {
    this.order = v;
  }

  /**
   * Decode the ASN.1 value from the stream
   * @param buf The decode buffer to read data from
   * @param explicit true if the value is pre-tagged with the correct tag, false otherwise
   * @param implicitLength Implicit length of component, if using implicit tagging and determinate
   *                       length encoding, otherwise this argument is ignored.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException
  {
    int len;
    Asn1Tag tag;

    if (explicit) len = matchTag (buf, Asn1Tag.SEQUENCE);
    else len = implicitLength;
    // Clears order so that a reused object cannot keep a previous entry if decoding fails.
    init();

    // The single order element is required; its absence is an error.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buf, len);
    IntHolder l = new IntHolder();

    // Decode order
    if (context.matchElemTag ((short) 0,
                               (short) 32, 16, l, false)) {
      order = new AmpOrderEntry_v4();
      order.decode (buf, true,l.value);
    } else throw new Asn1MissingRequiredException (buf);
    // A second SEQUENCE left in the content means more than one order was sent, which is rejected.
    if (!context.expired()) {
      tag = buf.peekTag();
      if (tag.equals((short) 0, (short) 32, 16))
          throw new Asn1SeqOrderException() ;
    }

    if (explicit && len == INDEFINITE_LENGTH) {
      matchTag (buf, Asn1Tag.EOC);
    }

  }


  /**
   * Encode the ASN.1 value into the stream
   * @param buf The encode buffer to write data to
   * @param explicit true if the value is to be tagged with the correct tag, false otherwise
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;

    // The entry writes its own SEQUENCE tag and length, so no extra element header is added here.
    int seqlen0 = order.encode(buf, true);
    len += seqlen0;

    if (explicit) len += buf.encodeTagAndLength
      (Asn1Tag.SEQUENCE, len);
    return len;
  }


/**
 * Print the ASN.1 value to the stream
 * @param strm The print stream to write the string representation to
 * @param varName Name of the ASN.1 value
 * @param level Current nesting level for pretty printing
 */
public void print(PrintStream strm,
String varName,
int level)
  {
indent(strm, level);
strm.println(varName + " {");

if (order != null) {
  order.print(strm, "order",
    level + 1);
}

    indent(strm, level);
    strm.println("}");
  }


}
