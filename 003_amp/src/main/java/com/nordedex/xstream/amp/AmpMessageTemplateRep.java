/*
 * Holds a message template, a name and a text, and converts it to and from BER as a SEQUENCE of
 * two required OCTET STRING elements. Both elements share the same universal tag, so decode tells
 * them apart only by position: the first is the name and the second the text. decode clears the
 * fields with init before reading them. encode writes text then name into a buffer filled from the
 * end, so the name comes first on the wire.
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

import java.io.IOException;
import java.io.PrintStream;

public class AmpMessageTemplateRep extends Asn1Type {

  protected AmpBCMsgTemplatedName templateName;
  protected AmpBCMsgText templateText;

  /**
   * Leaves both fields null. Both must be set before encode, which writes them without a null
   * check.
   */
  public AmpMessageTemplateRep () {}

  public AmpMessageTemplateRep (AmpBCMsgTemplatedName templateName,
                                AmpBCMsgText templateText)
  {
    this.templateName = templateName;
    this.templateText = templateText;
  }

  public AmpMessageTemplateRep (byte[] templateName,
                                byte[] templateText)
  {
    this.templateName = new AmpBCMsgTemplatedName (templateName);
    this.templateText = new AmpBCMsgText (templateText);
  }

  public void init ()
  {
    templateName = null;
    templateText = null;
  }

  public AmpBCMsgTemplatedName getTemplateName () {
    return templateName;
  }

  public void setTemplateName (AmpBCMsgTemplatedName templateName) {
    this.templateName = templateName;
  }

  public void setTemplateName (byte[] templateName) {
    this.templateName = new AmpBCMsgTemplatedName (templateName);
  }

  public AmpBCMsgText getTemplateText () {
    return templateText;
  }

  public void setTemplateText (AmpBCMsgText templateText) {
    this.templateText = templateText;
  }

  public void setTemplateText (byte[] templateText) {
    this.templateText = new AmpBCMsgText (templateText);
  }

  public void decode (Asn1BerDecodeBuffer buf, boolean expl, int implLen)
          throws Asn1Exception, IOException
  {
    // expl tells whether the outer SEQUENCE header is still in buf. When it is false, implLen is
    // the content length the caller already read.
    int explLen = (expl) ? matchTag (buf, Asn1Tag.SEQUENCE) : implLen;
    init ();

    Asn1BerDecodeContext context =
            new Asn1BerDecodeContext (buf, explLen);

    IntHolder elemLen = new IntHolder ();

    // The context checks the tag only, and templateName's decode then reads the tag and length
    // itself. A missing first OCTET STRING throws Asn1MissingRequiredException.
    if (context.matchElemTag (
            // boundary: Universal
        (short)0,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)4,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        false))
    {
      templateName = new AmpBCMsgTemplatedName ();
      // The name may be 0 to 30 octets. A 31-octet name is read in full and then throws
      // Asn1ConsVioException.
      templateName.decode (buf, true, elemLen.value);
      // Perform constraint checks
      if (templateName.getLength() < 0L || templateName.getLength() > 30L)
        throw new Asn1ConsVioException
                ("templateName.getLength()", templateName.getLength());
    }
    else throw new Asn1MissingRequiredException (buf);

    // Checks the same tag as the name, so only position makes this element the text. A sequence
    // holding a single OCTET STRING fails here as a missing field.
    if (context.matchElemTag (
            // boundary: Universal
        (short)0,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)4,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        false))
    {
      templateText = new AmpBCMsgText ();
      // The text may be 0 to 640 octets.
      templateText.decode (buf, true, elemLen.value);
      // Perform constraint checks
      if (templateText.getLength() < 0L || templateText.getLength() > 640L)
        throw new Asn1ConsVioException
                ("templateText.getLength()", templateText.getLength());
    }
    else throw new Asn1MissingRequiredException (buf);


    // A third OCTET STRING inside the sequence throws Asn1SeqOrderException, because both slots
    // are already filled.
    if (!context.expired()) {
      Asn1Tag tag = buf.peekTag ();
      if (tag.equals (
              // boundary: Universal
          (short)0,
              // boundary: Primitive
          (short)0,
              // Tag number
          (short)4))
      {
        throw new Asn1SeqOrderException ();
      } // end if
    } // end if

    if (expl && (explLen == Asn1Type.INDEFINITE_LENGTH)) {
      matchTag (buf, Asn1Tag.EOC);
    }
  }

  public int encode (Asn1BerEncodeBuffer buf, boolean explTag)
          throws Asn1Exception
  {
    int len = 0;

    // Text goes in first because the buffer fills from the end. Swapping these lines would make
    // decode read the text as the name and apply the 30-octet limit to it.
    len += templateText.encode (buf, true);

    len += templateName.encode (buf, true);

    // Adds the SEQUENCE header around both strings. With explTag false the caller must frame them.
    if (explTag) {
      len += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  public void print (PrintStream out, String varName, int level) {
    indent (out, level);
    out.println(varName + " {");

    if (templateName != null) {
      templateName.print (out, "templateName", level + 1);
    }

    if (templateText != null) {
      templateText.print (out, "templateText", level + 1);
    }
    indent (out, level);
    out.println("}");
  }
}
