/*
 * Reuses AmpAnalyticalFactorReq unchanged under its own type, so it encodes, decodes and checks
 * firmId identically.
 */
package com.nordedex.xstream.amp;

public class AmpAnalyticalFactorReq_v1 extends AmpAnalyticalFactorReq {
    
    public AmpAnalyticalFactorReq_v1() {
    }
    
    public AmpAnalyticalFactorReq_v1(AmpFirmId _firmId) {
        super(_firmId);
    }
    
    public AmpAnalyticalFactorReq_v1(byte[] value) {
        super(value);
    }
    
}
