/*
 * Holds an order entry as a BER SEQUENCE made of required fixed and amendable field groups and an
 * optional site-specific group, and moves it to and from bytes with the asn1j runtime. decode
 * reads the two required groups in order. It takes the site-specific group only when the next tag
 * is one of four context-specific constructed tags, then rejects a stray SEQUENCE. encode writes
 * the groups back to front, and fixed and amendable must be set before it runs.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderEntry_v4 extends Asn1Type
{
	protected AmpOrderFixedFields_v2 fixed;
	protected com.nordedex.xstream.amp.AmpOrderAmendableFields_v1 amendable;
	protected com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v2 siteSpecific;

    public AmpOrderEntry_v4 ()
    {

    } 

    public AmpOrderEntry_v4 
        (AmpOrderFixedFields_v2 fixed,
         com.nordedex.xstream.amp.AmpOrderAmendableFields_v1 amendable,
         com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v2 siteSpecific)
    {              
        this.fixed = fixed;
        this.amendable = amendable;
        this.siteSpecific = siteSpecific;

    }  

    /**
     * Leaves siteSpecific null, so encode writes only the two required groups.
     */
    public AmpOrderEntry_v4 
        (AmpOrderFixedFields_v2 fixed,
         com.nordedex.xstream.amp.AmpOrderAmendableFields_v1 amendable)
    {              
        this.fixed = fixed;
        this.amendable = amendable;

    }  

    /**
     * decode calls this first, so a reused instance does not keep fields from an earlier message.
     */
    public void init()
    {
        fixed = null;
        amendable = null;
        siteSpecific = null;

    }
    public AmpOrderFixedFields_v2 getFixed()
    {
        return fixed;

    }

    public void setFixed(AmpOrderFixedFields_v2 fixed)
    {
        this.fixed = fixed;

    }  

    public com.nordedex.xstream.amp.AmpOrderAmendableFields_v1 getAmendable()
    {
        return amendable;

    }

    public void setAmendable
        (com.nordedex.xstream.amp.AmpOrderAmendableFields_v1 amendable)
    {
        this.amendable = amendable;

    }  
            
    public com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v2 
        getSiteSpecific()
    {
        return siteSpecific;

    }

    public void setSiteSpecific
        (com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v2 siteSpecific)
    {
        this.siteSpecific = siteSpecific;

    }  

    public boolean hasSiteSpecific()
    {
        return siteSpecific != null;

    }  

    public void decode (Asn1BerDecodeBuffer _aBuf, boolean _explicit, 
                        int _tagLen)
         throws Asn1Exception, IOException
    {
        int _seqLen;
        _seqLen = (_explicit) ? matchTag (_aBuf, Asn1Tag.SEQUENCE) : _tagLen;  

        init ();

        Asn1BerDecodeContext _bContext = new Asn1BerDecodeContext
        (_aBuf, _seqLen);

        IntHolder _elmtLen = new IntHolder();

        // Both required groups arrive as universal constructed SEQUENCE tags (class 0, form 32,
        // number 16), fixed before amendable; a missing one throws Asn1MissingRequiredException.
        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            fixed = new AmpOrderFixedFields_v2 (); 
            fixed.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            amendable = new AmpOrderAmendableFields_v1 (); 
            amendable.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        // The site-specific group is found by peeking at the next tag without consuming it; any of
        // context tags [0] to [3] in constructed form selects it, so siteSpecific.decode starts at
        // that tag, and any other tag leaves siteSpecific null.
        if (!_bContext.expired ())
        {
            Asn1Tag _peekTag = _aBuf.peekTag ();
   
            if (_peekTag.equals ((short)128, (short)32, 0) ||
                _peekTag.equals ((short)128, (short)32, 1) ||
                _peekTag.equals ((short)128, (short)32, 2) ||
                _peekTag.equals ((short)128, (short)32, 3)) 
            {
            siteSpecific = new AmpOrderSiteSpecificFields_v2 (); 
            siteSpecific.decode (_aBuf, true, _elmtLen.value);
        }
        
         }
        
        // A further universal SEQUENCE left inside this sequence means a group was repeated or
        // misordered, which raises Asn1SeqOrderException.
        if (!_bContext.expired ())
        {
            Asn1Tag _peekTag = _aBuf.peekTag ();
   
            if (_peekTag.equals ((short)0, (short)32, 16)) 
                throw new Asn1SeqOrderException ();                   
         
         }
    
        // When the outer length is -9999, the sequence ends in an end-of-contents marker, consumed
        // here so the caller resumes after it.
        if (_explicit && _seqLen == -9999)
            matchTag (_aBuf, Asn1Tag.EOC);
    }  

    /**
     * Returns the bytes written. The buffer fills from its end, so siteSpecific goes in first,
     * then amendable, then fixed, and the SEQUENCE header last, once _codeLen is known.
     */
    public int encode (Asn1BerEncodeBuffer _aBuf, boolean _explicit)
         throws Asn1Exception
    {
        int _codeLen = 0;

        if (siteSpecific != null)
        {            
            // Encoded with explicit true, carrying its own tags, which is how decode recognises
            // it.
            _codeLen += siteSpecific.encode (_aBuf, true);
        }

        // Neither group is null-checked, so encoding without amendable or fixed throws
        // NullPointerException.
        _codeLen += amendable.encode (_aBuf, true);
        _codeLen += fixed.encode (_aBuf, true);

        if (_explicit)
            _codeLen += _aBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, _codeLen);

        return _codeLen; 
    }

    public void print(PrintStream _aOut, String _name, int _level)
    {
        indent(_aOut, _level);
        _aOut.println (_name + " {");

            if (fixed != null)
        fixed.print
               (_aOut, "fixed", _level + 1);
        
            if (amendable != null)
        amendable.print
               (_aOut, "amendable", _level + 1);
        
            if (siteSpecific != null)
        siteSpecific.print
               (_aOut, "siteSpecific", _level + 1);
        indent(_aOut, _level);
        _aOut.println ("}");

    }


}
