/*
 * Holds three byte-string values of an order book order and converts them to and from BER through
 * the asn1j runtime. decode clears the fields with init, then matches each field's tag in a fixed
 * order and checks length limits. encode writes the fields last to first into a buffer that fills
 * backwards, and adds the SEQUENCE header only when explicit is true. Fields left null are skipped
 * by encode and print, and the has methods report which ones are set.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookOrderDetails extends com.solnero.asn1j.runtime.Asn1Type {

   // field userId (idx: 1)
   protected AmpUserId userId;

   // field operatorId (idx: 2)
   protected AmpUserId operatorId;

   // field trdAccId (idx: 3)
   protected AmpTrdAccId trdAccId;

   public AmpOrderbookOrderDetails() {
   }

   public AmpOrderbookOrderDetails( AmpUserId userId,
         AmpUserId operatorId,
         AmpTrdAccId trdAccId) {
      this.userId = userId;
      this.operatorId = operatorId;
      this.trdAccId = trdAccId;
   }

   /**
    * Each byte array is wrapped in a new field object, so no field is null afterwards; the 30 and
    * 12 byte limits that decode enforces are not checked here.
    */
   public AmpOrderbookOrderDetails( byte[] userId,
         byte[] operatorId,
         byte[] trdAccId) {
      this.userId = new AmpUserId(userId);
      this.operatorId = new AmpUserId(operatorId);
      this.trdAccId = new AmpTrdAccId(trdAccId);
   }

   /**
    * decode calls this first, so a reused object keeps no value from an earlier message when an
    * element is absent.
    */
   public void init() {
      userId = null;
      operatorId = null;
      trdAccId = null;
   }

   public AmpUserId getUserId() {
      return userId;
   }

   public void setUserId( AmpUserId v) {
      this.userId = v;
   }
   public void setUserId( byte[] v) {
      this.userId = new AmpUserId(v);
   }

   public boolean hasUserId() {
      return (userId != null);
   }

   public AmpUserId getOperatorId() {
      return operatorId;
   }

   public void setOperatorId( AmpUserId v) {
      this.operatorId = v;
   }
   public void setOperatorId( byte[] v) {
      this.operatorId = new AmpUserId(v);
   }

   public boolean hasOperatorId() {
      return (operatorId != null);
   }

   public AmpTrdAccId getTrdAccId() {
      return trdAccId;
   }

   public void setTrdAccId( AmpTrdAccId v) {
      this.trdAccId = v;
   }
   public void setTrdAccId( byte[] v) {
      this.trdAccId = new AmpTrdAccId(v);
   }

   public boolean hasTrdAccId() {
      return (trdAccId != null);
   }

   public void decode( com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __buffer, boolean explicit, int tlvByteCount) 
         throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
      int encodingLength = tlvByteCount;
      // With explicit false the caller has already read the SEQUENCE header and passes its content
      // length in tlvByteCount; an indefinite length shows up as -9999.
      if( explicit) encodingLength = matchTag( __buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
      init();
      com.solnero.asn1j.runtime.Asn1BerDecodeContext seqContext = 
            new com.solnero.asn1j.runtime.Asn1BerDecodeContext( __buffer, encodingLength);
      com.solnero.asn1j.runtime.IntHolder lengthHolder = new com.solnero.asn1j.runtime.IntHolder();

      // userId carries its own universal tag 4, so its decode runs with explicit true; if the next
      // tag is not 4, userId stays null and decoding moves on to the context tags.
      if( seqContext.matchElemTag( (short)0, (short)0, 4, lengthHolder, false)) {
         userId = new AmpUserId();
         userId.decode( __buffer, true, lengthHolder.value);
// Size must be 0 to 30; a 31-byte userId raises Asn1ConsVioException and aborts the whole decode.
if (userId.getLength() < 0 || userId.getLength() > 30) {
			    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("userId.getLength()",userId.getLength());
			}
}

      // OPTIONAL field operatorId (idx: 2)
      if( seqContext.matchElemTag( (short)128, (short)0, 1, lengthHolder, true)) {
         operatorId = new AmpUserId();
         operatorId.decode( __buffer, false, lengthHolder.value);
if (operatorId.getLength() < 0 || operatorId.getLength() > 30) {
			    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("operatorId.getLength()",operatorId.getLength());
			}
}

      // OPTIONAL field trdAccId (idx: 3)
      if( seqContext.matchElemTag( (short)128, (short)0, 2, lengthHolder, true)) {
         trdAccId = new AmpTrdAccId();
         trdAccId.decode( __buffer, false, lengthHolder.value);
if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12) {
			    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("trdAccId.getLength()",trdAccId.getLength());
			}
}

      // Catches repeated or out-of-order fields: for input [2] then [1], the [1] check misses, [2]
      // is read, and the leftover [1] peeked here throws Asn1SeqOrderException. Other tags are not
      // rejected.
      if( !seqContext.expired()) {
         com.solnero.asn1j.runtime.Asn1Tag tag = __buffer.peekTag();
         if( tag.equals( (short)0, (short)0, 4) || tag.equals( (short)128, (short)0, 1) || tag.equals( (short)128, (short)0, 2))
            throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
      }

      // Match EOC if indefinite length was used
      if( explicit && (encodingLength == -9999)) {
         matchTag (__buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
      }
   }

   public int encode( com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __buffer, boolean explicit)
         throws com.solnero.asn1j.runtime.Asn1Exception {
      // The buffer fills from its end backwards, so fields go last to first and each tag and
      // length is written after the content whose size it needs.
      int encodedLength = 0;

      // OPTIONAL field trdAccId
         if( trdAccId != null) {
            int tempLength = trdAccId.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)0, 2, tempLength);
         }

      // OPTIONAL field operatorId
         if( operatorId != null) {
            int tempLength = operatorId.encode( __buffer, false);
            encodedLength += tempLength;
            encodedLength += __buffer.encodeTagAndLength((short)128, (short)0, 1, tempLength);
         }
      if( userId != null) {
         // No context tag is added because encode with explicit true writes userId's own universal
         // tag.
         encodedLength += userId.encode( __buffer, true);
      }

      if( explicit) { // Encode tag and length
         // Example: if userId alone encodes to 7 bytes, the two-byte SEQUENCE tag and length bring
         // the returned total to 9.
         encodedLength += __buffer.encodeTagAndLength( com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, encodedLength);
      }

      return encodedLength;
   }

   public void print( java.io.PrintStream __out, String __element, int __indentLevel) {
      indent( __out, __indentLevel);
      __out.println( __element + " {");

      // OPTIONAL field userId
      if( userId != null) {
         userId.print( __out, "userId", __indentLevel+1);
      }

      // OPTIONAL field operatorId
      if( operatorId != null) {
         operatorId.print( __out, "operatorId", __indentLevel+1);
      }

      // OPTIONAL field trdAccId
      if( trdAccId != null) {
         trdAccId.print( __out, "trdAccId", __indentLevel+1);
      }

      indent( __out, __indentLevel);
      __out.println( "}");
   }


}
