/*
 * Pairs an industry id (up to 4 bytes) with an industry name (up to 30 bytes) as a BER-encoded
 * sequence with both fields required. Both are read from universal OCTET STRING elements, so
 * decode assigns them by position and throws if either is missing, too long, or if a third octet
 * string follows. encode writes the name, then the id, then the optional header.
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

public class AmpIndustryRep extends Asn1Type {

  /**
   * Both fields are read from OCTET STRING elements (tag 4), the id first and the name second.
   */
  protected AmpIndustryId industryId;
  protected AmpIndustryName industryName;

  public AmpIndustryRep() {
  }

  public AmpIndustryRep
    (AmpIndustryId industryId,
     AmpIndustryName industryName) {

    this.industryId = industryId;
    this.industryName = industryName;
  }

  /**
   * The byte arrays are wrapped without a length check; an over-long value fails only when encode
   * or decode runs.
   */
  public AmpIndustryRep(byte[] industryId,
     byte[] industryName) {

    this.industryId = new AmpIndustryId(industryId);
    this.industryName = new AmpIndustryName(industryName);
  }

  /**
   * Run at the start of decode so a reused instance does not keep fields from an earlier message.
   */
  public void init() {
    industryId = null;
    industryName = null;
  }

  public AmpIndustryId getIndustryId() {
    return industryId;
  }

  public void setIndustryId(AmpIndustryId industryId) {
    this.industryId = industryId;
  }

  public void setIndustryId(byte[] industryId) {
    this.industryId = new AmpIndustryId(industryId);
  }

  public AmpIndustryName getIndustryName() {
    return industryName;
  }

  public void setIndustryName(AmpIndustryName industryName) {
    this.industryName = industryName;
  }

  public void setIndustryName(byte[] industryName) {
    this.industryName = new AmpIndustryName(industryName);
  }

  /**
   * The context reads within explicitLen bytes, taken from the SEQUENCE tag when explicit is true
   * or from implicitLen otherwise.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext decCtxt;
    int explicitLen = implicitLen;

    if (explicit) {
      explicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    init();

    decCtxt = new Asn1BerDecodeContext(buf, explicitLen);
    IntHolder lenHolder = new IntHolder();

    // The id and name share tag 4, so the first octet string always becomes the id; a 6-byte first
    // element therefore fails the 4-byte id bound even if it was meant as the name.
    if (decCtxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      industryId = new AmpIndustryId();
      industryId.decode(buf, true, lenHolder.value);
      if ( !(industryId.getLength() >= 0 && industryId.getLength() <= 4)) {
        throw new Asn1ConsVioException("industryId.getLength()",
          industryId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      industryName = new AmpIndustryName();
      industryName.decode(buf, true, lenHolder.value);
      if ( !(industryName.getLength() >= 0 && industryName.getLength() <= 30)) {
        throw new Asn1ConsVioException("industryName.getLength()",
          industryName.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


// Check for Sequence order violations
    if (!decCtxt.expired()) {
      // A third OCTET STRING in the remaining content is rejected as an order violation.
      Asn1Tag tag = buf.peekTag();
      if (tag.equals((short)0, (short)0, 4)) {
        throw new Asn1SeqOrderException();
      }
    }

    // -9999 marks an indefinite length, closed by an end-of-contents tag
    if (explicit) {
      if (explicitLen == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }

  }

  /**
   * The name is written before the id so that, with the header added in front, the id comes first
   * on the wire. Both fields must be set. Example: 3 and 12 content bytes give 15, or 17 with an
   * explicit header.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;

    totalLen += industryName.encode(buf, true);
    totalLen += industryId.encode(buf, true);

    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    if (industryId != null) {
      industryId.print(ps, "industryId", level+1);
    }

    if (industryName != null) {
      industryName.print(ps, "industryName", level+1);
    }

    indent(ps, level);
    ps.println("}");
  }


}
