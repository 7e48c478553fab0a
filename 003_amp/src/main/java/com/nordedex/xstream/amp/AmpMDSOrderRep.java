package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A SEQUENCE of three optional elements tagged [1], [2] and [3], context-specific and constructed
 * (class 128, form 32). Absent elements stay null, and an empty sequence yields an object with all
 * three null.
 */
public class AmpMDSOrderRep extends Asn1Type {

  protected AmpOrderId orderId; // optional
  protected AmpMDSOrderRepStatic statics; // optional
  protected AmpMDSOrderRepDynamic dynamics; // optional

  public AmpMDSOrderRep() {
  }

  public AmpMDSOrderRep(AmpOrderId orderId, AmpMDSOrderRepStatic statics, AmpMDSOrderRepDynamic dynamics) {
    this.orderId = orderId;
    this.statics = statics;
    this.dynamics = dynamics;
  }

  /**
   * Initializes the fields of this object; all references are set to null.
   */
  public void
  init() {
    this.orderId = null;
    this.statics = null;
    this.dynamics = null;
  }

  public AmpOrderId getOrderId() {
    return orderId;
  }

  public void setOrderId(AmpOrderId orderId) {
    this.orderId = orderId;
  }

  public boolean hasOrderId() {
    return (orderId != null);
  }

  public AmpMDSOrderRepStatic getStatics() {
    return statics;
  }

  public void setStatics(AmpMDSOrderRepStatic statics) {
    this.statics = statics;
  }

  public boolean hasStatics() {
    return (statics != null);
  }

  public AmpMDSOrderRepDynamic getDynamics() {
    return dynamics;
  }

  public void setDynamics(AmpMDSOrderRepDynamic dynamics) {
    this.dynamics = dynamics;
  }

  public boolean hasDynamics() {
    return (dynamics != null);
  }

  /**
   * Decodes this object from the specified input stream.
   *
   * @param __buf The input stream to decode.
   * @param explicit Whether to decode explicit or implicit tagging.
   **/
  public void
  decode(Asn1BerDecodeBuffer __buf, boolean explicit, int _len)
  throws Asn1Exception, IOException {
    if (explicit)
      _len = matchTag(__buf, Asn1Tag.SEQUENCE);

    init();
    Asn1BerDecodeContext con = new Asn1BerDecodeContext(__buf, _len);
    IntHolder elemLen = new IntHolder();

    // -9999 marks an indefinite length
    if (con.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
      // The context tag and its length were consumed by the match (last argument true). The child
      // decodes implicitly with that length because the [1] tag takes the place of its own.
      this.orderId = new AmpOrderId();
      this.orderId.decode(__buf, false, elemLen.value);
      // With an indefinite-length [1], the end-of-contents octets after the child belong to this
      // wrapper and must be read here.
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    // Each optional element is tried once, in order. A missing one is passed over without error.
    if (con.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
      this.statics = new AmpMDSOrderRepStatic();
      this.statics.decode(__buf, false, elemLen.value);
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    if (con.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
      this.dynamics = new AmpMDSOrderRepDynamic();
      this.dynamics.decode(__buf, false, elemLen.value);
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    // For example, with [2] before [1], the [1] match fails, [2] is read, and the waiting [1] then
    // throws here as out of order. A repeated tag is rejected the same way.
    if (!con.expired()) {
      Asn1Tag peekTag = __buf.peekTag();
      if (peekTag.equals((short) 128, (short) 32, 1) ||
              peekTag.equals((short) 128, (short) 32, 2) ||
              peekTag.equals((short) 128, (short) 32, 3)) {
        throw (new Asn1SeqOrderException());
      }
    }

    if (explicit && (_len == -9999))
      matchTag(__buf, Asn1Tag.EOC);

  }

  /**
   * Encodes this object onto the specified output stream.
   *
   * @param __buf The output stream to encode to.
   * @param explicit Whether to encode explicit or implicit tagging.
   * @return The number of bytes encoded.
   **/
  public int
  encode(Asn1BerEncodeBuffer __buf, boolean explicit)
  throws Asn1Exception {
    int enclen = 0;
    int ret;

    // Present fields are written [3] first because the buffer fills from the end, and absent ones
    // add no bytes. The length given to each tag is that of the child's contents only.
    if (dynamics != null) {
      ret = dynamics.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 3, ret);
    }

    if (statics != null) {
      ret = statics.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 2, ret);
    }

    if (orderId != null) {
      ret = orderId.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 1, ret);
    }

    if (explicit)
      enclen += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
    return enclen;
  }

  /**
   * Print this object to the specified output.
   *
   * @param o PrintStream to use for output.
   * @param name Name of this object to use in printing.
   * @param indent Current indent level (number of spaces).
   **/
  public void
  print(PrintStream o, String name, int indent) {
    // Absent optional fields are not printed. Present ones are indented one level deeper.
    indent(o, indent);
    o.println(name + " {");

    if (orderId != null)
      orderId.print(o, "orderId", indent + 1);

    if (statics != null)
      statics.print(o, "statics", indent + 1);

    if (dynamics != null)
      dynamics.print(o, "dynamics", indent + 1);

    indent(o, indent);
    o.println("}");
  }

}
