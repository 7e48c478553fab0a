package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * CHOICE of four alternatives told apart by context tags [0] to [3]. system, instrBoardId and
 * secBoardId use constructed tags. boardId uses a primitive tag and is limited to 0..20 bytes.
 */
public class AmpTrdRuleLevel extends Asn1Choice {
   /* Choice IDs for a AmpTrdRuleLevel */
   public static final byte _SYSTEM = 1;
   public static final byte _BOARDID = 2;
   public static final byte _INSTRBOARDID = 3;
   public static final byte _SECBOARDID = 4;


   /**
    * Default constructor
    */
   public AmpTrdRuleLevel() {
   }

   /**
    * Constructor which sets the chosen element
    */
   public AmpTrdRuleLevel(byte choiceId, Asn1Type obj) {
      // choiceId should be one of the constants above and obj of the matching type, since the
      // getters and encode cast element to that type.
      setElement(choiceId, obj);
   }


   /**
    * Returns the name of the chosen element
    */
   public String getElemName() {
      // An unset or unknown choiceID gives "UNDEFINED".
      switch (choiceID) {
         case _SYSTEM : return "system";
         case _BOARDID : return "boardId";
         case _INSTRBOARDID : return "instrBoardId";
         case _SECBOARDID : return "secBoardId";
         default : return "UNDEFINED";
      }
   }

   /**
    * Returns member <code>system</code> as a
    * <code>AmpNull</code>.
    */
   public AmpNull getSystem() {
      // Returns null instead of throwing when a different alternative is chosen. The other getters
      // behave the same way.
      return (choiceID == _SYSTEM) ? (AmpNull) element : null;
   }

   /**
    * Sets member <code>system</code> to the specified
    * <code>AmpNull</code> value.
    */
   public void setSystem(AmpNull value) {
      setElement(_SYSTEM, value);
   }

   /**
    * Checks the type of <code>AmpTrdRuleLevel</code>.
    *
    * @return <code>true</code> if this <code>AmpTrdRuleLevel</code> is of
    *         type <code>AmpNull</code>.
    */
   public boolean isSystem() {
      return (choiceID == _SYSTEM);
   }

   /**
    * Returns member <code>boardId</code> as a
    * <code>AmpBoardId</code>.
    */
   public AmpBoardId getBoardId() {
      return (choiceID == _BOARDID) ? (AmpBoardId) element : null;
   }

   /**
    * Sets member <code>boardId</code> to the specified
    * <code>AmpBoardId</code> value.
    */
   public void setBoardId(AmpBoardId value) {
      setElement(_BOARDID, value);
   }

   /**
    * Checks the type of <code>AmpTrdRuleLevel</code>.
    *
    * @return <code>true</code> if this <code>AmpTrdRuleLevel</code> is of
    *         type <code>AmpBoardId</code>.
    */
   public boolean isBoardId() {
      return (choiceID == _BOARDID);
   }

   /**
    * Returns member <code>instrBoardId</code> as a
    * <code>AmpInstrBoardId</code>.
    */
   public AmpInstrBoardId getInstrBoardId() {
      return (choiceID == _INSTRBOARDID) ? (AmpInstrBoardId) element : null;
   }

   /**
    * Sets member <code>instrBoardId</code> to the specified
    * <code>AmpInstrBoardId</code> value.
    */
   public void setInstrBoardId(AmpInstrBoardId value) {
      setElement(_INSTRBOARDID, value);
   }

   /**
    * Checks the type of <code>AmpTrdRuleLevel</code>.
    *
    * @return <code>true</code> if this <code>AmpTrdRuleLevel</code> is of
    *         type <code>AmpInstrBoardId</code>.
    */
   public boolean isInstrBoardId() {
      return (choiceID == _INSTRBOARDID);
   }

   /**
    * Returns member <code>secBoardId</code> as a
    * <code>AmpSecBoardId</code>.
    */
   public AmpSecBoardId getSecBoardId() {
      return (choiceID == _SECBOARDID) ? (AmpSecBoardId) element : null;
   }

   /**
    * Sets member <code>secBoardId</code> to the specified
    * <code>AmpSecBoardId</code> value.
    */
   public void setSecBoardId(AmpSecBoardId value) {
      setElement(_SECBOARDID, value);
   }

   /**
    * Checks the type of <code>AmpTrdRuleLevel</code>.
    *
    * @return <code>true</code> if this <code>AmpTrdRuleLevel</code> is of
    *         type <code>AmpSecBoardId</code>.
    */
   public boolean isSecBoardId() {
      return (choiceID == _SECBOARDID);
   }


   /**
    * Decodes this <code>AmpTrdRuleLevel</code> value from the stream
    * using the specified <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      // explicitTag and expectedLength are not used. A CHOICE has no tag of its own, so the tag
      // read next always selects the alternative.
      int totLen = expectedLength ;
      Asn1Tag tag = new Asn1Tag();

      /* Decode the component id tag */
      buffer.mark(8);
      totLen = buffer.decodeTagAndLength(tag);

      // Any other tag throws Asn1InvalidChoiceOptionException.
      if(tag.equals((short)128, (short)32, 0)) {
         /* Allocate element */
         setElement(_SYSTEM, new AmpNull());
         // Constructed alternatives may use indefinite length (-9999); in that case the
         // end-of-contents marker is consumed after the content. Primitive boardId has no such
         // branch.
         element.decode(buffer, false, totLen);

         /* -9999 marks an indefinite length */
         if (totLen == -9999)
            /* Decode the end-of-contents marker */
            matchTag (buffer, Asn1Tag.EOC);
      }
      else
         if(tag.equals((short)128, (short)0, 1)) {
            /* Allocate element */
            AmpBoardId o = new AmpBoardId();
            setElement(_BOARDID, o);
            element.decode(buffer, false, totLen);
            // When the length is outside 0..20 this throws, but the out-of-range value has already
            // been set as the element.
            if ((((AmpBoardId)element).getLength() < 0) || (((AmpBoardId)element).getLength() > 20))
               throw new Asn1ConsVioException
               ("boardId.getLength()", ((AmpBoardId)element).getLength());
         }
         else
            if(tag.equals((short)128, (short)32, 2)) {
               /* Allocate element */
               setElement(_INSTRBOARDID, new AmpInstrBoardId());
               element.decode(buffer, false, totLen);

               if (totLen == -9999)
                  /* Decode the end-of-contents marker */
                  matchTag (buffer, Asn1Tag.EOC);
            }
            else
               if(tag.equals((short)128, (short)32, 3)) {
                  /* Allocate element */
                  setElement(_SECBOARDID, new AmpSecBoardId());
                  element.decode(buffer, false, totLen);

                  if (totLen == -9999)
                     /* Decode the end-of-contents marker */
                     matchTag (buffer, Asn1Tag.EOC);
               }
               else
                  throw new Asn1InvalidChoiceOptionException (buffer, tag);
   }

   /**
    * Encodes this <code>AmpTrdRuleLevel</code> value to the given
    * <code>Asn1BerEncodeBuffer</code>.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTag)
      throws Asn1Exception {

      int totLen = 0;
      /* Encode the correct choice ID */
      switch(choiceID) {
         // Each alternative writes its content first and then the tag and length in front of it,
         // because the buffer fills from the end.
         case _SYSTEM:
            // The cast throws ClassCastException if the element type does not match choiceID.
            int system_compLen = ((AmpNull)getElement()).encode (buffer, false);
            totLen += system_compLen;
            totLen += buffer.encodeTagAndLength
               ((short)128, (short)32, 0, system_compLen);
            break;
         case _BOARDID:
            int boardId_compLen = ((AmpBoardId)getElement()).encode (buffer, false);
            totLen += boardId_compLen;
            totLen += buffer.encodeTagAndLength
               ((short)128, (short)0, 1, boardId_compLen);
            break;
         case _INSTRBOARDID:
            int instrBoardId_compLen = ((AmpInstrBoardId)getElement()).encode (buffer, false);
            totLen += instrBoardId_compLen;
            totLen += buffer.encodeTagAndLength
               ((short)128, (short)32, 2, instrBoardId_compLen);
            break;
         case _SECBOARDID:
            int secBoardId_compLen = ((AmpSecBoardId)getElement()).encode (buffer, false);
            totLen += secBoardId_compLen;
            totLen += buffer.encodeTagAndLength
               ((short)128, (short)32, 3, secBoardId_compLen);
            break;
         default:
            // A choiceID outside 1..4 throws instead of writing an empty value.
            throw new Asn1InvalidChoiceOptionException();
      }

      return totLen;
   }

   /**
    * Prints the contents of a <code>AmpTrdRuleLevel</code> object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " {");

      // Skipped when no alternative has been set.
      if (element != null)
         element.print(out, getElemName(), level + 1);
      indent(out, level);
      out.println("}");
   }

}
