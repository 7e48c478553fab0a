/*
 * Encodes, decodes and prints one trade execution report as a BER SEQUENCE of up to thirteen
 * elements. Six elements are required: execId, tradeId, secBoardId, dateTime, price and quantity.
 * The other seven are optional, and a null field means the element is absent. decode reads the
 * elements strictly in declaration order and checks the tradeId and customTradeId lengths. encode
 * writes the same elements in reverse order, because each tag and length is added after its
 * content. Callers fill the fields through the constructors or setters before encode, or read them
 * through the getters after decode.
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

public class AmpExecutionReportTradeRep extends Asn1Type {
/**
 * Fields follow the wire order. Several required fields share the universal SEQUENCE tag, so
 * during decode only their position tells them apart.
 */
protected AmpFIXExecId execId;
protected AmpTradeNo tradeId;
protected AmpCustomTradeId customTradeId;
protected AmpSecBoardId secBoardId;
protected AmpDateTimeMS dateTime;
protected AmpPrice price;
protected AmpQuantity quantity;
protected AmpReportOrder buyExecReportOrder;
protected AmpReportOrder sellExecReportOrder;
protected AmpPrice buyOrderPrice;
protected AmpPrice sellOrderPrice;
protected AmpOrderStatus buyOrderStatus;
protected AmpOrderStatus sellOrderStatus;

/**
 * Leaves every field null, so the required fields must be set before encode can succeed.
 */
public AmpExecutionReportTradeRep () {
}

public AmpExecutionReportTradeRep (AmpFIXExecId execId, AmpTradeNo tradeId, AmpCustomTradeId customTradeId, AmpSecBoardId secBoardId, AmpDateTimeMS dateTime, AmpPrice price, AmpQuantity quantity, AmpReportOrder buyExecReportOrder, AmpReportOrder sellExecReportOrder, AmpPrice buyOrderPrice, AmpPrice sellOrderPrice, AmpOrderStatus buyOrderStatus, AmpOrderStatus sellOrderStatus) {
this.execId = execId;
this.tradeId = tradeId;
this.customTradeId = customTradeId;
this.secBoardId = secBoardId;
this.dateTime = dateTime;
this.price = price;
this.quantity = quantity;
this.buyExecReportOrder = buyExecReportOrder;
this.sellExecReportOrder = sellExecReportOrder;
this.buyOrderPrice = buyOrderPrice;
this.sellOrderPrice = sellOrderPrice;
this.buyOrderStatus = buyOrderStatus;
this.sellOrderStatus = sellOrderStatus;
}

/**
 * Sets only the required fields and leaves all seven optional ones null, so encode omits them.
 */
public AmpExecutionReportTradeRep (AmpFIXExecId execId, AmpTradeNo tradeId, AmpSecBoardId secBoardId, AmpDateTimeMS dateTime, AmpPrice price, AmpQuantity quantity) {
this.execId = execId;
this.tradeId = tradeId;
this.secBoardId = secBoardId;
this.dateTime = dateTime;
this.price = price;
this.quantity = quantity;
}

/**
 * Wraps the raw arguments in new holder objects. customTradeId, buyOrderStatus and sellOrderStatus
 * therefore end up non-null even if a null array is passed, and their has methods report them as
 * present.
 */
public AmpExecutionReportTradeRep (AmpFIXExecId execId, byte [] tradeId, byte [] customTradeId, AmpSecBoardId secBoardId, AmpDateTimeMS dateTime, AmpPrice price, AmpQuantity quantity, AmpReportOrder buyExecReportOrder, AmpReportOrder sellExecReportOrder, AmpPrice buyOrderPrice, AmpPrice sellOrderPrice, int buyOrderStatus, int sellOrderStatus) {
this.execId = execId;
this.tradeId = new AmpTradeNo (tradeId);
this.customTradeId = new AmpCustomTradeId (customTradeId);
this.secBoardId = secBoardId;
this.dateTime = dateTime;
this.price = price;
this.quantity = quantity;
this.buyExecReportOrder = buyExecReportOrder;
this.sellExecReportOrder = sellExecReportOrder;
this.buyOrderPrice = buyOrderPrice;
this.sellOrderPrice = sellOrderPrice;
this.buyOrderStatus = new AmpOrderStatus (buyOrderStatus);
this.sellOrderStatus = new AmpOrderStatus (sellOrderStatus);
}

public AmpExecutionReportTradeRep (AmpFIXExecId execId, byte [] tradeId, AmpSecBoardId secBoardId, AmpDateTimeMS dateTime, AmpPrice price, AmpQuantity quantity) {
this.execId = execId;
this.tradeId = new AmpTradeNo (tradeId);
this.secBoardId = secBoardId;
this.dateTime = dateTime;
this.price = price;
this.quantity = quantity;
}

/**
 * decode calls this first, so a reused object cannot keep an optional value that the new input
 * does not contain.
 */
public void init () {
execId = null;
tradeId = null;
customTradeId = null;
secBoardId = null;
dateTime = null;
price = null;
quantity = null;
buyExecReportOrder = null;
sellExecReportOrder = null;
buyOrderPrice = null;
sellOrderPrice = null;
buyOrderStatus = null;
sellOrderStatus = null;
}

public AmpFIXExecId getExecId () {
return execId;
}

public void setExecId (AmpFIXExecId execId) {
this.execId = execId;
}

public AmpTradeNo getTradeId () {
return tradeId;
}

public void setTradeId (AmpTradeNo tradeId) {
this.tradeId = tradeId;
}

public void setTradeId (byte [] tradeId) {
this.tradeId = new AmpTradeNo (tradeId);
}

public AmpCustomTradeId getCustomTradeId () {
return customTradeId;
}

public void setCustomTradeId (AmpCustomTradeId customTradeId) {
this.customTradeId = customTradeId;
}

public void setCustomTradeId (byte [] customTradeId) {
this.customTradeId = new AmpCustomTradeId (customTradeId);
}

/**
 * Presence of an optional element is just a non-null check; the other has methods below follow the
 * same rule.
 */
public boolean hasCustomTradeId () {
return customTradeId != null;
}

public AmpSecBoardId getSecBoardId () {
return secBoardId;
}

public void setSecBoardId (AmpSecBoardId secBoardId) {
this.secBoardId = secBoardId;
}

public AmpDateTimeMS getDateTime () {
return dateTime;
}

public void setDateTime (AmpDateTimeMS dateTime) {
this.dateTime = dateTime;
}

public AmpPrice getPrice () {
return price;
}

public void setPrice (AmpPrice price) {
this.price = price;
}

public AmpQuantity getQuantity () {
return quantity;
}

public void setQuantity (AmpQuantity quantity) {
this.quantity = quantity;
}

public AmpReportOrder getBuyExecReportOrder () {
return buyExecReportOrder;
}

public void setBuyExecReportOrder (AmpReportOrder buyExecReportOrder) {
this.buyExecReportOrder = buyExecReportOrder;
}

public boolean hasBuyExecReportOrder () {
return buyExecReportOrder != null;
}

public AmpReportOrder getSellExecReportOrder () {
return sellExecReportOrder;
}

public void setSellExecReportOrder (AmpReportOrder sellExecReportOrder) {
this.sellExecReportOrder = sellExecReportOrder;
}

public boolean hasSellExecReportOrder () {
return sellExecReportOrder != null;
}

public AmpPrice getBuyOrderPrice () {
return buyOrderPrice;
}

public void setBuyOrderPrice (AmpPrice buyOrderPrice) {
this.buyOrderPrice = buyOrderPrice;
}

public boolean hasBuyOrderPrice () {
return buyOrderPrice != null;
}

public AmpPrice getSellOrderPrice () {
return sellOrderPrice;
}

public void setSellOrderPrice (AmpPrice sellOrderPrice) {
this.sellOrderPrice = sellOrderPrice;
}

public boolean hasSellOrderPrice () {
return sellOrderPrice != null;
}

public AmpOrderStatus getBuyOrderStatus () {
return buyOrderStatus;
}

public void setBuyOrderStatus (AmpOrderStatus buyOrderStatus) {
this.buyOrderStatus = buyOrderStatus;
}

public void setBuyOrderStatus (int buyOrderStatus) {
this.buyOrderStatus = new AmpOrderStatus (buyOrderStatus);
}

public boolean hasBuyOrderStatus () {
return buyOrderStatus != null;
}

public AmpOrderStatus getSellOrderStatus () {
return sellOrderStatus;
}

public void setSellOrderStatus (AmpOrderStatus sellOrderStatus) {
this.sellOrderStatus = sellOrderStatus;
}

public void setSellOrderStatus (int sellOrderStatus) {
this.sellOrderStatus = new AmpOrderStatus (sellOrderStatus);
}

public boolean hasSellOrderStatus () {
return sellOrderStatus != null;
}

/**
 * When explicit is false, len is the content length already taken from an outer tag, and no
 * SEQUENCE tag is read here.
 */
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
  throws Asn1Exception, IOException {
int seqLength = len;
if (explicit) {
// matchTag consumes the SEQUENCE tag and returns its content length, which becomes the limit for
// the decode context.
seqLength = matchTag (buffer, Asn1Tag.SEQUENCE);
}
init ();
Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, seqLength);
IntHolder elemLen = new IntHolder ();
// Each required element is tried in turn inside the previous success branch. A failed match drops
// to the matching else at the bottom, which throws Asn1MissingRequiredException.
if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
this.execId = new AmpFIXExecId ();
this.execId.decode (buffer, true, elemLen.value);
if (context.matchElemTag ((short)0, (short)0, 4, elemLen, false)) {
this.tradeId = new AmpTradeNo ();
this.tradeId.decode (buffer, true, elemLen.value);
// The accepted range is 0 to 21 inclusive. For example, a 22-byte trade number decodes but is then
// rejected with Asn1ConsVioException.
if (! (this.tradeId.getLength () >= 0&& this.tradeId.getLength ()
<= 21)) {
throw new Asn1ConsVioException ("tradeId.getLength()",
this.tradeId.getLength ());
}
// The optional context tag [1] replaces the element's own tag, so the element is decoded with
// explicit set to false. If the tag is absent, customTradeId stays null from init.
if (context.matchElemTag ((short)128, (short)0, 1, elemLen, true)) {
this.customTradeId = new AmpCustomTradeId ();
this.customTradeId.decode (buffer, false, elemLen.value);
if (! (this.customTradeId.getLength () >= 0
&& this.customTradeId.getLength () <= 21)) {
throw new Asn1ConsVioException ("customTradeId.getLength()",
this.customTradeId.getLength ());
}
}
if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
this.secBoardId = new AmpSecBoardId ();
this.secBoardId.decode (buffer, true, elemLen.value);
if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
this.dateTime = new AmpDateTimeMS ();
this.dateTime.decode (buffer, true, elemLen.value);
if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
this.price = new AmpPrice ();
this.price.decode (buffer, true, elemLen.value);
if (context.matchElemTag ((short)0, (short)32, 16, elemLen, false)) {
this.quantity = new AmpQuantity ();
this.quantity.decode (buffer, true, elemLen.value);
// Optional constructed context tags [2] to [5] follow. A length of -9999 makes the code expect an
// end-of-contents tag after the element, so that tag is consumed here.
if (context.matchElemTag ((short)128, (short)32, 2, elemLen, true)) {
this.buyExecReportOrder = new AmpReportOrder ();
this.buyExecReportOrder.decode (buffer, false, elemLen.value);
if (elemLen.value == -9999) {
matchTag (buffer, Asn1Tag.EOC);
}
}
if (context.matchElemTag ((short)128, (short)32, 3, elemLen, true)) {
this.sellExecReportOrder = new AmpReportOrder ();
this.sellExecReportOrder.decode (buffer, false, elemLen.value);
if (elemLen.value == -9999) {
matchTag (buffer, Asn1Tag.EOC);
}
}
if (context.matchElemTag ((short)128, (short)32, 4, elemLen, true)) {
this.buyOrderPrice = new AmpPrice ();
this.buyOrderPrice.decode (buffer, false, elemLen.value);
if (elemLen.value == -9999) {
matchTag (buffer, Asn1Tag.EOC);
}
}
if (context.matchElemTag ((short)128, (short)32, 5, elemLen, true)) {
this.sellOrderPrice = new AmpPrice ();
this.sellOrderPrice.decode (buffer, false, elemLen.value);
if (elemLen.value == -9999) {
matchTag (buffer, Asn1Tag.EOC);
}
}
// Tags [6] and [7] are primitive, so there is no end-of-contents check for them.
if (context.matchElemTag ((short)128, (short)0, 6, elemLen, true)) {
this.buyOrderStatus = new AmpOrderStatus ();
this.buyOrderStatus.decode (buffer, false, elemLen.value);
}
if (context.matchElemTag ((short)128, (short)0, 7, elemLen, true)) {
this.sellOrderStatus = new AmpOrderStatus ();
this.sellOrderStatus.decode (buffer, false, elemLen.value);
}
// Content that is still left is rejected only if its tag is one this sequence knows. Any other tag
// does not raise an error at this point.
if (! context.expired ()) {
// a known element tag still pending means the elements were out of order
Asn1Tag Tag = buffer.peekTag ();
if (Tag.equals ((short)0, (short)32, 16)
|| Tag.equals ((short)0, (short)0, 4)
|| Tag.equals ((short)128, (short)0, 1)
|| Tag.equals ((short)128, (short)32, 2)
|| Tag.equals ((short)128, (short)32, 3)
|| Tag.equals ((short)128, (short)32, 4)
|| Tag.equals ((short)128, (short)32, 5)
|| Tag.equals ((short)128, (short)0, 6)
|| Tag.equals ((short)128, (short)0, 7)) {
throw new Asn1SeqOrderException ();
}
}
// An explicit outer SEQUENCE that was read with the -9999 length has its own end-of-contents tag
// to consume.
if (explicit) {
if (seqLength == -9999) {
matchTag (buffer, Asn1Tag.EOC);
}
}
return;
} else {
// The else branches run from the inside out for quantity, price, dateTime, secBoardId, tradeId and
// execId. Each fires when that element's tag is not next.
throw new Asn1MissingRequiredException (buffer);
}
} else {
throw new Asn1MissingRequiredException (buffer);
}
} else {
throw new Asn1MissingRequiredException (buffer);
}
} else {
throw new Asn1MissingRequiredException (buffer);
}
} else {
throw new Asn1MissingRequiredException (buffer);
}
} else {
throw new Asn1MissingRequiredException (buffer);
}
}

/**
 * Returns the number of bytes written, including the outer SEQUENCE tag and length only when
 * explicit is true.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
int bytesEncoded = 0;

// Elements go in reverse of decode order, since each element's tag and length are written after
// its content.
if (this.sellOrderStatus != null) {
  int elemLength = this.sellOrderStatus.encode (buffer, false);
  bytesEncoded += elemLength;
  // The status is encoded without its own tag, and then wrapped in context tag [7]. For example, a
  // 1-byte content gains a 1-byte tag and a 1-byte length, adding 3 bytes in total.
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)0, 7, elemLength);
}

if (this.buyOrderStatus != null) {
  int elemLength = this.buyOrderStatus.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)0, 6, elemLength);
}

if (this.sellOrderPrice != null) {
  int elemLength = this.sellOrderPrice.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)32, 5, elemLength);
}

if (this.buyOrderPrice != null) {
  int elemLength = this.buyOrderPrice.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)32, 4, elemLength);
}

if (this.sellExecReportOrder != null) {
  int elemLength = this.sellExecReportOrder.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)32, 3, elemLength);
}

if (this.buyExecReportOrder != null) {
  int elemLength = this.buyExecReportOrder.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)32, 2, elemLength);
}

  // The required fields are encoded without a null check, so each must be set beforehand or a
  // NullPointerException results.
  bytesEncoded += this.quantity.encode (buffer, true);
  bytesEncoded += this.price.encode (buffer, true);
  bytesEncoded += this.dateTime.encode (buffer, true);
  bytesEncoded += this.secBoardId.encode (buffer, true);

if (this.customTradeId != null) {
  int elemLength = this.customTradeId.encode (buffer, false);
  bytesEncoded += elemLength;
  bytesEncoded += buffer.encodeTagAndLength ((short)128, (short)0, 1, elemLength);
}

  bytesEncoded += this.tradeId.encode (buffer, true);
  bytesEncoded += this.execId.encode (buffer, true);
// The outer SEQUENCE header covers everything written so far. For example, 50 content bytes become
// 52 bytes with a one-byte tag and a one-byte length.
if (explicit) {
bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);
} return bytesEncoded;
}

/**
 * Prints the present fields one indent level deeper than the enclosing braces, in wire order, and
 * skips null fields.
 */
public void print (PrintStream out, String varName, int level) {
this.indent (out, level);
out.println (varName + " {");
if (this.execId != null) {
this.execId.print (out, "execId", level + 1);
}
if (this.tradeId != null) {
this.tradeId.print (out, "tradeId", level + 1);
}
if (this.customTradeId != null) {
this.customTradeId.print (out, "customTradeId", level + 1);
}
if (this.secBoardId != null) {
this.secBoardId.print (out, "secBoardId", level + 1);
}
if (this.dateTime != null) {
this.dateTime.print (out, "dateTime", level + 1);
}
if (this.price != null) {
this.price.print (out, "price", level + 1);
}
if (this.quantity != null) {
this.quantity.print (out, "quantity", level + 1);
}
if (this.buyExecReportOrder != null) {
this.buyExecReportOrder.print (out, "buyExecReportOrder", level + 1);
}
if (this.sellExecReportOrder != null) {
this.sellExecReportOrder.print (out, "sellExecReportOrder", level + 1);
}
if (this.buyOrderPrice != null) {
this.buyOrderPrice.print (out, "buyOrderPrice", level + 1);
}
if (this.sellOrderPrice != null) {
this.sellOrderPrice.print (out, "sellOrderPrice", level + 1);
}
if (this.buyOrderStatus != null) {
this.buyOrderStatus.print (out, "buyOrderStatus", level + 1);
}
if (this.sellOrderStatus != null) {
this.sellOrderStatus.print (out, "sellOrderStatus", level + 1);
}
this.indent (out, level);
out.println ("}");
}

}
