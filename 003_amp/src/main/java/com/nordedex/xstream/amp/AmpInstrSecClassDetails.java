/*
 * Holds security-class details as a BER CHOICE with a single alternative: an AmpInstrOption
 * carried under context tag [1], constructed. The active alternative is tracked by the inherited
 * choiceID and element. Setters store both, accessors check choiceID, decode reads the outer tag
 * to pick the alternative, and encode writes the element with its [1] header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpInstrSecClassDetails extends Asn1Choice 
{
    // Choice identifiers
    public static final byte _INSTROPTION = 1;


    // Default constructor
    public AmpInstrSecClassDetails() 
    {
    }

    // Constructor for setting choice element
    public AmpInstrSecClassDetails(byte choiceId, Asn1Type value) 
    {
        setElement(choiceId, value);
    }

    // Method to assist in printing choice element name
    public String getElemName() 
    {
        // Any id other than _INSTROPTION, including an unset choice, prints as UNDEFINED.
        switch(choiceID) 
        {
            default:
                return "UNDEFINED";
            case _INSTROPTION:
                return "instrOption";
        }
    }

    // Accessor for instrOption
    public AmpInstrOption getInstrOption() 
    {
        // Returns null rather than throwing when another alternative, or none, is set.
        if (choiceID == _INSTROPTION) 
        {
            return (AmpInstrOption)element;
        }
        return null;
    }

    // Mutator for instrOption
    public void setInstrOption(AmpInstrOption value) 
    {
        setElement(_INSTROPTION, value);
    }

    // Check for instrOption
    public boolean isInstrOption() 
    {
        return choiceID == _INSTROPTION;
    }

    // Decode method for BER decoding
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implictLength) throws Asn1Exception, IOException 
    {
        // Neither the explicit flag nor implictLength is used: the tag and length read next decide
        // the alternative and its content size.
        int explicitLength = implictLength;
        Asn1Tag tag = new Asn1Tag();
        
        buffer.mark(8);
        
        explicitLength = buffer.decodeTagAndLength(tag);

        // Only context-specific constructed [1] is accepted. Its content is decoded implicitly
        // into a new AmpInstrOption using the length just read, and a length of -9999 requires a
        // trailing EOC.
        if (tag.equals((short)128, (short)32, 1)) 
        {
            setElement(_INSTROPTION, new AmpInstrOption());
            element.decode(buffer, false, explicitLength);
            if (explicitLength == -9999) 
            {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
        else
        {
            throw new Asn1InvalidChoiceOptionException(buffer, tag);
        }
    }

    // Encode method for BER encoding
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception 
    {
        int explicitLength = 0;

        // An unset choice or an unknown id throws instead of writing nothing.
        switch (choiceID) 
        {
            default:
                throw new Asn1InvalidChoiceOptionException();
            case _INSTROPTION:
                {
                    int length = 0;
                    // The option is encoded without its own SEQUENCE header and then prefixed with
                    // [1] and the content length; for 20 content bytes this returns 22.
                    length += ((AmpInstrOption)getElement()).encode(buffer, false);

                    length += buffer.encodeTagAndLength((short)128, (short)32, 1, length);
                    explicitLength += length;
                }
                break;
        }
        return explicitLength;
    }

    // Print method for debugging
    public void print(PrintStream out, String varName, int level) 
    {
        indent(out, level);
        out.println(varName + " {");
        
        if (element != null) 
        {
            element.print(out, getElemName(), level + 1);
        }
        
        indent(out, level);
        out.println("}");
    }

}
