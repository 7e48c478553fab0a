/*
 * Pairs a leg number with a bond-details value and converts the pair to and from BER as a SEQUENCE
 * whose two elements carry universal tags in a fixed order. Both elements are required. decode
 * throws Asn1MissingRequiredException if either is missing, and encode dereferences both, so each
 * must be set before encoding. print writes whichever fields are non-null.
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

public class AmpNegDealSOBondDetailsRep extends Asn1Type {

  protected AmpInteger legNumber;
  protected AmpNegDealSOBondDetails bondDetails;

  public AmpNegDealSOBondDetailsRep() {

  }

  public AmpNegDealSOBondDetailsRep(
    AmpInteger legNumber,
    AmpNegDealSOBondDetails bondDetails
  ) {

    this.legNumber = legNumber;
    this.bondDetails = bondDetails;
  }

  /**
   * Wraps the long leg number in a new AmpInteger. The bond details are stored as passed.
   */
  public AmpNegDealSOBondDetailsRep(
    long legNumber,
    AmpNegDealSOBondDetails bondDetails
  ) {

    this.legNumber = new AmpInteger(legNumber);
    this.bondDetails = bondDetails;
  }

  public void init() {

    legNumber = null;

    bondDetails = null;
  }

  public AmpInteger getLegNumber() {

    return legNumber;
  }

  public void setLegNumber(AmpInteger legNumber) {

    this.legNumber = legNumber;
  }

  public void setLegNumber (long legNumber) {

    this.legNumber = new AmpInteger(legNumber);
  }

  public AmpNegDealSOBondDetails getBondDetails() {

    return bondDetails;
  }

  public void setBondDetails(AmpNegDealSOBondDetails bondDetails) {

    this.bondDetails = bondDetails;
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit,
                     int implicitLength) throws Asn1Exception, IOException {
    /** Amp Single Order Leg Bond Details Report

      AmpNegDealSOBondDetailsRep ::= SEQUENCE {
            legNumber                   AmpInteger,
            bondDetails                 AmpNegDealSOBondDetails
    }

    Both elements carry universal tags (INTEGER, SEQUENCE); a length of
    -9999 marks an indefinite length that ends with an EOC tag.
    */
    int explicitLen;

    explicitLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    init();

    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, explicitLen);

    IntHolder bookmark = new IntHolder();

    boolean b;

    // legNumber must come first, as a universal primitive INTEGER (class 0, form 0, number 2).
    if (ctx.matchElemTag((short) 0, (short) 0, 2, bookmark ,false)) {

      legNumber = new AmpInteger();
      legNumber.decode(buffer, true, bookmark.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // The bond details must follow as a universal constructed SEQUENCE (number 16). Their own
    // decode reads the nested context-tagged fields.
    b = ctx.matchElemTag((short) 0, (short) 32, 16, bookmark ,false);

    if (b){

      bondDetails = new AmpNegDealSOBondDetails();

      bondDetails.decode(buffer, true, bookmark.value);

    } else
      throw new Asn1MissingRequiredException(buffer);

    // An INTEGER or SEQUENCE left over after both elements would be a repeated or misordered
    // element, so it is rejected.
    if (!ctx.expired()) {

      Asn1Tag peekedTag = buffer.peekTag();

      if (  peekedTag.equals((short) 0, (short) 0, 2) ||
                     peekedTag.equals((short) 0, (short) 32, 16)
      ) {

        throw new Asn1SeqOrderException();
      }
    }

    if(explicit == true && explicitLen == -9999)
      matchTag(buffer, Asn1Tag.EOC);


  }

  /**
   * bondDetails is encoded before legNumber because the buffer fills from the end, so legNumber
   * reads first. Each element writes its own tag because explicit is true.
   */
  public int encode(Asn1BerEncodeBuffer buffer,
                    boolean explicit) throws Asn1Exception {

    int dataLen = 0;

    dataLen += bondDetails.encode(buffer, true);

    dataLen += legNumber.encode(buffer, true);

    if (explicit == true) {

      dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
    }
    return dataLen;
  }

  public void print(PrintStream out, String name, int level) {

    indent(out, level);

    out.println(name + " {");

    if (legNumber != null) {

      legNumber.print(out, "legNumber", level + 1);
    }
    if (bondDetails != null) {

      bondDetails.print(out, "bondDetails", level + 1);
    }
    indent(out, level);

    out.println ("}");
  }
}
