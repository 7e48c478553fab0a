/*
 * Quote subscription service with an initialize, reinitialize and uninitialize life cycle. A
 * listener is subscribed per symbol, for quotes or for market depth, and removed with unsubscribe.
 */
package com.zalrizo.util.comstock;

/**
 * Subscriptions to quotes of symbols.
 */
public interface IDynamicQuoteService
{
	public void initialize() throws ComStockException;

	public void reinitialize() throws ComStockException;

	public void uninitialize() throws ComStockException;

	public void subscribe(Symbol symbol, QuoteListener listener) throws ComStockException;

	public void subscribeDepth(Symbol symbol, QuoteListener listener) throws ComStockException;

	public void unsubscribe(Symbol symbol, QuoteListener listener) throws ComStockException;
}
