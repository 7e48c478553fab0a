/*
 * Chart sub-view settings that add time series sub-view data to the table chart settings. The
 * constructors build from explicit parts, from existing table chart settings plus time series
 * data, or from a chart view's settings with new tab settings and new empty time series data. The
 * default constructor also starts with new time series data. checkStructure requires an X field
 * before it runs the general view check.
 */
package com.zalrizo.report.timeseries.view.chart;

import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewData;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.sync.ISynchronizationParameters;

public class RPTTimeSeriesSubViewChartSettings extends RPTTableSubViewChartSettings {

	
	protected IRPTTimeSeriesSubViewData timeSeriesData_;

	public RPTTimeSeriesSubViewChartSettings() {
		this.timeSeriesData_ = new RPTTimeSeriesSubViewData();
	}
	
	/**
	 * Copies every part of the parent settings and attaches the given time series data.
	 */
	public RPTTimeSeriesSubViewChartSettings(RPTTableSubViewChartSettings parentSettings, IRPTTimeSeriesSubViewData tsData) {
		this(parentSettings.getName(), parentSettings.getSynchronizationParameters(),
			parentSettings.getChartDataInfo(),
			parentSettings.getChartProperties(), parentSettings.getChartFormatSpec(),
			parentSettings.getChartSortingCondition(), parentSettings
				.getFilterInfo(), parentSettings.getTabSettings(), parentSettings
				.getInfoPanelSettings(), tsData);
	}
	
	/**
	 * Tab settings and time series data are created new rather than taken from the view settings.
	 */
	public RPTTimeSeriesSubViewChartSettings(RPTChartViewSettings viewSettings) {
		this(viewSettings.getName(), viewSettings.getSynchronizationParameters(),
			viewSettings.getChartDataInfo(), viewSettings.getChartProperties(),
			viewSettings.getChartFormatSpec(), viewSettings
				.getChartSortingCondition(), viewSettings.getFilterInfo(),
			new RPTTabSettings(), viewSettings.getInfoPanelSettings(),
				new RPTTimeSeriesSubViewData());
	}
	public RPTTimeSeriesSubViewChartSettings(final String viewName,
			final ISynchronizationParameters syncParams,
			final IRPTChartDataInfo chartDataInfo,
			final IChartProperties chartProperties,
			final ChartFormatSpec chartFormatSpec, IFieldSortingCondition sortingCondition,
			final IRPTCompositeFilterInfo filterInfo,
			final IRPTTabSettings tabSettings, 
			IRPTInfoPanelSettings infoPaneSettings,
			IRPTTimeSeriesSubViewData timeSeriesData) {
			super(viewName, syncParams, chartDataInfo, chartProperties,
				chartFormatSpec, sortingCondition, filterInfo, tabSettings,
				infoPaneSettings);
			this.timeSeriesData_ = timeSeriesData;
	}
	
	public IRPTTimeSeriesSubViewData getTimeSeriesData() {
		return this.timeSeriesData_;
	}
	
	public void checkStructure() throws RPTViewStructureException {
		try {
			// The first coordinate field is the X axis that the chart data model keys its X series
			// by, so at least one coordinate with a non-null name is required.
			if (this.dataInfo_ == null || this.dataInfo_.getCoordinateCount() <= 0 || this.dataInfo_.getCoordinateFieldNameAt(0) == null) {
				throw RPTTimeSeriesViewChartException.createXFieldIsNotSpecified();
			}
			checkViewStructure();
		} catch (Exception e) {
			throw RPTViewStructureException.createProblemInView(getName(), e);
		}		
	}
}
