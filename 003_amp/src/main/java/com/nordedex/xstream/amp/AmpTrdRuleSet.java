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

/**
 * SEQUENCE of a required level CHOICE followed by an optional qtyMultiplierLVRule under
 * constructed context tag [1].
 */
public class AmpTrdRuleSet extends Asn1Type {
   /**
    * The concrete type of member <code>level</code>.
    */
   protected AmpTrdRuleLevel level;

   /**
    * The concrete type of member <code>qtyMultiplierLVRule</code>.
    */
   protected AmpQtyMultiplierLVRule qtyMultiplierLVRule;

   /**
    * Default constructor.
    */
   public AmpTrdRuleSet() {
   }
   /**
    * Initializes all members with the
    * specified parameter values.
    */
   public AmpTrdRuleSet(
      AmpTrdRuleLevel level, AmpQtyMultiplierLVRule qtyMultiplierLVRule) {
      this.level = level;
      this.qtyMultiplierLVRule = qtyMultiplierLVRule;
   }
   /**
    * Initializes all required members with the
    * specified parameter values.
    */
   public AmpTrdRuleSet(
      AmpTrdRuleLevel level) {
      // Leaves qtyMultiplierLVRule null, so encode omits it.
      this.level = level;
   }
   /**
    * Sets all members to <code>null</code>.
    */
   public void init() {
      level = null;
      qtyMultiplierLVRule = null;
   }
   /**
    * Returns the concrete type for
    * member <code>level</code>.
    */
   public AmpTrdRuleLevel getLevel() {
      return level;
   }
   /**
    * Sets member <code>level</code> to
    * the specified value.
    *
    * This is a required element.
    */
   public void setLevel(AmpTrdRuleLevel value) {
      this.level = value;
   }
   /**
    * Returns the concrete type for
    * member <code>qtyMultiplierLVRule</code>.
    */
   public AmpQtyMultiplierLVRule getQtyMultiplierLVRule() {
      return qtyMultiplierLVRule;
   }
   /**
    * Sets member <code>qtyMultiplierLVRule</code> to
    * the specified value.
    *
    * This is an optional element.
    */
   public void setQtyMultiplierLVRule(AmpQtyMultiplierLVRule value) {
      this.qtyMultiplierLVRule = value;
   }
   /**
    * Indicates if the optional
    * member <code>qtyMultiplierLVRule</code> is available.
    */
   public boolean hasQtyMultiplierLVRule() {
      return (qtyMultiplierLVRule != null);
   }
   /**
    * Decodes the stream using the specified
    * <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      int decodedLength = expectedLength ;

      if (explicitTag) {
         /* Decode tag and length of type */
         decodedLength = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      init();

      /* Initialize sequence decode context */
      Asn1BerDecodeContext seqContext =
         new Asn1BerDecodeContext (buffer, decodedLength);
      IntHolder elmtLen = new IntHolder();

      // An empty body throws Asn1MissingRequiredException from the outer else, because level is
      // required.
      if (!seqContext.expired()) {
         /* Peek at the first element tag */
         Asn1Tag peekedTag = buffer.peekTag();

      // level has no tag of its own, so its presence is judged by the four alternative tags. These
      // must match the tags AmpTrdRuleLevel.decode accepts.
      if(peekedTag.equals ((short)128, (short)32, 0) || peekedTag.equals ((short)128, (short)0, 1) || peekedTag.equals ((short)128, (short)32, 2) || peekedTag.equals ((short)128, (short)32, 3)) {
         /* Decode the member 'level' */
         level = new AmpTrdRuleLevel();
         // AmpTrdRuleLevel.decode overwrites expectedLength with the length it reads itself, so
         // the unfilled elmtLen value here has no effect.
         level.decode (buffer, true, elmtLen.value);
      } else
         throw new Asn1MissingRequiredException (buffer);

      // Sequence member 'qtyMultiplierLVRule'
      if(seqContext.matchElemTag((short)128, (short)32, 1, elmtLen, true)) {
         qtyMultiplierLVRule = new AmpQtyMultiplierLVRule();
         // Only the content is decoded here, because matchElemTag has already read the [1] header.
         // An indefinite length is closed by the EOC read below.
         qtyMultiplierLVRule.decode (buffer, false, elmtLen.value);

         /* -9999 marks an indefinite length */
         if (elmtLen.value == -9999)
            /* Decode the end-of-contents marker */
            matchTag (buffer, Asn1Tag.EOC);
      }

      /* A repeated last element is out of order */
      if (!seqContext.expired() && buffer.peekTag().equals((short)128, (short)32, 1))
         throw new Asn1SeqOrderException();

      // This EOC check is inside the non-empty branch; an empty body throws before reaching it.
      if (explicitTag && (decodedLength == -9999)) {
         /* Decode the end-of-contents marker */
         int eocLen = matchTag (buffer, Asn1Tag.EOC);
      }
      } else
      throw new Asn1MissingRequiredException (buffer);
   }
   /**
    * Encodes the data to the given <code>Asn1BerEncodeBuffer</code>.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTag)
      throws Asn1Exception {
      // level must be set, because it is encoded without a null check. Only qtyMultiplierLVRule
      // may be null.
      int totalLen = 0;
      /* Encode elements of sequence in reverse order */

      // Encode member 'qtyMultiplierLVRule'
      if (qtyMultiplierLVRule != null) {
         // The optional member is written first because encoding runs back to front. On the wire
         // it therefore follows level.
         int componentLen = qtyMultiplierLVRule.encode (buffer, false);
         totalLen += componentLen;

         totalLen +=
            buffer.encodeTagAndLength
            ((short)128, (short)32, 1, componentLen);
      }

      // Encode member 'level'
      int componentLen = level.encode (buffer, true);
      totalLen += componentLen;

      if (explicitTag) {
         /* Encode tag and length of type */
         totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
      }
      return totalLen;
   }
   /**
    * Prints the contents of a <code>AmpTrdRuleSet</code>
    * object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " {");

      // The parameter level shadows the field, hence this.level.
      if (this.level != null) {
         this.level.print(out, "level", level + 1);
      }
      if (qtyMultiplierLVRule != null) {
         qtyMultiplierLVRule.print(out, "qtyMultiplierLVRule", level + 1);
      }
      indent(out, level);
      out.println("}");
   }

}
