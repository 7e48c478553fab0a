/*
 * Holds one category entry with three required fields: a category id, a priority and a
 * description. It converts the entry to and from BER as a SEQUENCE. decode first clears the fields
 * with init, then reads them in a fixed order from one length-bounded context and checks the id
 * and description lengths. encode writes the same fields in reverse, then puts a SEQUENCE header
 * in front once the content length is known. print lists the fields in decode order.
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

public class AmpDeferredPublCategoryRep extends Asn1Type {

  protected AmpDeferredPublCategoryId deferredPublCategoryId;

  protected AmpInteger priority;

  protected AmpDeferredPublCategoryDesc description;

  public AmpDeferredPublCategoryRep() {
  }



  public AmpDeferredPublCategoryRep(AmpDeferredPublCategoryId deferredPublCategoryId,
  AmpInteger priority,
  AmpDeferredPublCategoryDesc description) {
    this.deferredPublCategoryId = deferredPublCategoryId;
    this.priority = priority;
    this.description = description;
  }

  /**
   * This constructor checks no length limits; the 20 and 255 limits are tested in this class's
   * decode.
   */
  public AmpDeferredPublCategoryRep(byte[] deferredPublCategoryId,
  long priority,
  byte[] description) {
    this.deferredPublCategoryId = new AmpDeferredPublCategoryId(deferredPublCategoryId);
    this.priority = new AmpInteger(priority);
    this.description = new AmpDeferredPublCategoryDesc(description);
  }


  /**
   * Resets every field to null. decode calls this first, so a decode that fails partway leaves the
   * unread fields null rather than holding values from an earlier message.
   */
  public void init() {
    deferredPublCategoryId = null;
    priority = null;
    description = null;
  }



  public AmpDeferredPublCategoryId getDeferredPublCategoryId() {
    return deferredPublCategoryId;
  }


  public void setDeferredPublCategoryId(AmpDeferredPublCategoryId deferredPublCategoryId) {
    this.deferredPublCategoryId = deferredPublCategoryId;
  }

  public void setDeferredPublCategoryId(byte[] deferredPublCategoryId) {
    this.deferredPublCategoryId = new AmpDeferredPublCategoryId(deferredPublCategoryId);
  }



  public AmpInteger getPriority() {
    return priority;
  }


  public void setPriority(AmpInteger priority) {
    this.priority = priority;
  }

  public void setPriority(long priority) {
    this.priority = new AmpInteger(priority);
  }



  public AmpDeferredPublCategoryDesc getDescription() {
    return description;
  }


  public void setDescription(AmpDeferredPublCategoryDesc description) {
    this.description = description;
  }

  public void setDescription(byte[] description) {
    this.description = new AmpDeferredPublCategoryDesc(description);
  }



















  /**
   * When __explicit is true the SEQUENCE tag and length are read here and implicitLen is ignored.
   * Otherwise implicitLen is the content length the caller already read.
   */
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    int lenimplicit;

    if (__explicit) {
      lenimplicit = matchTag(__b, Asn1Tag.SEQUENCE);
    }
    else lenimplicit = implicitLen;

    // Clearing here keeps values from a previous decode on the same object from surviving.
    init();

    // The context bounds the element reads to lenimplicit content bytes, and expired() reports
    // when they are used up.
    Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, lenimplicit);

    // Decode element "deferredPublCategoryId"

{
      IntHolder __lendeferredPublCategoryId = new IntHolder ();
      // Universal tag 4 is OCTET STRING. If the element is absent the decode fails with
      // Asn1MissingRequiredException. The element decode is called with explicit true, so it reads
      // its own tag and length.
      if (__bc.matchElemTag((short)0x00, (short)0x00, 4, __lendeferredPublCategoryId, false)) {
        deferredPublCategoryId = new AmpDeferredPublCategoryId();
        deferredPublCategoryId.decode(__b, true, __lendeferredPublCategoryId.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // The id must be 0 to 20 long. For example, a 21-byte id throws Asn1ConsVioException, which
    // carries the field name and the length found.
    if (getDeferredPublCategoryId().getLength() < 0 || getDeferredPublCategoryId().getLength() > 20) {
      throw new Asn1ConsVioException("deferredPublCategoryId.getLength()", deferredPublCategoryId.getLength());
    }

    // Decode element "priority"

{
      IntHolder __lenpriority = new IntHolder ();
      // Universal tag 2 is INTEGER. This class applies no range check to the priority.
      if (__bc.matchElemTag((short)0x00, (short)0x00, 2, __lenpriority, false)) {
        priority = new AmpInteger();
        priority.decode(__b, true, __lenpriority.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // Decode element "description"

{
      IntHolder __lendescription = new IntHolder ();
      if (__bc.matchElemTag((short)0x00, (short)0x00, 4, __lendescription, false)) {
        description = new AmpDeferredPublCategoryDesc();
        description.decode(__b, true, __lendescription.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // The description may be 0 to 255 long. A length of 256 throws.
    if (getDescription().getLength() < 0 || getDescription().getLength() > 255) {
      throw new Asn1ConsVioException("description.getLength()", description.getLength());
    }

    // If content bytes remain and the next tag is one this SEQUENCE uses, it is reported as a
    // sequence-order error. Any other trailing tag is not acted on here.
    if (!__bc.expired()) {
      Asn1Tag __tag = __b.peekTag();
      if (__tag.equals((short)0x00, (short)0x00, 4)) throw new Asn1SeqOrderException();
      else if (__tag.equals((short)0x00, (short)0x00, 2)) throw new Asn1SeqOrderException();
    }

    // Only a length of -9999 makes the EOC marker get consumed here. When decoding implicitly, the
    // caller handles the closing.
    if (__explicit && lenimplicit == -9999) matchTag(__b,Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    // Fields are written from last to first, the reverse of decode's order. All three must be
    // non-null before encode.
    lenimplicit += description.encode(__b, true);

    lenimplicit += priority.encode(__b, true);

    lenimplicit += deferredPublCategoryId.encode(__b, true);

    if (__explicit) {
      // The header is written after the fields because it carries their summed length. If the
      // fields take 30 bytes, the return value is 30 plus the header size.
      lenimplicit += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, lenimplicit);
    }

    return lenimplicit;
  }

  /**
   * Each field prints one level deeper than the title, and null fields are skipped.
   */
  public void print(PrintStream __out, String __title, int __level) {
    indent(__out,__level);
    __out.println(__title + " {");

    if(deferredPublCategoryId!=null) deferredPublCategoryId.print(__out,"deferredPublCategoryId", __level+1);

    if(priority!=null) priority.print(__out,"priority", __level+1);

    if(description!=null) description.print(__out,"description", __level+1);
    indent(__out,__level);
    __out.println("}");
  }
}
