/*
 * Holds a single groupType value and converts it to and from a BER SEQUENCE whose only element
 * uses universal tag 10. decode clears the field, requires that element and rejects a second copy
 * of it. encode writes the element and then, in explicit mode, the SEQUENCE header in front of it.
 * print shows the field inside braces when it is set.
 */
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

public class AmpGroupOnBehalfOfReq extends Asn1Type
{
  /**
   * Required: encode calls a method on it without a null check, so it must be set before encoding.
   */
  protected AmpGroupType groupType;

  public AmpGroupOnBehalfOfReq()
  {
  }

  public AmpGroupOnBehalfOfReq(AmpGroupType a_groupType)
  {
    groupType = a_groupType;
  }

  public AmpGroupOnBehalfOfReq(int a_groupType)
  {
    groupType = new AmpGroupType(a_groupType);
  }

  public void init()
  {
    groupType = null;
  }

  public AmpGroupType getGroupType()
  {
    return groupType;
  }

  public void setGroupType(AmpGroupType a_groupType)
  {
    groupType = a_groupType;
  }

  public void setGroupType(int a_groupType)
  {
    groupType = new AmpGroupType(a_groupType);
  }

  public void decode(Asn1BerDecodeBuffer a_buffer,
                     boolean a_explicit,
                     int a_len)
    throws Asn1Exception, IOException
  {
    // Takes the SEQUENCE header only in explicit mode. Otherwise a_len gives the content length of
    // a tag the caller has already read.
    int seqTagLen = a_explicit ? matchTag(a_buffer, Asn1Tag.SEQUENCE) : a_len;
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(a_buffer, seqTagLen);
    IntHolder lenHolder = new IntHolder();

    if (context.matchElemTag((short) 0, (short) 0, 10,
      lenHolder, false))
    {
      groupType = new AmpGroupType();
      groupType.decode(a_buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // A leftover element carrying this sequence's tag is out of order
    if (!context.expired())
    {
      Asn1Tag tag = a_buffer.peekTag();
      // A second groupType element is the only leftover rejected here.
      if (tag.equals((short) 0, (short) 0, 10))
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

    // Example: a 3-byte groupType element plus a 2-byte explicit SEQUENCE header with a short-form
    // length returns 5.
    totalLen += groupType.encode(a_buffer, true);

    if (a_explicit)
      totalLen += a_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
    return totalLen;
  }

  public void print(PrintStream a_out, String a_tag, int a_indent)
  {
    indent(a_out, a_indent);
    a_out.println(a_tag + " {");

    // Nothing is printed between the braces when groupType is null.
    if (groupType != null)
      groupType.print(a_out, "groupType", a_indent + 1);

    indent(a_out, a_indent);
    a_out.println("}");
  }
}
