/*
 * Represents an instrument report as a BER SEQUENCE of an instrument id, two trading-state codes
 * and an optional nested static block, with decoding, encoding and an indented debug print. All
 * three required elements use the universal OCTET STRING tag, so decode tells them apart only by
 * position and must read them in the order instrId, instrState, inheritedState. decode clears the
 * fields first, checks each octet length against its bound, and treats a leftover known tag as an
 * ordering error. encode writes the same elements in reverse order.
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

public class AmpInstrRep_v3 extends Asn1Type 
{
    // Default constructor
    public AmpInstrRep_v3() 
    {
    }
    // Constructor for assigning field values
    public AmpInstrRep_v3(AmpInstrId instrId, AmpTradingStateId instrState, AmpTradingStateId inheritedState, AmpInstrRepStatic_v3 statics) 
    {
        this.instrId = instrId;
        this.instrState = instrState;
        this.inheritedState = inheritedState;
        this.statics = statics;
    }

    // Constructor for assigning the required field values only
    public AmpInstrRep_v3(AmpInstrId instrId, AmpTradingStateId instrState, AmpTradingStateId inheritedState) 
    {
        this.instrId = instrId;
        this.instrState = instrState;
        this.inheritedState = inheritedState;
    }

    // Constructor for assigning field values as byte arrays
    public AmpInstrRep_v3(byte[] instrId, byte[] instrState, byte[] inheritedState, AmpInstrRepStatic_v3 statics) 
    {
        // Each byte array is wrapped in a new id or state object, while statics is stored as
        // passed.
        this.instrId = new AmpInstrId(instrId);
        this.instrState = new AmpTradingStateId(instrState);
        this.inheritedState = new AmpTradingStateId(inheritedState);
        this.statics = statics;
    }

    // Constructor for assigning the required field values only, as byte arrays
    public AmpInstrRep_v3(byte[] instrId, byte[] instrState, byte[] inheritedState) 
    {
        this.instrId = new AmpInstrId(instrId);
        this.instrState = new AmpTradingStateId(instrState);
        this.inheritedState = new AmpTradingStateId(inheritedState);
    }

    // Initialization method
    public void init() 
    {
        // decode calls this before reading, so a statics block from an earlier message is dropped
        // when the new message has none.
        instrId = null;
        instrState = null;
        inheritedState = null;
        statics = null;
    }

    // Accessor for instrId
    public AmpInstrId getInstrId() 
    {
        return instrId;
    }

    // Mutator for instrId
    public void setInstrId(AmpInstrId value) 
    {
        this.instrId = value;
    }

    // Mutator for instrId as byte array
    public void setInstrId(byte[] value) 
    {
        this.instrId = new AmpInstrId(value);
    }

    // Accessor for instrState
    public AmpTradingStateId getInstrState() 
    {
        return instrState;
    }

    // Mutator for instrState
    public void setInstrState(AmpTradingStateId value) 
    {
        this.instrState = value;
    }

    // Mutator for instrState as byte array
    public void setInstrState(byte[] value) 
    {
        this.instrState = new AmpTradingStateId(value);
    }

    // Accessor for inheritedState
    public AmpTradingStateId getInheritedState() 
    {
        return inheritedState;
    }

    // Mutator for inheritedState
    public void setInheritedState(AmpTradingStateId value) 
    {
        this.inheritedState = value;
    }

    // Mutator for inheritedState as byte array
    public void setInheritedState(byte[] value) 
    {
        this.inheritedState = new AmpTradingStateId(value);
    }

    // Accessor for statics
    public AmpInstrRepStatic_v3 getStatics() 
    {
        return statics;
    }

    // Mutator for statics
    public void setStatics(AmpInstrRepStatic_v3 value) 
    {
        this.statics = value;
    }

    // Check for optional statics
    public boolean hasStatics() 
    {
        return statics != null;
    }

    // Decode method for BER decoding
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLength) throws Asn1Exception, IOException 
    {
        int explicitLength;

        if (explicit) 
        {
            // With explicit set, the outer SEQUENCE header is read here and its length is kept for
            // the EOC check at the end.
            explicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
        }
        else
        {
            explicitLength = implictLength;
        }
        
        init();

        // Element matching is bounded by explicitLength, which lets expired() report leftover
        // content after the last element.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, explicitLength);

        IntHolder listLength = new IntHolder();

        // Decode instrId
        if (context.matchElemTag((short)0x0, (short)0, 4, listLength, false)) 
        {
            instrId = new AmpInstrId();
            instrId.decode(buffer, true, listLength.value);
            // instrId may be 0 to 12 bytes long; 13 bytes throws a constraint violation.
            if (instrId.getLength() < 0 || instrId.getLength() > 12) 
            {
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Decode instrState
        if (context.matchElemTag((short)0x0, (short)0, 4, listLength, false)) 
        {
            instrState = new AmpTradingStateId();
            instrState.decode(buffer, true, listLength.value);
            // Each state code holds at most one byte, and an empty code of length 0 also passes.
            if (instrState.getLength() < 0 || instrState.getLength() > 1) 
            {
                throw new Asn1ConsVioException("instrState.getLength()", instrState.getLength());
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Decode inheritedState
        if (context.matchElemTag((short)0x0, (short)0, 4, listLength, false)) 
        {
            inheritedState = new AmpTradingStateId();
            inheritedState.decode(buffer, true, listLength.value);
            if (inheritedState.getLength() < 0 || inheritedState.getLength() > 1) 
            {
                throw new Asn1ConsVioException("inheritedState.getLength()", inheritedState.getLength());
            }
        }
        else
        {
            throw new Asn1MissingRequiredException(buffer);
        }
        
        // Decode statics [Optional]
        if (context.matchElemTag((short)0x0, (short)32, 16, listLength, false)) 
        {
            statics = new AmpInstrRepStatic_v3();
            statics.decode(buffer, true, listLength.value);
        }
        
        // Leftover content that starts with an OCTET STRING or SEQUENCE tag means an extra or
        // misplaced element and raises a sequence-order error.
        if (!context.expired()) 
        {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 4) || tag.equals((short)0, (short)32, 16)) 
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

        if (statics != null) 
        {
            // statics comes last in the sequence, so it is written first when the buffer is filled
            // backwards, and only if it is present.
            explicitLength += statics.encode(buffer, true);
        }
        
        // The three required fields are dereferenced without a check and must all be set before
        // encoding.
        explicitLength += inheritedState.encode(buffer, true);
        explicitLength += instrState.encode(buffer, true);
        explicitLength += instrId.encode(buffer, true);

        if (explicit) 
        {
            // The SEQUENCE header covers the summed bytes of all elements and adds its own size to
            // the returned total.
            explicitLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLength);
        }
        return explicitLength;
    }

    // Print method for debugging
    public void print(PrintStream out, String varName, int level) 
    {
        // Null fields are skipped, so a report without statics prints only its three codes.
        indent(out, level);
        out.println(varName + " {");
        
        if (instrId != null) 
        {
            instrId.print(out, "instrId", level + 1);
        }
        
        if (instrState != null) 
        {
            instrState.print(out, "instrState", level + 1);
        }
        
        if (inheritedState != null) 
        {
            inheritedState.print(out, "inheritedState", level + 1);
        }
        
        if (statics != null) 
        {
            statics.print(out, "statics", level + 1);
        }
        
        indent(out, level);
        out.println("}");
    }

    // Fields for SEQUENCE
    protected AmpInstrId instrId;    // OCTET STRING
    protected AmpTradingStateId instrState;    // OCTET STRING
    protected AmpTradingStateId inheritedState;    // OCTET STRING
    protected AmpInstrRepStatic_v3 statics;    // SEQUENCE
}
