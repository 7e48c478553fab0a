/*
 * Holds a BER ENUMERATED value that may only take the four codes 0 to 3. decode reads the integer
 * through the superclass and then rejects any other code. encode runs the same check before it
 * writes anything. toString and print turn the code into its name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrdEventStatus extends Asn1Enumerated {
   /* Enumeration items */
   public static final int pending    = 0;
   public static final int triggered  = 1;
   public static final int deleted    = 2;
   public static final int failed     = 3;


   /**
    * Default constructor.
    */
   public AmpTrdEventStatus() {
   }
   /**
    * Sets the initial value of <code>value</code> to the
    * <code>intValue</code> parameter value.
    */
   public AmpTrdEventStatus(int intValue) {
      // The value is stored without a range check, so a code such as 7 is accepted here and only
      // rejected when encode runs.
      super (intValue);
   }
   /**
    * Decodes the <code>AmpTrdEventStatus</code>
    * from the stream using the specified
    * <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      // The superclass fills value first, so the switch below checks the decoded code; a wire
      // value of 4 falls to default and throws.
      super.decode (buffer, explicitTag, expectedLength);
      switch (value){
         case pending:
         case triggered:
         case deleted:
         case failed:
            break ;
         default :
            throw new Asn1InvalidEnumException (value);
      }
   }
   /**
    * Encodes this <code>AmpTrdEventStatus</code> to the
    * given <code>Asn1BerEncodeBuffer</code>.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTag)
      throws Asn1Exception {
      // The check runs before super.encode, so an invalid code adds no bytes to the buffer.
      switch (value){
         case pending:
         case triggered:
         case deleted:
         case failed:
            break ;
         default :
            throw new Asn1InvalidEnumException (value);
      }

      return super.encode (buffer, explicitTag);
   }
   /**
    * Returns a string representation of this
    * <code>AmpTrdEventStatus</code> object.
    */
   public String toString() {
      // Unlike decode and encode, this never throws; any code outside 0 to 3 gives "UNDEFINED".
      switch (value) {
         case pending:
            return "pending";
         case triggered:
            return "triggered";
         case deleted:
            return "deleted";
         case failed:
            return "failed";
         default:
            break ;
      }
      return "UNDEFINED";
   }
   /**
    * Prints the contents of a <code>AmpTrdEventStatus</code>
    * object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " = " + toString());
   }

}
