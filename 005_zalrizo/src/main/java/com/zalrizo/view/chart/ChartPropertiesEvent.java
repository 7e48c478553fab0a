/*
 * Event whose source is the chart-properties object and whose integer action code, from 0 to 9,
 * says which group of settings changed. Code 0 stands for a general change.
 */
package com.zalrizo.view.chart;

import java.util.EventObject;

public class ChartPropertiesEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	public static final int CHART_PROPERTIES_CHANGED = 0;
	public static final int TOOLPANEL_PROPERTIES_CHANGED = 1;
	public static final int LEGEND_PROPERTIES_CHANGED = 2;
	public static final int AXES_PROPERTIES_CHANGED = 3;
	public static final int SERIES_PROPERTIES_CHANGED = 4;
	public static final int CHART_TYPE_CHANGED = 5;
	public static final int CHART_COLOR_CHANGED = 6;
	public static final int TRACKING_PROPERTIES_CHANGED = 7;
	public static final int TEXT_NOTES_PROPERTIES_CHANGED = 8;
	public static final int STATISTICS_PROPERTIES_CHANGED = 9;
	
	private int action;

	/**
	 * Accepts any source object and always records the general-change code, without validating
	 * anything.
	 */
	public ChartPropertiesEvent(Object source) {
		super(source);
		action = CHART_PROPERTIES_CHANGED;
	}
	
	/**
	 * This form requires the source to be an IChartProperties and checks the code before storing
	 * it.
	 */
	public ChartPropertiesEvent(IChartProperties source, int action) {
		super(source);
		// Each of the ten defined codes passes. Any other int, for example 10 or -1, throws
		// IllegalArgumentException before the action is stored.
		if ((action != CHART_PROPERTIES_CHANGED)
			&& (action != TOOLPANEL_PROPERTIES_CHANGED)
			&& (action != TEXT_NOTES_PROPERTIES_CHANGED)
			&& (action != LEGEND_PROPERTIES_CHANGED)
			&& (action != TRACKING_PROPERTIES_CHANGED)
			&& (action != STATISTICS_PROPERTIES_CHANGED)
			&& (action != AXES_PROPERTIES_CHANGED)
			&& (action != SERIES_PROPERTIES_CHANGED)
			&& (action != CHART_TYPE_CHANGED)
			&& (action != CHART_COLOR_CHANGED)) {
			throw new IllegalArgumentException("Illegal action code.");
		}
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
}
