package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.view.chart.model.IPointData;

/**
 * This interface defines additional operations to be implemented
 * by classes of that package. It is used for improved support
 * of synchronization during populating report views with data
 * so it is not intended to be for wide use.
 */
public interface IRPTRecordPointData extends IPointData
{
	/**
	 * Returns a record which generated this point data.
	 * @return IRPTRecord Record, generated this data point.
	 */
	public IRPTRecord getRecord();
}
