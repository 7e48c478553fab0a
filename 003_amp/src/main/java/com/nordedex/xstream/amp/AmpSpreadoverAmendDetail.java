/*
 * Carries a required leg detail, an optional second leg detail, a required date and a required
 * price, and maps them to and from a BER SEQUENCE in that order. The optional second leg travels
 * under the context-specific constructed tag [1], implicitly tagged. decode reads that leg's
 * SEQUENCE contents with no SEQUENCE tag of their own, and encode writes those contents and then
 * wraps them in the [1] header. A null bondLeg2Detail means absent: constructors without it leave
 * it null, hasBondLeg2Detail tests for null, and encode emits the [1] element only when it is set.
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

public class AmpSpreadoverAmendDetail extends Asn1Type {
  protected AmpSpreadoverBondLegAmendDetail bondLegDetail;
  /**
   * Optional member; it stays null after decode when no [1] element follows the first leg.
   */
  protected AmpSpreadoverBondLegAmendDetail bondLeg2Detail;

  protected AmpDate settleDate;
  protected AmpPrice basisPoints;

  public AmpSpreadoverAmendDetail () {
  }

  public AmpSpreadoverAmendDetail
    (AmpSpreadoverBondLegAmendDetail bondLegDetail,
     AmpSpreadoverBondLegAmendDetail bondLeg2Detail,
     AmpDate settleDate,
     AmpPrice basisPoints)
  {
    this.bondLegDetail = bondLegDetail;
    this.bondLeg2Detail = bondLeg2Detail;
    this.settleDate = settleDate;
    this.basisPoints = basisPoints;

  }
// constructor without 'bondLeg2Detail'
  public AmpSpreadoverAmendDetail
    (AmpSpreadoverBondLegAmendDetail bondLegDetail,
     AmpDate settleDate,
     AmpPrice basisPoints)
  {
    // bondLeg2Detail stays null here, so encode leaves the [1] element out.
    this.bondLegDetail = bondLegDetail;
    this.settleDate = settleDate;
    this.basisPoints = basisPoints;
  }

  public AmpSpreadoverAmendDetail
    (AmpSpreadoverBondLegAmendDetail bondLegDetail,
     AmpSpreadoverBondLegAmendDetail bondLeg2Detail,
     long settleDate,
     AmpPrice basisPoints)
  {
    this.bondLegDetail = bondLegDetail;
    this.bondLeg2Detail = bondLeg2Detail;
    // The long is wrapped in a new AmpDate; the other members are stored as given.
    this.settleDate = new AmpDate (settleDate);
    this.basisPoints = basisPoints;
  }

  public AmpSpreadoverAmendDetail
    (AmpSpreadoverBondLegAmendDetail bondLegDetail,
     long settleDate,
     AmpPrice basisPoints)
  {
    this.bondLegDetail = bondLegDetail;
    this.settleDate = new AmpDate (settleDate);
    this.basisPoints = basisPoints;
  }


  /**
   * decode runs this first, so an optional second leg from an earlier value cannot survive when
   * the new input lacks it.
   */
  public void init()
  {
    bondLegDetail = null;
    bondLeg2Detail = null;
    settleDate = null;
    basisPoints = null;

  }

  public AmpSpreadoverBondLegAmendDetail getBondLegDetail() {
    return bondLegDetail;
  }

  public void setBondLegDetail
    (AmpSpreadoverBondLegAmendDetail value)
  {
    bondLegDetail = value;
  }

  public AmpSpreadoverBondLegAmendDetail getBondLeg2Detail() {
    return bondLeg2Detail;
  }

  public void setBondLeg2Detail
    (AmpSpreadoverBondLegAmendDetail value)
  {
    bondLeg2Detail = value;
  }

  public boolean hasBondLeg2Detail() {
    return bondLeg2Detail != null;
  }
  public AmpDate getSettleDate() {
    return settleDate;
  }

  public void setSettleDate(AmpDate settleDate)
  {
    this.settleDate = settleDate;
  }

  public void setSettleDate(long settleDate) {
    this.settleDate = new AmpDate (settleDate);
  }

  public AmpPrice getBasisPoints() {
    return basisPoints;
  }

  public void setBasisPoints(AmpPrice basisPoints)
  {
    this.basisPoints = basisPoints;
  }

  public void decode
    (Asn1BerDecodeBuffer buffer,
     boolean explicit,
     int elemLen)
    throws Asn1Exception, java.io.IOException
  {
    // When explicit, the SEQUENCE tag is read here and its length replaces elemLen; otherwise
    // elemLen is the content length the caller already found.
    if (explicit) {
        elemLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    }

    // Initialize all fields before decoding.

    init();

    // Use context-based decoding of the members of this
    // SEQUENCE or SET.

    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext (buffer, elemLen);
    IntHolder lenHolder = new IntHolder();

    // decode bondLegDetail  -- required component

    if (context.matchElemTag
        ((short)0, (short)32,
                       16, lenHolder, false))
    {
      // The first member is matched by the universal constructed tag 16 (SEQUENCE).
      bondLegDetail = new AmpSpreadoverBondLegAmendDetail ();
      bondLegDetail.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode bondLeg2Detail  -- optional

    if (context.matchElemTag
        ((short)128, (short)32,
                       1,
                       lenHolder, true))
    {
      // Tag [1] replaces this member's SEQUENCE tag, so it is decoded with explicit false and the
      // content length from lenHolder.
      bondLeg2Detail = new AmpSpreadoverBondLegAmendDetail ();
      bondLeg2Detail.decode (buffer, false, lenHolder.value);
      // The nested decode consumes End-Of-Contents octets only when explicit is true, so for
      // indefinite length they are consumed here instead.
      if (lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
        // Should "decode" End-Of-Contents octets
         matchTag (buffer, Asn1Tag.EOC);
      }
    }

    // decode settleDate  -- required component

    if (context.matchElemTag
        ((short)0, (short)0,
                       2, lenHolder, false))
    {
      // settleDate is matched by the INTEGER tag, universal primitive 2.
      settleDate = new AmpDate ();
      settleDate.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode basisPoints  -- required component

    if (context.matchElemTag
        ((short)0, (short)32,
                       16, lenHolder, false))
    {
      // basisPoints shares the SEQUENCE tag with the first leg and is told apart only by its
      // position after settleDate.
      basisPoints = new AmpPrice ();
      basisPoints.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }


    // A further member tag at this point is out of order

    if (!context.expired()) {
      // All three member tags are checked, so a repeat of any member after basisPoints counts as
      // out of order; other tags pass unchecked.
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals
        ((short)0, (short)32,
                       16) ||
        tag.equals
        ((short)128, (short)32,
                       1) ||
        tag.equals
        ((short)0, (short)0,
                       2))
      {
        throw new Asn1SeqOrderException();
      }

    }

    if (explicit) {
      if (elemLen == Asn1Type.INDEFINITE_LENGTH) {
        // Should "decode" End-Of-Contents octets
        matchTag (buffer, Asn1Tag.EOC);
      }
    }

  }

  public int encode
    (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // basisPoints, settleDate and bondLegDetail are dereferenced without a null test and must be
    // set before encode.
    int bytesEncoded = 0;

    // Encode fields in reverse order

    bytesEncoded += basisPoints.encode (buffer, true);
    bytesEncoded += settleDate.encode (buffer, true);

    if (bondLeg2Detail != null) {
      // Only the contents are written, then the [1] constructed header with their length. Example:
      // 20 content bytes take the header A1 14, adding 22 in all.
      int dataLen = bondLeg2Detail.encode (buffer, false);
      bytesEncoded +=
        dataLen + buffer.encodeTagAndLength ((short)128, (short)32,
                       1,
                       dataLen);
    }

    // The first leg is written last so it lands first, in the order decode expects.
    bytesEncoded += bondLegDetail.encode (buffer, true);

    // With explicit false the result is the bare contents, for a caller that supplies its own tag.
    if (explicit) {
        bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                         bytesEncoded);
    }

    return bytesEncoded;
  }

  /**
   * Prints varName { and }, with one line per set member one indent level deeper; an absent second
   * leg is skipped.
   */
  public void print (java.io.PrintStream out, String varName, int level)
  {
    indent(out, level);
    out.println(varName + " {");
    if (bondLegDetail != null) {
      bondLegDetail.print (out, "bondLegDetail", level + 1);
    }
    if (bondLeg2Detail != null) {
      bondLeg2Detail.print (out, "bondLeg2Detail", level + 1);
    }
    if (settleDate != null) {
      settleDate.print (out, "settleDate", level + 1);
    }
    if (basisPoints != null) {
      basisPoints.print (out, "basisPoints", level + 1);
    }

    indent(out, level); out.println("}");
  }
}
