/*
 * Pairs a firm identifier with a quote-bases value and converts them to and from BER as a SEQUENCE
 * of two mandatory elements, both under universal tag 4. decode fills the fields in declared order
 * and rejects out-of-range lengths or repeated tags. encode emits the fields in reverse and then
 * adds the SEQUENCE header sized to their total.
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
 * <li>quoteBases (element 1: mandatory)</li>
 * </ul>
 */
public class AmpFirmSetQuoteBases extends Asn1Type {

   /**
    * Mandatory. decode accepts a getLength() of 0 to 30, and encode dereferences it without a null
    * check.
    */
   protected AmpFirmId firmId;

   /**
    * Mandatory. decode accepts a getLength() of 0 to 20, and encode needs it to be non-null.
    */
   protected AmpQuoteBases quoteBases;

   /** No-argument constructor */
   public AmpFirmSetQuoteBases () {}

   /** Initializing constructor */
   public AmpFirmSetQuoteBases (AmpFirmId firmId,AmpQuoteBases quoteBases) {

      this.firmId = firmId;

      this.quoteBases = quoteBases;

   }

   /** Initializing constructor */
   public AmpFirmSetQuoteBases (byte[] firmId,byte[] quoteBases) {

      this.firmId = new AmpFirmId (firmId);

      this.quoteBases = new AmpQuoteBases (quoteBases);

   }

   public void init () {

      this.firmId = null;

      this.quoteBases = null;

   }

   public AmpFirmId getFirmId() { return firmId; }

   public void setFirmId(AmpFirmId value) { this.firmId = value; }

   public void setFirmId (byte[] value) { this.firmId = new AmpFirmId(value); }

   public AmpQuoteBases getQuoteBases() { return quoteBases; }

   public void setQuoteBases(AmpQuoteBases value) { this.quoteBases = value; }

   public void setQuoteBases (byte[] value) { this.quoteBases = new AmpQuoteBases(value); }

   /**
    * explicit true means the SEQUENCE tag is still in the buffer. Its length, read here, replaces
    * nTagLen and limits the element matching that follows.
    */
   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int nTagLen)

      throws Asn1Exception, IOException

   {

      if (explicit) {
         nTagLen = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      // Resetting before reading prevents a reused instance from keeping values from a previous
      // decode when this one fails partway.
      init ();

      Asn1BerDecodeContext context =
         new Asn1BerDecodeContext (buffer, nTagLen);

      IntHolder lenHolder = new IntHolder ();

      // firmId and quoteBases use the same tag, so order alone decides which field receives which
      // bytes.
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

      quoteBases = new AmpQuoteBases ();
      quoteBases.decode (buffer, true, lenHolder.value);
      // Example: a quoteBases of length 21 throws Asn1ConsVioException, while firmId keeps its
      // decoded value.
      if (quoteBases.getLength() < 0 || quoteBases.getLength() > 20) {
         throw new Asn1ConsVioException ("quoteBases.getLength()", quoteBases.getLength());
      }

      //
      // A further element carrying one of this sequence's tags is out of order.
      //
      if (!context.expired() &&
          buffer.peekTag().equals ((short) 0, (short) 0, 4))
      {
         throw new Asn1SeqOrderException ();
      }

      // A -9999 result from the SEQUENCE match means the content ends with an EOC marker, which is
      // read here.
      if (explicit && nTagLen == -9999) {
         matchTag (buffer, Asn1Tag.EOC);
      }

   }

   /**
    * Both fields must be set, since each is dereferenced. Example: element sizes of 9 and 7 give
    * totalLen 16, and the explicit header adds 2, returning 18.
    */
   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)

      throws Asn1Exception

   {

      int totalLen = 0;

      // quoteBases is written before firmId so that, with the header written last, the bytes come
      // out in the order that decode expects.
      int quoteBasesLen = quoteBases.encode (buffer, true);
      totalLen += quoteBasesLen;

      int firmIdLen = firmId.encode (buffer, true);
      totalLen += firmIdLen;

      if (explicit) {
         int len = buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
         totalLen += len;
      }

      return totalLen;

   }

   /**
    * Each non-null field is printed one indent level deeper, between the braces.
    */
   public void print (PrintStream out, String varName, int indentLevel) {

      indent (out, indentLevel);
      out.println (varName + " {");

      if (firmId != null) {
         firmId.print (out, "firmId", indentLevel + 1);
      }

      if (quoteBases != null) {
         quoteBases.print (out, "quoteBases", indentLevel + 1);
      }

      indent (out, indentLevel);
      out.println("}");

   }

}
