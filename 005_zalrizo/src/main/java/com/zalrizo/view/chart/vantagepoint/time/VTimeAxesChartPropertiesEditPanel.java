/*
 * Axes page of the time chart editor, built over the axes the time chart creator declares.
 * Choosing a chart type resets the X axis label format to a time pattern and gives both axes the
 * same light-gray grid setting, then pushes the stored values into the editor controls.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.view.chart.AxisGridProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;

import java.awt.Color;

class VTimeAxesChartPropertiesEditPanel extends VAxesChartPropertiesEditPanel {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("deprecation")
  public VTimeAxesChartPropertiesEditPanel() {
		super(ChartType.TIME.getCreator().getAxes());
	}

	@Override
	public void setChartType(final ChartType chartType) {
		// One AxisGridProperties instance is shared by both the X and the Y axis.
		final AxisGridProperties commonGridProperties = new AxisGridProperties(true, Color. LIGHT_GRAY);
		
		IAxisProperties axProperties = axesProperties_.getAxisProperties(AxisType.X);
		axProperties.getLabelPoperties().setFormat("hh:mm a TZ:'<local>'");
		axProperties.setGridProperties(commonGridProperties);
		
		axProperties = axesProperties_.getAxisProperties(AxisType.Y);
		axProperties.setGridProperties(commonGridProperties);
		
		
		// Runs last so the controls show the values just written above.
		copyPropertiesFromStoreToEditor();
	}
}
