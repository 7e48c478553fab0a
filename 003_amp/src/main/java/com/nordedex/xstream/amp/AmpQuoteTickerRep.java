/*
 * Holds one ticker report as a BER SEQUENCE of five required components: a security-board id, an
 * update time, a quoting firm id, a boolean flag and the quote details. decode reads the
 * components in fixed order, each under its own tag, and throws as soon as one is missing or a
 * firm id is too long. encode writes them last to first and adds the SEQUENCE header after the
 * contents, because the encode buffer is built from the end toward the start. The constructor and
 * setters that take long, byte[] and boolean wrap those values in the matching component types.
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

public class AmpQuoteTickerRep extends Asn1Type {


  public AmpQuoteTickerRep() { }

  public AmpQuoteTickerRep(AmpSecBoardId secBoardId,
    AmpTime updateTime,
    AmpFirmId quotingFirmId,
    AmpBoolean cockDated,
    AmpQuoteDetails quoteDetails) {
    this.secBoardId = secBoardId;
    this.updateTime = updateTime;
    this.quotingFirmId = quotingFirmId;
    this.cockDated = cockDated;
    this.quoteDetails = quoteDetails;
  }

  /**
   * Convenience constructor that wraps native Java typ params in ASN1 type.
   */
  public AmpQuoteTickerRep(AmpSecBoardId secBoardId,
    long updateTime,
    byte[] quotingFirmId,
    boolean cockDated,
    AmpQuoteDetails quoteDetails) {
    this.secBoardId = secBoardId;
    this.updateTime = new AmpTime(updateTime);
    this.quotingFirmId = new AmpFirmId(quotingFirmId);
    this.cockDated = new AmpBoolean(cockDated);
    this.quoteDetails = quoteDetails;
  }

  /**
   * decode calls this first, so no field from an earlier decode of this object survives into the
   * new one.
   */
  public void init() {
    secBoardId = null;
    updateTime = null;
    quotingFirmId = null;
    cockDated = null;
    quoteDetails = null;
  }

  protected AmpSecBoardId secBoardId;

  public AmpSecBoardId getSecBoardId() {
    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId v) {
    secBoardId = v;
  }

  protected AmpTime updateTime;

  public AmpTime getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(AmpTime v) {
    updateTime = v;
  }

  /**
   * Convenience method that wraps native Java type in corresponding ASN1 type.
   */
  public void setUpdateTime(long updateTime) {
    this.updateTime = new AmpTime(updateTime);
  }

  protected AmpFirmId quotingFirmId;

  public AmpFirmId getQuotingFirmId() {
    return quotingFirmId;
  }

  public void setQuotingFirmId(AmpFirmId v) {
    quotingFirmId = v;
  }

  /**
   * Convenience method that wraps native Java type in corresponding ASN1 type.
   */
  public void setQuotingFirmId(byte[] quotingFirmId) {
    this.quotingFirmId = new AmpFirmId(quotingFirmId);
  }

  protected AmpBoolean cockDated;

  public AmpBoolean getCockDated() {
    return cockDated;
  }

  public void setCockDated(AmpBoolean v) {
    cockDated = v;
  }

  /**
   * Convenience method that wraps native Java type in corresponding ASN1 type.
   */
  public void setCockDated(boolean cockDated) {
    this.cockDated = new AmpBoolean(cockDated);
  }

  protected AmpQuoteDetails quoteDetails;

  public AmpQuoteDetails getQuoteDetails() {
    return quoteDetails;
  }

  public void setQuoteDetails(AmpQuoteDetails v) {
    quoteDetails = v;
  }

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean explTag, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext _aContext;
    int parsedTag;

    if (explTag) {
      // With explTag set, the SEQUENCE header is read here. Otherwise the caller has already read
      // it and passes its length in implicitLen.
      parsedTag = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else {
      parsedTag = implicitLen;
    }

    init();

    // The context limits the component reads to the sequence length in parsedTag. A parsedTag of
    // -9999 is the case that is closed by an end-of-contents marker, which is matched at the end
    // of decode.
    _aContext = new Asn1BerDecodeContext(_aBuf, parsedTag);
    IntHolder len = new IntHolder();

    // Class 0, form 32, number 16 is the constructed universal SEQUENCE tag. The security-board id
    // must come first, or decode fails with Asn1MissingRequiredException.
    if (_aContext.matchElemTag((short)0, (short)32, 16, len, false)) {
      secBoardId = new AmpSecBoardId();
      secBoardId.decode(_aBuf, true, len.value);
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // Universal tag 2 is INTEGER, which carries the update time.
    if (_aContext.matchElemTag((short)0, (short)0, 2, len, false)) {
      updateTime = new AmpTime();
      updateTime.decode(_aBuf, true, len.value);
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // Universal tag 4 is OCTET STRING, which carries the quoting firm id.
    if (_aContext.matchElemTag((short)0, (short)0, 4, len, false)) {
      quotingFirmId = new AmpFirmId();
      quotingFirmId.decode(_aBuf, true, len.value);
      // Validate size constraint.
      if (quotingFirmId.getLength() < 0 || quotingFirmId.getLength() > 30) {
        // Firm ids of 0 to 30 octets pass this check. A 31-octet id is rejected here even though
        // it decoded, and the exception reports the field name and the length.
        throw new Asn1ConsVioException (
          "quotingFirmId.getLength()", quotingFirmId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // Universal tag 1 is BOOLEAN, which carries cockDated.
    if (_aContext.matchElemTag((short)0, (short)0, 1, len, false)) {
      cockDated = new AmpBoolean();
      cockDated.decode(_aBuf, true, len.value);
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // quoteDetails has the same SEQUENCE tag as secBoardId, so the two are told apart only by
    // their position.
    if (_aContext.matchElemTag((short)0, (short)32, 16, len, false)) {
      quoteDetails = new AmpQuoteDetails();
      quoteDetails.decode(_aBuf, true, len.value);
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // If anything is left in the sequence and it carries one of the four tags used above, it is a
    // repeated or misplaced component and raises Asn1SeqOrderException. Elements with other tags
    // are left unread.
    if (!_aContext.expired()) {
      Asn1Tag nextTag = _aBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16) || nextTag.equals((short)0, (short)0, 2)
          || nextTag.equals((short)0, (short)0, 4) || nextTag.equals((short)0, (short)0, 1)) {
        throw new Asn1SeqOrderException();
      }
    }
    // Consumes the end-of-contents marker when this method read the sequence header itself and the
    // length was of the -9999 kind.
    if (explTag && parsedTag == -9999) matchTag(_aBuf, Asn1Tag.EOC);
  } // decode()

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean explTag)
    throws Asn1Exception {

    int _aLenBytes;
    int _aSeqLen = 0;

    // There are no null checks here. Every one of the five fields must be set before encode, or a
    // NullPointerException results.
    _aSeqLen += quoteDetails.encode(_aBuf, true);

    _aSeqLen += cockDated.encode(_aBuf, true);

    _aSeqLen += quotingFirmId.encode(_aBuf, true);

    _aSeqLen += updateTime.encode(_aBuf, true);

    _aSeqLen += secBoardId.encode(_aBuf, true);

    if (explTag) {
      // The header length counts only the components. For example, 40 content bytes get a two-byte
      // header, and the method returns 42.
      _aLenBytes = _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aSeqLen);
      _aSeqLen += _aLenBytes;
    }
    return _aSeqLen;
  } // encode()

  /**
   * Prints each set field one level deeper, between braces. Null fields are skipped.
   */
  public void print(PrintStream _ps, String name, int level)  {

    indent(_ps, level);
    _ps.println (name + " {");

    if (secBoardId != null) 
      secBoardId.print(_ps, "secBoardId", level+1);

    if (updateTime != null) 
      updateTime.print(_ps, "updateTime", level+1);

    if (quotingFirmId != null) 
      quotingFirmId.print(_ps, "quotingFirmId", level+1);

    if (cockDated != null) 
      cockDated.print(_ps, "cockDated", level+1);

    if (quoteDetails != null) 
      quoteDetails.print(_ps, "quoteDetails", level+1);
    indent(_ps, level);
    _ps.println ("}");
  }

}
