/*
 * Carries a set of quote updates and an optional message as a BER SEQUENCE. decode requires the
 * update list first, tagged as a constructed universal SET. It then takes the message only if a
 * context-specific [1] tag follows, and it rejects a message longer than 255 octets. encode writes
 * the message before the list and adds the SEQUENCE header last, using the same reverse order as
 * the other sequence types. The three constructors cover the list alone, the list with a message
 * object, and the list with raw bytes wrapped into a message.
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

public class AmpQuoteUpdate extends Asn1Type {


  public AmpQuoteUpdate() { }

  public AmpQuoteUpdate(
    AmpQuoteUpdateList quoteUpdateList,
    AmpQuoteMessage message) {
    this.quoteUpdateList = quoteUpdateList;
    this.message = message;
  }

  public AmpQuoteUpdate(
    AmpQuoteUpdateList quoteUpdateList) {
    this.quoteUpdateList = quoteUpdateList;
  }

  /**
   * Convenience constructor that wraps native Java typ params in ASN1 type.
   */
  public AmpQuoteUpdate(
    AmpQuoteUpdateList quoteUpdateList,
    byte[] message) {
    this.quoteUpdateList = quoteUpdateList;
    this.message = new AmpQuoteMessage(message);
  }

  public void init() {
    quoteUpdateList = null;
    message = null;
  }

  protected AmpQuoteUpdateList quoteUpdateList;

  public AmpQuoteUpdateList getQuoteUpdateList() {
    return quoteUpdateList;
  }

  public void setQuoteUpdateList(AmpQuoteUpdateList v) {
    quoteUpdateList = v;
  }

  protected AmpQuoteMessage message;

  public AmpQuoteMessage getMessage() {
    return message;
  }

  public void setMessage(AmpQuoteMessage v) {
    message = v;
  }

  /**
   * Convenience method that wraps native Java type in corresponding ASN1 type.
   */
  public void setMessage(byte[] message) {
    this.message = new AmpQuoteMessage(message);
  }

  public boolean hasMessage() {
    return (message != null);
  }

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean explTag, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext _aContext;
    int parsedTag;

    if (explTag) {
      parsedTag = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else {
      parsedTag = implicitLen;
    }

    init();

    _aContext = new Asn1BerDecodeContext(_aBuf, parsedTag);
    IntHolder len = new IntHolder();

    // Number 17 with the constructed form is the universal SET tag. If it is absent, decode fails
    // with Asn1MissingRequiredException.
    if (_aContext.matchElemTag((short)0, (short)32, 17, len, false)) {
      quoteUpdateList = new AmpQuoteUpdateList();
      quoteUpdateList.decode(_aBuf, true, len.value);
    }
    else {
      throw new Asn1MissingRequiredException (_aBuf);
    }

    // Class 128 is context-specific. message.decode is called with explTag false, so it reads only
    // the contents, whose length the [1] tag has already given in len.value.
    if (_aContext.matchElemTag((short)128, (short)0, 1, len, true)) {
      message = new AmpQuoteMessage();
      message.decode(_aBuf, false, len.value);
      // Validate size constraint.
      if (message.getLength() < 0 || message.getLength() > 255) {
        // A 256-octet message is rejected after it has been decoded, and the exception reports the
        // field name and the length.
        throw new Asn1ConsVioException (
          "message.getLength()", message.getLength());
      }
    }

    // A second SET or [1] element after the parsed components is a repeat and raises
    // Asn1SeqOrderException.
    if (!_aContext.expired()) {
      Asn1Tag nextTag = _aBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 17) || nextTag.equals((short)128, (short)0, 1)) {
        throw new Asn1SeqOrderException();
      }
    }
    if (explTag && parsedTag == -9999) matchTag(_aBuf, Asn1Tag.EOC);
  } // decode()

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean explTag)
    throws Asn1Exception {

    int _aLenBytes;
    int _aSeqLen = 0;

    if (message != null) {
      // The message contents are written without their own tag, and then the [1] tag and length
      // are put in front of them. For example, 10 message bytes plus a two-byte [1] header add 12
      // to the sequence length.
      int _aMsgLen = message.encode(_aBuf, false);
      _aSeqLen += _aMsgLen;

      _aLenBytes = _aBuf.encodeTagAndLength(
        (short)128, (short)0, 1, _aMsgLen);
      _aSeqLen += _aLenBytes;
    }

    // The list is required. A null quoteUpdateList causes a NullPointerException here.
    _aSeqLen += quoteUpdateList.encode(_aBuf, true);

    if (explTag) {
      _aLenBytes = _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aSeqLen);
      _aSeqLen += _aLenBytes;
    }
    return _aSeqLen;
  } // encode()

  public void print(PrintStream _ps, String name, int level)  {

    indent(_ps, level);
    _ps.println (name + " {");

    if (quoteUpdateList != null) 
      quoteUpdateList.print(_ps, "quoteUpdateList", level+1);

    if (message != null) 
      message.print(_ps, "message", level+1);
    indent(_ps, level);
    _ps.println ("}");
  }

}
