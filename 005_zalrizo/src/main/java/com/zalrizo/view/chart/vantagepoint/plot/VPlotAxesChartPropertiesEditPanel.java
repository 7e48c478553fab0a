/*
 * Axes page for plot charts, built from the axes the plot chart type's creator declares.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;

/**
 * Edit panel for axes properties for plot chart
 */
public class VPlotAxesChartPropertiesEditPanel extends VAxesChartPropertiesEditPanel {

	private static final long serialVersionUID = 1L;

	VPlotAxesChartPropertiesEditPanel() {
		super(ChartType.PLOT.getCreator().getAxes());
	}
	
    /**
     * @see VAxesChartPropertiesEditPanel#setChartType(ChartType)
     */
    public void setChartType(ChartType chartType) {
        // The X axis label format is forced to "#,###" on every call, whatever chart type is
        // passed. It is set before the copy so that the editor controls show it.
        axesProperties_.getAxisProperties(AxisType.X)
            .getLabelPoperties().setFormat("#,###");
        
        copyPropertiesFromStoreToEditor();
    }
	
}
