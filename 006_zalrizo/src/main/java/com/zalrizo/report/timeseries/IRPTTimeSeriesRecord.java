/*
 * Reads a time series row by position, as strings or as numbers, either from the common fields or
 * from one entity's fields.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.record.IRPTRecord;

/**
 * A row of a time series: the common field values and the field values of each entity.
 */
public interface IRPTTimeSeriesRecord extends IRPTRecord {
	public String getCommonStringFieldValueAt(int commonFieldIndex);

	public double getCommonNumericFieldValueAt(int commonFieldIndex);

	/**
	 * The entity index picks the entity, and the entity field index picks the field within it.
	 */
	public String getEntityStringFieldValueAt(int entityIndex, int entityFieldIndex);

	public double getEntityNumericFieldValueAt(int entityIndex, int entityFieldIndex);
}
