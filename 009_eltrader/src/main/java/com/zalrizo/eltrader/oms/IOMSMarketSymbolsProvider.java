/*
 * Returns an untyped List of symbols for a given TradeEntity.
 */
package com.zalrizo.eltrader.oms;

import java.util.List;

public interface IOMSMarketSymbolsProvider {

    List getSymbolList(TradeEntity entity);

}
