/*
 * Holds a firm identifier and a message text, both mandatory under universal tag 4, plus an
 * optional time under constructed context tag [1] and an optional displayMode under primitive
 * context tag [2]. decode walks the elements in declared order. A missing mandatory tag is an
 * error, and a missing optional tag leaves the field null after init. encode writes the elements
 * last to first and wraps each present optional value in its context tag. The has methods report
 * presence as a non-null field.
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

/**
 * This class represents a ASN sequence(s) of following elements:
 * <ul>
 * <li>firmId (element 0: mandatory)</li>
 * <li>time (element 1: optional)</li>
 * <li>messageText (element 2: mandatory)</li>
 * <li>displayMode (element 3: optional)</li>
 * </ul>
 */
public class AmpFirmSuspend extends Asn1Type {

   protected AmpFirmId firmId;

   /**
    * Optional, and null means absent. On the wire it carries context tag [1] in place of its own
    * tag.
    */
   protected AmpDateTime time;

   /**
    * Mandatory. decode accepts a getLength() of 0 to 640, and encode dereferences it without a
    * null check.
    */
   protected AmpBCMsgText messageText;

   /**
    * Optional, and null means absent. It is encoded under primitive context tag [2].
    */
   protected AmpDisplayMode displayMode;

   /** No-argument constructor */
   public AmpFirmSuspend () {}

   /** Initializing constructor */
   public AmpFirmSuspend (AmpFirmId firmId,AmpDateTime time,AmpBCMsgText messageText,AmpDisplayMode displayMode) {

      this.firmId = firmId;

      this.time = time;

      this.messageText = messageText;

      this.displayMode = displayMode;

   }

   /** Initializing constructor */
   public AmpFirmSuspend (AmpFirmId firmId,AmpBCMsgText messageText) {

      // Only the mandatory fields are set here. time and displayMode stay null, so encode omits
      // them.
      this.firmId = firmId;

      this.messageText = messageText;

   }

   /** Initializing constructor */
   public AmpFirmSuspend (byte[] firmId,AmpDateTime time,byte[] messageText,int displayMode) {

      this.firmId = new AmpFirmId (firmId);

      this.time = time;

      this.messageText = new AmpBCMsgText (messageText);

      // The int is wrapped in a new AmpDisplayMode, so this constructor includes displayMode,
      // while time may be passed as null to leave it out.
      this.displayMode = new AmpDisplayMode (displayMode);

   }

   /** Initializing constructor */
   public AmpFirmSuspend (byte[] firmId,byte[] messageText) {

      this.firmId = new AmpFirmId (firmId);

      this.messageText = new AmpBCMsgText (messageText);

   }

   public void init () {

      this.firmId = null;

      this.time = null;

      this.messageText = null;

      this.displayMode = null;

   }

   public AmpFirmId getFirmId() { return firmId; }

   public void setFirmId(AmpFirmId value) { this.firmId = value; }

   public void setFirmId (byte[] value) { this.firmId = new AmpFirmId(value); }

   public AmpDateTime getTime() { return time; }

   public void setTime(AmpDateTime value) { this.time = value; }

   public boolean hasTime() { return ((this.time) != null); }

   public AmpBCMsgText getMessageText() { return messageText; }

   public void setMessageText(AmpBCMsgText value) { this.messageText = value; }

   public void setMessageText (byte[] value) { this.messageText = new AmpBCMsgText(value); }

   public AmpDisplayMode getDisplayMode() { return displayMode; }

   public void setDisplayMode(AmpDisplayMode value) { this.displayMode = value; }

   /**
    * Any int makes hasDisplayMode() true. To omit the element, pass null to the other setter.
    */
   public void setDisplayMode (int value) { this.displayMode = new AmpDisplayMode(value); }

   public boolean hasDisplayMode() { return ((this.displayMode) != null); }

   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int nTagLen)

      throws Asn1Exception, IOException

   {

      if (explicit) {
         nTagLen = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      // Clearing first is what makes an absent optional element come out null. Without it, a
      // reused instance would keep the time or displayMode from its previous decode.
      init ();

      Asn1BerDecodeContext context =
         new Asn1BerDecodeContext (buffer, nTagLen);

      IntHolder lenHolder = new IntHolder ();

      // firmId and messageText share one tag, so they are told apart by position and by whether a
      // [1] tag sits between them.
      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      firmId = new AmpFirmId ();
      firmId.decode (buffer, true, lenHolder.value);
      if (firmId.getLength() < 0 || firmId.getLength() > 30) {
         throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength());
      }

      // Example: if a universal tag 4 follows firmId, this match fails, time stays null, and those
      // bytes are decoded as messageText.
      if (context.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
         time = new AmpDateTime ();
         // false is passed because the [1] tag was matched here in place of time's own tag, so
         // only its content is read.
         time.decode (buffer, false, lenHolder.value);

         // When the [1] match reports -9999, an EOC marker follows time's content. displayMode,
         // which is primitive, has no such step.
         if (lenHolder.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }

      }

      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      messageText = new AmpBCMsgText ();
      messageText.decode (buffer, true, lenHolder.value);
      // Example: a messageText of length 641 throws Asn1ConsVioException before displayMode is
      // looked for.
      if (messageText.getLength() < 0 || messageText.getLength() > 640) {
         throw new Asn1ConsVioException ("messageText.getLength()", messageText.getLength());
      }

      if (context.matchElemTag ((short) 128, (short) 0, 2, lenHolder, true)) {
         displayMode = new AmpDisplayMode ();
         displayMode.decode (buffer, false, lenHolder.value);

      }

      //
      // A further element carrying one of this sequence's tags is out of order.
      //
      if (!context.expired()) {
         Asn1Tag tag = buffer.peekTag();
         // Tags outside these three are left unread here and raise no error.
         if (tag.equals ((short) 0, (short) 0, 4) ||
             tag.equals ((short) 128, (short) 32, 1) ||
             tag.equals ((short) 128, (short) 0, 2))
         {
            throw new Asn1SeqOrderException ();
         }

      }

      // A -9999 length from the outer SEQUENCE match means an EOC marker closes it, and that
      // marker is consumed here.
      if (explicit && nTagLen == -9999) {
         matchTag (buffer, Asn1Tag.EOC);
      }

   }

   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)

      throws Asn1Exception

   {

      int totalLen = 0;

      // Each optional value is encoded without its own tag, and then its context tag and content
      // length are written. Example: 3 content bytes plus a 1-byte tag and a 1-byte length add 5
      // to totalLen.
      if (displayMode != null) {
         int displayModeLen = 0;
         int displayModeEncodedLen = displayMode.encode (buffer, false);
         displayModeLen += displayModeEncodedLen;
         displayModeLen += buffer.encodeTagAndLength ((short) 128, (short) 0, 2, displayModeEncodedLen);
         totalLen += displayModeLen;
      }

      int messageTextLen = 0;
      int messageTextEncodedLen = messageText.encode (buffer, true);
      messageTextLen += messageTextEncodedLen;
      totalLen += messageTextLen;

      int timeLen = 0;
      if (time != null) {
         int timeEncodedLen = time.encode (buffer, false);
         timeLen += timeEncodedLen;
         timeLen += buffer.encodeTagAndLength ((short) 128, (short) 32, 1, timeEncodedLen);
         totalLen += timeLen;
      }

      // firmId is written last among the elements so that it leads the output, ahead of time and
      // messageText.
      int firmIdLen = firmId.encode (buffer, true);
      totalLen += firmIdLen;

      if (explicit) {
         int len = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
         totalLen += len;
      }

      return totalLen;

   }

   /**
    * Fields are printed in sequence order, one level deeper, and null optional fields are left
    * out.
    */
   public void print (PrintStream out, String varName, int indentLevel) {

      indent (out, indentLevel);
      out.println (varName + " {");

      if (firmId != null) {
         firmId.print (out, "firmId", indentLevel + 1);
      }

      if (time != null) {
         time.print (out, "time", indentLevel + 1);
      }

      if (messageText != null) {
         messageText.print (out, "messageText", indentLevel + 1);
      }

      if (displayMode != null) {
         displayMode.print (out, "displayMode", indentLevel + 1);
      }

      indent (out, indentLevel);
      out.println("}");

   }

}
