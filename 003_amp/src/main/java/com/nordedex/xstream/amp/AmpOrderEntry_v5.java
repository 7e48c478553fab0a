/*
 * Holds an order entry as a BER SEQUENCE with required fixed and amendable field groups, an
 * optional site-specific group under context tag [1] and an optional customStgyLegList under [2].
 * decode clears the fields, reads the required groups, unwraps each optional member from its
 * context tag and rejects any member that reappears. encode writes the members in reverse and puts
 * the [2] and [1] wrappers around the optional ones. fixed and amendable must be set before
 * encode, and a null optional member is left out of the encoding.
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

public class AmpOrderEntry_v5 extends Asn1Type
{
	protected AmpOrderFixedFields_v3 fixed;
	protected com.nordedex.xstream.amp.AmpOrderAmendableFields_v2 amendable;
	protected com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v3 siteSpecific;
	protected com.nordedex.xstream.amp.AmpCustomStgyLegList customStgyLegList;

    public AmpOrderEntry_v5 ()
    {

    } 

    public AmpOrderEntry_v5 
        (AmpOrderFixedFields_v3 fixed,
         com.nordedex.xstream.amp.AmpOrderAmendableFields_v2 amendable,
         com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v3 siteSpecific,
         com.nordedex.xstream.amp.AmpCustomStgyLegList customStgyLegList)
    {              
        this.fixed = fixed;
        this.amendable = amendable;
        this.siteSpecific = siteSpecific;
        this.customStgyLegList = customStgyLegList;

    }  

    /**
     * Both optional members stay null, so the result encodes only the two required groups.
     */
    public AmpOrderEntry_v5 
        (AmpOrderFixedFields_v3 fixed,
         com.nordedex.xstream.amp.AmpOrderAmendableFields_v2 amendable)
    {              
        this.fixed = fixed;
        this.amendable = amendable;

    }  

    /**
     * decode runs this before reading, so a reused instance drops siteSpecific or
     * customStgyLegList from the previous message when the new one lacks them.
     */
    public void init()
    {
        fixed = null;
        amendable = null;
        siteSpecific = null;
        customStgyLegList = null;

    }
    public AmpOrderFixedFields_v3 getFixed()
    {
        return fixed;

    }

    public void setFixed(AmpOrderFixedFields_v3 fixed)
    {
        this.fixed = fixed;

    }  

    public com.nordedex.xstream.amp.AmpOrderAmendableFields_v2 getAmendable()
    {
        return amendable;

    }

    public void setAmendable
        (com.nordedex.xstream.amp.AmpOrderAmendableFields_v2 amendable)
    {
        this.amendable = amendable;

    }  
            
    public com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v3 
        getSiteSpecific()
    {
        return siteSpecific;

    }

    public void setSiteSpecific
        (com.nordedex.xstream.amp.AmpOrderSiteSpecificFields_v3 siteSpecific)
    {
        this.siteSpecific = siteSpecific;

    }  

    public boolean hasSiteSpecific()
    {
        return siteSpecific != null;

    }  
        
    public com.nordedex.xstream.amp.AmpCustomStgyLegList getCustomStgyLegList()
    {
        return customStgyLegList;

    }

    public void setCustomStgyLegList
        (com.nordedex.xstream.amp.AmpCustomStgyLegList customStgyLegList)
    {
        this.customStgyLegList = customStgyLegList;

    }  

    public boolean hasCustomStgyLegList()
    {
        return customStgyLegList != null;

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

        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            fixed = new AmpOrderFixedFields_v3 (); 
            fixed.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        if (_bContext.matchElemTag((short)0, (short)32, 16, _elmtLen, 
            false))
        {
            amendable = new AmpOrderAmendableFields_v2 (); 
            amendable.decode (_aBuf, true, _elmtLen.value);
        }
        else    
            throw new Asn1MissingRequiredException (_aBuf);
        
        // The [1] wrapper is context-specific and constructed; it is handled here, and the inner
        // group is decoded with explicit false, taking its length from _elmtLen.
        if (_bContext.matchElemTag((short)128, (short)32, 1, _elmtLen, 
            true))
        {
            siteSpecific = new AmpOrderSiteSpecificFields_v3 (); 
            siteSpecific.decode (_aBuf, false, _elmtLen.value);
		// If the [1] wrapper's length is -9999, its end-of-contents marker follows the inner group
		// and must be consumed before looking for [2], or the [2] match would see the marker.
		if (_elmtLen.value == -9999)
		{
		    matchTag (_aBuf, Asn1Tag.EOC);
		}
            
        }
        
        // customStgyLegList follows the same pattern under constructed context tag [2]; if it is
        // absent the field stays null.
        if (_bContext.matchElemTag((short)128, (short)32, 2, _elmtLen, 
            true))
        {
            customStgyLegList = new AmpCustomStgyLegList (); 
            customStgyLegList.decode (_aBuf, false, _elmtLen.value);
		if (_elmtLen.value == -9999)
		{
		    matchTag (_aBuf, Asn1Tag.EOC);
		}
            
        }
        
        // A leftover tag equal to one of this sequence's members (a SEQUENCE, [1] or [2]) means a
        // repeated or misordered member and raises Asn1SeqOrderException.
        if (!_bContext.expired ())
        {
            Asn1Tag _peekTag = _aBuf.peekTag ();
   
            if (_peekTag.equals ((short)0, (short)32, 16) ||
                _peekTag.equals ((short)128, (short)32, 1) ||
                _peekTag.equals ((short)128, (short)32, 2)) 
                throw new Asn1SeqOrderException ();                   
         
         }
    
        // When the outer length is -9999, the sequence's own end-of-contents marker is consumed
        // last, after those of any optional wrappers.
        if (_explicit && _seqLen == -9999)
            matchTag (_aBuf, Asn1Tag.EOC);
    }  

    /**
     * Returns the bytes written. The buffer fills from its end, so the order is customStgyLegList,
     * siteSpecific, amendable, fixed, and then the SEQUENCE header.
     */
    public int encode (Asn1BerEncodeBuffer _aBuf, boolean _explicit)
         throws Asn1Exception
    {
        int _codeLen = 0;

        if (customStgyLegList != null)
        {            
            // The list is encoded without its own outer tag and wrapped in constructed tag [2]
            // using its length; a 10-byte list plus a 2-byte tag and length adds 12 to _codeLen.
            int _seqlen = customStgyLegList.encode (_aBuf, false);
            _codeLen += _seqlen;        
            _codeLen += _aBuf.encodeTagAndLength ((short)128, (short)32, 
                2, _seqlen);
        }   
        if (siteSpecific != null)
        {            
            int _seqlen = siteSpecific.encode (_aBuf, false);
            _codeLen += _seqlen;        
            _codeLen += _aBuf.encodeTagAndLength ((short)128, (short)32, 
                1, _seqlen);
        }   

        // amendable and fixed are used without a null check, so both must be non-null or encode
        // throws NullPointerException.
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
        
            if (customStgyLegList != null)
        customStgyLegList.print
               (_aOut, "customStgyLegList", _level + 1);
        indent(_aOut, _level);
        _aOut.println ("}");

    }


}
