/*
 * Reference data queries against a ComStock service, each asking only for the listed field tags.
 * The list-returning and directory calls can hand records to an IFieldConsumer instead of
 * collecting them. getGenericSymbolData takes no consumer and returns a map keyed by tag.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.List;

/**
 * Requests for exchange, option and symbol data. Each record is either returned (as a map of
 * fields by tag) or, when a field consumer is given, passed to it.
 */
public interface IGenericDataService
{
	public void initialize() throws ComStockException;

	public void reinitialize() throws ComStockException;

	public void uninitialize() throws ComStockException;

	public List getExchangeData(IExchange exchange, int[] fieldTags, IFieldConsumer fieldConsumer) throws ComStockException;

	public List getOptionsData(String symbol, IExchange exchange, int[] fieldTags, IFieldConsumer fieldConsumer) throws ComStockException;

	public IntToObjectHashMap getGenericSymbolData(Symbol symbol, int[] fieldTags) throws ComStockException;

	public IntToObjectHashMap getDirectorySymbolData(Symbol symbol, int[] fieldTags, IFieldConsumer fieldConsumer) throws ComStockException;

	/**
	 * Authorization checks for CUSIP data and 30-day average volume; these can also fail with
	 * ComStockException.
	 */
	public boolean isCusipAuthorized() throws ComStockException;

	public boolean is30DayAvgVolAuthorized() throws ComStockException;
}
