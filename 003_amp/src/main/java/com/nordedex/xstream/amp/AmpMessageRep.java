/*
 * Holds one reply record of eleven ASN.1 fields and converts it between Java objects and BER
 * bytes. Two fields, msgId and status, are required and keep their own universal INTEGER and
 * ENUMERATED tags. The other nine are optional and use context tags [1] to [9] in a fixed order.
 * decode clears the object with init, reads the fields in order, and rejects a missing required
 * field, an over-long string or an element out of order. encode writes the set fields back and
 * print dumps them as an indented tree; for both, a null field means absent and is skipped.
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

public class AmpMessageRep extends Asn1Type {

  /**
   * Required: decode throws Asn1MissingRequiredException when the first element is not a universal
   * INTEGER, and encode writes this field with no null check, so it must be set before encoding.
   */
  protected AmpBCMsgId msgId;
  /**
   * Required like msgId and read second, as a universal ENUMERATED.
   */
  protected AmpBCStatus status;
  /**
   * Optional, like every field below it. Null means absent, and decode accepts 0 to 30 octets
   * here.
   */
  protected AmpFirmId fromFirmId;
  protected AmpUserId fromUserId;
  protected AmpUserId toUserId;
  protected AmpFirmId toFirmId;
  protected AmpDisplayMode displayMode;
  /**
   * The only constructed element (context tag [6]), so its content is a nested encoding that may
   * use indefinite length.
   */
  protected AmpDateTime timeToSend;
  protected AmpBoolean toDatafeed;
  /**
   * decode accepts up to 640 octets here, far more than the 30 allowed for the id fields.
   */
  protected AmpBCMsgText messageText;
  /**
   * Last element of the sequence (context tag [9]) and the first one encode writes.
   */
  protected AmpControlEventId controlEventId;

  /**
   * Leaves every field null. Fill it with setters or decode before calling encode.
   */
  public AmpMessageRep () {}

  /**
   * Stores the given references as they are. Any optional argument passed as null stays absent on
   * encode.
   */
  public AmpMessageRep (AmpBCMsgId msgId,
                        AmpBCStatus status,
                        AmpFirmId fromFirmId,
                        AmpUserId fromUserId,
                        AmpUserId toUserId,
                        AmpFirmId toFirmId,
                        AmpDisplayMode displayMode,
                        AmpDateTime timeToSend,
                        AmpBoolean toDatafeed,
                        AmpBCMsgText messageText,
                        AmpControlEventId controlEventId)
  {
    this.msgId = msgId;
    this.status = status;
    this.fromFirmId = fromFirmId;
    this.fromUserId = fromUserId;
    this.toUserId = toUserId;
    this.toFirmId = toFirmId;
    this.displayMode = displayMode;
    this.timeToSend = timeToSend;
    this.toDatafeed = toDatafeed;
    this.messageText = messageText;
    this.controlEventId = controlEventId;
  }

  /**
   * Sets only the two required fields, so encode produces a message with no optional elements.
   */
  public AmpMessageRep (AmpBCMsgId msgId,
                        AmpBCStatus status)
  {
    this.msgId = msgId;
    this.status = status;
  }

  /**
   * Wraps each raw value in a new field object, so every field except timeToSend is non-null and
   * gets encoded. timeToSend is stored as given and stays absent if null.
   */
  public AmpMessageRep (long msgId,
                        int status,
                        byte[] fromFirmId,
                        byte[] fromUserId,
                        byte[] toUserId,
                        byte[] toFirmId,
                        int displayMode,
                        AmpDateTime timeToSend,
                        boolean toDatafeed,
                        byte[] messageText,
                        long controlEventId)
  {
    this.msgId = new AmpBCMsgId (msgId);
    this.status = new AmpBCStatus (status);
    this.fromFirmId = new AmpFirmId (fromFirmId);
    this.fromUserId = new AmpUserId (fromUserId);
    this.toUserId = new AmpUserId (toUserId);
    this.toFirmId = new AmpFirmId (toFirmId);
    this.displayMode = new AmpDisplayMode (displayMode);
    this.timeToSend = timeToSend;
    this.toDatafeed = new AmpBoolean (toDatafeed);
    this.messageText = new AmpBCMsgText (messageText);
    this.controlEventId = new AmpControlEventId (controlEventId);
  }

  public AmpMessageRep (long msgId,
                        int status)
  {
    this.msgId = new AmpBCMsgId (msgId);
    this.status = new AmpBCStatus (status);
  }

  /**
   * decode calls this after reading the outer header. Without it, optional fields from an earlier
   * decode into the same object would survive when the new message omits them.
   */
  public void init ()
  {
    msgId = null;
    status = null;
    fromFirmId = null;
    fromUserId = null;
    toUserId = null;
    toFirmId = null;
    displayMode = null;
    timeToSend = null;
    toDatafeed = null;
    messageText = null;
    controlEventId = null;
  }

  public AmpBCMsgId getMsgId () {
    return msgId;
  }

  public void setMsgId (AmpBCMsgId msgId) {
    this.msgId = msgId;
  }

  /**
   * Each raw-value overload builds a fresh wrapper on every call instead of changing the old one.
   */
  public void setMsgId (long msgId) {
    this.msgId = new AmpBCMsgId (msgId);
  }

  public AmpBCStatus getStatus () {
    return status;
  }

  public void setStatus (AmpBCStatus status) {
    this.status = status;
  }

  public void setStatus (int status) {
    this.status = new AmpBCStatus (status);
  }

  public AmpFirmId getFromFirmId () {
    return fromFirmId;
  }

  public void setFromFirmId (AmpFirmId fromFirmId) {
    this.fromFirmId = fromFirmId;
  }

  public void setFromFirmId (byte[] fromFirmId) {
    this.fromFirmId = new AmpFirmId (fromFirmId);
  }

  /**
   * The has methods test only for null. A present field is encoded even when its content is empty.
   */
  public boolean hasFromFirmId () {
    return fromFirmId != null;
  }

  public AmpUserId getFromUserId () {
    return fromUserId;
  }

  public void setFromUserId (AmpUserId fromUserId) {
    this.fromUserId = fromUserId;
  }

  public void setFromUserId (byte[] fromUserId) {
    this.fromUserId = new AmpUserId (fromUserId);
  }

  public boolean hasFromUserId () {
    return fromUserId != null;
  }

  public AmpUserId getToUserId () {
    return toUserId;
  }

  public void setToUserId (AmpUserId toUserId) {
    this.toUserId = toUserId;
  }

  public void setToUserId (byte[] toUserId) {
    this.toUserId = new AmpUserId (toUserId);
  }

  public boolean hasToUserId () {
    return toUserId != null;
  }

  public AmpFirmId getToFirmId () {
    return toFirmId;
  }

  public void setToFirmId (AmpFirmId toFirmId) {
    this.toFirmId = toFirmId;
  }

  public void setToFirmId (byte[] toFirmId) {
    this.toFirmId = new AmpFirmId (toFirmId);
  }

  public boolean hasToFirmId () {
    return toFirmId != null;
  }

  public AmpDisplayMode getDisplayMode () {
    return displayMode;
  }

  public void setDisplayMode (AmpDisplayMode displayMode) {
    this.displayMode = displayMode;
  }

  public void setDisplayMode (int displayMode) {
    this.displayMode = new AmpDisplayMode (displayMode);
  }

  public boolean hasDisplayMode () {
    return displayMode != null;
  }

  public AmpDateTime getTimeToSend () {
    return timeToSend;
  }

  public void setTimeToSend (AmpDateTime timeToSend) {
    this.timeToSend = timeToSend;
  }

  public boolean hasTimeToSend () {
    return timeToSend != null;
  }

  public AmpBoolean getToDatafeed () {
    return toDatafeed;
  }

  public void setToDatafeed (AmpBoolean toDatafeed) {
    this.toDatafeed = toDatafeed;
  }

  public void setToDatafeed (boolean toDatafeed) {
    this.toDatafeed = new AmpBoolean (toDatafeed);
  }

  public boolean hasToDatafeed () {
    return toDatafeed != null;
  }

  public AmpBCMsgText getMessageText () {
    return messageText;
  }

  public void setMessageText (AmpBCMsgText messageText) {
    this.messageText = messageText;
  }

  public void setMessageText (byte[] messageText) {
    this.messageText = new AmpBCMsgText (messageText);
  }

  public boolean hasMessageText () {
    return messageText != null;
  }

  public AmpControlEventId getControlEventId () {
    return controlEventId;
  }

  public void setControlEventId (AmpControlEventId controlEventId) {
    this.controlEventId = controlEventId;
  }

  public void setControlEventId (long controlEventId) {
    this.controlEventId = new AmpControlEventId (controlEventId);
  }

  public boolean hasControlEventId () {
    return controlEventId != null;
  }

  /**
   * expl says whether the outer SEQUENCE tag and length are still in buf. When it is false,
   * implLen is the content length already read by the caller.
   */
  public void decode (Asn1BerDecodeBuffer buf, boolean expl, int implLen)
          throws Asn1Exception, IOException
  {
    // explLen bounds the decode context, which tells matchElemTag when the sequence content is
    // used up. Indefinite length is handled at the end of this method.
    int explLen = (expl) ? matchTag (buf, Asn1Tag.SEQUENCE) : implLen;
    init ();

    Asn1BerDecodeContext context =
            new Asn1BerDecodeContext (buf, explLen);

    IntHolder elemLen = new IntHolder ();

    // For the two universal elements the context only checks the tag (last argument false). The
    // element's own decode is called with expl true, so it reads its tag and length itself; a
    // mismatch means the required field is missing.
    if (context.matchElemTag (
            // boundary: Universal
        (short)0,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)2,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        false))
    {
      msgId = new AmpBCMsgId ();
      msgId.decode (buf, true, elemLen.value);
    }
    else throw new Asn1MissingRequiredException (buf);

    if (context.matchElemTag (
            // boundary: Universal
        (short)0,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)10,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        false))
    {
      status = new AmpBCStatus ();
      status.decode (buf, true, elemLen.value);
    }
    else throw new Asn1MissingRequiredException (buf);

    // Context-tagged elements are implicitly tagged. The context consumes the header (last
    // argument true) and leaves the content length in elemLen, and the element decodes content
    // only, with expl false. If the tag does not match, the field stays null and the next tag is
    // tried.
    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)1,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      fromFirmId = new AmpFirmId ();
      // The length check comes after decoding. A 31-octet firm id is read in full and then throws
      // Asn1ConsVioException, while 0 to 30 octets pass.
      fromFirmId.decode (buf, false, elemLen.value);
      // Perform constraint checks
      if (fromFirmId.getLength() < 0L || fromFirmId.getLength() > 30L)
        throw new Asn1ConsVioException
                ("fromFirmId.getLength()", fromFirmId.getLength());
    } // end if

    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)2,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      fromUserId = new AmpUserId ();
      fromUserId.decode (buf, false, elemLen.value);
      // Perform constraint checks
      if (fromUserId.getLength() < 0L || fromUserId.getLength() > 30L)
        throw new Asn1ConsVioException
                ("fromUserId.getLength()", fromUserId.getLength());
    } // end if

    // Same pattern as [1] and [2]. The to and from ids share the 0 to 30 octet limit.
    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)3,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      toUserId = new AmpUserId ();
      toUserId.decode (buf, false, elemLen.value);
      // Perform constraint checks
      if (toUserId.getLength() < 0L || toUserId.getLength() > 30L)
        throw new Asn1ConsVioException
                ("toUserId.getLength()", toUserId.getLength());
    } // end if

    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)4,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      toFirmId = new AmpFirmId ();
      toFirmId.decode (buf, false, elemLen.value);
      // Perform constraint checks
      if (toFirmId.getLength() < 0L || toFirmId.getLength() > 30L)
        throw new Asn1ConsVioException
                ("toFirmId.getLength()", toFirmId.getLength());
    } // end if

    // displayMode, toDatafeed and controlEventId get no length check here, so only their own
    // decode decides what they accept.
    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)5,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      displayMode = new AmpDisplayMode ();
      displayMode.decode (buf, false, elemLen.value);
    } // end if

    // The 32 in the middle argument is the constructed bit, so [6] matches only a constructed
    // element, not a primitive one.
    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Constructed
        (short)32,
            // Tag number
        (short)6,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      timeToSend = new AmpDateTime ();
      timeToSend.decode (buf, false, elemLen.value);
      // With indefinite length the content is closed by an end-of-contents marker. It is matched
      // here so that the next tag check starts at [7].
      if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) {
        matchTag (buf, Asn1Tag.EOC);
      }
    } // end if

    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)7,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      toDatafeed = new AmpBoolean ();
      toDatafeed.decode (buf, false, elemLen.value);
    } // end if

    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)8,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      messageText = new AmpBCMsgText ();
      // Limit is 640 octets: 640 passes and 641 throws Asn1ConsVioException.
      messageText.decode (buf, false, elemLen.value);
      // Perform constraint checks
      if (messageText.getLength() < 0L || messageText.getLength() > 640L)
        throw new Asn1ConsVioException
                ("messageText.getLength()", messageText.getLength());
    } // end if

    if (context.matchElemTag (
            // boundary: Contextual
        (short)128,
            // boundary: Primitive
        (short)0,
            // Tag number
        (short)9,
            // Elemental length holder
        elemLen,
            // Fetch a new BER header?
        true))
    {
      controlEventId = new AmpControlEventId ();
      controlEventId.decode (buf, false, elemLen.value);
    } // end if


    // Any content left after the last field is checked against every tag of this sequence, where a
    // match means an element came out of order or twice. Example: if [2] comes before [1], the [1]
    // check fails, [2] is read as fromUserId, and the [1] found here throws Asn1SeqOrderException.
    if (!context.expired()) {
      Asn1Tag tag = buf.peekTag ();
      if (tag.equals (
              // boundary: Universal
          (short)0,
              // boundary: Primitive
          (short)0,
              // Tag number
          (short)2) ||
              tag.equals (
                      // boundary: Universal
                  (short)0,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)10) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)1) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)2) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)3) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)4) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)5) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Constructed
                  (short)32,
                      // Tag number
                  (short)6) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)7) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)8) ||
              tag.equals (
                      // boundary: Contextual
                  (short)128,
                      // boundary: Primitive
                  (short)0,
                      // Tag number
                  (short)9))
      {
        throw new Asn1SeqOrderException ();
      } // end if
    } // end if

    // An end-of-contents marker closes the sequence only when this method read the outer header
    // itself and that header had indefinite length. Otherwise the caller owns the framing.
    if (expl && (explLen == Asn1Type.INDEFINITE_LENGTH)) {
      matchTag (buf, Asn1Tag.EOC);
    }
  }

  /**
   * Returns the number of octets written. The buffer fills from the end: each content goes in
   * before its tag and length, and fields go from [9] back to msgId, so msgId ends up first on the
   * wire. Reordering these blocks would break decode, which requires msgId first and the rest in
   * tag order.
   */
  public int encode (Asn1BerEncodeBuffer buf, boolean explTag)
          throws Asn1Exception
  {
    int len = 0;

    if (controlEventId != null) {
      // With explTag false only the content is written. origLen is its size, and the context tag
      // [9] with that length is then put in front. Example: 3 content octets get a two-octet
      // header, so len grows by 5.
      int origLen = controlEventId.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)9,
          origLen);
    } // end if

    if (messageText != null) {
      int origLen = messageText.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)8,
          origLen);
    } // end if

    if (toDatafeed != null) {
      int origLen = toDatafeed.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)7,
          origLen);
    } // end if

    if (timeToSend != null) {
      // Same pattern, but the header carries the constructed bit to match the [6] that decode
      // expects. The length written is definite because origLen is already known.
      int origLen = timeToSend.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Constructed
          (short)32,
          // Tag number
          (short)6,
          origLen);
    } // end if

    if (displayMode != null) {
      int origLen = displayMode.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)5,
          origLen);
    } // end if

    if (toFirmId != null) {
      int origLen = toFirmId.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)4,
          origLen);
    } // end if

    if (toUserId != null) {
      int origLen = toUserId.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)3,
          origLen);
    } // end if

    if (fromUserId != null) {
      int origLen = fromUserId.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)2,
          origLen);
    } // end if

    if (fromFirmId != null) {
      int origLen = fromFirmId.encode (buf, false);
      len += origLen + buf.encodeTagAndLength (
          // boundary: Contextual
          (short)128,
          // boundary: Primitive
          (short)0,
          // Tag number
          (short)1,
          origLen);
    } // end if

    // Required fields keep their universal tags (explTag true) and are encoded with no null check,
    // so both must be set before encode is called.
    len += status.encode (buf, true);

    len += msgId.encode (buf, true);


    if (explTag) {
      // Wraps everything written above in a SEQUENCE header. With explTag false only the content
      // is written and the caller must frame it.
      len += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  /**
   * Prints varName and an open brace at the given indent, each set field one level deeper in
   * declaration order, and then the closing brace at the original level. Absent fields are left
   * out.
   */
  public void print (PrintStream out, String varName, int level) {
    indent (out, level);
    out.println(varName + " {");

    if (msgId != null) {
      msgId.print (out, "msgId", level + 1);
    }

    if (status != null) {
      status.print (out, "status", level + 1);
    }

    if (fromFirmId != null) {
      fromFirmId.print (out, "fromFirmId", level + 1);
    }

    if (fromUserId != null) {
      fromUserId.print (out, "fromUserId", level + 1);
    }

    if (toUserId != null) {
      toUserId.print (out, "toUserId", level + 1);
    }

    if (toFirmId != null) {
      toFirmId.print (out, "toFirmId", level + 1);
    }

    if (displayMode != null) {
      displayMode.print (out, "displayMode", level + 1);
    }

    if (timeToSend != null) {
      timeToSend.print (out, "timeToSend", level + 1);
    }

    if (toDatafeed != null) {
      toDatafeed.print (out, "toDatafeed", level + 1);
    }

    if (messageText != null) {
      messageText.print (out, "messageText", level + 1);
    }

    if (controlEventId != null) {
      controlEventId.print (out, "controlEventId", level + 1);
    }
    indent (out, level);
    out.println("}");
  }
}
