/*
 * Same content and encoding as AmpTradeAuditTrailReq, adding no members.
 */
package com.nordedex.xstream.amp;

public class AmpTradeAuditTrailReq_v3 extends AmpTradeAuditTrailReq {
	public AmpTradeAuditTrailReq_v3() {
	}

	public AmpTradeAuditTrailReq_v3(AmpTradeId tradeId) {
		super(tradeId);
	}
}
