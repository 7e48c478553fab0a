/*
 * Holds one option instrument as a BER SEQUENCE of a security code, a quantity, an optional price
 * and an optional function id, and converts it to and from bytes. decode reads the elements in a
 * fixed order within the outer length. It rejects a missing required element, checks the length of
 * both octet fields, and refuses a known tag that appears after its slot. encode writes the same
 * elements back from last to first. The four fields are the only state, and decode clears them
 * before filling them, so one instance can be reused across messages.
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

public class AmpInstrOption extends Asn1Type 
{
    // Default constructor
    public AmpInstrOption() 
    {
    }
    // Constructor for assigning field values
    public AmpInstrOption(AmpSecurityCode underlyingSecId, AmpQuantity contractSize, AmpPrice pointValue, AmpSLFunctionId settlementValueCalcFnId) 
    {
        this.underlyingSecId = underlyingSecId;
        this.contractSize = contractSize;
        this.pointValue = pointValue;
        this.settlementValueCalcFnId = settlementValueCalcFnId;
    }

    // Constructor for assigning the required field values only
    public AmpInstrOption(AmpSecurityCode underlyingSecId, AmpQuantity contractSize) 
    {
        this.underlyingSecId = underlyingSecId;
        this.contractSize = contractSize;
    }

    // Constructor for assigning field values as byte arrays
    public AmpInstrOption(byte[] underlyingSecId, AmpQuantity contractSize, AmpPrice pointValue, byte[] settlementValueCalcFnId) 
    {
        // The byte arrays are wrapped in new code objects, while contractSize and pointValue are
        // stored as passed.
        this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
        this.contractSize = contractSize;
        this.pointValue = pointValue;
        this.settlementValueCalcFnId = new AmpSLFunctionId(settlementValueCalcFnId);
    }

    // Constructor for assigning the required field values only, as byte arrays
    public AmpInstrOption(byte[] underlyingSecId, AmpQuantity contractSize) 
    {
        this.underlyingSecId = new AmpSecurityCode(underlyingSecId);
        this.contractSize = contractSize;
    }

    // Initialization method
    public void init() 
    {
        // decode calls this first, so an optional field set by an earlier message does not survive
        // when the new message leaves it out.
        underlyingSecId = null;
        contractSize = null;
        pointValue = null;
        settlementValueCalcFnId = null;
    }

    // Accessor for underlyingSecId
    public AmpSecurityCode getUnderlyingSecId() 
    {
        return underlyingSecId;
    }

    // Mutator for underlyingSecId
    public void setUnderlyingSecId(AmpSecurityCode value) 
    {
        this.underlyingSecId = value;
    }

    // Mutator for underlyingSecId as byte array
    public void setUnderlyingSecId(byte[] value) 
    {
        this.underlyingSecId = new AmpSecurityCode(value);
    }

    // Accessor for contractSize
    public AmpQuantity getContractSize() 
    {
        return contractSize;
    }

    // Mutator for contractSize
    public void setContractSize(AmpQuantity value) 
    {
        this.contractSize = value;
    }

    // Accessor for pointValue
    public AmpPrice getPointValue() 
    {
        return pointValue;
    }

    // Mutator for pointValue
    public void setPointValue(AmpPrice value) 
    {
        this.pointValue = value;
    }

    // Check for optional pointValue
    public boolean hasPointValue() 
    {
        // Presence is judged only by null, so encode and print skip the field exactly when this
        // returns false.
        return pointValue != null;
    }

    // Accessor for settlementValueCalcFnId
    public AmpSLFunctionId getSettlementValueCalcFnId() 
    {
        return settlementValueCalcFnId;
    }

    // Mutator for settlementValueCalcFnId
    public void setSettlementValueCalcFnId(AmpSLFunctionId value) 
    {
        this.settlementValueCalcFnId = value;
    }

    // Mutator for settlementValueCalcFnId as byte array
    public void setSettlementValueCalcFnId(byte[] value) 
    {
        this.settlementValueCalcFnId = new AmpSLFunctionId(value);
    }

    // Check for optional settlementValueCalcFnId
    public boolean hasSettlementValueCalcFnId() 
    {
        return settlementValueCalcFnId != null;
    }

    // Decode method for BER decoding
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLength) throws Asn1Exception, IOException 
    {
        int explicitLength;

        // With explicit set, the outer SEQUENCE tag is read here and its length is used; otherwise
        // the caller has already consumed a tag and passes its length in.
        if (explicit) 
        {
            explicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
        }
        else
        {
            explicitLength = implictLength;
        }
        
        init();

        // The context limits element matching to explicitLength bytes, so expired() can later
        // report whether any of the sequence is left unread.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explicitLength);

        IntHolder listLength = new IntHolder();

        // Decode underlyingSecId
        if (context.matchElemTag((short)0x0, (short)0, 4, listLength, false)) 
        {
            underlyingSecId = new AmpSecurityCode();
            underlyingSecId.decode(buffer, true, listLength.value);
            // Only lengths from 0 to 100 inclusive are accepted; a 101-byte code decodes but then
            // throws a constraint violation.
            if (underlyingSecId.getLength() < 0 || underlyingSecId.getLength() > 100) 
            {
                throw new Asn1ConsVioException("underlyingSecId.getLength()", underlyingSecId.getLength());
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Decode contractSize
        if (context.matchElemTag((short)0x0, (short)32, 16, listLength, false)) 
        {
            contractSize = new AmpQuantity();
            contractSize.decode(buffer, true, listLength.value);

            // Decode pointValue [Optional]
            if (context.matchElemTag((short)128, (short)32, 1, listLength, true)) 
            {
                pointValue = new AmpPrice();
                pointValue.decode(buffer, false, listLength.value);
                
                // When the length reported for [1] is -9999, the closing EOC tag is matched here
                // so that the buffer is positioned at the next element.
                if (listLength.value == -9999) 
                {
                    matchTag(buffer, Asn1Tag.EOC);
                }
            }
            
            // Decode settlementValueCalcFnId [Optional]
            if (context.matchElemTag((short)128, (short)0, 2, listLength, true)) 
            {
                settlementValueCalcFnId = new AmpSLFunctionId();
                settlementValueCalcFnId.decode(buffer, false, listLength.value);
                if (settlementValueCalcFnId.getLength() < 0 || settlementValueCalcFnId.getLength() > 50) 
                {
                    throw new Asn1ConsVioException("settlementValueCalcFnId.getLength()", settlementValueCalcFnId.getLength());
                }
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // If bytes remain, a tag belonging to any element of this sequence is out of place here
        // (for example a second [1] after [2]) and raises a sequence-order error; any other tag is
        // left unread.
        if (!context.expired()) 
        {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 4) || 
                tag.equals((short)0, (short)32, 16) || 
                tag.equals((short)128, (short)32, 1) || 
                tag.equals((short)128, (short)0, 2)) 
            {
                throw new Asn1SeqOrderException();
            }
        }
        
        // The outer EOC is matched only when this method read the SEQUENCE header itself and that
        // header gave a length of -9999.
        if (explicit && explicitLength == -9999) 
        {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // Encode method for BER encoding
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception 
    {
        // Elements are encoded from last to first, and each tag and length after the content it
        // frames, because the length prefix needs the content size; the running sum is the number
        // of bytes written.
        int explicitLength = 0;

        if (settlementValueCalcFnId != null) 
        {
            int length = 0;
            length += settlementValueCalcFnId.encode(buffer, false);

            // Example: a 3-byte function id adds 3, plus 2 for a one-byte [2] tag and a one-byte
            // length, so 5 in all.
            length += buffer.encodeTagAndLength((short)128, (short)0, 2, length);
            explicitLength += length;
        }
        
        if (pointValue != null) 
        {
            int length = 0;
            length += pointValue.encode(buffer, false);

            length += buffer.encodeTagAndLength((short)128, (short)32, 1, length);
            explicitLength += length;
        }
        
        // contractSize and underlyingSecId are dereferenced without a check, so both required
        // fields must be set before encoding; each writes its own universal tag because explicit
        // is true.
        explicitLength += contractSize.encode(buffer, true);
        explicitLength += underlyingSecId.encode(buffer, true);

        if (explicit) 
        {
            // The SEQUENCE header wraps the total of all element bytes and adds its own size to
            // the returned count.
            explicitLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLength);
        }
        return explicitLength;
    }

    // Print method for debugging
    public void print(PrintStream out, String varName, int level) 
    {
        // Absent fields are left out of the printout, and each present field is indented one level
        // deeper than the braces.
        indent(out, level);
        out.println(varName + " {");
        
        if (underlyingSecId != null) 
        {
            underlyingSecId.print(out, "underlyingSecId", level + 1);
        }
        
        if (contractSize != null) 
        {
            contractSize.print(out, "contractSize", level + 1);
        }
        
        if (pointValue != null) 
        {
            pointValue.print(out, "pointValue", level + 1);
        }
        
        if (settlementValueCalcFnId != null) 
        {
            settlementValueCalcFnId.print(out, "settlementValueCalcFnId", level + 1);
        }
        
        indent(out, level);
        out.println("}");
    }

    // Fields for SEQUENCE
    protected AmpSecurityCode underlyingSecId;    // OCTET STRING
    protected AmpQuantity contractSize;    // SEQUENCE
    protected AmpPrice pointValue;    // [1], constructed
    protected AmpSLFunctionId settlementValueCalcFnId;    // [2], primitive
}
