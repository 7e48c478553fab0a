package com.zalrizo.eltrader.oms;

/**
 * The OMS Currency Information Provider provides utility with the "Currency" Information
 * for a given order.
 */
public interface IOMSCurrencyInfoProvider {
	/**
	 * Returns the currency for the given trade entity.
	 */
	abstract String getCurrency(TradeEntity entity);
}
