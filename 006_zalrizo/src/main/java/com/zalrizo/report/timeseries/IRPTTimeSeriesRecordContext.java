/*
 * Describes the time series layout: the entities, by identifier and by index, and separate record
 * contexts for the common fields and for the per-entity fields.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.record.IRPTRecordContext;

/**
 * Layout of a time series record: the common fields, then the same entity fields for each entity.
 */
public interface IRPTTimeSeriesRecordContext extends IRPTRecordContext {
	public int getEntityCount();

	public Object getEntityIdentifierAt(int index);

	/**
	 * Maps an identifier back to the index that getEntityIdentifierAt takes.
	 */
	public int getEntityIndex(Object entityId);

	public IRPTRecordContext getCommonRecordContext();

	public IRPTRecordContext getEntityRecordContext();
}
