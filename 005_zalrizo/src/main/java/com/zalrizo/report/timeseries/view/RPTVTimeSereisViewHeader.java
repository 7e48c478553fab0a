/*
 * Header for a time series view panel that passes the icon and view to the base table header
 * unchanged.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.view.util.mditable.RPTVBaseTablePanelHeader;

import javax.swing.Icon;

public class RPTVTimeSereisViewHeader extends RPTVBaseTablePanelHeader {

	private static final long serialVersionUID = 1L;

	public RPTVTimeSereisViewHeader(Icon viewIcon, RPTTimeSeriesView view) {
		super(viewIcon, view);
	}

}
