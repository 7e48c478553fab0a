package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text string whose length must be 0..128. This is checked on both decode and encode.
 */
public class AmpUniqueKey extends AmpTextStr {
   /**
    * Constructs an empty <code>AmpUniqueKey</code>.
    */
   public AmpUniqueKey() {
      super();
   }
   /**
    * Constructs an <code>AmpUniqueKey</code> with
    * the specified value.
    *
    * @param      value   the initial value of this
    *                     <code>AmpUniqueKey</code>.
    */
   public AmpUniqueKey(byte value[]) {
      super(value);
   }
   /**
    * Constructs an <code>AmpUniqueKey</code> containing
    * the specified number of characters copied from
    * the provided buffer.
    *
    * @param      value   the initial buffer data for this
    *                     <code>AmpUniqueKey</code>.
    */
   public AmpUniqueKey(byte value[], int start, int length) {
      super(value, start, length);
   }
   /**
    * Constructs an <code>AmpUniqueKey</code> with the specified
    * value <code>String</code>.
    */
   public AmpUniqueKey(String str) throws Asn1ValueParseException {
      super(str);
   }
   /**
    * Decodes the <code>AmpUniqueKey</code>
    * from the stream using the specified
    * <code>Asn1BerDecodeBuffer</code>.
    */
   public void decode(
      Asn1BerDecodeBuffer buffer, boolean explicitTag, int expectedLength)
      throws Asn1Exception, IOException {
      // The check runs after the base decode has consumed the bytes, so an over-long key throws
      // with the buffer already past it.
      super.decode (buffer, explicitTag, expectedLength);

      /* Range check the AmpUniqueKey length */
      if ((getLength() < 0) || (getLength() > 128))
         throw new Asn1ConsVioException
         ("getLength()", getLength());
   }
   /**
    * Encodes this <code>AmpUniqueKey</code> to the
    * given <code>Asn1BerEncodeBuffer</code>.
    */
   public int encode(Asn1BerEncodeBuffer buffer, boolean explicitTag)
      throws Asn1Exception {
      /* Range check the AmpUniqueKey length */
      if ((getLength() < 0) || (getLength() > 128))
         throw new Asn1ConsVioException
         ("getLength()", getLength());

      // The length is checked before anything is written, so an oversized key leaves the buffer
      // unchanged.
      return super.encode (buffer, explicitTag);
   }
}
