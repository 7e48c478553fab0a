/*
 * A trade report type with the same fields and coding as AmpTradeRep_v3; both constructors only
 * pass their arguments on to it.
 */
package com.nordedex.xstream.amp;

public class AmpTradeSingleRep extends AmpTradeRep_v3 {

	public AmpTradeSingleRep() {
		super();
	}

	public AmpTradeSingleRep(AmpTradeId tradeId, AmpTradeRepStatic_v3 tradeRepStatic, AmpTradeRepDynamic_v1 tradeRepDynamic,
			AmpTradeDetails_v3 tradeDetails, AmpTradeUpdatedFields_v2 tradeUpdatedFields) {
		super(tradeId, tradeRepStatic, tradeRepDynamic, tradeDetails, tradeUpdatedFields);
	}

}
