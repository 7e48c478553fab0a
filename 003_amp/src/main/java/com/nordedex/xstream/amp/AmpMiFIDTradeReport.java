/*
 * Holds one trade report as 23 typed fields and converts it to and from ASN.1 BER as a SEQUENCE,
 * on top of the asn1j runtime's Asn1Type. Eight elements are required (tradeTime, orderVerb,
 * secBoardId, price, quantity, counterparty, venue, tradeSourceId) and fifteen are optional, each
 * optional one having a has method that tests for null. decode clears every field with init, then
 * reads the elements strictly in declaration order, failing on a missing required element, a
 * length outside its bound, or a known tag left after the last element. encode writes the same
 * elements from last to first and puts each tag and length after its content, so the buffer builds
 * its output back to front. print dumps the non-null fields as an indented tree for debugging.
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
 * Four required elements (tradeTime, secBoardId, price, quantity) share the universal SEQUENCE
 * tag, so only their position tells them apart; field order in decode and reverse order in encode
 * must stay in step with this layout.
 */
public class AmpMiFIDTradeReport extends Asn1Type {

   /**
    * Required; carries the universal constructed SEQUENCE tag (class 0x0000, form 0x0020, number
    * 16).
    */
   protected AmpDateTimeMS tradeTime;

   /**
    * Required; universal primitive tag 10, the BER ENUMERATED tag.
    */
   protected AmpOrderVerb orderVerb;

   /**
    * Optional; wrapped in context tag [1], constructed, around a choice value.
    */
   protected AmpTrdAccChoice tradingCapacity;

   /**
    * Required; universal SEQUENCE tag, read second of the four SEQUENCE-tagged elements.
    */
   protected AmpSecBoardId secBoardId;

   /**
    * Optional; context tag [2], constructed.
    */
   protected AmpSecBoardId underlying;

   /**
    * Optional; context tag [3], primitive, so decode never looks for an end-of-contents marker
    * after it.
    */
   protected AmpSecClassId securityClass;

   /**
    * Optional; context tag [4], primitive.
    */
   protected AmpDate maturityDate;

   /**
    * Optional; context tag [5], primitive, same value type as securityClass.
    */
   protected AmpSecClassId derivativeType;

   /**
    * Optional; context tag [6], constructed.
    */
   protected AmpSecOption option;

   /**
    * Optional; context tag [7], primitive.
    */
   protected AmpInteger priceMultiplier;

   /**
    * Required; universal SEQUENCE tag, third of the four.
    */
   protected AmpPrice price;

   /**
    * Optional; context tag [8]; decode rejects a length above 3.
    */
   protected AmpCurrencyId currencyId;

   /**
    * Required; universal SEQUENCE tag, last of the four.
    */
   protected AmpQuantity quantity;

   /**
    * Optional; context tag [9]; decode rejects a length above 10.
    */
   protected AmpQuantityType quantityNotation;

   /**
    * Required choice with no tag of its own; its alternatives appear on the wire as constructed
    * context tags [1] to [4].
    */
   protected AmpTrdAccChoice counterparty;

   /**
    * Required choice, encoded exactly like counterparty and read right after it.
    */
   protected AmpTrdAccChoice venue;

   /**
    * Optional; context tag [10], primitive; decode rejects a length above 100.
    */
   protected AmpTransactionRef transactionReference;

   /**
    * Optional; context tag [11]; decode rejects a length above 1.
    */
   protected AmpTradeCancelFlag cancellationFlag;

   /**
    * Optional; context tag [12], primitive.
    */
   protected AmpDate settleDate;

   /**
    * Optional; context tag [13], constructed.
    */
   protected AmpDeferredPublicationType publicationType;

   /**
    * Required; universal primitive tag 4, the BER OCTET STRING tag; decode rejects a length above
    * 4.
    */
   protected AmpTradeSourceId tradeSourceId;

   /**
    * Optional; context tag [14], constructed.
    */
   protected AmpTradeConditions tradeConditions;

   /**
    * Optional; context tag [15], constructed, the last element of the sequence.
    */
   protected AmpTradeId amendTradeId;

   /**
    * Leaves every field null; fill it through setters or decode before calling encode, which
    * dereferences the required fields.
    */
   public AmpMiFIDTradeReport() {
   }

   /**
    * Stores each argument as given; a null optional argument simply leaves that element out of the
    * encoding.
    */
   public AmpMiFIDTradeReport(AmpDateTimeMS tradeTime,
      AmpOrderVerb orderVerb,
      AmpTrdAccChoice tradingCapacity,
      AmpSecBoardId secBoardId,
      AmpSecBoardId underlying,
      AmpSecClassId securityClass,
      AmpDate maturityDate,
      AmpSecClassId derivativeType,
      AmpSecOption option,
      AmpInteger priceMultiplier,
      AmpPrice price,
      AmpCurrencyId currencyId,
      AmpQuantity quantity,
      AmpQuantityType quantityNotation,
      AmpTrdAccChoice counterparty,
      AmpTrdAccChoice venue,
      AmpTransactionRef transactionReference,
      AmpTradeCancelFlag cancellationFlag,
      AmpDate settleDate,
      AmpDeferredPublicationType publicationType,
      AmpTradeSourceId tradeSourceId,
      AmpTradeConditions tradeConditions,
      AmpTradeId amendTradeId) {
      this.tradeTime = tradeTime;
      this.orderVerb = orderVerb;
      this.tradingCapacity = tradingCapacity;
      this.secBoardId = secBoardId;
      this.underlying = underlying;
      this.securityClass = securityClass;
      this.maturityDate = maturityDate;
      this.derivativeType = derivativeType;
      this.option = option;
      this.priceMultiplier = priceMultiplier;
      this.price = price;
      this.currencyId = currencyId;
      this.quantity = quantity;
      this.quantityNotation = quantityNotation;
      this.counterparty = counterparty;
      this.venue = venue;
      this.transactionReference = transactionReference;
      this.cancellationFlag = cancellationFlag;
      this.settleDate = settleDate;
      this.publicationType = publicationType;
      this.tradeSourceId = tradeSourceId;
      this.tradeConditions = tradeConditions;
      this.amendTradeId = amendTradeId;
   }

   /**
    * Sets only the eight required elements, leaving all optional ones null so encode omits them.
    */
   public AmpMiFIDTradeReport(AmpDateTimeMS tradeTime,
      AmpOrderVerb orderVerb,
      AmpSecBoardId secBoardId,
      AmpPrice price,
      AmpQuantity quantity,
      AmpTrdAccChoice counterparty,
      AmpTrdAccChoice venue,
      AmpTradeSourceId tradeSourceId) {
      this.tradeTime = tradeTime;
      this.orderVerb = orderVerb;
      this.secBoardId = secBoardId;
      this.price = price;
      this.quantity = quantity;
      this.counterparty = counterparty;
      this.venue = venue;
      this.tradeSourceId = tradeSourceId;
   }

   /**
    * Wraps each primitive or byte-array argument in its field type, so securityClass,
    * maturityDate, derivativeType, priceMultiplier, currencyId, quantityNotation,
    * transactionReference, cancellationFlag and settleDate are always non-null and always encoded,
    * even when passed 0.
    */
   public AmpMiFIDTradeReport(AmpDateTimeMS tradeTime,
      int orderVerb,
      AmpTrdAccChoice tradingCapacity,
      AmpSecBoardId secBoardId,
      AmpSecBoardId underlying,
      int securityClass,
      long maturityDate,
      int derivativeType,
      AmpSecOption option,
      long priceMultiplier,
      AmpPrice price,
      byte[] currencyId,
      AmpQuantity quantity,
      byte[] quantityNotation,
      AmpTrdAccChoice counterparty,
      AmpTrdAccChoice venue,
      byte[] transactionReference,
      byte[] cancellationFlag,
      long settleDate,
      AmpDeferredPublicationType publicationType,
      byte[] tradeSourceId,
      AmpTradeConditions tradeConditions,
      AmpTradeId amendTradeId) {
      this.tradeTime = tradeTime;
      this.orderVerb = new AmpOrderVerb(orderVerb);
      this.tradingCapacity = tradingCapacity;
      this.secBoardId = secBoardId;
      this.underlying = underlying;
      this.securityClass = new AmpSecClassId(securityClass);
      this.maturityDate = new AmpDate(maturityDate);
      this.derivativeType = new AmpSecClassId(derivativeType);
      this.option = option;
      this.priceMultiplier = new AmpInteger(priceMultiplier);
      this.price = price;
      this.currencyId = new AmpCurrencyId(currencyId);
      this.quantity = quantity;
      this.quantityNotation = new AmpQuantityType(quantityNotation);
      this.counterparty = counterparty;
      this.venue = venue;
      this.transactionReference = new AmpTransactionRef(transactionReference);
      this.cancellationFlag = new AmpTradeCancelFlag(cancellationFlag);
      this.settleDate = new AmpDate(settleDate);
      this.publicationType = publicationType;
      this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
      this.tradeConditions = tradeConditions;
      this.amendTradeId = amendTradeId;
   }

   /**
    * Same eight required elements as the shorter object constructor, with orderVerb and
    * tradeSourceId built from raw values.
    */
   public AmpMiFIDTradeReport(AmpDateTimeMS tradeTime,
      int orderVerb,
      AmpSecBoardId secBoardId,
      AmpPrice price,
      AmpQuantity quantity,
      AmpTrdAccChoice counterparty,
      AmpTrdAccChoice venue,
      byte[] tradeSourceId) {
      this.tradeTime = tradeTime;
      this.orderVerb = new AmpOrderVerb(orderVerb);
      this.secBoardId = secBoardId;
      this.price = price;
      this.quantity = quantity;
      this.counterparty = counterparty;
      this.venue = venue;
      this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
   }

   /**
    * Called at the start of decode so that a reused instance does not keep optional fields from an
    * earlier message; any optional element absent from the new input stays null.
    */
   public void init() {
      this.tradeTime = null;
      this.orderVerb = null;
      this.tradingCapacity = null;
      this.secBoardId = null;
      this.underlying = null;
      this.securityClass = null;
      this.maturityDate = null;
      this.derivativeType = null;
      this.option = null;
      this.priceMultiplier = null;
      this.price = null;
      this.currencyId = null;
      this.quantity = null;
      this.quantityNotation = null;
      this.counterparty = null;
      this.venue = null;
      this.transactionReference = null;
      this.cancellationFlag = null;
      this.settleDate = null;
      this.publicationType = null;
      this.tradeSourceId = null;
      this.tradeConditions = null;
      this.amendTradeId = null;
   }

   /**
    * Returns the stored object itself, so changes made to it through the returned reference change
    * this report.
    */
   public AmpDateTimeMS getTradeTime() {
      return tradeTime;
   }

   public void setTradeTime(AmpDateTimeMS tradeTime) {
      this.tradeTime = tradeTime;
   }

   public AmpOrderVerb getOrderVerb() {
      return orderVerb;
   }

   public void setOrderVerb(AmpOrderVerb orderVerb) {
      this.orderVerb = orderVerb;
   }

   /**
    * Each primitive or byte-array setter overload builds a new wrapper object and replaces the
    * field, leaving any earlier object untouched.
    */
   public void setOrderVerb(int orderVerb) {
      this.orderVerb = new AmpOrderVerb(orderVerb);
   }

   public AmpTrdAccChoice getTradingCapacity() {
      return tradingCapacity;
   }

   public void setTradingCapacity(AmpTrdAccChoice tradingCapacity) {
      this.tradingCapacity = tradingCapacity;
   }

   /**
    * Has methods exist only for the fifteen optional elements; true means decode found the element
    * or a caller set it, and encode will write it.
    */
   public boolean hasTradingCapacity() {
      return tradingCapacity != null;
   }

   public AmpSecBoardId getSecBoardId() {
      return secBoardId;
   }

   public void setSecBoardId(AmpSecBoardId secBoardId) {
      this.secBoardId = secBoardId;
   }

   public AmpSecBoardId getUnderlying() {
      return underlying;
   }

   public void setUnderlying(AmpSecBoardId underlying) {
      this.underlying = underlying;
   }

   public boolean hasUnderlying() {
      return underlying != null;
   }

   public AmpSecClassId getSecurityClass() {
      return securityClass;
   }

   public void setSecurityClass(AmpSecClassId securityClass) {
      this.securityClass = securityClass;
   }

   public void setSecurityClass(int securityClass) {
      this.securityClass = new AmpSecClassId(securityClass);
   }

   public boolean hasSecurityClass() {
      return securityClass != null;
   }

   public AmpDate getMaturityDate() {
      return maturityDate;
   }

   public void setMaturityDate(AmpDate maturityDate) {
      this.maturityDate = maturityDate;
   }

   public void setMaturityDate(long maturityDate) {
      this.maturityDate = new AmpDate(maturityDate);
   }

   public boolean hasMaturityDate() {
      return maturityDate != null;
   }

   public AmpSecClassId getDerivativeType() {
      return derivativeType;
   }

   public void setDerivativeType(AmpSecClassId derivativeType) {
      this.derivativeType = derivativeType;
   }

   public void setDerivativeType(int derivativeType) {
      this.derivativeType = new AmpSecClassId(derivativeType);
   }

   public boolean hasDerivativeType() {
      return derivativeType != null;
   }

   public AmpSecOption getOption() {
      return option;
   }

   public void setOption(AmpSecOption option) {
      this.option = option;
   }

   public boolean hasOption() {
      return option != null;
   }

   public AmpInteger getPriceMultiplier() {
      return priceMultiplier;
   }

   public void setPriceMultiplier(AmpInteger priceMultiplier) {
      this.priceMultiplier = priceMultiplier;
   }

   public void setPriceMultiplier(long priceMultiplier) {
      this.priceMultiplier = new AmpInteger(priceMultiplier);
   }

   public boolean hasPriceMultiplier() {
      return priceMultiplier != null;
   }

   public AmpPrice getPrice() {
      return price;
   }

   public void setPrice(AmpPrice price) {
      this.price = price;
   }

   public AmpCurrencyId getCurrencyId() {
      return currencyId;
   }

   public void setCurrencyId(AmpCurrencyId currencyId) {
      this.currencyId = currencyId;
   }

   public void setCurrencyId(byte[] currencyId) {
      this.currencyId = new AmpCurrencyId(currencyId);
   }

   public boolean hasCurrencyId() {
      return currencyId != null;
   }

   public AmpQuantity getQuantity() {
      return quantity;
   }

   public void setQuantity(AmpQuantity quantity) {
      this.quantity = quantity;
   }

   public AmpQuantityType getQuantityNotation() {
      return quantityNotation;
   }

   public void setQuantityNotation(AmpQuantityType quantityNotation) {
      this.quantityNotation = quantityNotation;
   }

   public void setQuantityNotation(byte[] quantityNotation) {
      this.quantityNotation = new AmpQuantityType(quantityNotation);
   }

   public boolean hasQuantityNotation() {
      return quantityNotation != null;
   }

   public AmpTrdAccChoice getCounterparty() {
      return counterparty;
   }

   public void setCounterparty(AmpTrdAccChoice counterparty) {
      this.counterparty = counterparty;
   }

   public AmpTrdAccChoice getVenue() {
      return venue;
   }

   public void setVenue(AmpTrdAccChoice venue) {
      this.venue = venue;
   }

   public AmpTransactionRef getTransactionReference() {
      return transactionReference;
   }

   public void setTransactionReference(AmpTransactionRef transactionReference) {
      this.transactionReference = transactionReference;
   }

   public void setTransactionReference(byte[] transactionReference) {
      this.transactionReference = new AmpTransactionRef(transactionReference);
   }

   public boolean hasTransactionReference() {
      return transactionReference != null;
   }

   public AmpTradeCancelFlag getCancellationFlag() {
      return cancellationFlag;
   }

   public void setCancellationFlag(AmpTradeCancelFlag cancellationFlag) {
      this.cancellationFlag = cancellationFlag;
   }

   public void setCancellationFlag(byte[] cancellationFlag) {
      this.cancellationFlag = new AmpTradeCancelFlag(cancellationFlag);
   }

   public boolean hasCancellationFlag() {
      return cancellationFlag != null;
   }

   public AmpDate getSettleDate() {
      return settleDate;
   }

   public void setSettleDate(AmpDate settleDate) {
      this.settleDate = settleDate;
   }

   public void setSettleDate(long settleDate) {
      this.settleDate = new AmpDate(settleDate);
   }

   public boolean hasSettleDate() {
      return settleDate != null;
   }

   public AmpDeferredPublicationType getPublicationType() {
      return publicationType;
   }

   public void setPublicationType(AmpDeferredPublicationType publicationType) {
      this.publicationType = publicationType;
   }

   public boolean hasPublicationType() {
      return publicationType != null;
   }

   public AmpTradeSourceId getTradeSourceId() {
      return tradeSourceId;
   }

   public void setTradeSourceId(AmpTradeSourceId tradeSourceId) {
      this.tradeSourceId = tradeSourceId;
   }

   public void setTradeSourceId(byte[] tradeSourceId) {
      this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
   }

   public AmpTradeConditions getTradeConditions() {
      return tradeConditions;
   }

   public void setTradeConditions(AmpTradeConditions tradeConditions) {
      this.tradeConditions = tradeConditions;
   }

   public boolean hasTradeConditions() {
      return tradeConditions != null;
   }

   public AmpTradeId getAmendTradeId() {
      return amendTradeId;
   }

   public void setAmendTradeId(AmpTradeId amendTradeId) {
      this.amendTradeId = amendTradeId;
   }

   public boolean hasAmendTradeId() {
      return amendTradeId != null;
   }

   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception,
         IOException {
      // With explicit set, matchTag reads the outer SEQUENCE tag and returns its content length;
      // otherwise the caller has already consumed an outer tag and passes the length in. -9999
      // stands for indefinite length here, as in the element checks below.
      int decodedLength = explicit ?
         matchTag(buffer, Asn1Tag.SEQUENCE) :
         implicitLen;

      init();

      // The context tracks the sequence's extent, so expired() later reports whether any content
      // is left to read.
      Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, decodedLength);
      // One holder is reused for every element; each successful match overwrites it with that
      // element's length.
      final IntHolder decodedTagLength = new IntHolder();

      // AmpMiFIDTradeReport.tradeTime
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0020, 0x0010, decodedTagLength, false)) {
         // Absent or misplaced, the first element makes the else branch throw, because every
         // required element must appear at its position.
         tradeTime = new AmpDateTimeMS();
         tradeTime.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.orderVerb
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0000, 0x000A, decodedTagLength, false)) {
         orderVerb = new AmpOrderVerb();
         orderVerb.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.tradingCapacity
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 0x0001, decodedTagLength, true)) {
         // An optional tag that does not match leaves the field null from init, and the check for
         // the next element runs next.
         tradingCapacity = new AmpTrdAccChoice();
         tradingCapacity.decode(buffer, false, decodedTagLength.value);
         // -9999 marks an indefinite-length encoding, closed by an end-of-contents tag
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // AmpMiFIDTradeReport.secBoardId
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0020, 0x0010, decodedTagLength, false)) {
         // Matches the same SEQUENCE tag as tradeTime; it is taken as secBoardId only because
         // tradeTime has already been read.
         secBoardId = new AmpSecBoardId();
         secBoardId.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.underlying
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 0x0002, decodedTagLength, true)) {
         underlying = new AmpSecBoardId();
         underlying.decode(buffer, false, decodedTagLength.value);
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // AmpMiFIDTradeReport.securityClass
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0003, decodedTagLength, true)) {
         // Primitive elements always have a definite length in BER, so no end-of-contents check
         // follows them.
         securityClass = new AmpSecClassId();
         securityClass.decode(buffer, false, decodedTagLength.value);
      }

      // AmpMiFIDTradeReport.maturityDate
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0004, decodedTagLength, true)) {
         maturityDate = new AmpDate();
         maturityDate.decode(buffer, false, decodedTagLength.value);
      }

      // AmpMiFIDTradeReport.derivativeType
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0005, decodedTagLength, true)) {
         derivativeType = new AmpSecClassId();
         derivativeType.decode(buffer, false, decodedTagLength.value);
      }

      // AmpMiFIDTradeReport.option
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 0x0006, decodedTagLength, true)) {
         option = new AmpSecOption();
         option.decode(buffer, false, decodedTagLength.value);
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // AmpMiFIDTradeReport.priceMultiplier
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0007, decodedTagLength, true)) {
         priceMultiplier = new AmpInteger();
         priceMultiplier.decode(buffer, false, decodedTagLength.value);
      }

      // AmpMiFIDTradeReport.price
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0020, 0x0010, decodedTagLength, false)) {
         // A SEQUENCE tag here is taken as price; if price is absent and quantity follows,
         // quantity is read into price and the quantity check then throws.
         price = new AmpPrice();
         price.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.currencyId
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0008, decodedTagLength, true)) {
         currencyId = new AmpCurrencyId();
         currencyId.decode(buffer, false, decodedTagLength.value);

         // Example: a currency value whose getLength is 4 raises Asn1ConsVioException naming the
         // expression and carrying 4; lengths 0 to 3 pass.
         if (currencyId.getLength() < 0 || currencyId.getLength() > 3) {
            throw new Asn1ConsVioException("currencyId.getLength()", currencyId.getLength());
         }
      }

      // AmpMiFIDTradeReport.quantity
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0020, 0x0010, decodedTagLength, false)) {
         quantity = new AmpQuantity();
         quantity.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.quantityNotation
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 0x0009, decodedTagLength, true)) {
         quantityNotation = new AmpQuantityType();
         quantityNotation.decode(buffer, false, decodedTagLength.value);

         // Same bound rule as currencyId, with an upper limit of 10.
         if (quantityNotation.getLength() < 0 || quantityNotation.getLength() > 10) {
            throw new Asn1ConsVioException("quantityNotation.getLength()", quantityNotation.getLength());
         }
      }

      // AmpMiFIDTradeReport.counterparty
      if (!context.expired()) {
         // The choice has no outer tag to match, so the next tag is only peeked and must be one of
         // the four constructed context tags [1] to [4] that its alternatives use.
         Asn1Tag peekTag = buffer.peekTag();
         if (!peekTag.equals((short) 0x0080, (short) 0x0020, 0x0001) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0002) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0003) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0004)) {
            // Any other tag means the required choice is not at this position.
            throw new Asn1MissingRequiredException(buffer);
         }
         counterparty = new AmpTrdAccChoice();
         // The choice's own decode reads the alternative's tag, since nothing was consumed by the
         // peek.
         counterparty.decode(buffer, true, decodedTagLength.value);
      }
      else {
         // No content left in the sequence, so the required choice is missing.
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.venue
      if (!context.expired()) {
         // Follows the same rule as counterparty and must come directly after it.
         Asn1Tag peekTag = buffer.peekTag();
         if (!peekTag.equals((short) 0x0080, (short) 0x0020, 0x0001) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0002) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0003) &&
               !peekTag.equals((short) 0x0080, (short) 0x0020, 0x0004)) {
            throw new Asn1MissingRequiredException(buffer);
         }
         venue = new AmpTrdAccChoice();
         venue.decode(buffer, true, decodedTagLength.value);
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.transactionReference
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 10, decodedTagLength, true)) {
         transactionReference = new AmpTransactionRef();
         transactionReference.decode(buffer, false, decodedTagLength.value);

         // A reference longer than 100 raises Asn1ConsVioException; 0 to 100 pass.
         if (transactionReference.getLength() < 0 || transactionReference.getLength() > 100) {
            throw new Asn1ConsVioException("transactionReference.getLength()", transactionReference.getLength());
         }
      }

      // AmpMiFIDTradeReport.cancellationFlag
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 11, decodedTagLength, true)) {
         cancellationFlag = new AmpTradeCancelFlag();
         cancellationFlag.decode(buffer, false, decodedTagLength.value);

         // Only lengths 0 and 1 are accepted.
         if (cancellationFlag.getLength() < 0 || cancellationFlag.getLength() > 1) {
            throw new Asn1ConsVioException("cancellationFlag.getLength()", cancellationFlag.getLength());
         }
      }

      // AmpMiFIDTradeReport.settleDate
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0000, 12, decodedTagLength, true)) {
         // Same value type as maturityDate, told apart by context tag [12] instead of [4].
         settleDate = new AmpDate();
         settleDate.decode(buffer, false, decodedTagLength.value);
      }

      // AmpMiFIDTradeReport.publicationType
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 13, decodedTagLength, true)) {
         publicationType = new AmpDeferredPublicationType();
         publicationType.decode(buffer, false, decodedTagLength.value);
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // AmpMiFIDTradeReport.tradeSourceId
      if (context.matchElemTag(
            (short) 0x0000, (short) 0x0000, 4, decodedTagLength, false)) {
         tradeSourceId = new AmpTradeSourceId();
         // Read with its universal OCTET STRING tag, not a context tag, and required even though
         // it sits between optional elements.
         tradeSourceId.decode(buffer, true, decodedTagLength.value);

         // Example: a source id whose getLength is 5 raises Asn1ConsVioException; 0 to 4 pass.
         if (tradeSourceId.getLength() < 0 || tradeSourceId.getLength() > 4) {
            throw new Asn1ConsVioException("tradeSourceId.getLength()", tradeSourceId.getLength());
         }
      }
      else {
         throw new Asn1MissingRequiredException(buffer);
      }

      // AmpMiFIDTradeReport.tradeConditions
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 14, decodedTagLength, true)) {
         // Like the other constructed optional elements, an indefinite-length form must be closed
         // by an end-of-contents marker.
         tradeConditions = new AmpTradeConditions();
         tradeConditions.decode(buffer, false, decodedTagLength.value);
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // AmpMiFIDTradeReport.amendTradeId
      if (context.matchElemTag(
            (short) 0x0080, (short) 0x0020, 15, decodedTagLength, true)) {
         amendTradeId = new AmpTradeId();
         amendTradeId.decode(buffer, false, decodedTagLength.value);
         if (decodedTagLength.value == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
         }
      }

      // After the last element, leftover content that starts with any tag this sequence uses means
      // an element came out of order or twice, e.g. a second orderVerb tag after amendTradeId. A
      // tag outside this list is not read by this method.
      if (!context.expired()) {
         Asn1Tag peekTag = buffer.peekTag();
         if (peekTag.equals((short) 0x0000, (short) 0x0020, 0x0010) ||
               peekTag.equals((short) 0x0000, (short) 0x0000, 0x000A) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x0001) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x0002) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0003) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0004) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0005) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x0006) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0007) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0008) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x0009) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x000A) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x000B) ||
               peekTag.equals((short) 0x0080, (short) 0x0000, 0x000C) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x000D) ||
               peekTag.equals((short) 0x0000, (short) 0x0000, 0x0004) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x000E) ||
               peekTag.equals((short) 0x0080, (short) 0x0020, 0x000F)) {
            // Raised rather than ignoring the element, so misplaced data is never dropped without
            // notice.
            throw new Asn1SeqOrderException();
         }
      }

      // indefinite-length outer sequence ends with an end-of-contents tag
      if (explicit && decodedLength == -9999) {
         matchTag(buffer, Asn1Tag.EOC);
      }
   }

   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception {
      // Required elements are encoded with no null check, so a null tradeTime, orderVerb,
      // secBoardId, price, quantity, counterparty, venue or tradeSourceId raises
      // NullPointerException here.
      int size = 0;
      int tmpSize = 0;

      // AmpMiFIDTradeReport.amendTradeId
      if (amendTradeId != null) {
         // Example: if amendTradeId's content takes 5 bytes, encodeTagAndLength adds the one-byte
         // tag for constructed context [15] and a one-byte length, both written after the content,
         // so tmpSize becomes 7.
         tmpSize = amendTradeId.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 15, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.tradeConditions
      if (tradeConditions != null) {
         // Encoded before tradeSourceId because encoding runs from the last element to the first.
         tmpSize = tradeConditions.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 14, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.tradeSourceId
      size += tradeSourceId.encode(buffer, true);

      // AmpMiFIDTradeReport.publicationType
      if (publicationType != null) {
         // Content is encoded with explicit false, so only the context tag [13] written next wraps
         // it, matching the decode side.
         tmpSize = publicationType.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 13, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.settleDate
      if (settleDate != null) {
         tmpSize = settleDate.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 12, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.cancellationFlag
      if (cancellationFlag != null) {
         tmpSize = cancellationFlag.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 11, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.transactionReference
      if (transactionReference != null) {
         tmpSize = transactionReference.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 10, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.venue
      size += venue.encode(buffer, true);

      // AmpMiFIDTradeReport.counterparty
      size += counterparty.encode(buffer, true);

      // AmpMiFIDTradeReport.quantityNotation
      if (quantityNotation != null) {
         // Written just before quantity in this back-to-front pass, so on the wire it follows
         // quantity, as decode expects.
         tmpSize = quantityNotation.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 9, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.quantity
      size += quantity.encode(buffer, true);

      // AmpMiFIDTradeReport.currencyId
      if (currencyId != null) {
         // The length bound that decode enforces is not applied on this path.
         tmpSize = currencyId.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 8, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.price
      size += price.encode(buffer, true);

      // AmpMiFIDTradeReport.priceMultiplier
      if (priceMultiplier != null) {
         // Primitive context tag [7]; the length passed is the content size just returned.
         tmpSize = priceMultiplier.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 7, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.option
      if (option != null) {
         // Constructed context tag [6] around the option's content.
         tmpSize = option.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 6, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.derivativeType
      if (derivativeType != null) {
         tmpSize = derivativeType.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 5, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.maturityDate
      if (maturityDate != null) {
         tmpSize = maturityDate.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 4, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.securityClass
      if (securityClass != null) {
         // Primitive context tag [3]; derivativeType uses the same value type under [5].
         tmpSize = securityClass.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0000, 3, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.underlying
      if (underlying != null) {
         tmpSize = underlying.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 2, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.secBoardId
      size += secBoardId.encode(buffer, true);

      // AmpMiFIDTradeReport.tradingCapacity
      if (tradingCapacity != null) {
         // The choice content gets the constructed context tag [1]; counterparty and venue are
         // written with only their alternative's tag.
         tmpSize = tradingCapacity.encode(buffer, false);
         tmpSize += buffer.encodeTagAndLength(
            (short) 0x0080, (short) 0x0020, 1, tmpSize);
         size += tmpSize;
      }

      // AmpMiFIDTradeReport.orderVerb
      size += orderVerb.encode(buffer, true);

      // AmpMiFIDTradeReport.tradeTime
      size += tradeTime.encode(buffer, true);

      // Adds the outer SEQUENCE tag and total length, e.g. 40 content bytes become 42 with a
      // one-byte tag and a one-byte length; with explicit false the caller supplies its own tag.
      if (explicit) {
         size += buffer.encodeTagAndLength(
            Asn1Tag.SEQUENCE, size);
      }

      // The size covers every byte written for this value, including the outer tag when explicit
      // was set.
      return size;
   }

   public void print(PrintStream out, String varName, int level) {
      // Opens a block at the given level; each field prints one level deeper, so nested values
      // indent further.
      indent(out, level);
      out.println(varName + " {");

      // Fields print in declaration order and null ones are skipped, so an absent optional element
      // leaves no line.
      if (tradeTime != null) {
         tradeTime.print(out, "tradeTime", level + 1);
      }

      if (orderVerb != null) {
         orderVerb.print(out, "orderVerb", level + 1);
      }

      if (tradingCapacity != null) {
         tradingCapacity.print(out, "tradingCapacity", level + 1);
      }

      if (secBoardId != null) {
         secBoardId.print(out, "secBoardId", level + 1);
      }

      if (underlying != null) {
         underlying.print(out, "underlying", level + 1);
      }

      if (securityClass != null) {
         securityClass.print(out, "securityClass", level + 1);
      }

      if (maturityDate != null) {
         maturityDate.print(out, "maturityDate", level + 1);
      }

      if (derivativeType != null) {
         derivativeType.print(out, "derivativeType", level + 1);
      }

      if (option != null) {
         option.print(out, "option", level + 1);
      }

      if (priceMultiplier != null) {
         priceMultiplier.print(out, "priceMultiplier", level + 1);
      }

      if (price != null) {
         price.print(out, "price", level + 1);
      }

      if (currencyId != null) {
         currencyId.print(out, "currencyId", level + 1);
      }

      if (quantity != null) {
         quantity.print(out, "quantity", level + 1);
      }

      if (quantityNotation != null) {
         quantityNotation.print(out, "quantityNotation", level + 1);
      }

      if (counterparty != null) {
         counterparty.print(out, "counterparty", level + 1);
      }

      if (venue != null) {
         venue.print(out, "venue", level + 1);
      }

      if (transactionReference != null) {
         transactionReference.print(out, "transactionReference", level + 1);
      }

      if (cancellationFlag != null) {
         cancellationFlag.print(out, "cancellationFlag", level + 1);
      }

      if (settleDate != null) {
         settleDate.print(out, "settleDate", level + 1);
      }

      if (publicationType != null) {
         publicationType.print(out, "publicationType", level + 1);
      }

      if (tradeSourceId != null) {
         tradeSourceId.print(out, "tradeSourceId", level + 1);
      }

      if (tradeConditions != null) {
         tradeConditions.print(out, "tradeConditions", level + 1);
      }

      if (amendTradeId != null) {
         amendTradeId.print(out, "amendTradeId", level + 1);
      }

      // Closes the block at the same indent as its opening line.
      indent(out, level);
      out.println("}");
   }

}
