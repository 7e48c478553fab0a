package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * The <code>ClientDescription</code> class is an ASN.1 type used to
 * model a client description string of at most 64 octets.
 */


public class ClientDescription extends Asn1OctetString {
    /**
     * Constructs a new empty instance.
     */
    public ClientDescription() {
        super();
    }

    /**
     * Constructs a new instance with the given initial value.
     * This instance <i>shares</i> the passed-in value -- i.e., the
     * value itself is not copied, and the internal value field points
     * to the passed-in value.
     */
        public ClientDescription (byte[] value)
    {
        super(value);
    }

        /**
         * Constructs a new instance with the given initial value.
         * In this case, the new object gets its own copy of the given
         * value.
         */
            public ClientDescription(byte[] value, int offset, int len)
        {
            // No length check happens here. The 0..64 octet bound is enforced only by decode and
            // encode.
            super(value, offset, len);
        }

            /**
             * Constructs a new instance by parsing the given value string.
             */
                public ClientDescription (String str)
            throws Asn1ValueParseException
        {
            // The parsed value is not checked against the 64-octet bound until encode or decode.
            super(str);
        }

                /**
                 * Decodes the value from the given buffer and checks
                 * its length constraint.
                 */
                    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit,
                        int lengthVal)
                throws Asn1Exception, IOException
            {
                super.decode(buffer, explicit, lengthVal);
                // The bound is checked only after the base decode has consumed the content, so an
                // oversized value is read in full before Asn1ConsVioException is thrown.
                if (!(getLength() >= 0 && getLength() <= 64)) {
                    throw new Asn1ConsVioException ("getLength()", getLength());
                }
            }

                    /**
                     * Encodes this instance's value into the indicated stream.
                     */
                        public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
                    throws Asn1Exception
                {
                    // Checked before anything is written, so a 65-octet value throws and leaves
                    // the buffer unchanged.
                    if (!(getLength() >= 0 && getLength() <= 64)) {
                        throw new Asn1ConsVioException ("getLength()", getLength());
                    }
                    return super.encode(buffer, explicit);
                }
                        }
