/*
 * Holds a four-field reply record (an integer speedIndex, userId, groupId and an optional roleId)
 * and converts it to and from a BER SEQUENCE. decode clears the fields through init and then reads
 * the elements in a fixed order. It fails on a missing required element, a length over its limit
 * or a misplaced leftover. encode writes the elements back in reverse, since the buffer fills from
 * the end. The last three elements share one tag, so position alone decides which field each one
 * fills.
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

public class AmpGroupOnBehalfOfRep extends Asn1Type
{
  /**
   * speedIndex, userId and groupId are required: encode calls methods on them without a null
   * check, so each must be set first.
   */
  protected AmpInteger speedIndex;
  protected AmpUserId userId;
  protected AmpGroupId groupId;
  /**
   * Optional field: null means absent, so encode skips it and hasRoleId returns false. Both
   * three-argument constructors leave it null.
   */
  protected AmpUserId roleId;

  public AmpGroupOnBehalfOfRep()
  {
  }

  public AmpGroupOnBehalfOfRep(AmpInteger a_speedIndex, AmpUserId a_userId, AmpGroupId a_groupId, AmpUserId a_roleId)
  {
    speedIndex = a_speedIndex;
    userId = a_userId;
    groupId = a_groupId;
    roleId = a_roleId;
  }

  public AmpGroupOnBehalfOfRep(AmpInteger a_speedIndex, AmpUserId a_userId, AmpGroupId a_groupId)
  {
    speedIndex = a_speedIndex;
    userId = a_userId;
    groupId = a_groupId;
  }

  public AmpGroupOnBehalfOfRep(long a_speedIndex, byte[] a_userId, byte[] a_groupId, byte[] a_roleId)
  {
    speedIndex = new AmpInteger(a_speedIndex);
    userId = new AmpUserId(a_userId);
    groupId = new AmpGroupId(a_groupId);
    roleId = new AmpUserId(a_roleId);
  }

  public AmpGroupOnBehalfOfRep(long a_speedIndex, byte[] a_userId, byte[] a_groupId)
  {
    speedIndex = new AmpInteger(a_speedIndex);
    userId = new AmpUserId(a_userId);
    groupId = new AmpGroupId(a_groupId);
  }

  public void init()
  {
    speedIndex = null;
    userId = null;
    groupId = null;
    roleId = null;
  }

  public AmpInteger getSpeedIndex()
  {
    return speedIndex;
  }

  public void setSpeedIndex(AmpInteger a_speedIndex)
  {
    speedIndex = a_speedIndex;
  }

  public void setSpeedIndex(long a_speedIndex)
  {
    speedIndex = new AmpInteger(a_speedIndex);
  }

  public AmpUserId getUserId()
  {
    return userId;
  }

  public void setUserId(AmpUserId a_userId)
  {
    userId = a_userId;
  }

  public void setUserId(byte[] a_userId)
  {
    userId = new AmpUserId(a_userId);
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

  public AmpUserId getRoleId()
  {
    return roleId;
  }

  public void setRoleId(AmpUserId a_roleId)
  {
    roleId = a_roleId;
  }

  public void setRoleId(byte[] a_roleId)
  {
    roleId = new AmpUserId(a_roleId);
  }

  public boolean hasRoleId()
  {
    return roleId != null;
  }

  public void decode(Asn1BerDecodeBuffer a_buffer,
                     boolean a_explicit,
                     int a_len)
    throws Asn1Exception, IOException
  {
    // Reads the SEQUENCE header only in explicit mode. Otherwise a_len is the content length of a
    // tag the caller has already taken.
    int seqTagLen = a_explicit ? matchTag(a_buffer, Asn1Tag.SEQUENCE) : a_len;
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(a_buffer, seqTagLen);
    IntHolder lenHolder = new IntHolder();

    // Universal tag 2 (INTEGER) must come first, or decode fails as missing.
    if (context.matchElemTag((short) 0, (short) 0, 2,
      lenHolder, false))
    {
      speedIndex = new AmpInteger();
      speedIndex.decode(a_buffer, true, lenHolder.value);
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // userId is accepted with a length from 0 to 30, the same bound as roleId.
    if (context.matchElemTag((short) 0, (short) 0, 4,
      lenHolder, false))
    {
      userId = new AmpUserId();
      userId.decode(a_buffer, true, lenHolder.value);

      // Check constraints
      if ((userId.getLength() < 0) || (userId.getLength() > 30))
        throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
    }
    else
      throw new Asn1MissingRequiredException(a_buffer);

    // groupId must be the second tag-4 element. Its 0-to-40 bound is checked here and again inside
    // AmpGroupId.decode.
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

    // A third tag-4 element is taken as roleId. With only two tag-4 elements, roleId stays null
    // and no error is raised.
    if (context.matchElemTag((short) 0, (short) 0, 4,
      lenHolder, false))
    {
      roleId = new AmpUserId();
      roleId.decode(a_buffer, true, lenHolder.value);

      // Check constraints
      if ((roleId.getLength() < 0) || (roleId.getLength() > 30))
        throw new Asn1ConsVioException("roleId.getLength()", roleId.getLength());
    }

    // A leftover element carrying one of this sequence's tags is out of order
    if (!context.expired())
    {
      // After roleId, any further tag 2 or tag 4 element means a repeated or misplaced field.
      // Other tags raise nothing here.
      Asn1Tag tag = a_buffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 2) ||
        tag.equals((short) 0, (short) 0, 4))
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

    // Reverse order: roleId first when set, speedIndex last, and then the SEQUENCE header, which
    // must come before them on the wire.
    if (roleId != null)
      totalLen += roleId.encode(a_buffer, true);
    totalLen += groupId.encode(a_buffer, true);
    totalLen += userId.encode(a_buffer, true);
    totalLen += speedIndex.encode(a_buffer, true);

    // Example: 20 content bytes plus a 2-byte SEQUENCE tag and short-form length returns 22.
    if (a_explicit)
      totalLen += a_buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
    return totalLen;
  }

  public void print(PrintStream a_out, String a_tag, int a_indent)
  {
    indent(a_out, a_indent);
    a_out.println(a_tag + " {");

    // Prints only the set fields, each one indent level deeper than the braces.
    if (speedIndex != null)
      speedIndex.print(a_out, "speedIndex", a_indent + 1);
    if (userId != null)
      userId.print(a_out, "userId", a_indent + 1);
    if (groupId != null)
      groupId.print(a_out, "groupId", a_indent + 1);
    if (roleId != null)
      roleId.print(a_out, "roleId", a_indent + 1);

    indent(a_out, a_indent);
    a_out.println("}");
  }
}
