package com.nordedex.xstream.amp;

/**
 * This class represents an ASN.1 type.
 */
public class AmpOrderAuditTrailReq_v5 extends AmpOrderAuditTrailReq {
    /**
     * Adds nothing; this type encodes and decodes exactly like AmpOrderAuditTrailReq.
     */
    public AmpOrderAuditTrailReq_v5() {
    }

    public AmpOrderAuditTrailReq_v5(final AmpOrderId orderId) {
        super(orderId);
    }
}
