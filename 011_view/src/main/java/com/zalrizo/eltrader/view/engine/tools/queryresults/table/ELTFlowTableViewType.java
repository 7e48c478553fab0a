/*
 * Specializes the table view type so that both the spec editor and the results view it produces
 * are the flow-table variants rather than the base table ones.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;

public class ELTFlowTableViewType extends ELTTableViewType
{
	protected ELTTableViewSpecEditor createViewSpecEditor()
	{
		return new ELTFlowTableViewSpecEditor();
	}

	/**
	 * The given spec is handed straight to the new view.
	 */
	public IELTResultsView createResultsView(IELTResultsViewSpec spec)
	{
		return new ELTVFlowTableView(spec);
	}
}
