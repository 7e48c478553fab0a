/*
 * Names a time series field either as a common field or as a field of one entity, through the
 * matching identifier getters.
 */
package com.zalrizo.report.timeseries;

/**
 * Identifies a time series field: a common field, or a field of one entity.
 */
public interface IRPTTimeSeriesFieldIdentifier extends java.io.Serializable {
	public boolean isCommonField();

	public Object getCommonFieldIndentifier();

	public Object getEntityIndentifier();

	public Object getEntityFieldIndentifier();
}
