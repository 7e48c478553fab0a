/*
 * Holds one trade-amendment record as an ASN.1 SEQUENCE and converts it to and from BER bytes
 * through the asn1j runtime. Only tradeId is required; the other 24 elements are optional, each
 * null until set or decoded, and each is carried under its own context-specific tag. decode clears
 * every field with init, reads tradeId, then tries each optional tag once in ascending tag order
 * and enforces length limits on the reference and identifier fields. encode walks the same fields
 * in reverse order because its buffer is filled from the back, and print dumps the non-null
 * elements as an indented tree.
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

/**
 * Each sequence element maps to one protected field, and null means absent. The has methods,
 * encode and print all apply that same test, so setting a field to null drops the element from the
 * encoded bytes and from the printed dump.
 */
public class AmpTradeAmend_v3 extends Asn1Type {
   
   //
   // Class constructors for sequence
   //
   public AmpTradeAmend_v3 () {}
   
   /**
    * Stores each argument reference exactly as given, with no copying and no checks. A null
    * argument leaves that element absent, and the length limits that decode enforces, such as 30
    * bytes for the user ids, are not applied here.
    */
   public AmpTradeAmend_v3
   (
      AmpTradeId tradeId,
      AmpBrokerRef buyBrokerRef,
      AmpBrokerRef sellBrokerRef,
      AmpUserId buyTraderId,
      AmpUserId sellTraderId,
      AmpUserId buyOperatorId,
      AmpUserId sellOperatorId,
      AmpTrdAccId buyTrdAccId,
      AmpTrdAccId sellTrdAccId,
      AmpPrice price,
      AmpQuantity quantity,
      AmpTradeSourceId tradeSourceId,
      AmpTradeRepStaticDetails_v1 details,
      AmpPrice underlyingPrice,
      AmpDate settleDate,
      AmpFirmId buyLinkBrokerFirmId,
      AmpFirmId sellLinkBrokerFirmId,
      AmpTradeStatus status,
      AmpBlobData mktPriceData,
      AmpTradeSTPStatus buySTPStatus,
      AmpTradeSTPStatus sellSTPStatus,
      AmpPrice swapRate,
      AmpTradeSiteSpecificFields siteSpecific,
      AmpShortBrokerRef buyShortBrokerRef,
      AmpShortBrokerRef sellShortBrokerRef)
   {
      this.tradeId = tradeId;
      this.buyBrokerRef = buyBrokerRef;
      this.sellBrokerRef = sellBrokerRef;
      this.buyTraderId = buyTraderId;
      this.sellTraderId = sellTraderId;
      this.buyOperatorId = buyOperatorId;
      this.sellOperatorId = sellOperatorId;
      this.buyTrdAccId = buyTrdAccId;
      this.sellTrdAccId = sellTrdAccId;
      this.price = price;
      this.quantity = quantity;
      this.tradeSourceId = tradeSourceId;
      this.details = details;
      this.underlyingPrice = underlyingPrice;
      this.settleDate = settleDate;
      this.buyLinkBrokerFirmId = buyLinkBrokerFirmId;
      this.sellLinkBrokerFirmId = sellLinkBrokerFirmId;
      this.status = status;
      this.mktPriceData = mktPriceData;
      this.buySTPStatus = buySTPStatus;
      this.sellSTPStatus = sellSTPStatus;
      this.swapRate = swapRate;
      this.siteSpecific = siteSpecific;
      this.buyShortBrokerRef = buyShortBrokerRef;
      this.sellShortBrokerRef = sellShortBrokerRef;
   }
   
   /**
    * Sets only the required element and leaves all 24 optional elements null. Encoding such an
    * instance writes the tradeId followed by the outer SEQUENCE header and nothing else.
    */
   public AmpTradeAmend_v3 (AmpTradeId tradeId)
   {
      this.tradeId = tradeId;
   }
   
   /**
    * Wraps every byte array, long and int argument in a new wrapper object, so those 17 fields are
    * always non-null afterwards and their has methods return true whatever was passed. The six
    * object arguments (price, quantity, details, underlyingPrice, swapRate, siteSpecific) are
    * stored as given and may still be null. Use the object constructor or the setters to build a
    * record that omits some of the wrapped elements.
    */
   public AmpTradeAmend_v3
   (
      AmpTradeId tradeId,
      byte[] buyBrokerRef,
      byte[] sellBrokerRef,
      byte[] buyTraderId,
      byte[] sellTraderId,
      byte[] buyOperatorId,
      byte[] sellOperatorId,
      byte[] buyTrdAccId,
      byte[] sellTrdAccId,
      AmpPrice price,
      AmpQuantity quantity,
      byte[] tradeSourceId,
      AmpTradeRepStaticDetails_v1 details,
      AmpPrice underlyingPrice,
      long settleDate,
      byte[] buyLinkBrokerFirmId,
      byte[] sellLinkBrokerFirmId,
      int status,
      byte[] mktPriceData,
      int buySTPStatus,
      int sellSTPStatus,
      AmpPrice swapRate,
      AmpTradeSiteSpecificFields siteSpecific,
      byte[] buyShortBrokerRef,
      byte[] sellShortBrokerRef)
   {
      this.tradeId = tradeId;
      this.buyBrokerRef = new AmpBrokerRef(buyBrokerRef);
      this.sellBrokerRef = new AmpBrokerRef(sellBrokerRef);
      this.buyTraderId = new AmpUserId(buyTraderId);
      this.sellTraderId = new AmpUserId(sellTraderId);
      this.buyOperatorId = new AmpUserId(buyOperatorId);
      this.sellOperatorId = new AmpUserId(sellOperatorId);
      this.buyTrdAccId = new AmpTrdAccId(buyTrdAccId);
      this.sellTrdAccId = new AmpTrdAccId(sellTrdAccId);
      this.price = price;
      this.quantity = quantity;
      this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
      this.details = details;
      this.underlyingPrice = underlyingPrice;
      this.settleDate = new AmpDate(settleDate);
      this.buyLinkBrokerFirmId = new AmpFirmId(buyLinkBrokerFirmId);
      this.sellLinkBrokerFirmId = new AmpFirmId(sellLinkBrokerFirmId);
      this.status = new AmpTradeStatus(status);
      this.mktPriceData = new AmpBlobData(mktPriceData);
      this.buySTPStatus = new AmpTradeSTPStatus(buySTPStatus);
      this.sellSTPStatus = new AmpTradeSTPStatus(sellSTPStatus);
      this.swapRate = swapRate;
      this.siteSpecific = siteSpecific;
      this.buyShortBrokerRef = new AmpShortBrokerRef(buyShortBrokerRef);
      this.sellShortBrokerRef = new AmpShortBrokerRef(sellShortBrokerRef);
   }
   
   /**
    *  
    * Default initialize sequence elements
    */
   public void init () {
      // Resets all 25 fields to null. decode calls this first so that optional elements absent
      // from new input do not keep values left over from an earlier decode on the same instance.
      tradeId = null;
      buyBrokerRef = null;
      sellBrokerRef = null;
      buyTraderId = null;
      sellTraderId = null;
      buyOperatorId = null;
      sellOperatorId = null;
      buyTrdAccId = null;
      sellTrdAccId = null;
      price = null;
      quantity = null;
      tradeSourceId = null;
      details = null;
      underlyingPrice = null;
      settleDate = null;
      buyLinkBrokerFirmId = null;
      sellLinkBrokerFirmId = null;
      status = null;
      mktPriceData = null;
      buySTPStatus = null;
      sellSTPStatus = null;
      swapRate = null;
      siteSpecific = null;
      buyShortBrokerRef = null;
      sellShortBrokerRef = null;
   }
   
   //
   // Class methods for manipulating sequence elements
   //
   // Class methods for tradeId
   
   public AmpTradeId getTradeId () {
      // Returns the stored reference itself rather than a copy, so changes made through it show up
      // in a later encode or print of this record.
      return tradeId;
   }
   
   public void setTradeId (AmpTradeId value) {
      // There is no null check here. Storing null removes the required element, and a later encode
      // then fails at the step that writes tradeId.
      tradeId = value;
   }
   
   /**
    * The only required element. decode throws Asn1MissingRequiredException when it does not come
    * first, and encode writes it under its own universal SEQUENCE tag rather than a
    * context-specific one.
    */
   protected AmpTradeId tradeId;
   
   // Class methods for buyBrokerRef
   
   public AmpBrokerRef getBuyBrokerRef () {
      return buyBrokerRef;
   }
   
   public void setBuyBrokerRef (AmpBrokerRef value) {
      buyBrokerRef = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyBrokerRef (byte[] value) {
      // Wraps the raw bytes in a fresh AmpBrokerRef. The limit of 0 to 255 that decode checks on
      // this field is not checked on this path.
      buyBrokerRef = new AmpBrokerRef(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyBrokerRef () {
      // Presence is only a null test. It is the same test encode and print apply when deciding
      // whether to write this element.
      if (buyBrokerRef != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [1] in primitive form. decode accepts lengths from 0 to 255
    * inclusive and throws Asn1ConsVioException for anything longer.
    */
   protected AmpBrokerRef buyBrokerRef;
   
   // Class methods for sellBrokerRef
   
   public AmpBrokerRef getSellBrokerRef () {
      return sellBrokerRef;
   }
   
   public void setSellBrokerRef (AmpBrokerRef value) {
      sellBrokerRef = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellBrokerRef (byte[] value) {
      // Wraps the bytes without checking them; a value over 255 bytes is still encoded, but decode
      // of those bytes rejects it.
      sellBrokerRef = new AmpBrokerRef(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellBrokerRef () {
      if (sellBrokerRef != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [2] in primitive form, with the same 0 to 255 length limit
    * in decode as buyBrokerRef.
    */
   protected AmpBrokerRef sellBrokerRef;
   
   // Class methods for buyTraderId
   
   public AmpUserId getBuyTraderId () {
      return buyTraderId;
   }
   
   public void setBuyTraderId (AmpUserId value) {
      buyTraderId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyTraderId (byte[] value) {
      // Builds an AmpUserId from the raw bytes. decode allows at most 30 bytes for this field, but
      // this setter does not enforce that.
      buyTraderId = new AmpUserId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyTraderId () {
      if (buyTraderId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [3] in primitive form. decode limits its length to 0 to 30.
    */
   protected AmpUserId buyTraderId;
   
   // Class methods for sellTraderId
   
   public AmpUserId getSellTraderId () {
      return sellTraderId;
   }
   
   public void setSellTraderId (AmpUserId value) {
      sellTraderId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellTraderId (byte[] value) {
      sellTraderId = new AmpUserId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellTraderId () {
      if (sellTraderId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [4] in primitive form and the same 0 to 30 length limit as
    * buyTraderId.
    */
   protected AmpUserId sellTraderId;
   
   // Class methods for buyOperatorId
   
   public AmpUserId getBuyOperatorId () {
      return buyOperatorId;
   }
   
   public void setBuyOperatorId (AmpUserId value) {
      buyOperatorId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyOperatorId (byte[] value) {
      // Shares the AmpUserId type with the trader ids, so the same 30-byte decode limit applies to
      // it.
      buyOperatorId = new AmpUserId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyOperatorId () {
      if (buyOperatorId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [5] in primitive form. decode checks a length of 0 to 30.
    */
   protected AmpUserId buyOperatorId;
   
   // Class methods for sellOperatorId
   
   public AmpUserId getSellOperatorId () {
      return sellOperatorId;
   }
   
   public void setSellOperatorId (AmpUserId value) {
      sellOperatorId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellOperatorId (byte[] value) {
      sellOperatorId = new AmpUserId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellOperatorId () {
      if (sellOperatorId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [6] in primitive form. decode checks a length of 0 to 30.
    */
   protected AmpUserId sellOperatorId;
   
   // Class methods for buyTrdAccId
   
   public AmpTrdAccId getBuyTrdAccId () {
      return buyTrdAccId;
   }
   
   public void setBuyTrdAccId (AmpTrdAccId value) {
      buyTrdAccId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyTrdAccId (byte[] value) {
      // Wraps the raw bytes in an AmpTrdAccId. The 12-byte decode limit is not applied here.
      buyTrdAccId = new AmpTrdAccId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyTrdAccId () {
      if (buyTrdAccId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [7] in primitive form. decode accepts 0 to 12 bytes, so a
    * 13-byte account id is rejected.
    */
   protected AmpTrdAccId buyTrdAccId;
   
   // Class methods for sellTrdAccId
   
   public AmpTrdAccId getSellTrdAccId () {
      return sellTrdAccId;
   }
   
   public void setSellTrdAccId (AmpTrdAccId value) {
      sellTrdAccId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellTrdAccId (byte[] value) {
      sellTrdAccId = new AmpTrdAccId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellTrdAccId () {
      if (sellTrdAccId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [8] in primitive form and the same 0 to 12 byte limit in
    * decode.
    */
   protected AmpTrdAccId sellTrdAccId;
   
   // Class methods for price
   
   public AmpPrice getPrice () {
      return price;
   }
   
   /**
    * price has no raw-value setter, so the caller supplies a ready AmpPrice, and that object is
    * stored by reference.
    */
   public void setPrice (AmpPrice value) {
      price = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasPrice () {
      if (price != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [9] in constructed form. It has no length constraint; when
    * its length is indefinite, decode also matches the closing end-of-contents octets right after
    * it.
    */
   protected AmpPrice price;
   
   // Class methods for quantity
   
   public AmpQuantity getQuantity () {
      return quantity;
   }
   
   public void setQuantity (AmpQuantity value) {
      quantity = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasQuantity () {
      if (quantity != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [10] in constructed form. It gets the same end-of-contents
    * handling as price and has no length check.
    */
   protected AmpQuantity quantity;
   
   // Class methods for tradeSourceId
   
   public AmpTradeSourceId getTradeSourceId () {
      return tradeSourceId;
   }
   
   public void setTradeSourceId (AmpTradeSourceId value) {
      tradeSourceId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setTradeSourceId (byte[] value) {
      // Wraps the raw bytes in an AmpTradeSourceId. decode allows at most 4 bytes here, a limit
      // this setter does not check.
      tradeSourceId = new AmpTradeSourceId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasTradeSourceId () {
      if (tradeSourceId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [11] in primitive form. decode accepts 0 to 4 bytes, the
    * tightest limit in this sequence.
    */
   protected AmpTradeSourceId tradeSourceId;
   
   // Class methods for details
   
   public AmpTradeRepStaticDetails_v1 getDetails () {
      return details;
   }
   
   public void setDetails (AmpTradeRepStaticDetails_v1 value) {
      details = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasDetails () {
      if (details != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [12] in constructed form. It is a nested structure decoded
    * by its own type, with end-of-contents handling for indefinite length.
    */
   protected AmpTradeRepStaticDetails_v1 details;
   
   // Class methods for underlyingPrice
   
   public AmpPrice getUnderlyingPrice () {
      return underlyingPrice;
   }
   
   public void setUnderlyingPrice (AmpPrice value) {
      underlyingPrice = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasUnderlyingPrice () {
      if (underlyingPrice != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [13] in constructed form. It has the same type as price and
    * swapRate, and only the tag number tells the three apart in the encoded bytes.
    */
   protected AmpPrice underlyingPrice;
   
   // Class methods for settleDate
   
   public AmpDate getSettleDate () {
      return settleDate;
   }
   
   public void setSettleDate (AmpDate value) {
      settleDate = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSettleDate (long value) {
      // Wraps the long in a new AmpDate, so after this call hasSettleDate always returns true.
      settleDate = new AmpDate(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSettleDate () {
      if (settleDate != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [14] in primitive form. decode applies no length or range
    * check to it.
    */
   protected AmpDate settleDate;
   
   // Class methods for buyLinkBrokerFirmId
   
   public AmpFirmId getBuyLinkBrokerFirmId () {
      return buyLinkBrokerFirmId;
   }
   
   public void setBuyLinkBrokerFirmId (AmpFirmId value) {
      buyLinkBrokerFirmId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyLinkBrokerFirmId (byte[] value) {
      // Wraps the raw bytes in an AmpFirmId. The 30-byte decode limit is not checked here.
      buyLinkBrokerFirmId = new AmpFirmId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyLinkBrokerFirmId () {
      if (buyLinkBrokerFirmId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [15] in primitive form. decode checks a length of 0 to 30.
    */
   protected AmpFirmId buyLinkBrokerFirmId;
   
   // Class methods for sellLinkBrokerFirmId
   
   public AmpFirmId getSellLinkBrokerFirmId () {
      return sellLinkBrokerFirmId;
   }
   
   public void setSellLinkBrokerFirmId (AmpFirmId value) {
      sellLinkBrokerFirmId = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellLinkBrokerFirmId (byte[] value) {
      sellLinkBrokerFirmId = new AmpFirmId(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellLinkBrokerFirmId () {
      if (sellLinkBrokerFirmId != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [16] in primitive form, limited to 0 to 30 bytes in decode.
    * Its tag has the same number as the universal SEQUENCE tag on tradeId but a different tag
    * class, so the two are not confused.
    */
   protected AmpFirmId sellLinkBrokerFirmId;
   
   // Class methods for status
   
   public AmpTradeStatus getStatus () {
      return status;
   }
   
   public void setStatus (AmpTradeStatus value) {
      status = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setStatus (int value) {
      // Wraps the int in a new AmpTradeStatus. No range check happens at this level.
      status = new AmpTradeStatus(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasStatus () {
      if (status != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [17] in primitive form, accepted by decode without any
    * constraint check.
    */
   protected AmpTradeStatus status;
   
   // Class methods for mktPriceData
   
   public AmpBlobData getMktPriceData () {
      return mktPriceData;
   }
   
   public void setMktPriceData (AmpBlobData value) {
      mktPriceData = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setMktPriceData (byte[] value) {
      // Wraps the bytes in an AmpBlobData. Neither this setter nor decode bounds its length.
      mktPriceData = new AmpBlobData(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasMktPriceData () {
      if (mktPriceData != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [18] in primitive form. It is the only byte-array element
    * that decode does not length-check.
    */
   protected AmpBlobData mktPriceData;
   
   // Class methods for buySTPStatus
   
   public AmpTradeSTPStatus getBuySTPStatus () {
      return buySTPStatus;
   }
   
   public void setBuySTPStatus (AmpTradeSTPStatus value) {
      buySTPStatus = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuySTPStatus (int value) {
      // Wraps the int in a new AmpTradeSTPStatus, so hasBuySTPStatus returns true afterwards.
      buySTPStatus = new AmpTradeSTPStatus(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuySTPStatus () {
      if (buySTPStatus != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [19] in primitive form, with no constraint check in decode.
    */
   protected AmpTradeSTPStatus buySTPStatus;
   
   // Class methods for sellSTPStatus
   
   public AmpTradeSTPStatus getSellSTPStatus () {
      return sellSTPStatus;
   }
   
   public void setSellSTPStatus (AmpTradeSTPStatus value) {
      sellSTPStatus = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellSTPStatus (int value) {
      sellSTPStatus = new AmpTradeSTPStatus(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellSTPStatus () {
      if (sellSTPStatus != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [20] in primitive form, with no constraint check in decode.
    */
   protected AmpTradeSTPStatus sellSTPStatus;
   
   // Class methods for swapRate
   
   public AmpPrice getSwapRate () {
      return swapRate;
   }
   
   public void setSwapRate (AmpPrice value) {
      swapRate = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSwapRate () {
      if (swapRate != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [23] in constructed form. Its decode step matches
    * end-of-contents octets when its length is indefinite.
    */
   protected AmpPrice swapRate;
   
   // Class methods for siteSpecific
   
   public AmpTradeSiteSpecificFields getSiteSpecific () {
      return siteSpecific;
   }
   
   public void setSiteSpecific (AmpTradeSiteSpecificFields value) {
      siteSpecific = value;
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSiteSpecific () {
      if (siteSpecific != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [24] in constructed form. It is decoded by its own type
    * with the same indefinite-length handling.
    */
   protected AmpTradeSiteSpecificFields siteSpecific;
   
   // Class methods for buyShortBrokerRef
   
   public AmpShortBrokerRef getBuyShortBrokerRef () {
      return buyShortBrokerRef;
   }
   
   public void setBuyShortBrokerRef (AmpShortBrokerRef value) {
      buyShortBrokerRef = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setBuyShortBrokerRef (byte[] value) {
      // Wraps the bytes in an AmpShortBrokerRef. decode allows at most 32 bytes for this field.
      buyShortBrokerRef = new AmpShortBrokerRef(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasBuyShortBrokerRef () {
      if (buyShortBrokerRef != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [25] in primitive form. decode accepts 0 to 32 bytes.
    */
   protected AmpShortBrokerRef buyShortBrokerRef;
   
   // Class methods for sellShortBrokerRef
   
   public AmpShortBrokerRef getSellShortBrokerRef () {
      return sellShortBrokerRef;
   }
   
   public void setSellShortBrokerRef (AmpShortBrokerRef value) {
      sellShortBrokerRef = value;
   }
   
   /**
    *  Field set methods for primitive and basic types
    */
   public void setSellShortBrokerRef (byte[] value) {
      sellShortBrokerRef = new AmpShortBrokerRef(value);
   }
   
   /**
    *  Field has methods for non-required fields
    */
   public boolean hasSellShortBrokerRef () {
      if (sellShortBrokerRef != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Optional element with context tag [26] in primitive form, with the same 0 to 32 byte limit.
    * It is the last element that decode reads and the first that encode writes.
    */
   protected AmpShortBrokerRef sellShortBrokerRef;
   
   
   /**
    * Reads one SEQUENCE from the buffer into this instance. With explicitTag true it reads the
    * outer SEQUENCE tag and length itself; with false the caller has already read them and passes
    * the content length as implicitLength. Elements must arrive in ascending tag order, and each
    * is tried at most once.
    */
   public void decode
   (
      Asn1BerDecodeBuffer buffer,
      boolean explicitTag,
      int implicitLength
   )
      throws Asn1Exception, IOException {
      
      // Holds the SEQUENCE content length, or -9999 for indefinite length. At the end of the
      // method it decides whether an end-of-contents marker must be matched.
      int encodingLength;
      
      if (explicitTag == true) {
         // Checks for the universal SEQUENCE tag and takes the length that matchTag returns.
         encodingLength = matchTag (buffer, Asn1Tag.SEQUENCE);
      }
      else {
         encodingLength = implicitLength;
      }
      
      // Initialize optional elements prior to decode
      init();
      
      // The context is built from the buffer and encodingLength. Each matchElemTag call below goes
      // through it, and expired() later reports whether any SEQUENCE content is left.
      Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, encodingLength);
      // len is shared by all elements. Each matchElemTag call overwrites it with the matched
      // element's length, and the decode call that follows reads it at once.
      IntHolder len = new IntHolder();
      
      // Decode tag and length for tradeId.
      if (context.matchElemTag((short)0,
                               (short)32,
                               16,
                               len, false) == false) {
         // Reached when the first element is not a universal constructed SEQUENCE. Nothing after
         // tradeId is attempted.
         throw new Asn1MissingRequiredException (buffer);
      }
      tradeId = new AmpTradeId();
      // Decoded with explicitTag true so that tradeId's own decode reads its universal tag. The
      // optional elements below instead pass true to matchElemTag and decode with explicitTag
      // false, so their context tag stands in for the element's own tag.
      tradeId.decode (buffer, true, len.value);
      
      // Decode tag and length for buyBrokerRef.
      if (context.matchElemTag((short)128,
                               (short)0,
                               1,
                               len, true) == true) {
         // The field is created only once its tag matches. Otherwise it stays null from init and
         // the next tag is tried at the same position.
         buyBrokerRef = new AmpBrokerRef();
         buyBrokerRef.decode (buffer, false, len.value);
         // Inclusive range 0 to 255. For example, a 256-byte value throws Asn1ConsVioException
         // carrying the expression text and 256, which aborts the whole decode.
         if ((buyBrokerRef.getLength() >= 0) && (buyBrokerRef.getLength() <= 255)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyBrokerRef.getLength()", 
                           buyBrokerRef.getLength());
         }
      }
      
      // Decode tag and length for sellBrokerRef.
      if (context.matchElemTag((short)128,
                               (short)0,
                               2,
                               len, true) == true) {
         sellBrokerRef = new AmpBrokerRef();
         sellBrokerRef.decode (buffer, false, len.value);
         // Same 0 to 255 bound as buyBrokerRef. A failure here leaves the earlier fields already
         // filled on this instance.
         if ((sellBrokerRef.getLength() >= 0) && (sellBrokerRef.getLength() <= 255)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellBrokerRef.getLength()", 
                           sellBrokerRef.getLength());
         }
      }
      
      // Decode tag and length for buyTraderId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               3,
                               len, true) == true) {
         buyTraderId = new AmpUserId();
         buyTraderId.decode (buffer, false, len.value);
         // Bound of 0 to 30: a 30-byte trader id passes and a 31-byte one throws.
         if ((buyTraderId.getLength() >= 0) && (buyTraderId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyTraderId.getLength()", 
                           buyTraderId.getLength());
         }
      }
      
      // Decode tag and length for sellTraderId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               4,
                               len, true) == true) {
         sellTraderId = new AmpUserId();
         sellTraderId.decode (buffer, false, len.value);
         if ((sellTraderId.getLength() >= 0) && (sellTraderId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellTraderId.getLength()", 
                           sellTraderId.getLength());
         }
      }
      
      // Decode tag and length for buyOperatorId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               5,
                               len, true) == true) {
         buyOperatorId = new AmpUserId();
         buyOperatorId.decode (buffer, false, len.value);
         if ((buyOperatorId.getLength() >= 0) && (buyOperatorId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyOperatorId.getLength()", 
                           buyOperatorId.getLength());
         }
      }
      
      // Decode tag and length for sellOperatorId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               6,
                               len, true) == true) {
         sellOperatorId = new AmpUserId();
         sellOperatorId.decode (buffer, false, len.value);
         if ((sellOperatorId.getLength() >= 0) && (sellOperatorId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellOperatorId.getLength()", 
                           sellOperatorId.getLength());
         }
      }
      
      // Decode tag and length for buyTrdAccId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               7,
                               len, true) == true) {
         buyTrdAccId = new AmpTrdAccId();
         buyTrdAccId.decode (buffer, false, len.value);
         // Bound of 0 to 12 for trading account ids, shared with sellTrdAccId below.
         if ((buyTrdAccId.getLength() >= 0) && (buyTrdAccId.getLength() <= 12)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyTrdAccId.getLength()", 
                           buyTrdAccId.getLength());
         }
      }
      
      // Decode tag and length for sellTrdAccId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               8,
                               len, true) == true) {
         sellTrdAccId = new AmpTrdAccId();
         sellTrdAccId.decode (buffer, false, len.value);
         if ((sellTrdAccId.getLength() >= 0) && (sellTrdAccId.getLength() <= 12)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellTrdAccId.getLength()", 
                           sellTrdAccId.getLength());
         }
      }
      
      // Decode tag and length for price.
      if (context.matchElemTag((short)128,
                               (short)32,
                               9,
                               len, true) == true) {
         // price is tagged in constructed form, so its content may be sent with indefinite length.
         price = new AmpPrice();
         price.decode (buffer, false, len.value);
         // -9999 is the length value that stands for indefinite length, as the end of this method
         // also uses it. In that case the element's closing end-of-contents octets are matched
         // here, before the next tag is examined.
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for quantity.
      if (context.matchElemTag((short)128,
                               (short)32,
                               10,
                               len, true) == true) {
         quantity = new AmpQuantity();
         quantity.decode (buffer, false, len.value);
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for tradeSourceId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               11,
                               len, true) == true) {
         tradeSourceId = new AmpTradeSourceId();
         tradeSourceId.decode (buffer, false, len.value);
         // Bound of 0 to 4. For example, a 5-byte trade source id is rejected with its length of
         // 5.
         if ((tradeSourceId.getLength() >= 0) && (tradeSourceId.getLength() <= 4)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("tradeSourceId.getLength()", 
                           tradeSourceId.getLength());
         }
      }
      
      // Decode tag and length for details.
      if (context.matchElemTag((short)128,
                               (short)32,
                               12,
                               len, true) == true) {
         details = new AmpTradeRepStaticDetails_v1();
         details.decode (buffer, false, len.value);
         // Nested details sent with indefinite length are closed by their end-of-contents octets
         // here.
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for underlyingPrice.
      if (context.matchElemTag((short)128,
                               (short)32,
                               13,
                               len, true) == true) {
         underlyingPrice = new AmpPrice();
         underlyingPrice.decode (buffer, false, len.value);
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for settleDate.
      if (context.matchElemTag((short)128,
                               (short)0,
                               14,
                               len, true) == true) {
         settleDate = new AmpDate();
         // settleDate, status, mktPriceData and both STP statuses are primitive elements decoded
         // with no constraint check, so any decoded value is kept.
         settleDate.decode (buffer, false, len.value);
      }
      
      // Decode tag and length for buyLinkBrokerFirmId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               15,
                               len, true) == true) {
         buyLinkBrokerFirmId = new AmpFirmId();
         buyLinkBrokerFirmId.decode (buffer, false, len.value);
         // Bound of 0 to 30 for the link broker firm ids, the same as the user ids.
         if ((buyLinkBrokerFirmId.getLength() >= 0) && (buyLinkBrokerFirmId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyLinkBrokerFirmId.getLength()", 
                           buyLinkBrokerFirmId.getLength());
         }
      }
      
      // Decode tag and length for sellLinkBrokerFirmId.
      if (context.matchElemTag((short)128,
                               (short)0,
                               16,
                               len, true) == true) {
         sellLinkBrokerFirmId = new AmpFirmId();
         sellLinkBrokerFirmId.decode (buffer, false, len.value);
         if ((sellLinkBrokerFirmId.getLength() >= 0) && (sellLinkBrokerFirmId.getLength() <= 30)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellLinkBrokerFirmId.getLength()", 
                           sellLinkBrokerFirmId.getLength());
         }
      }
      
      // Decode tag and length for status.
      if (context.matchElemTag((short)128,
                               (short)0,
                               17,
                               len, true) == true) {
         status = new AmpTradeStatus();
         status.decode (buffer, false, len.value);
      }
      
      // Decode tag and length for mktPriceData.
      if (context.matchElemTag((short)128,
                               (short)0,
                               18,
                               len, true) == true) {
         // No length bound is applied to mktPriceData, so its size is limited only by the encoded
         // length.
         mktPriceData = new AmpBlobData();
         mktPriceData.decode (buffer, false, len.value);
      }
      
      // Decode tag and length for buySTPStatus.
      if (context.matchElemTag((short)128,
                               (short)0,
                               19,
                               len, true) == true) {
         buySTPStatus = new AmpTradeSTPStatus();
         buySTPStatus.decode (buffer, false, len.value);
      }
      
      // Decode tag and length for sellSTPStatus.
      if (context.matchElemTag((short)128,
                               (short)0,
                               20,
                               len, true) == true) {
         sellSTPStatus = new AmpTradeSTPStatus();
         sellSTPStatus.decode (buffer, false, len.value);
      }
      
      // Decode tag and length for swapRate.
      if (context.matchElemTag((short)128,
                               (short)32,
                               23,
                               len, true) == true) {
         // swapRate uses tag [23], so after sellSTPStatus at [20] the next tag tried is [23].
         swapRate = new AmpPrice();
         swapRate.decode (buffer, false, len.value);
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for siteSpecific.
      if (context.matchElemTag((short)128,
                               (short)32,
                               24,
                               len, true) == true) {
         siteSpecific = new AmpTradeSiteSpecificFields();
         siteSpecific.decode (buffer, false, len.value);
         // Matches the closing octets of an indefinite-length siteSpecific before moving on to tag
         // [25].
         if (len.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }
      }
      
      // Decode tag and length for buyShortBrokerRef.
      if (context.matchElemTag((short)128,
                               (short)0,
                               25,
                               len, true) == true) {
         buyShortBrokerRef = new AmpShortBrokerRef();
         buyShortBrokerRef.decode (buffer, false, len.value);
         // Bound of 0 to 32 for the short broker refs, checked the same way for both sides.
         if ((buyShortBrokerRef.getLength() >= 0) && (buyShortBrokerRef.getLength() <= 32)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("buyShortBrokerRef.getLength()", 
                           buyShortBrokerRef.getLength());
         }
      }
      
      // Decode tag and length for sellShortBrokerRef.
      if (context.matchElemTag((short)128,
                               (short)0,
                               26,
                               len, true) == true) {
         sellShortBrokerRef = new AmpShortBrokerRef();
         sellShortBrokerRef.decode (buffer, false, len.value);
         if ((sellShortBrokerRef.getLength() >= 0) && (sellShortBrokerRef.getLength() <= 32)) {
            // Constraint check succeeded
         } else {
            // Constraint check failed, throw an exception
            throw new Asn1ConsVioException("sellShortBrokerRef.getLength()", 
                           sellShortBrokerRef.getLength());
         }
      }
      
      // Content is still left after every known slot has been tried. If the next tag belongs to
      // this SEQUENCE, that element arrived out of order or was repeated. For example, [1] after
      // [5] has already passed its slot and is rejected with Asn1SeqOrderException. Any other tag
      // is neither read nor rejected here.
      if (context.expired() == false) {
         // Only inspects the next tag. The checks below compare it against all 25 element tags.
         Asn1Tag tag = buffer.peekTag();
         if (tag.equals ((short)0,
                                  (short)32,
                                  16) ||
             tag.equals ((short)128,
                                  (short)0,
                                  1) ||
             tag.equals ((short)128,
                                  (short)0,
                                  2) ||
             tag.equals ((short)128,
                                  (short)0,
                                  3) ||
             tag.equals ((short)128,
                                  (short)0,
                                  4) ||
             tag.equals ((short)128,
                                  (short)0,
                                  5) ||
             tag.equals ((short)128,
                                  (short)0,
                                  6) ||
             tag.equals ((short)128,
                                  (short)0,
                                  7) ||
             tag.equals ((short)128,
                                  (short)0,
                                  8) ||
             tag.equals ((short)128,
                                  (short)32,
                                  9) ||
             tag.equals ((short)128,
                                  (short)32,
                                  10) ||
             tag.equals ((short)128,
                                  (short)0,
                                  11) ||
             tag.equals ((short)128,
                                  (short)32,
                                  12) ||
             tag.equals ((short)128,
                                  (short)32,
                                  13) ||
             tag.equals ((short)128,
                                  (short)0,
                                  14) ||
             tag.equals ((short)128,
                                  (short)0,
                                  15) ||
             tag.equals ((short)128,
                                  (short)0,
                                  16) ||
             tag.equals ((short)128,
                                  (short)0,
                                  17) ||
             tag.equals ((short)128,
                                  (short)0,
                                  18) ||
             tag.equals ((short)128,
                                  (short)0,
                                  19) ||
             tag.equals ((short)128,
                                  (short)0,
                                  20) ||
             tag.equals ((short)128,
                                  (short)32,
                                  23) ||
             tag.equals ((short)128,
                                  (short)32,
                                  24) ||
             tag.equals ((short)128,
                                  (short)0,
                                  25) ||
             tag.equals ((short)128,
                                  (short)0,
                                  26)) {
            // Raised for a known tag in the wrong place, so a reordered or duplicated element is
            // not silently dropped.
            throw new Asn1SeqOrderException ();
         }
      }
      
      // Match end-of-content octets for indefinite length encoding
      if ((explicitTag == true) && (encodingLength == -9999)) {
         // Closes an outer indefinite-length SEQUENCE. This is needed only when this method read
         // the outer tag itself; with an implicit tag the caller matches the marker, as this
         // method does for its own constructed elements.
         matchTag (buffer, Asn1Tag.EOC);
      }
   }
   
   /**
    * Writes the SEQUENCE into the buffer and returns the number of bytes added. The buffer is
    * filled from the end toward the start, so elements are written last to first and come out in
    * ascending tag order. Each element's content is written before its tag and length because the
    * length is known only after the content is written.
    */
   public int encode
   (
      Asn1BerEncodeBuffer buffer,
      boolean explicitTag
   )
      throws Asn1Exception {
      // reverseLen holds the bytes from the latest encode call, elemLen one element including its
      // header, and totalLen the running sum that becomes the SEQUENCE content length.
      int reverseLen = 0;
      int totalLen = 0;
      int elemLen = 0;
      
      // The highest tag goes first because everything written later ends up in front of it.
      if (sellShortBrokerRef != null) {
         reverseLen = sellShortBrokerRef.encode (buffer, false);
         elemLen = reverseLen;
         // Example: a 1-byte content gives reverseLen 1. Tag [26] is below 31 and fits in one
         // identifier octet, and length 1 fits in one length octet, so this call returns 2 and
         // elemLen is 3.
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   26,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyShortBrokerRef != null) {
         reverseLen = buyShortBrokerRef.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   25,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (siteSpecific != null) {
         // Content is encoded with explicitTag false, and the header below uses constructed form,
         // so tag [24] replaces the element's own tag on the wire.
         reverseLen = siteSpecific.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   24,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (swapRate != null) {
         reverseLen = swapRate.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   23,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellSTPStatus != null) {
         reverseLen = sellSTPStatus.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   20,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buySTPStatus != null) {
         reverseLen = buySTPStatus.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   19,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (mktPriceData != null) {
         reverseLen = mktPriceData.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   18,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (status != null) {
         reverseLen = status.encode (buffer, false);
         elemLen = reverseLen;
         // Tag [17] in primitive form. With a 1-byte status content the element adds 3 bytes to
         // totalLen.
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   17,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellLinkBrokerFirmId != null) {
         reverseLen = sellLinkBrokerFirmId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   16,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyLinkBrokerFirmId != null) {
         reverseLen = buyLinkBrokerFirmId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   15,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (settleDate != null) {
         reverseLen = settleDate.encode (buffer, false);
         elemLen = reverseLen;
         // settleDate is written in primitive form with tag [14], with no range check at this
         // point.
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   14,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (underlyingPrice != null) {
         reverseLen = underlyingPrice.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   13,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (details != null) {
         reverseLen = details.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   12,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (tradeSourceId != null) {
         reverseLen = tradeSourceId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   11,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (quantity != null) {
         reverseLen = quantity.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   10,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (price != null) {
         reverseLen = price.encode (buffer, false);
         elemLen = reverseLen;
         // Constructed form, matching what decode expects for tag [9].
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)32,
                                                   9,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellTrdAccId != null) {
         reverseLen = sellTrdAccId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   8,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyTrdAccId != null) {
         reverseLen = buyTrdAccId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   7,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellOperatorId != null) {
         reverseLen = sellOperatorId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   6,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyOperatorId != null) {
         reverseLen = buyOperatorId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   5,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellTraderId != null) {
         reverseLen = sellTraderId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   4,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyTraderId != null) {
         reverseLen = buyTraderId.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   3,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (sellBrokerRef != null) {
         reverseLen = sellBrokerRef.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   2,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      if (buyBrokerRef != null) {
         reverseLen = buyBrokerRef.encode (buffer, false);
         elemLen = reverseLen;
         elemLen += buffer.encodeTagAndLength ((short)128,
                                                   (short)0,
                                                   1,
                                                   reverseLen);
         totalLen += elemLen;
      }
      
      // Written last, so it lands first in the SEQUENCE. explicitTag is true, so the returned
      // length already includes tradeId's universal SEQUENCE header and no context tag is added.
      reverseLen = tradeId.encode (buffer, true);
      totalLen += reverseLen;
      
      if (explicitTag == true) {
         // Prefixes the outer header using the summed content length. Example: 120 content bytes
         // take one tag octet and one short-form length octet, so the result is 122; 200 content
         // bytes need two length octets, giving 203.
         totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
      }
      
      // With explicitTag false the caller still has to write a tag and length around these bytes,
      // as this method does for its own elements.
      return totalLen;
   }
   
   /**
    * Prints a readable dump with each element on its own line at level plus one, inside braces at
    * the given level. Absent elements are skipped, so the dump lists the same elements encode
    * would write.
    */
   public void print (PrintStream ps, String varName, int level) {
      indent (ps, level);
      ps.println (varName + " {");
      
      // Print sequence element: tradeId
      if (tradeId != null) {
         // tradeId is null-checked here even though encode requires it, so an incomplete record
         // can still be printed.
         tradeId.print (ps, "tradeId", level + 1);
      }
      
      // Print sequence element: buyBrokerRef
      if (buyBrokerRef != null) {
         buyBrokerRef.print (ps, "buyBrokerRef", level + 1);
      }
      
      // Print sequence element: sellBrokerRef
      if (sellBrokerRef != null) {
         sellBrokerRef.print (ps, "sellBrokerRef", level + 1);
      }
      
      // Print sequence element: buyTraderId
      if (buyTraderId != null) {
         buyTraderId.print (ps, "buyTraderId", level + 1);
      }
      
      // Print sequence element: sellTraderId
      if (sellTraderId != null) {
         sellTraderId.print (ps, "sellTraderId", level + 1);
      }
      
      // Print sequence element: buyOperatorId
      if (buyOperatorId != null) {
         buyOperatorId.print (ps, "buyOperatorId", level + 1);
      }
      
      // Print sequence element: sellOperatorId
      if (sellOperatorId != null) {
         sellOperatorId.print (ps, "sellOperatorId", level + 1);
      }
      
      // Print sequence element: buyTrdAccId
      if (buyTrdAccId != null) {
         buyTrdAccId.print (ps, "buyTrdAccId", level + 1);
      }
      
      // Print sequence element: sellTrdAccId
      if (sellTrdAccId != null) {
         sellTrdAccId.print (ps, "sellTrdAccId", level + 1);
      }
      
      // Print sequence element: price
      if (price != null) {
         // Nested structures print their own fields at deeper levels through the same print
         // convention.
         price.print (ps, "price", level + 1);
      }
      
      // Print sequence element: quantity
      if (quantity != null) {
         quantity.print (ps, "quantity", level + 1);
      }
      
      // Print sequence element: tradeSourceId
      if (tradeSourceId != null) {
         tradeSourceId.print (ps, "tradeSourceId", level + 1);
      }
      
      // Print sequence element: details
      if (details != null) {
         details.print (ps, "details", level + 1);
      }
      
      // Print sequence element: underlyingPrice
      if (underlyingPrice != null) {
         underlyingPrice.print (ps, "underlyingPrice", level + 1);
      }
      
      // Print sequence element: settleDate
      if (settleDate != null) {
         settleDate.print (ps, "settleDate", level + 1);
      }
      
      // Print sequence element: buyLinkBrokerFirmId
      if (buyLinkBrokerFirmId != null) {
         buyLinkBrokerFirmId.print (ps, "buyLinkBrokerFirmId", level + 1);
      }
      
      // Print sequence element: sellLinkBrokerFirmId
      if (sellLinkBrokerFirmId != null) {
         sellLinkBrokerFirmId.print (ps, "sellLinkBrokerFirmId", level + 1);
      }
      
      // Print sequence element: status
      if (status != null) {
         status.print (ps, "status", level + 1);
      }
      
      // Print sequence element: mktPriceData
      if (mktPriceData != null) {
         mktPriceData.print (ps, "mktPriceData", level + 1);
      }
      
      // Print sequence element: buySTPStatus
      if (buySTPStatus != null) {
         buySTPStatus.print (ps, "buySTPStatus", level + 1);
      }
      
      // Print sequence element: sellSTPStatus
      if (sellSTPStatus != null) {
         sellSTPStatus.print (ps, "sellSTPStatus", level + 1);
      }
      
      // Print sequence element: swapRate
      if (swapRate != null) {
         swapRate.print (ps, "swapRate", level + 1);
      }
      
      // Print sequence element: siteSpecific
      if (siteSpecific != null) {
         siteSpecific.print (ps, "siteSpecific", level + 1);
      }
      
      // Print sequence element: buyShortBrokerRef
      if (buyShortBrokerRef != null) {
         buyShortBrokerRef.print (ps, "buyShortBrokerRef", level + 1);
      }
      
      // Print sequence element: sellShortBrokerRef
      if (sellShortBrokerRef != null) {
         sellShortBrokerRef.print (ps, "sellShortBrokerRef", level + 1);
      }
      // The closing brace uses the same indentation as the opening line so that nested dumps line
      // up.
      indent (ps, level);
      ps.println ("}");
   }
   
}
