/*
 * Audit-trail trade report with the same six parts and encoding as AmpTradeRep_v4; the constructor
 * forwards them unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpTradeAuditTrailRep_v3 extends AmpTradeRep_v4 {
	public AmpTradeAuditTrailRep_v3() {
	}

	public AmpTradeAuditTrailRep_v3(AmpTradeId tradeId,
			AmpTradeRepStatic_v4 amTradeRepStatic, AmpTradeRepDynamic_v2 tradeRepDynamic, AmpTradeDetails_v3 tradeDetails,
			AmpTradeSwaptionDetails tradeSwaptionsDetails, AmpTradeUpdatedFields_v3 tradeUpdatedFields) {
		super(tradeId, amTradeRepStatic, tradeRepDynamic, tradeDetails, tradeSwaptionsDetails, tradeUpdatedFields);
	}
}
