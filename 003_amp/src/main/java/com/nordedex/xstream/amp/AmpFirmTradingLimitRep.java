/*
 * Holds three mandatory elements (firmId, sourceId and currencyId, all under universal tag 4) and
 * an optional dynamics element under constructed context tag [1], converting them to and from BER
 * as a SEQUENCE. decode matches the elements strictly in that order and checks each mandatory
 * length. It treats a missing [1] tag as absence, leaving dynamics null after init. encode writes
 * the elements in reverse, wraps dynamics in its context tag when present, and then adds the
 * SEQUENCE header.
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
 * <li>sourceId (element 1: mandatory)</li>
 * <li>currencyId (element 2: mandatory)</li>
 * <li>dynamics (element 3: optional)</li>
 * </ul>
 */
public class AmpFirmTradingLimitRep extends Asn1Type {

   /**
    * Mandatory. decode accepts a getLength() of 0 to 30, and encode needs it to be non-null.
    */
   protected AmpFirmId firmId;

   /**
    * This has the same type and the same 0 to 30 limit as firmId, so only its second position in
    * the sequence tells the two apart.
    */
   protected AmpFirmId sourceId;

   /**
    * Mandatory. decode accepts a getLength() of 0 to 3.
    */
   protected AmpCurrencyId currencyId;

   /**
    * Optional, and null means absent. It travels under context tag [1] instead of its own tag.
    */
   protected AmpFirmTradingLimitRepDynamic dynamics;

   /** No-argument constructor */
   public AmpFirmTradingLimitRep () {}

   /** Initializing constructor */
   public AmpFirmTradingLimitRep (AmpFirmId firmId,AmpFirmId sourceId,AmpCurrencyId currencyId,AmpFirmTradingLimitRepDynamic dynamics) {

      this.firmId = firmId;

      this.sourceId = sourceId;

      this.currencyId = currencyId;

      this.dynamics = dynamics;

   }

   /** Initializing constructor */
   public AmpFirmTradingLimitRep (AmpFirmId firmId,AmpFirmId sourceId,AmpCurrencyId currencyId) {

      this.firmId = firmId;

      this.sourceId = sourceId;

      // dynamics is left null here, so encode omits it and hasDynamics() returns false.
      this.currencyId = currencyId;

   }

   /** Initializing constructor */
   public AmpFirmTradingLimitRep (byte[] firmId,byte[] sourceId,byte[] currencyId,AmpFirmTradingLimitRepDynamic dynamics) {

      this.firmId = new AmpFirmId (firmId);

      this.sourceId = new AmpFirmId (sourceId);

      this.currencyId = new AmpCurrencyId (currencyId);

      this.dynamics = dynamics;

   }

   /** Initializing constructor */
   public AmpFirmTradingLimitRep (byte[] firmId,byte[] sourceId,byte[] currencyId) {

      this.firmId = new AmpFirmId (firmId);

      this.sourceId = new AmpFirmId (sourceId);

      this.currencyId = new AmpCurrencyId (currencyId);

   }

   public void init () {

      this.firmId = null;

      this.sourceId = null;

      this.currencyId = null;

      this.dynamics = null;

   }

   public AmpFirmId getFirmId() { return firmId; }

   public void setFirmId(AmpFirmId value) { this.firmId = value; }

   public void setFirmId (byte[] value) { this.firmId = new AmpFirmId(value); }

   public AmpFirmId getSourceId() { return sourceId; }

   public void setSourceId(AmpFirmId value) { this.sourceId = value; }

   public void setSourceId (byte[] value) { this.sourceId = new AmpFirmId(value); }

   public AmpCurrencyId getCurrencyId() { return currencyId; }

   public void setCurrencyId(AmpCurrencyId value) { this.currencyId = value; }

   public void setCurrencyId (byte[] value) { this.currencyId = new AmpCurrencyId(value); }

   public AmpFirmTradingLimitRepDynamic getDynamics() { return dynamics; }

   public void setDynamics(AmpFirmTradingLimitRepDynamic value) { this.dynamics = value; }

   public boolean hasDynamics() { return ((this.dynamics) != null); }

   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int nTagLen)

      throws Asn1Exception, IOException

   {

      // With explicit true, the SEQUENCE tag is read here and its content length bounds the
      // context. Otherwise, the caller supplies that length in nTagLen.
      if (explicit) {
         nTagLen = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      // Without this reset, a reused instance whose new input lacks the [1] element would keep the
      // dynamics from an earlier decode.
      init ();

      Asn1BerDecodeContext context =
         new Asn1BerDecodeContext (buffer, nTagLen);

      IntHolder lenHolder = new IntHolder ();

      // All three mandatory elements share this tag, so field assignment depends only on order.
      // Reordering these blocks would mix up firmId, sourceId and currencyId.
      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      firmId = new AmpFirmId ();
      firmId.decode (buffer, true, lenHolder.value);
      if (firmId.getLength() < 0 || firmId.getLength() > 30) {
         throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength());
      }

      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      sourceId = new AmpFirmId ();
      sourceId.decode (buffer, true, lenHolder.value);
      if (sourceId.getLength() < 0 || sourceId.getLength() > 30) {
         throw new Asn1ConsVioException ("sourceId.getLength()", sourceId.getLength());
      }

      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      currencyId = new AmpCurrencyId ();
      currencyId.decode (buffer, true, lenHolder.value);
      // Example: a currencyId of length 4 throws Asn1ConsVioException, and dynamics is never
      // examined.
      if (currencyId.getLength() < 0 || currencyId.getLength() > 3) {
         throw new Asn1ConsVioException ("currencyId.getLength()", currencyId.getLength());
      }

      // If the next tag is not [1], for example because the content has ended, dynamics stays null
      // and decoding continues to the trailing check.
      if (context.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true)) {
         dynamics = new AmpFirmTradingLimitRepDynamic ();
         dynamics.decode (buffer, false, lenHolder.value);

         // A -9999 length from the [1] match means dynamics' content is closed by an EOC marker,
         // which must be consumed before the sequence-level checks.
         if (lenHolder.value == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
         }

      }

      //
      // A further element carrying one of this sequence's tags is out of order.
      //
      if (!context.expired()) {
         Asn1Tag tag = buffer.peekTag();
         // Tags other than these two are left unread here and raise no error.
         if (tag.equals ((short) 0, (short) 0, 4) ||
             tag.equals ((short) 128, (short) 32, 1))
         {
            throw new Asn1SeqOrderException ();
         }

      }

      // When the outer SEQUENCE match returned -9999, its EOC marker is consumed last, after all
      // the elements.
      if (explicit && nTagLen == -9999) {
         matchTag (buffer, Asn1Tag.EOC);
      }

   }

   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)

      throws Asn1Exception

   {

      int totalLen = 0;

      // dynamics is encoded without its own tag, and then the [1] tag and length are written
      // around it. Example: if dynamics.encode returns 10, a 1-byte tag and a 1-byte length make
      // dynamicsLen 12.
      if (dynamics != null) {
         int dynamicsLen = 0;
         int dynamicsEncodedLen = dynamics.encode (buffer, false);
         dynamicsLen += dynamicsEncodedLen;
         dynamicsLen += buffer.encodeTagAndLength ((short) 128, (short) 32, 1, dynamicsEncodedLen);
         totalLen += dynamicsLen;
      }

      int currencyIdLen = currencyId.encode (buffer, true);
      totalLen += currencyIdLen;

      int sourceIdLen = sourceId.encode (buffer, true);
      totalLen += sourceIdLen;

      // firmId is encoded last so that it precedes sourceId and currencyId in the output, matching
      // the order that decode reads.
      int firmIdLen = firmId.encode (buffer, true);
      totalLen += firmIdLen;

      if (explicit) {
         int len = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
         totalLen += len;
      }

      return totalLen;

   }

   /**
    * Fields are printed in sequence order, one indent level deeper, and any null field is skipped.
    */
   public void print (PrintStream out, String varName, int indentLevel) {

      indent (out, indentLevel);
      out.println (varName + " {");

      if (firmId != null) {
         firmId.print (out, "firmId", indentLevel + 1);
      }

      if (sourceId != null) {
         sourceId.print (out, "sourceId", indentLevel + 1);
      }

      if (currencyId != null) {
         currencyId.print (out, "currencyId", indentLevel + 1);
      }

      if (dynamics != null) {
         dynamics.print (out, "dynamics", indentLevel + 1);
      }

      indent (out, indentLevel);
      out.println("}");

   }

}
