/*
 * Holds a firm identifier paired with a security code and converts the pair to and from BER as a
 * SEQUENCE of two mandatory elements, each under universal tag 4 (OCTET STRING). decode reads
 * firmId and then secCode, checking each length, while encode writes them last to first and adds
 * the SEQUENCE header once their total length is known.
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
 * <li>secCode (element 1: mandatory)</li>
 * </ul>
 */
public class AmpFirmSecId extends Asn1Type {

   /**
    * Mandatory first element. decode accepts a getLength() of 0 to 30, and encode needs it to be
    * non-null.
    */
   protected AmpFirmId firmId;

   /**
    * Mandatory second element. decode accepts a getLength() of 0 to 100.
    */
   protected AmpSecurityCode secCode;

   /** No-argument constructor */
   public AmpFirmSecId () {}

   /** Initializing constructor */
   public AmpFirmSecId (AmpFirmId firmId,AmpSecurityCode secCode) {

      this.firmId = firmId;

      this.secCode = secCode;

   }

   /** Initializing constructor */
   public AmpFirmSecId (byte[] firmId,byte[] secCode) {

      this.firmId = new AmpFirmId (firmId);

      this.secCode = new AmpSecurityCode (secCode);

   }

   public void init () {

      this.firmId = null;

      this.secCode = null;

   }

   public AmpFirmId getFirmId() { return firmId; }

   public void setFirmId(AmpFirmId value) { this.firmId = value; }

   public void setFirmId (byte[] value) { this.firmId = new AmpFirmId(value); }

   public AmpSecurityCode getSecCode() { return secCode; }

   public void setSecCode(AmpSecurityCode value) { this.secCode = value; }

   public void setSecCode (byte[] value) { this.secCode = new AmpSecurityCode(value); }

   /**
    * With explicit true, the SEQUENCE tag is read here and nTagLen becomes the content length that
    * bounds the context. With false, the caller has already consumed the tag.
    */
   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int nTagLen)

      throws Asn1Exception, IOException

   {

      if (explicit) {
         nTagLen = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      // Clearing first means that a failed decode leaves null or partly filled fields, not values
      // from an earlier message.
      init ();

      Asn1BerDecodeContext context =
         new Asn1BerDecodeContext (buffer, nTagLen);

      IntHolder lenHolder = new IntHolder ();

      // Both elements share one tag, so they are told apart only by position. Swapping this block
      // with the secCode block would silently swap the values.
      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      firmId = new AmpFirmId ();
      firmId.decode (buffer, true, lenHolder.value);
      // Example: a firmId of length 31 throws Asn1ConsVioException before secCode is read.
      if (firmId.getLength() < 0 || firmId.getLength() > 30) {
         throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength());
      }

      if (!context.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false)) {
         throw new Asn1MissingRequiredException (buffer);
      }

      secCode = new AmpSecurityCode ();
      secCode.decode (buffer, true, lenHolder.value);
      if (secCode.getLength() < 0 || secCode.getLength() > 100) {
         throw new Asn1ConsVioException ("secCode.getLength()", secCode.getLength());
      }

      //
      // A further element carrying one of this sequence's tags is out of order.
      //
      if (!context.expired() &&
          buffer.peekTag().equals ((short) 0, (short) 0, 4))
      {
         throw new Asn1SeqOrderException ();
      }

      // If matchTag returned -9999 for the SEQUENCE, an EOC marker follows the content and must be
      // consumed so that the buffer moves past this value.
      if (explicit && nTagLen == -9999) {
         matchTag (buffer, Asn1Tag.EOC);
      }

   }

   /**
    * Returns the byte count written. Example: if secCode.encode returns 12 and firmId.encode
    * returns 7, totalLen is 19, and the explicit header adds 2, giving 21.
    */
   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)

      throws Asn1Exception

   {

      int totalLen = 0;

      int secCodeLen = secCode.encode (buffer, true);
      totalLen += secCodeLen;

      int firmIdLen = firmId.encode (buffer, true);
      totalLen += firmIdLen;

      if (explicit) {
         int len = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
         totalLen += len;
      }

      return totalLen;

   }

   /**
    * Null fields are skipped, so a fresh instance prints only the braces.
    */
   public void print (PrintStream out, String varName, int indentLevel) {

      indent (out, indentLevel);
      out.println (varName + " {");

      if (firmId != null) {
         firmId.print (out, "firmId", indentLevel + 1);
      }

      if (secCode != null) {
         secCode.print (out, "secCode", indentLevel + 1);
      }

      indent (out, indentLevel);
      out.println("}");

   }

}
