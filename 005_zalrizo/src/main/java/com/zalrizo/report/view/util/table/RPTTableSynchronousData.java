/*
 * Adds an optional record grouping provider and an optional row grouping provider to the base
 * synchronous data of selected records; any provider not passed to a constructor stays null.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;

public class RPTTableSynchronousData extends RPTBaseSynchronousData
{
	private IRPTRecordGroupingProvider recordGroupingProvider;

	private RPTRowGroupingProvider rowGroupingProvider;

	public RPTTableSynchronousData(Object[] selectedRecords)
	{
		super(selectedRecords);
	}

	public RPTTableSynchronousData(Object[] selectedRecords, IRPTRecordGroupingProvider
			recordGroupingProvider)
	{
		super(selectedRecords);
		this.recordGroupingProvider = recordGroupingProvider;
	}

	public RPTTableSynchronousData(Object[] selectedRecords, IRPTRecordGroupingProvider
			recordGroupingProvider, RPTRowGroupingProvider rowGroupingProvider)
	{
		// Chains to the two-argument constructor, so the selection and the record grouping are set
		// before the row grouping provider.
		this(selectedRecords, recordGroupingProvider);
		this.rowGroupingProvider = rowGroupingProvider;
	}

	public IRPTRecordGroupingProvider getRecordGrouping()
	{
		return recordGroupingProvider;
	}

	public RPTRowGroupingProvider getRowGroupingProvider()
	{
		return rowGroupingProvider;
	}
}
