/*
 * Picks market symbols for a trade entity. A symbol or trade-instrument entity gives its own name.
 * Any other entity gives its instrument value, or else its symbol value. The list stays empty when
 * both values are absent or null, and it never holds more than one entry.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.value.ELTValue;

import java.util.ArrayList;
import java.util.List;

public class OMSDefaultMarketSymbolsProvider implements IOMSMarketSymbolsProvider {
	public List getSymbolList(TradeEntity te) {
		List result = new ArrayList();
		
		if (OMS.BF_SYMBOL == te.levelId() || OMS.KIND_TRADE_INSTR == te.levelId()) {
			result.add(te.name());
		} else {
			ELTValue symbolVal = te.getValueIfPresent(OMS.BF_INSTRUMENT);
			if (symbolVal != null && !symbolVal.isNull()) {
				result.add(symbolVal.stringValue());
			} else {
				symbolVal = te.getValueIfPresent(OMS.BF_SYMBOL);
				if (symbolVal != null && !symbolVal.isNull()) {
					result.add(symbolVal.stringValue());
				}
			}
		}
		return result;
	}
}
