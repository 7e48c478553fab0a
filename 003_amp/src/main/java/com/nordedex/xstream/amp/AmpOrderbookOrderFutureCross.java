/*
 * Holds three optional order book order values, two AmpPrice values and an AmpBoolean flag, and
 * converts them to and from BER through the asn1j runtime. decode clears the fields with init,
 * then reads context tags [1], [2] and [3] in that order, each only if present. encode writes them
 * in reverse into a buffer that fills backwards. Null fields are skipped by encode and print.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookOrderFutureCross extends com.solnero.asn1j.runtime.Asn1Type {

   // field futurePrice (idx: 1)
   protected AmpPrice futurePrice;

   // field swapPrice (idx: 2)
   protected AmpPrice swapPrice;

   // field scaled (idx: 3)
   protected AmpBoolean scaled;

   public AmpOrderbookOrderFutureCross() {
   }

   public AmpOrderbookOrderFutureCross( AmpPrice futurePrice,
         AmpPrice swapPrice,
         AmpBoolean scaled) {
      this.futurePrice = futurePrice;
      this.swapPrice = swapPrice;
      this.scaled = scaled;
   }

   /**
    * Wraps the primitive flag in a new AmpBoolean, so scaled is never null afterwards, while the
    * two prices are stored as passed and may be null.
    */
   public AmpOrderbookOrderFutureCross( AmpPrice futurePrice,
               AmpPrice swapPrice,
               boolean scaled) {
      this.futurePrice = futurePrice;
      this.swapPrice = swapPrice;
      this.scaled = new AmpBoolean(scaled);
   }

   public void init() {
      futurePrice = null;
      swapPrice = null;
      scaled = null;
   }

   public AmpPrice getFuturePrice() {
      return futurePrice;
   }

   public void setFuturePrice( AmpPrice v) {
      this.futurePrice = v;
   }

   public boolean hasFuturePrice() {
      return (futurePrice != null);
   }

   public AmpPrice getSwapPrice() {
      return swapPrice;
   }

   public void setSwapPrice( AmpPrice v) {
      this.swapPrice = v;
   }

   public boolean hasSwapPrice() {
      return (swapPrice != null);
   }

   public AmpBoolean getScaled() {
      return scaled;
   }

   public void setScaled( AmpBoolean v) {
      this.scaled = v;
   }
   public void setScaled( boolean v) {
      this.scaled = new AmpBoolean(v);
   }

   public boolean hasScaled() {
      return (scaled != null);
   }

   public void decode( com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __buffer, boolean explicit, int tlvByteCount) 
         throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
      int encodingLength = tlvByteCount;
      if( explicit) encodingLength = matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
      init();
      com.solnero.asn1j.runtime.Asn1BerDecodeContext seqContext = 
            new com.solnero.asn1j.runtime.Asn1BerDecodeContext( __buffer, encodingLength);
      com.solnero.asn1j.runtime.IntHolder lengthHolder = new com.solnero.asn1j.runtime.IntHolder();

      // OPTIONAL field futurePrice (idx: 1)
      if( seqContext.matchElemTag( (short)128, (short)32, 1, lengthHolder, true)) {
         futurePrice = new AmpPrice();
         futurePrice.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field swapPrice (idx: 2)
      if( seqContext.matchElemTag( (short)128, (short)32, 2, lengthHolder, true)) {
         swapPrice = new AmpPrice();
         swapPrice.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field scaled (idx: 3)
      if( seqContext.matchElemTag( (short)128, (short)0, 3, lengthHolder, true)) {
         scaled = new AmpBoolean();
         scaled.decode( __buffer, false, lengthHolder.value);
      }

      // A leftover [1], [2] or [3] means a field came out of order or twice. For [3] then [1], the
      // [1] and [2] checks miss, [3] is read, and the peeked [1] throws Asn1SeqOrderException.
      if( !seqContext.expired()) {
         com.solnero.asn1j.runtime.Asn1Tag tag = __buffer.peekTag();
         if( tag.equals( (short)128, (short)32, 1) || tag.equals( (short)128, (short)32, 2) || tag.equals( (short)128, (short)0, 3))
            throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
      }

      // Match EOC if indefinite length was used
      if( explicit && (encodingLength == -9999)) {
         matchTag (__buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
   }

   public int encode( com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __buffer, boolean explicit)
         throws com.solnero.asn1j.runtime.Asn1Exception {
      // Fields are written scaled, swapPrice, futurePrice so that futurePrice ends up first in the
      // backward-filling buffer.
      int encodedLength = 0;

      // OPTIONAL field scaled
         if( scaled != null) {
            int tempLength = scaled.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)0, 3, tempLength);
         }

      // OPTIONAL field swapPrice
         if( swapPrice != null) {
            int tempLength = swapPrice.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 2, tempLength);
         }

      // OPTIONAL field futurePrice
         if( futurePrice != null) {
            int tempLength = futurePrice.encode( __buffer, false);
            encodedLength += tempLength;
            // The wrapper tag [1] always gets a definite length here, the exact byte count of the
            // price content.
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 1, tempLength);
         }

      if( explicit) { // Encode tag and length
         // With all fields null this returns 0, or 2 when explicit is true, because only the empty
         // SEQUENCE tag and zero length are written.
         encodedLength += __buffer.encodeTagAndLength( com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodedLength);
      }

      return encodedLength;
   }

   /**
    * Prints the non-null fields in tag order, each one indent level deeper than the block.
    */
   public void print( java.io.PrintStream __out, String __element, int __indentLevel) {
      indent( __out, __indentLevel);
      __out.println( __element + " {");

      // OPTIONAL field futurePrice
      if( futurePrice != null) {
         futurePrice.print( __out, "futurePrice", __indentLevel+1);
      }

      // OPTIONAL field swapPrice
      if( swapPrice != null) {
         swapPrice.print( __out, "swapPrice", __indentLevel+1);
      }

      // OPTIONAL field scaled
      if( scaled != null) {
         scaled.print( __out, "scaled", __indentLevel+1);
      }

      indent( __out, __indentLevel);
      __out.println( "}");
   }


}
