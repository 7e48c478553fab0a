/*
 * Holds the settings of a chart shown as a tree-selection sub-view: the inherited chart settings
 * plus tab settings kept in this class. The constructors either wrap existing chart settings,
 * build defaults from a data-info name, or take every part directly. The seven-argument form
 * passes no synchronization or info panel settings to the superclass; the nine-argument form
 * passes both. The renderer schema and target level id required by the tree-selection interface
 * are always null here.
 */
package com.zalrizo.report.view.util.mditree.chart;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

/**
 * The component settings for tree.
 * 
 */
@SuppressWarnings("serial")
public class RPTTreeSelectionChartViewSettings extends
		RPTChartViewSettings implements IRPTTreeSelectionViewSettings {
	/**
	 * Tab settings for the sub-view; null after the no-argument constructor until a setter call,
	 * and may also be null when a constructor is given null.
	 */
	protected IRPTTabSettings tabSettings_;
	
	/**
	 * Leaves the tab settings null.
	 */
	public RPTTreeSelectionChartViewSettings() {
	}

	/**
	 * @param settings
	 */
	public RPTTreeSelectionChartViewSettings(RPTChartViewSettings settings) {
		// Hands the existing chart settings to the superclass, then starts with a new
		// RPTTabSettings instead of taking tab settings from the argument.
		super(settings);
		tabSettings_ = new RPTTabSettings();
	}
	
	/**
	 * @param name
	 */
	public RPTTreeSelectionChartViewSettings(final String name) {
		// The view name is always "Chart"; the argument names only the RPTChartDataInfo, and
		// sorting condition, filter info and info panel settings start as null while tab settings
		// get a fresh instance.
		this("Chart",
				new RPTChartSynchronizationParameters(), 
				new RPTChartDataInfo(name),
				new ChartProperties(), new ChartFormatSpec(null), null, null, new RPTTabSettings(), null);
	}
	
	/**
	 * Uses the superclass constructor that takes neither synchronization parameters nor info panel
	 * settings.
	 */
	public RPTTreeSelectionChartViewSettings(String name,
			IRPTChartDataInfo chartDataInfo, IChartProperties chartProperties,
			ChartFormatSpec chartFormatSpec,
			IFieldSortingCondition chartSortingCondition,
			IRPTCompositeFilterInfo filterInfo, IRPTTabSettings tabSettings) {
		super(name, chartDataInfo, chartProperties, chartFormatSpec, chartSortingCondition, filterInfo);
		tabSettings_ = tabSettings;
	}

	/**
	 * @param name
	 * @param synchronizationParameters
	 * @param chartDataInfo
	 * @param chartProperties
	 * @param chartFormatSpec
	 * @param chartSortingCondition
	 * @param filterInfo
	 * @param tabSettings
	 * @param infoPanelSettings
	 */
	public RPTTreeSelectionChartViewSettings(
			String name,
			ISynchronizationParameters synchronizationParameters,
			IRPTChartDataInfo chartDataInfo,
			IChartProperties chartProperties,
			ChartFormatSpec chartFormatSpec,
			IFieldSortingCondition chartSortingCondition,
			IRPTCompositeFilterInfo filterInfo,
			IRPTTabSettings tabSettings,
			IRPTInfoPanelSettings infoPanelSettings) {
		// Same as the shorter form but also forwards synchronization parameters and info panel
		// settings, which the XML loader relies on to restore every section.
		super(name, synchronizationParameters, chartDataInfo, chartProperties,
				chartFormatSpec, chartSortingCondition, filterInfo, infoPanelSettings);
		tabSettings_ = tabSettings;
	}

	/**
	 * @return Returns the tabSettings.
	 */
	public IRPTTabSettings getTabSettings() {
		return tabSettings_;
	}
	
	/**
	 * @param tabSettings The tabSettings to set.
	 */
	public void setTabSettings(final IRPTTabSettings tabSettings) {
		tabSettings_ = tabSettings;
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings#getRendererSchema()
	 */
	public RendererSchema getRendererSchema() {
		// Always null for chart sub-views.
		return null;
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings#getTargetLevelId()
	 */
	public Object getTargetLevelId() {
		// Always null for chart sub-views.
		return null;
	}

}
