/*
 * Carries two optional byte-string values, firmId and trdAccId, in a BER SEQUENCE under context
 * tags [1] and [2]. decode accepts either, both or neither, checks their lengths, and rejects a
 * repeated or reordered tag. encode writes only the fields that are non-null; hasFirmId and
 * hasTrdAccId report which ones are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrdAccPositionChangeReq extends Asn1Type {

  protected AmpFirmId firmId;
  protected AmpTrdAccId trdAccId;

  public AmpTrdAccPositionChangeReq() {
  }

  public AmpTrdAccPositionChangeReq(AmpFirmId firmId, AmpTrdAccId trdAccId) {
    this.firmId = firmId;
    this.trdAccId = trdAccId;
  }

  /**
   * Wraps both byte arrays in new objects; no length checks are done here, only in decode.
   */
  public AmpTrdAccPositionChangeReq(byte[] firmId, byte[] trdAccId) {
    this.firmId = new AmpFirmId(firmId);
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  public void init() {
    this.firmId = null;
    this.trdAccId = null;
  }

  public AmpFirmId getFirmId() {
    return this.firmId;
  }

  public void setFirmId(AmpFirmId firmId) {
    this.firmId = firmId;
  }

  public void setFirmId(byte[] firmId) {
    this.firmId = new AmpFirmId(firmId);
  }

  public boolean hasFirmId() {
    return this.firmId != null;
  }

  public AmpTrdAccId getTrdAccId() {
    return this.trdAccId;
  }

  public void setTrdAccId(AmpTrdAccId trdAccId) {
    this.trdAccId = trdAccId;
  }

  public void setTrdAccId(byte[] trdAccId) {
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  public boolean hasTrdAccId() {
    return this.trdAccId != null;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {

    int implLen;
    Asn1BerDecodeContext  subCxt;
    Asn1Tag tag;

    implLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    init();

    subCxt = new Asn1BerDecodeContext(buffer, implLen);

    IntHolder implLen_ = new IntHolder();
    // Context tag [1] is consumed here and firmId is decoded implicitly using the matched length.
    // If the tag is absent, the field stays null and decoding goes on.
    if (subCxt.matchElemTag((short)128, (short)0, 1, implLen_, true)) {
      this.firmId = new AmpFirmId();
      this.firmId.decode(buffer, false, implLen_.value);
      // The range is 0 to 30 inclusive, and a 31-byte value raises Asn1ConsVioException.
      if ((this.firmId.getLength() < 0)
          || (this.firmId.getLength() > 30)) {
        throw new Asn1ConsVioException("firmId.getLength()", 
                                       this.firmId.getLength());
      }
    }

    if (subCxt.matchElemTag((short)128, (short)0, 2, implLen_, true)) {
      this.trdAccId = new AmpTrdAccId();
      this.trdAccId.decode(buffer, false, implLen_.value);
      // trdAccId is capped at 12: a 12-byte value passes, and 13 bytes raise Asn1ConsVioException.
      if ((this.trdAccId.getLength() < 0)
          || (this.trdAccId.getLength() > 12)) {
        throw new Asn1ConsVioException("trdAccId.getLength()", 
                                       this.trdAccId.getLength());
      }
    }

    // Because [1] must come before [2], a second [1], or a [1] that follows [2], is still unread
    // at this point and is caught below.
    if (!subCxt.expired()) {
      // A remaining element with a known element tag is out of order

      tag = buffer.peekTag();
      if (tag.equals((short)128, (short)0, 1)
          || tag.equals((short)128, (short)0, 2) ) {
        throw new Asn1SeqOrderException();
      }
    }

    if (explicit) {
      if (implLen == -9999) {
        matchTag(buffer, Asn1Tag.EOC);
      }
    }
  }

  /**
   * trdAccId is written before firmId because the buffer fills from the end. Each value is encoded
   * without its own tag, and then the context tag and the value's length go in front of it. If
   * both fields are null, the result is an empty SEQUENCE of length 0.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {

    int totLen = 0;
    int bytesEncoded;

    if (this.trdAccId != null) {
      bytesEncoded = this.trdAccId.encode(buffer, false);
      totLen += bytesEncoded;
      totLen += buffer.encodeTagAndLength((short)128, (short)0, 2, 
                                          bytesEncoded);
    }

    if (this.firmId != null) {
      bytesEncoded = this.firmId.encode(buffer, false);
      totLen += bytesEncoded;
      totLen += buffer.encodeTagAndLength((short)128, (short)0, 1, 
                                          bytesEncoded);
    }

    if (explicit) {
      totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
    }
    return totLen;
  }

  public void print(PrintStream out, String varName, int level) {
    indent(out, level);
    out.println(varName + " {");
    if (this.firmId != null) {
      firmId.print(out, "firmId", level + 1);
    }
    if (this.trdAccId != null) {
      trdAccId.print(out, "trdAccId", level + 1);
    }
    indent(out, level);
    out.println("}");
  }
}
