/*
 * Carries a trading-state message as an ASN.1 SEQUENCE with five elements. These are a required
 * CHOICE for the target object, an optional [5] time, a required text of up to 640 bytes, an
 * optional [6] display mode and an optional [7] one-byte trading state id. decode clears every
 * field through init, then reads the elements in that order from a BER buffer, enforcing presence,
 * length limits and order. encode writes them back in reverse and omits null optionals. objectType
 * and messageText must be set before encode.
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

public class AmpTradingStateSet extends Asn1Type {

  /**
   * Required. On decode it takes the first element if that element's tag is one of the CHOICE
   * alternatives. encode writes it last, which places it first in the output.
   */
  protected AmpTradingStateSetChoice objectType;
  /**
   * Optional element with context tag [5] constructed. A CHOICE alternative carries the same tag,
   * so a leading [5] element is consumed as objectType; only a second [5] element reaches this
   * field.
   */
  protected AmpDateTime time;
  /**
   * Required element with universal tag 4. Decode accepts 0 to 640 bytes.
   */
  protected AmpBCMsgText messageText;
  protected AmpDisplayMode displayMode;
  /**
   * Held as an AmpTradingStateId, so it is limited to 0 or 1 bytes. The limit is checked both in
   * this decode and by that type's own encode.
   */
  protected AmpTradingStateId tradingState;


/**
 * Default constructor. Constructs an ASN.1 value for this type.
 */
  public AmpTradingStateSet () {
  }

  public AmpTradingStateSet (AmpTradingStateSetChoice objectType,
                             AmpDateTime time,
                             AmpBCMsgText messageText,
                             AmpDisplayMode displayMode,
                             AmpTradingStateId tradingState) {
    this.objectType = objectType;
    this.time = time;
    this.messageText = messageText;
    this.displayMode = displayMode;
    this.tradingState = tradingState;
  }

  /**
   * Leaves time, displayMode and tradingState null. encode and print treat a null field as absent.
   */
  public AmpTradingStateSet (AmpTradingStateSetChoice objectType, AmpBCMsgText messageText) {
    this.objectType = objectType;
    this.messageText = messageText;
  }

  public AmpTradingStateSet (AmpTradingStateSetChoice objectType, AmpDateTime time, byte[] messageText, int displayMode, byte[] tradingState) {
    this.objectType = objectType;
    this.time = time;
    this.messageText = new AmpBCMsgText(messageText);
    this.displayMode = new AmpDisplayMode(displayMode);
    this.tradingState = new AmpTradingStateId(tradingState);
  }

  public AmpTradingStateSet (AmpTradingStateSetChoice objectType, byte[] messageText) {
    this.objectType = objectType;
    this.messageText = new AmpBCMsgText(messageText);
  }

/**
 * Initialize the value.
 *
 * Set the values of the SEQUENCE fields to a known default value.
 */
  public void init ()
  {
    // decode calls this before reading anything. If a decode fails partway, it leaves only the
    // elements read up to that point.
    objectType = null;
    time = null;
    messageText = null;
    displayMode = null;
    tradingState = null;

  }

  public AmpTradingStateSetChoice getObjectType () {
    return objectType;
  }

  public void setObjectType (AmpTradingStateSetChoice objectType) {
    this.objectType = objectType;
  }

  public AmpDateTime getTime () {
    return time;
  }

  public void setTime (AmpDateTime time) {
    this.time = time;
  }

  /**
   * The has-methods test for null, and null is exactly what encode checks to decide whether an
   * optional element is written.
   */
  public boolean hasTime () {
    return time != null;
  }

  public AmpBCMsgText getMessageText () {
    return messageText;
  }

  public void setMessageText (AmpBCMsgText messageText) {
    this.messageText = messageText;
  }

  public void setMessageText (byte[] messageText) {
    this.messageText = new AmpBCMsgText(messageText);
  }

  public AmpDisplayMode getDisplayMode () {
    return displayMode;
  }

  public void setDisplayMode (AmpDisplayMode displayMode) {
    this.displayMode = displayMode;
  }

  public void setDisplayMode (int displayMode) {
    this.displayMode = new AmpDisplayMode(displayMode);
  }

  public boolean hasDisplayMode () {
    return displayMode != null;
  }

  public AmpTradingStateId getTradingState () {
    return tradingState;
  }

  public void setTradingState (AmpTradingStateId tradingState) {
    this.tradingState = tradingState;
  }

  public void setTradingState (byte[] tradingState) {
    this.tradingState = new AmpTradingStateId(tradingState);
  }

  public boolean hasTradingState () {
    return tradingState != null;
  }

/**
 * Decode an explicit or implicit ASN.1 <i>AmpTradingStateSet</i> from a BER encoded byte array.
 * This method is used by decode methods in the parent tag type.
 *
 * @param
 * buffer   The decode buffer containing the BER encoding.
 *
 * @param
 * explicit true if tag and length are present
 *
 * @param
 * implicitLen length of the contents when the tag is not present.
 *
 *      exception
 * Asn1Exception   Thrown if a BER decoding error occurs.
 *
 *      exception
 * IOException  Thrown if an input/output error occurs on the
 *      underlying input stream.
 */
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
  // When explicit is false, the caller has already consumed the outer tag and passes the contents
  // length here. A value of -9999 means indefinite length.
  int decodedLen = implicitLen;

    if (explicit) {
      decodedLen = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    init();

    // The context tracks how much of the contents remains. Its expired() answers whether any
    // element is left to read.
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(buffer, decodedLen);

    IntHolder elemLen = new IntHolder();

      // An empty body cannot hold the required CHOICE, so it is reported as missing.
      if (context.expired()) {
        throw new Asn1MissingRequiredException(buffer);
      }
      else {
          // Peeks without consuming the tag, so the CHOICE decode can read the tag itself. No
          // match has filled elemLen yet, so the CHOICE depends on explicit=true to read its own
          // tag and length.
          Asn1Tag t = buffer.peekTag();
          // any of the CHOICE alternatives' tags
          if (t.equals ((short) 128, (short) 32, 0) ||
              t.equals ((short) 128, (short) 0, 1) ||
              t.equals ((short) 128, (short) 0, 2) ||
              t.equals ((short) 128, (short) 0, 3) ||
              t.equals ((short) 128, (short) 0, 4) ||
              t.equals ((short) 128, (short) 32, 5)) {

            objectType = new AmpTradingStateSetChoice();
            objectType.decode(buffer, true, elemLen.value);
          } else {
            throw new Asn1MissingRequiredException(buffer);
          }
      }

    // Optional element: if the next tag is not [5], decoding moves on with no error.
    if (context.matchElemTag ((short) 128,
                                (short) 32,
                                5,
                                elemLen,
                                true)) {

        time = new AmpDateTime();
        // matchElemTag has already consumed the [5] tag, so the contents are decoded implicitly
        // using the length it reported.
        time.decode(buffer, false, elemLen.value);

        // -9999 marks an indefinite-length encoding
        if (elemLen.value == -9999) {
          // An indefinite-length [5] ends with an end-of-contents marker. The implicit decode does
          // not read it, so it is consumed here.
          matchTag(buffer, Asn1Tag.EOC);
        }

    }

    // Unlike the optional elements, a missing tag 4 here aborts the decode.
    if (context.matchElemTag ((short) 0,
                                (short) 0,
                                4,
                                elemLen,
                                false)) {

        messageText = new AmpBCMsgText();
        messageText.decode(buffer, true, elemLen.value);

        // A 641-byte text passes the tag match but fails here; 640 bytes is the largest length
        // accepted.
        if (this.messageText.getLength () < 0 ||
            this.messageText.getLength () > 640) {
          throw new Asn1ConsVioException("messageText.getLength()", this.messageText.getLength());
        }
    } else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // Optional [6] primitive, read implicitly like time.
    if (context.matchElemTag ((short) 128,
                                (short) 0,
                                6,
                                elemLen,
                                true)) {

        displayMode = new AmpDisplayMode();
        displayMode.decode(buffer, false, elemLen.value);

    }

    if (context.matchElemTag ((short) 128,
                                (short) 0,
                                7,
                                elemLen,
                                true)) {

        tradingState = new AmpTradingStateId();
        tradingState.decode(buffer, false, elemLen.value);

        // A 2-byte state is rejected here, even though the [7] tag matched.
        if (this.tradingState.getLength () < 0 ||
            this.tradingState.getLength () > 1) {
          throw new Asn1ConsVioException("tradingState.getLength()", this.tradingState.getLength());
        }
    }

      // Any leftover tag belonging to this sequence means an element was out of order or repeated.
      // For example, [7] followed by [6] skips the [6] match, reads [7], and then finds [6] still
      // waiting here.
      if (context.expired()) {}
      else {
          Asn1Tag t = buffer.peekTag();
          if (t.equals ((short) 128, (short) 32, 5) ||
              t.equals ((short) 0, (short) 0, 4) ||
              t.equals ((short) 128, (short) 0, 6) ||
              t.equals ((short) 128, (short) 0, 7)) {
            throw new Asn1SeqOrderException();
          }
      }

    // For an indefinite-length outer SEQUENCE, the closing end-of-contents marker must be consumed
    // so the parent decode starts at the right byte.
    if (explicit && decodedLen == -9999) {
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

/**
 * Encode ASN.1 <i>AmpTradingStateSet</i> to a BER encoded byte array.
 *
 * @param
 * buffer   The encode buffer for encoding.
 *
 * @param
 * explicit true if tag and length are to be encoded.
 *
 *      exception
 * Asn1Exception   Thrown if a BER encoding error occurs.
 */
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
  // Fields are written last to first, and each tag after its contents, matching a buffer that
  // grows toward the front. Reordering these blocks changes the element order on the wire.
  int valueLen = 0;
  int elemLen;

    if (tradingState != null) {

        // Encoded without its own tag, then wrapped in [7]. For a 1-byte state this adds 1 content
        // byte plus a 1-byte tag and 1-byte length, so 3 in total.
        elemLen = tradingState.encode(buffer, false);
        valueLen += elemLen;
        elemLen = buffer.encodeTagAndLength((short) 128, (short) 0, 7, elemLen);
        valueLen += elemLen;
    }

    if (displayMode != null) {

        elemLen = displayMode.encode(buffer, false);
        valueLen += elemLen;
        elemLen = buffer.encodeTagAndLength((short) 128, (short) 0, 6, elemLen);
        valueLen += elemLen;
    }

    // Written with its universal tag and no presence check. A null messageText therefore ends
    // encode with a NullPointerException.
    elemLen = messageText.encode(buffer, true);
    valueLen += elemLen;

    if (time != null) {

        elemLen = time.encode(buffer, false);
        valueLen += elemLen;
        elemLen = buffer.encodeTagAndLength((short) 128, (short) 32, 5, elemLen);
        valueLen += elemLen;
    }

    // Also written without a presence check. The CHOICE supplies the tag of whichever alternative
    // it holds.
    elemLen = objectType.encode(buffer, true);
    valueLen += elemLen;

    // valueLen already includes every element's tag and length, so the SEQUENCE length covers the
    // whole body.
    if (explicit) {
      valueLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, valueLen);
    }

    return valueLen;
  }

  /**
   * Null fields are skipped, so a value whose decode failed part way prints only the elements that
   * were read.
   */
  public void print (PrintStream outStream, String varName, int level)
  {
    indent(outStream, level);
    outStream.println(varName + " {");
    if (objectType != null) {
      objectType.print(outStream, "objectType", level + 1);
    }
    if (time != null) {
      time.print(outStream, "time", level + 1);
    }
    if (messageText != null) {
      messageText.print(outStream, "messageText", level + 1);
    }
    if (displayMode != null) {
      displayMode.print(outStream, "displayMode", level + 1);
    }
    if (tradingState != null) {
      tradingState.print(outStream, "tradingState", level + 1);
    }
    indent(outStream, level);
    outStream.println("}");
  }

}
