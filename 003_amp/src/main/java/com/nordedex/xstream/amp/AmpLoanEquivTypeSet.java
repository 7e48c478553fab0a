/*
 * Holds a two-field SEQUENCE, firmCpccId then loanEquivType, and converts it to and from BER.
 * decode clears both fields, then reads them strictly in order, failing when either is missing or
 * repeated. encode writes them in reverse because the buffer fills from the back. Both fields must
 * be set before encode, while print skips null ones.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/************************************************************
 * Class:    AmpLoanEquivTypeSet
 * 
 * ASN.1 Type:    AmpLoanEquivTypeSet
 * 
 * ASN.1 Definition:
 *    AmpLoanEquivTypeSet  ::=  SEQUENCE  
 *    {
 *    firmCpccId AmpFirmCpccId,
 *    loanEquivType AmpLoanEquivType
 *    }
 * 
 *************************************************************/

public class AmpLoanEquivTypeSet extends Asn1Type
{
    protected AmpFirmCpccId firmCpccId;
    protected AmpLoanEquivType loanEquivType;

    public AmpLoanEquivTypeSet()
    {
    }


    public AmpLoanEquivTypeSet(
        AmpFirmCpccId firmCpccId,
        AmpLoanEquivType loanEquivType)
    {
        this.firmCpccId = firmCpccId;
        this.loanEquivType = loanEquivType;
    }


    public AmpLoanEquivTypeSet(
        AmpFirmCpccId firmCpccId,
        int loanEquivTypeValue)
    {
        this.firmCpccId = firmCpccId;
        this.loanEquivType = new AmpLoanEquivType(loanEquivTypeValue);
    }


    /**
     * decode calls this first so a reused object keeps nothing from an earlier message.
     */
    public void init()
    {
        firmCpccId = null;
        loanEquivType = null;
    }
    

    public AmpFirmCpccId getFirmCpccId()
    {
        return firmCpccId;
    }

    public void setFirmCpccId(AmpFirmCpccId firmCpccId)
    {
        this.firmCpccId = firmCpccId;
    }
    

    public AmpLoanEquivType getLoanEquivType()
    {
        return loanEquivType;
    }

    public void setLoanEquivType(AmpLoanEquivType loanEquivType)
    {
        this.loanEquivType = loanEquivType;
    }

    public void setLoanEquivType(int loanEquivTypeValue)
    {
        this.loanEquivType = new AmpLoanEquivType(loanEquivTypeValue);
    }
    

    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // With explicit set, the outer SEQUENCE tag is read here; otherwise the caller has already
        // consumed it and passes the content length in.
        int explicitLen =
            (explicit) ? (matchTag(buf, Asn1Tag.SEQUENCE)) : implicitLen;

        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, explicitLen);
        IntHolder lenHolder = new IntHolder();

        // firmCpccId must come first, under the universal constructed SEQUENCE tag (class 0, form
        // 32, number 16).
        if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false))
        {
            firmCpccId = new AmpFirmCpccId();
            firmCpccId.decode(buf, true, lenHolder.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buf);
        }
        
        // loanEquivType must follow, under the universal primitive ENUMERATED tag, number 10.
        if (context.matchElemTag((short)0, (short)0, 10, lenHolder, false))
        {
            loanEquivType = new AmpLoanEquivType();
            loanEquivType.decode(buf, true, lenHolder.value);
        }
        else
        {
            throw new Asn1MissingRequiredException(buf);
        }
        
        // Leftover content that opens with either field's tag, such as a second ENUMERATED, means
        // a field was repeated or misplaced, so it is rejected; other tags pass this check.
        if (!context.expired())
        {
            Asn1Tag _peekTag = buf.peekTag();
            if (_peekTag.equals((short)0, (short)32, 16) ||
                _peekTag.equals((short)0, (short)0, 10))
            {
                throw new Asn1SeqOrderException();
            }
        }

        // A -9999 length is closed by an end-of-contents tag, which is read here so the buffer
        // ends past this value.
        if (explicit && (explicitLen == -9999))
        {
            matchTag(buf, Asn1Tag.EOC);
        }
    } // decode()
    
    public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        int totalLen = 0;

        int _codeLen = 0;

        // Each write lands in front of earlier ones, as the SEQUENCE header added afterwards
        // shows. So loanEquivType goes in first in order to end up after firmCpccId on the wire.
        _codeLen = loanEquivType.encode(buf, true);
        totalLen += _codeLen;

        _codeLen = firmCpccId.encode(buf, true);
        totalLen += _codeLen;

        // Up to here totalLen is the content length; the header size is added so callers get the
        // size of the whole encoding.
        if (explicit)
        {
            totalLen +=
                buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
        }

        return totalLen;
    } // encode()
    
    public void print(java.io.PrintStream ps, String id, int indent)
    {
        indent(ps, indent);
        ps.println(id + " {");
        if (firmCpccId != null)
            firmCpccId.print(ps, "firmCpccId", indent + 1);
        if (loanEquivType != null)
            loanEquivType.print(ps, "loanEquivType", indent + 1);
        indent(ps, indent);
        ps.println("}");
    } // print()

} // class AmpLoanEquivTypeSet
