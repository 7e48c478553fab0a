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
 * SEQUENCE with one required member, transitionId. It is carried as a universal OCTET STRING (tag
 * 4) of 0 to 12 bytes.
 */
public class AmpTrdEventTransitionRep extends Asn1Type {
   /**
    * The concrete type of member <code>transitionId</code>.
    */
   protected AmpTransitionId transitionId;

   /**
    * Default constructor.
    */
   public AmpTrdEventTransitionRep() {
   }
   /**
    * Initializes all members with the
    * specified parameter values.
    */
   public AmpTrdEventTransitionRep(
      AmpTransitionId transitionId) {
      this.transitionId = transitionId;
   }
   /**
    * Initializes all members with the
    * specified parameter values.
    */
   public AmpTrdEventTransitionRep(
                                     byte transitionId[]) {
      // The 12-byte limit is not checked here; this class checks it on decode.
      this.transitionId = new AmpTransitionId(transitionId);
   }
   /**
    * Sets all members to <code>null</code>.
    */
   public void init() {
      transitionId = null;
   }
   /**
    * Returns the concrete type for
    * member <code>transitionId</code>.
    */
   public AmpTransitionId getTransitionId() {
      return transitionId;
   }
   /**
    * Sets member <code>transitionId</code> to
    * the specified value.
    *
    * This is a required element.
    */
   public void setTransitionId(AmpTransitionId value) {
      this.transitionId = value;
   }
   /**
    * Sets member <code>transitionId.value</code> to the
    * specified value.
    */
   public void setTransitionId(
                                 byte value[]) {
      this.transitionId = new AmpTransitionId(value);
   }
   /**
    * Decodes the stream using the specified
    * <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      int decodedLength = expectedLength ;

      if (explicitTag) {
         /* Decode tag and length of type */
         decodedLength = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      // Clears transitionId first, so a failed decode never keeps the value from an earlier
      // decode.
      init();

      /* Initialize sequence decode context */
      Asn1BerDecodeContext seqContext =
         new Asn1BerDecodeContext (buffer, decodedLength);
      IntHolder elmtLen = new IntHolder();

      // Sequence member 'transitionId'
      if(seqContext.matchElemTag((short)0, (short)0, 4, elmtLen,false)) {
         transitionId = new AmpTransitionId();
         transitionId.decode (buffer, true, elmtLen.value);
         // A length outside 0..12 throws Asn1ConsVioException after the bytes have been consumed.
         // A second OCTET STRING after this one is rejected as out of order.
         if ((transitionId.getLength() < 0) || (transitionId.getLength() > 12))
            throw new Asn1ConsVioException
            ("transitionId.getLength()", transitionId.getLength());
      }
      else
         throw new Asn1MissingRequiredException (buffer);

      /* A repeated last element is out of order */
      if (!seqContext.expired() && buffer.peekTag().equals((short)0, (short)0, 4))
         throw new Asn1SeqOrderException();

      /* -9999 marks an indefinite length */
      if (explicitTag && (decodedLength == -9999)) {
         /* Decode the end-of-contents marker */
         int eocLen = matchTag (buffer, Asn1Tag.EOC);
      }
   }
   /**
    * Encodes the data to the given <code>Asn1BerEncodeBuffer</code>.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTag)
      throws Asn1Exception {
      // The buffer fills from the end, so members are encoded last to first and the SEQUENCE
      // header goes on once the content length is known. transitionId must be non-null, or this
      // throws NullPointerException.
      int totalLen = 0;
      /* Encode elements of sequence in reverse order */

      // Encode member 'transitionId'
      int componentLen = transitionId.encode (buffer, true);
      totalLen += componentLen;

      if (explicitTag) {
         /* Encode tag and length of type */
         totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
      }
      return totalLen;
   }
   /**
    * Prints the contents of a <code>AmpTrdEventTransitionRep</code>
    * object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " {");

      // The null check lets print run on an unfilled object or one whose decode failed.
      if (transitionId != null) {
         transitionId.print(out, "transitionId", level + 1);
      }
      indent(out, level);
      out.println("}");
   }

}
