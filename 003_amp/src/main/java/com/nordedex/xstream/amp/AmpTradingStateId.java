package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text of 0 to 1 characters, so an empty value is accepted. The constructors do not check the
 * length; the bound is enforced only in decode and encode.
 */
public class AmpTradingStateId extends AmpTextStr {

    /**
     * Default constructor. Constructs an ASN.1 value for this type.
     */
    public AmpTradingStateId () {
    }

    /**
     * Initialize an ASN.1 value from a byte array value.
     *
     * @param val  Initial value.
     */
    public AmpTradingStateId (byte[] val)
    {
        super(val);
    }

    /**
     * Initialize an ASN.1 string value from a byte array.
     *
     * @param value Byte array containing the initial string value.
     * @param offset An offset indicating the first byte in <i>value</i> to use.
     * @param length The number of bytes from <i>value</i> to use.
     */
    public AmpTradingStateId (byte[] value, int offset, int length) {
        super(value, offset, length);
    }

    /**
     * Initialize an ASN.1 string value from a Java string.
     *
     * @param value Initial value.
     */
    public AmpTradingStateId (String value) throws Asn1ValueParseException {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);

        // Checked after the base decode, so the content is already consumed when a value longer
        // than 1 is rejected.
        if (this.getLength () < 0 ||
            this.getLength () > 1) {
          throw new Asn1ConsVioException("getLength()", this.getLength());
        }
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
    {
      // Checked before anything is written, so an oversize value built through a constructor fails
      // here and adds nothing to the buffer.
      if (this.getLength () < 0 ||
          this.getLength () > 1) {
        throw new Asn1ConsVioException("getLength()", this.getLength());
      }
      return super.encode(buffer, explicit);

    }
}
