package com.zalrizo.eltrader.oms;

/**
 * The OMS Index Provider provides utility with the "IndexID" of
 * given order.
 */
public interface IOMSIndexProvider {
	/**
	 * Returns the index id for the given trade entity.
	 */
	abstract String getIndexId(TradeEntity entity);
}
