package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Sequence of two mandatory elements, speedIndex and groupId, followed by three optional ones,
 * boardId, instrId and secCode, which carry context tags [1], [2] and [3]. A null optional field
 * means that element is absent from the encoding.
 */
public class AmpGroupSecsRep_v1
    extends Asn1Type
{
    
    // A default constructor.
    public AmpGroupSecsRep_v1 ()
    {
    } // end of default constructor
    
    // A constructor that accepts an initial value for each element in 
    // the type.
    public AmpGroupSecsRep_v1 
    ( 
            AmpInteger speedIndex,
            AmpGroupId groupId,
            AmpBoardId boardId,
            AmpInstrId instrId,
            AmpSecurityCode secCode
    )
    {
        
        this.speedIndex = speedIndex;
        this.groupId = groupId;
        this.boardId = boardId;
        this.instrId = instrId;
        this.secCode = secCode;
        
    } // end of initial-value constructor
    
    // A constructor that accepts an initial value for each mandatory 
    // element in the type (see constructor above).
    public AmpGroupSecsRep_v1 
    ( 
            AmpInteger speedIndex,
            AmpGroupId groupId
    )
    {
        
        // Optional fields stay null here, so encode leaves boardId, instrId and secCode out.
        this.speedIndex = speedIndex;
        this.groupId = groupId;
        
    } // end of mandatory element constructor

    // A constructor that accepts an initial value for each element
    // in the type using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupSecsRep_v1 
    ( 
            long speedIndex,
            byte[] groupId,
            byte[] boardId,
            byte[] instrId,
            byte[] secCode
    )
    {
        
        this.speedIndex = new AmpInteger (speedIndex);
        this.groupId = new AmpGroupId (groupId);
        this.boardId = new AmpBoardId (boardId);
        this.instrId = new AmpInstrId (instrId);
        this.secCode = new AmpSecurityCode (secCode);
        
    } // end of initial-value constructor

    // A constructor that accepts an initial value for each mandatory element
    // in the type (see constructor above) using primitive Java types and
    // arrays instead of generated helper classes.
    public AmpGroupSecsRep_v1 
    ( 
            long speedIndex,
            byte[] groupId
    )
    {
        
        this.speedIndex = new AmpInteger (speedIndex);
        this.groupId = new AmpGroupId (groupId);
        
    } // end of mandatory element constructor

    // Init method.
    public void init ()
    {
        // Decode calls this first, so a reused instance never keeps an optional element from an
        // earlier message. If decode throws, only the elements read before the failure are set.
        this.speedIndex = null;
        this.groupId = null;
        this.boardId = null;
        this.instrId = null;
        this.secCode = null;
        
    } // end of init

    // Accessor/mutator methods for mandatory speedIndex element.
    public AmpInteger getSpeedIndex ()
    {
        return this.speedIndex;
        
    } // end of getSpeedIndex
    
    public void setSpeedIndex (AmpInteger speedIndex)
    {
        this.speedIndex = speedIndex;
        
    } // end of setSpeedIndex
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setSpeedIndex 
        (long speedIndex)
    {
        this.speedIndex = new AmpInteger (speedIndex);
        
    } // end of setSpeedIndex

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

    // Accessor/mutator methods for optional boardId element.
    public AmpBoardId getBoardId ()
    {
        return this.boardId;
        
    } // end of getBoardId
    
    public void setBoardId (AmpBoardId boardId)
    {
        this.boardId = boardId;
        
    } // end of setBoardId
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setBoardId (byte[] boardId)
    {
        this.boardId = new AmpBoardId (boardId);
        
    } // end of setBoardId

    // Check for presence of optional boardId element.
    public boolean hasBoardId ()
    {
        // Presence means non-null. Setting an optional field back to null drops it from the next
        // encode.
        if (this.boardId != null)
        {
            return true;
        } // end of if
        return false;
            
    } // end of hasBoardId
    
    // Accessor/mutator methods for optional instrId element.
    public AmpInstrId getInstrId ()
    {
        return this.instrId;
        
    } // end of getInstrId
    
    public void setInstrId (AmpInstrId instrId)
    {
        this.instrId = instrId;
        
    } // end of setInstrId
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setInstrId (byte[] instrId)
    {
        this.instrId = new AmpInstrId (instrId);
        
    } // end of setInstrId

    // Check for presence of optional instrId element.
    public boolean hasInstrId ()
    {
        if (this.instrId != null)
        {
            return true;
        } // end of if
        return false;
            
    } // end of hasInstrId
    
    // Accessor/mutator methods for optional secCode element.
    public AmpSecurityCode getSecCode ()
    {
        return this.secCode;
        
    } // end of getSecCode
    
    public void setSecCode (AmpSecurityCode secCode)
    {
        this.secCode = secCode;
        
    } // end of setSecCode
    
    // Setter that takes a primitive value instead of a reference to generated 
    // helper class type.
    public void setSecCode (byte[] secCode)
    {
        this.secCode = new AmpSecurityCode (secCode);
        
    } // end of setSecCode

    // Check for presence of optional secCode element.
    public boolean hasSecCode ()
    {
        if (this.secCode != null)
        {
            return true;
        } // end of if
        return false;
            
    } // end of hasSecCode

    // Method to decode a Java object from an input stream.
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException
    {
        // With explicit false, the caller has already consumed the outer tag and passes the
        // content length in implicitLen.
        int len = (explicit) ? (matchTag (buffer, Asn1Tag.SEQUENCE)) : implicitLen;

        init ();
        
        Asn1BerDecodeContext con = new Asn1BerDecodeContext (buffer, len);
        // Universal-tagged elements are matched with the last flag false and decoded with explicit
        // true. Context-tagged elements use true and decode with explicit false. Keep each flag
        // paired with its explicit argument.
        IntHolder lenHolder = new IntHolder ();

           // Decode value for mandatory speedIndex element.
        if (con.matchElemTag ((short)0, (short)0, 2, lenHolder, false))
        {
            this.speedIndex = new AmpInteger ();
            this.speedIndex.decode (buffer, true, lenHolder.value);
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
            // groupId must be 0 to 40 octets. Only decode enforces this; encode writes whatever
            // length was set.
            if (this.groupId.getLength () < 0 || this.groupId.getLength () > 40)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("groupId.getLength()", this.groupId.getLength ());
            } // end of if
        }
        else
        {
            throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException (buffer);
        }// end of if element in input buffer

           // Decode value for optional boardId element.
        if (con.matchElemTag ((short)0x80, (short)0, 1, lenHolder, true))
        {
            this.boardId = new AmpBoardId ();
            // Decoded implicitly: context tag [1] replaces boardId's own tag, so only the content
            // length is passed on.
            this.boardId.decode (buffer, false, lenHolder.value);
            // boardId must be 0 to 20 octets. A longer value raises a constraint-violation
            // exception.
            if (this.boardId.getLength () < 0 || this.boardId.getLength () > 20)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("boardId.getLength()", this.boardId.getLength ());
            } // end of if
        }
        else
        {
            this.boardId = null;
        }// end of if element in input buffer

           // Decode value for optional instrId element.
        if (con.matchElemTag ((short)0x80, (short)0, 2, lenHolder, true))
        {
            this.instrId = new AmpInstrId ();
            this.instrId.decode (buffer, false, lenHolder.value);
            // instrId must be 0 to 12 octets.
            if (this.instrId.getLength () < 0 || this.instrId.getLength () > 12)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("instrId.getLength()", this.instrId.getLength ());
            } // end of if
        }
        else
        {
            this.instrId = null;
        }// end of if element in input buffer

           // Decode value for optional secCode element.
        if (con.matchElemTag ((short)0x80, (short)0, 3, lenHolder, true))
        {
            this.secCode = new AmpSecurityCode ();
            this.secCode.decode (buffer, false, lenHolder.value);
            // secCode must be 0 to 100 octets.
            if (this.secCode.getLength () < 0 || this.secCode.getLength () > 100)
            {
                throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("secCode.getLength()", this.secCode.getLength ());
            } // end of if
        }
        else
        {
            this.secCode = null;
        }// end of if element in input buffer

        // If content remains after the last element and its next tag belongs to one of this
        // sequence's elements, that element arrived out of order or twice. Any other tag is not
        // rejected here.
        if (!con.expired ())
        {
            Asn1Tag tag = buffer.peekTag ();

            if 
            (
                tag.equals ((short)0, (short)0, 2) || 
                tag.equals ((short)0, (short)0, 4) || 
                tag.equals ((short)0x80, (short)0, 1) || 
                tag.equals ((short)0x80, (short)0, 2) || 
                tag.equals ((short)0x80, (short)0, 3)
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
        // The encode buffer is filled back to front. Elements are therefore written in reverse of
        // their decode order, and each tag and length is written after its contents. groupId and
        // speedIndex are used without a null check, so both must be set before encode or a
        // NullPointerException follows.
        int sz = 0;

           // Encode value for optional secCode element.
        if 
        (
            this.secCode != null
        )
        {
            int volLen = this.secCode.encode (buffer, false);
            sz += volLen;
            // Example: a 5-octet secCode gives volLen 5. The one-octet tag 0x83 and the one-octet
            // length 0x05 bring its share of sz to 7.
            sz += buffer.encodeTagAndLength ((short)0x80, (short)0, 3, volLen);
        }// end of if this.secCode != null

           // Encode value for optional instrId element.
        if 
        (
            this.instrId != null
        )
        {
            int volLen = this.instrId.encode (buffer, false);
            sz += volLen;
            sz += buffer.encodeTagAndLength ((short)0x80, (short)0, 2, volLen);
        }// end of if this.instrId != null

           // Encode value for optional boardId element.
        if 
        (
            this.boardId != null
        )
        {
            int volLen = this.boardId.encode (buffer, false);
            sz += volLen;
            sz += buffer.encodeTagAndLength ((short)0x80, (short)0, 1, volLen);
        }// end of if this.boardId != null

           // Encode value for mandatory groupId element.
        sz += this.groupId.encode (buffer, true);

           // Encode value for mandatory speedIndex element.
        sz += this.speedIndex.encode (buffer, true);

        // Only when explicit is the SEQUENCE tag and length added. sz then counts the whole
        // encoding; otherwise it counts just the contents.
        if (explicit)
        {
            sz += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, sz);
        } // end of if explicit

        return (sz);

    } // end of encode

    /**
     * Prints only non-null fields, so a partly built or partly decoded object still prints.
     */
    public void print (java.io.PrintStream out, String varName, int indent)
    {
        indent (out, indent);
        out.println (varName + " {");

        // Print elements defined for the sequence.
        if (this.speedIndex != null)
        {
            this.speedIndex.print (out, "speedIndex", indent + 1);
        } // end of if

        if (this.groupId != null)
        {
            this.groupId.print (out, "groupId", indent + 1);
        } // end of if

        if (this.boardId != null)
        {
            this.boardId.print (out, "boardId", indent + 1);
        } // end of if

        if (this.instrId != null)
        {
            this.instrId.print (out, "instrId", indent + 1);
        } // end of if

        if (this.secCode != null)
        {
            this.secCode.print (out, "secCode", indent + 1);
        } // end of if
        indent (out, indent);
        out.println ("}");

    } // end of print
        
    // Member variables for mandatory elements.
    protected AmpInteger speedIndex;
    protected AmpGroupId groupId;

    // Member variables for optional elements.
    protected AmpBoardId boardId;
    protected AmpInstrId instrId;
    protected AmpSecurityCode secCode;

} // end of AmpGroupSecsRep_v1
