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

/**
 * BER coding for the instrument-create SEQUENCE. The fields id, name, marketId and secClassDetails
 * are required, and encode and decode enforce this. The other seven are optional; a null field is
 * left out of the encoding, and the matching has method reports whether it is present.
 */
public class AmpInstrCreate extends Asn1Type {

  //  Instance Variables
  protected AmpInstrId id;
  protected AmpInstrName name;
  protected AmpMarketId marketId;
  protected AmpSuspensionStatus status;
  protected AmpBoolean isTradeable;
  protected AmpSLFunctionId valueCalcFnId;
  protected AmpPrice feeRate;
  protected AmpPrice offMktFeeRate;
  protected AmpPrice mmFeeRate;
  protected AmpBoolean isSecSuspApplied;
  protected AmpInstrSecClassDetails secClassDetails;

  //  Constructors
  public AmpInstrCreate() {}

  /**
   * Sets every field from ready-made objects. Any optional field passed as null is left out when
   * encoding.
   */
  public AmpInstrCreate(
    AmpInstrId id, AmpInstrName name, AmpMarketId marketId,
    AmpSuspensionStatus status, AmpBoolean isTradeable,
    AmpSLFunctionId valueCalcFnId, AmpPrice feeRate, AmpPrice offMktFeeRate,
    AmpPrice mmFeeRate, AmpBoolean isSecSuspApplied,
    AmpInstrSecClassDetails secClassDetails) {

    this.id = id;
    this.name = name;
    this.marketId = marketId;
    this.status = status;
    this.isTradeable = isTradeable;
    this.valueCalcFnId = valueCalcFnId;
    this.feeRate = feeRate;
    this.offMktFeeRate = offMktFeeRate;
    this.mmFeeRate = mmFeeRate;
    this.isSecSuspApplied = isSecSuspApplied;
    this.secClassDetails = secClassDetails;
  }

  /**
   * Sets only the four required fields, so the optional fields stay null and encode writes none of
   * them.
   */
  public AmpInstrCreate(
    AmpInstrId id, AmpInstrName name, AmpMarketId marketId,
    AmpInstrSecClassDetails secClassDetails) {

    this.id = id;
    this.name = name;
    this.marketId = marketId;
    this.secClassDetails = secClassDetails;
  }

  /**
   * Wraps the raw buffers and primitives in their ASN.1 types. The price fields and
   * secClassDetails are stored as passed.
   */
  public AmpInstrCreate(
    byte[] idBuf, byte[] nameBuf, byte[] marketIdBuf, int status,
    boolean isTradeable, byte[] valueCalcFnIdBuf, AmpPrice feeRate,
    AmpPrice offMktFeeRate, AmpPrice mmFeeRate, boolean isSecSuspApplied,
    AmpInstrSecClassDetails secClassDetails) {

    id = new AmpInstrId(idBuf);
    name = new AmpInstrName(nameBuf);
    marketId = new AmpMarketId(marketIdBuf);
    this.status = new AmpSuspensionStatus(status);
    this.isTradeable = new AmpBoolean(isTradeable);
    valueCalcFnId = new AmpSLFunctionId(valueCalcFnIdBuf);
    this.feeRate = feeRate;
    this.offMktFeeRate = offMktFeeRate;
    this.mmFeeRate = mmFeeRate;
    this.isSecSuspApplied = new AmpBoolean(isSecSuspApplied);
    this.secClassDetails = secClassDetails;
  }

  /**
   * Raw-buffer form of the required-fields constructor; all optional fields stay null.
   */
  public AmpInstrCreate(
    byte[] idBuf, byte[] nameBuf, byte[] marketIdBuf,
    AmpInstrSecClassDetails secClassDetails) {

    id = new AmpInstrId(idBuf);
    name = new AmpInstrName(nameBuf);
    marketId = new AmpMarketId(marketIdBuf);
    this.secClassDetails = secClassDetails;
  }

  /**
   * Set all fields to null.
   */
  public void init() {
    // Decode calls this first, so fields from an earlier decode of this object never survive into
    // the new value.
    id = null;
    name = null;
    marketId = null;
    status = null;
    isTradeable = null;
    valueCalcFnId = null;
    feeRate = null;
    offMktFeeRate = null;
    mmFeeRate = null;
    isSecSuspApplied = null;
    secClassDetails = null;
  }

  //  This access method gets the value of id.
  public AmpInstrId getId() { return id; }

  //  This access method sets the value of id.
  public void setId(AmpInstrId val) {
    id = val;
  }

  //  This access method sets the value of id.
  public void setId(byte[] buf) {
    id = new AmpInstrId(buf);
  }

  //  This access method gets the value of name.
  public AmpInstrName getName() {
    return name;
  }

  //  This access method sets the value of name.
  public void setName(AmpInstrName val) {
    name = val;
  }

  //  This access method sets the value of name.
  public void setName(byte[] buf) {
    name = new AmpInstrName(buf);
  }

  //  This access method gets the value of marketId.
  public AmpMarketId  getMarketId() {
    return marketId;
  }

  //  This access method sets the value of marketId.
  public void setMarketId(AmpMarketId val) {
    marketId = val;
  }

  //  This access method sets the value of marketId.
  public void setMarketId(byte[] buf) {
    marketId = new AmpMarketId(buf);
  }

  //  This access method gets the value of status.
  public AmpSuspensionStatus getStatus() {
    return status;
  }

  //  This access method sets the value of status.
  public void setStatus(AmpSuspensionStatus val) {
    status = val;
  }

  //  This access method sets the value of status.
  public void setStatus(int val) {
    status = new AmpSuspensionStatus(val);
  }

  //  This access method determines if status has been set.
  public boolean hasStatus() {
    return (status != null);
  }

  //  This access method gets the value of isTradeable.
  public AmpBoolean getIsTradeable() {
    return isTradeable;
  }

  //  This access method sets the value of isTradeable.
  public void setIsTradeable(AmpBoolean val) {
    isTradeable = val;
  }

  //  This access method sets the value of isTradeable.
  public void setIsTradeable(boolean val) {
    isTradeable = new AmpBoolean(val);
  }

  //  This access method determines if isTradeable has been set.
  public boolean hasIsTradeable() {
    return (isTradeable != null);
  }

  //  This access method gets the value of valueCalcFnId.
  public AmpSLFunctionId getValueCalcFnId() {
    return valueCalcFnId;
  }

  //  This access method sets the value of valueCalcFnId.
  public void setValueCalcFnId(AmpSLFunctionId val) {
    valueCalcFnId = val;
  }

  //  This access method sets the value of valueCalcFnId.
  public void setValueCalcFnId(byte[] buf) {
    valueCalcFnId = new AmpSLFunctionId(buf);
  }

  //  This access method determines if valueCalcFnId has been set.
  public boolean hasValueCalcFnId() {
    return (valueCalcFnId != null);
  }

  //  This access method gets the value of feeRate.
  public AmpPrice getFeeRate() {
    return feeRate;
  }

  //  This access method sets the value of feeRate.
  public void setFeeRate(AmpPrice val) {
    feeRate = val;
  }

  //  This access method determines if feeRate has been set.
  public boolean hasFeeRate() {
    return (feeRate != null);
  }

  //  This access method gets the value of offMktFeeRate.
  public AmpPrice getOffMktFeeRate() {
    return offMktFeeRate;
  }

  //  This access method sets the value of offMktFeeRate.
  public void setOffMktFeeRate(AmpPrice val) {
    offMktFeeRate = val;
  }

  //  This access method determines if offMktFeeRate has been set.
  public boolean hasOffMktFeeRate() {
    return (offMktFeeRate != null);
  }

  //  This access method gets the value of mmFeeRate.
  public AmpPrice getMmFeeRate() {
    return mmFeeRate;
  }

  //  This access method sets the value of mmFeeRate.
  public void setMmFeeRate(AmpPrice val) {
    mmFeeRate = val;
  }

  //  This access method determines if mmFeeRate has been set.
  public boolean hasMmFeeRate() {
    return (mmFeeRate != null);
  }

  //  This access method gets the value of isSecSuspApplied.
  public AmpBoolean getIsSecSuspApplied() {
    return isSecSuspApplied;
  }

  //  This access method sets the value of isSecSuspApplied.
  public void setIsSecSuspApplied(AmpBoolean val) {
    isSecSuspApplied = val;
  }

  //  This access method sets the value of isSecSuspApplied.
  public void setIsSecSuspApplied(boolean val) {
    isSecSuspApplied = new AmpBoolean(val);
  }

  //  This access method determines if isSecSuspApplied has been set.
  public boolean hasIsSecSuspApplied() {
    return (isSecSuspApplied != null);
  }

  //  This access method gets the value of secClassDetails.
  public AmpInstrSecClassDetails getSecClassDetails() {
    return secClassDetails;
  }

  //  This access method sets the value of secClassDetails.
  public void setSecClassDetails(AmpInstrSecClassDetails val) {
    secClassDetails = val;
  }

  /**
   * Decode an AmpInstrCreate from the specified buffer.
   *
   * @param  decodeBuf  - Buffer to decode from.
   * @param  explicit   - True if this type is preceeded by a tag
   *                      (ie. decoding an explicitly tagged type),
   *                      false otherwise.
   * @param  tlvLen     - If >= 0, decode only this many bytes, else decode
   *                      indefinite length.
   * @exception  Asn1Exception - if the buffer does not contain a
   *                             valid encoding of this type.
   * @exception  IOException
   */
  public void decode(
    Asn1BerDecodeBuffer decodeBuf, boolean explicit, int tlvLen)
    throws Asn1Exception, IOException {

    // When explicit, the SEQUENCE tag is read here and its length is used. Otherwise the caller
    // has already read the tag and passes its length in tlvLen.
    int len = (explicit) ? matchTag(decodeBuf, Asn1Tag.SEQUENCE) : tlvLen;

    //  Set all fields to null.
    init();

    // Bounds tag matching to this SEQUENCE's contents, so a missing optional field does not
    // consume a tag that belongs to the enclosing value.
    Asn1BerDecodeContext subCtxt = new Asn1BerDecodeContext (decodeBuf, len);
    IntHolder lenHolder = new IntHolder();
    // The first three fields carry their own universal tag 4. Each is decoded with explicit true,
    // so its own decode reads that tag, and they must appear in this order.
    if (subCtxt.matchElemTag ((short)0, (short)0x0, 4, lenHolder, false)) {
      id = new AmpInstrId();
      id.decode (decodeBuf, true, lenHolder.value);
      if (!(id.getLength() >= 0 && id.getLength() <= 12)) {
        throw new Asn1ConsVioException ("id.getLength()", id.getLength());
      }
      if (subCtxt.matchElemTag ((short)0, (short)0x0, 4, lenHolder, false)) {
        name = new AmpInstrName();
        name.decode (decodeBuf, true, lenHolder.value);
        if (!(name.getLength() >= 0 && name.getLength() <= 80)) {
          throw new Asn1ConsVioException ("name.getLength()", name.getLength());
        }
        if (subCtxt.matchElemTag ((short)0, (short)0x0, 4, lenHolder, false)) {
          marketId = new AmpMarketId();
          marketId.decode (decodeBuf, true, lenHolder.value);
          if (!(marketId.getLength() >= 0 && marketId.getLength() <= 4)) {
            throw new Asn1ConsVioException ("marketId.getLength()", marketId.getLength());
          }
          // Optional fields carry context tags [1] to [3] and [13], primitive, and [4], [7], [10]
          // and [14], constructed. Each is tried once in order; a field whose tag is absent stays
          // null.
          if (subCtxt.matchElemTag ((short)0x80, (short)0x0, 1, lenHolder, true)) {
            status = new AmpSuspensionStatus();
            status.decode (decodeBuf, false, lenHolder.value);
          }
          if (subCtxt.matchElemTag ((short)0x80, (short)0x0, 2, lenHolder, true)) {
            isTradeable = new AmpBoolean();
            isTradeable.decode (decodeBuf, false, lenHolder.value);
          }
          if (subCtxt.matchElemTag ((short)0x80, (short)0x0, 3, lenHolder, true)) {
            valueCalcFnId = new AmpSLFunctionId();
            valueCalcFnId.decode (decodeBuf, false, lenHolder.value);
            if (!(valueCalcFnId.getLength() >= 0 && valueCalcFnId.getLength() <= 50)) {
              throw new Asn1ConsVioException ("valueCalcFnId.getLength()", valueCalcFnId.getLength());
            }
          }
          // -9999 marks an indefinite length
          if (subCtxt.matchElemTag ((short)0x80, (short)0x20, 4, lenHolder, true)) {
            feeRate = new AmpPrice();
            feeRate.decode (decodeBuf, false, lenHolder.value);
            // A constructed field sent with indefinite length ends in its own end-of-contents
            // octets, which must be consumed before the next tag is matched.
            if (lenHolder.value == -9999) {
              matchTag (decodeBuf, Asn1Tag.EOC);
            }
          }
          if (subCtxt.matchElemTag ((short)0x80, (short)0x20, 7, lenHolder, true)) {
            offMktFeeRate = new AmpPrice();
            offMktFeeRate.decode (decodeBuf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
              matchTag (decodeBuf, Asn1Tag.EOC);
            }
          }
          if (subCtxt.matchElemTag ((short)0x80, (short)0x20, 10, lenHolder, true)) {
            mmFeeRate = new AmpPrice();
            mmFeeRate.decode (decodeBuf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
              matchTag (decodeBuf, Asn1Tag.EOC);
            }
          }
          if (subCtxt.matchElemTag ((short)0x80, (short)0x0, 13, lenHolder, true)) {
            isSecSuspApplied = new AmpBoolean();
            isSecSuspApplied.decode (decodeBuf, false, lenHolder.value);
          }
          // secClassDetails is the last field and is required. Only when it is present does decode
          // succeed, so every return passes through this block.
          if (subCtxt.matchElemTag ((short)0x80, (short)0x20, 14, lenHolder, true)) {
            secClassDetails = new AmpInstrSecClassDetails();
            secClassDetails.decode (decodeBuf, false, lenHolder.value);
            if (lenHolder.value == -9999) {
              matchTag (decodeBuf, Asn1Tag.EOC);
            }
            // If a tag belonging to this sequence still follows the last field, a field was
            // repeated or out of order, and it is rejected rather than silently dropped. Other
            // tags are not checked here.
            if (!(subCtxt.expired ())) {
              Asn1Tag nextTag = decodeBuf.peekTag();
              if (nextTag.equals ((short)0, (short)0x0, 4) ||
                  nextTag.equals ((short)0x80, (short)0x0, 1) ||
                  nextTag.equals ((short)0x80, (short)0x0, 2) ||
                  nextTag.equals ((short)0x80, (short)0x0, 3) ||
                  nextTag.equals ((short)0x80, (short)0x20, 4) ||
                  nextTag.equals ((short)0x80, (short)0x20, 7) ||
                  nextTag.equals ((short)0x80, (short)0x20, 10) ||
                  nextTag.equals ((short)0x80, (short)0x0, 13) ||
                  nextTag.equals ((short)0x80, (short)0x20, 14)) {
                throw new Asn1SeqOrderException();
              }
            }
            // An explicitly tagged SEQUENCE with indefinite length is closed by its own
            // end-of-contents marker.
            if (explicit && len == -9999) {
              matchTag (decodeBuf, Asn1Tag.EOC);
            }
            return;
          }
          // Reached when the [14] tag for secClassDetails is missing.
          throw new Asn1MissingRequiredException (decodeBuf);
        }
        // Reached when marketId is missing.
        throw new Asn1MissingRequiredException (decodeBuf);
      }
      // Reached when name is missing.
      throw new Asn1MissingRequiredException (decodeBuf);
    }
    // Reached when id, the first field, is missing.
    throw new Asn1MissingRequiredException (decodeBuf);
  }

  /**
   * Encode an AmpInstrCreate to the encode buffer.
   *
   * @param  encodeBuf   - Buffer to encode into.
   * @param  explicit    - True if this type should be preceeded by a tag
   *                       (ie. encoding an explicitly tagged type),
   *                       false otherwise.
   * @return  The number of octets written to encodeBuf.
   * @exception  Asn1Exception - if there is an error writing to encodeBuf.
   */
  public int encode(Asn1BerEncodeBuffer encodeBuf, boolean explicit)
    throws Asn1Exception {

    // Fields are written last to first, so each tag and length is placed in front of content that
    // has already been written. Keep this reverse order when adding fields. The running size
    // counts content plus header; for example, a 5-byte price with a 2-byte header adds 7.
    int size = 0;
    // Precondition: secClassDetails, marketId, name and id must be non-null. They are encoded
    // without a null check, so a missing required field makes encode fail instead of producing
    // output.
    int elemLen = secClassDetails.encode (encodeBuf, false);
    size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x20, 14,
      elemLen);
    if (isSecSuspApplied != null) {
      elemLen = isSecSuspApplied.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x0, 13,
        elemLen);
    }
    if (mmFeeRate != null) {
      elemLen = mmFeeRate.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x20, 10,
        elemLen);
    }
    if (offMktFeeRate != null) {
      elemLen = offMktFeeRate.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x20, 7,
        elemLen);
    }
    if (feeRate != null) {
      elemLen = feeRate.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x20, 4,
        elemLen);
    }
    if (valueCalcFnId != null) {
      elemLen = valueCalcFnId.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x0, 3,
        elemLen);
    }
    if (isTradeable != null) {
      elemLen = isTradeable.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x0, 2,
        elemLen);
    }
    if (status != null) {
      elemLen = status.encode (encodeBuf, false);
      size += elemLen + encodeBuf.encodeTagAndLength ((short)0x80, (short)0x0, 1,
        elemLen);
    }
    // These three are written with explicit true, so each adds its own universal tag. That matches
    // decode, which reads them with explicit true.
    size += marketId.encode (encodeBuf, true);
    size += name.encode (encodeBuf, true);
    size += id.encode (encodeBuf, true);

    if (explicit) {
      // The SEQUENCE header goes in front of all fields, and its length is the sum of the field
      // sizes computed above.
      size += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
    }

    return size;
  }

  /**
   * Prints only fields that are set, one level deeper than the enclosing braces.
   */
  public void print(PrintStream ps, String elemName, int indent) {

    indent(ps, indent);
    ps.println(elemName+" {");

    if (id != null) {
      id.print (ps, "id", indent+1);
    }
    if (name != null) {
      name.print (ps, "name", indent+1);
    }
    if (marketId != null) {
      marketId.print (ps, "marketId", indent+1);
    }
    if (status != null) {
      status.print (ps, "status", indent+1);
    }
    if (isTradeable != null) {
      isTradeable.print (ps, "isTradeable", indent+1);
    }
    if (valueCalcFnId != null) {
      valueCalcFnId.print (ps, "valueCalcFnId", indent+1);
    }
    if (feeRate != null) {
      feeRate.print (ps, "feeRate", indent+1);
    }
    if (offMktFeeRate != null) {
      offMktFeeRate.print (ps, "offMktFeeRate", indent+1);
    }
    if (mmFeeRate != null) {
      mmFeeRate.print (ps, "mmFeeRate", indent+1);
    }
    if (isSecSuspApplied != null) {
      isSecSuspApplied.print (ps, "isSecSuspApplied", indent+1);
    }
    if (secClassDetails != null) {
      secClassDetails.print (ps, "secClassDetails", indent+1);
    }
    indent (ps, indent);
    ps.println("}");
  }
}
