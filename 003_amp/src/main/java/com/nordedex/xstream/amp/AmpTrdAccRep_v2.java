/*
 * Pairs a required trdAccFirmId with an optional details value inside a BER SEQUENCE. Both
 * elements use the SEQUENCE tag, so decode tells them apart only by position: the first is always
 * trdAccFirmId and a second, if present, is details. encode omits details when it is null, and
 * hasDetails reports whether it is set.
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

public class AmpTrdAccRep_v2 extends Asn1Type {

  protected AmpTrdAccFirmId trdAccFirmId;
  protected AmpTrdAccDetails details;

  public AmpTrdAccRep_v2() {
  }

  public AmpTrdAccRep_v2(AmpTrdAccFirmId trdAccFirmId, AmpTrdAccDetails details) {
    this.trdAccFirmId = trdAccFirmId;
    this.details = details;
  }

  /**
   * Leaves details null, so hasDetails returns false and encode writes only trdAccFirmId.
   */
  public AmpTrdAccRep_v2(AmpTrdAccFirmId trdAccFirmId) {
    this.trdAccFirmId = trdAccFirmId;
  }

  public void init() {
    this.trdAccFirmId = null;
    this.details = null;
  }

  public AmpTrdAccFirmId getTrdAccFirmId() {
    return this.trdAccFirmId;
  }

  public void setTrdAccFirmId(AmpTrdAccFirmId trdAccFirmId) {
    this.trdAccFirmId = trdAccFirmId;
  }

  public AmpTrdAccDetails getDetails() {
    return this.details;
  }

  public void setDetails(AmpTrdAccDetails details) {
    this.details = details;
  }

  public boolean hasDetails() {
    return this.details != null;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {

    int implLen;
    Asn1BerDecodeContext  subCxt;

    implLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    init();

    subCxt = new Asn1BerDecodeContext(buffer, implLen);

    IntHolder implLen_ = new IntHolder();
    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.trdAccFirmId = new AmpTrdAccFirmId();
      this.trdAccFirmId.decode(buffer, true, implLen_.value);
    }
    else {
      // Raised when the content is empty or does not start with a SEQUENCE element.
      throw new Asn1MissingRequiredException(buffer);
    }

    // Any second SEQUENCE element is decoded as details; since its tag matches that of
    // trdAccFirmId, position alone decides which field it fills.
    if (subCxt.matchElemTag((short)0, (short)32, 0x10, implLen_, false)) {
      this.details = new AmpTrdAccDetails();
      this.details.decode(buffer, true, implLen_.value);
    }

    // A remaining element with a known element tag is out of order
    if (!subCxt.expired() && buffer.peekTag().equals((short)0, (short)32, 0x10)) {
      // Reached when a third SEQUENCE element remains after details; content with any other tag is
      // left unread.
      throw new Asn1SeqOrderException();
    }

    if (explicit) {
      if (implLen == -9999) {
        matchTag(buffer, Asn1Tag.EOC);
      }
    }
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {

    int totLen = 0;

    // details is written before trdAccFirmId because the buffer fills from the end; trdAccFirmId
    // must be non-null, or encode throws NullPointerException.
    if (this.details != null) {
      totLen += this.details.encode(buffer, true);
    }

    totLen += this.trdAccFirmId.encode(buffer, true);

    if (explicit) {
      totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
    }
    return totLen;
  }

  public void print(PrintStream out, String varName, int level) {
    indent(out, level);
    out.println(varName + " {");
    if (this.trdAccFirmId != null) {
      trdAccFirmId.print(out, "trdAccFirmId", level + 1);
    }
    if (this.details != null) {
      details.print(out, "details", level + 1);
    }
    indent(out, level);
    out.println("}");
  }
}
