package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Sequence of a nested trdAccFirmId SEQUENCE followed by an OCTET STRING groupId, both mandatory
 * and both needed before encode.
 */
public class AmpGroupTrdAccRemove
    extends Asn1Type
{
    
    // A default constructor.
    public AmpGroupTrdAccRemove ()
    {
    } // end of default constructor
    
    // A constructor that accepts an initial value for each mandatory 
    // element in the type.
    public AmpGroupTrdAccRemove 
    ( 
            AmpTrdAccFirmId trdAccFirmId,
            AmpGroupId groupId
    )
    {
        
        this.trdAccFirmId = trdAccFirmId;
        this.groupId = groupId;
        
    } // end of mandatory element constructor

    // A constructor that accepts an initial value for each mandatory element
    // in the type (see constructor above) using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupTrdAccRemove 
    ( 
            AmpTrdAccFirmId trdAccFirmId,
            byte[] groupId
    )
    {
        
        // trdAccFirmId has no primitive form. Only groupId is built from a byte array.
        this.trdAccFirmId = trdAccFirmId;
        this.groupId = new AmpGroupId (groupId);
        
    } // end of mandatory element constructor

    // Init method.
    public void init ()
    {
        this.trdAccFirmId = null;
        this.groupId = null;
        
    } // end of init

    // Accessor/mutator methods for mandatory trdAccFirmId element.
    public AmpTrdAccFirmId getTrdAccFirmId ()
    {
        return this.trdAccFirmId;
        
    } // end of getTrdAccFirmId
    
    public void setTrdAccFirmId (AmpTrdAccFirmId trdAccFirmId)
    {
        this.trdAccFirmId = trdAccFirmId;
        
    } // end of setTrdAccFirmId
    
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

    // Method to decode a Java object from an input stream.
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        int len = (explicit) ? (matchTag (buffer, Asn1Tag.SEQUENCE)) : implicitLen;

        // Both fields are cleared first, so a failed decode leaves the unread ones null.
        init ();
        
        Asn1BerDecodeContext con = new Asn1BerDecodeContext (buffer, len);
        IntHolder lenHolder = new IntHolder ();

           // Decode value for mandatory trdAccFirmId element.
        if (con.matchElemTag ((short)0x0, (short)0x20, 0x10, lenHolder, false))
        {
            // trdAccFirmId arrives under the constructed universal SEQUENCE tag (class 0, form
            // 0x20, id 0x10). It must come before groupId and reads its own tag on explicit
            // decode.
            this.trdAccFirmId = new AmpTrdAccFirmId ();
            this.trdAccFirmId.decode (buffer, true, lenHolder.value);
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

           // Decode value for mandatory groupId element.
        if (con.matchElemTag ((short)0, (short)0, 4, lenHolder, false))
        {
            this.groupId = new AmpGroupId ();
            this.groupId.decode (buffer, true, lenHolder.value);
            // groupId must be 0 to 40 octets, the same limit applied to groupId in the other
            // sequences.
            if (this.groupId.getLength () < 0 || this.groupId.getLength () > 40)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("groupId.getLength()", this.groupId.getLength ());
            } // end of if
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

        // A repeated SEQUENCE or OCTET STRING after groupId is reported as an ordering error.
        // Other tags are not rejected.
        if (!con.expired ())
        {
            Asn1Tag tag = buffer.peekTag ();

            if 
            (
                tag.equals ((short)0x0, (short)0x20, 0x10) || 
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
        // The buffer fills back to front, so groupId is encoded first in order to follow
        // trdAccFirmId in the output. A null field throws NullPointerException.
        int sz = 0;

           // Encode value for mandatory groupId element.
        sz += this.groupId.encode (buffer, true);

           // Encode value for mandatory trdAccFirmId element.
        sz += this.trdAccFirmId.encode (buffer, true);

        if (explicit)
        {
            // explicit adds the SEQUENCE tag and length; sz then counts the full encoding.
            sz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, sz);
        } // end of if explicit

        return (sz);

    } // end of encode

    public void print (java.io.PrintStream out, String varName, int indent)
    {
        indent (out, indent);
        out.println (varName + " {");

        // Print elements defined for the sequence.
        if (this.trdAccFirmId != null)
        {
            this.trdAccFirmId.print (out, "trdAccFirmId", indent + 1);
        } // end of if

        if (this.groupId != null)
        {
            this.groupId.print (out, "groupId", indent + 1);
        } // end of if
        indent (out, indent);
        out.println ("}");

    } // end of print
        
    // Member variables for mandatory elements.
    protected AmpTrdAccFirmId trdAccFirmId;
    protected AmpGroupId groupId;

} // end of AmpGroupTrdAccRemove
