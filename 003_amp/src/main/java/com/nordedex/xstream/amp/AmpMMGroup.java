/*
 * Holds one group record of five fields and converts it to and from a BER SEQUENCE. Decoding reads
 * the fields strictly in order: a string id, an INTEGER priority, a second string id, an optional
 * description under context tag [1], and a BOOLEAN. It checks string lengths as it goes. Encoding
 * writes the fields in reverse, because the SEQUENCE header is added last, once the content length
 * is known. Setters and constructors only store or wrap values; checks happen in encode and
 * decode.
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

import java.io.PrintStream;

public class AmpMMGroup extends Asn1Type {
  /**
   * Required: encode calls it without a null test, so null fails with NullPointerException.
   * Decoding rejects lengths above 30.
   */
  protected AmpFirmId firmId;

  protected AmpInteger priority;

  protected AmpMMGroupId mmGroupId;

  /**
   * Optional: null leaves the [1] element out of the encoding, and hasMmGroupDescription tests for
   * it.
   */
  protected AmpMMGroupDescription mmGroupDescription;

  protected AmpBoolean commonOrders;


  public AmpMMGroup() {
  }


  public AmpMMGroup(
    AmpFirmId firmId,
    AmpInteger priority,
    AmpMMGroupId mmGroupId,
    AmpMMGroupDescription mmGroupDescription,
    AmpBoolean commonOrders) {
      this.firmId = firmId;
      this.priority = priority;
      this.mmGroupId = mmGroupId;
      this.mmGroupDescription = mmGroupDescription;
      this.commonOrders = commonOrders;
  }

  public AmpMMGroup(
    AmpFirmId firmId,
    AmpInteger priority,
    AmpMMGroupId mmGroupId,
    AmpBoolean commonOrders) {
      this.firmId = firmId;
      this.priority = priority;
      this.mmGroupId = mmGroupId;
      this.commonOrders = commonOrders;
  }


  /**
   * Wraps each raw value in its field type with no length check; limits are enforced only by
   * encode and decode.
   */
  public AmpMMGroup(
    byte[] firmId,
    long priority,
    byte[] mmGroupId,
    byte[] mmGroupDescription,
    boolean commonOrders) {
      this.firmId = new AmpFirmId(firmId);
      this.priority = new AmpInteger(priority);
      this.mmGroupId = new AmpMMGroupId(mmGroupId);
      this.mmGroupDescription = new AmpMMGroupDescription(mmGroupDescription);
      this.commonOrders = new AmpBoolean(commonOrders);
  }

  public AmpMMGroup(
    byte[] firmId,
    long priority,
    byte[] mmGroupId,
    boolean commonOrders) {
      this.firmId = new AmpFirmId(firmId);
      this.priority = new AmpInteger(priority);
      this.mmGroupId = new AmpMMGroupId(mmGroupId);
      this.commonOrders = new AmpBoolean(commonOrders);
  }

  /**
   * Called at the start of decode so an earlier decode's values are dropped, above all a
   * description that is absent from the new input.
   */
  public void init() {
    firmId = null;
    priority = null;
    mmGroupId = null;
    mmGroupDescription = null;
    commonOrders = null;

  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId firmId) {
    this.firmId = firmId;
  }

  public void setFirmId(byte[] firmId) {
    this.firmId = new AmpFirmId(firmId);
  }

  public AmpInteger getPriority() {
    return priority;
  }

  public void setPriority(AmpInteger priority) {
    this.priority = priority;
  }

  public void setPriority(long priority) {
    this.priority = new AmpInteger(priority);
  }

  public AmpMMGroupId getMmGroupId() {
    return mmGroupId;
  }

  public void setMmGroupId(AmpMMGroupId mmGroupId) {
    this.mmGroupId = mmGroupId;
  }

  public void setMmGroupId(byte[] mmGroupId) {
    this.mmGroupId = new AmpMMGroupId(mmGroupId);
  }

  public AmpMMGroupDescription getMmGroupDescription() {
    return mmGroupDescription;
  }

  public void setMmGroupDescription(AmpMMGroupDescription mmGroupDescription) {
    this.mmGroupDescription = mmGroupDescription;
  }

  public void setMmGroupDescription(byte[] mmGroupDescription) {
    this.mmGroupDescription = new AmpMMGroupDescription(mmGroupDescription);
  }

  public boolean hasMmGroupDescription() {
    return mmGroupDescription != null;
  }

  public AmpBoolean getCommonOrders() {
    return commonOrders;
  }

  public void setCommonOrders(AmpBoolean commonOrders) {
    this.commonOrders = commonOrders;
  }

  public void setCommonOrders(boolean commonOrders) {
    this.commonOrders = new AmpBoolean(commonOrders);
  }


  /**
   * Decode AmpMMGroup
   **/
  public void decode(Asn1BerDecodeBuffer __buf, boolean __tagged,
    int __lenImplicit) throws Asn1Exception, java.io.IOException {

    // Tagged input starts with a SEQUENCE header whose length bounds the fields; untagged, the
    // caller passes the length it already read.
    int __sublen = ( __tagged ? matchTag(__buf,Asn1Tag.SEQUENCE) : __lenImplicit );
    init();
    Asn1BerDecodeContext __ctx = new Asn1BerDecodeContext(__buf, __sublen);
    IntHolder lenHolder = new IntHolder();


    // Each required field must come next in order under its universal tag (4 OCTET STRING, 2
    // INTEGER, 1 BOOLEAN); a mismatch throws Asn1MissingRequiredException.
    if (!__ctx.matchElemTag((short)0,(short)0,4,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    firmId = new AmpFirmId();
    firmId.decode(__buf, true, lenHolder.value);

    // check size constraints
    if (! (firmId.getLength() >= 0 && firmId.getLength() <= 30)) {
      throw new Asn1ConsVioException("firmId.getLength()",
        (firmId.getLength()));
    }


    if (!__ctx.matchElemTag((short)0,(short)0,2,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    priority = new AmpInteger();
    priority.decode(__buf, true, lenHolder.value);
    if (!__ctx.matchElemTag((short)0,(short)0,4,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    mmGroupId = new AmpMMGroupId();
    mmGroupId.decode(__buf, true, lenHolder.value);

    // check size constraints
    if (! (mmGroupId.getLength() >= 0 && mmGroupId.getLength() <= 30)) {
      throw new Asn1ConsVioException("mmGroupId.getLength()",
        (mmGroupId.getLength()));
    }


    // optional, implicitly tagged [1]
    if (__ctx.matchElemTag((short)128,(short)0,1,lenHolder, true)) {
      // The [1] tag replaces the type's own tag, so the value is decoded untagged with the length
      // from the [1] header. If the tag is absent the field stays null and decoding moves on to
      // the BOOLEAN.
      mmGroupDescription = new AmpMMGroupDescription();
      mmGroupDescription.decode(__buf, false, lenHolder.value);

      // check size constraints
      if (! (mmGroupDescription.getLength() >= 0 && mmGroupDescription.getLength() <= 80)) {
        throw new Asn1ConsVioException("mmGroupDescription.getLength()",
          (mmGroupDescription.getLength()));
      }

    }

    if (!__ctx.matchElemTag((short)0,(short)0,1,lenHolder, false)) {
      throw new Asn1MissingRequiredException(__buf);
    }
    commonOrders = new AmpBoolean();
    commonOrders.decode(__buf, true, lenHolder.value);

    // If content remains and the next tag is one of this type's field tags, a field is repeated or
    // out of order and Asn1SeqOrderException is thrown; other tags raise no error here.
    if (! __ctx.expired()) {
      Asn1Tag __t = __buf.peekTag ();

      if (__t.equals((short)0,(short)0,4)
        || __t.equals((short)0,(short)0,2)
        || __t.equals((short)128,(short)0,1)
        || __t.equals((short)0,(short)0,1)) {
        throw new  Asn1SeqOrderException();
      }
    }

    // When matchTag returned -9999, a trailing end-of-contents tag closes the SEQUENCE and is
    // consumed.
    if (__tagged && __sublen == -9999) {
      matchTag(__buf,Asn1Tag.EOC);
    }
  }

  /**
   * Encode AmpMMGroup
   **/
  public int encode(Asn1BerEncodeBuffer __buf, boolean __tagged) throws
    Asn1Exception {
    int __encodedLength = 0;

    // The buffer is filled from the end, so the last field is written first and the finished bytes
    // read firmId first.
    __encodedLength += commonOrders.encode(__buf, true);


    if (mmGroupDescription != null) {
      // The description is encoded without its own tag, then the [1] tag and that content length
      // are put in front of it, matching the implicit decode.
      int len = mmGroupDescription.encode(__buf, false);
      __encodedLength += len;
      __encodedLength += __buf.encodeTagAndLength((short)128, (short)0, 1, len);
    }

    __encodedLength += mmGroupId.encode(__buf, true);

    __encodedLength += priority.encode(__buf, true);

    __encodedLength += firmId.encode(__buf, true);

    // The header takes the summed field length; fields totalling 20 bytes get length 20, and the
    // returned count also includes the header's own bytes.
    if (__tagged) {
      __encodedLength += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __encodedLength);
    }
    return __encodedLength;
  }

  /**
   * Print AmpMMGroup
   **/
  public void print(PrintStream ps, String varName, int indent) {
    // Prints only non-null fields, each one level deeper, between braces at the given indent.
    indent(ps, indent);
    ps.println(varName + " {");
    if (firmId != null) {
      firmId.print(ps, "firmId", indent+1);
    }
    if (priority != null) {
      priority.print(ps, "priority", indent+1);
    }
    if (mmGroupId != null) {
      mmGroupId.print(ps, "mmGroupId", indent+1);
    }
    if (mmGroupDescription != null) {
      mmGroupDescription.print(ps, "mmGroupDescription", indent+1);
    }
    if (commonOrders != null) {
      commonOrders.print(ps, "commonOrders", indent+1);
    }
    indent(ps, indent);
    ps.println("}");

  }

}
