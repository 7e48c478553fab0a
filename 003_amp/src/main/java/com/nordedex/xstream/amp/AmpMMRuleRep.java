/*
 * Wraps a single required AmpMMRule as the only component of a BER SEQUENCE. decode demands that
 * the first element be a SEQUENCE holding the rule and lets the rule read its own header; encode
 * writes the rule with its header and may wrap it in an outer SEQUENCE.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

/** AMP MMRuleRep */
public class AmpMMRuleRep
   extends com.solnero.asn1j.runtime.Asn1Type
{

   /**
    * Required: encode dereferences it without a null check, so it must be set before encoding.
    */
   protected  AmpMMRule rule;

   public AmpMMRuleRep()
   {
   }

   public AmpMMRuleRep(AmpMMRule rule)
   {
      this.rule = rule;
   }

   public void init()
   {
      rule = null;
   }

   public AmpMMRule getRule()
   {
      return rule;
   }

   public void setRule(AmpMMRule rule)
   {
      this.rule = rule;
   }


   public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
   {
      int len;

      len = (explicit) ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
      init();
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);
      IntHolder tagLen = new IntHolder();

    // 0x00 with 0x20 and 16 is the universal constructed SEQUENCE tag, the rule's own header; the
    // rule is decoded with explicit true so it matches that header itself.
    if (ctxt.matchElemTag ((short)0x00, (short)0x20, 0x10, tagLen, false)) {
        this.rule = new AmpMMRule ();
        this.rule.decode (buf, true, tagLen.value);
        // A second SEQUENCE right after the rule counts as a repeated component and throws.
        if (!ctxt.expired () && buf.peekTag ().equals ((short)0x00, (short)0x20, 0x10))
            throw new Asn1SeqOrderException ();
    }
    else {
        // Without the rule the input is rejected, so after a successful decode rule is never null.
        throw new Asn1MissingRequiredException (buf);
    }
    if (explicit && (len == -9999)) {
        matchTag (buf, Asn1Tag.EOC);
    }

   }

   public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws com.solnero.asn1j.runtime.Asn1Exception
   {
      int totLenOfContents = 0;

    {
        // The rule is always encoded with its own SEQUENCE header, matching decode; its returned
        // size already includes that header.
        int aLenOfType = rule.encode (buf, true);
        totLenOfContents += aLenOfType;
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
      if (rule != null) {
          rule.print(ps, "rule", level + 1);
      }
      indent(ps, level); ps.println("}");
   }
}
