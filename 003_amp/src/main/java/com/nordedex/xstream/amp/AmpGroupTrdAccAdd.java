package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Sequence of two mandatory elements: a nested groupTrdAccDetails SEQUENCE followed by an INTEGER
 * priority. Both must be non-null before encode.
 */
public class AmpGroupTrdAccAdd
    extends Asn1Type
{
    
    // A default constructor.
    public AmpGroupTrdAccAdd ()
    {
    } // end of default constructor
    
    // A constructor that accepts an initial value for each mandatory 
    // element in the type.
    public AmpGroupTrdAccAdd 
    ( 
            AmpGroupTrdAccId groupTrdAccDetails,
            AmpInteger priority
    )
    {
        
        this.groupTrdAccDetails = groupTrdAccDetails;
        this.priority = priority;
        
    } // end of mandatory element constructor

    // A constructor that accepts an initial value for each mandatory element
    // in the type (see constructor above) using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupTrdAccAdd 
    ( 
            AmpGroupTrdAccId groupTrdAccDetails,
            long priority
    )
    {
        
        // Only priority has a primitive form. groupTrdAccDetails is always passed as a built
        // object.
        this.groupTrdAccDetails = groupTrdAccDetails;
        this.priority = new AmpInteger (priority);
        
    } // end of mandatory element constructor

    // Init method.
    public void init ()
    {
        this.groupTrdAccDetails = null;
        this.priority = null;
        
    } // end of init

    // Accessor/mutator methods for mandatory groupTrdAccDetails element.
    public AmpGroupTrdAccId getGroupTrdAccDetails ()
    {
        return this.groupTrdAccDetails;
        
    } // end of getGroupTrdAccDetails
    
    public void setGroupTrdAccDetails (AmpGroupTrdAccId groupTrdAccDetails)
    {
        this.groupTrdAccDetails = groupTrdAccDetails;
        
    } // end of setGroupTrdAccDetails
    
    // Accessor/mutator methods for mandatory priority element.
    public AmpInteger getPriority ()
    {
        return this.priority;
        
    } // end of getPriority
    
    public void setPriority (AmpInteger priority)
    {
        this.priority = priority;
        
    } // end of setPriority
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setPriority 
        (long priority)
    {
        this.priority = new AmpInteger (priority);
        
    } // end of setPriority

    // Method to decode a Java object from an input stream.
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        int len = (explicit) ? (matchTag (buffer, Asn1Tag.SEQUENCE)) : implicitLen;

        // Both fields are cleared first, so a failed decode leaves every element not yet read as
        // null.
        init ();
        
        Asn1BerDecodeContext con = new Asn1BerDecodeContext (buffer, len);
        IntHolder lenHolder = new IntHolder ();

           // Decode value for mandatory groupTrdAccDetails element.
        if (con.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false))
        {
            // Class 0, form 0x20, id 0x10 is the constructed universal SEQUENCE tag. The nested
            // AmpGroupTrdAccId is decoded explicitly and reads that tag itself.
            this.groupTrdAccDetails = new AmpGroupTrdAccId ();
            this.groupTrdAccDetails.decode (buffer, true, lenHolder.value);
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

           // Decode value for mandatory priority element.
        if (con.matchElemTag ((short)0, (short)0, 2, lenHolder, false))
        {
            this.priority = new AmpInteger ();
            this.priority.decode (buffer, true, lenHolder.value);
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

        // A second SEQUENCE or INTEGER after priority is reported as an ordering error. Other tags
        // are left unchecked.
        if (!con.expired ())
        {
            Asn1Tag tag = buffer.peekTag ();

            if 
            (
                tag.equals ((short)0x0, (short)0x20, 0x10) || 
                tag.equals ((short)0, (short)0, 2)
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
        // The buffer fills back to front, so priority is encoded before groupTrdAccDetails in
        // order to land after it in the output. A null field throws NullPointerException.
        int sz = 0;

           // Encode value for mandatory priority element.
        sz += this.priority.encode (buffer, true);

           // Encode value for mandatory groupTrdAccDetails element.
        sz += this.groupTrdAccDetails.encode (buffer, true);

        if (explicit)
        {
            // explicit adds the SEQUENCE tag and length around both elements; sz includes them.
            sz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, sz);
        } // end of if explicit

        return (sz);

    } // end of encode

    public void print (java.io.PrintStream out, String varName, int indent)
    {
        indent (out, indent);
        out.println (varName + " {");

        // Print elements defined for the sequence.
        if (this.groupTrdAccDetails != null)
        {
            this.groupTrdAccDetails.print (out, "groupTrdAccDetails", indent + 1);
        } // end of if

        if (this.priority != null)
        {
            this.priority.print (out, "priority", indent + 1);
        } // end of if
        indent (out, indent);
        out.println ("}");

    } // end of print
        
    // Member variables for mandatory elements.
    protected AmpGroupTrdAccId groupTrdAccDetails;
    protected AmpInteger priority;

} // end of AmpGroupTrdAccAdd
