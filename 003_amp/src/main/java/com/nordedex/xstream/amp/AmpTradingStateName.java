package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Text of 0 to 80 characters. As with AmpTradingStateId, the bound is checked only on decode and
 * encode, not in the constructors.
 */
public class AmpTradingStateName extends AmpTextStr {

    /**
     * Default constructor. Constructs an ASN.1 value for this type.
     */
    public AmpTradingStateName () {
    }

    /**
     * Initialize an ASN.1 value from a byte array value.
     *
     * @param val  Initial value.
     */
    public AmpTradingStateName (byte[] val)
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
    public AmpTradingStateName (byte[] value, int offset, int length) {
        super(value, offset, length);
    }

    /**
     * Initialize an ASN.1 string value from a Java string.
     *
     * @param value Initial value.
     */
    public AmpTradingStateName (String value) throws Asn1ValueParseException {
        super(value);
    }

    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, implicitLen);

        // Runs after the base decode, so the bytes of a name longer than 80 are already consumed
        // when this throws.
        if (this.getLength () < 0 ||
            this.getLength () > 80) {
          throw new Asn1ConsVioException("getLength()", this.getLength());
        }
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
    {
      // Rejects a name longer than 80 before any bytes reach the buffer.
      if (this.getLength () < 0 ||
          this.getLength () > 80) {
        throw new Asn1ConsVioException("getLength()", this.getLength());
      }
      return super.encode(buffer, explicit);

    }
}
