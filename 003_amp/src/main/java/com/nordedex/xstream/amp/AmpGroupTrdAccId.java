package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Sequence of three mandatory octet-string identifiers: groupId, firmId and trdAccId. All three
 * share universal tag 4, so only their position tells them apart.
 */
public class AmpGroupTrdAccId
    extends Asn1Type
{
    
    // A default constructor.
    public AmpGroupTrdAccId ()
    {
    } // end of default constructor
    
    // A constructor that accepts an initial value for each element in 
    // the type.
    public AmpGroupTrdAccId 
    ( 
            AmpGroupId groupId,
            AmpFirmId firmId,
            AmpTrdAccId trdAccId
    )
    {
        
        this.groupId = groupId;
        this.firmId = firmId;
        this.trdAccId = trdAccId;
        
    } // end of initial-value constructor
    
    // A constructor that accepts an initial value for each mandatory element
    // in the type (see constructor above) using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupTrdAccId 
    ( 
            byte[] groupId,
            byte[] firmId,
            byte[] trdAccId
    )
    {
        
        // The size ranges for these values are checked only on decode, not here or on encode.
        this.groupId = new AmpGroupId (groupId);
        this.firmId = new AmpFirmId (firmId);
        this.trdAccId = new AmpTrdAccId (trdAccId);
        
    } // end of initial-value constructor

    // Init method.
    public void init ()
    {
        this.groupId = null;
        this.firmId = null;
        this.trdAccId = null;
        
    } // end of init

    // Accessor/mutator methods for mandatory groupId element.
    public AmpGroupId getGroupId ()
    {
        return this.groupId;
        
    } // end of getGroupId
    
    public void setGroupId (AmpGroupId groupId)
    {
        this.groupId = groupId;
        
    } // end of setGroupId
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setGroupId (byte[] groupId)
    {
        this.groupId = new AmpGroupId (groupId);
        
    } // end of setGroupId

    // Accessor/mutator methods for mandatory firmId element.
    public AmpFirmId getFirmId ()
    {
        return this.firmId;
        
    } // end of getFirmId
    
    public void setFirmId (AmpFirmId firmId)
    {
        this.firmId = firmId;
        
    } // end of setFirmId
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setFirmId (byte[] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
        
    } // end of setFirmId

    // Accessor/mutator methods for mandatory trdAccId element.
    public AmpTrdAccId getTrdAccId ()
    {
        return this.trdAccId;
        
    } // end of getTrdAccId
    
    public void setTrdAccId (AmpTrdAccId trdAccId)
    {
        this.trdAccId = trdAccId;
        
    } // end of setTrdAccId
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setTrdAccId (byte[] trdAccId)
    {
        this.trdAccId = new AmpTrdAccId (trdAccId);
        
    } // end of setTrdAccId

    // Method to decode a Java object from an input stream.
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        int len = (explicit) ? (matchTag (buffer, Asn1Tag.SEQUENCE)) : implicitLen;

        // All three fields are cleared first, so a failed decode leaves the unread ones null.
        init ();
        
        Asn1BerDecodeContext con = new Asn1BerDecodeContext (buffer, len);
        IntHolder lenHolder = new IntHolder ();

           // Decode value for mandatory groupId element.
        if (con.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
        {
            // The first OCTET STRING is always taken as groupId. With only two present, they are
            // read as groupId and firmId, and the missing trdAccId raises
            // Asn1MissingRequiredException.
            this.groupId = new AmpGroupId ();
            this.groupId.decode (buffer, true, lenHolder.value);
            // groupId must be 0 to 40 octets.
            if (this.groupId.getLength () < 0 || this.groupId.getLength () > 40)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("groupId.getLength()", this.groupId.getLength ());
            } // end of if
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

           // Decode value for mandatory firmId element.
        if (con.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
        {
            this.firmId = new AmpFirmId ();
            this.firmId.decode (buffer, true, lenHolder.value);
            // firmId must be 0 to 30 octets.
            if (this.firmId.getLength () < 0 || this.firmId.getLength () > 30)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("firmId.getLength()", this.firmId.getLength ());
            } // end of if
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

           // Decode value for mandatory trdAccId element.
        if (con.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
        {
            this.trdAccId = new AmpTrdAccId ();
            this.trdAccId.decode (buffer, true, lenHolder.value);
            // trdAccId must be 0 to 12 octets.
            if (this.trdAccId.getLength () < 0 || this.trdAccId.getLength () > 12)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("trdAccId.getLength()", this.trdAccId.getLength ());
            } // end of if
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

        // A fourth OCTET STRING lands here and is reported as an ordering error.
        if (!con.expired ())
        {
            Asn1Tag tag = buffer.peekTag ();

            if 
            (
                tag.equals ((short)0, (short)0, 4)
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
        // The buffer fills back to front. Writing trdAccId, then firmId, then groupId puts groupId
        // first in the output. Because the tags are identical, changing this order changes which
        // field the decoder assigns each value to. All three must be non-null.
        int sz = 0;

           // Encode value for mandatory trdAccId element.
        sz += this.trdAccId.encode (buffer, true);

           // Encode value for mandatory firmId element.
        sz += this.firmId.encode (buffer, true);

           // Encode value for mandatory groupId element.
        sz += this.groupId.encode (buffer, true);

        if (explicit)
        {
            // explicit adds the SEQUENCE tag and length; sz then covers all three elements plus
            // that header.
            sz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, sz);
        } // end of if explicit

        return (sz);

    } // end of encode

    public void print (java.io.PrintStream out, String varName, int indent)
    {
        indent (out, indent);
        out.println (varName + " {");

        // Print elements defined for the sequence.
        if (this.groupId != null)
        {
            this.groupId.print (out, "groupId", indent + 1);
        } // end of if

        if (this.firmId != null)
        {
            this.firmId.print (out, "firmId", indent + 1);
        } // end of if

        if (this.trdAccId != null)
        {
            this.trdAccId.print (out, "trdAccId", indent + 1);
        } // end of if
        indent (out, indent);
        out.println ("}");

    } // end of print
        
    // Member variables for mandatory elements.
    protected AmpGroupId groupId;
    protected AmpFirmId firmId;
    protected AmpTrdAccId trdAccId;

} // end of AmpGroupTrdAccId
