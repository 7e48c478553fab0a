/*
 * Holds a group-add record of four fields and converts it to and from a BER SEQUENCE. decode reads
 * the elements in a fixed order: groupId, then an optional firmId under context tag [1], then
 * groupName and groupType. It rejects a missing required element, a length over its limit or a
 * misplaced leftover. encode writes the same elements in reverse, because the SEQUENCE header is
 * added only after its contents. init clears every field and runs at the start of each decode, so
 * one object can be reused, and print dumps the set fields as an indented tree.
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

public class AmpGroupAdd extends Asn1Type
{
  /**
   * groupId, groupName and groupType are required: encode calls methods on them without a null
   * check, so each must be set before encoding.
   */
  protected AmpGroupId groupId;
  /**
   * Optional field: null means absent, so encode skips it and hasFirmId returns false. Both
   * three-field constructors leave it null.
   */
  protected AmpFirmId firmId;
  protected AmpGroupName groupName;
  protected AmpGroupType groupType;

  public AmpGroupAdd()
  {
  }

  public AmpGroupAdd(AmpGroupId a_groupId, AmpFirmId a_firmId, AmpGroupName a_groupName, AmpGroupType a_groupType)
  {
    groupId = a_groupId;
    firmId = a_firmId;
    groupName = a_groupName;
    groupType = a_groupType;
  }

  public AmpGroupAdd(AmpGroupId a_groupId, AmpGroupName a_groupName, AmpGroupType a_groupType)
  {
    groupId = a_groupId;
    groupName = a_groupName;
    groupType = a_groupType;
  }

  public AmpGroupAdd(byte[] a_groupId, byte[] a_firmId, byte[] a_groupName, int a_groupType)
  {
    groupId = new AmpGroupId(a_groupId);
    firmId = new AmpFirmId(a_firmId);
    groupName = new AmpGroupName(a_groupName);
    groupType = new AmpGroupType(a_groupType);
  }

  public AmpGroupAdd(byte[] a_groupId, byte[] a_groupName, int a_groupType)
  {
    groupId = new AmpGroupId(a_groupId);
    groupName = new AmpGroupName(a_groupName);
    groupType = new AmpGroupType(a_groupType);
  }

  /**
   * Resets every field to null. decode calls this before reading, so no value from an earlier
   * decode survives. A decode that throws partway leaves the fields read so far set and the rest
   * null.
   */
  public void init()
  {
    groupId = null;
    firmId = null;
    groupName = null;
    groupType = null;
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

  public AmpFirmId getFirmId()
  {
    return firmId;
  }

  public void setFirmId(AmpFirmId a_firmId)
  {
    firmId = a_firmId;
  }

  public void setFirmId(byte[] a_firmId)
  {
    firmId = new AmpFirmId(a_firmId);
  }

  public boolean hasFirmId()
  {
    return firmId != null;
  }

  public AmpGroupName getGroupName()
  {
    return groupName;
  }

  public void setGroupName(AmpGroupName a_groupName)
  {
    groupName = a_groupName;
  }

  public void setGroupName(byte[] a_groupName)
  {
    groupName = new AmpGroupName(a_groupName);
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
    // With a_explicit the SEQUENCE tag is read here and its length comes from it. Otherwise the
    // caller has already taken the tag and passes the content length in a_len.
    int seqTagLen = a_explicit ? matchTag(a_buffer, Asn1Tag.SEQUENCE) : a_len;
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(a_buffer, seqTagLen);
    IntHolder lenHolder = new IntHolder();

    // Class 0, form 0, number 4 is universal tag 4 (OCTET STRING). groupId and groupName both
    // carry it, so only their position tells them apart.
    if (context.matchElemTag((short) 0, (short) 0, 4,
      lenHolder, false))
    {
      groupId = new AmpGroupId();
      groupId.decode(a_buffer, true, lenHolder.value);

      // Check constraints
      if ((groupId.getLength() < 0) || (groupId.getLength() > 40))
        throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // Class 128 is context-specific, so this matches [1]. Unlike the other elements it is matched
    // with true and decoded with explicit false, mirroring encode, which writes firmId without its
    // own tag and then adds [1]. When [1] is absent, the next tag-4 element is read as groupName.
    if (context.matchElemTag((short) 128, (short) 0, 1,
      lenHolder, true))
    {
      firmId = new AmpFirmId();
      firmId.decode(a_buffer, false, lenHolder.value);

      // Check constraints
      if ((firmId.getLength() < 0) || (firmId.getLength() > 30))
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
    }

    if (context.matchElemTag((short) 0, (short) 0, 4,
      lenHolder, false))
    {
      groupName = new AmpGroupName();
      groupName.decode(a_buffer, true, lenHolder.value);

      // Check constraints
      if ((groupName.getLength() < 0) || (groupName.getLength() > 50))
        throw new Asn1ConsVioException("groupName.getLength()", groupName.getLength());
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // Universal tag 10 carries groupType, the last element of the sequence.
    if (context.matchElemTag((short) 0, (short) 0, 10,
      lenHolder, false))
    {
      groupType = new AmpGroupType();
      groupType.decode(a_buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // A leftover element carrying one of this sequence's tags is out of order
    if (!context.expired())
    {
      Asn1Tag tag = a_buffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 4) ||
        tag.equals((short) 128, (short) 0, 1) ||
        tag.equals((short) 0, (short) 0, 10))
        throw new Asn1SeqOrderException();
    }
    // Indefinite length form ends with an end-of-contents marker
    if (a_explicit && seqTagLen == -9999)
      matchTag(a_buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer a_buffer, boolean a_explicit)
    throws Asn1Exception
  {
    int elemLen, totalLen;

    // The buffer is filled from the end, so elements go in reverse of their wire order: groupType
    // first, groupId last, and the SEQUENCE header after all of them. Each call returns the bytes
    // it wrote, and these are summed into totalLen.
    totalLen = groupType.encode(a_buffer, true);
    totalLen += groupName.encode(a_buffer, true);
    if (firmId != null)
    {
      elemLen = firmId.encode(a_buffer, false);
      // elemLen holds firmId's content length alone, so the [1] header sized from it is added on
      // top. For example, 5 content bytes plus a 2-byte short-form header gives 7.
      elemLen += a_buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
      totalLen += elemLen;
    }
    totalLen += groupId.encode(a_buffer, true);

    if (a_explicit)
      totalLen += a_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
    return totalLen;
  }

  public void print(PrintStream a_out, String a_tag, int a_indent)
  {
    // Prints only the fields that are set, each one indent level deeper than the surrounding
    // braces.
    indent(a_out, a_indent);
    a_out.println(a_tag + " {");

    if (groupId != null)
      groupId.print(a_out, "groupId", a_indent + 1);
    if (firmId != null)
      firmId.print(a_out, "firmId", a_indent + 1);
    if (groupName != null)
      groupName.print(a_out, "groupName", a_indent + 1);
    if (groupType != null)
      groupType.print(a_out, "groupType", a_indent + 1);

    indent(a_out, a_indent);
    a_out.println("}");
  }
}
