/*
 * Holds a single group id to remove and converts it to and from a BER SEQUENCE whose only element
 * uses universal tag 4. decode clears the field, requires that element, checks that its length
 * lies between 0 and 40 and rejects a repeat. encode writes the element and then, in explicit
 * mode, the SEQUENCE header ahead of it. print lists the id inside braces when it is set.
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

public class AmpGroupRemove extends Asn1Type
{
  /**
   * Required: encode calls a method on it without a null check, so it must be set before encoding.
   */
  protected AmpGroupId groupId;

  public AmpGroupRemove()
  {
  }

  public AmpGroupRemove(AmpGroupId a_groupId)
  {
    groupId = a_groupId;
  }

  public AmpGroupRemove(byte[] a_groupId)
  {
    groupId = new AmpGroupId(a_groupId);
  }

  public void init()
  {
    groupId = null;
  }

  public AmpGroupId getGroupId()
  {
    return groupId;
  }

  public void setGroupId(AmpGroupId a_groupId)
  {
    groupId = a_groupId;
  }

  public void setGroupId(byte[] a_groupId)
  {
    groupId = new AmpGroupId(a_groupId);
  }

  public void decode(Asn1BerDecodeBuffer a_buffer,
                     boolean a_explicit,
                     int a_len)
    throws Asn1Exception, IOException
  {
    // Reads the SEQUENCE header only in explicit mode. Otherwise a_len is the content length.
    int seqTagLen = a_explicit ? matchTag(a_buffer, Asn1Tag.SEQUENCE) : a_len;
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(a_buffer, seqTagLen);
    IntHolder lenHolder = new IntHolder();

    if (context.matchElemTag((short) 0, (short) 0, 4,
      lenHolder, false))
    {
      // The same 0-to-40 bound is enforced again inside AmpGroupId.decode, so a change to the
      // limit affects both checks.
      groupId = new AmpGroupId();
      groupId.decode(a_buffer, true, lenHolder.value);

      // Check constraints
      if ((groupId.getLength() < 0) || (groupId.getLength() > 40))
        throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // A leftover element carrying this sequence's tag is out of order
    if (!context.expired())
    {
      Asn1Tag tag = a_buffer.peekTag();
      // A second tag-4 element means a repeated groupId and is rejected. Other leftover tags raise
      // nothing here.
      if (tag.equals((short) 0, (short) 0, 4))
        throw new Asn1SeqOrderException();
    }
    // Indefinite length form ends with an end-of-contents marker
    if (a_explicit && seqTagLen == -9999)
      matchTag(a_buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer a_buffer, boolean a_explicit)
    throws Asn1Exception
  {
    int totalLen = 0;

    // Example: 4 content bytes plus a 2-byte tag and short-form length make a 6-byte element. With
    // a_explicit, the 2-byte SEQUENCE header brings the return value to 8.
    totalLen += groupId.encode(a_buffer, true);

    if (a_explicit)
      totalLen += a_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
    return totalLen;
  }

  public void print(PrintStream a_out, String a_tag, int a_indent)
  {
    indent(a_out, a_indent);
    a_out.println(a_tag + " {");

    // Prints groupId one indent level deeper than the braces, and only when it is set.
    if (groupId != null)
      groupId.print(a_out, "groupId", a_indent + 1);

    indent(a_out, a_indent);
    a_out.println("}");
  }
}
