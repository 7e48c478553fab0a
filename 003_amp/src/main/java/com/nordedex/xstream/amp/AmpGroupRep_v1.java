/*
 * Holds a BER SEQUENCE with three fields: a required groupId, an optional firmId and a required
 * groupName. It converts that sequence to and from BER through the asn1j runtime. decode clears
 * the fields with init, reads them in sequence order and checks each length range. encode writes
 * them in reverse because the encode buffer grows from its end. print writes the set fields as an
 * indented block, and hasFirmId tells whether the optional field is present.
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

public class AmpGroupRep_v1 extends Asn1Type {

  /**
   * Required. decode rejects a length outside 0 to 40, and encode calls it without a null check,
   * so it must be set before encoding.
   */
  protected AmpGroupId groupId;

  /**
   * Optional and carried under context tag [1]. Null means absent, and encode then writes nothing
   * for it. A decoded length must be 0 to 30.
   */
  protected AmpFirmId firmId;

  /**
   * Required, with a decoded length of 0 to 50. Like groupId, it must be non-null when encode
   * runs.
   */
  protected AmpGroupName groupName;

  public AmpGroupRep_v1() {
  }

  public AmpGroupRep_v1(AmpGroupId groupId_, AmpFirmId firmId_, AmpGroupName groupName_) {
    groupId = groupId_;
    firmId = firmId_;
    groupName = groupName_;
  }

  /**
   * Leaves firmId null, so the encoded sequence has no [1] element.
   */
  public AmpGroupRep_v1(AmpGroupId groupId_, AmpGroupName groupName_) {
    groupId = groupId_;
    groupName = groupName_;
  }

  public AmpGroupRep_v1(byte[] groupIdBuf, byte[] firmIdBuf, byte[] groupNameBuf) {
    groupId = new AmpGroupId(groupIdBuf);
    firmId = new AmpFirmId(firmIdBuf);
    groupName = new AmpGroupName(groupNameBuf);
  }

  public AmpGroupRep_v1(byte[] groupIdBuf, byte[] groupNameBuf) {
    groupId = new AmpGroupId(groupIdBuf);
    groupName = new AmpGroupName(groupNameBuf);
  }

  public void init() {
    groupId = null;
    firmId = null;
    groupName = null;
  }

  public AmpGroupId getGroupId() {
    return groupId;
  }

  public void setGroupId(AmpGroupId val) {
    groupId = val;
  }

  public void setGroupId(byte[] buf) {
    groupId = new AmpGroupId(buf);
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId val) {
    firmId = val;
  }

  public void setFirmId(byte[] buf) {
    firmId = new AmpFirmId(buf);
  }

  public boolean hasFirmId() {
    return firmId != null;
  }

  public AmpGroupName getGroupName() {
    return groupName;
  }

  public void setGroupName(AmpGroupName val) {
    groupName = val;
  }

  public void setGroupName(byte[] buf) {
    groupName = new AmpGroupName(buf);
  }

  /**
   * Decode a asn.1 object from a buffer
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    // With explicit true, decode reads the SEQUENCE tag and takes the content length from the
    // buffer. With explicit false, an enclosing type has already matched an implicit tag and
    // passes the content length in implicitLen.
    int seqlen = 0;

    if (explicit != false) {
      seqlen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      seqlen = implicitLen;
    }
    // Clears earlier values so that an optional field absent from this input stays null instead of
    // keeping the value from a previous decode.
    init();
    Asn1BerDecodeContext subctx = new Asn1BerDecodeContext(buf, seqlen);
    IntHolder taglen = new IntHolder();
    // Universal tag 4 must come first. groupId is then decoded with explicit true, so it reads
    // that tag itself, as this class's decode does when explicit is true.
    if (subctx.matchElemTag((short) 0, (short) 0, 4, taglen, false)) {
      groupId = new AmpGroupId();
      groupId.decode(buf, true, taglen.value);
      if (groupId.getLength() < 0 || groupId.getLength() > 40) {
        throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
    // firmId is implicitly tagged: context tag [1] replaces its universal tag, so it is decoded
    // with explicit false and the length already matched.
    if (subctx.matchElemTag((short) 128, (short) 0, 1, taglen, true)) {
      firmId = new AmpFirmId();
      firmId.decode(buf, false, taglen.value);
      if (firmId.getLength() < 0 || firmId.getLength() > 30) {
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
      }
    }
    if (subctx.matchElemTag((short) 0, (short) 0, 4, taglen, false)) {
      groupName = new AmpGroupName();
      groupName.decode(buf, true, taglen.value);
      if (groupName.getLength() < 0 || groupName.getLength() > 50) {
        throw new Asn1ConsVioException("groupName.getLength()", groupName.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
    // If bytes remain in the sequence and they carry one of this sequence's own tags, a field was
    // repeated or out of order. Any other trailing tag is not read here.
    if (!subctx.expired()) {
      Asn1Tag nexttag = buf.peekTag();
      if (nexttag.equals((short) 0, (short) 0, 4) || nexttag.equals((short) 128, (short) 0, 1)) {
        throw new Asn1SeqOrderException();
      }
    }
    // indefinite length: consume the end-of-contents marker
    if (explicit != false && seqlen == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }

  /**
   * Encode a asn.1 object to a buffer (ber encoding)
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
    int len = 0;

    // Fields are written last first. Each encode call returns the bytes it added, and len sums
    // them. Example: a firmId with 5 content bytes adds those 5 plus 2 from encodeTagAndLength for
    // a one-byte [1] tag and a one-byte length, 7 in total.
    len += groupName.encode(buf, true);

    if (firmId != null) {
      int tmplen = 0;
      tmplen = firmId.encode(buf, false);
      len += tmplen;
      len += buf.encodeTagAndLength((short) 128, (short) 0, 1, tmplen);
    }

    len += groupId.encode(buf, true);

    // With explicit false, only the content length is returned, and the caller writes its own tag
    // around it.
    if (explicit != false) {
      len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  /**
   * Print this asn.1 object
   */
  public void print(PrintStream ps, String fieldName, int indentLevel) {
    // Only non-null fields are printed, each one indent level deeper than the braces.
    indent(ps, indentLevel);
    ps.println(fieldName + " {");
    if (groupId != null) {
      groupId.print(ps, "groupId", indentLevel + 1);
    }
    if (firmId != null) {
      firmId.print(ps, "firmId", indentLevel + 1);
    }
    if (groupName != null) {
      groupName.print(ps, "groupName", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }

}
