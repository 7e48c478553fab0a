/*
 * Encodes and decodes one BER SEQUENCE of fourteen components, where status, cpStatus and
 * negDealCodes are required and the other eleven are optional and held as null when absent. decode
 * reads the components strictly in declaration order and checks size limits on the byte-string
 * fields. It then rejects any leftover known tag as out of order. encode walks the same components
 * last to first and writes the SEQUENCE tag only after the contents have been measured, so the
 * encode buffer is filled from the end toward the front. Getters, setters and has* methods only
 * read, replace or null-test the fields that both codec methods share.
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

public class AmpNegDealRepDynamic_v1 extends com.solnero.asn1j.runtime.Asn1Type
{
  /**
   * status and cpStatus share the same universal tag 10 (ENUMERATED), so only their position in
   * the sequence tells them apart on decode.
   */
  protected AmpOrderStatus status = null;
  protected AmpOrderStatus cpStatus = null;
  /**
   * Required like the two statuses: encode dereferences it without a null check, so it must be set
   * before encoding.
   */
  protected AmpCodes negDealCodes = null;
  /**
   * From here on every field is optional; null means the component is absent, and encode and print
   * skip it.
   */
  protected AmpNegDealBrokerage negDealBrokerage = null;
  protected AmpPositionType positionType = null;
  protected AmpBrokerRef brokerRef = null;
  protected AmpTradeRef tradeReference = null;
  protected AmpTrdAccId trdAccId = null;
  protected AmpTrdAccType trdAccType = null;
  protected AmpTrdAccId cpTrdAccId = null;
  protected AmpTrdAccType cpTrdAccType = null;
  protected AmpFirmId linkBrokerFirmId = null;
  protected AmpBoolean updateVolumeToday = null;
  protected AmpBoolean mismatchedFutCross = null;

  /**
   * Leaves all fields null; callers must at least set the three required components before encode.
   */
  public AmpNegDealRepDynamic_v1 ()
  {
  }

  /**
   * Stores the given instances as they are, and any optional argument passed as null stays absent.
   */
  public AmpNegDealRepDynamic_v1 (
    AmpOrderStatus status, AmpOrderStatus cpStatus, AmpCodes negDealCodes, AmpNegDealBrokerage negDealBrokerage, AmpPositionType positionType, AmpBrokerRef brokerRef, AmpTradeRef tradeReference, AmpTrdAccId trdAccId, AmpTrdAccType trdAccType, AmpTrdAccId cpTrdAccId, AmpTrdAccType cpTrdAccType, AmpFirmId linkBrokerFirmId, AmpBoolean updateVolumeToday, AmpBoolean mismatchedFutCross)
  {
    this.status = status;
    this.cpStatus = cpStatus;
    this.negDealCodes = negDealCodes;
    this.negDealBrokerage = negDealBrokerage;
    this.positionType = positionType;
    this.brokerRef = brokerRef;
    this.tradeReference = tradeReference;
    this.trdAccId = trdAccId;
    this.trdAccType = trdAccType;
    this.cpTrdAccId = cpTrdAccId;
    this.cpTrdAccType = cpTrdAccType;
    this.linkBrokerFirmId = linkBrokerFirmId;
    this.updateVolumeToday = updateVolumeToday;
    this.mismatchedFutCross = mismatchedFutCross;
  }

  /**
   * Sets only the three required components, so the result is the smallest value that encode
   * accepts.
   */
  public AmpNegDealRepDynamic_v1 (
    AmpOrderStatus status, AmpOrderStatus cpStatus, AmpCodes negDealCodes)
  {
    this.status = status;
    this.cpStatus = cpStatus;
    this.negDealCodes = negDealCodes;
  }

  /**
   * Wraps each primitive or byte array in its component type, so every optional component is
   * present; absent components need one of the other constructors or a setter with null.
   */
  public AmpNegDealRepDynamic_v1 (
    int status, int cpStatus, AmpCodes negDealCodes, AmpNegDealBrokerage negDealBrokerage, int positionType, byte[] brokerRef, byte[] tradeReference, byte[] trdAccId, byte[] trdAccType, byte[] cpTrdAccId, byte[] cpTrdAccType, byte[] linkBrokerFirmId, boolean updateVolumeToday, boolean mismatchedFutCross)
  {
    this.status = new AmpOrderStatus (status);
    this.cpStatus = new AmpOrderStatus (cpStatus);
    this.negDealCodes = negDealCodes;
    this.negDealBrokerage = negDealBrokerage;
    this.positionType = new AmpPositionType (positionType);
    this.brokerRef = new AmpBrokerRef (brokerRef);
    this.tradeReference = new AmpTradeRef (tradeReference);
    this.trdAccId = new AmpTrdAccId (trdAccId);
    this.trdAccType = new AmpTrdAccType (trdAccType);
    this.cpTrdAccId = new AmpTrdAccId (cpTrdAccId);
    this.cpTrdAccType = new AmpTrdAccType (cpTrdAccType);
    this.linkBrokerFirmId = new AmpFirmId (linkBrokerFirmId);
    this.updateVolumeToday = new AmpBoolean (updateVolumeToday);
    this.mismatchedFutCross = new AmpBoolean (mismatchedFutCross);
  }

  /**
   * Primitive form of the three-argument constructor; the two ints become the order-status
   * wrappers.
   */
  public AmpNegDealRepDynamic_v1 (
    int status, int cpStatus, AmpCodes negDealCodes)
  {
    this.status = new AmpOrderStatus (status);
    this.cpStatus = new AmpOrderStatus (cpStatus);
    this.negDealCodes = negDealCodes;
  }

  /**
   * Called first by decode so that optional fields left over from an earlier decode into the same
   * object do not survive when the new input omits them.
   */
  public void init ()
  {
    status = null;
    cpStatus = null;
    negDealCodes = null;
    negDealBrokerage = null;
    positionType = null;
    brokerRef = null;
    tradeReference = null;
    trdAccId = null;
    trdAccType = null;
    cpTrdAccId = null;
    cpTrdAccType = null;
    linkBrokerFirmId = null;
    updateVolumeToday = null;
    mismatchedFutCross = null;
  }

  public AmpOrderStatus getStatus ()
  {
    return this.status;
  }

  public void setStatus (AmpOrderStatus status)
  {
    this.status = status;
  }

  /**
   * Builds a fresh wrapper on each call rather than changing the existing status object.
   */
  public void setStatus (int status)
  {
    this.status = new AmpOrderStatus (status);
  }

  public AmpOrderStatus getCpStatus ()
  {
    return this.cpStatus;
  }

  public void setCpStatus (AmpOrderStatus cpStatus)
  {
    this.cpStatus = cpStatus;
  }

  public void setCpStatus (int cpStatus)
  {
    this.cpStatus = new AmpOrderStatus (cpStatus);
  }

  public AmpCodes getNegDealCodes ()
  {
    return this.negDealCodes;
  }

  public void setNegDealCodes (AmpCodes negDealCodes)
  {
    this.negDealCodes = negDealCodes;
  }

  public AmpNegDealBrokerage getNegDealBrokerage ()
  {
    return this.negDealBrokerage;
  }

  public void setNegDealBrokerage (AmpNegDealBrokerage negDealBrokerage)
  {
    this.negDealBrokerage = negDealBrokerage;
  }

  /**
   * Presence test for an optional component; passing null to the matching setter makes it return
   * false again.
   */
  public boolean hasNegDealBrokerage ()
  {
    return this.negDealBrokerage != null;
  }

  public AmpPositionType getPositionType ()
  {
    return this.positionType;
  }

  public void setPositionType (AmpPositionType positionType)
  {
    this.positionType = positionType;
  }

  public void setPositionType (int positionType)
  {
    this.positionType = new AmpPositionType (positionType);
  }

  public boolean hasPositionType ()
  {
    return this.positionType != null;
  }

  public AmpBrokerRef getBrokerRef ()
  {
    return this.brokerRef;
  }

  public void setBrokerRef (AmpBrokerRef brokerRef)
  {
    this.brokerRef = brokerRef;
  }

  public void setBrokerRef (byte[] brokerRef)
  {
    this.brokerRef = new AmpBrokerRef (brokerRef);
  }

  public boolean hasBrokerRef ()
  {
    return this.brokerRef != null;
  }

  public AmpTradeRef getTradeReference ()
  {
    return this.tradeReference;
  }

  public void setTradeReference (AmpTradeRef tradeReference)
  {
    this.tradeReference = tradeReference;
  }

  public void setTradeReference (byte[] tradeReference)
  {
    this.tradeReference = new AmpTradeRef (tradeReference);
  }

  public boolean hasTradeReference ()
  {
    return this.tradeReference != null;
  }

  public AmpTrdAccId getTrdAccId ()
  {
    return this.trdAccId;
  }

  public void setTrdAccId (AmpTrdAccId trdAccId)
  {
    this.trdAccId = trdAccId;
  }

  public void setTrdAccId (byte[] trdAccId)
  {
    this.trdAccId = new AmpTrdAccId (trdAccId);
  }

  public boolean hasTrdAccId ()
  {
    return this.trdAccId != null;
  }

  public AmpTrdAccType getTrdAccType ()
  {
    return this.trdAccType;
  }

  public void setTrdAccType (AmpTrdAccType trdAccType)
  {
    this.trdAccType = trdAccType;
  }

  public void setTrdAccType (byte[] trdAccType)
  {
    this.trdAccType = new AmpTrdAccType (trdAccType);
  }

  public boolean hasTrdAccType ()
  {
    return this.trdAccType != null;
  }

  public AmpTrdAccId getCpTrdAccId ()
  {
    return this.cpTrdAccId;
  }

  public void setCpTrdAccId (AmpTrdAccId cpTrdAccId)
  {
    this.cpTrdAccId = cpTrdAccId;
  }

  public void setCpTrdAccId (byte[] cpTrdAccId)
  {
    this.cpTrdAccId = new AmpTrdAccId (cpTrdAccId);
  }

  public boolean hasCpTrdAccId ()
  {
    return this.cpTrdAccId != null;
  }

  public AmpTrdAccType getCpTrdAccType ()
  {
    return this.cpTrdAccType;
  }

  public void setCpTrdAccType (AmpTrdAccType cpTrdAccType)
  {
    this.cpTrdAccType = cpTrdAccType;
  }

  public void setCpTrdAccType (byte[] cpTrdAccType)
  {
    this.cpTrdAccType = new AmpTrdAccType (cpTrdAccType);
  }

  public boolean hasCpTrdAccType ()
  {
    return this.cpTrdAccType != null;
  }

  public AmpFirmId getLinkBrokerFirmId ()
  {
    return this.linkBrokerFirmId;
  }

  public void setLinkBrokerFirmId (AmpFirmId linkBrokerFirmId)
  {
    this.linkBrokerFirmId = linkBrokerFirmId;
  }

  public void setLinkBrokerFirmId (byte[] linkBrokerFirmId)
  {
    this.linkBrokerFirmId = new AmpFirmId (linkBrokerFirmId);
  }

  public boolean hasLinkBrokerFirmId ()
  {
    return this.linkBrokerFirmId != null;
  }

  public AmpBoolean getUpdateVolumeToday ()
  {
    return this.updateVolumeToday;
  }

  public void setUpdateVolumeToday (AmpBoolean updateVolumeToday)
  {
    this.updateVolumeToday = updateVolumeToday;
  }

  public void setUpdateVolumeToday (boolean updateVolumeToday)
  {
    this.updateVolumeToday = new AmpBoolean (updateVolumeToday);
  }

  public boolean hasUpdateVolumeToday ()
  {
    return this.updateVolumeToday != null;
  }

  public AmpBoolean getMismatchedFutCross ()
  {
    return this.mismatchedFutCross;
  }

  public void setMismatchedFutCross (AmpBoolean mismatchedFutCross)
  {
    this.mismatchedFutCross = mismatchedFutCross;
  }

  public void setMismatchedFutCross (boolean mismatchedFutCross)
  {
    this.mismatchedFutCross = new AmpBoolean (mismatchedFutCross);
  }

  public boolean hasMismatchedFutCross ()
  {
    return this.mismatchedFutCross != null;
  }

  /**
   * When __explicit is true the outer SEQUENCE tag is read here and its length replaces __len;
   * when false the caller has already read an implicit tag and passes the contents length.
   */
  public void decode (Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
    throws com.solnero.asn1j.runtime.Asn1Exception, IOException
  {
    if (__explicit)
      __len = matchTag(__b, Asn1Tag.SEQUENCE);

    // init must run before any component is read so that the has* methods report only what this
    // input held.
    init ();
    Asn1BerDecodeContext __context = new Asn1BerDecodeContext (__b, __len);
    IntHolder __lenHolder = new IntHolder ();
    // matchElemTag fills __lenHolder with the component length; a false result for a required
    // component ends decoding with a missing-required error.
    if (!__context.matchElemTag ((short)0, (short)0, 10, __lenHolder, false))
      throw new Asn1MissingRequiredException (__b);
    status = new AmpOrderStatus ();
    status.decode (__b, true, __lenHolder.value);
    // Same tag as the first component, so the second ENUMERATED found is taken as the counterparty
    // status.
    if (!__context.matchElemTag ((short)0, (short)0, 10, __lenHolder, false))
      throw new Asn1MissingRequiredException (__b);
    cpStatus = new AmpOrderStatus ();
    cpStatus.decode (__b, true, __lenHolder.value);
    // Universal constructed tag 16 marks a nested SEQUENCE for the codes, decoded with its own tag
    // already consumed by matchElemTag.
    if (!__context.matchElemTag ((short)0, (short)32, 16, __lenHolder, false))
      throw new Asn1MissingRequiredException (__b);
    negDealCodes = new AmpCodes ();
    negDealCodes.decode (__b, true, __lenHolder.value);
    // Context tags are implicit, so matchElemTag is told so with true and the component is decoded
    // with explicit false, because its own universal tag is not on the wire.
    if (__context.matchElemTag ((short)128, (short)32, 1, __lenHolder, true))
    {
      negDealBrokerage = new AmpNegDealBrokerage ();
      negDealBrokerage.decode (__b, false, __lenHolder.value);
      // An implicitly tagged constructed value decoded with explicit false does not read its own
      // end-of-contents marker, so an indefinite length needs it consumed here.
      if (__lenHolder.value == Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
    }
    if (__context.matchElemTag ((short)128, (short)0, 2, __lenHolder, true))
    {
      positionType = new AmpPositionType ();
      positionType.decode (__b, false, __lenHolder.value);
    }
    // brokerRef keeps its universal OCTET STRING tag 4 instead of a context tag, which is why it
    // is decoded with explicit true and encoded the same way.
    if (__context.matchElemTag ((short)0, (short)0, 4, __lenHolder, false))
    {
      brokerRef = new AmpBrokerRef ();
      brokerRef.decode (__b, true, __lenHolder.value);
      // Size constraint from 0 to 255 octets; a longer value fails the whole decode with a
      // constraint-violation exception instead of being truncated.
      if (brokerRef.getLength () < 0 || brokerRef.getLength () > 255)
        throw new Asn1ConsVioException ("brokerRef.getLength()", brokerRef.getLength ());
    }
    // Trade reference is limited to 30 octets, account ids below to 12, account types to 1 and the
    // link broker firm id to 30; each limit is checked right after its component is read.
    if (__context.matchElemTag ((short)128, (short)0, 3, __lenHolder, true))
    {
      tradeReference = new AmpTradeRef ();
      tradeReference.decode (__b, false, __lenHolder.value);
      if (tradeReference.getLength () < 0 || tradeReference.getLength () > 30)
        throw new Asn1ConsVioException ("tradeReference.getLength()", tradeReference.getLength ());
    }
    if (__context.matchElemTag ((short)128, (short)0, 4, __lenHolder, true))
    {
      trdAccId = new AmpTrdAccId ();
      trdAccId.decode (__b, false, __lenHolder.value);
      if (trdAccId.getLength () < 0 || trdAccId.getLength () > 12)
        throw new Asn1ConsVioException ("trdAccId.getLength()", trdAccId.getLength ());
    }
    if (__context.matchElemTag ((short)128, (short)0, 5, __lenHolder, true))
    {
      trdAccType = new AmpTrdAccType ();
      trdAccType.decode (__b, false, __lenHolder.value);
      // Example: a trdAccType of two octets gives getLength() 2, which is above 1, so decode
      // throws here.
      if (trdAccType.getLength () < 0 || trdAccType.getLength () > 1)
        throw new Asn1ConsVioException ("trdAccType.getLength()", trdAccType.getLength ());
    }
    if (__context.matchElemTag ((short)128, (short)0, 6, __lenHolder, true))
    {
      cpTrdAccId = new AmpTrdAccId ();
      cpTrdAccId.decode (__b, false, __lenHolder.value);
      if (cpTrdAccId.getLength () < 0 || cpTrdAccId.getLength () > 12)
        throw new Asn1ConsVioException ("cpTrdAccId.getLength()", cpTrdAccId.getLength ());
    }
    if (__context.matchElemTag ((short)128, (short)0, 7, __lenHolder, true))
    {
      cpTrdAccType = new AmpTrdAccType ();
      cpTrdAccType.decode (__b, false, __lenHolder.value);
      if (cpTrdAccType.getLength () < 0 || cpTrdAccType.getLength () > 1)
        throw new Asn1ConsVioException ("cpTrdAccType.getLength()", cpTrdAccType.getLength ());
    }
    if (__context.matchElemTag ((short)128, (short)0, 8, __lenHolder, true))
    {
      linkBrokerFirmId = new AmpFirmId ();
      linkBrokerFirmId.decode (__b, false, __lenHolder.value);
      if (linkBrokerFirmId.getLength () < 0 || linkBrokerFirmId.getLength () > 30)
        throw new Asn1ConsVioException ("linkBrokerFirmId.getLength()", linkBrokerFirmId.getLength ());
    }
    // The two boolean flags use context tags 9 and 10 and carry no size check.
    if (__context.matchElemTag ((short)128, (short)0, 9, __lenHolder, true))
    {
      updateVolumeToday = new AmpBoolean ();
      updateVolumeToday.decode (__b, false, __lenHolder.value);
    }
    if (__context.matchElemTag ((short)128, (short)0, 10, __lenHolder, true))
    {
      mismatchedFutCross = new AmpBoolean ();
      mismatchedFutCross.decode (__b, false, __lenHolder.value);
    }

    // If the sequence still has unread bytes, a tag that belongs to any component here means a
    // duplicate or an out-of-order element, since every slot has already been passed.
    if (!__context.expired ())
    {
      Asn1Tag tag = __b.peekTag ();
      // Tags outside this list pass the check without an error being thrown.
      if ((tag.equals ((short)0, (short)0, 10)) || 
          (tag.equals ((short)0, (short)32, 16)) || 
          (tag.equals ((short)128, (short)32, 1)) || 
          (tag.equals ((short)128, (short)0, 2)) || 
          (tag.equals ((short)0, (short)0, 4)) || 
          (tag.equals ((short)128, (short)0, 3)) || 
          (tag.equals ((short)128, (short)0, 4)) || 
          (tag.equals ((short)128, (short)0, 5)) || 
          (tag.equals ((short)128, (short)0, 6)) || 
          (tag.equals ((short)128, (short)0, 7)) || 
          (tag.equals ((short)128, (short)0, 8)) || 
          (tag.equals ((short)128, (short)0, 9))|| 
          (tag.equals ((short)128, (short)0, 10))) 
        throw new Asn1SeqOrderException ();
    }
    // Only the explicit form read the outer SEQUENCE header, so only it must consume the closing
    // end-of-contents marker for an indefinite length.
    if (__explicit && __len == Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
  }

  /**
   * Returns the total number of octets written, contents plus the outer tag and length when
   * __explicit is true.
   */
  public int encode (Asn1BerEncodeBuffer __b, boolean __explicit)
    throws com.solnero.asn1j.runtime.Asn1Exception
  {
    int __origLength = 0;
    int __len;
    // Components are written last to first so that, with the buffer growing toward the front, they
    // end up in declaration order for decode.
    if (mismatchedFutCross != null)
    {
      __len = mismatchedFutCross.encode (__b, false);
      // Adds the octets of the context tag and length to the content length; for example a 1-octet
      // boolean under tag [10] gives 1 plus 2, so __len becomes 3.
      __len += __b.encodeTagAndLength ((short)128, (short)0, 10, __len);
      __origLength += __len;
    }
    if (updateVolumeToday != null)
    {
      __len = updateVolumeToday.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 9, __len);
      __origLength += __len;
    }
    if (linkBrokerFirmId != null)
    {
      __len = linkBrokerFirmId.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 8, __len);
      __origLength += __len;
    }
    if (cpTrdAccType != null)
    {
      __len = cpTrdAccType.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 7, __len);
      __origLength += __len;
    }
    if (cpTrdAccId != null)
    {
      __len = cpTrdAccId.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 6, __len);
      __origLength += __len;
    }
    if (trdAccType != null)
    {
      __len = trdAccType.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 5, __len);
      __origLength += __len;
    }
    if (trdAccId != null)
    {
      __len = trdAccId.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 4, __len);
      __origLength += __len;
    }
    if (tradeReference != null)
    {
      __len = tradeReference.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 3, __len);
      __origLength += __len;
    }
    // Encoded with explicit true so the component writes its own universal tag 4, matching how
    // decode reads it.
    if (brokerRef != null)
    {
      __len = brokerRef.encode (__b, true);
      __origLength += __len;
    }
    if (positionType != null)
    {
      __len = positionType.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)0, 2, __len);
      __origLength += __len;
    }
    if (negDealBrokerage != null)
    {
      __len = negDealBrokerage.encode (__b, false);
      __len += __b.encodeTagAndLength ((short)128, (short)32, 1, __len);
      __origLength += __len;
    }
    // The three required components go out last, so they land first in the output, as decode
    // expects.
    __len = negDealCodes.encode (__b, true);
    __origLength += __len;
    __len = cpStatus.encode (__b, true);
    __origLength += __len;
    __len = status.encode (__b, true);
    __origLength += __len;

    // With __explicit false the caller must add an implicit tag around the returned content
    // length.
    if (__explicit)
      __origLength += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __origLength);

    // Example: required parts of 3, 3 and 5 octets and no optional parts give 11, plus 2 for the
    // SEQUENCE header when explicit, so 13.
    return __origLength;
  }

  /**
   * Writes a brace-delimited block named __fieldName, with each present component printed one
   * indent level deeper in declaration order.
   */
  public void print (PrintStream __s, String __fieldName, int __indentLevel)
  {
    indent (__s, __indentLevel);
    __s.println (__fieldName + " {");
    // Absent components are skipped, so the printed block lists only what would be encoded.
    if (status != null) status.print (__s, "status", __indentLevel + 1);
    if (cpStatus != null) cpStatus.print (__s, "cpStatus", __indentLevel + 1);
    if (negDealCodes != null) negDealCodes.print (__s, "negDealCodes", __indentLevel + 1);
    if (negDealBrokerage != null) negDealBrokerage.print (__s, "negDealBrokerage", __indentLevel + 1);
    if (positionType != null) positionType.print (__s, "positionType", __indentLevel + 1);
    if (brokerRef != null) brokerRef.print (__s, "brokerRef", __indentLevel + 1);
    if (tradeReference != null) tradeReference.print (__s, "tradeReference", __indentLevel + 1);
    if (trdAccId != null) trdAccId.print (__s, "trdAccId", __indentLevel + 1);
    if (trdAccType != null) trdAccType.print (__s, "trdAccType", __indentLevel + 1);
    if (cpTrdAccId != null) cpTrdAccId.print (__s, "cpTrdAccId", __indentLevel + 1);
    if (cpTrdAccType != null) cpTrdAccType.print (__s, "cpTrdAccType", __indentLevel + 1);
    if (linkBrokerFirmId != null) linkBrokerFirmId.print (__s, "linkBrokerFirmId", __indentLevel + 1);
    if (updateVolumeToday != null) updateVolumeToday.print (__s, "updateVolumeToday", __indentLevel + 1);
    if (mismatchedFutCross != null) mismatchedFutCross.print (__s, "mismatchedFutCross", __indentLevel + 1);
    indent (__s, __indentLevel);
    __s.println ("}");
  }
}
