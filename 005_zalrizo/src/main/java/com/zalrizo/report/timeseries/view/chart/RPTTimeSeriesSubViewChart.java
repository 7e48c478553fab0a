/*
 * Chart sub-view for time series data that installs RPTTimeSeriesChartDataModel as its chart model
 * and forwards the source element and record events to it. Chart setup comes through setSettings,
 * which hands the chart data info and the time series sub-view data to the model, so the settings
 * must be RPTTimeSeriesSubViewChartSettings. Only single-record updates are handled.
 */
package com.zalrizo.report.timeseries.view.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.timeseries.RPTTimeSeriesElement;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChart;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.view.chart.model.IChartDataModel;

public class RPTTimeSeriesSubViewChart extends RPTTableSubViewChart implements
	IRPTTimeSeriesSubView {

	public RPTTimeSeriesSubViewChart(RPTTableSubViewChartSettings settings, IRPTView parentView) {
		super(settings, parentView);
	}
	
	/**
	 * Left empty because the model receives the chart info together with the time series data in
	 * setSettings.
	 */
	protected void setChartDataInfo(IRPTChartDataInfo chartDataInfo) {
		//do nothing
	}
	
	public IRPTRecord[] getAllRecords() {
		return getTimeSeriesChartDataModel().getAllRecords();
	}

	/**
	 * The model created here is the object that getTimeSeriesChartDataModel casts chartModel_ back
	 * to.
	 */
	protected IChartDataModel createChartModel() {
		return new RPTTimeSeriesChartDataModel();		
	}
	
	protected RPTTimeSeriesChartDataModel getTimeSeriesChartDataModel() {
		return (RPTTimeSeriesChartDataModel)chartModel_;
	}

	public void setSource(RPTTimeSeriesElement rptTimeSeriesElement) {
		getTimeSeriesChartDataModel().setSource(rptTimeSeriesElement);
	}

	/**
	 * Detaching the source resets the model to its X series alone.
	 */
	public void deactivate() {
		setSource(null);
	}
	
	public void setSettings(IRPTTableSubViewSettings settings) {
		// The base class stores the settings first, and setChartInfo then reads them back from
		// settings_.
		super.setSettings(settings);
		getTimeSeriesChartDataModel().setChartInfo(this.settings_.getChartDataInfo(),
			((RPTTimeSeriesSubViewChartSettings)this.settings_).getTimeSeriesData());
	}
	
	/**
	 * Builds a new settings object on each call. Chart properties come from the live chart and
	 * info panel settings from the main panel, while the time series data is carried over
	 * unchanged.
	 */
	public IRPTTableSubViewSettings getSettings() {
		return new RPTTimeSeriesSubViewChartSettings(settings_.getName(),
			settings_.getSynchronizationParameters(),
			settings_.getChartDataInfo(), this.chart_.getChartProperties(),
			settings_.getChartFormatSpec(),
			settings_.getChartSortingCondition(), settings_.getFilterInfo(),
			settings_.getTabSettings(), mainPanel_.getInfoPanelSettings(),
			((RPTTimeSeriesSubViewChartSettings)this.settings_).getTimeSeriesData());
	};
	
	public void addRecord(IRPTRecord record) {
		getTimeSeriesChartDataModel().addRecord(record);
	}

	public void removeRecord(Object recordId) {
		getTimeSeriesChartDataModel().removeRecord(recordId); 
	}

	public void changeRecord(IRPTRecord record) {
		getTimeSeriesChartDataModel().changeRecord(record);
	}

	public void removeAllRecords() {
		getTimeSeriesChartDataModel().removeAllRecords();
	}

	/**
	 * Batch updates throw UnsupportedOperationException, so callers must send records one at a
	 * time.
	 */
	public void addRecords(IRPTRecord[] records) {
		throw new UnsupportedOperationException();
		
	}

	public void removeRecords(Object[] recordIds) {
		throw new UnsupportedOperationException();			
	}

	public void changeRecords(IRPTRecord[] records) {
		throw new UnsupportedOperationException();
	}
}
