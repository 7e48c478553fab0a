/*
 * Wraps an AmpMMGroup and a BOOLEAN in a BER SEQUENCE and hands the nested group's encoding and
 * decoding to AmpMMGroup. Decoding expects the group first and the BOOLEAN second. Encoding writes
 * them in reverse because the header comes last.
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

import java.io.PrintStream;

public class AmpMMGroupAdd extends Asn1Type {
  /**
   * Required on encode, and its own required fields must be set too, since its encode is called
   * with no null test.
   */
  protected AmpMMGroup mmGroup;

  protected AmpBoolean addUsersToGroup;


  public AmpMMGroupAdd() {
  }


  public AmpMMGroupAdd(
    AmpMMGroup mmGroup,
    AmpBoolean addUsersToGroup) {
      this.mmGroup = mmGroup;
      this.addUsersToGroup = addUsersToGroup;
  }

  public AmpMMGroupAdd(
    AmpMMGroup mmGroup,
    boolean addUsersToGroup) {
      this.mmGroup = mmGroup;
      this.addUsersToGroup = new AmpBoolean(addUsersToGroup);
  }

  /**
   * Cleared by decode before reading, so a failed decode leaves fields null or partly set rather
   * than holding earlier values.
   */
  public void init() {
    mmGroup = null;
    addUsersToGroup = null;

  }

  public AmpMMGroup getMmGroup() {
    return mmGroup;
  }

  public void setMmGroup(AmpMMGroup mmGroup) {
    this.mmGroup = mmGroup;
  }

  public AmpBoolean getAddUsersToGroup() {
    return addUsersToGroup;
  }

  public void setAddUsersToGroup(AmpBoolean addUsersToGroup) {
    this.addUsersToGroup = addUsersToGroup;
  }

  public void setAddUsersToGroup(boolean addUsersToGroup) {
    this.addUsersToGroup = new AmpBoolean(addUsersToGroup);
  }


  /**
   * Decode AmpMMGroupAdd
   **/
  public void decode(Asn1BerDecodeBuffer __buf, boolean __tagged,
    int __lenImplicit) throws Asn1Exception, java.io.IOException {

    int __sublen = ( __tagged ? matchTag(__buf,Asn1Tag.SEQUENCE) : __lenImplicit );
    init();
    Asn1BerDecodeContext __ctx = new Asn1BerDecodeContext(__buf, __sublen);
    IntHolder lenHolder = new IntHolder();


    // The group must come first under constructed universal tag 16, the SEQUENCE tag; its length
    // goes to AmpMMGroup.decode, which checks the group's own fields.
    if (!__ctx.matchElemTag((short)0,(short)32,16,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    mmGroup = new AmpMMGroup();
    mmGroup.decode(__buf, true, lenHolder.value);
    if (!__ctx.matchElemTag((short)0,(short)0,1,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    addUsersToGroup = new AmpBoolean();
    addUsersToGroup.decode(__buf, true, lenHolder.value);

    // Leftover content whose next tag is a SEQUENCE or a BOOLEAN means a repeated or misplaced
    // field and throws Asn1SeqOrderException.
    if (! __ctx.expired()) {
      Asn1Tag __t = __buf.peekTag ();

      if (__t.equals((short)0,(short)32,16)
        || __t.equals((short)0,(short)0,1)) {
        throw new  Asn1SeqOrderException();
      }
    }

    // When matchTag returned -9999, a trailing end-of-contents tag is expected and consumed.
    if (__tagged && __sublen == -9999) {
      matchTag(__buf,Asn1Tag.EOC);
    }
  }

  /**
   * Encode AmpMMGroupAdd
   **/
  public int encode(Asn1BerEncodeBuffer __buf, boolean __tagged) throws
    Asn1Exception {
    int __encodedLength = 0;

    // Written in reverse: the BOOLEAN first, then the group, so the output reads group then
    // BOOLEAN, the order decode expects.
    __encodedLength += addUsersToGroup.encode(__buf, true);

    __encodedLength += mmGroup.encode(__buf, true);

    if (__tagged) {
      __encodedLength += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodedLength);
    }
    return __encodedLength;
  }

  /**
   * Print AmpMMGroupAdd
   **/
  public void print(PrintStream ps, String varName, int indent) {
    indent(ps, indent);
    ps.println(varName + " {");
    if (mmGroup != null) {
      mmGroup.print(ps, "mmGroup", indent+1);
    }
    if (addUsersToGroup != null) {
      addUsersToGroup.print(ps, "addUsersToGroup", indent+1);
    }
    indent(ps, indent);
    ps.println("}");

  }

}
