/*
 * Holds a BER-coded SEQUENCE with two optional fields: firmId under context tag [1] and
 * creditEmbargoTime under context tag [2]. Each field is written without its own universal tag.
 * decode clears the fields, reads each one in order if its tag comes next, and checks that
 * firmId's length is 0 to 30. It also rejects a known tag that turns up after the expected fields.
 * encode writes the fields in reverse and returns the byte count, and print dumps whichever fields
 * are set.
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

public class AmpFirmCreditEmbargoTimeSet extends Asn1Type {

  public AmpFirmCreditEmbargoTimeSet() {
    super();
  }

  public AmpFirmCreditEmbargoTimeSet(AmpFirmId firmId, AmpShortInterval creditEmbargoTime) {
    this.firmId = firmId;
    this.creditEmbargoTime = creditEmbargoTime;
  }

  /**
   * Builds both fields from raw values: the bytes are wrapped as an AmpFirmId and the long as an
   * AmpShortInterval.
   */
  public AmpFirmCreditEmbargoTimeSet(byte[] byteBuffer, long creditEmbargoTimeBuffer) {
    this.firmId = new AmpFirmId(byteBuffer);
    this.creditEmbargoTime = new AmpShortInterval(creditEmbargoTimeBuffer);
  }

  public void init() {
    firmId = null;

    creditEmbargoTime = null;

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

  public boolean hasFirmId() {
    return firmId != null;
  }

  public AmpShortInterval getCreditEmbargoTime() {
    return creditEmbargoTime;
  }

  public void setCreditEmbargoTime(AmpShortInterval v) {
    creditEmbargoTime = v;
  }

  public void setCreditEmbargoTime(long creditEmbargoTimeBuffer) {
    this.creditEmbargoTime = new AmpShortInterval(creditEmbargoTimeBuffer);
  }

  public boolean hasCreditEmbargoTime() {
    return creditEmbargoTime != null;
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen) throws Asn1Exception,
      IOException {
    int implicitLen_ = explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    // Clears any fields left from an earlier decode, so a field absent from the input reads back
    // as null rather than as the old value.
    init();
    Asn1BerDecodeContext condre = new Asn1BerDecodeContext(__b, implicitLen_);

    IntHolder reallen = new IntHolder();
    if (condre.matchElemTag((short) 128, (short) 0x00, 1, reallen, true)) {
      firmId = new AmpFirmId();
      firmId.decode(__b, false, reallen.value);

      // The length must lie in 0..30, so a 31-byte firmId stops decoding with
      // Asn1ConsVioException.
      if (getFirmId().getLength() < 0 || getFirmId().getLength() > 30) {
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
      }
    }

    if (condre.matchElemTag((short) 128, (short) 0x00, 2, reallen, true)) {
      creditEmbargoTime = new AmpShortInterval();
      creditEmbargoTime.decode(__b, false, reallen.value);
    }

    // Bytes remain inside this sequence. An unknown tag is left unread without error, but [1] or
    // [2] here means a field was repeated or misplaced, for example firmId arriving after
    // creditEmbargoTime.
    if (!condre.expired()) {
      Asn1Tag __t = __b.peekTag();
      // a known field after the end of the sequence is out of order
      if (__t.equals((short) 128, (short) 0x00, 1) || __t.equals((short) 128, (short) 0x00, 2)) {
        throw new Asn1SeqOrderException();
      }
    }

    if (explicit && implicitLen_ == -9999) {
      /* Terminating end of contents bytes */
      matchTag(__b, Asn1Tag.EOC);

    }
  }

  /**
   * Tag and length are written after their content, so the buffer fills back to front.
   * creditEmbargoTime is written first so that firmId comes first in the output. A 5-byte firmId
   * adds 7 to size: 5 content bytes, one tag byte and one length byte.
   */
  public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception {
    int size = 0;

    if (this.creditEmbargoTime != null) {
      int size_ = this.creditEmbargoTime.encode(__b, false);
      size_ += __b.encodeTagAndLength((short) 128, (short) 0x00, 2, size_);
      size += size_;
    }

    if (this.firmId != null) {
      int size_ = this.firmId.encode(__b, false);
      size_ += __b.encodeTagAndLength((short) 128, (short) 0x00, 1, size_);
      size += size_;
    }

    // The outer SEQUENCE tag and length are added only with explicit; otherwise the bare field
    // bytes are returned for the caller to tag.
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

    if (this.creditEmbargoTime != null) {
      creditEmbargoTime.print(pstream, "creditEmbargoTime", indent + 1);
    }

    indent(pstream, indent);
    pstream.println("}");
  }

  protected AmpFirmId firmId;
  protected AmpShortInterval creditEmbargoTime;

}
