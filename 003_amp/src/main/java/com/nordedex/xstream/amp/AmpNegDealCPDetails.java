/*
 * Represents a BER CHOICE whose value is either cross-deal details or two-sided details, kept as a
 * choice id plus the element object. In decode, the tag read selects the alternative and builds
 * the matching element. encode wraps the current element in that alternative's context tag. The
 * typed getters return the element only when the choice id matches, and getElemName supplies the
 * alternative's name for print.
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



public class AmpNegDealCPDetails extends Asn1Choice  {


    /**
     * Each choice id equals the context tag number its alternative uses on the wire, 1 or 2.
     */
    public static final byte _NEGDEALCROSSDETAILS = 1;
    public static final byte _NEGDEALTWOSIDEDDETAILS = 2;


    public AmpNegDealCPDetails() {
    }

    public AmpNegDealCPDetails(byte choiceID, Asn1Type value) {
        setElement (choiceID, value);
    }

    public String getElemName()
    {
        switch (choiceID) {
        case _NEGDEALCROSSDETAILS:
            return "negDealCrossDetails";
        case _NEGDEALTWOSIDEDDETAILS:
            return "negDealTwoSidedDetails";
        default:
            return "UNDEFINED";
        }
    }

    /**
     * Returns null when the other alternative, or none, is selected, so callers should test with
     * isNegDealCrossDetails or check for null.
     */
    public AmpNegDealCrossDetails getNegDealCrossDetails() {
        if (choiceID == _NEGDEALCROSSDETAILS)
            return (AmpNegDealCrossDetails)element;
        return null;
    }
    
    // Sets choice negDealCrossDetails.
    public void setNegDealCrossDetails(AmpNegDealCrossDetails value) {
        setElement (_NEGDEALCROSSDETAILS, value);
    }
    
    public boolean isNegDealCrossDetails() {
        return choiceID == _NEGDEALCROSSDETAILS;
    }


    public AmpNegDealTwoSidedDetails getNegDealTwoSidedDetails() {
        if (choiceID == _NEGDEALTWOSIDEDDETAILS)
            return (AmpNegDealTwoSidedDetails)element;
        return null;
    }
    
    // Sets choice negDealTwoSidedDetails.
    public void setNegDealTwoSidedDetails(AmpNegDealTwoSidedDetails value) {
        setElement (_NEGDEALTWOSIDEDDETAILS, value);
    }
    
    public boolean isNegDealTwoSidedDetails() {
        return choiceID == _NEGDEALTWOSIDEDDETAILS;
    }



    public void decode(Asn1BerDecodeBuffer b, boolean explicit, int len) 
        throws IOException, Asn1Exception
    {
        int elemLen = len;

        // -- get the current tag
        Asn1Tag tag = new Asn1Tag();
        b.mark(8);
        // The tag and length are consumed here, so the chosen element decodes only its content,
        // with explicit false.
        elemLen = b.decodeTagAndLength(tag);

        // Alternatives are told apart only by the constructed context tags [1] and [2]; any other
        // tag throws an invalid choice option exception.
        if(tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 1)){
            setElement(_NEGDEALCROSSDETAILS, new AmpNegDealCrossDetails());
            element.decode(b, false, elemLen);

             // An indefinite-length element is closed by an end-of-contents marker that must be
             // read after its content.
             if (elemLen == Asn1Type.INDEFINITE_LENGTH)
                matchTag (b, Asn1Tag.EOC);

        }
        else if(tag.equals(Asn1Tag.CTXT, Asn1Tag.CONS, 2)){
            setElement(_NEGDEALTWOSIDEDDETAILS, new AmpNegDealTwoSidedDetails());
            element.decode(b, false, elemLen);

             if (elemLen == Asn1Type.INDEFINITE_LENGTH)
                matchTag (b, Asn1Tag.EOC);

        }
        else throw new Asn1InvalidChoiceOptionException(b, tag);
        
    }


    
    public int encode(Asn1BerEncodeBuffer b, boolean explicit) 
        throws Asn1Exception
    {
        int dataLen = 0;
        
        // With no choice set, the default branch throws rather than writing an empty value.
        switch (choiceID) {

            case _NEGDEALCROSSDETAILS:
                {
                    int len1 = ((AmpNegDealCrossDetails)getElement()).encode(b, false); 

                    // The tag and length go after the element's content and are sized from its
                    // returned length len1; the total counts both.
                    int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.CONS, 1, len1);

                    dataLen += len1 + len2;
                    
                }
                break;

            case _NEGDEALTWOSIDEDDETAILS:
                {
                    int len1 = ((AmpNegDealTwoSidedDetails)getElement()).encode(b, false); 

                    int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.CONS, 2, len1);

                    dataLen += len1 + len2;
                    
                }
                break;


            default:
                throw new Asn1InvalidChoiceOptionException();
        }
                
        // No outer tag is added, so the result is the length of the chosen alternative's tagged
        // element only.
        return dataLen;

    }

    public void print(PrintStream ps, String varName, int indent) 
    {
        indent (ps, indent);
        ps.println (varName + " {");
        // An unset choice prints as just the opening and closing braces.
        if (element != null)
            element.print(ps, getElemName(), indent + 1);
        indent (ps, indent);
        ps.println("}");
    }

}
