/*
 * News subscription service with an initialize, reinitialize and uninitialize life cycle;
 * observers subscribe and unsubscribe per news source.
 */
package com.zalrizo.util.comstock;

/**
 * Subscriptions to news sources.
 */
public interface INewsService
{
	public void initialize() throws ComStockException;

	public void reinitialize() throws ComStockException;

	public void uninitialize() throws ComStockException;

	public void subscribeForSource(String newsSource, NewsListener observer) throws ComStockException;

	public void unsubscribeForSource(String newsSource, NewsListener observer) throws ComStockException;
}
