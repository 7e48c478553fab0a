/*
 * Builds the properties editor for plot charts on the shared editor base, which is given
 * ChartType.PLOT. It supplies a plot-specific general panel and a legend panel. It then adds pages
 * for axes, coordinate tracking, summary, series and curves, in that order.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VCoordinateTrackingPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VCurvesPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSummaryPropertiesEditPanel;

class VPlotChartPropertiesEditor extends VAbstractChartPropertiesEditor {
	
	private static final long serialVersionUID = 1L;

	public VPlotChartPropertiesEditor() {
		super(ChartType.PLOT);
	}
	
	/**
	 * @see VAbstractChartPropertiesEditor#createGeneralEditorPanel()
	 */
	protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel() {
		return new VPlotGeneralChartPropertiesEditPanel();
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
		// This uses the plot-specific axes page, which forces the X label format, instead of the
		// generic page the line editor builds.
		addChartEditorPage(new VPlotAxesChartPropertiesEditPanel());
		// Two labels are given, one for each continuous axis, where the line editor gives only
		// Y-Value.
		addChartEditorPage(new VCoordinateTrackingPropertiesEditPanel(
							"X-Value",
							"Y-Value"));
		addChartEditorPage(new VSummaryPropertiesEditPanel());
		// These are the same series flags the line editor uses.
		addChartEditorPage(new VSeriesChartPropertiesEditPanel(true, true, false));
		// Of the two editors shown, only the plot editor adds a curves page.
		addChartEditorPage(new VCurvesPropertiesEditPanel(ChartType.PLOT));
	}
}
