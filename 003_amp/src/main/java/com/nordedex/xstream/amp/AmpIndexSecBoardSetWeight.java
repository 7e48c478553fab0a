/*
 * Holds an index security code, a member board id and a real weight as a BER-encoded sequence,
 * with all three fields required. decode reads them in that fixed order and throws if one is
 * missing, repeated out of order, or if the code is longer than 100. encode writes them back and
 * prefixes the sequence header, so every field must be set before it is called.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Real;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpIndexSecBoardSetWeight extends Asn1Type {

  /**
   * Read from a universal OCTET STRING element (tag 4); decode accepts lengths 0 to 100 only.
   */
  protected AmpSecurityCode indexSecCode;
  protected AmpSecBoardId memberSecboardId;
  protected Asn1Real weight;

  public AmpIndexSecBoardSetWeight() {
  }

  public AmpIndexSecBoardSetWeight
    (AmpSecurityCode indexSecCode,
     AmpSecBoardId memberSecboardId,
     Asn1Real weight) {

    this.indexSecCode = indexSecCode;
    this.memberSecboardId = memberSecboardId;
    this.weight = weight;
  }

  /**
   * Wraps the raw bytes and the double in their runtime types; the 100-byte bound is not checked
   * here, only when decoding.
   */
  public AmpIndexSecBoardSetWeight(byte[] indexSecCode,
     AmpSecBoardId memberSecboardId,
     double weight) {

    this.indexSecCode = new AmpSecurityCode(indexSecCode);
    this.memberSecboardId = memberSecboardId;
    this.weight = new Asn1Real(weight);
  }

  /**
   * decode calls this first, so a reused instance never keeps values from an earlier message; if
   * decode throws, fields after the failing one stay null.
   */
  public void init() {
    indexSecCode = null;
    memberSecboardId = null;
    weight = null;
  }

  public AmpSecurityCode getIndexSecCode() {
    return indexSecCode;
  }

  public void setIndexSecCode(AmpSecurityCode indexSecCode) {
    this.indexSecCode = indexSecCode;
  }

  public void setIndexSecCode(byte[] indexSecCode) {
    this.indexSecCode = new AmpSecurityCode(indexSecCode);
  }

  public AmpSecBoardId getMemberSecboardId() {
    return memberSecboardId;
  }

  public void setMemberSecboardId(AmpSecBoardId memberSecboardId) {
    this.memberSecboardId = memberSecboardId;
  }

  public Asn1Real getWeight() {
    return weight;
  }

  public void setWeight(Asn1Real weight) {
    this.weight = weight;
  }

  public void setWeight(double weight) {
    this.weight = new Asn1Real(weight);
  }

  /**
   * With explicit true the SEQUENCE tag is matched here and its length used; otherwise implicitLen
   * is the content length the caller already read. Each matchElemTag call compares the next tag
   * with a class, form and number and puts that element's length in lenHolder for the field
   * decoder.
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

    if (decCtxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      indexSecCode = new AmpSecurityCode();
      indexSecCode.decode(buf, true, lenHolder.value);
      // The value is assigned before this check, so a 101-byte code is stored and then rejected
      // with Asn1ConsVioException.
      if ( !(indexSecCode.getLength() >= 0 && indexSecCode.getLength() <= 100)) {
        throw new Asn1ConsVioException("indexSecCode.getLength()",
          indexSecCode.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      memberSecboardId = new AmpSecBoardId();
      memberSecboardId.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


    if (decCtxt.matchElemTag((short)0, (short)0, 9, lenHolder, false)) {
      weight = new Asn1Real();
      weight.decode(buf, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }


// Check for Sequence order violations
    if (!decCtxt.expired()) {
      // Only reached when content bytes remain after the three fields; a tag equal to any field's
      // tag throws, while other tags raise nothing here.
      Asn1Tag tag = buf.peekTag();
      if (tag.equals((short)0, (short)0, 4)
        || tag.equals((short)0, (short)32, 16)
        || tag.equals((short)0, (short)0, 9)) {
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
   * Returns the bytes written. Fields are added last to first, the reverse of decode's order, and
   * the header comes after them using the summed length. Example: contents of 3, 5 and 11 bytes
   * give 19, and explicit adds a 2-byte header for 21.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {

    int totalLen = 0;

    totalLen += weight.encode(buf, true);
    totalLen += memberSecboardId.encode(buf, true);
    totalLen += indexSecCode.encode(buf, true);

    if (explicit) {
      totalLen += buf.encodeTagAndLength
        (Asn1Tag.SEQUENCE, totalLen);
    }

    return totalLen;
  }

  /**
   * Null fields are skipped, so a partly filled value still prints between the braces.
   */
  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");

    if (indexSecCode != null) {
      indexSecCode.print(ps, "indexSecCode", level+1);
    }

    if (memberSecboardId != null) {
      memberSecboardId.print(ps, "memberSecboardId", level+1);
    }

    if (weight != null) {
      weight.print(ps, "weight", level+1);
    }

    indent(ps, level);
    ps.println("}");
  }


}
