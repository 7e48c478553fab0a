package com.nordedex.xstream.amp;

/************************************************************
 * Class:    AmpLookupValueArrayId
 * 
 * ASN.1 Type:    AmpLookupValueArrayId
 * 
 * ASN.1 Definition:
 *    AmpLookupValueArrayId ::=AmpInteger
 * 
 * 	
 * 
 *************************************************************/

public class AmpLookupValueArrayId extends AmpInteger
{
    /**
     * Same encoding and range as AmpInteger. Only the type name differs.
     */
    public AmpLookupValueArrayId()
    {
    }


    public AmpLookupValueArrayId(long v)
    {
        super(v);
    }


} // class AmpLookupValueArrayId
