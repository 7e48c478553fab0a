package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class corresponds to the ASN.1 type "MarketTradeBVCFields"
 * 
 */
public class AmpMarketTradeBVCFields extends Asn1Type{

   protected AmpBoolean isBuyPreArranged;
   protected AmpBoolean isSellPreArranged;


   /**
    * Default constructor
    */
   public AmpMarketTradeBVCFields() {
      super();
   }

   /**
    * Constructor
    */
   public AmpMarketTradeBVCFields(AmpBoolean isBuyPreArranged, AmpBoolean isSellPreArranged) {
      // A null argument leaves that element absent.
      this.isBuyPreArranged = isBuyPreArranged;
      this.isSellPreArranged = isSellPreArranged;
   }

   /**
    * Constructor
    */
   public AmpMarketTradeBVCFields(boolean _isBuyPreArranged, boolean _isSellPreArranged) {
      super();
      isBuyPreArranged = new AmpBoolean(_isBuyPreArranged);
      isSellPreArranged = new AmpBoolean(_isSellPreArranged);
   }


   /**
    * Initializes this object.
    */
   public void init() {
      isBuyPreArranged = null;
      isSellPreArranged = null;
   }

   /**
    * Retrieves the <b>isBuyPreArranged</b> field of this ASN.1 type.
    */
   public AmpBoolean getIsBuyPreArranged() {
      return isBuyPreArranged;
   }

   /**
    * Modifies the <b>isBuyPreArranged</b> field of this ASN.1 type.
    * @param _isBuyPreArranged the new value for this field.
    */
   public void setIsBuyPreArranged(AmpBoolean _isBuyPreArranged) {
      isBuyPreArranged = _isBuyPreArranged;
   }

   /**
    * Modifies the <b>isBuyPreArranged</b> field of this ASN.1 type.
    * @param _isBuyPreArranged the new value for this field.
    */
   public void setIsBuyPreArranged(boolean _isBuyPreArranged) {
      isBuyPreArranged = new AmpBoolean(_isBuyPreArranged);
   }

   /**
    * Checks whether the optional isBuyPreArranged element is set.
    */
   public boolean hasIsBuyPreArranged() {
      // A null field is omitted from the encoding and skipped by print.
      return isBuyPreArranged != null;
   }

   /**
    * Retrieves the <b>isSellPreArranged</b> field of this ASN.1 type.
    */
   public AmpBoolean getIsSellPreArranged() {
      return isSellPreArranged;
   }

   /**
    * Modifies the <b>isSellPreArranged</b> field of this ASN.1 type.
    * @param _isSellPreArranged the new value for this field.
    */
   public void setIsSellPreArranged(AmpBoolean _isSellPreArranged) {
      isSellPreArranged = _isSellPreArranged;
   }

   /**
    * Modifies the <b>isSellPreArranged</b> field of this ASN.1 type.
    * @param _isSellPreArranged the new value for this field.
    */
   public void setIsSellPreArranged(boolean _isSellPreArranged) {
      isSellPreArranged = new AmpBoolean(_isSellPreArranged);
   }

   /**
    * Checks whether the optional isSellPreArranged element is set.
    */
   public boolean hasIsSellPreArranged() {
      return isSellPreArranged != null;
   }

   /*
    * (non-Javadoc)
    * @see com.solnero.asn1j.runtime.Asn1Type#decode
    */
   public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) 
      throws Asn1Exception, IOException
   {
      int len;
      Asn1BerDecodeContext context;
      Asn1Tag tag;

      if (explicit) {
         len = matchTag(buffer, Asn1Tag.SEQUENCE);
      }
      else len = implicitLen;

      // Clear both fields first, so an element absent from the input reads as null rather than
      // keeping an earlier value.
      init();
      context = new Asn1BerDecodeContext(buffer, len);
      IntHolder lenh = new IntHolder();

      // Class 128 is context-specific and 0 is primitive. The element is optional, so no match
      // just leaves the field null.
      if (context.matchElemTag ((short)128, (short)0, (short)1, lenh, true)) {
         isBuyPreArranged = new AmpBoolean();
         // Decoded implicitly, using the content length taken from the [1] header.
         isBuyPreArranged.decode(buffer, false, lenh.value);
      }
      if (context.matchElemTag ((short)128, (short)0, (short)2, lenh, true)) {
         isSellPreArranged = new AmpBoolean();
         isSellPreArranged.decode(buffer, false, lenh.value);
      }

      // If tag [1] or [2] is still present after both optional slots were tried, the elements came
      // out of order or repeated, for example [2] before [1]. Any other tag is left unread.
      if (!context.expired()) {
         tag = buffer.peekTag();
         if (tag.equals((short)128, (short)0, (short)1) || tag.equals ((short)128, (short)0, (short)2)) {
            throw new Asn1SeqOrderException();
         }
      }

      // -9999 marks an indefinite length, which ends with an EOC tag
      if (explicit && len == -9999) {
         matchTag (buffer, Asn1Tag.EOC);
      }
   }

   /*
    * (non-Javadoc)
    * @see com.solnero.asn1j.runtime.Asn1Type#encode
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) 
      throws Asn1Exception
   {
      int bytes = 0;

      // The encode buffer is filled from the end backwards, so the fields are written in reverse:
      // tag [2] first, so that tag [1] comes first in the output.
      if (isSellPreArranged != null) {
         int len = isSellPreArranged.encode(buffer, false);
         bytes += buffer.encodeTagAndLength((short)128, (short)0, (short)2, len); 
         bytes += len;
      }

      if (isBuyPreArranged != null) {
         int len = isBuyPreArranged.encode(buffer, false);
         bytes += buffer.encodeTagAndLength((short)128, (short)0, (short)1, len); 
         bytes += len;
      }

      if (explicit) { 
         // The SEQUENCE header is added last, so it lands in front of the contents, and its length
         // counts both elements' tags, lengths and values.
         bytes += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, bytes);
      }

      return (bytes);
   }

   /*
    * (non-Javadoc)
    * @see com.solnero.asn1j.runtime.Asn1Type#print
    */
   public void print(PrintStream out, String varName, int indent) {
      indent(out, indent);
      out.println(varName + " {");
      if (isBuyPreArranged != null)  isBuyPreArranged.print(out, "isBuyPreArranged", indent + 1);
      if (isSellPreArranged != null)  isSellPreArranged.print(out, "isSellPreArranged", indent + 1);
      indent(out, indent);
      out.println("}");
   }


}
