/*
 * The full constructor gets a don't-know-trade representation from the factory, then fills reason,
 * symbol, side, quantities and last price into it.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

public class ELTDontKnowTrade extends ELTMiscReportMessage {
	public ELTDontKnowTrade() {}

	public ELTDontKnowTrade(char dkReason, String symbol, char side, int orderQty, int lastShares, double lastPrice) {
		setRep(ELTMessageFactory.createMessageRep(ELT.msgDontKnowTrade));

		// init some fields
		setDKReason(dkReason);
		setSymbol(symbol);
		setSide(side);
		setOrderQty(orderQty);
		setLastShares(lastShares);
		setLastPx(lastPrice);
	}
}
