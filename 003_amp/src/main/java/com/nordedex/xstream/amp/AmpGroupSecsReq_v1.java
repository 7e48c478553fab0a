package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Request sequence holding a single mandatory element, groupType, carried under universal tag 10
 * (ENUMERATED).
 */
public class AmpGroupSecsReq_v1
    extends Asn1Type
{
    
    // A default constructor.
    public AmpGroupSecsReq_v1 ()
    {
    } // end of default constructor
    
    // A constructor that accepts an initial value for each element in 
    // the type.
    public AmpGroupSecsReq_v1 
    ( 
            AmpGroupType groupType
    )
    {
        
        this.groupType = groupType;
        
    } // end of initial-value constructor
    
    // A constructor that accepts an initial value for each mandatory element
    // in the type (see constructor above) using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupSecsReq_v1 
    ( 
            int groupType
    )
    {
        
        this.groupType = new AmpGroupType (groupType);
        
    } // end of initial-value constructor

    // Init method.
    public void init ()
    {
        // Decode calls this first. If the element is missing, groupType stays null when the
        // exception propagates.
        this.groupType = null;
        
    } // end of init

    // Accessor/mutator methods for mandatory groupType element.
    public AmpGroupType getGroupType ()
    {
        return this.groupType;
        
    } // end of getGroupType
    
    public void setGroupType (AmpGroupType groupType)
    {
        this.groupType = groupType;
        
    } // end of setGroupType
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setGroupType 
        (int groupType)
    {
        this.groupType = new AmpGroupType (groupType);
        
    } // end of setGroupType

    // Method to decode a Java object from an input stream.
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        int len = (explicit) ? (matchTag (buffer, Asn1Tag.SEQUENCE)) : implicitLen;

        init ();
        
        Asn1BerDecodeContext con = new Asn1BerDecodeContext (buffer, len);
        IntHolder lenHolder = new IntHolder ();

           // Decode value for mandatory groupType element.
        if (con.matchElemTag ((short)0, (short)0, 10, lenHolder, false))
        {
            this.groupType = new AmpGroupType ();
            // Decoded explicitly, so groupType reads its own tag 10 together with the length.
            this.groupType.decode (buffer, true, lenHolder.value);
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

        // A second groupType after the first is reported as an ordering error. Other trailing tags
        // are not rejected here.
        if (!con.expired ())
        {
            Asn1Tag tag = buffer.peekTag ();

            if 
            (
                tag.equals ((short)0, (short)0, 10)
            )
            {
                throw new com.solnero.asn1j.runtime.Asn1SeqOrderException ();
            }// end of if end element in input buffer
        } //end of if !con.expired()

        // A length of -9999 marks an indefinite-length encoding.
        if (explicit && (len == -9999))
        {
            matchTag (buffer, Asn1Tag.EOC);
        }

    } // end of decode

    // Method to encode a Java object to an output stream.
    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) 
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        // groupType must be set before encode; a null here throws NullPointerException.
        int sz = 0;

           // Encode value for mandatory groupType element.
        sz += this.groupType.encode (buffer, true);

        if (explicit)
        {
            // explicit adds the SEQUENCE tag and length, and sz then counts the whole encoding
            // rather than the contents alone.
            sz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, sz);
        } // end of if explicit

        return (sz);

    } // end of encode

    public void print (java.io.PrintStream out, String varName, int indent)
    {
        indent (out, indent);
        out.println (varName + " {");

        // Print elements defined for the sequence.
        if (this.groupType != null)
        {
            this.groupType.print (out, "groupType", indent + 1);
        } // end of if
        indent (out, indent);
        out.println ("}");

    } // end of print
        
    // Member variables for mandatory elements.
    protected AmpGroupType groupType;

} // end of AmpGroupSecsReq_v1
