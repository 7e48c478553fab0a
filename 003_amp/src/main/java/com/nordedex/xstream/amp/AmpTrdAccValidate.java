/*
 * Models a SEQUENCE of two required octet-string identifiers and converts it to and from BER.
 * Decode reads firmId and then trdAccId, checks their size bounds, and rejects a third OCTET
 * STRING tag. Encode writes the fields in reverse order and adds the SEQUENCE header when explicit
 * is true.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrdAccValidate extends Asn1Type {
  protected AmpFirmId firmId;
  protected AmpTrdAccId trdAccId;

  public AmpTrdAccValidate() {
  }

  /**
   * There are no optional fields, so both values must be supplied before encode, which uses them
   * without a null check.
   */
  public AmpTrdAccValidate(AmpFirmId firmId, AmpTrdAccId trdAccId) {
    this.firmId = firmId;
    this.trdAccId = trdAccId;
  }

  public AmpTrdAccValidate(byte [] firmId, byte [] trdAccId) {
    this.firmId = new AmpFirmId(firmId);
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  /**
   * Called at the start of decode, so fields from an earlier message never carry over into a new
   * decode.
   */
  public void init() {
    firmId = null;
    trdAccId = null;
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId inFirmId) {
    firmId = inFirmId;
  }

  public void setFirmId(byte [] inFirmId) {
    firmId = new AmpFirmId(inFirmId);
  }

  public AmpTrdAccId getTrdAccId() {
    return trdAccId;
  }

  public void setTrdAccId(AmpTrdAccId inTrdAccId) {
    trdAccId = inTrdAccId;
  }

  public void setTrdAccId(byte [] inTrdAccId) {
    trdAccId = new AmpTrdAccId(inTrdAccId);
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int econtentsLen)
    throws Asn1Exception, IOException {
    // With explicit true, the outer SEQUENCE tag and length are read here; with false, the caller
    // has already read them and passes the contents length.
    int totalLen = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : econtentsLen;

    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, totalLen);
    IntHolder implicitLen = new IntHolder();

    // Both fields share the universal OCTET STRING tag, so the first match is always firmId and
    // the second trdAccId; if either is missing, decode throws.
    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000004, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    firmId = new AmpFirmId();
    firmId.decode(buf, true, implicitLen.value);
    if (firmId.getLength() < 0 || firmId.getLength() > 30) throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());

    if (!context.matchElemTag((short)0x0000, (short)0x0000, 0x00000004, implicitLen, false))
      throw new Asn1MissingRequiredException(buf);
    trdAccId = new AmpTrdAccId();
    trdAccId.decode(buf, true, implicitLen.value);
    // A 13-byte trdAccId fails this 0..12 bound and raises a constraint violation.
    if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12) throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());

    // A further OCTET STRING tag before the end would be a repeated field and is rejected;
    // unrelated tags are left in place.
    if (!context.expired()) {
      Asn1Tag tag = buf.peekTag();
    
      if (tag.equals((short)0x0000, (short)0x0000, 0x00000004))
        throw new Asn1SeqOrderException();
    }

    // An indefinite-length SEQUENCE ends in an end-of-contents marker, which is consumed here.
    if (explicit && totalLen == -9999) matchTag(buf, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int totalLen = 0;
  
    // trdAccId is written before firmId because the buffer grows backwards, so firmId comes out
    // first and matches the decode order.
    totalLen += trdAccId.encode(buf, true);

    totalLen += firmId.encode(buf, true);

    if (explicit) totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);

    return totalLen;
  }

  public void print(PrintStream out, String varName, int level) {
    indent(out, level); out.println(varName + " {");

    if (firmId != null) firmId.print(out, "firmId", level + 1);
    if (trdAccId != null) trdAccId.print(out, "trdAccId", level + 1);

    indent(out, level); out.println("}");
  }
}
