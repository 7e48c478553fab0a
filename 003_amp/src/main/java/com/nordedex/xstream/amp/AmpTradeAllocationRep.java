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
 * 
 * Trade allocation response message
 *
 */
public class AmpTradeAllocationRep extends Asn1Type {

  /**
   * 
   * The id of the trade allocation.
   *
   */
  protected AmpTradeAllocation tradeAllocationId;

  /**
   * 
   * Static data values.
   *
   */
  protected AmpTradeAllocationRepStatic statics;

  /**
   * 
   * Dynamic data values.
   *
   */
  protected AmpTradeAllocationRepDynamic dynamics;

  /**
   * 
   * Default constructor.
   * 
   */
  public AmpTradeAllocationRep() {
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationRep(AmpTradeAllocation tradeAllocationId, 
    AmpTradeAllocationRepStatic statics, AmpTradeAllocationRepDynamic dynamics) {
    // Statics and dynamics may be null. Null ones are left out of the encoding.
    this.tradeAllocationId = tradeAllocationId;
    this.statics = statics;
    this.dynamics = dynamics;
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationRep(AmpTradeAllocation tradeAllocationId) {
    // Only the mandatory id is set. The reply encodes without statics or dynamics.
    this.tradeAllocationId = tradeAllocationId;
  }

  /**
   * 
   * Initialize fields to their default values.
   * 
   */
  public void init() {
    tradeAllocationId = null;
    statics = null;
    dynamics = null;
  }

  /**
   * 
   * Gets the value of the tradeAllocationId field.
   * @return      value of the tradeAllocationId field.
   * 
   */
  public AmpTradeAllocation getTradeAllocationId() {
    return tradeAllocationId;
  }

  /**
   * 
   * Sets the value of the tradeAllocationId field.
   * @param        tradeAllocationId the value to set.
   * 
   */
  public void setTradeAllocationId(AmpTradeAllocation tradeAllocationId) {
    this.tradeAllocationId = tradeAllocationId;
  }

  /**
   * 
   * Gets the value of the statics field.
   * @return      value of the statics field.
   * 
   */
  public AmpTradeAllocationRepStatic getStatics() {
    return statics;
  }

  /**
   * 
   * Sets the value of the statics field.
   * @param        statics the value to set.
   * 
   */
  public void setStatics(AmpTradeAllocationRepStatic statics) {
    this.statics = statics;
  }

  /**
   * 
   * Tests whether the statics field is present.
   * @return      true if the statics field is present.
   * 
   */
  public boolean hasStatics() {
    return (statics != null);
  }

  /**
   * 
   * Gets the value of the dynamics field.
   * @return      value of the dynamics field.
   * 
   */
  public AmpTradeAllocationRepDynamic getDynamics() {
    return dynamics;
  }

  /**
   * 
   * Sets the value of the dynamics field.
   * @param        dynamics the value to set.
   * 
   */
  public void setDynamics(AmpTradeAllocationRepDynamic dynamics) {
    this.dynamics = dynamics;
  }

  /**
   * 
   * Tests whether the dynamics field is present.
   * @return      true if the dynamics field is present.
   * 
   */
  public boolean hasDynamics() {
    return (dynamics != null);
  }

  /**
   * 
   * Decode this type's components from the specified ASN.1 
   * BER buffer.
   * @param        buffer the buffer containing the encoded data.
   * @param        explicit true if this element's tag and length should 
   *                decoded, false if absent.
   * @param        implicitLen length of the element when explicit is false.
   * @exception     Asn1Exception if a decoding error occurs.
   * @exception     IOException if an I/O error occurs.
   * 
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) 
      throws Asn1Exception, IOException {
    int len;
    Asn1BerDecodeContext context;
    boolean matched;
    IntHolder lenHolder = new IntHolder();

    // Check that explicit tag and length match those expected.

    len = (explicit) ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    // Clears earlier values, so optional parts missing from this input are null afterwards.
    init();

    context = new Asn1BerDecodeContext(buffer, len);

    // Decode fields.

    if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {  // Decode element 0.
      tradeAllocationId =  new AmpTradeAllocation();
      // Mandatory SEQUENCE. If it is absent, decoding stops with Asn1MissingRequiredException
      // before the optional parts are examined.
      tradeAllocationId.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // Context tag [1], constructed. The child is called with explicit false, so it neither reads
    // its header nor consumes any end-of-contents octets.
    if (context.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {  // Decode optional element 1.
      statics =  new AmpTradeAllocationRepStatic();
      statics.decode(buffer, false, lenHolder.value);

      // The child skips end-of-contents when explicit is false, so this method must consume them
      // for an indefinite-length [1]. Without this, the EOC would be read as the next element.
      if (lenHolder.value == -9999) {  // Indefinite length.
        matchTag(buffer, Asn1Tag.EOC);
      }
    }

    if (context.matchElemTag((short)128, (short)32, 2, lenHolder, true)) {  // Decode optional element 2.
      dynamics =  new AmpTradeAllocationRepDynamic();
      dynamics.decode(buffer, false, lenHolder.value);

      // Same as for statics: an indefinite-length [2] has its end-of-contents consumed here, not
      // by the child.
      if (lenHolder.value == -9999) {  // Indefinite length.
        matchTag(buffer, Asn1Tag.EOC);
      }
    }

    // A repeated id, [1] or [2] tag left inside the sequence is rejected as out of order. Other
    // tags pass without error.
    if (!context.expired()) {
      Asn1Tag tag = buffer.peekTag();
      matched = tag.equals((short)0, (short)32, 16) || 
        tag.equals((short)128, (short)32, 1) || 
        tag.equals((short)128, (short)32, 2);

      if (matched)
        throw new Asn1SeqOrderException();
    }

    // Only consumes the outer end-of-contents when this method matched the SEQUENCE header itself.
    if (explicit && len == -9999) {  // Indefinite length.
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

  /**
   * 
   * Encode this type's components to the specified ASN.1 
   * BER buffer.
   * @param        buffer the buffer in which encoded data is stored. 
   * @param        explicit true if this element's tag and length should 
   *                be encoded, false if tag is to be omitted.
   * @return      The number of bytes in the encoded data.
   * @exception     Asn1Exception if an encoding error occurs.
   * 
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int len = 0;

    int length;


    // Written before statics because the buffer is filled back to front. The decoded order is id,
    // [1], [2].
    if (dynamics != null) { // Encode optional dynamics.
      length = dynamics.encode(buffer, false);
      len += length +
      buffer.encodeTagAndLength((short)(128), (short)(32), 2, length);

    }
    
    if (statics != null) { // Encode optional statics.
      length = statics.encode(buffer, false);
      len += length +
      buffer.encodeTagAndLength((short)(128), (short)(32), 1, length);

    }

    //           Encode element 0.
    len += tradeAllocationId.encode(buffer, true);

    if (explicit) { // Encode explicit header.
      // When the reply is embedded with explicit false, the caller supplies the enclosing tag
      // instead of SEQUENCE.
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  /**
   * 
   * Print this type to the specified stream.
   * @param        strm the stream to which print output is written.
   * @param        varName the variable name of this type.
   * @param        indent the current indent level (for pretty-printing).
   * 
   */
  public void print(PrintStream strm, String varName, int indent) {
    indent(strm, indent);
    strm.println(varName + " {");

    // Fields are printed only when non-null, including the mandatory id.
    if (tradeAllocationId != null) { // print mandatory field
      tradeAllocationId.print(strm, "tradeAllocationId", indent+1);
    }
    if (statics != null) { // print optional field
      statics.print(strm, "statics", indent+1);
    }
    if (dynamics != null) { // print optional field
      dynamics.print(strm, "dynamics", indent+1);
    }
    indent(strm, indent);
    strm.println("}");
  }
}
