/*
 * Holds six optional yield, charge and accrued-interest values of a trade report and converts them
 * to and from BER as a SEQUENCE, with an indented print as well. decode clears the fields with
 * init, then reads context tags 1 to 6 in declaration order; encode writes them back under the
 * same tags; print shows only the set ones. Since no field is required, an empty sequence decodes
 * to an object with all fields null, and such an object encodes to zero bytes, or to just the
 * SEQUENCE header when explicit.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeRepStaticDetails_v1 extends Asn1Type {
  /**
   * Each field is optional, with null meaning absent, and is sent under a constructed context tag:
   * yield as 1, then the charges and accrued interest as 2 to 6 in the order declared.
   */
  protected AmpYield yield;
  protected AmpLargePrice buyCharge1;
  protected AmpLargePrice sellCharge1;
  protected AmpLargePrice buyCharge2;
  protected AmpLargePrice sellCharge2;
  protected AmpLargePrice accruedInterest;
  public AmpTradeRepStaticDetails_v1 () {
  }
  /**
   * Stores the arguments as given; any of them may be null.
   */
  public AmpTradeRepStaticDetails_v1 (
    AmpYield yield,
    AmpLargePrice buyCharge1,
    AmpLargePrice sellCharge1,
    AmpLargePrice buyCharge2,
    AmpLargePrice sellCharge2,
    AmpLargePrice accruedInterest) {
    this.yield = yield;
    this.buyCharge1 = buyCharge1;
    this.sellCharge1 = sellCharge1;
    this.buyCharge2 = buyCharge2;
    this.sellCharge2 = sellCharge2;
    this.accruedInterest = accruedInterest;
  }
  /**
   * Resets every field to absent; decode calls it first so that a reused object keeps nothing from
   * an earlier decode.
   */
  public void init () {
    yield = null;
    buyCharge1 = null;
    sellCharge1 = null;
    buyCharge2 = null;
    sellCharge2 = null;
    accruedInterest = null;
  }
  public AmpYield getYield() {
    return yield;
  }
  public void setYield(AmpYield value) {
    this.yield = value;
  }
  public boolean hasYield() {
    return yield != null;
  }
  public AmpLargePrice getBuyCharge1() {
    return buyCharge1;
  }
  public void setBuyCharge1(AmpLargePrice value) {
    this.buyCharge1 = value;
  }
  public boolean hasBuyCharge1() {
    return buyCharge1 != null;
  }
  public AmpLargePrice getSellCharge1() {
    return sellCharge1;
  }
  public void setSellCharge1(AmpLargePrice value) {
    this.sellCharge1 = value;
  }
  public boolean hasSellCharge1() {
    return sellCharge1 != null;
  }
  public AmpLargePrice getBuyCharge2() {
    return buyCharge2;
  }
  public void setBuyCharge2(AmpLargePrice value) {
    this.buyCharge2 = value;
  }
  public boolean hasBuyCharge2() {
    return buyCharge2 != null;
  }
  public AmpLargePrice getSellCharge2() {
    return sellCharge2;
  }
  public void setSellCharge2(AmpLargePrice value) {
    this.sellCharge2 = value;
  }
  public boolean hasSellCharge2() {
    return sellCharge2 != null;
  }
  public AmpLargePrice getAccruedInterest() {
    return accruedInterest;
  }
  public void setAccruedInterest(AmpLargePrice value) {
    this.accruedInterest = value;
  }
  public boolean hasAccruedInterest() {
    return accruedInterest != null;
  }
  /**
   * Follows the same pattern as the dynamic record, but with no required element this method
   * raises no missing-element error itself, and a sequence with no content is accepted.
   */
  public void decode(Asn1BerDecodeBuffer dbuf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int explicitLen;
    Asn1BerDecodeContext dc;
    Asn1Tag tag;
    IntHolder elemLen = new IntHolder();

    // With explicit set the outer SEQUENCE tag is matched here and its length used; otherwise
    // implicitLen is the length the caller already read.
    explicitLen = (explicit) ? matchTag(dbuf, Asn1Tag.SEQUENCE) : implicitLen;

    init();
    dc = new Asn1BerDecodeContext (dbuf, explicitLen);

    if (dc.matchElemTag ((short)128, (short)32, 1, elemLen, true)) {
      yield = new AmpYield();
      yield.decode(dbuf, false, elemLen.value);
      // A reported length of -9999 is followed by an end-of-contents marker, consumed here so the
      // next match sees the following element's tag; every element in this sequence gets this
      // check because all are constructed.
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 2, elemLen, true)) {
      buyCharge1 = new AmpLargePrice();
      buyCharge1.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 3, elemLen, true)) {
      sellCharge1 = new AmpLargePrice();
      sellCharge1.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 4, elemLen, true)) {
      buyCharge2 = new AmpLargePrice();
      buyCharge2.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 5, elemLen, true)) {
      sellCharge2 = new AmpLargePrice();
      sellCharge2.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 6, elemLen, true)) {
      accruedInterest = new AmpLargePrice();
      accruedInterest.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    // A leftover tag from this sequence means an element came out of order or twice. Example:
    // sellCharge1 [3] before buyCharge1 [2]: slot 2 fails, 3 matches, slots 4 to 6 miss [2], and
    // this check finds [2] and throws Asn1SeqOrderException.
    if (! dc.expired()) {
      tag = dbuf.peekTag();
      if (tag.equals((short)128, (short)32, 1) ||
tag.equals((short)128, (short)32, 2) ||
tag.equals((short)128, (short)32, 3) ||
tag.equals((short)128, (short)32, 4) ||
tag.equals((short)128, (short)32, 5) ||
tag.equals((short)128, (short)32, 6)) {
        throw new Asn1SeqOrderException();
      }
    }

    // Only an explicit SEQUENCE read with length -9999 has its own end-of-contents marker to
    // consume here.
    if (explicit && (explicitLen == -9999)) {
      matchTag (dbuf, Asn1Tag.EOC);
    }
  }
  /**
   * Returns the bytes written. Fields go from accruedInterest back to yield, each tag and length
   * written after its contents, so the buffer is filled back to front and reads in tag order 1 to
   * 6; null fields add nothing.
   */
  public int encode(Asn1BerEncodeBuffer enc_buf, boolean explicit)
    throws Asn1Exception
  {
    int bytesEncoded = 0;
    
    if (accruedInterest != null) {
      int len0 = accruedInterest.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 6, len0);
    }
    
    if (sellCharge2 != null) {
      int len0 = sellCharge2.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 5, len0);
    }
    
    if (buyCharge2 != null) {
      int len0 = buyCharge2.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 4, len0);
    }
    
    if (sellCharge1 != null) {
      int len0 = sellCharge1.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 3, len0);
    }
    
    if (buyCharge1 != null) {
      int len0 = buyCharge1.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 2, len0);
    }
    
    if (yield != null) {
      int len0 = yield.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 1, len0);
    }
    

    // The header's length is the sum of all field bytes, so it is written last; with every field
    // null it encodes a zero-length SEQUENCE.
    if (explicit) {
      bytesEncoded += enc_buf.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
    }

    return (bytesEncoded);
  }
  /**
   * Prints varName and a brace at level, each present field one level deeper in declaration order,
   * then the closing brace.
   */
  public void print(PrintStream ps, String varName, int level){
    indent (ps, level);
    ps.println (varName + " {");

    if (yield != null) {
      yield.print (ps, "yield", level + 1);
    }
    if (buyCharge1 != null) {
      buyCharge1.print (ps, "buyCharge1", level + 1);
    }
    if (sellCharge1 != null) {
      sellCharge1.print (ps, "sellCharge1", level + 1);
    }
    if (buyCharge2 != null) {
      buyCharge2.print (ps, "buyCharge2", level + 1);
    }
    if (sellCharge2 != null) {
      sellCharge2.print (ps, "sellCharge2", level + 1);
    }
    if (accruedInterest != null) {
      accruedInterest.print (ps, "accruedInterest", level + 1);
    }

    indent (ps, level);
    ps.println ("}");
  }
}
