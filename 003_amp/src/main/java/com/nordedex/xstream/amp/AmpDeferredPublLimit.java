/*
 * Pairs a category id with a minimum trade value and converts the pair to and from BER as a
 * SEQUENCE. decode clears both fields, reads the id and then the value from one length-bounded
 * context, and checks the id length. It then rejects a trailing tag that repeats either element.
 * encode writes the value, then the id, then the SEQUENCE header, so the content length is known
 * before the header is written. print shows both fields nested under the title.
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

public class AmpDeferredPublLimit extends Asn1Type {

  protected AmpDeferredPublCategoryId deferredPublCategoryId;

  protected AmpLargePrice minTradeValue;

  public AmpDeferredPublLimit() {
  }



  public AmpDeferredPublLimit(AmpDeferredPublCategoryId deferredPublCategoryId,
  AmpLargePrice minTradeValue) {
    this.deferredPublCategoryId = deferredPublCategoryId;
    this.minTradeValue = minTradeValue;
  }

  /**
   * Only the id is wrapped from raw bytes. The price object is stored as given, and no length
   * check happens until decode.
   */
  public AmpDeferredPublLimit(byte[] deferredPublCategoryId,
  AmpLargePrice minTradeValue) {
    this.deferredPublCategoryId = new AmpDeferredPublCategoryId(deferredPublCategoryId);
    this.minTradeValue = minTradeValue;
  }


  /**
   * decode calls this first, so a failure partway through leaves the later field null.
   */
  public void init() {
    deferredPublCategoryId = null;
    minTradeValue = null;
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



  public AmpLargePrice getMinTradeValue() {
    return minTradeValue;
  }


  public void setMinTradeValue(AmpLargePrice minTradeValue) {
    this.minTradeValue = minTradeValue;
  }

























  /**
   * When __explicit is true the SEQUENCE header is read here. Otherwise implicitLen is the
   * content length the caller already read.
   */
  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    int lenimplicit;

    if (__explicit) {
      lenimplicit = matchTag(__b, Asn1Tag.SEQUENCE);
    }
    else lenimplicit = implicitLen;

    init();

    // The context limits the element reads to the lenimplicit content bytes.
    Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, lenimplicit);

    // Decode element "deferredPublCategoryId"

{
      IntHolder __lendeferredPublCategoryId = new IntHolder ();
      // Universal tag 4 is OCTET STRING. A missing id throws Asn1MissingRequiredException.
      if (__bc.matchElemTag((short)0x00, (short)0x00, 4, __lendeferredPublCategoryId, false)) {
        deferredPublCategoryId = new AmpDeferredPublCategoryId();
        deferredPublCategoryId.decode(__b, true, __lendeferredPublCategoryId.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // The id must be 0 to 20 long. For example, a 21-byte id throws Asn1ConsVioException.
    if (getDeferredPublCategoryId().getLength() < 0 || getDeferredPublCategoryId().getLength() > 20) {
      throw new Asn1ConsVioException("deferredPublCategoryId.getLength()", deferredPublCategoryId.getLength());
    }

    // Decode element "minTradeValue"

{
      IntHolder __lenminTradeValue = new IntHolder ();
      // Universal constructed tag 16 is SEQUENCE, so the price arrives as a nested SEQUENCE. This
      // class does not check its contents.
      if (__bc.matchElemTag((short)0x00, (short)0x20, 16, __lenminTradeValue, false)) {
        minTradeValue = new AmpLargePrice();
        minTradeValue.decode(__b, true, __lenminTradeValue.value);
      }
      else throw new Asn1MissingRequiredException(__b);
    }

    // If bytes remain and the next tag matches either element's tag, a sequence-order error is
    // thrown. Other tags pass here unread.
    if (!__bc.expired()) {
      Asn1Tag __tag = __b.peekTag();
      if (__tag.equals((short)0x00, (short)0x00, 4)) throw new Asn1SeqOrderException();
      else if (__tag.equals((short)0x00, (short)0x20, 16)) throw new Asn1SeqOrderException();
    }

    // The EOC marker is consumed only when the length was -9999 and this method read the header
    // itself.
    if (__explicit && lenimplicit == -9999) matchTag(__b,Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    // Fields go in the reverse of decode's order. Both must be non-null, or the call fails.
    lenimplicit += minTradeValue.encode(__b, true);

    lenimplicit += deferredPublCategoryId.encode(__b, true);

    if (__explicit) {
      // The header goes last because its length is the sum of the two field sizes.
      lenimplicit += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, lenimplicit);
    }

    return lenimplicit;
  }

  /**
   * Nested fields print one level deeper, and null fields are skipped.
   */
  public void print(PrintStream __out, String __title, int __level) {
    indent(__out,__level);
    __out.println(__title + " {");

    if(deferredPublCategoryId!=null) deferredPublCategoryId.print(__out,"deferredPublCategoryId", __level+1);

    if(minTradeValue!=null) minTradeValue.print(__out,"minTradeValue", __level+1);
    indent(__out,__level);
    __out.println("}");
  }
}
