/*
 * Holds the fixed details of an order report, including an AmpDateTimeMS entry time, an original
 * order id and a settlement date. It converts them to and from BER as one ASN.1 SEQUENCE through
 * the asn1j runtime. Five fields are required and five are optional, and a null optional field
 * means it is absent. decode clears the object and reads fields strictly in declared order. encode
 * writes them backwards into a buffer that fills from its end, so they appear in declared order.
 * The has methods, encode and print all skip null optional fields.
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

public class AmpOrderRepStatic_v1
extends Asn1Type
{
   /**
    * The fields are in wire order. The first five must be non-null before encode; the last five
    * may be null to mean absent.
    */
   protected AmpSecBoardId secBoardId;
   protected AmpInstrId instrId;
   protected AmpOrderVerb buySell;
   protected AmpFirmId firmId;
   protected AmpDateTimeMS entryTime;
   protected AmpBoolean isMarketMaker;
   protected AmpBoolean compGenOrder;
   protected AmpTextStr autoOrManual;
   protected AmpOrderId origOrderId;
   protected AmpDate settleDate;
   
   /**
    * Leaves every field null, so decode or the setters must fill it before encode is called.
    */
   public AmpOrderRepStatic_v1()
   {
   }
   
   public AmpOrderRepStatic_v1(
			AmpSecBoardId secBoardId,
			AmpInstrId instrId,
			AmpOrderVerb buySell,
			AmpFirmId firmId,
			AmpDateTimeMS entryTime,
			AmpBoolean isMarketMaker,
			AmpBoolean compGenOrder,
			AmpTextStr autoOrManual,
			AmpOrderId origOrderId,
			AmpDate settleDate)
   {
      this.secBoardId = secBoardId;
      this.instrId = instrId;
      this.buySell = buySell;
      this.firmId = firmId;
      this.entryTime = entryTime;
      this.isMarketMaker = isMarketMaker;
      this.compGenOrder = compGenOrder;
      this.autoOrManual = autoOrManual;
      this.origOrderId = origOrderId;
      this.settleDate = settleDate;
   }
   
   /**
    * Sets only the required fields, so all five optional fields stay null and are omitted when
    * encoding.
    */
   public AmpOrderRepStatic_v1(
      AmpSecBoardId secBoardId,
      AmpInstrId instrId,
      AmpOrderVerb buySell,
      AmpFirmId firmId,
      AmpDateTimeMS entryTime)
   {
      this.secBoardId = secBoardId;
      this.instrId = instrId;
      this.buySell = buySell;
      this.firmId = firmId;
      this.entryTime = entryTime;
   }
   
   /**
    * Wraps the raw values in their ASN.1 types. origOrderId is stored as given and may stay null.
    * settleDate is always wrapped from the long, so it is always present, as are isMarketMaker,
    * compGenOrder and autoOrManual.
    */
   public AmpOrderRepStatic_v1(
      AmpSecBoardId secBoardId,
      byte[] instrId,
      int buySell,
      byte[] firmId,
      AmpDateTimeMS entryTime,
      boolean isMarketMaker,
      boolean compGenOrder,
      byte[] autoOrManual,
      AmpOrderId origOrderId,
      long settleDate)
   {
      this.secBoardId = secBoardId;
      this.instrId = new AmpInstrId(instrId);
      this.buySell = new AmpOrderVerb(buySell);
      this.firmId = new AmpFirmId(firmId);
      this.entryTime = entryTime;
      this.isMarketMaker = new AmpBoolean(isMarketMaker);
      this.compGenOrder = new AmpBoolean(compGenOrder);
      this.autoOrManual = new AmpTextStr(autoOrManual);
      this.origOrderId = origOrderId;
      this.settleDate = new AmpDate(settleDate);
   }
   
   public AmpOrderRepStatic_v1(
      AmpSecBoardId secBoardId,
      byte[] instrId,
      int buySell,
      byte[] firmId,
      AmpDateTimeMS entryTime)
   {
      this.secBoardId = secBoardId;
      this.instrId = new AmpInstrId(instrId);
      this.buySell = new AmpOrderVerb(buySell);
      this.firmId = new AmpFirmId(firmId);
      this.entryTime = entryTime;
   }
   
   /**
    * Resets every field to null. decode calls this first so that no optional value survives from
    * an earlier message.
    */
   public void init()
   {
      this.secBoardId = null;
      this.instrId = null;
      this.buySell = null;
      this.firmId = null;
      this.entryTime = null;
      this.isMarketMaker = null;
      this.compGenOrder = null;
      this.autoOrManual = null;
      this.origOrderId = null;
      this.settleDate = null;
   }
   
   public AmpSecBoardId getSecBoardId()
   {
      return this.secBoardId;
   }
   
   public void setSecBoardId(
      AmpSecBoardId secBoardId)
   {
      this.secBoardId = secBoardId;
   }
   
   public AmpInstrId getInstrId()
   {
      return this.instrId;
   }
   
   public void setInstrId(
      AmpInstrId instrId)
   {
      this.instrId = instrId;
   }
   
   /**
    * Wraps the bytes in a new AmpInstrId. decode rejects an instrId longer than 12 bytes when
    * reading one.
    */
   public void setInstrId(
      byte[] instrId)
   {
      this.instrId = new AmpInstrId(instrId);
   }
   
   public AmpOrderVerb getBuySell()
   {
      return this.buySell;
   }
   
   public void setBuySell(
      AmpOrderVerb buySell)
   {
      this.buySell = buySell;
   }
   
   public void setBuySell(
      int buySell)
   {
      this.buySell = new AmpOrderVerb(buySell);
   }
   
   public AmpFirmId getFirmId()
   {
      return this.firmId;
   }
   
   public void setFirmId(
      AmpFirmId firmId)
   {
      this.firmId = firmId;
   }
   
   public void setFirmId(
      byte[] firmId)
   {
      this.firmId = new AmpFirmId(firmId);
   }
   
   public AmpDateTimeMS getEntryTime()
   {
      return this.entryTime;
   }
   
   public void setEntryTime(
      AmpDateTimeMS entryTime)
   {
      this.entryTime = entryTime;
   }
   
   public AmpBoolean getIsMarketMaker()
   {
      return this.isMarketMaker;
   }
   
   public void setIsMarketMaker(
      AmpBoolean isMarketMaker)
   {
      this.isMarketMaker = isMarketMaker;
   }
   
   public void setIsMarketMaker(
      boolean isMarketMaker)
   {
      this.isMarketMaker = new AmpBoolean(isMarketMaker);
   }
   
   /**
    * Absence is null rather than false. This and the other has methods let callers tell a sent
    * value from one that was never sent.
    */
   public boolean hasIsMarketMaker()
   {
      return (this.isMarketMaker != null);
   }
   
   public AmpBoolean getCompGenOrder()
   {
      return this.compGenOrder;
   }
   
   public void setCompGenOrder(
      AmpBoolean compGenOrder)
   {
      this.compGenOrder = compGenOrder;
   }
   
   public void setCompGenOrder(
      boolean compGenOrder)
   {
      this.compGenOrder = new AmpBoolean(compGenOrder);
   }
   
   public boolean hasCompGenOrder()
   {
      return (this.compGenOrder != null);
   }
   
   public AmpTextStr getAutoOrManual()
   {
      return this.autoOrManual;
   }
   
   public void setAutoOrManual(
      AmpTextStr autoOrManual)
   {
      this.autoOrManual = autoOrManual;
   }
   
   public void setAutoOrManual(
      byte[] autoOrManual)
   {
      this.autoOrManual = new AmpTextStr(autoOrManual);
   }
   
   public boolean hasAutoOrManual()
   {
      return (this.autoOrManual != null);
   }
   
   public AmpOrderId getOrigOrderId()
   {
      return this.origOrderId;
   }
   
   public void setOrigOrderId(
      AmpOrderId origOrderId)
   {
      this.origOrderId = origOrderId;
   }
   
   public boolean hasOrigOrderId()
   {
      return (this.origOrderId != null);
   }
   
   public AmpDate getSettleDate()
   {
      return this.settleDate;
   }
   
   public void setSettleDate(
      AmpDate settleDate)
   {
      this.settleDate = settleDate;
   }
   
   /**
    * Wraps the long in a new AmpDate, so settleDate becomes present and is encoded under context
    * tag [3].
    */
   public void setSettleDate(
      long settleDate)
   {
      this.settleDate = new AmpDate(settleDate);
   }
   
   public boolean hasSettleDate()
   {
      return (this.settleDate != null);
   }
   
   /**
    * Reads the SEQUENCE fields in declared order. With explicit true it first matches the
    * universal SEQUENCE tag and takes its length. With explicit false, implicitLen is the content
    * length from an enclosing type that has already read the tag. A missing required field throws
    * Asn1MissingRequiredException, and an identifier of the wrong length throws
    * Asn1ConsVioException.
    */
   public void decode(
      Asn1BerDecodeBuffer buf,
      boolean explicit,
      int implicitLen)
	 throws Asn1Exception, java.io.IOException
      {
      int explicitLen = explicit ?
         matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
      init();
      
      Asn1BerDecodeContext context =
         new Asn1BerDecodeContext(buf, explicitLen);
      IntHolder lenHolder = new IntHolder();
      
      // Universal constructed tag 16 is SEQUENCE. entryTime carries the same tag, so only position
      // tells the two fields apart.
      if (context.matchElemTag(
         (short) 0, (short) 32, 16, lenHolder, false))
         {
         secBoardId = new AmpSecBoardId();
         secBoardId.decode(buf, true, lenHolder.value);
         }
      else
         {
         throw new Asn1MissingRequiredException(buf);
         }
      // Universal tag 4 is OCTET STRING, shared by instrId, firmId and autoOrManual. The order of
      // the checks decides which field a match fills.
      if (context.matchElemTag(
         (short) 0, (short) 0, 4, lenHolder, false))
         {
         instrId = new AmpInstrId();
         instrId.decode(buf, true, lenHolder.value);
         // Lengths 0 to 12 pass. A 13-byte value throws, naming the field and giving its length.
         if (instrId.getLength() < 0 || instrId.getLength() > 12)
            {
            throw new Asn1ConsVioException(
               "instrId.getLength()", instrId.getLength());
            }
         }
      else
         {
         throw new Asn1MissingRequiredException(buf);
         }
      // Universal tag 10 is ENUMERATED.
      if (context.matchElemTag(
         (short) 0, (short) 0, 10, lenHolder, false))
         {
         buySell = new AmpOrderVerb();
         buySell.decode(buf, true, lenHolder.value);
         }
      else
         {
         throw new Asn1MissingRequiredException(buf);
         }
      if (context.matchElemTag(
         (short) 0, (short) 0, 4, lenHolder, false))
         {
         firmId = new AmpFirmId();
         firmId.decode(buf, true, lenHolder.value);
         // Lengths 0 to 30 pass. Anything longer throws with the field name and the length.
         if (firmId.getLength() < 0 || firmId.getLength() > 30)
            {
            throw new Asn1ConsVioException(
               "firmId.getLength()", firmId.getLength());
            }
         }
      else
         {
         throw new Asn1MissingRequiredException(buf);
         }
      if (context.matchElemTag(
         (short) 0, (short) 32, 16, lenHolder, false))
         {
         entryTime = new AmpDateTimeMS();
         entryTime.decode(buf, true, lenHolder.value);
         }
      else
         {
         throw new Asn1MissingRequiredException(buf);
         }
      // The remaining fields are optional. A tag that does not match leaves the field null, and
      // the next check examines the same tag again.
      if (context.matchElemTag(
         (short) 0, (short) 0, 1, lenHolder, false))
         {
         isMarketMaker = new AmpBoolean();
         isMarketMaker.decode(buf, true, lenHolder.value);
         }
      // Context tag [1] replaces the BOOLEAN tag. The value is therefore decoded with explicit
      // false, using the length read from the [1] tag.
      if (context.matchElemTag(
         (short) 128, (short) 0, 1, lenHolder, true))
         {
         compGenOrder = new AmpBoolean();
         compGenOrder.decode(buf, false, lenHolder.value);
         }
      if (context.matchElemTag(
         (short) 0, (short) 0, 4, lenHolder, false))
         {
         autoOrManual = new AmpTextStr();
         autoOrManual.decode(buf, true, lenHolder.value);
         }
      // Context tag [2] is constructed, so its content is made of nested elements. It replaces
      // AmpOrderId's own tag, so decode is called with explicit false.
      if (context.matchElemTag(
         (short) 128, (short) 32, 2, lenHolder, true))
         {
         origOrderId = new AmpOrderId();
         origOrderId.decode(buf, false, lenHolder.value);
         // When the [2] tag has an indefinite length, its content ends with its own
         // end-of-contents marker. That marker is consumed here, before the settleDate check reads
         // the next tag.
         if (lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
         }
      // Context tag [3] is primitive and replaces AmpDate's own tag, so the value is decoded with
      // explicit false.
      if (context.matchElemTag(
         (short) 128, (short) 0, 3, lenHolder, true))
         {
         settleDate = new AmpDate();
         settleDate.decode(buf, false, lenHolder.value);
         }
      // If content remains and its tag is one of the seven field tags, a field arrived out of
      // order or twice. For example, an origOrderId [2] placed after settleDate [3] is not matched
      // and lands here. Tags outside this set are not checked.
      if (!context.expired())
         {
         Asn1Tag tag = buf.peekTag();
         if (tag.equals((short) 0, (short) 32, 16) ||
            tag.equals((short) 0, (short) 0, 4) ||
            tag.equals((short) 0, (short) 0, 10) ||
            tag.equals((short) 0, (short) 0, 1) ||
            tag.equals((short) 128, (short) 0, 1) ||
            tag.equals((short) 128, (short) 32, 2) ||
            tag.equals((short) 128, (short) 0, 3))
            {
            throw new Asn1SeqOrderException();
            }
         }

         // -9999 marks an indefinite length, closed by an end-of-contents tag
         if (explicit && explicitLen == -9999)
         matchTag(buf, Asn1Tag.EOC);
      }

   /**
    * The buffer grows from its end, so settleDate is written first and secBoardId last, which
    * gives declared order on the wire. Returns the number of bytes written. The required fields
    * are used without a null check, so a missing one throws NullPointerException.
    */
   public int encode(
      Asn1BerEncodeBuffer reverseBuf,
      boolean explicit)
      throws Asn1Exception
   {
      int encodeLen = 0;
      int seqLen = 0;
      if (this.settleDate != null)
         {
         // The value is written without its own tag and then prefixed with context tag [3]. Its
         // content length goes into that tag.
         encodeLen = this.settleDate.encode(reverseBuf, false);
         seqLen += encodeLen;
         int tagLen =
            reverseBuf.encodeTagAndLength((short) 128, (short) 0, 3, encodeLen);
         seqLen += tagLen;
         }
      if (this.origOrderId != null)
         {
         // The value is wrapped in constructed context tag [2]. With 10 content bytes, the tag and
         // short-form length add 2, so 12 are counted.
         encodeLen = this.origOrderId.encode(reverseBuf, false);
         seqLen += encodeLen;
         int tagLen =
            reverseBuf.encodeTagAndLength((short) 128, (short) 32, 2, encodeLen);
         seqLen += tagLen;
         }
      if (this.autoOrManual != null)
         {
         encodeLen = this.autoOrManual.encode(reverseBuf, true);
         seqLen += encodeLen;
         }
      if (this.compGenOrder != null)
         {
         // The value is written without its BOOLEAN tag and then prefixed with context tag [1]. A
         // one-byte value adds 3 bytes in all.
         encodeLen = this.compGenOrder.encode(reverseBuf, false);
         seqLen += encodeLen;
         int tagLen =
            reverseBuf.encodeTagAndLength((short) 128, (short) 0, 1, encodeLen);
         seqLen += tagLen;
         }
      if (this.isMarketMaker != null)
         {
         encodeLen = this.isMarketMaker.encode(reverseBuf, true);
         seqLen += encodeLen;
         }
      // The required fields are written last-first from entryTime to secBoardId, so secBoardId
      // ends up at the front of the content.
      encodeLen = this.entryTime.encode(reverseBuf, true);
      seqLen += encodeLen;
      encodeLen = this.firmId.encode(reverseBuf, true);
      seqLen += encodeLen;
      encodeLen = this.buySell.encode(reverseBuf, true);
      seqLen += encodeLen;
      encodeLen = this.instrId.encode(reverseBuf, true);
      seqLen += encodeLen;
      encodeLen = this.secBoardId.encode(reverseBuf, true);
      seqLen += encodeLen;
      // With explicit true, the SEQUENCE tag and length wrap everything written so far. For 60
      // content bytes this adds 2, so 62 is returned.
      if (explicit)
         {
         int tagLen =
            reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
         seqLen += tagLen;
         }
      return seqLen;
   }

   /**
    * Prints the present fields one level deeper inside braces, in declared order. Absent optional
    * fields, including origOrderId and settleDate, are skipped rather than shown as null.
    */
   public void print(
      java.io.PrintStream out,
      String varName,
      int level)
      {
      indent(out, level);
      out.println(varName + " {");
      if (this.secBoardId != null)
         this.secBoardId.print(out, "secBoardId", level + 1);
      if (this.instrId != null)
         this.instrId.print(out, "instrId", level + 1);
      if (this.buySell != null)
         this.buySell.print(out, "buySell", level + 1);
      if (this.firmId != null)
         this.firmId.print(out, "firmId", level + 1);
      if (this.entryTime != null)
         this.entryTime.print(out, "entryTime", level + 1);
      if (this.isMarketMaker != null)
         this.isMarketMaker.print(out, "isMarketMaker", level + 1);
      if (this.compGenOrder != null)
         this.compGenOrder.print(out, "compGenOrder", level + 1);
      if (this.autoOrManual != null)
         this.autoOrManual.print(out, "autoOrManual", level + 1);
      if (this.origOrderId != null)
         this.origOrderId.print(out, "origOrderId", level + 1);
      if (this.settleDate != null)
         this.settleDate.print(out, "settleDate", level + 1);
      indent(out, level);
      out.println("}");
   }
}
