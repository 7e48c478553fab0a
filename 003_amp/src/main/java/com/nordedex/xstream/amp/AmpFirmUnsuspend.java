/*
 * Carries a firm unsuspend notice: a required firm identifier and message text plus an optional
 * time and display mode. decode follows the member order firmId, [1] time, messageText, [2]
 * displayMode. It requires the two text members, limits firmId to 30 and the message to 640, and
 * rejects member tags left over at the end. encode mirrors this from last member to first, and the
 * optional members stay null when absent, which is what hasTime and hasDisplayMode test.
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

public class AmpFirmUnsuspend extends Asn1Type {

  protected AmpFirmId firmId;
  protected AmpDateTime time;
  protected AmpBCMsgText messageText;
  protected AmpDisplayMode displayMode;

  public AmpFirmUnsuspend() {
  }

  public AmpFirmUnsuspend(AmpFirmId firmId, AmpDateTime time, AmpBCMsgText messageText,
      AmpDisplayMode displayMode) {
    this.firmId = firmId;
    this.time = time;
    this.messageText = messageText;
    this.displayMode = displayMode;
  }

  /**
   * Leaves time and displayMode null, so encode omits both tagged members.
   */
  public AmpFirmUnsuspend(AmpFirmId firmId, AmpBCMsgText messageText) {
    this.firmId = firmId;
    this.messageText = messageText;
  }

  /**
   * Wraps the raw bytes and the int in their member types; time is stored as given.
   */
  public AmpFirmUnsuspend(byte[] firmId, AmpDateTime time, byte[] messageText, int displayMode) {
    this.firmId = new AmpFirmId(firmId);
    this.time = time;
    this.messageText = new AmpBCMsgText(messageText);
    this.displayMode = new AmpDisplayMode(displayMode);
  }

  public AmpFirmUnsuspend(byte[] firmId, byte[] messageText) {
    this.firmId = new AmpFirmId(firmId);
    this.messageText = new AmpBCMsgText(messageText);
  }

  /**
   * decode calls this first so that optional members missing from the new input read as null.
   */
  public void init() {
    firmId = null;
    time = null;
    messageText = null;
    displayMode = null;
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId value) {
    firmId = value;
  }

  public void setFirmId(byte[] value) {
    firmId = new AmpFirmId(value);
  }

  public AmpDateTime getTime() {
    return time;
  }

  public void setTime(AmpDateTime value) {
    time = value;
  }

  public boolean hasTime() {
    return (time != null);
  }

  public AmpBCMsgText getMessageText() {
    return messageText;
  }

  public void setMessageText(AmpBCMsgText value) {
    messageText = value;
  }

  public void setMessageText(byte[] value) {
    messageText = new AmpBCMsgText(value);
  }

  public AmpDisplayMode getDisplayMode() {
    return displayMode;
  }

  public void setDisplayMode(AmpDisplayMode value) {
    displayMode = value;
  }

  public void setDisplayMode(int value) {
    displayMode = new AmpDisplayMode(value);
  }

  public boolean hasDisplayMode() {
    return (displayMode != null);
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int numBytes)
      throws Asn1Exception, IOException {
    int tlvByteCount = explicit ? super.matchTag(buffer, Asn1Tag.SEQUENCE) : numBytes;
    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, tlvByteCount);
    IntHolder lenHolder = new IntHolder();

    // firmId is required: a missing universal tag 4 throws Asn1MissingRequiredException from the
    // last else, and a length outside 0 to 30 throws Asn1ConsVioException.
    if (context.matchElemTag((short) 0x0000, (short) 0x0000, 4, lenHolder, false)) {
      firmId = new AmpFirmId();
      firmId.decode(buffer, true, lenHolder.value);

      if ((firmId.getLength() >= 0) && (firmId.getLength() <= 30)) {
        // time is optional, so a missed context tag [1] falls through to messageText. Example:
        // input of firmId then messageText decodes with time left null.
        if (context.matchElemTag((short) 0x0080, (short) 0x0020, 1, lenHolder, true)) {
          time = new AmpDateTime();
          time.decode(buffer, false, lenHolder.value);

          // a length of -9999 denotes indefinite-length encoding, closed by an EOC tag
          if (lenHolder.value == -9999) {
            super.matchTag(buffer, Asn1Tag.EOC);
          }
        }
        // messageText uses the same universal tag 4 as firmId and must come after it; its length
        // may be 0 to 640, so 641 bytes raise Asn1ConsVioException carrying 641.
        if (context.matchElemTag((short) 0x0000, (short) 0x0000, 4, lenHolder, false)) {
          messageText = new AmpBCMsgText();
          messageText.decode(buffer, true, lenHolder.value);

          if ((messageText.getLength() >= 0) && (messageText.getLength() <= 640)) {
            // displayMode uses a context-specific primitive tag [2], unlike the constructed [1]
            // used for time.
            if (context.matchElemTag((short) 0x0080, (short) 0x0000, 2, lenHolder, true)) {
              displayMode = new AmpDisplayMode();
              displayMode.decode(buffer, false, lenHolder.value);
            }
            // Any member tag still pending here is out of place, such as a second message text or
            // a time placed after the message, and raises Asn1SeqOrderException.
            if (!context.expired()) {
              Asn1Tag tlvTag = buffer.peekTag();
              if (tlvTag.equals((short) 0x00, (short) 0x00, 4) ||
                  tlvTag.equals((short) 0x80, (short) 0x20, 1) ||
                  tlvTag.equals((short) 0x80, (short) 0x00, 2)) {
                throw new Asn1SeqOrderException();
              }
            }
            if (explicit && tlvByteCount == -9999) {
              super.matchTag(buffer, Asn1Tag.EOC);
            }
            return;
          }
          else {
            throw new Asn1ConsVioException("messageText.getLength()", messageText.getLength());
          }
        }
        else {
          throw new Asn1MissingRequiredException(buffer);
        }
      }
      else {
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }
  }

  /**
   * firmId and messageText are encoded without null checks and must be set. Each optional member's
   * tag and length are written after its content because the buffer is filled from the end, which
   * puts firmId, time, messageText, displayMode in that order in the output.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int totalSize = 0;
    if (displayMode != null) {
      int size = 0;
      size = displayMode.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x00, 2, size);
    }
    totalSize += messageText.encode(buffer, true);
    if (time != null) {
      int size = 0;
      size = time.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, size);
    }
    totalSize += firmId.encode(buffer, true);

    if (explicit) {
      totalSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalSize);
    }
    return (totalSize);
  }

  public void print(PrintStream ps, String tag, int indent) {
    indent(ps, indent);
    ps.println(tag + " {");

    if (firmId != null) {
      firmId.print(ps, "firmId", indent + 1);
    }
    if (time != null) {
      time.print(ps, "time", indent + 1);
    }
    if (messageText != null) {
      messageText.print(ps, "messageText", indent + 1);
    }
    if (displayMode != null) {
      displayMode.print(ps, "displayMode", indent + 1);
    }

    indent(ps, indent);
    ps.println("}");
  }

}
