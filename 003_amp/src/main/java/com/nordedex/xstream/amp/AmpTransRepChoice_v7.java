/*
 * Holds exactly one of ten transaction-reply alternatives and converts it to and from BER. Each
 * alternative has a choice identifier from 1 to 10, stored in choiceID with its value in element.
 * It also has a separate context-specific constructed wire tag: 0 for null_, then 17 to 25 for the
 * others in declaration order. decode maps a tag to an identifier and an element type, and encode
 * maps the identifier back to the tag, so the two switches must stay in step. Getters return null
 * unless their alternative is current, and print labels the element with getElemName.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTransRepChoice_v7 extends Asn1Choice {
   /**
    * Identifiers 1 to 10 follow the same order as wire tags 0 and 17 to 25. Each constant is used
    * in getElemName, decode, encode and its own getter, setter and test.
    */
   public static final byte _NULL_ = 1;
   public static final byte _REPLYBAD = 2;
   public static final byte _REPLYOK = 3;
   public static final byte _MMREPLY = 4;
   public static final byte _STRATEGYDEFINITIONREPLY = 5;
   public static final byte _NEGDEALREPLY = 6;
   public static final byte _STRATEGYIDREPLY = 7;
   public static final byte _STRATEGYLEGINSTRREPLY = 8;
   public static final byte _BULKTRANSREPLY = 9;
   public static final byte _CREDITLIMITSETREPLYLIST = 10;

   public AmpTransRepChoice_v7() {
   }

   public AmpTransRepChoice_v7(byte choice, Asn1Type asn1type) {
      this.setElement(choice, asn1type);
   }

   /**
    * Gives the field name of the current alternative, which print uses as the label; any other
    * choiceID yields "UNDEFINED".
    */
   public String getElemName() {
      switch(this.choiceID) {
      case _NULL_:
         return "null_";
      case _REPLYBAD:
         return "replyBad";
      case _REPLYOK:
         return "replyOK";
      case _MMREPLY:
         return "mmReply";
      case _STRATEGYDEFINITIONREPLY:
         return "strategyDefinitionReply";
      case _NEGDEALREPLY:
         return "negDealReply";
      case _STRATEGYIDREPLY:
         return "strategyIdReply";
      case _STRATEGYLEGINSTRREPLY:
         return "strategyLegInstrReply";
      case _BULKTRANSREPLY:
         return "bulkTransReply";
      case _CREDITLIMITSETREPLYLIST:
         return "creditLimitSetReplyList";
      default:
         return "UNDEFINED";
      }
   }

   /**
    * Each getter casts element only when choiceID matches, so asking for an alternative that is
    * not current returns null rather than throwing ClassCastException.
    */
   public AmpNull getNull_() {
      return this.choiceID == _NULL_ ? (AmpNull)this.element : null;
   }

   /**
    * Each setter passes its own alternative's identifier to setElement together with the value.
    */
   public void setNull_(AmpNull ampnull) {
      this.setElement(_NULL_, ampnull);
   }

   public boolean isNull_() {
      return this.choiceID == _NULL_;
   }

   public AmpReplyBad getReplyBad() {
      return this.choiceID == _REPLYBAD ? (AmpReplyBad)this.element : null;
   }

   public void setReplyBad(AmpReplyBad ampreplybad) {
      this.setElement(_REPLYBAD, ampreplybad);
   }

   public boolean isReplyBad() {
      return this.choiceID == _REPLYBAD;
   }

   public AmpReplyOK getReplyOK() {
      return this.choiceID == _REPLYOK ? (AmpReplyOK)this.element : null;
   }

   public void setReplyOK(AmpReplyOK ampreplyok) {
      this.setElement(_REPLYOK, ampreplyok);
   }

   public boolean isReplyOK() {
      return this.choiceID == _REPLYOK;
   }

   public AmpMMReply getMmReply() {
      return this.choiceID == _MMREPLY ? (AmpMMReply)this.element : null;
   }

   public void setMmReply(AmpMMReply ampmmreply) {
      this.setElement(_MMREPLY, ampmmreply);
   }

   public boolean isMmReply() {
      return this.choiceID == _MMREPLY;
   }

   public AmpStrategyDefinitionReply getStrategyDefinitionReply() {
      return this.choiceID == _STRATEGYDEFINITIONREPLY ? (AmpStrategyDefinitionReply)this.element : null;
   }

   public void setStrategyDefinitionReply(AmpStrategyDefinitionReply ampstrategydefinitionreply) {
      this.setElement(_STRATEGYDEFINITIONREPLY, ampstrategydefinitionreply);
   }

   public boolean isStrategyDefinitionReply() {
      return this.choiceID == _STRATEGYDEFINITIONREPLY;
   }

   public AmpNegDealReply getNegDealReply() {
      return this.choiceID == _NEGDEALREPLY ? (AmpNegDealReply)this.element : null;
   }

   public void setNegDealReply(AmpNegDealReply ampnegdealreply) {
      this.setElement(_NEGDEALREPLY, ampnegdealreply);
   }

   public boolean isNegDealReply() {
      return this.choiceID == _NEGDEALREPLY;
   }

   public AmpStrategyIdReply getStrategyIdReply() {
      return this.choiceID == _STRATEGYIDREPLY ? (AmpStrategyIdReply)this.element : null;
   }

   public void setStrategyIdReply(AmpStrategyIdReply ampstrategyidreply) {
      this.setElement(_STRATEGYIDREPLY, ampstrategyidreply);
   }

   public boolean isStrategyIdReply() {
      return this.choiceID == _STRATEGYIDREPLY;
   }

   public AmpStrategyLegInstrReply getStrategyLegInstrReply() {
      return this.choiceID == _STRATEGYLEGINSTRREPLY ? (AmpStrategyLegInstrReply)this.element : null;
   }

   public void setStrategyLegInstrReply(AmpStrategyLegInstrReply ampstrategylegInstrreply) {
      this.setElement(_STRATEGYLEGINSTRREPLY, ampstrategylegInstrreply);
   }

   public boolean isStrategyLegInstrReply() {
      return this.choiceID == _STRATEGYLEGINSTRREPLY;
   }

   /**
    * This alternative is typed as AmpBulkTransReply_v1 in the getter, the setter, decode and
    * encode.
    */
   public AmpBulkTransReply_v1 getBulkTransReply() {
      return this.choiceID == _BULKTRANSREPLY ? (AmpBulkTransReply_v1)this.element : null;
   }

   public void setBulkTransReply(AmpBulkTransReply_v1 ampbulktransreply) {
      this.setElement(_BULKTRANSREPLY, ampbulktransreply);
   }

   public boolean isBulkTransReply() {
      return this.choiceID == _BULKTRANSREPLY;
   }

   public AmpCreditLimitSetReplyList getCreditLimitSetReplyList() {
      return this.choiceID == _CREDITLIMITSETREPLYLIST ? (AmpCreditLimitSetReplyList)this.element : null;
   }

   public void setCreditLimitSetReplyList(AmpCreditLimitSetReplyList ampcreditlimitsetreplylist) {
      this.setElement(_CREDITLIMITSETREPLYLIST, ampcreditlimitsetreplylist);
   }

   public boolean isCreditLimitSetReplyList() {
      return this.choiceID == _CREDITLIMITSETREPLYLIST;
   }

   /**
    * Ignores the explicit flag and length it receives and reads one tag and length itself, then
    * picks the alternative by tag number. All alternatives are implicitly tagged, so each element
    * decodes only its contents, with explicit set to false and the length just read. For example,
    * a header of context-specific class (128), constructed form (32) and number 18 yields choiceID
    * 3 and an AmpReplyOK.
    */
   @Override
   public void decode(Asn1BerDecodeBuffer __asn1BerDecodeBuffer, boolean __explicit, int __decodedLength) throws Asn1Exception, IOException {
      Asn1Tag __tmpTag = new Asn1Tag();
      __asn1BerDecodeBuffer.mark(8);
      __decodedLength = __asn1BerDecodeBuffer.decodeTagAndLength(__tmpTag);

      if (__tmpTag.equals((short)128, (short)32, 0)) {
         this.setElement(_NULL_, new AmpNull());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         // -9999 comes from an indefinite-length header; the element's contents then close with an
         // end-of-contents marker, which must be consumed after the element.
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 17)) {
         this.setElement(_REPLYBAD, new AmpReplyBad());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 18)) {
         this.setElement(_REPLYOK, new AmpReplyOK());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 19)) {
         this.setElement(_MMREPLY, new AmpMMReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 20)) {
         this.setElement(_STRATEGYDEFINITIONREPLY, new AmpStrategyDefinitionReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 21)) {
         this.setElement(_NEGDEALREPLY, new AmpNegDealReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 22)) {
         this.setElement(_STRATEGYIDREPLY, new AmpStrategyIdReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 23)) {
         this.setElement(_STRATEGYLEGINSTRREPLY, new AmpStrategyLegInstrReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 24)) {
         this.setElement(_BULKTRANSREPLY, new AmpBulkTransReply_v1());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else {
         // The last alternative is tested in reverse. Any tag other than constructed
         // context-specific 25, including a primitive form or another class, throws
         // Asn1InvalidChoiceOptionException carrying the tag that was read.
         if (!__tmpTag.equals((short)128, (short)32, 25)) {
            throw new Asn1InvalidChoiceOptionException(__asn1BerDecodeBuffer, __tmpTag);
         }

         this.setElement(_CREDITLIMITSETREPLYLIST, new AmpCreditLimitSetReplyList());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      }

   }

   /**
    * Writes the element's contents, then its tag and length in front of them, and returns contents
    * plus header. For example, 10 content bytes under tag 25 need a 2-byte header (one tag byte
    * and one short-form length byte), giving 12.
    */
   @Override
   public int encode(Asn1BerEncodeBuffer __asn1BerEncodeBuffer, boolean __explicit) throws Asn1Exception {
      int __codelen = 0;
      int count;
      switch(this.choiceID) {
      case _NULL_:
         count = ((AmpNull)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 0, count);
         break;
      case _REPLYBAD:
         count = ((AmpReplyBad)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 17, count);
         break;
      case _REPLYOK:
         count = ((AmpReplyOK)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 18, count);
         break;
      case _MMREPLY:
         count = ((AmpMMReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 19, count);
         break;
      case _STRATEGYDEFINITIONREPLY:
         count = ((AmpStrategyDefinitionReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 20, count);
         break;
      case _NEGDEALREPLY:
         count = ((AmpNegDealReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 21, count);
         break;
      case _STRATEGYIDREPLY:
         count = ((AmpStrategyIdReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 22, count);
         break;
      case _STRATEGYLEGINSTRREPLY:
         count = ((AmpStrategyLegInstrReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 23, count);
         break;
      case _BULKTRANSREPLY:
         count = ((AmpBulkTransReply_v1)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 24, count);
         break;
      case _CREDITLIMITSETREPLYLIST:
         count = ((AmpCreditLimitSetReplyList)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 25, count);
         break;
      // A choiceID outside 1 to 10 has no wire tag and throws.
      default:
         throw new Asn1InvalidChoiceOptionException();
      }

      return __codelen;
   }

   /**
    * Prints the element under its alternative's name one level deeper, or only the empty braces
    * when element is null.
    */
   @Override
   public void print(PrintStream ps, String name, int level) {
      indent(ps, level);
      ps.println(name + " {");
      if (this.element != null) {
         this.element.print(ps, this.getElemName(), level + 1);
      }

      indent(ps, level);
      ps.println("}");
   }
}
