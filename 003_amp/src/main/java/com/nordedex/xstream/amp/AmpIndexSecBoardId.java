/*
 * Holds a BER SEQUENCE naming an index member. It has an optional security id type under context
 * tag [1], a required security code encoded with universal tag 4 (OCTET STRING), and a required
 * member board identifier. decode reads them in order, checks the lengths of the two byte-string
 * members, and fails when a required member is missing. encode writes them in reverse, adding the
 * [1] tag and length itself for the optional member. Constructors that take byte arrays wrap them
 * in AmpSecurityIdType and AmpSecurityCode. The forms without indexSecCodeType leave the optional
 * member null, meaning absent.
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

public class AmpIndexSecBoardId extends Asn1Type 
{
    protected AmpSecurityIdType indexSecCodeType;
    protected AmpSecurityCode indexSecCode;
    protected AmpSecBoardId memberSecBoardId;

    public AmpIndexSecBoardId () {}

    public AmpIndexSecBoardId
        (AmpSecurityIdType indexSecCodeType, AmpSecurityCode indexSecCode,
                AmpSecBoardId memberSecBoardId)
    {
        this.indexSecCodeType = indexSecCodeType;
        this.indexSecCode = indexSecCode;
        this.memberSecBoardId = memberSecBoardId;
    }

    /**
     * Leaves indexSecCodeType null, so encode omits the optional [1] member.
     */
    public AmpIndexSecBoardId
        (AmpSecurityCode indexSecCode, AmpSecBoardId memberSecBoardId)
    {
        this.indexSecCode = indexSecCode;
        this.memberSecBoardId = memberSecBoardId;
    }

    /**
     * Byte-array form of the three-argument constructor; it wraps each array in its matching type.
     */
    public AmpIndexSecBoardId
        (byte[] indexSecCodeType, byte[] indexSecCode,
                AmpSecBoardId memberSecBoardId)
    {
        this.indexSecCodeType = new AmpSecurityIdType(indexSecCodeType);
        this.indexSecCode = new AmpSecurityCode(indexSecCode);
        this.memberSecBoardId = memberSecBoardId;
    }

    public AmpIndexSecBoardId
        (byte[] indexSecCode, AmpSecBoardId memberSecBoardId)
    {
        this.indexSecCode = new AmpSecurityCode(indexSecCode);
        this.memberSecBoardId = memberSecBoardId;
    }

    /**
     * decode calls this first, so an absent optional member reads back as null, not as a value
     * left from an earlier decode.
     */
    public void init ()
    {
        indexSecCodeType = null;
        indexSecCode = null;
        memberSecBoardId = null;
    }

    // Accessor methods
    public AmpSecurityIdType getIndexSecCodeType ()
    {
        return indexSecCodeType;
    }

    public void setIndexSecCodeType (AmpSecurityIdType indexSecCodeType)
    {
        this.indexSecCodeType = indexSecCodeType;
    }

    public void setIndexSecCodeType (byte[] indexSecCodeType)
    {
        this.indexSecCodeType = new AmpSecurityIdType(indexSecCodeType);
    }

    /**
     * encode tests the same null condition to decide whether to emit the [1] member.
     */
    public boolean hasIndexSecCodeType ()
    {
        return (indexSecCodeType != null);

    }

    public AmpSecurityCode getIndexSecCode ()
    {
        return indexSecCode;
    }

    public void setIndexSecCode (AmpSecurityCode indexSecCode)
    {
        this.indexSecCode = indexSecCode;
    }

    public void setIndexSecCode (byte[] indexSecCode)
    {
        this.indexSecCode = new AmpSecurityCode(indexSecCode);
    }

    public AmpSecBoardId getMemberSecBoardId ()
    {
        return memberSecBoardId;
    }

    public void setMemberSecBoardId (AmpSecBoardId memberSecBoardId)
    {
        this.memberSecBoardId = memberSecBoardId;
    }

    public void decode (Asn1BerDecodeBuffer b,
                        boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        // Explicit tag
        int llen;
        // An explicit tag has its SEQUENCE header matched here. Otherwise the caller passes the
        // content length it already read.
        if (explicit) {
            llen = matchTag (b, Asn1Tag.SEQUENCE );
        } else { // implicit tag
            llen = implicitLen;
        }

        init ();
        Asn1BerDecodeContext subCtxt =
            new Asn1BerDecodeContext (b, llen);
        IntHolder elmtLen =  new IntHolder();
        // Context-specific primitive tag [1] replaces the type's own tag, so the value is decoded
        // with explicit false using the length matched here. If the tag is not next, the member
        // stays null and decoding moves on.
        if (subCtxt.matchElemTag
            ((short) 128, (short) 0, 1, elmtLen, true)) {
            indexSecCodeType = new AmpSecurityIdType ();
            indexSecCodeType.decode (b, false, elmtLen.value);

            // Accepts lengths 0 to 30 inclusive. For example, a length of 31 raises
            // Asn1ConsVioException naming the field and the offending length.
            if ((indexSecCodeType.getLength() < 0)
                || (indexSecCodeType.getLength() > 30)) {
                throw new Asn1ConsVioException
                    ("indexSecCodeType.getLength()", indexSecCodeType.getLength());
            }
        }
        // Universal primitive tag 4 is OCTET STRING. This member keeps its own tag, so it is
        // decoded with explicit true.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 0, 4, elmtLen, false)) {
            indexSecCode = new AmpSecurityCode ();
            indexSecCode.decode (b, true, elmtLen.value);

            // The security code length must lie in 0 to 100 inclusive. Outside that range,
            // decoding fails with Asn1ConsVioException.
            if ((indexSecCode.getLength() < 0)
                || (indexSecCode.getLength() > 100)) {
                throw new Asn1ConsVioException
                    ("indexSecCode.getLength()", indexSecCode.getLength());
            }
        } else
            throw new Asn1MissingRequiredException (b);

        // The member board identifier is the one SEQUENCE-tagged member and must follow the
        // security code.
        if (subCtxt.matchElemTag
            ((short) 0, (short) 32, 16, elmtLen, false)) {
            memberSecBoardId = new AmpSecBoardId ();
            memberSecBoardId.decode (b, true, elmtLen.value);
        } else
            throw new Asn1MissingRequiredException (b);

        // If content remains and the next tag is any of the three member tags, a member is
        // repeated or out of order, so decoding fails. Other tags are not read here.
        if (!subCtxt.expired ()) {
            Asn1Tag peekTag = b.peekTag ();
            if (peekTag.equals ((short) 128, (short) 0, 1)
                || peekTag.equals ((short) 0, (short) 0, 4)
                || peekTag.equals ((short) 0, (short) 32, 16)
               ) {
                throw new Asn1SeqOrderException();
            } 
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && llen == -9999) {
            // Consumes the end-of-contents marker only when this value matched its own
            // indefinite-length header.
            matchTag (b, Asn1Tag.EOC);
        }
    } // decode

    /**
     * memberSecBoardId and indexSecCode must be non-null; only indexSecCodeType is checked.
     * Members are written last to first, so the buffer fills back to front, and the SEQUENCE
     * header follows with the summed length.
     */
    public int encode (Asn1BerEncodeBuffer b, boolean explicit)
        throws Asn1Exception
    {
        int bytesEncoded = 0;

        bytesEncoded += memberSecBoardId.encode (b, true);

        bytesEncoded += indexSecCode.encode (b, true);

        if (indexSecCodeType != null) { // OPTIONAL
            // Encoding with explicit false writes only the value, so len counts content bytes
            // alone.
            int len = indexSecCodeType.encode (b, false);
            // The [1] tag and length go in front of the value and their size is added too. For
            // example, a 4-byte value plus a two-byte tag and length adds 6.
            bytesEncoded += len + b.encodeTagAndLength
                ((short) 128, (short) 0, 1, len);
        }
        // With explicit false the caller supplies its own tag and length around the returned
        // content count.
        if (explicit) {
            bytesEncoded += b.encodeTagAndLength
                (Asn1Tag.SEQUENCE,bytesEncoded);
        }
        return bytesEncoded;
    }

    // The print methods provide an ASN.1-like display format
    public void print (PrintStream ps, String varName, int indentLevel)
    {
        // Null members are skipped, so an absent indexSecCodeType prints nothing. Present members
        // are nested one level deeper than the braces.
        indent (ps, indentLevel);
        ps.println (varName + " {");
        if (indexSecCodeType != null) {
            indexSecCodeType.print (ps, "indexSecCodeType", indentLevel + 1);
        }
        if (indexSecCode != null) {
            indexSecCode.print (ps, "indexSecCode", indentLevel + 1);
        }
        if (memberSecBoardId != null) {
            memberSecBoardId.print (ps, "memberSecBoardId", indentLevel + 1);
        }
        indent (ps, indentLevel);
        ps.println ("}");
    } // print

} // AmpIndexSecBoardId
