/*
 * Settings for a chart shown as a sub-view of a table view. All chart view settings are inherited,
 * and a tab settings object is added and exposed through getTabSettings and setTabSettings.
 */
package com.zalrizo.report.view.util.mditable.chart;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

public class RPTTableSubViewChartSettings extends RPTChartViewSettings implements IRPTTableSubViewSettings {

	protected IRPTTabSettings tabSettings_;
	
	/**
	 * The no-argument and copying constructors start with a fresh RPTTabSettings; the other
	 * constructors store the caller's tabSettings as given.
	 */
	public RPTTableSubViewChartSettings() {
		tabSettings_ = new RPTTabSettings();
	}
	
	/**
	 * Tab settings are not taken from chartViewSettings; a new RPTTabSettings is created instead.
	 */
	public RPTTableSubViewChartSettings(RPTChartViewSettings chartViewSettings) {
		super(chartViewSettings);
		tabSettings_ = new RPTTabSettings();
	}

	public RPTTableSubViewChartSettings(
			String id,
			IRPTChartDataInfo dataInfo,
			IChartProperties chartProperties,
			ChartFormatSpec formatSpec,
			IFieldSortingCondition sorter,
			IRPTCompositeFilterInfo filter,
			IRPTTabSettings tabSettings
			) {
		
		super(id, dataInfo, chartProperties, formatSpec, sorter, filter);
		tabSettings_ = tabSettings;
	}

	public RPTTableSubViewChartSettings(
			String id,
			ISynchronizationParameters synchParams,
			IRPTChartDataInfo dataInfo,
			IChartProperties chartProperties,
			ChartFormatSpec formatSpec,
			IFieldSortingCondition sorter,
			IRPTCompositeFilterInfo filter,
			IRPTTabSettings tabSettings,
			IRPTInfoPanelSettings infoPanelSettings
			) {
		
		super(id, synchParams, dataInfo, chartProperties, formatSpec, sorter, filter, infoPanelSettings);
		tabSettings_ = tabSettings;
	}

	@Override
	public void setTabSettings(IRPTTabSettings tabSettings) {
		// The value is stored as given; null is accepted and is then returned by getTabSettings.
		tabSettings_ = tabSettings;
	}
	
	@Override
	public IRPTTabSettings getTabSettings() {
		return tabSettings_;
	}

	@Override
	public RendererSchema getRendererSchema() {
		// Callers always receive null here, so any use of the renderer schema must handle its
		// absence.
		return null;
	}

}
