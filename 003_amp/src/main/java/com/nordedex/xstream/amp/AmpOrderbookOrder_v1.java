/*
 * Holds one order-book order as an ASN.1 SEQUENCE of eighteen fields and converts it to and from
 * BER. decode first clears every field with init, then reads elements in a fixed order. It
 * requires buySell and quantity, checks the length limits on identifier fields, and rejects a
 * known element tag that turns up after its slot has passed. encode writes the fields back to
 * front into the encode buffer, wrapping each context-tagged field in its own tag and length.
 * print dumps the set fields as an indented tree. Setters and constructors store references
 * without copying, and after decode only the elements that were present are non-null.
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

public class AmpOrderbookOrder_v1
    extends Asn1Type
{
  /**
   * Optional; on the wire it carries the universal SEQUENCE tag rather than a context tag, the
   * same tag as price.
   */
  protected AmpOrderId orderId;
  /**
   * Required; it uses universal tag 10, which BER assigns to ENUMERATED. decode throws
   * Asn1MissingRequiredException when it is absent, and encode calls it without a null check.
   */
  protected AmpOrderVerb buySell;
  protected AmpPrice price;
  /**
   * Optional; it uses context tag 1 in constructed form, so decode consumes an EOC after it when
   * its length is indefinite.
   */
  protected AmpYield yield;
  protected AmpBoolean isMarket;
  /**
   * Required; it uses constructed context tag 3. It backs both the required quantity and the
   * optional restrictedDepth type.
   */
  protected AmpQuantity quantity;
  /**
   * decode accepts only values 0 to 30 long; operatorId, firmId and prearrangedFirmId have the
   * same limit.
   */
  protected AmpUserId userId;
  protected AmpUserId operatorId;
  protected AmpFirmId firmId;
  protected AmpBoolean hidden;
  protected AmpTextStr specialOrderType;
  protected AmpSecBoardId trackedSecBoardId;
  protected AmpQuantity restrictedDepth;
  /**
   * decode accepts only values 0 to 12 long.
   */
  protected AmpTrdAccId trdAccId;
  protected AmpTextStr autoOrManual;
  protected AmpBoolean stale;
  protected AmpBoolean shared;
  protected AmpFirmId prearrangedFirmId;

  /**
   * Leaves every field null, so buySell and quantity must be set, by setters or decode, before
   * encode can run.
   */
  public AmpOrderbookOrder_v1 ()
  {
  }

  /**
   * Stores the given references as they are; a null optional field is simply left out by encode
   * and print.
   */
  public AmpOrderbookOrder_v1
    (final AmpOrderId new_orderId,
     final AmpOrderVerb new_buySell,
     final AmpPrice new_price,
     final AmpYield new_yield,
     final AmpBoolean new_isMarket,
     final AmpQuantity new_quantity,
     final AmpUserId new_userId,
     final AmpUserId new_operatorId,
     final AmpFirmId new_firmId,
     final AmpBoolean new_hidden,
     final AmpTextStr new_specialOrderType,
     final AmpSecBoardId new_trackedSecBoardId,
     final AmpQuantity new_restrictedDepth,
     final AmpTrdAccId new_trdAccId,
     final AmpTextStr new_autoOrManual,
     final AmpBoolean new_stale,
     final AmpBoolean new_shared,
     final AmpFirmId new_prearrangedFirmId)
  {
    orderId = new_orderId;
    buySell = new_buySell;
    price = new_price;
    yield = new_yield;
    isMarket = new_isMarket;
    quantity = new_quantity;
    userId = new_userId;
    operatorId = new_operatorId;
    firmId = new_firmId;
    hidden = new_hidden;
    specialOrderType = new_specialOrderType;
    trackedSecBoardId = new_trackedSecBoardId;
    restrictedDepth = new_restrictedDepth;
    trdAccId = new_trdAccId;
    autoOrManual = new_autoOrManual;
    stale = new_stale;
    shared = new_shared;
    prearrangedFirmId = new_prearrangedFirmId;
  }

  /**
   * Sets only the two fields that decode and encode treat as required; every optional field stays
   * null.
   */
  public AmpOrderbookOrder_v1 (final AmpOrderVerb new_buySell,
                               final AmpQuantity new_quantity)
  {
    buySell = new_buySell;
    quantity = new_quantity;
  }

  /**
   * Wraps the int, boolean and byte-array arguments in their Amp types. Each wrapper is always
   * created, so the matching has methods return true afterwards, even for false or empty input.
   */
  public AmpOrderbookOrder_v1 (final AmpOrderId new_orderId,
                               final int new_buySell,
                               final AmpPrice new_price,
                               final AmpYield new_yield,
                               final boolean new_isMarket,
                               final AmpQuantity new_quantity,
                               final byte new_userId [],
                               final byte new_operatorId [],
                               final byte new_firmId [],
                               final boolean new_hidden,
                               final byte new_specialOrderType [],
                               final AmpSecBoardId new_trackedSecBoardId,
                               final AmpQuantity new_restrictedDepth,
                               final byte new_trdAccId [],
                               final byte new_autoOrManual [],
                               final boolean new_stale,
                               final boolean new_shared,
                               final byte new_prearrangedFirmId [])
  {
    orderId = new_orderId;
    buySell = new AmpOrderVerb (new_buySell);
    price = new_price;
    yield = new_yield;
    isMarket = new AmpBoolean (new_isMarket);
    quantity = new_quantity;
    userId = new AmpUserId (new_userId);
    operatorId = new AmpUserId (new_operatorId);
    firmId = new AmpFirmId (new_firmId);
    hidden = new AmpBoolean (new_hidden);
    specialOrderType = new AmpTextStr (new_specialOrderType);
    trackedSecBoardId = new_trackedSecBoardId;
    restrictedDepth = new_restrictedDepth;
    trdAccId = new AmpTrdAccId (new_trdAccId);
    autoOrManual = new AmpTextStr (new_autoOrManual);
    stale = new AmpBoolean (new_stale);
    shared = new AmpBoolean (new_shared);
    prearrangedFirmId = new AmpFirmId (new_prearrangedFirmId);
  }

  /**
   * Same as the required-field constructor, with buySell given as an int that AmpOrderVerb wraps.
   */
  public AmpOrderbookOrder_v1 (final int new_buySell,
                               final AmpQuantity new_quantity)
  {
    buySell = new AmpOrderVerb (new_buySell);
    quantity = new_quantity;
  }

  /**
   * decode calls this first, so optional elements missing from the input read back as absent
   * rather than keeping values from an earlier decode or constructor.
   */
  public void init ()
  {
    orderId = null;
    buySell = null;
    price = null;
    yield = null;
    isMarket = null;
    quantity = null;
    userId = null;
    operatorId = null;
    firmId = null;
    hidden = null;
    specialOrderType = null;
    trackedSecBoardId = null;
    restrictedDepth = null;
    trdAccId = null;
    autoOrManual = null;
    stale = null;
    shared = null;
    prearrangedFirmId = null;
  }

  public AmpOrderId getOrderId ()
  {
    return (orderId);
  }

  public void setOrderId (final AmpOrderId new_orderId)
  {
    orderId = new_orderId;
  }

  /**
   * Presence test for an optional field. buySell and quantity have no such method because they are
   * required.
   */
  public boolean hasOrderId ()
  {
    return orderId != null;
  }

  public AmpOrderVerb getBuySell ()
  {
    return (buySell);
  }

  public void setBuySell (final AmpOrderVerb new_buySell)
  {
    buySell = new_buySell;
  }

  public void setBuySell (final int new_buySell)
  {
    buySell = new AmpOrderVerb (new_buySell);
  }

  public AmpPrice getPrice ()
  {
    return (price);
  }

  public void setPrice (final AmpPrice new_price)
  {
    price = new_price;
  }

  public boolean hasPrice ()
  {
    return price != null;
  }

  public AmpYield getYield ()
  {
    return (yield);
  }

  public void setYield (final AmpYield new_yield)
  {
    yield = new_yield;
  }

  public boolean hasYield ()
  {
    return yield != null;
  }

  public AmpBoolean getIsMarket ()
  {
    return (isMarket);
  }

  public void setIsMarket (final AmpBoolean new_isMarket)
  {
    isMarket = new_isMarket;
  }

  public void setIsMarket (final boolean new_isMarket)
  {
    isMarket = new AmpBoolean (new_isMarket);
  }

  public boolean hasIsMarket ()
  {
    return isMarket != null;
  }

  public AmpQuantity getQuantity ()
  {
    return (quantity);
  }

  public void setQuantity (final AmpQuantity new_quantity)
  {
    quantity = new_quantity;
  }

  public AmpUserId getUserId ()
  {
    return (userId);
  }

  public void setUserId (final AmpUserId new_userId)
  {
    userId = new_userId;
  }

  /**
   * This class checks the 0 to 30 length limit only in decode, not in this setter, so a longer
   * value can be set and encoded.
   */
  public void setUserId (final byte new_userId [])
  {
    userId = new AmpUserId (new_userId);
  }

  public boolean hasUserId ()
  {
    return userId != null;
  }

  public AmpUserId getOperatorId ()
  {
    return (operatorId);
  }

  public void setOperatorId (final AmpUserId new_operatorId)
  {
    operatorId = new_operatorId;
  }

  public void setOperatorId (final byte new_operatorId [])
  {
    operatorId = new AmpUserId (new_operatorId);
  }

  public boolean hasOperatorId ()
  {
    return operatorId != null;
  }

  public AmpFirmId getFirmId ()
  {
    return (firmId);
  }

  public void setFirmId (final AmpFirmId new_firmId)
  {
    firmId = new_firmId;
  }

  public void setFirmId (final byte new_firmId [])
  {
    firmId = new AmpFirmId (new_firmId);
  }

  public boolean hasFirmId ()
  {
    return firmId != null;
  }

  public AmpBoolean getHidden ()
  {
    return (hidden);
  }

  public void setHidden (final AmpBoolean new_hidden)
  {
    hidden = new_hidden;
  }

  public void setHidden (final boolean new_hidden)
  {
    hidden = new AmpBoolean (new_hidden);
  }

  public boolean hasHidden ()
  {
    return hidden != null;
  }

  public AmpTextStr getSpecialOrderType ()
  {
    return (specialOrderType);
  }

  public void setSpecialOrderType (final AmpTextStr new_specialOrderType)
  {
    specialOrderType = new_specialOrderType;
  }

  public void setSpecialOrderType (final byte new_specialOrderType [])
  {
    specialOrderType = new AmpTextStr (new_specialOrderType);
  }

  public boolean hasSpecialOrderType ()
  {
    return specialOrderType != null;
  }

  public AmpSecBoardId getTrackedSecBoardId ()
  {
    return (trackedSecBoardId);
  }

  public void setTrackedSecBoardId (final AmpSecBoardId new_trackedSecBoardId)
  {
    trackedSecBoardId = new_trackedSecBoardId;
  }

  public boolean hasTrackedSecBoardId ()
  {
    return trackedSecBoardId != null;
  }

  public AmpQuantity getRestrictedDepth ()
  {
    return (restrictedDepth);
  }

  public void setRestrictedDepth (final AmpQuantity new_restrictedDepth)
  {
    restrictedDepth = new_restrictedDepth;
  }

  public boolean hasRestrictedDepth ()
  {
    return restrictedDepth != null;
  }

  public AmpTrdAccId getTrdAccId ()
  {
    return (trdAccId);
  }

  public void setTrdAccId (final AmpTrdAccId new_trdAccId)
  {
    trdAccId = new_trdAccId;
  }

  /**
   * As with the identifier setters, the 0 to 12 limit is checked only when decoding.
   */
  public void setTrdAccId (final byte new_trdAccId [])
  {
    trdAccId = new AmpTrdAccId (new_trdAccId);
  }

  public boolean hasTrdAccId ()
  {
    return trdAccId != null;
  }

  public AmpTextStr getAutoOrManual ()
  {
    return (autoOrManual);
  }

  public void setAutoOrManual (final AmpTextStr new_autoOrManual)
  {
    autoOrManual = new_autoOrManual;
  }

  public void setAutoOrManual (final byte new_autoOrManual [])
  {
    autoOrManual = new AmpTextStr (new_autoOrManual);
  }

  public boolean hasAutoOrManual ()
  {
    return autoOrManual != null;
  }

  public AmpBoolean getStale ()
  {
    return (stale);
  }

  public void setStale (final AmpBoolean new_stale)
  {
    stale = new_stale;
  }

  public void setStale (final boolean new_stale)
  {
    stale = new AmpBoolean (new_stale);
  }

  public boolean hasStale ()
  {
    return stale != null;
  }

  public AmpBoolean getShared ()
  {
    return (shared);
  }

  public void setShared (final AmpBoolean new_shared)
  {
    shared = new_shared;
  }

  public void setShared (final boolean new_shared)
  {
    shared = new AmpBoolean (new_shared);
  }

  public boolean hasShared ()
  {
    return shared != null;
  }

  public AmpFirmId getPrearrangedFirmId ()
  {
    return (prearrangedFirmId);
  }

  public void setPrearrangedFirmId (final AmpFirmId new_prearrangedFirmId)
  {
    prearrangedFirmId = new_prearrangedFirmId;
  }

  public void setPrearrangedFirmId (final byte new_prearrangedFirmId [])
  {
    prearrangedFirmId = new AmpFirmId (new_prearrangedFirmId);
  }

  public boolean hasPrearrangedFirmId ()
  {
    return prearrangedFirmId != null;
  }

  // A length of -9999 marks an indefinite-length encoding, closed by an EOC tag.
  public void decode (final Asn1BerDecodeBuffer buffer,
                      final boolean explicit, final int implied_len)
    throws IOException, Asn1Exception
  {
    // With explicit set, the outer SEQUENCE tag is matched here and its length is used. Otherwise
    // the caller has already read an implicit tag and passes that length in as implied_len.
    final int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implied_len;
    init ();
    // Built over buffer and len; every element match below and the closing expired check go
    // through this context.
    final Asn1BerDecodeContext ctx = new Asn1BerDecodeContext (buffer, len);
    // Each successful match stores the element's content length here, and the element's decode
    // uses it.
    final IntHolder len_holder = new IntHolder ();

    // Tag triples are class, form and number: class 0 is universal and 128 is context-specific,
    // and form 32 is constructed while 0 is primitive. orderId is decoded with explicit true,
    // unlike the context-tagged fields further down, which pass false.
    boolean b_orderId_0_ = ctx.matchElemTag ((short) 0, (short) 32, 16, len_holder, false);
    if (b_orderId_0_)
    {
      orderId = new AmpOrderId ();
      orderId.decode (buffer, true, len_holder.value);
    }

    // If buySell is absent, decoding stops here before any later field is read, and orderId may
    // already be set.
    boolean b_buySell_1_ = ctx.matchElemTag ((short) 0, (short) 0, 10, len_holder, false);
    if (b_buySell_1_)
    {
      buySell = new AmpOrderVerb ();
      buySell.decode (buffer, true, len_holder.value);
    }
    else
    {
      throw new Asn1MissingRequiredException (buffer);
    }

    // price carries the same universal SEQUENCE tag as orderId and is tried straight after it.
    boolean b_price_2_ = ctx.matchElemTag ((short) 0, (short) 32, 16, len_holder, false);
    if (b_price_2_)
    {
      price = new AmpPrice ();
      price.decode (buffer, true, len_holder.value);
    }

    // yield's context tag stands in for its own tag, so it is decoded with explicit false. When
    // that context element was sent with indefinite length, its closing EOC is read right after
    // the content.
    boolean b_yield_3_ = ctx.matchElemTag ((short) 128, (short) 32, 1, len_holder, true);
    if (b_yield_3_)
    {
      yield = new AmpYield ();
      yield.decode (buffer, false, len_holder.value);
      if (len_holder.value == -9999)
      {
        matchTag (buffer, Asn1Tag.EOC);
      }
    }

    // BER does not allow indefinite length for primitive encodings such as context tag 2, so no
    // EOC check follows the primitive fields.
    boolean b_isMarket_4_ = ctx.matchElemTag ((short) 128, (short) 0, 2, len_holder, true);
    if (b_isMarket_4_)
    {
      isMarket = new AmpBoolean ();
      isMarket.decode (buffer, false, len_holder.value);
    }

    // A missing context tag 3 means a missing required quantity and throws
    // Asn1MissingRequiredException.
    boolean b_quantity_5_ = ctx.matchElemTag ((short) 128, (short) 32, 3, len_holder, true);
    if (b_quantity_5_)
    {
      quantity = new AmpQuantity ();
      quantity.decode (buffer, false, len_holder.value);
      if (len_holder.value == -9999)
      {
        matchTag (buffer, Asn1Tag.EOC);
      }
    }
    else
    {
      throw new Asn1MissingRequiredException (buffer);
    }

    // After decoding, the length must lie in 0 to 30. For example, a 31-byte userId throws
    // Asn1ConsVioException, which carries the field expression and the offending length.
    boolean b_userId_6_ = ctx.matchElemTag ((short) 128, (short) 0, 4, len_holder, true);
    if (b_userId_6_)
    {
      userId = new AmpUserId ();
      userId.decode (buffer, false, len_holder.value);
      if (userId.getLength () < 0 || userId.getLength () > 30)
        throw new Asn1ConsVioException ("userId.getLength()", userId.getLength ());
    }

    boolean b_operatorId_7_ = ctx.matchElemTag ((short) 128, (short) 0, 5, len_holder, true);
    if (b_operatorId_7_)
    {
      operatorId = new AmpUserId ();
      operatorId.decode (buffer, false, len_holder.value);
      if (operatorId.getLength () < 0 || operatorId.getLength () > 30)
        throw new Asn1ConsVioException ("operatorId.getLength()", operatorId.getLength ());
    }

    // firmId has the same 0 to 30 limit as the user identifiers; a 30-byte value passes and 31
    // fails.
    boolean b_firmId_8_ = ctx.matchElemTag ((short) 128, (short) 0, 6, len_holder, true);
    if (b_firmId_8_)
    {
      firmId = new AmpFirmId ();
      firmId.decode (buffer, false, len_holder.value);
      if (firmId.getLength () < 0 || firmId.getLength () > 30)
        throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength ());
    }

    boolean b_hidden_9_ = ctx.matchElemTag ((short) 128, (short) 0, 7, len_holder, true);
    if (b_hidden_9_)
    {
      hidden = new AmpBoolean ();
      hidden.decode (buffer, false, len_holder.value);
    }

    boolean b_specialOrderType_10_ = ctx.matchElemTag ((short) 128, (short) 0, 8, len_holder, true);
    if (b_specialOrderType_10_)
    {
      specialOrderType = new AmpTextStr ();
      specialOrderType.decode (buffer, false, len_holder.value);
    }

    // trackedSecBoardId uses constructed context tag 9, so it gets the same EOC handling as yield.
    boolean b_trackedSecBoardId_11_ = ctx.matchElemTag ((short) 128, (short) 32, 9, len_holder, true);
    if (b_trackedSecBoardId_11_)
    {
      trackedSecBoardId = new AmpSecBoardId ();
      trackedSecBoardId.decode (buffer, false, len_holder.value);
      if (len_holder.value == -9999)
      {
        matchTag (buffer, Asn1Tag.EOC);
      }
    }

    // restrictedDepth is the optional counterpart of quantity, with the same type but context tag
    // 10 instead of 3.
    boolean b_restrictedDepth_12_ = ctx.matchElemTag ((short) 128, (short) 32, 10, len_holder, true);
    if (b_restrictedDepth_12_)
    {
      restrictedDepth = new AmpQuantity ();
      restrictedDepth.decode (buffer, false, len_holder.value);
      if (len_holder.value == -9999)
      {
        matchTag (buffer, Asn1Tag.EOC);
      }
    }

    // No element here uses context tag 11. trdAccId uses 12 and may be at most 12 long, so a
    // 13-byte value throws Asn1ConsVioException.
    boolean b_trdAccId_13_ = ctx.matchElemTag ((short) 128, (short) 0, 12, len_holder, true);
    if (b_trdAccId_13_)
    {
      trdAccId = new AmpTrdAccId ();
      trdAccId.decode (buffer, false, len_holder.value);
      if (trdAccId.getLength () < 0 || trdAccId.getLength () > 12)
        throw new Asn1ConsVioException ("trdAccId.getLength()", trdAccId.getLength ());
    }

    boolean b_autoOrManual_14_ = ctx.matchElemTag ((short) 128, (short) 0, 13, len_holder, true);
    if (b_autoOrManual_14_)
    {
      autoOrManual = new AmpTextStr ();
      autoOrManual.decode (buffer, false, len_holder.value);
    }

    boolean b_stale_15_ = ctx.matchElemTag ((short) 128, (short) 0, 14, len_holder, true);
    if (b_stale_15_)
    {
      stale = new AmpBoolean ();
      stale.decode (buffer, false, len_holder.value);
    }

    boolean b_shared_16_ = ctx.matchElemTag ((short) 128, (short) 0, 15, len_holder, true);
    if (b_shared_16_)
    {
      shared = new AmpBoolean ();
      shared.decode (buffer, false, len_holder.value);
    }

    // prearrangedFirmId is the last element; it shares firmId's type and its 0 to 30 limit.
    boolean b_prearrangedFirmId_17_ = ctx.matchElemTag ((short) 128, (short) 0, 16, len_holder, true);
    if (b_prearrangedFirmId_17_)
    {
      prearrangedFirmId = new AmpFirmId ();
      prearrangedFirmId.decode (buffer, false, len_holder.value);
      if (prearrangedFirmId.getLength () < 0 || prearrangedFirmId.getLength () > 30)
        throw new Asn1ConsVioException ("prearrangedFirmId.getLength()", prearrangedFirmId.getLength ());
    }

    // If content remains and the next tag is any of the seventeen element tags matched above, an
    // element came out of order or was repeated. For example, hidden (tag 7) placed after stale
    // (tag 14) is skipped at its own slot and then found here, raising Asn1SeqOrderException. Tags
    // outside that set do not fail this check.
    if (ctx.expired () == false)
    {
      Asn1Tag tag = buffer.peekTag ();

      if (tag.equals ((short) 0, (short) 32, 16) || tag.equals ((short) 0, (short) 0, 10) || tag.equals ((short) 128, (short) 32, 1) || tag.equals ((short) 128, (short) 0, 2) || tag.equals ((short) 128, (short) 32, 3) || tag.equals ((short) 128, (short) 0, 4) || tag.equals ((short) 128, (short) 0, 5) || tag.equals ((short) 128, (short) 0, 6) || tag.equals ((short) 128, (short) 0, 7) || tag.equals ((short) 128, (short) 0, 8) || tag.equals ((short) 128, (short) 32, 9) || tag.equals ((short) 128, (short) 32, 10) || tag.equals ((short) 128, (short) 0, 12) || tag.equals ((short) 128, (short) 0, 13) || tag.equals ((short) 128, (short) 0, 14) || tag.equals ((short) 128, (short) 0, 15) || tag.equals ((short) 128, (short) 0, 16))
      {
        throw new Asn1SeqOrderException ();
      }
    }

    // Only an outer tag read by this method with explicit set gets its EOC consumed here. With
    // explicit false, this method leaves any terminator alone.
    if (explicit && len == -9999)
    {
      matchTag (buffer, Asn1Tag.EOC);
    }
  }

  /**
   * Returns the number of bytes written. Fields go out in reverse wire order, and each content
   * goes before its tag and length, which fits a buffer that fills from its end. The finished
   * bytes therefore read orderId first, which is the order decode expects.
   */
  public int encode (final Asn1BerEncodeBuffer buffer,
                     final boolean explicit)
    throws Asn1Exception
  {
    // Running total of every content, tag and length byte written, returned to the caller.
    int enc_len = 0;

    if (prearrangedFirmId != null)
    {
      int entry_len = prearrangedFirmId.encode (buffer, false);
      // Each context-tagged field is encoded with explicit false, then prefixed by its context tag
      // and the length just returned. For example, a 5-byte prearrangedFirmId adds 5 content bytes
      // plus a one-byte tag and a one-byte length, 7 in all.
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 16, entry_len);
    }

    if (shared != null)
    {
      int entry_len = shared.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 15, entry_len);
    }

    if (stale != null)
    {
      int entry_len = stale.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 14, entry_len);
    }

    if (autoOrManual != null)
    {
      int entry_len = autoOrManual.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 13, entry_len);
    }

    if (trdAccId != null)
    {
      int entry_len = trdAccId.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 12, entry_len);
    }

    if (restrictedDepth != null)
    {
      int entry_len = restrictedDepth.encode (buffer, false);
      // Constructed form 32 here matches the tag that decode expects for restrictedDepth, and
      // likewise for tags 9, 3 and 1.
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 32, 10, entry_len);
    }

    if (trackedSecBoardId != null)
    {
      int entry_len = trackedSecBoardId.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 32, 9, entry_len);
    }

    if (specialOrderType != null)
    {
      int entry_len = specialOrderType.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 8, entry_len);
    }

    if (hidden != null)
    {
      int entry_len = hidden.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 7, entry_len);
    }

    if (firmId != null)
    {
      int entry_len = firmId.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 6, entry_len);
    }

    if (operatorId != null)
    {
      int entry_len = operatorId.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 5, entry_len);
    }

    if (userId != null)
    {
      int entry_len = userId.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 4, entry_len);
    }

    {
      // quantity has no null check because it is required; encoding an object where it was never
      // set throws NullPointerException.
      int entry_len = quantity.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 32, 3, entry_len);
    }

    if (isMarket != null)
    {
      int entry_len = isMarket.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 0, 2, entry_len);
    }

    if (yield != null)
    {
      int entry_len = yield.encode (buffer, false);
      enc_len += entry_len + buffer.encodeTagAndLength ((short) 128, (short) 32, 1, entry_len);
    }

    if (price != null)
    {
      // price, buySell and orderId carry universal tags, so each is encoded with explicit true,
      // writes its own tag, and counts it in the length it returns.
      enc_len += price.encode (buffer, true);
    }

    // Like quantity, buySell must be non-null here.
    enc_len += buySell.encode (buffer, true);

    if (orderId != null)
    {
      enc_len += orderId.encode (buffer, true);
    }

    // With explicit false, only the content bytes are written and counted, and no SEQUENCE tag is
    // added.
    if (explicit)
    {
      enc_len += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, enc_len);
    }

    return enc_len;
  }

  /**
   * Writes varName and an opening brace at the given indent, then each non-null field one level
   * deeper in declaration order, then a closing brace. Absent fields produce no line.
   */
  public void print (final PrintStream out,
                     final String varName, final int indent)
  {
    indent (out, indent);
    out.println (varName + " {");

    if (orderId != null)
    {
      orderId.print (out, "orderId", indent + 1);
    }

    if (buySell != null)
    {
      buySell.print (out, "buySell", indent + 1);
    }

    if (price != null)
    {
      price.print (out, "price", indent + 1);
    }

    if (yield != null)
    {
      yield.print (out, "yield", indent + 1);
    }

    if (isMarket != null)
    {
      isMarket.print (out, "isMarket", indent + 1);
    }

    if (quantity != null)
    {
      quantity.print (out, "quantity", indent + 1);
    }

    if (userId != null)
    {
      userId.print (out, "userId", indent + 1);
    }

    if (operatorId != null)
    {
      operatorId.print (out, "operatorId", indent + 1);
    }

    if (firmId != null)
    {
      firmId.print (out, "firmId", indent + 1);
    }

    if (hidden != null)
    {
      hidden.print (out, "hidden", indent + 1);
    }

    if (specialOrderType != null)
    {
      specialOrderType.print (out, "specialOrderType", indent + 1);
    }

    if (trackedSecBoardId != null)
    {
      trackedSecBoardId.print (out, "trackedSecBoardId", indent + 1);
    }

    if (restrictedDepth != null)
    {
      restrictedDepth.print (out, "restrictedDepth", indent + 1);
    }

    if (trdAccId != null)
    {
      trdAccId.print (out, "trdAccId", indent + 1);
    }

    if (autoOrManual != null)
    {
      autoOrManual.print (out, "autoOrManual", indent + 1);
    }

    if (stale != null)
    {
      stale.print (out, "stale", indent + 1);
    }

    if (shared != null)
    {
      shared.print (out, "shared", indent + 1);
    }

    if (prearrangedFirmId != null)
    {
      prearrangedFirmId.print (out, "prearrangedFirmId", indent + 1);
    }

    indent (out, indent);
    out.println ("}");
  }
}
