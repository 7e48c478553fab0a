package com.nordedex.xstream.amp;

/**
 * This class corresponds to the ASN.1 type AmpFirmReq_v2
 */
public class AmpFirmReq_v2 extends AmpFirmReq {

    /**
     * Constructor
     */
    public AmpFirmReq_v2(){}

}
