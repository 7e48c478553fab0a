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
 * Trade allocation reply dynamic data
 *
 */
public class AmpTradeAllocationRepDynamic extends Asn1Type {

  /**
   * 
   * AMP Quantity representing the trade
   * allocation balance of the trade allocation that was addressed in the
   * AMP_TRADE_ALLOCATION_REP response message.
   *
   */
  protected AmpQuantity allocationBalance;

  /**
   * 
   * Default constructor.
   * 
   */
  public AmpTradeAllocationRepDynamic() {
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationRepDynamic(AmpQuantity allocationBalance) {
    // The balance is mandatory. Leaving it null makes encode fail when it dereferences the field.
    this.allocationBalance = allocationBalance;
  }

  /**
   * 
   * Initialize fields to their default values.
   * 
   */
  public void init() {
    // Decode calls this before reading, so a reused instance does not keep an earlier balance.
    allocationBalance = null;
  }

  /**
   * 
   * Gets the value of the allocationBalance field.
   * @return      value of the allocationBalance field.
   * 
   */
  public AmpQuantity getAllocationBalance() {
    return allocationBalance;
  }

  /**
   * 
   * Sets the value of the allocationBalance field.
   * @param        allocationBalance the value to set.
   * 
   */
  public void setAllocationBalance(AmpQuantity allocationBalance) {
    this.allocationBalance = allocationBalance;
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

    // Clears the earlier balance before reading.
    init();

    context = new Asn1BerDecodeContext(buffer, len);

    // Decode fields.

    if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {  // Decode element 0.
      // The only element is a mandatory universal SEQUENCE. Empty content throws
      // Asn1MissingRequiredException.
      allocationBalance =  new AmpQuantity();
      allocationBalance.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // A second SEQUENCE after the balance is a duplicate and throws Asn1SeqOrderException.
    if (!context.expired()) {
      Asn1Tag tag = buffer.peekTag();
      matched = tag.equals((short)0, (short)32, 16);

      if (matched)
        throw new Asn1SeqOrderException();
    }

    // When embedded in AmpTradeAllocationRep, explicit is false, so the end-of-contents is left
    // for that caller.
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


    //           Encode element 0.
    len += allocationBalance.encode(buffer, true);

    // Inside AmpTradeAllocationRep this runs with explicit false, and the parent wraps the content
    // in a constructed [2] tag instead.
    if (explicit) { // Encode explicit header.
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

    // Skipped when null, so an instance that was never decoded still prints as an empty block.
    if (allocationBalance != null) { // print mandatory field
      allocationBalance.print(strm, "allocationBalance", indent+1);
    }
    indent(strm, indent);
    strm.println("}");
  }
}
