/*
 * Carries a group id and a new suspension status as a BER SEQUENCE of an OCTET STRING and an
 * ENUMERATED. Decode reads them in that order and rejects ids longer than 30. Encode writes them
 * in reverse, then adds the SEQUENCE header. A null field makes encode fail.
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

import java.io.PrintStream;

public class AmpMMGroupChangeStatus extends Asn1Type {
  protected AmpMMGroupId mmGroupId;

  protected AmpSuspensionStatus newStatus;


  public AmpMMGroupChangeStatus() {
  }


  public AmpMMGroupChangeStatus(
    AmpMMGroupId mmGroupId,
    AmpSuspensionStatus newStatus) {
      this.mmGroupId = mmGroupId;
      this.newStatus = newStatus;
  }

  /**
   * The int is stored in an AmpSuspensionStatus without any check in this class.
   */
  public AmpMMGroupChangeStatus(
    byte[] mmGroupId,
    int newStatus) {
      this.mmGroupId = new AmpMMGroupId(mmGroupId);
      this.newStatus = new AmpSuspensionStatus(newStatus);
  }

  /**
   * Run at the start of decode, so fields from an earlier decode are discarded.
   */
  public void init() {
    mmGroupId = null;
    newStatus = null;

  }

  public AmpMMGroupId getMmGroupId() {
    return mmGroupId;
  }

  public void setMmGroupId(AmpMMGroupId mmGroupId) {
    this.mmGroupId = mmGroupId;
  }

  public void setMmGroupId(byte[] mmGroupId) {
    this.mmGroupId = new AmpMMGroupId(mmGroupId);
  }

  public AmpSuspensionStatus getNewStatus() {
    return newStatus;
  }

  public void setNewStatus(AmpSuspensionStatus newStatus) {
    this.newStatus = newStatus;
  }

  public void setNewStatus(int newStatus) {
    this.newStatus = new AmpSuspensionStatus(newStatus);
  }


  /**
   * Decode AmpMMGroupChangeStatus
   **/
  public void decode(Asn1BerDecodeBuffer __buf, boolean __tagged,
    int __lenImplicit) throws Asn1Exception, java.io.IOException {

    // Tagged input begins with its own SEQUENCE header; untagged input relies on the caller's
    // length.
    int __sublen = ( __tagged ? matchTag(__buf,Asn1Tag.SEQUENCE) : __lenImplicit );
    init();
    Asn1BerDecodeContext __ctx = new Asn1BerDecodeContext(__buf, __sublen);
    IntHolder lenHolder = new IntHolder();


    // The id must come first under universal tag 4; otherwise Asn1MissingRequiredException is
    // thrown before any status is read.
    if (!__ctx.matchElemTag((short)0,(short)0,4,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    mmGroupId = new AmpMMGroupId();
    mmGroupId.decode(__buf, true, lenHolder.value);

    // check size constraints
    if (! (mmGroupId.getLength() >= 0 && mmGroupId.getLength() <= 30)) {
      throw new Asn1ConsVioException("mmGroupId.getLength()",
        (mmGroupId.getLength()));
    }


    // Universal tag 10 is ENUMERATED; the status must directly follow the id.
    if (!__ctx.matchElemTag((short)0,(short)0,10,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    newStatus = new AmpSuspensionStatus();
    newStatus.decode(__buf, true, lenHolder.value);

    // If content remains and its next tag repeats tag 4 or 10, the fields are out of order and
    // Asn1SeqOrderException is thrown; other tags are not rejected here.
    if (! __ctx.expired()) {
      Asn1Tag __t = __buf.peekTag ();

      if (__t.equals((short)0,(short)0,4)
        || __t.equals((short)0,(short)0,10)) {
        throw new  Asn1SeqOrderException();
      }
    }

    // After a -9999 length from matchTag, an end-of-contents tag follows and is consumed.
    if (__tagged && __sublen == -9999) {
      matchTag(__buf,Asn1Tag.EOC);
    }
  }

  /**
   * Encode AmpMMGroupChangeStatus
   **/
  public int encode(Asn1BerEncodeBuffer __buf, boolean __tagged) throws
    Asn1Exception {
    int __encodedLength = 0;

    // The buffer fills back to front, so the status is written before the id and comes out after
    // it.
    __encodedLength += newStatus.encode(__buf, true);

    __encodedLength += mmGroupId.encode(__buf, true);

    if (__tagged) {
      __encodedLength += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodedLength);
    }
    return __encodedLength;
  }

  /**
   * Print AmpMMGroupChangeStatus
   **/
  public void print(PrintStream ps, String varName, int indent) {
    // Null fields are skipped, so a partly built object still prints.
    indent(ps, indent);
    ps.println(varName + " {");
    if (mmGroupId != null) {
      mmGroupId.print(ps, "mmGroupId", indent+1);
    }
    if (newStatus != null) {
      newStatus.print(ps, "newStatus", indent+1);
    }
    indent(ps, indent);
    ps.println("}");

  }

}
