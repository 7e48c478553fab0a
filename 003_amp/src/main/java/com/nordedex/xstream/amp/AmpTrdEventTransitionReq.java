package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Empty BER SEQUENCE. Decode reads no members, and encode writes at most a header with length
 * zero.
 */
public class AmpTrdEventTransitionReq extends Asn1Type {
   /**
    * Default constructor.
    */
   public AmpTrdEventTransitionReq() {
   }
   /**
    * Sets all members to <code>null</code>.
    */
   public void init() {
   }
   /**
    * Decodes the stream using the specified
    * <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      // Without an explicit tag, the caller has already consumed the header and passes the content
      // length here.
      int decodedLength = expectedLength ;

      if (explicitTag) {
         /* Decode tag and length of type */
         decodedLength = matchTag (buffer, Asn1Tag.SEQUENCE);
      }

      init();

      /* Initialize sequence decode context */
      Asn1BerDecodeContext seqContext =
         new Asn1BerDecodeContext (buffer, decodedLength);
      IntHolder elmtLen = new IntHolder();

      /* This sequence has no elements */
      if (!seqContext.expired()) {
      }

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
      // Content is always empty, so with explicitTag the result is just the size of the header.
      int totalLen = 0;

      if (explicitTag) {
         /* Encode tag and length of type */
         totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
      }
      return totalLen;
   }
   /**
    * Prints the contents of a <code>AmpTrdEventTransitionReq</code>
    * object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " {");

      indent(out, level);
      out.println("}");
   }

}
