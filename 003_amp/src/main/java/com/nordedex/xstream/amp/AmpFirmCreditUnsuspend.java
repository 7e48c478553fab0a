/*
 * Holds a BER-coded SEQUENCE that starts with a required firmId, recognised by universal tag 4
 * (OCTET STRING). It may continue with cpTrdAccFirmId, a constructed element with universal tag 16
 * (SEQUENCE). decode clears both fields, fails with Asn1MissingRequiredException when firmId is
 * not first, reads the optional field when its tag follows, and throws Asn1SeqOrderException if a
 * known tag shows up afterwards. encode emits the fields in reverse order and returns the byte
 * count, and print lists the fields that are set.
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

public class AmpFirmCreditUnsuspend extends Asn1Type {

  public AmpFirmCreditUnsuspend() {
    super();
  }

  public AmpFirmCreditUnsuspend(AmpFirmId firmId, AmpTrdAccFirmId cpTrdAccFirmId) {
    this.firmId = firmId;
    this.cpTrdAccFirmId = cpTrdAccFirmId;
  }

  public AmpFirmCreditUnsuspend(AmpFirmId firmId) {
    super();
    this.firmId = firmId;
  }

  public AmpFirmCreditUnsuspend(byte[] byteBuffer, AmpTrdAccFirmId cpTrdAccFirmIdBuffer) {
    this.firmId = new AmpFirmId(byteBuffer);
    this.cpTrdAccFirmId = cpTrdAccFirmIdBuffer;
  }

  /**
   * Chains to the no-argument constructor and wraps the bytes as firmId, so cpTrdAccFirmId stays
   * null and is skipped when encoding.
   */
  public AmpFirmCreditUnsuspend(byte[] byteBuffer) {
    this();
    this.firmId = new AmpFirmId(byteBuffer);

  }

  public void init() {
    firmId = null;

    cpTrdAccFirmId = null;

  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId v) {
    firmId = v;
  }

  public void setFirmId(byte[] byteBuffer) {
    firmId = new AmpFirmId(byteBuffer);
  }

  public AmpTrdAccFirmId getCpTrdAccFirmId() {
    return cpTrdAccFirmId;
  }

  public void setCpTrdAccFirmId(AmpTrdAccFirmId v) {
    cpTrdAccFirmId = v;
  }

  public boolean hasCpTrdAccFirmId() {
    return cpTrdAccFirmId != null;
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen) throws Asn1Exception,
      IOException {
    int implicitLen_ = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    // Clears both fields, so an optional field missing from this input does not keep a value from
    // an earlier decode.
    init();
    Asn1BerDecodeContext condre = new Asn1BerDecodeContext(__b, implicitLen_);

    IntHolder reallen = new IntHolder();
    if (condre.matchElemTag((short) 0, (short) 0x00, 4, reallen, false)) {
      firmId = new AmpFirmId();
      firmId.decode(__b, true, reallen.value);

      if (firmId.getLength() < 0 || firmId.getLength() > 30) {
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
      }
    }
    else {
      // Without tag 4 at the start there is no firmId, and since it is required, decoding ends
      // with this exception.
      throw new Asn1MissingRequiredException(__b);
    }

    if (condre.matchElemTag((short) 0, (short) 0x20, 16, reallen, false)) {
      cpTrdAccFirmId = new AmpTrdAccFirmId();
      cpTrdAccFirmId.decode(__b, true, reallen.value);
    }

    if (!condre.expired()) {
      Asn1Tag __t = __b.peekTag();
      // a known field after the end of the sequence is out of order
      if (__t.equals((short) 0, (short) 0x00, 4) || __t.equals((short) 0, (short) 0x20, 16)) {
        throw new Asn1SeqOrderException();
      }
    }

    if (explicit && implicitLen_ == -9999) {
      /* Terminating end of contents bytes */
      matchTag(__b, Asn1Tag.EOC);
    }
  }

  /**
   * firmId is encoded without a null check, so it has to be set first. Both fields carry their own
   * tags (explicit true). cpTrdAccFirmId is written before firmId because the buffer is filled
   * from the end, leaving firmId at the front.
   */
  public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception {
    int size = 0;

    if (this.cpTrdAccFirmId != null) {
      int size_ = this.cpTrdAccFirmId.encode(__b, true);
      size += size_;
    }

    {
      int size_ = this.firmId.encode(__b, true);
      size += size_;
    }

    if (explicit) {
      size += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
    }

    return size;
  }

  public void print(PrintStream pstream, String identifier, int indent) {
    indent(pstream, indent);
    pstream.println(identifier + " {");

    if (this.firmId != null) {
      firmId.print(pstream, "firmId", indent + 1);
    }

    if (this.cpTrdAccFirmId != null) {
      cpTrdAccFirmId.print(pstream, "cpTrdAccFirmId", indent + 1);
    }

    indent(pstream, indent);
    pstream.println("}");
  }

  protected AmpFirmId firmId;
  protected AmpTrdAccFirmId cpTrdAccFirmId;

}
