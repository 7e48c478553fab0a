/*
 * Holds the changeable part of a trade report as ten fields and converts it to and from BER as a
 * SEQUENCE. decode reads the fields in a fixed tag order and requires only status; encode writes
 * them back under the same tags; print renders the fields that are set as an indented tree. The
 * fields are the shared state: decode first clears them with init, the constructors and setters
 * fill them directly, and encode and print read them, treating null as absent. status must be
 * non-null before encode, while every other field is optional and reported by its has method.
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

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeRepDynamic_v3 extends Asn1Type {
  /**
   * Required element: decode throws if it is not first in the sequence, and encode writes it
   * without a null check.
   */
  protected AmpTradeStatus status;
  /**
   * Every field from here on is optional, with null meaning absent; they travel under context tags
   * 1 to 9 in the order declared.
   */
  protected AmpDateTime amendTime;
  protected AmpBlobData mktPriceData;
  protected AmpTradeSTPStatus buySTPStatus;
  protected AmpTradeSTPStatus sellSTPStatus;
  protected AmpTradeId buyStrategyTradeId;
  protected AmpTradeId sellStrategyTradeId;
  protected AmpDateTime disseminationTime;
  protected AmpDisseminationStatus disseminationStatus;
  protected AmpTradeUpdatedFields_v3 tradeUpdatedFields;
  public AmpTradeRepDynamic_v3 () {
  }
  /**
   * Stores each argument as given, so any optional field passed as null stays absent.
   */
  public AmpTradeRepDynamic_v3 (
    AmpTradeStatus status,
    AmpDateTime amendTime,
    AmpBlobData mktPriceData,
    AmpTradeSTPStatus buySTPStatus,
    AmpTradeSTPStatus sellSTPStatus,
    AmpTradeId buyStrategyTradeId,
    AmpTradeId sellStrategyTradeId,
    AmpDateTime disseminationTime,
    AmpDisseminationStatus disseminationStatus,
    AmpTradeUpdatedFields_v3 tradeUpdatedFields) {
    this.status = status;
    this.amendTime = amendTime;
    this.mktPriceData = mktPriceData;
    this.buySTPStatus = buySTPStatus;
    this.sellSTPStatus = sellSTPStatus;
    this.buyStrategyTradeId = buyStrategyTradeId;
    this.sellStrategyTradeId = sellStrategyTradeId;
    this.disseminationTime = disseminationTime;
    this.disseminationStatus = disseminationStatus;
    this.tradeUpdatedFields = tradeUpdatedFields;
  }
  /**
   * Sets only the required status and leaves all nine optional fields absent.
   */
  public AmpTradeRepDynamic_v3 (
    AmpTradeStatus status) {
    this.status = status;
  }
  /**
   * Wraps the int and byte[] arguments in their element types, so status, mktPriceData, both STP
   * statuses and disseminationStatus are always present afterwards, while the object arguments may
   * still be null.
   */
  public AmpTradeRepDynamic_v3 (
    int status,
    AmpDateTime amendTime,
    byte[] mktPriceData,
    int buySTPStatus,
    int sellSTPStatus,
    AmpTradeId buyStrategyTradeId,
    AmpTradeId sellStrategyTradeId,
    AmpDateTime disseminationTime,
    int disseminationStatus,
    AmpTradeUpdatedFields_v3 tradeUpdatedFields) {
    this.status = new AmpTradeStatus (status);
    this.amendTime = amendTime;
    this.mktPriceData = new AmpBlobData (mktPriceData);
    this.buySTPStatus = new AmpTradeSTPStatus (buySTPStatus);
    this.sellSTPStatus = new AmpTradeSTPStatus (sellSTPStatus);
    this.buyStrategyTradeId = buyStrategyTradeId;
    this.sellStrategyTradeId = sellStrategyTradeId;
    this.disseminationTime = disseminationTime;
    this.disseminationStatus = new AmpDisseminationStatus (disseminationStatus);
    this.tradeUpdatedFields = tradeUpdatedFields;
  }
  public AmpTradeRepDynamic_v3 (
    int status) {
    this.status = new AmpTradeStatus (status);
  }
  /**
   * Resets every field to absent; decode calls it first so that values from an earlier decode into
   * the same object do not survive into the new one.
   */
  public void init () {
    status = null;
    amendTime = null;
    mktPriceData = null;
    buySTPStatus = null;
    sellSTPStatus = null;
    buyStrategyTradeId = null;
    sellStrategyTradeId = null;
    disseminationTime = null;
    disseminationStatus = null;
    tradeUpdatedFields = null;
  }
  public AmpTradeStatus getStatus() {
    return status;
  }
  public void setStatus(AmpTradeStatus value) {
    this.status = value;
  }
  /**
   * Wraps the int in a new AmpTradeStatus, so status is present after this call; the other int and
   * byte[] setters work the same way for their fields.
   */
  public void setStatus(int value) {
    this.status = new AmpTradeStatus (value);
  }
  public AmpDateTime getAmendTime() {
    return amendTime;
  }
  public void setAmendTime(AmpDateTime value) {
    this.amendTime = value;
  }
  /**
   * Presence is a plain null test, the same test encode and print use to decide whether to emit a
   * field.
   */
  public boolean hasAmendTime() {
    return amendTime != null;
  }
  public AmpBlobData getMktPriceData() {
    return mktPriceData;
  }
  public void setMktPriceData(AmpBlobData value) {
    this.mktPriceData = value;
  }
  public void setMktPriceData(byte [] value) {
    this.mktPriceData = new AmpBlobData (value);
  }
  public boolean hasMktPriceData() {
    return mktPriceData != null;
  }
  public AmpTradeSTPStatus getBuySTPStatus() {
    return buySTPStatus;
  }
  public void setBuySTPStatus(AmpTradeSTPStatus value) {
    this.buySTPStatus = value;
  }
  public void setBuySTPStatus(int value) {
    this.buySTPStatus = new AmpTradeSTPStatus (value);
  }
  public boolean hasBuySTPStatus() {
    return buySTPStatus != null;
  }
  public AmpTradeSTPStatus getSellSTPStatus() {
    return sellSTPStatus;
  }
  public void setSellSTPStatus(AmpTradeSTPStatus value) {
    this.sellSTPStatus = value;
  }
  public void setSellSTPStatus(int value) {
    this.sellSTPStatus = new AmpTradeSTPStatus (value);
  }
  public boolean hasSellSTPStatus() {
    return sellSTPStatus != null;
  }
  public AmpTradeId getBuyStrategyTradeId() {
    return buyStrategyTradeId;
  }
  public void setBuyStrategyTradeId(AmpTradeId value) {
    this.buyStrategyTradeId = value;
  }
  public boolean hasBuyStrategyTradeId() {
    return buyStrategyTradeId != null;
  }
  public AmpTradeId getSellStrategyTradeId() {
    return sellStrategyTradeId;
  }
  public void setSellStrategyTradeId(AmpTradeId value) {
    this.sellStrategyTradeId = value;
  }
  public boolean hasSellStrategyTradeId() {
    return sellStrategyTradeId != null;
  }
  public AmpDateTime getDisseminationTime() {
    return disseminationTime;
  }
  public void setDisseminationTime(AmpDateTime value) {
    this.disseminationTime = value;
  }
  public boolean hasDisseminationTime() {
    return disseminationTime != null;
  }
  public AmpDisseminationStatus getDisseminationStatus() {
    return disseminationStatus;
  }
  public void setDisseminationStatus(AmpDisseminationStatus value) {
    this.disseminationStatus = value;
  }
  public void setDisseminationStatus(int value) {
    this.disseminationStatus = new AmpDisseminationStatus (value);
  }
  public boolean hasDisseminationStatus() {
    return disseminationStatus != null;
  }
  public AmpTradeUpdatedFields_v3 getTradeUpdatedFields() {
    return tradeUpdatedFields;
  }
  public void setTradeUpdatedFields(AmpTradeUpdatedFields_v3 value) {
    this.tradeUpdatedFields = value;
  }
  public boolean hasTradeUpdatedFields() {
    return tradeUpdatedFields != null;
  }
  /**
   * Reads the sequence element by element in tag order. With explicit set it first matches the
   * outer SEQUENCE tag and takes its length; otherwise the caller has already consumed that tag
   * and passes the length as implicitLen. The context dc bounds matching to that length, so
   * optional elements missing at the end are simply left null.
   */
  public void decode(Asn1BerDecodeBuffer dbuf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int explicitLen;
    Asn1BerDecodeContext dc;
    Asn1Tag tag;
    IntHolder elemLen = new IntHolder();

    explicitLen = (explicit) ? matchTag(dbuf, Asn1Tag.SEQUENCE) : implicitLen;

    init();
    dc = new Asn1BerDecodeContext (dbuf, explicitLen);

    // status must be the first element, under universal tag 10, and is decoded with explicit set;
    // if that tag is not next, decoding stops with Asn1MissingRequiredException.
    if (dc.matchElemTag ((short)0, (short)0, 10, elemLen, false)) {
      status = new AmpTradeStatus();
      status.decode(dbuf, true, elemLen.value);
    }
    else throw new Asn1MissingRequiredException(dbuf);


    // Optional elements use context-specific tags (class 128); 32 marks a constructed element,
    // which is why amendTime, both trade ids and disseminationTime use it while the other optional
    // fields do not.
    if (dc.matchElemTag ((short)128, (short)32, 1, elemLen, true)) {
      amendTime = new AmpDateTime();
      amendTime.decode(dbuf, false, elemLen.value);
      // A reported length of -9999 is followed by an end-of-contents marker after the element; it
      // is consumed here so the next match sees the following element's tag.
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    // Primitive elements are decoded implicitly, with elemLen as their content length and no
    // trailing marker check.
    if (dc.matchElemTag ((short)128, (short)0, 2, elemLen, true)) {
      mktPriceData = new AmpBlobData();
      mktPriceData.decode(dbuf, false, elemLen.value);
    }


    if (dc.matchElemTag ((short)128, (short)0, 3, elemLen, true)) {
      buySTPStatus = new AmpTradeSTPStatus();
      buySTPStatus.decode(dbuf, false, elemLen.value);
    }


    if (dc.matchElemTag ((short)128, (short)0, 4, elemLen, true)) {
      sellSTPStatus = new AmpTradeSTPStatus();
      sellSTPStatus.decode(dbuf, false, elemLen.value);
    }


    if (dc.matchElemTag ((short)128, (short)32, 5, elemLen, true)) {
      buyStrategyTradeId = new AmpTradeId();
      buyStrategyTradeId.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 6, elemLen, true)) {
      sellStrategyTradeId = new AmpTradeId();
      sellStrategyTradeId.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)32, 7, elemLen, true)) {
      disseminationTime = new AmpDateTime();
      disseminationTime.decode(dbuf, false, elemLen.value);
      if (elemLen.value == -9999) matchTag (dbuf, Asn1Tag.EOC);
    }


    if (dc.matchElemTag ((short)128, (short)0, 8, elemLen, true)) {
      disseminationStatus = new AmpDisseminationStatus();
      disseminationStatus.decode(dbuf, false, elemLen.value);
    }


    if (dc.matchElemTag ((short)128, (short)0, 9, elemLen, true)) {
      tradeUpdatedFields = new AmpTradeUpdatedFields_v3();
      tradeUpdatedFields.decode(dbuf, false, elemLen.value);
    }


    // If content remains, a next tag that belongs to this sequence means a field came out of order
    // or twice, since matching has already passed its slot. Example: status, then mktPriceData
    // [2], then amendTime [1]: the tag-1 check fails, [2] matches, tags 3 to 9 miss [1], and this
    // check finds [1] and throws Asn1SeqOrderException.
    if (! dc.expired()) {
      tag = dbuf.peekTag();
      if (tag.equals((short)0, (short)0, 10) ||
tag.equals((short)128, (short)32, 1) ||
tag.equals((short)128, (short)0, 2) ||
tag.equals((short)128, (short)0, 3) ||
tag.equals((short)128, (short)0, 4) ||
tag.equals((short)128, (short)32, 5) ||
tag.equals((short)128, (short)32, 6) ||
tag.equals((short)128, (short)32, 7) ||
tag.equals((short)128, (short)0, 8) ||
tag.equals((short)128, (short)0, 9)) {
        throw new Asn1SeqOrderException();
      }
    }

    // Only an explicitly tagged SEQUENCE whose length came back as -9999 has its own
    // end-of-contents marker to consume here; in the implicit case the enclosing decoder matches
    // it, as this method does for its own constructed elements.
    if (explicit && (explicitLen == -9999)) {
      matchTag (dbuf, Asn1Tag.EOC);
    }
  }
  /**
   * Returns the number of bytes written. Fields are encoded from last to first and each tag and
   * length is written after its contents, once len0 is known, so the buffer is filled back to
   * front and reads status first, then tags 1 to 9. Example: status taking 3 bytes plus
   * disseminationStatus with 2 content bytes and a 2-byte tag and length gives 7, or 9 with the
   * explicit SEQUENCE header and its one-byte length.
   */
  public int encode(Asn1BerEncodeBuffer enc_buf, boolean explicit)
    throws Asn1Exception
  {
    int bytesEncoded = 0;
    
    if (tradeUpdatedFields != null) {
      int len0 = tradeUpdatedFields.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)0, 9, len0);
    }
    
    if (disseminationStatus != null) {
      int len0 = disseminationStatus.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)0, 8, len0);
    }
    
    if (disseminationTime != null) {
      int len0 = disseminationTime.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 7, len0);
    }
    
    if (sellStrategyTradeId != null) {
      int len0 = sellStrategyTradeId.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 6, len0);
    }
    
    if (buyStrategyTradeId != null) {
      int len0 = buyStrategyTradeId.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 5, len0);
    }
    
    if (sellSTPStatus != null) {
      int len0 = sellSTPStatus.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)0, 4, len0);
    }
    
    if (buySTPStatus != null) {
      int len0 = buySTPStatus.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)0, 3, len0);
    }
    
    if (mktPriceData != null) {
      int len0 = mktPriceData.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)0, 2, len0);
    }
    
    if (amendTime != null) {
      int len0 = amendTime.encode(enc_buf, false);
      bytesEncoded += len0 + enc_buf.encodeTagAndLength ((short)128, (short)32, 1, len0);
    }
    
    {
      // status gets no context tag and no null check: it must be set, and encoding it with
      // explicit true makes it carry its own tag, matching the explicit decode.
      int len0 = status.encode(enc_buf, true);
      bytesEncoded += len0;
    }

    // The SEQUENCE header's length covers every byte written so far, so it can only be added after
    // all fields.
    if (explicit) {
      bytesEncoded += enc_buf.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
    }

    return (bytesEncoded);
  }
  /**
   * Prints varName and an opening brace at level, then each present field one level deeper in
   * declaration order, then the closing brace; absent fields print nothing.
   */
  public void print(PrintStream ps, String varName, int level){
    indent (ps, level);
    ps.println (varName + " {");

    if (status != null) {
      status.print (ps, "status", level + 1);
    }
    if (amendTime != null) {
      amendTime.print (ps, "amendTime", level + 1);
    }
    if (mktPriceData != null) {
      mktPriceData.print (ps, "mktPriceData", level + 1);
    }
    if (buySTPStatus != null) {
      buySTPStatus.print (ps, "buySTPStatus", level + 1);
    }
    if (sellSTPStatus != null) {
      sellSTPStatus.print (ps, "sellSTPStatus", level + 1);
    }
    if (buyStrategyTradeId != null) {
      buyStrategyTradeId.print (ps, "buyStrategyTradeId", level + 1);
    }
    if (sellStrategyTradeId != null) {
      sellStrategyTradeId.print (ps, "sellStrategyTradeId", level + 1);
    }
    if (disseminationTime != null) {
      disseminationTime.print (ps, "disseminationTime", level + 1);
    }
    if (disseminationStatus != null) {
      disseminationStatus.print (ps, "disseminationStatus", level + 1);
    }
    if (tradeUpdatedFields != null) {
      tradeUpdatedFields.print (ps, "tradeUpdatedFields", level + 1);
    }

    indent (ps, level);
    ps.println ("}");
  }
}
