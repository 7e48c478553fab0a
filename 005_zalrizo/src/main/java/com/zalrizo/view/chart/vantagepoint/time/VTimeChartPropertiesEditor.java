/*
 * Assembles the properties editor for time charts: a general panel, a legend panel built with
 * true, and five custom pages added in a fixed order, namely axes, coordinate tracking, summary,
 * series and curves.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VCoordinateTrackingPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VCurvesPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSummaryPropertiesEditPanel;

class VTimeChartPropertiesEditor extends VAbstractChartPropertiesEditor {
	private static final long serialVersionUID = 1L;

	public VTimeChartPropertiesEditor() {
		super(ChartType.TIME);
	}

	@Override protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel() {
		return new VTimeGeneralChartPropertiesEditPanel();
	}

	@Override protected VLegendChartPropertiesEditPanel createLegendEditorPanel() {
		return new VLegendChartPropertiesEditPanel(true);
	}

	@Override protected void prepareCustomEditorPages() {
		// Each call builds a new page; the order of these calls sets the order in which pages are
		// added to the editor.
		addChartEditorPage(new VTimeAxesChartPropertiesEditPanel());
		// The labels for the tracked X and Y values are passed as fixed strings.
		addChartEditorPage(new VCoordinateTrackingPropertiesEditPanel("X-Value", "Y-Value"));
		addChartEditorPage(new VSummaryPropertiesEditPanel());
		addChartEditorPage(new VTimeSeriesChartPropertiesEditor());
		// The curves page is told the chart type directly rather than taking it from the editor.
		addChartEditorPage(new VCurvesPropertiesEditPanel(ChartType.TIME));
	}
}
