/*
 * Holds one process-wide summary metadata table: initialize sets it, getInstance reads it, and
 * uninitialize clears it so initialize can run again.
 */
package com.zalrizo.report.mditable.view.table;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

public class RPTTableSummaryMetaDataTable extends SummaryMetaDataTable
{
	private static ISummaryMetaDataTable instance;

	public static void initialize()
	{
		initialize( new RPTTableSummaryMetaDataTable() );
	}

	public static void initialize( ISummaryMetaDataTable summaryMetaData )
	{
		// A second initialize without uninitialize throws IllegalStateException. Passing null
		// leaves the table uninitialized.
		if( isInitialized() )
			throw new IllegalStateException( "Already initialized" );
		instance = summaryMetaData;
	}

	public static boolean isInitialized()
	{
		return getInstance() != null;
	}

	public static ISummaryMetaDataTable getInstance()
	{
		return instance;
	}

	public static void uninitialize()
	{
		instance = null;
	}

	protected RPTTableSummaryMetaDataTable()
	{
	}
}
