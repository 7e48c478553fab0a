/*
 * Limits the inherited AmpTextStr value to a getLength() of 0 to 80, checking it after each decode
 * and before each encode.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpFirmShortName extends AmpTextStr {

   public AmpFirmShortName () {}
   public AmpFirmShortName (byte[] value) { super (value); }
   public AmpFirmShortName (byte[] value, int off, int len) {
      super (value, off, len);
   }
   public AmpFirmShortName (String value) throws Asn1ValueParseException {
      super (value);

   }

   /**
    * The check runs after super.decode, so a value of length 81 is already stored here when
    * Asn1ConsVioException is thrown.
    */
   public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int nTagLen)

      throws Asn1Exception, IOException

   {

      super.decode (buffer, explicit, nTagLen);

      if (getLength() < 0 || getLength() > 80) {
         throw new Asn1ConsVioException ("getLength()", getLength());
      }

   }

   /**
    * The check runs before super.encode, so an out-of-range value writes nothing to the buffer.
    */
   public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)

      throws Asn1Exception

   {

      if (getLength() < 0 || getLength() > 80) {
         throw new Asn1ConsVioException ("getLength()", getLength());
      }

      return super.encode (buffer, explicit);

   }

}
