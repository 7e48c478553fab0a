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

/**
 * BER CHOICE whose alternatives all use constructed context-specific tags. Choice IDs differ from
 * tag numbers: ID 1 is [0], and IDs 2 to 10 are tags [17] to [25], so tag number = ID + 15
 * (replyBad, ID 2, is [17]).
 */
public class AmpTransRepChoice_v7 extends Asn1Choice {
   /**
    * These IDs must match the cases in getElemName, the getters, decode and encode.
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
    * Returns "UNDEFINED" when no alternative has been set.
    */
   public String getElemName() {
      switch(this.choiceID) {
      case 1:
         return "null_";
      case 2:
         return "replyBad";
      case 3:
         return "replyOK";
      case 4:
         return "mmReply";
      case 5:
         return "strategyDefinitionReply";
      case 6:
         return "negDealReply";
      case 7:
         return "strategyIdReply";
      case 8:
         return "strategyLegInstrReply";
      case 9:
         return "bulkTransReply";
      case 10:
         return "creditLimitSetReplyList";
      default:
         return "UNDEFINED";
      }
   }

   /**
    * Each getter returns null unless its alternative is the one currently held, so check the
    * matching is-method or test for null.
    */
   public AmpNull getNull_() {
      return this.choiceID == 1 ? (AmpNull)this.element : null;
   }

   public void setNull_(AmpNull ampnull) {
      this.setElement((byte)1, ampnull);
   }

   public boolean isNull_() {
      return this.choiceID == 1;
   }

   public AmpReplyBad getReplyBad() {
      return this.choiceID == 2 ? (AmpReplyBad)this.element : null;
   }

   public void setReplyBad(AmpReplyBad ampreplybad) {
      this.setElement((byte)2, ampreplybad);
   }

   public boolean isReplyBad() {
      return this.choiceID == 2;
   }

   public AmpReplyOK getReplyOK() {
      return this.choiceID == 3 ? (AmpReplyOK)this.element : null;
   }

   public void setReplyOK(AmpReplyOK ampreplyok) {
      this.setElement((byte)3, ampreplyok);
   }

   public boolean isReplyOK() {
      return this.choiceID == 3;
   }

   public AmpMMReply getMmReply() {
      return this.choiceID == 4 ? (AmpMMReply)this.element : null;
   }

   public void setMmReply(AmpMMReply ampmmreply) {
      this.setElement((byte)4, ampmmreply);
   }

   public boolean isMmReply() {
      return this.choiceID == 4;
   }

   public AmpStrategyDefinitionReply getStrategyDefinitionReply() {
      return this.choiceID == 5 ? (AmpStrategyDefinitionReply)this.element : null;
   }

   public void setStrategyDefinitionReply(AmpStrategyDefinitionReply ampstrategydefinitionreply) {
      this.setElement((byte)5, ampstrategydefinitionreply);
   }

   public boolean isStrategyDefinitionReply() {
      return this.choiceID == 5;
   }

   public AmpNegDealReply getNegDealReply() {
      return this.choiceID == 6 ? (AmpNegDealReply)this.element : null;
   }

   public void setNegDealReply(AmpNegDealReply ampnegdealreply) {
      this.setElement((byte)6, ampnegdealreply);
   }

   public boolean isNegDealReply() {
      return this.choiceID == 6;
   }

   public AmpStrategyIdReply getStrategyIdReply() {
      return this.choiceID == 7 ? (AmpStrategyIdReply)this.element : null;
   }

   public void setStrategyIdReply(AmpStrategyIdReply ampstrategyidreply) {
      this.setElement((byte)7, ampstrategyidreply);
   }

   public boolean isStrategyIdReply() {
      return this.choiceID == 7;
   }

   public AmpStrategyLegInstrReply getStrategyLegInstrReply() {
      return this.choiceID == 8 ? (AmpStrategyLegInstrReply)this.element : null;
   }

   public void setStrategyLegInstrReply(AmpStrategyLegInstrReply ampstrategylegInstrreply) {
      this.setElement((byte)8, ampstrategylegInstrreply);
   }

   public boolean isStrategyLegInstrReply() {
      return this.choiceID == 8;
   }

   /**
    * This alternative holds the _v1 bulk reply type, both in decode and in encode.
    */
   public AmpBulkTransReply_v1 getBulkTransReply() {
      return this.choiceID == 9 ? (AmpBulkTransReply_v1)this.element : null;
   }

   public void setBulkTransReply(AmpBulkTransReply_v1 ampbulktransreply) {
      this.setElement((byte)9, ampbulktransreply);
   }

   public boolean isBulkTransReply() {
      return this.choiceID == 9;
   }

   public AmpCreditLimitSetReplyList getCreditLimitSetReplyList() {
      return this.choiceID == 10 ? (AmpCreditLimitSetReplyList)this.element : null;
   }

   public void setCreditLimitSetReplyList(AmpCreditLimitSetReplyList ampcreditlimitsetreplylist) {
      this.setElement((byte)10, ampcreditlimitsetreplylist);
   }

   public boolean isCreditLimitSetReplyList() {
      return this.choiceID == 10;
   }

   @Override
   public void decode(Asn1BerDecodeBuffer __asn1BerDecodeBuffer, boolean __explicit, int __decodedLength) throws Asn1Exception, IOException {
      Asn1Tag __tmpTag = new Asn1Tag();
      __asn1BerDecodeBuffer.mark(8);
      __decodedLength = __asn1BerDecodeBuffer.decodeTagAndLength(__tmpTag);

      // Every alternative is constructed, so each branch must handle indefinite length (-9999) by
      // consuming the end-of-contents marker.
      if (__tmpTag.equals((short)128, (short)32, 0)) {
         this.setElement((byte)1, new AmpNull());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 17)) {
         this.setElement((byte)2, new AmpReplyBad());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 18)) {
         this.setElement((byte)3, new AmpReplyOK());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 19)) {
         this.setElement((byte)4, new AmpMMReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 20)) {
         this.setElement((byte)5, new AmpStrategyDefinitionReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 21)) {
         this.setElement((byte)6, new AmpNegDealReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 22)) {
         this.setElement((byte)7, new AmpStrategyIdReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 23)) {
         this.setElement((byte)8, new AmpStrategyLegInstrReply());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else if (__tmpTag.equals((short)128, (short)32, 24)) {
         this.setElement((byte)9, new AmpBulkTransReply_v1());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      } else {
         // Any tag other than [0] or [17] to [25] ends up here and is rejected as an invalid
         // choice.
         if (!__tmpTag.equals((short)128, (short)32, 25)) {
            throw new Asn1InvalidChoiceOptionException(__asn1BerDecodeBuffer, __tmpTag);
         }

         this.setElement((byte)10, new AmpCreditLimitSetReplyList());
         this.element.decode(__asn1BerDecodeBuffer, false, __decodedLength);
         if (__decodedLength == -9999) {
            this.matchTag(__asn1BerDecodeBuffer, Asn1Tag.EOC);
         }
      }

   }

   @Override
   public int encode(Asn1BerEncodeBuffer __asn1BerEncodeBuffer, boolean __explicit) throws Asn1Exception {
      int __codelen = 0;
      int count;
      switch(this.choiceID) {
      // Each case writes the content first and then the tag and length in front of it, because the
      // buffer fills backwards.
      case 1:
         count = ((AmpNull)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 0, count);
         break;
      case 2:
         count = ((AmpReplyBad)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 17, count);
         break;
      case 3:
         count = ((AmpReplyOK)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 18, count);
         break;
      case 4:
         count = ((AmpMMReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 19, count);
         break;
      case 5:
         count = ((AmpStrategyDefinitionReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 20, count);
         break;
      case 6:
         count = ((AmpNegDealReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 21, count);
         break;
      case 7:
         count = ((AmpStrategyIdReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 22, count);
         break;
      case 8:
         count = ((AmpStrategyLegInstrReply)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 23, count);
         break;
      case 9:
         count = ((AmpBulkTransReply_v1)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 24, count);
         break;
      case 10:
         count = ((AmpCreditLimitSetReplyList)this.getElement()).encode(__asn1BerEncodeBuffer, false);
         __codelen += count + __asn1BerEncodeBuffer.encodeTagAndLength((short)128, (short)32, 25, count);
         break;
      // Raised when no alternative has been set before encoding.
      default:
         throw new Asn1InvalidChoiceOptionException();
      }

      return __codelen;
   }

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
