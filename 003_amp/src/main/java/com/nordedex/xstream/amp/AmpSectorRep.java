/*
 * Holds a BER SEQUENCE of three octet-string fields (sector id, industry id, sector name) and
 * converts it to and from the ASN.1 runtime buffers. decode clears the fields, reads the three
 * elements in fixed order, checks each length bound and rejects a surplus element. encode writes
 * them back in reverse and wraps them in a SEQUENCE header.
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

public class AmpSectorRep extends Asn1Type {

  protected AmpSectorId sectorId;
  protected AmpIndustryId industryId;
  protected AmpSectorName sectorName;

  public AmpSectorRep() {}

  public AmpSectorRep(AmpSectorId sectorId, AmpIndustryId industryId, AmpSectorName sectorName) {

    this.sectorId = sectorId;
    this.industryId = industryId;
    this.sectorName = sectorName;
  }

  public AmpSectorRep(byte[] sectorId, byte[] industryId, byte[] sectorName) {

    this.sectorId = new AmpSectorId(sectorId);
    this.industryId = new AmpIndustryId(industryId);
    this.sectorName = new AmpSectorName(sectorName);
  }

  /**
   * decode calls this first, so a reused instance keeps nothing from an earlier message if
   * decoding fails partway.
   */
  public void init() {
    sectorId = null;
    industryId = null;
    sectorName = null;
  }

  public AmpSectorId getSectorId() {
    return sectorId;
  }

  public void setSectorId(AmpSectorId sectorId) {
    this.sectorId = sectorId;
  }

  public void setSectorId(byte[] value) {
    sectorId = new AmpSectorId(value);
  }

  public AmpIndustryId getIndustryId() {
    return industryId;
  }

  public void setIndustryId(AmpIndustryId industryId) {
    this.industryId = industryId;
  }

  public void setIndustryId(byte[] value) {
    industryId = new AmpIndustryId(value);
  }

  public AmpSectorName getSectorName() {
    return sectorName;
  }

  public void setSectorName(AmpSectorName sectorName) {
    this.sectorName = sectorName;
  }

  public void setSectorName(byte[] value) {
    sectorName = new AmpSectorName(value);
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    int tlen;
    // With explicit tagging the SEQUENCE tag is read here; otherwise the caller has already
    // consumed the tag and passes its length in implicitLen.
    tlen = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
    init();
    Asn1BerDecodeContext context2 = new Asn1BerDecodeContext(buf, tlen);
    IntHolder flen2 = new IntHolder();

    // Each element must carry universal tag 4. The nested checks make all three required in this
    // order, so a missing one raises Asn1MissingRequiredException. flen2 passes each element's
    // length to its decode.
    if (context2.matchElemTag((short) 0, (short) 0, 4, flen2, false)) {
      {
        sectorId = new AmpSectorId();
        sectorId.decode(buf, true, flen2.value);
      }
      // Allows 0 to 4 bytes; a 5-byte sectorId, for example, raises Asn1ConsVioException carrying
      // the length 5.
      if (sectorId.getLength() < 0 || sectorId.getLength() > 4)
        throw new Asn1ConsVioException("sectorId.getLength()", sectorId.getLength());

      if (context2.matchElemTag((short) 0, (short) 0, 4, flen2, false)) {
        {
          industryId = new AmpIndustryId();
          industryId.decode(buf, true, flen2.value);
        }
        if (industryId.getLength() < 0 || industryId.getLength() > 4)
          throw new Asn1ConsVioException("industryId.getLength()", industryId.getLength());

        if (context2.matchElemTag((short) 0, (short) 0, 4, flen2, false)) {
          {
            sectorName = new AmpSectorName();
            sectorName.decode(buf, true, flen2.value);
          }
        } else {
          throw new Asn1MissingRequiredException(buf);
        }
        // sectorName has the wider bound of 0 to 30 bytes.
        if (sectorName.getLength() < 0 || sectorName.getLength() > 30)
          throw new Asn1ConsVioException("sectorName.getLength()", sectorName.getLength());

      } else {
        throw new Asn1MissingRequiredException(buf);
      }
    } else {
      throw new Asn1MissingRequiredException(buf);
    }

    // A further element of the sequence's type means the elements are out of order
    if (context2.expired() || !(buf.peekTag().equals((short) 0, (short) 0, 4))) {
      // Do nothing
    } else {
      // Reached only when bytes remain in the sequence and the next tag is another tag-4 element,
      // a fourth element.
      throw new Asn1SeqOrderException();
    }

    // When matchTag returned -9999, the sequence ends with an EOC tag, which must be consumed so
    // buf is left past this value.
    if ((explicit) && (tlen == -9999)) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
    int size = 0;
    int enclen = 0;
    // All three fields must be set before encoding. Elements go in last to first and the header
    // after them, because encodeTagAndLength needs the summed content size. The bytes therefore
    // read sectorId, industryId, sectorName, the order decode expects.
    size += sectorName.encode(buf, true);
    size += industryId.encode(buf, true);
    size += sectorId.encode(buf, true);

    if (explicit) {
      enclen = buf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
      size += enclen;
    }
    return size;
  }

  public void print(PrintStream ps, String varName, int indent) {
    indent(ps, indent);
    ps.println(varName + " {");
    // Unset fields are skipped, so an instance fresh from init prints only the braces.
    if (sectorId != null) {
      sectorId.print(ps, "sectorId", indent + 1);
    }
    if (industryId != null) {
      industryId.print(ps, "industryId", indent + 1);
    }
    if (sectorName != null) {
      sectorName.print(ps, "sectorName", indent + 1);
    }
    indent(ps, indent);
    ps.println("}");
  }
}
