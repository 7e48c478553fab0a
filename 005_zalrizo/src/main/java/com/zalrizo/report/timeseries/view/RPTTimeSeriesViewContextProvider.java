/*
 * Supplies action contexts for views whose spec class is RPTTimeSeriesViewSpec, using the plain
 * table view action context built from the given view and id.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;
import com.zalrizo.report.view.util.mditable.RPTTableViewActionContext;

public class RPTTimeSeriesViewContextProvider extends RPTAbstractContextProvider {

	@SuppressWarnings("unchecked")
	@Override
	public Class getViewSpecClass() {
		return RPTTimeSeriesViewSpec.class;
	}

	@Override
	public IRPTViewActionContext createActionContext(IRPTView view, String id) {
		return new RPTTableViewActionContext(view, id);
	}

}
