/*
 * Pairs a firm id with a flag that says whether internal matching is allowed, encoded as a BER
 * SEQUENCE of an OCTET STRING and a BOOLEAN. decode requires both elements in that order, limits
 * the firm id to 30 bytes and rejects a repeated or misplaced element. encode writes them back in
 * reverse order. Both fields are required, so there are no has-methods and both must be set before
 * encoding.
 */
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

public class AmpInternalMatchSet extends Asn1Type 
{
    // Default constructor
    public AmpInternalMatchSet() 
    {
    }
    // Constructor for assigning field values
    public AmpInternalMatchSet(AmpFirmId firmId, AmpBoolean internalMatchAllowed) 
    {
        this.firmId = firmId;
        this.internalMatchAllowed = internalMatchAllowed;
    }

    // Constructor for assigning field values as byte array and boolean
    public AmpInternalMatchSet(byte[] firmId, boolean internalMatchAllowed) 
    {
        // The raw bytes and the primitive flag are wrapped in new AmpFirmId and AmpBoolean
        // objects.
        this.firmId = new AmpFirmId(firmId);
        this.internalMatchAllowed = new AmpBoolean(internalMatchAllowed);
    }

    // Initialization method
    public void init() 
    {
        // decode calls this first, so a failed decode leaves unread fields null rather than
        // keeping values from an earlier message.
        firmId = null;
        internalMatchAllowed = null;
    }

    // Accessor for firmId
    public AmpFirmId getFirmId() 
    {
        return firmId;
    }

    // Mutator for firmId
    public void setFirmId(AmpFirmId value) 
    {
        this.firmId = value;
    }

    // Mutator for firmId as byte array
    public void setFirmId(byte[] value) 
    {
        this.firmId = new AmpFirmId(value);
    }

    // Accessor for internalMatchAllowed
    public AmpBoolean getInternalMatchAllowed() 
    {
        return internalMatchAllowed;
    }

    // Mutator for internalMatchAllowed
    public void setInternalMatchAllowed(AmpBoolean value) 
    {
        this.internalMatchAllowed = value;
    }

    // Mutator for internalMatchAllowed as boolean
    public void setInternalMatchAllowed(boolean value) 
    {
        this.internalMatchAllowed = new AmpBoolean(value);
    }

    // Decode method for BER decoding
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLength) throws Asn1Exception, IOException 
    {
        int explicitLength;

        if (explicit) 
        {
            // With explicit set, the outer SEQUENCE tag is read here; otherwise the caller
            // supplies the length of a header it already consumed.
            explicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
        }
        else
        {
            explicitLength = implictLength;
        }
        
        init();

        // The context confines element matching to explicitLength bytes, which expired() checks
        // after both elements have been read.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explicitLength);

        IntHolder listLength = new IntHolder();

        // Decode firmId
        if (context.matchElemTag((short)0x0, (short)0, 4, listLength, false)) 
        {
            firmId = new AmpFirmId();
            firmId.decode(buffer, true, listLength.value);
            // A firm id of 0 to 30 bytes is accepted; a 31-byte id decodes but throws a constraint
            // violation.
            if (firmId.getLength() < 0 || firmId.getLength() > 30) 
            {
                throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Decode internalMatchAllowed
        if (context.matchElemTag((short)0x0, (short)0, 1, listLength, false)) 
        {
            internalMatchAllowed = new AmpBoolean();
            internalMatchAllowed.decode(buffer, true, listLength.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Leftover content that starts with either element's tag is a duplicate or an element out
        // of order, and raises a sequence-order error.
        if (!context.expired()) 
        {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 4) || tag.equals((short)0, (short)0, 1)) 
            {
                throw new Asn1SeqOrderException();
            }
        }
        
        if (explicit && explicitLength == -9999) 
        {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // Encode method for BER encoding
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception 
    {
        int explicitLength = 0;

        // The flag is written before the firm id because the buffer is filled from the back; both
        // fields are dereferenced without a check and must be set.
        explicitLength += internalMatchAllowed.encode(buffer, true);
        explicitLength += firmId.encode(buffer, true);

        if (explicit) 
        {
            // The SEQUENCE header frames the combined element bytes and adds its own size to the
            // total returned.
            explicitLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLength);
        }
        return explicitLength;
    }

    // Print method for debugging
    public void print(PrintStream out, String varName, int level) 
    {
        // Null fields are skipped, and each present field prints one indent level deeper than the
        // braces.
        indent(out, level);
        out.println(varName + " {");
        
        if (firmId != null) 
        {
            firmId.print(out, "firmId", level + 1);
        }
        
        if (internalMatchAllowed != null) 
        {
            internalMatchAllowed.print(out, "internalMatchAllowed", level + 1);
        }
        
        indent(out, level);
        out.println("}");
    }

    // Fields for SEQUENCE
    protected AmpFirmId firmId;    // OCTET STRING
    protected AmpBoolean internalMatchAllowed;    // BOOLEAN
}
