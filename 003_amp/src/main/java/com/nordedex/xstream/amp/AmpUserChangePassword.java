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
 * SEQUENCE of two required AmpPassword values, currentPassword then newPassword. Each is a
 * universal OCTET STRING of 0 to 10 bytes. Both use tag 4, so only their order tells them apart.
 */
public class AmpUserChangePassword extends Asn1Type {
   /**
    * The concrete type of member <code>currentPassword</code>.
    */
   protected AmpPassword currentPassword;

   /**
    * The concrete type of member <code>newPassword</code>.
    */
   protected AmpPassword newPassword;

   /**
    * Default constructor.
    */
   public AmpUserChangePassword() {
   }
   /**
    * Initializes all members with the
    * specified parameter values.
    */
   public AmpUserChangePassword(
      AmpPassword currentPassword, AmpPassword newPassword) {
      this.currentPassword = currentPassword;
      this.newPassword = newPassword;
   }
   /**
    * Initializes all members with the
    * specified parameter values.
    */
   public AmpUserChangePassword(
                                  byte currentPassword[],
      byte newPassword[]) {
      // The 10-byte limit is not checked here; this class checks it only on decode.
      this.currentPassword = new AmpPassword(currentPassword);
      this.newPassword = new AmpPassword(newPassword);
   }
   /**
    * Sets all members to <code>null</code>.
    */
   public void init() {
      currentPassword = null;
      newPassword = null;
   }
   /**
    * Returns the concrete type for
    * member <code>currentPassword</code>.
    */
   public AmpPassword getCurrentPassword() {
      return currentPassword;
   }
   /**
    * Sets member <code>currentPassword</code> to
    * the specified value.
    *
    * This is a required element.
    */
   public void setCurrentPassword(AmpPassword value) {
      this.currentPassword = value;
   }
   /**
    * Sets member <code>currentPassword.value</code> to the
    * specified value.
    */
   public void setCurrentPassword(
                                    byte value[]) {
      this.currentPassword = new AmpPassword(value);
   }
   /**
    * Returns the concrete type for
    * member <code>newPassword</code>.
    */
   public AmpPassword getNewPassword() {
      return newPassword;
   }
   /**
    * Sets member <code>newPassword</code> to
    * the specified value.
    *
    * This is a required element.
    */
   public void setNewPassword(AmpPassword value) {
      this.newPassword = value;
   }
   /**
    * Sets member <code>newPassword.value</code> to the
    * specified value.
    */
   public void setNewPassword(
                                byte value[]) {
      this.newPassword = new AmpPassword(value);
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

      // Clears both members before reading, so a failed decode leaves no password from an earlier
      // message.
      init();

      /* Initialize sequence decode context */
      Asn1BerDecodeContext seqContext =
         new Asn1BerDecodeContext (buffer, decodedLength);
      IntHolder elmtLen = new IntHolder();

      // Sequence member 'currentPassword'
      if(seqContext.matchElemTag((short)0, (short)0, 4, elmtLen,false)) {
         currentPassword = new AmpPassword();
         currentPassword.decode (buffer, true, elmtLen.value);
         // A length outside 0..10 throws Asn1ConsVioException. For currentPassword this happens
         // before newPassword is read.
         if ((currentPassword.getLength() < 0) || (currentPassword.getLength() > 10))
            throw new Asn1ConsVioException
            ("currentPassword.getLength()", currentPassword.getLength());
      }
      else
         throw new Asn1MissingRequiredException (buffer);

      // Sequence member 'newPassword'
      if(seqContext.matchElemTag((short)0, (short)0, 4, elmtLen,false)) {
         // This match succeeds only because currentPassword, which has the same tag, has already
         // been consumed. A third OCTET STRING after this one throws Asn1SeqOrderException.
         newPassword = new AmpPassword();
         newPassword.decode (buffer, true, elmtLen.value);
         if ((newPassword.getLength() < 0) || (newPassword.getLength() > 10))
            throw new Asn1ConsVioException
            ("newPassword.getLength()", newPassword.getLength());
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
      // Written back to front: newPassword goes into the buffer first, so currentPassword comes
      // first on the wire. Both must be non-null, or this throws NullPointerException.
      int totalLen = 0;
      /* Encode elements of sequence in reverse order */

      // Encode member 'newPassword'
      int componentLen = newPassword.encode (buffer, true);
      totalLen += componentLen;

      // Encode member 'currentPassword'
      componentLen = currentPassword.encode (buffer, true);
      totalLen += componentLen;

      if (explicitTag) {
         /* Encode tag and length of type */
         totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
      }
      return totalLen;
   }
   /**
    * Prints the contents of a <code>AmpUserChangePassword</code>
    * object.
    */
   public void print(PrintStream out, String varName, int level) {
      indent(out, level);
      out.println(varName + " {");

      // The null checks let print run on a partly filled object or one whose decode failed.
      if (currentPassword != null) {
         currentPassword.print(out, "currentPassword", level + 1);
      }
      if (newPassword != null) {
         newPassword.print(out, "newPassword", level + 1);
      }
      indent(out, level);
      out.println("}");
   }

}
