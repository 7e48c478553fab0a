/*
 * Builds the properties editor for line charts on the shared editor base, which is given
 * ChartType.LINE and then asks this class for its panels. It supplies a line-specific general
 * panel and a legend panel. It then adds pages for axes, coordinate tracking, summary and series,
 * in that order.
 */
package com.zalrizo.view.chart.vantagepoint.line;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VCoordinateTrackingPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSummaryPropertiesEditPanel;

class VLineChartPropertiesEditor extends VAbstractChartPropertiesEditor {

	private static final long serialVersionUID = 1L;

	public VLineChartPropertiesEditor() {
		// The chart type passed here is what the base editor works with for every page it builds.
		super(ChartType.LINE);
	}

	/**
	 * @see VAbstractChartPropertiesEditor#createGeneralEditorPanel()
	 */
	protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel() {
		return new VLineGeneralChartPropertiesEditPanel();
	}
	
	/**
	 * @see VAbstractChartPropertiesEditor#createLegendEditorPanel()
	 */
	protected VLegendChartPropertiesEditPanel createLegendEditorPanel() {
		return new VLegendChartPropertiesEditPanel(true);
	}
	
	/**
	 * @see VAbstractChartPropertiesEditor#prepareCustomEditorPages()
	 */
	protected void prepareCustomEditorPages() {
		// The axes come from the creator registered for ChartType.LINE, so this page lists the
		// axes that creator declares.
		addChartEditorPage(new VAxesChartPropertiesEditPanel(
				ChartType.LINE.getCreator().getAxes()));
		// Only a Y-Value label is passed, where the plot editor passes both X-Value and Y-Value.
		addChartEditorPage(new VCoordinateTrackingPropertiesEditPanel(
				"Y-Value"));
		addChartEditorPage(new VSummaryPropertiesEditPanel());
		// These are the same series flags the plot editor uses.
		addChartEditorPage(new VSeriesChartPropertiesEditPanel(true, true, false));
	}
}
