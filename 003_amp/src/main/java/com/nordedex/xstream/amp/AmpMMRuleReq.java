/*
 * Encodes and decodes a request holding one optional AmpSecBoardId under context tag [1] in
 * constructed form. A null field is omitted on encode and stays null after decode, and
 * hasSecBoardId reports which case holds.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

/** AMP MMRuleReq */
public class AmpMMRuleReq
   extends com.solnero.asn1j.runtime.Asn1Type
{

   /**
    * Optional: null means absent on both encode and decode.
    */
   protected  AmpSecBoardId secBoardId;

   public AmpMMRuleReq()
   {
   }

   public AmpMMRuleReq(AmpSecBoardId secBoardId)
   {
      this.secBoardId = secBoardId;
   }

   public void init()
   {
      secBoardId = null;
   }

   public AmpSecBoardId getSecBoardId()
   {
      return secBoardId;
   }

   public void setSecBoardId(AmpSecBoardId secBoardId)
   {
      this.secBoardId = secBoardId;
   }


   public boolean hasSecBoardId()
   {
      return (secBoardId != null);
   }

   public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
   {
      int len;

      // With explicit true the SEQUENCE header is read here and gives the contents length;
      // otherwise implicitLen comes from the caller.
      len = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
      init();
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);
      IntHolder tagLen = new IntHolder();

    // Matches context tag [1] in constructed form; when that tag is absent, the request decodes as
    // empty.
    if (ctxt.matchElemTag ((short)0x80, (short)0x20, 0x01, tagLen, true)) {
        this.secBoardId = new AmpSecBoardId ();
        this.secBoardId.decode (buf, false, tagLen.value);
        // When the returned length is -9999, the EOC tag that follows secBoardId's contents is
        // consumed before anything else is read.
        if (tagLen.value == -9999) {
            matchTag (buf, Asn1Tag.EOC);
        }
    }
    // A second [1] element in the same contents is rejected as out of order instead of being
    // skipped.
    if (!ctxt.expired () && buf.peekTag ().equals ((short)0x80, (short)0x20, 0x01))
        throw new Asn1SeqOrderException ();
    if (explicit && (len == -9999)) {
        matchTag (buf, Asn1Tag.EOC);
    }

   }

   /**
    * Returns the total bytes written; with no secBoardId and explicit false the result is 0.
    */
   public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws com.solnero.asn1j.runtime.Asn1Exception
   {
      int totLenOfContents = 0;

    if (secBoardId != null) {
        int aLenOfType = secBoardId.encode (buf, false);
        totLenOfContents += aLenOfType + buf.encodeTagAndLength ((short)0x80, (short)0x20, 0x01, aLenOfType);
    }
    if (explicit) {
        totLenOfContents += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, totLenOfContents);
    }

    return totLenOfContents;
   }

   public void print(java.io.PrintStream ps, String varName, int level)
   {
      indent(ps, level);
      ps.println(varName+" {");
      if (secBoardId != null) {
          secBoardId.print(ps, "secBoardId", level + 1);
      }
      indent(ps, level); ps.println("}");
   }
}
