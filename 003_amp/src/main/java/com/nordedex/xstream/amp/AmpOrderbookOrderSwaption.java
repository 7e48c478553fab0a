/*
 * Holds six optional order book order values (an entry time, three AmpPrice values, an
 * AmpOrderVerb and an AmpBoolean) and converts them to and from BER through the asn1j runtime.
 * decode clears all fields with init, reads context tags [1] to [6] in ascending order, each only
 * if present, then rejects any repeated or out-of-order tag. encode writes the fields from [6]
 * down to [1] into a buffer that fills backwards. Null fields are skipped by encode and print, and
 * the has methods report which were set or decoded.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookOrderSwaption extends com.solnero.asn1j.runtime.Asn1Type {

   // field entryTime (idx: 1)
   protected AmpDateTime entryTime;

   // field entryATMPrice (idx: 2)
   protected AmpPrice entryATMPrice;

   // field deltaPrice (idx: 3)
   protected AmpPrice deltaPrice;

   // field deltaBuySell (idx: 4)
   protected AmpOrderVerb deltaBuySell;

   // field assocStraddlePrice (idx: 5)
   protected AmpPrice assocStraddlePrice;

   // field swapSettled (idx: 6)
   protected AmpBoolean swapSettled;

   public AmpOrderbookOrderSwaption() {
   }

   public AmpOrderbookOrderSwaption( AmpDateTime entryTime,
         AmpPrice entryATMPrice,
         AmpPrice deltaPrice,
         AmpOrderVerb deltaBuySell,
         AmpPrice assocStraddlePrice,
         AmpBoolean swapSettled) {
      this.entryTime = entryTime;
      this.entryATMPrice = entryATMPrice;
      this.deltaPrice = deltaPrice;
      this.deltaBuySell = deltaBuySell;
      this.assocStraddlePrice = assocStraddlePrice;
      this.swapSettled = swapSettled;
   }

   /**
    * Only deltaBuySell and swapSettled are built from primitives, so they are never null
    * afterwards; the other four are stored as passed and may be null.
    */
   public AmpOrderbookOrderSwaption( AmpDateTime entryTime,
               AmpPrice entryATMPrice,
               AmpPrice deltaPrice,
               int deltaBuySell,
               AmpPrice assocStraddlePrice,
               boolean swapSettled) {
      this.entryTime = entryTime;
      this.entryATMPrice = entryATMPrice;
      this.deltaPrice = deltaPrice;
      this.deltaBuySell = new AmpOrderVerb(deltaBuySell);
      this.assocStraddlePrice = assocStraddlePrice;
      this.swapSettled = new AmpBoolean(swapSettled);
   }

   /**
    * decode relies on this so that a field absent from new input reads as null instead of keeping
    * an older value.
    */
   public void init() {
      entryTime = null;
      entryATMPrice = null;
      deltaPrice = null;
      deltaBuySell = null;
      assocStraddlePrice = null;
      swapSettled = null;
   }

   public AmpDateTime getEntryTime() {
      return entryTime;
   }

   public void setEntryTime( AmpDateTime v) {
      this.entryTime = v;
   }

   public boolean hasEntryTime() {
      return (entryTime != null);
   }

   public AmpPrice getEntryATMPrice() {
      return entryATMPrice;
   }

   public void setEntryATMPrice( AmpPrice v) {
      this.entryATMPrice = v;
   }

   public boolean hasEntryATMPrice() {
      return (entryATMPrice != null);
   }

   public AmpPrice getDeltaPrice() {
      return deltaPrice;
   }

   public void setDeltaPrice( AmpPrice v) {
      this.deltaPrice = v;
   }

   public boolean hasDeltaPrice() {
      return (deltaPrice != null);
   }

   public AmpOrderVerb getDeltaBuySell() {
      return deltaBuySell;
   }

   public void setDeltaBuySell( AmpOrderVerb v) {
      this.deltaBuySell = v;
   }
   /**
    * The int goes straight to AmpOrderVerb's constructor with no range check here.
    */
   public void setDeltaBuySell( int v) {
      this.deltaBuySell = new AmpOrderVerb(v);
   }

   public boolean hasDeltaBuySell() {
      return (deltaBuySell != null);
   }

   public AmpPrice getAssocStraddlePrice() {
      return assocStraddlePrice;
   }

   public void setAssocStraddlePrice( AmpPrice v) {
      this.assocStraddlePrice = v;
   }

   public boolean hasAssocStraddlePrice() {
      return (assocStraddlePrice != null);
   }

   public AmpBoolean getSwapSettled() {
      return swapSettled;
   }

   public void setSwapSettled( AmpBoolean v) {
      this.swapSettled = v;
   }
   public void setSwapSettled( boolean v) {
      this.swapSettled = new AmpBoolean(v);
   }

   public boolean hasSwapSettled() {
      return (swapSettled != null);
   }

   public void decode( com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __buffer, boolean explicit, int tlvByteCount) 
         throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
      int encodingLength = tlvByteCount;
      // With explicit false the caller has already read the SEQUENCE header and passes its content
      // length in tlvByteCount; -9999 marks indefinite length.
      if( explicit) encodingLength = matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
      init();
      com.solnero.asn1j.runtime.Asn1BerDecodeContext seqContext = 
            new com.solnero.asn1j.runtime.Asn1BerDecodeContext( __buffer, encodingLength);
      com.solnero.asn1j.runtime.IntHolder lengthHolder = new com.solnero.asn1j.runtime.IntHolder();

      // OPTIONAL field entryTime (idx: 1)
      if( seqContext.matchElemTag( (short)128, (short)32, 1, lengthHolder, true)) {
         entryTime = new AmpDateTime();
         entryTime.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field entryATMPrice (idx: 2)
      if( seqContext.matchElemTag( (short)128, (short)32, 2, lengthHolder, true)) {
         entryATMPrice = new AmpPrice();
         entryATMPrice.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field deltaPrice (idx: 3)
      if( seqContext.matchElemTag( (short)128, (short)32, 3, lengthHolder, true)) {
         deltaPrice = new AmpPrice();
         deltaPrice.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field deltaBuySell (idx: 4)
      if( seqContext.matchElemTag( (short)128, (short)0, 4, lengthHolder, true)) {
         deltaBuySell = new AmpOrderVerb();
         deltaBuySell.decode( __buffer, false, lengthHolder.value);
      }

      // OPTIONAL field assocStraddlePrice (idx: 5)
      if( seqContext.matchElemTag( (short)128, (short)32, 5, lengthHolder, true)) {
         assocStraddlePrice = new AmpPrice();
         assocStraddlePrice.decode( __buffer, false, lengthHolder.value);
         if( lengthHolder.value == -9999) {
            matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
         }
      }

      // OPTIONAL field swapSettled (idx: 6)
      if( seqContext.matchElemTag( (short)128, (short)0, 6, lengthHolder, true)) {
         swapSettled = new AmpBoolean();
         swapSettled.decode( __buffer, false, lengthHolder.value);
      }

      // Example: for input [1], [3], [2], the decoder reads [1], misses [2] at its slot, reads
      // [3], then finds [2] still waiting here and throws Asn1SeqOrderException. A second [5]
      // fails the same way. Tags outside [1] to [6] are not rejected.
      if( !seqContext.expired()) {
         com.solnero.asn1j.runtime.Asn1Tag tag = __buffer.peekTag();
         if( tag.equals( (short)128, (short)32, 1) || tag.equals( (short)128, (short)32, 2) || tag.equals( (short)128, (short)32, 3) || tag.equals( (short)128, (short)0, 4) || tag.equals( (short)128, (short)32, 5) || tag.equals( (short)128, (short)0, 6))
            throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
      }

      // Match EOC if indefinite length was used
      if( explicit && (encodingLength == -9999)) {
         matchTag (__buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
   }

   public int encode( com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __buffer, boolean explicit)
         throws com.solnero.asn1j.runtime.Asn1Exception {
      // Each present field adds its content length plus the size of its tag and length. Fields go
      // from [6] down to [1] because the buffer fills from the end, which leaves entryTime first
      // in the output.
      int encodedLength = 0;

      // OPTIONAL field swapSettled
         if( swapSettled != null) {
            int tempLength = swapSettled.encode( __buffer, false);
            encodedLength += tempLength;
            // Example: if swapSettled's content is 1 byte, tag [6] and its length add 2 more, so
            // encodedLength is 3 at this point.
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)0, 6, tempLength);
         }

      // OPTIONAL field assocStraddlePrice
         if( assocStraddlePrice != null) {
            int tempLength = assocStraddlePrice.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 5, tempLength);
         }

      // OPTIONAL field deltaBuySell
         if( deltaBuySell != null) {
            int tempLength = deltaBuySell.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)0, 4, tempLength);
         }

      // OPTIONAL field deltaPrice
         if( deltaPrice != null) {
            int tempLength = deltaPrice.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 3, tempLength);
         }

      // OPTIONAL field entryATMPrice
         if( entryATMPrice != null) {
            int tempLength = entryATMPrice.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 2, tempLength);
         }

      // OPTIONAL field entryTime
         if( entryTime != null) {
            int tempLength = entryTime.encode( __buffer, false);
            encodedLength += tempLength;
            // Tag [1] always gets a definite length here, even though decode also accepts an
            // indefinite one.
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)32, 1, tempLength);
         }

      if( explicit) { // Encode tag and length
         // The SEQUENCE length covers the sum of all field encodings; for example, fields of 3 and
         // 8 bytes give length 11 and a return value of 13.
         encodedLength += __buffer.encodeTagAndLength( com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodedLength);
      }

      return encodedLength;
   }

   /**
    * Prints the non-null fields in ascending tag order, each one indent level deeper, between the
    * named opening line and the closing brace.
    */
   public void print( java.io.PrintStream __out, String __element, int __indentLevel) {
      indent( __out, __indentLevel);
      __out.println( __element + " {");

      // OPTIONAL field entryTime
      if( entryTime != null) {
         entryTime.print( __out, "entryTime", __indentLevel+1);
      }

      // OPTIONAL field entryATMPrice
      if( entryATMPrice != null) {
         entryATMPrice.print( __out, "entryATMPrice", __indentLevel+1);
      }

      // OPTIONAL field deltaPrice
      if( deltaPrice != null) {
         deltaPrice.print( __out, "deltaPrice", __indentLevel+1);
      }

      // OPTIONAL field deltaBuySell
      if( deltaBuySell != null) {
         deltaBuySell.print( __out, "deltaBuySell", __indentLevel+1);
      }

      // OPTIONAL field assocStraddlePrice
      if( assocStraddlePrice != null) {
         assocStraddlePrice.print( __out, "assocStraddlePrice", __indentLevel+1);
      }

      // OPTIONAL field swapSettled
      if( swapSettled != null) {
         swapSettled.print( __out, "swapSettled", __indentLevel+1);
      }

      indent( __out, __indentLevel);
      __out.println( "}");
   }


}
