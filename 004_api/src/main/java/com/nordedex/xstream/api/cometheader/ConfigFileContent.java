package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Octet string limited to 0..4096 octets. The limit is enforced by encode and decode but not by
 * the constructors.
 */
public class ConfigFileContent extends
    Asn1OctetString {
    /**
     * Constructs a new empty instance.
     */
    public ConfigFileContent() {
        super();
    }

    /**
     * Constructs a new instance with the given initial value.
     * This instance <i>shares</i> the passed-in value -- i.e., the
     * value itself is not copied, and the internal value field points
     * to the passed-in value.
     */
    public ConfigFileContent (byte[] value)
    {
        super(value);
    }

    /**
     * Constructs a new instance with the given initial value.
     * In this case, the new object gets its own copy of the given
     * value.
     */
    public ConfigFileContent(byte[] value, int offset, int len)
    {
        super(value, offset, len);
    }

    /**
     * Constructs a new instance by parsing the given value string.
     */
    public ConfigFileContent (String str)
        throws Asn1ValueParseException
    {
        super(str);
    }

    /**
     * Decodes the value from the given buffer and checks its
     * length constraint.
     */
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit,
                                 int lengthVal)
        throws Asn1Exception, IOException
    {
        super.decode(buffer, explicit, lengthVal);
        // Checked only after the base decode has read the content, so a value over 4096 octets is
        // consumed before the exception.
        if (!(getLength() >= 0 && getLength() <= 4096)) {
            throw new Asn1ConsVioException ("getLength()", getLength());
        }
    }

    /**
     * Encodes this instance's value into the indicated stream.
     */
    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        // Checked before writing, so a 4097-octet value throws with nothing added to the buffer.
        if (!(getLength() >= 0 && getLength() <= 4096)) {
            throw new Asn1ConsVioException ("getLength()", getLength());
        }
        return super.encode(buffer, explicit);
    }
}
