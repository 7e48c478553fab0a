/*
 * Holds one row of order-book data as a BER-coded SEQUENCE of thirteen elements and converts it to
 * and from bytes; only buySell is required. Each element is null when absent, and init clears all
 * of them before decode refills them. decode reads the elements strictly in declaration order: it
 * accepts optional elements before buySell, demands buySell, and then accepts the optional
 * elements after it. encode writes the elements back to front, adding a context tag around each
 * implicitly tagged one. print dumps the present elements as an indented tree.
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

public class AmpOrderbookRow extends Asn1Type {
  public AmpOrderbookRow() {
  }
  /**
   * Takes every element as a ready-built object, and any argument may be null to leave that
   * element absent. buySell must still be non-null before encode runs, because encode writes it
   * without a null check.
   */
  public AmpOrderbookRow(
    AmpPrice price_,
    AmpYield yield_,
    AmpBoolean isMarket_,
    AmpOrderVerb buySell_,
    AmpQuantity depth_,
    AmpInteger nOrders_,
    AmpInteger nFirms_,
    AmpQuantity userDepth_,
    AmpBoolean userHasBest_,
    AmpBoolean hasMarketMaker_,
    AmpBoolean hasHiddenDepth_,
    AmpBoolean hasImpliedDepth_,
    AmpQuantity restrictedDepth_) {
    this.price = price_;
    this.yield = yield_;
    this.isMarket = isMarket_;
    this.buySell = buySell_;
    this.depth = depth_;
    this.nOrders = nOrders_;
    this.nFirms = nFirms_;
    this.userDepth = userDepth_;
    this.userHasBest = userHasBest_;
    this.hasMarketMaker = hasMarketMaker_;
    this.hasHiddenDepth = hasHiddenDepth_;
    this.hasImpliedDepth = hasImpliedDepth_;
    this.restrictedDepth = restrictedDepth_;
  }

  /**
   * Builds the smallest encodable row: only the required buySell is set, so encode emits just its
   * ENUMERATED inside the SEQUENCE header.
   */
  public AmpOrderbookRow(AmpOrderVerb buySell_) {
    this.buySell = buySell_;
  }

  /**
   * Wraps the primitive arguments, so all eight boolean, int and long elements are present after
   * this call. Only price, yield, depth, userDepth and restrictedDepth can be left absent, by
   * passing null.
   */
  public AmpOrderbookRow(
    AmpPrice price_,
    AmpYield yield_,
    boolean isMarket_,
    int buySell_,
    AmpQuantity depth_,
    long nOrders_,
    long nFirms_,
    AmpQuantity userDepth_,
    boolean userHasBest_,
    boolean hasMarketMaker_,
    boolean hasHiddenDepth_,
    boolean hasImpliedDepth_,
    AmpQuantity restrictedDepth_) {
    this.price = price_;
    this.yield = yield_;
    this.isMarket = new AmpBoolean(isMarket_);
    this.buySell = new AmpOrderVerb(buySell_);
    this.depth = depth_;
    this.nOrders = new AmpInteger(nOrders_);
    this.nFirms = new AmpInteger(nFirms_);
    this.userDepth = userDepth_;
    this.userHasBest = new AmpBoolean(userHasBest_);
    this.hasMarketMaker = new AmpBoolean(hasMarketMaker_);
    this.hasHiddenDepth = new AmpBoolean(hasHiddenDepth_);
    this.hasImpliedDepth = new AmpBoolean(hasImpliedDepth_);
    this.restrictedDepth = restrictedDepth_;
  }

  public AmpOrderbookRow(int buySell_) {
    this.buySell = new AmpOrderVerb(buySell_);
  }

  /**
   * Resets every element to absent. decode calls this first so that a reused object keeps no
   * optional value from an earlier message.
   */
  public void init() {
    this.price = null;
    this.yield = null;
    this.isMarket = null;
    this.buySell = null;
    this.depth = null;
    this.nOrders = null;
    this.nFirms = null;
    this.userDepth = null;
    this.userHasBest = null;
    this.hasMarketMaker = null;
    this.hasHiddenDepth = null;
    this.hasImpliedDepth = null;
    this.restrictedDepth = null;
  }

  public AmpPrice getPrice() {
    return price;
  }
  public void setPrice(AmpPrice price_) {
    this.price = price_;
  }
  /**
   * Presence is tested only by null, and the same holds for each has method below. buySell has no
   * such method because decode always sets it or throws.
   */
  public boolean hasPrice() {
    return price != null;
  }

  public AmpYield getYield() {
    return yield;
  }
  public void setYield(AmpYield yield_) {
    this.yield = yield_;
  }
  public boolean hasYield() {
    return yield != null;
  }

  public AmpBoolean getIsMarket() {
    return isMarket;
  }
  public void setIsMarket(AmpBoolean isMarket_) {
    this.isMarket = isMarket_;
  }
  public void setIsMarket(boolean isMarket_) {
    this.isMarket = new AmpBoolean(isMarket_);
  }
  public boolean hasIsMarket() {
    return isMarket != null;
  }

  public AmpOrderVerb getBuySell() {
    return buySell;
  }
  public void setBuySell(AmpOrderVerb buySell_) {
    this.buySell = buySell_;
  }
  public void setBuySell(int buySell_) {
    this.buySell = new AmpOrderVerb(buySell_);
  }

  public AmpQuantity getDepth() {
    return depth;
  }
  public void setDepth(AmpQuantity depth_) {
    this.depth = depth_;
  }
  public boolean hasDepth() {
    return depth != null;
  }

  public AmpInteger getNOrders() {
    return nOrders;
  }
  public void setNOrders(AmpInteger nOrders_) {
    this.nOrders = nOrders_;
  }
  public void setNOrders(long nOrders_) {
    this.nOrders = new AmpInteger(nOrders_);
  }
  public boolean hasNOrders() {
    return nOrders != null;
  }

  public AmpInteger getNFirms() {
    return nFirms;
  }
  public void setNFirms(AmpInteger nFirms_) {
    this.nFirms = nFirms_;
  }
  public void setNFirms(long nFirms_) {
    this.nFirms = new AmpInteger(nFirms_);
  }
  public boolean hasNFirms() {
    return nFirms != null;
  }

  public AmpQuantity getUserDepth() {
    return userDepth;
  }
  public void setUserDepth(AmpQuantity userDepth_) {
    this.userDepth = userDepth_;
  }
  public boolean hasUserDepth() {
    return userDepth != null;
  }

  public AmpBoolean getUserHasBest() {
    return userHasBest;
  }
  public void setUserHasBest(AmpBoolean userHasBest_) {
    this.userHasBest = userHasBest_;
  }
  public void setUserHasBest(boolean userHasBest_) {
    this.userHasBest = new AmpBoolean(userHasBest_);
  }
  public boolean hasUserHasBest() {
    return userHasBest != null;
  }

  public AmpBoolean getHasMarketMaker() {
    return hasMarketMaker;
  }
  public void setHasMarketMaker(AmpBoolean hasMarketMaker_) {
    this.hasMarketMaker = hasMarketMaker_;
  }
  public void setHasMarketMaker(boolean hasMarketMaker_) {
    this.hasMarketMaker = new AmpBoolean(hasMarketMaker_);
  }
  public boolean hasHasMarketMaker() {
    return hasMarketMaker != null;
  }

  public AmpBoolean getHasHiddenDepth() {
    return hasHiddenDepth;
  }
  public void setHasHiddenDepth(AmpBoolean hasHiddenDepth_) {
    this.hasHiddenDepth = hasHiddenDepth_;
  }
  public void setHasHiddenDepth(boolean hasHiddenDepth_) {
    this.hasHiddenDepth = new AmpBoolean(hasHiddenDepth_);
  }
  public boolean hasHasHiddenDepth() {
    return hasHiddenDepth != null;
  }

  public AmpBoolean getHasImpliedDepth() {
    return hasImpliedDepth;
  }
  public void setHasImpliedDepth(AmpBoolean hasImpliedDepth_) {
    this.hasImpliedDepth = hasImpliedDepth_;
  }
  public void setHasImpliedDepth(boolean hasImpliedDepth_) {
    this.hasImpliedDepth = new AmpBoolean(hasImpliedDepth_);
  }
  public boolean hasHasImpliedDepth() {
    return hasImpliedDepth != null;
  }

  public AmpQuantity getRestrictedDepth() {
    return restrictedDepth;
  }
  public void setRestrictedDepth(AmpQuantity restrictedDepth_) {
    this.restrictedDepth = restrictedDepth_;
  }
  public boolean hasRestrictedDepth() {
    return restrictedDepth != null;
  }


  /**
   * When explicit is true this reads its own SEQUENCE tag. When false, the caller has already
   * consumed a tag and passes its length in implicitLen. Elements are matched strictly in
   * declaration order, each at most once.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws com.solnero.asn1j.runtime.Asn1Exception,
           java.io.IOException {
    int len;
    if (explicit) {
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    } else {
      len = implicitLen;
    }
    init();
    // The context is bounded by len, and the matchElemTag and expired() calls below test against
    // that bound.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, len);
    IntHolder lenHolder = new IntHolder();
    // Optional price carries a universal constructed SEQUENCE tag (class 0, constructed bit 32,
    // number 16). A final argument of false leaves the tag for price.decode to read itself with
    // explicit true; true consumes the tag and passes its length to the child, which then decodes
    // with explicit false.
    if (context.matchElemTag(
      (short)0,
      (short)32,
      (short)16,
      lenHolder,
      false)) {
      price = new AmpPrice();
      price.decode(buf, true, lenHolder.value);
    }
    // Optional yield uses context tag [1], constructed (128 plus 32). It is implicitly tagged, so
    // this tag replaces yield's own tag and the content length is passed in.
    if (context.matchElemTag(
      (short)128,
      (short)32,
      (short)1,
      lenHolder,
      true)) {
      yield = new AmpYield();
      yield.decode(buf, false, lenHolder.value);
      // -9999 marks indefinite length, closed by an end-of-contents tag
      if (lenHolder.value == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    // Optional isMarket is a universal BOOLEAN (tag number 1).
    if (context.matchElemTag(
      (short)0,
      (short)0,
      (short)1,
      lenHolder,
      false)) {
      isMarket = new AmpBoolean();
      isMarket.decode(buf, true, lenHolder.value);
    }
    // buySell, a universal ENUMERATED (tag 10), is the one required element. If it does not come
    // next, the else branch throws Asn1MissingRequiredException, and every later element is
    // decoded only inside this branch.
    if (context.matchElemTag(
      (short)0,
      (short)0,
      (short)10,
      lenHolder,
      false)) {
      buySell = new AmpOrderVerb();
      buySell.decode(buf, true, lenHolder.value);
      // depth has the same SEQUENCE tag as price, and strict order tells them apart. Example:
      // contents of SEQUENCE then ENUMERATED give price set and depth null; ENUMERATED then
      // SEQUENCE give price null and depth set, because price is tested only before buySell.
      if (context.matchElemTag(
        (short)0,
        (short)32,
        (short)16,
        lenHolder,
        false)) {
        depth = new AmpQuantity();
        depth.decode(buf, true, lenHolder.value);
      }
      // Tags [2] and [3] are primitive context tags without the 32 bit, so no end-of-contents
      // check follows them. BER allows indefinite length only for constructed encodings.
      if (context.matchElemTag(
        (short)128,
        (short)0,
        (short)2,
        lenHolder,
        true)) {
        nOrders = new AmpInteger();
        nOrders.decode(buf, false, lenHolder.value);
      }
      if (context.matchElemTag(
        (short)128,
        (short)0,
        (short)3,
        lenHolder,
        true)) {
        nFirms = new AmpInteger();
        nFirms.decode(buf, false, lenHolder.value);
      }
      if (context.matchElemTag(
        (short)128,
        (short)32,
        (short)4,
        lenHolder,
        true)) {
        userDepth = new AmpQuantity();
        userDepth.decode(buf, false, lenHolder.value);
        // Constructed [4] may use indefinite length, so its end-of-contents tag is read here, as
        // it is for yield.
        if (lenHolder.value == -9999) {
          matchTag(buf, Asn1Tag.EOC);
        }
      }
      // userHasBest has the same universal BOOLEAN tag as isMarket. Since this test comes after
      // buySell, a BOOLEAN here can only be userHasBest.
      if (context.matchElemTag(
        (short)0,
        (short)0,
        (short)1,
        lenHolder,
        false)) {
        userHasBest = new AmpBoolean();
        userHasBest.decode(buf, true, lenHolder.value);
      }
      // Tags [5] to [7] are primitive context tags that carry the three has-prefixed booleans.
      if (context.matchElemTag(
        (short)128,
        (short)0,
        (short)5,
        lenHolder,
        true)) {
        hasMarketMaker = new AmpBoolean();
        hasMarketMaker.decode(buf, false, lenHolder.value);
      }
      if (context.matchElemTag(
        (short)128,
        (short)0,
        (short)6,
        lenHolder,
        true)) {
        hasHiddenDepth = new AmpBoolean();
        hasHiddenDepth.decode(buf, false, lenHolder.value);
      }
      if (context.matchElemTag(
        (short)128,
        (short)0,
        (short)7,
        lenHolder,
        true)) {
        hasImpliedDepth = new AmpBoolean();
        hasImpliedDepth.decode(buf, false, lenHolder.value);
      }
      if (context.matchElemTag(
        (short)128,
        (short)32,
        (short)8,
        lenHolder,
        true)) {
        restrictedDepth = new AmpQuantity();
        restrictedDepth.decode(buf, false, lenHolder.value);
        if (lenHolder.value == -9999) {
          matchTag(buf, Asn1Tag.EOC);
        }
      }
      // Every element slot has now been passed once. A leftover tag that matches one of this
      // type's elements therefore means a repeated or misordered element; a tag outside this list
      // is not rejected here.
      if (!context.expired()) {
        Asn1Tag nextTag = buf.peekTag();
        if (nextTag.equals((short)0,(short)32,(short)16) ||
            nextTag.equals((short)128,(short)32,(short)1) ||
            nextTag.equals((short)0,(short)0,(short)1) ||
            nextTag.equals((short)0,(short)0,(short)10) ||
            nextTag.equals((short)128,(short)0,(short)2) ||
            nextTag.equals((short)128,(short)0,(short)3) ||
            nextTag.equals((short)128,(short)32,(short)4) ||
            nextTag.equals((short)128,(short)0,(short)5) ||
            nextTag.equals((short)128,(short)0,(short)6) ||
            nextTag.equals((short)128,(short)0,(short)7) ||
            nextTag.equals((short)128,(short)32,(short)8)) {
          throw new Asn1SeqOrderException();
        }
      }
      // The end-of-contents of an indefinite SEQUENCE is read only when this method consumed the
      // SEQUENCE tag itself. In implicit mode the caller reads it, as this method does after
      // yield, userDepth and restrictedDepth.
      if (explicit) {
        if (len == -9999) {
          matchTag(buf, Asn1Tag.EOC);
        }
      }
    } else {
      throw new Asn1MissingRequiredException(buf);
    }
  }
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {
    // Elements are written from restrictedDepth back to price, and each tag and length after its
    // content, so the content length is already known when its header is emitted. This puts the
    // bytes in decode order when the buffer is filled from its end.
    int encodedLen = 0;
    if (restrictedDepth != null) {
      // With implicit tagging, encode(buf, false) writes only the content; context tag [8],
      // constructed, is then added with that length, and the sum counts both parts.
      int elemLen =
        restrictedDepth.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)32,
        (short)8,
        elemLen);
    }
    if (hasImpliedDepth != null) {
      int elemLen =
        hasImpliedDepth.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)0,
        (short)7,
        elemLen);
    }
    if (hasHiddenDepth != null) {
      int elemLen =
        hasHiddenDepth.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)0,
        (short)6,
        elemLen);
    }
    if (hasMarketMaker != null) {
      int elemLen =
        hasMarketMaker.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)0,
        (short)5,
        elemLen);
    }
    // Universal-tagged elements call encode(buf, true) and write their own tag and length, so
    // nothing more is added here.
    if (userHasBest != null) {
      encodedLen +=
        userHasBest.encode(buf, true);
    }
    if (userDepth != null) {
      int elemLen =
        userDepth.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)32,
        (short)4,
        elemLen);
    }
    if (nFirms != null) {
      int elemLen =
        nFirms.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)0,
        (short)3,
        elemLen);
    }
    if (nOrders != null) {
      int elemLen =
        nOrders.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)0,
        (short)2,
        elemLen);
    }
    if (depth != null) {
      encodedLen +=
        depth.encode(buf, true);
    }
    // buySell is written without a null check, since it is the required element that decode always
    // sets.
    encodedLen +=
      buySell.encode(buf, true);
    if (isMarket != null) {
      encodedLen +=
        isMarket.encode(buf, true);
    }
    if (yield != null) {
      int elemLen =
        yield.encode(buf, false);
      encodedLen += elemLen + buf.encodeTagAndLength(
        (short)128,
        (short)32,
        (short)1,
        elemLen);
    }
    if (price != null) {
      encodedLen +=
        price.encode(buf, true);
    }
    // With explicit false the caller wraps the returned length in its own tag, as this method does
    // for its implicitly tagged elements.
    if (explicit) {
      encodedLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodedLen);
    }
    return encodedLen;
  }


  /**
   * Prints the present elements in declaration order, one indent level deeper than the braces. An
   * empty row prints only the opening line and the closing brace.
   */
  public void print(java.io.PrintStream ps, String varName, int indentLevel) {
    indent(ps, indentLevel);
    ps.println(varName + " {");
    if (price != null) {
      price.print(ps, "price", indentLevel + 1);
    }
    if (yield != null) {
      yield.print(ps, "yield", indentLevel + 1);
    }
    if (isMarket != null) {
      isMarket.print(ps, "isMarket", indentLevel + 1);
    }
    if (buySell != null) {
      buySell.print(ps, "buySell", indentLevel + 1);
    }
    if (depth != null) {
      depth.print(ps, "depth", indentLevel + 1);
    }
    if (nOrders != null) {
      nOrders.print(ps, "nOrders", indentLevel + 1);
    }
    if (nFirms != null) {
      nFirms.print(ps, "nFirms", indentLevel + 1);
    }
    if (userDepth != null) {
      userDepth.print(ps, "userDepth", indentLevel + 1);
    }
    if (userHasBest != null) {
      userHasBest.print(ps, "userHasBest", indentLevel + 1);
    }
    if (hasMarketMaker != null) {
      hasMarketMaker.print(ps, "hasMarketMaker", indentLevel + 1);
    }
    if (hasHiddenDepth != null) {
      hasHiddenDepth.print(ps, "hasHiddenDepth", indentLevel + 1);
    }
    if (hasImpliedDepth != null) {
      hasImpliedDepth.print(ps, "hasImpliedDepth", indentLevel + 1);
    }
    if (restrictedDepth != null) {
      restrictedDepth.print(ps, "restrictedDepth", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }


  /**
   * Each element is null when absent. encode skips every null element except buySell, and print
   * skips every null element.
   */
  protected AmpPrice price;
  protected AmpYield yield;
  protected AmpBoolean isMarket;
  protected AmpOrderVerb buySell;
  protected AmpQuantity depth;
  protected AmpInteger nOrders;
  protected AmpInteger nFirms;
  protected AmpQuantity userDepth;
  protected AmpBoolean userHasBest;
  protected AmpBoolean hasMarketMaker;
  protected AmpBoolean hasHiddenDepth;
  protected AmpBoolean hasImpliedDepth;
  protected AmpQuantity restrictedDepth;
}
