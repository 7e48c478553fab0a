/*
 * Pairs an account id with a suspension status and converts the pair to and from BER as a
 * SEQUENCE. decode clears both fields, reads the id and then the status from one length-bounded
 * context, and checks the id length. It then rejects a trailing tag that repeats either element.
 * encode writes the status, then the id, then the SEQUENCE header, so the header can carry the
 * content length. print shows both fields nested under the title.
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

public class AmpDepAccRep extends Asn1Type {

  protected AmpDepAccId depAccId;

  protected AmpSuspensionStatus depAccStatus;

  public AmpDepAccRep() {
  }



  public AmpDepAccRep(AmpDepAccId depAccId, AmpSuspensionStatus depAccStatus) {
    this.depAccId = depAccId;
    this.depAccStatus = depAccStatus;
  }

  /**
   * The int is wrapped as a status with no range check made here. The id bytes are not
   * length-checked until encode or decode.
   */
  public AmpDepAccRep(byte[] depAccId, int depAccStatus) {
    this.depAccId = new AmpDepAccId(depAccId);
    this.depAccStatus = new AmpSuspensionStatus(depAccStatus);
  }


  /**
   * decode calls this first, so a failure partway through leaves the remaining field null.
   */
  public void init() {
    depAccId = null;
    depAccStatus = null;
  }



  public AmpDepAccId getDepAccId() {
    return depAccId;
  }


  public void setDepAccId(AmpDepAccId depAccId) {
    this.depAccId = depAccId;
  }

  public void setDepAccId(byte[] depAccId) {
    this.depAccId = new AmpDepAccId(depAccId);
  }



  public AmpSuspensionStatus getDepAccStatus() {
    return depAccStatus;
  }


  public void setDepAccStatus(AmpSuspensionStatus depAccStatus) {
    this.depAccStatus = depAccStatus;
  }

  public void setDepAccStatus(int depAccStatus) {
    this.depAccStatus = new AmpSuspensionStatus(depAccStatus);
  }















  /**
   * When __explicit is true the SEQUENCE header is read here. Otherwise implicitLen is the
   * content length already read.
   */
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    int lenimplicit;

    if (__explicit) {
      lenimplicit = matchTag(__b, Asn1Tag.SEQUENCE);
    }
    else lenimplicit = implicitLen;

    init();

    // The context limits the element reads to lenimplicit content bytes.
    Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, lenimplicit);

    // Decode element "depAccId"

{
      IntHolder __lendepAccId = new IntHolder ();
      // Universal tag 4 is OCTET STRING. A missing id throws Asn1MissingRequiredException.
      if (__bc.matchElemTag((short)0x00, (short)0x00, 4, __lendepAccId, false)) {
        depAccId = new AmpDepAccId();
        depAccId.decode(__b, true, __lendepAccId.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // The id must be 0 to 12 long. For example, a 13-long id throws Asn1ConsVioException, which
    // carries the field name and the length.
    if (getDepAccId().getLength() < 0 || getDepAccId().getLength() > 12) {
      throw new Asn1ConsVioException("depAccId.getLength()", depAccId.getLength());
    }

    // Decode element "depAccStatus"

{
      IntHolder __lendepAccStatus = new IntHolder ();
      // Universal tag 10 is ENUMERATED. A missing status also throws.
      if (__bc.matchElemTag((short)0x00, (short)0x00, 10, __lendepAccStatus, false)) {
        depAccStatus = new AmpSuspensionStatus();
        depAccStatus.decode(__b, true, __lendepAccStatus.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // If bytes remain and the next tag matches either element's tag, a sequence-order error is
    // thrown. Other tags are not acted on here.
    if (!__bc.expired()) {
      Asn1Tag __tag = __b.peekTag();
      if (__tag.equals((short)0x00, (short)0x00, 4)) throw new Asn1SeqOrderException();
      else if (__tag.equals((short)0x00, (short)0x00, 10)) throw new Asn1SeqOrderException();
    }

    // The EOC marker is consumed only for length -9999 when this method read the header itself.
    if (__explicit && lenimplicit == -9999) matchTag(__b,Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    // Fields go in the reverse of decode's order. Both must be non-null.
    lenimplicit += depAccStatus.encode(__b, true);

    lenimplicit += depAccId.encode(__b, true);

    if (__explicit) {
      // The header is written last because its length is the sum of the two field sizes.
      lenimplicit += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, lenimplicit);
    }

    return lenimplicit;
  }

  /**
   * Fields print one level deeper than the title, and null fields are skipped.
   */
  public void print(PrintStream __out, String __title, int __level) {
    indent(__out,__level);
    __out.println(__title + " {");

    if(depAccId!=null) depAccId.print(__out,"depAccId", __level+1);

    if(depAccStatus!=null) depAccStatus.print(__out,"depAccStatus", __level+1);
    indent(__out,__level);
    __out.println("}");
  }
}
