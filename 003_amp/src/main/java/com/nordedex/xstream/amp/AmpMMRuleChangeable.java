/*
 * Holds seven optional fields and converts them to and from BER as a SEQUENCE whose fields carry
 * context tags 1 to 7. decode first clears every field through init, then tries each tag in
 * ascending order and leaves any field it does not find null. encode walks the same fields in
 * reverse and skips null ones, and print shows only the fields that are set. The has methods
 * report which fields are present, and the same null-means-absent rule drives all three
 * operations.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

/** AMP MMRuleChangeable */
public class AmpMMRuleChangeable
   extends com.solnero.asn1j.runtime.Asn1Type
{

   /**
    * Every field is optional: null means the element is absent, both when encoding and after
    * decoding.
    */
   protected  AmpSecurityIdType secCodeType;
   protected  AmpSecurityCode secCode;
   protected  AmpInstrId instrId;
   protected  AmpBoardId boardId;
   protected  AmpLookupValueStructure widthLv;
   protected  AmpQuantity depth;
   protected  AmpMMRuleTag tag;

   public AmpMMRuleChangeable()
   {
   }

   /**
    * Stores the given objects as they are; any of them may be null to leave that field out of the
    * encoding.
    */
   public AmpMMRuleChangeable(AmpSecurityIdType secCodeType,
                              AmpSecurityCode secCode,
                              AmpInstrId instrId,
                              AmpBoardId boardId,
                              AmpLookupValueStructure widthLv,
                              AmpQuantity depth,
                              AmpMMRuleTag tag)
   {
      this.secCodeType = secCodeType;
      this.secCode = secCode;
      this.instrId = instrId;
      this.boardId = boardId;
      this.widthLv = widthLv;
      this.depth = depth;
      this.tag = tag;
   }

   /**
    * Wraps the raw byte arrays and the long tag in their field types; widthLv and depth are stored
    * as given.
    */
   public AmpMMRuleChangeable(
      byte[] secCodeType,
      byte[] secCode,
      byte[] instrId,
      byte[] boardId,
      AmpLookupValueStructure widthLv,
      AmpQuantity depth,
      long tag)
   {
      this.secCodeType = new AmpSecurityIdType(secCodeType);
      this.secCode = new AmpSecurityCode(secCode);
      this.instrId = new AmpInstrId(instrId);
      this.boardId = new AmpBoardId(boardId);
      this.widthLv = widthLv;
      this.depth = depth;
      this.tag = new AmpMMRuleTag(tag);
   }

   /**
    * decode calls this first, so fields missing from the input end up null instead of keeping
    * values from an earlier use of this object.
    */
   public void init()
   {
      secCodeType = null;
      secCode = null;
      instrId = null;
      boardId = null;
      widthLv = null;
      depth = null;
      tag = null;
   }

   public AmpSecurityIdType getSecCodeType()
   {
      return secCodeType;
   }

   public void setSecCodeType(AmpSecurityIdType secCodeType)
   {
      this.secCodeType = secCodeType;
   }

   /**
    * No length limit is checked when setting or encoding; the limits below apply only when
    * decoding.
    */
   public void setSecCodeType(byte[] bytes)
   {
      this.secCodeType = new AmpSecurityIdType(bytes);
   }


   public boolean hasSecCodeType()
   {
      return (secCodeType != null);
   }

   public AmpSecurityCode getSecCode()
   {
      return secCode;
   }

   public void setSecCode(AmpSecurityCode secCode)
   {
      this.secCode = secCode;
   }

   public void setSecCode(byte[] bytes)
   {
      this.secCode = new AmpSecurityCode(bytes);
   }


   public boolean hasSecCode()
   {
      return (secCode != null);
   }

   public AmpInstrId getInstrId()
   {
      return instrId;
   }

   public void setInstrId(AmpInstrId instrId)
   {
      this.instrId = instrId;
   }

   public void setInstrId(byte[] bytes)
   {
      this.instrId = new AmpInstrId(bytes);
   }


   public boolean hasInstrId()
   {
      return (instrId != null);
   }

   public AmpBoardId getBoardId()
   {
      return boardId;
   }

   public void setBoardId(AmpBoardId boardId)
   {
      this.boardId = boardId;
   }

   public void setBoardId(byte[] bytes)
   {
      this.boardId = new AmpBoardId(bytes);
   }


   public boolean hasBoardId()
   {
      return (boardId != null);
   }

   public AmpLookupValueStructure getWidthLv()
   {
      return widthLv;
   }

   public void setWidthLv(AmpLookupValueStructure widthLv)
   {
      this.widthLv = widthLv;
   }


   public boolean hasWidthLv()
   {
      return (widthLv != null);
   }

   public AmpQuantity getDepth()
   {
      return depth;
   }

   public void setDepth(AmpQuantity depth)
   {
      this.depth = depth;
   }


   public boolean hasDepth()
   {
      return (depth != null);
   }

   public AmpMMRuleTag getTag()
   {
      return tag;
   }

   public void setTag(AmpMMRuleTag tag)
   {
      this.tag = tag;
   }

   public void setTag(long tag)
   {
      this.tag = new AmpMMRuleTag(tag);
   }


   public boolean hasTag()
   {
      return (tag != null);
   }

   /**
    * Reads up to seven context-tagged fields, which must appear in tag order 1 to 7. With explicit
    * true the SEQUENCE tag is matched here and its length bounds the fields; otherwise implicitLen
    * is the contents length of a header the caller has already matched.
    */
   public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
   {
      int len;

      len = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
      init();
      // ctxt measures what has been read against len, and expired() later tells whether any
      // contents remain.
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);
      IntHolder tagLen = new IntHolder();

    // 0x80 is the context-specific class and 0x00 a primitive encoding, so this matches [1]
    // carrying the field's contents directly; if the next tag differs, secCodeType stays null and
    // the next tag is tried.
    if (ctxt.matchElemTag ((short)0x80, (short)0x00, 0x01, tagLen, true)) {
        this.secCodeType = new AmpSecurityIdType ();
        this.secCodeType.decode (buf, false, tagLen.value);
        // A decoded length must lie in 0..30; a length of 31 throws Asn1ConsVioException, after
        // secCodeType has already been assigned.
        if (!(this.secCodeType.getLength ()>=0 && this.secCodeType.getLength ()<=30))
           throw new Asn1ConsVioException ("secCodeType.getLength()", this.secCodeType.getLength ());
    }
    if (ctxt.matchElemTag ((short)0x80, (short)0x00, 0x02, tagLen, true)) {
        this.secCode = new AmpSecurityCode ();
        this.secCode.decode (buf, false, tagLen.value);
        // Same kind of check: secCode allows 0..100, and instrId and boardId below allow 0..12 and
        // 0..20.
        if (!(this.secCode.getLength ()>=0 && this.secCode.getLength ()<=100))
           throw new Asn1ConsVioException ("secCode.getLength()", this.secCode.getLength ());
    }
    if (ctxt.matchElemTag ((short)0x80, (short)0x00, 0x03, tagLen, true)) {
        this.instrId = new AmpInstrId ();
        this.instrId.decode (buf, false, tagLen.value);
        if (!(this.instrId.getLength ()>=0 && this.instrId.getLength ()<=12))
           throw new Asn1ConsVioException ("instrId.getLength()", this.instrId.getLength ());
    }
    if (ctxt.matchElemTag ((short)0x80, (short)0x00, 0x04, tagLen, true)) {
        this.boardId = new AmpBoardId ();
        this.boardId.decode (buf, false, tagLen.value);
        if (!(this.boardId.getLength ()>=0 && this.boardId.getLength ()<=20))
           throw new Asn1ConsVioException ("boardId.getLength()", this.boardId.getLength ());
    }
    // 0x20 marks a constructed encoding; when the returned length is -9999, the EOC tag after
    // widthLv's contents is consumed here.
    if (ctxt.matchElemTag ((short)0x80, (short)0x20, 0x05, tagLen, true)) {
        this.widthLv = new AmpLookupValueStructure ();
        this.widthLv.decode (buf, false, tagLen.value);
        if (tagLen.value == -9999) {
            matchTag (buf, Asn1Tag.EOC);
        }
    }
    // depth gets the same constructed handling as widthLv, including the EOC check.
    if (ctxt.matchElemTag ((short)0x80, (short)0x20, 0x06, tagLen, true)) {
        this.depth = new AmpQuantity ();
        this.depth.decode (buf, false, tagLen.value);
        if (tagLen.value == -9999) {
            matchTag (buf, Asn1Tag.EOC);
        }
    }
    // The tag field has no length check.
    if (ctxt.matchElemTag ((short)0x80, (short)0x00, 0x07, tagLen, true)) {
        this.tag = new AmpMMRuleTag ();
        this.tag.decode (buf, false, tagLen.value);
    }
    // Remaining contents that start with one of the seven known tags mean a field came out of
    // order or twice, for example tag [2] after tag [5]. That throws Asn1SeqOrderException, while
    // any other tag is left unread.
    if (!ctxt.expired ()) {
        Asn1Tag tmpTag = buf.peekTag ();
        if (tmpTag.equals ((short)0x80, (short)0x00, 0x01) ||
                tmpTag.equals ((short)0x80, (short)0x00, 0x02) ||
                tmpTag.equals ((short)0x80, (short)0x00, 0x03) ||
                tmpTag.equals ((short)0x80, (short)0x00, 0x04) ||
                tmpTag.equals ((short)0x80, (short)0x20, 0x05) ||
                tmpTag.equals ((short)0x80, (short)0x20, 0x06) ||
                tmpTag.equals ((short)0x80, (short)0x00, 0x07)) {
            throw new Asn1SeqOrderException ();
        }
    }
    // With explicit true and a SEQUENCE length of -9999, the EOC that closes the SEQUENCE itself
    // is consumed here, after all fields.
    if (explicit && (len == -9999)) {
        matchTag (buf, Asn1Tag.EOC);
    }

   }

   /**
    * Returns the number of bytes written, including the SEQUENCE header when explicit is true.
    * Each field's tag and length are written after its contents, and the fields go from 7 down to
    * 1, so the buffer fills from the back and the output reads in tag order 1 to 7, matching
    * decode.
    */
   public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws com.solnero.asn1j.runtime.Asn1Exception
   {
      int totLenOfContents = 0;

    if (tag != null) {
        int aLenOfType = tag.encode (buf, false);
        // aLenOfType counts only the contents and encodeTagAndLength returns the header size; both
        // go into the total, so the outer length covers whole elements.
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x00, 0x07, aLenOfType);
    }
    if (depth != null) {
        int aLenOfType = depth.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x20, 0x06, aLenOfType);
    }
    if (widthLv != null) {
        int aLenOfType = widthLv.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x20, 0x05, aLenOfType);
    }
    if (boardId != null) {
        int aLenOfType = boardId.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x00, 0x04, aLenOfType);
    }
    if (instrId != null) {
        int aLenOfType = instrId.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x00, 0x03, aLenOfType);
    }
    if (secCode != null) {
        int aLenOfType = secCode.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x00, 0x02, aLenOfType);
    }
    if (secCodeType != null) {
        int aLenOfType = secCodeType.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x00, 0x01, aLenOfType);
    }
    // Only with explicit does a SEQUENCE header wrap the contents; a caller passing false writes
    // its own tag and length around totLenOfContents, as this method does for its fields.
    if (explicit) {
        totLenOfContents += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totLenOfContents);
    }

    return totLenOfContents;
   }

   /**
    * Prints varName and a brace at the given indent level, then each present field one level
    * deeper in declaration order, then the closing brace at the original level.
    */
   public void print(java.io.PrintStream ps, String varName, int level)
   {
      indent(ps, level);
      ps.println(varName+" {");
      if (secCodeType != null) {
          secCodeType.print(ps, "secCodeType", level + 1);
      }
      if (secCode != null) {
          secCode.print(ps, "secCode", level + 1);
      }
      if (instrId != null) {
          instrId.print(ps, "instrId", level + 1);
      }
      if (boardId != null) {
          boardId.print(ps, "boardId", level + 1);
      }
      if (widthLv != null) {
          widthLv.print(ps, "widthLv", level + 1);
      }
      if (depth != null) {
          depth.print(ps, "depth", level + 1);
      }
      if (tag != null) {
          tag.print(ps, "tag", level + 1);
      }
      indent(ps, level); ps.println("}");
   }
}
