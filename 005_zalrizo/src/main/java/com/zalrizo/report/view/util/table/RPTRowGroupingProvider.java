/*
 * Bundles a row grouping spec, the group states and the selected group path so they travel
 * together; all three are fixed at construction and returned as given, so callers share the same
 * GroupState array.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;

public class RPTRowGroupingProvider
	{
	private final RowGroupingSpec rowGroupingSpec;
	private final GroupState[] groupStates;
	private final GroupPath selectedPath;

	public RPTRowGroupingProvider(final RowGroupingSpec rowGroupingSpec, final GroupState[] groupStates,
			final GroupPath selectedPath)
		{
		this.rowGroupingSpec = rowGroupingSpec;
		this.groupStates = groupStates;
		this.selectedPath = selectedPath;
		}

	public RowGroupingSpec getRowGroupingSpec()
		{
		return rowGroupingSpec;
		}

	public GroupState[] getGroupStates()
		{
		return groupStates;
		}

	public GroupPath getSelectedPath()
		{
		return selectedPath;
		}
	}
