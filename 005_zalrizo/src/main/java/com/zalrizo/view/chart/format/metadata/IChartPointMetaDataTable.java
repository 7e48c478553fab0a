/*
 * Keeps chart point metadata entries that are registered, looked up and listed by identifier.
 */
package com.zalrizo.view.chart.format.metadata;

public interface IChartPointMetaDataTable {
	public IChartPointMetaData getChartPointMetaData();
	public IChartPointMetaData getChartPointMetaData(Object metaId);
	public void registerChartPointMetaData(IChartPointMetaData metaData);
	/**
	 * Takes only the identifier, unlike registration, which takes the whole metadata object.
	 */
	public void unregisterChartPointMetaData(Object metaId);
	public Object[] getChartPointMetaDataIdentifiers();
}
