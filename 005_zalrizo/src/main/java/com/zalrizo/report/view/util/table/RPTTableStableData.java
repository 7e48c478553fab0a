/*
 * Carries a table view's grouping states as stable view data; the getter returns the same array
 * reference that was given to the constructor.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;

public class RPTTableStableData implements IRPTStableViewData
{
	private GroupState[] groupStates;

	public RPTTableStableData(GroupState[] groupStates)
	{
		super();

		this.groupStates = groupStates;
	}

	public GroupState[] getGroupingModelState()
	{
		return groupStates;
	}
}
