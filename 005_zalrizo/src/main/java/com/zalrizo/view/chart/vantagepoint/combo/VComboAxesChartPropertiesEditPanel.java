/*
 * Axes page of the combo editor, built over the combo type's three axes, that writes combo
 * defaults into its stored axis properties whenever a chart type is set.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.view.chart.AxisGridProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IAxisLabelProperties;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;

import java.awt.Color;

class VComboAxesChartPropertiesEditPanel extends VAxesChartPropertiesEditPanel
{
	private static final long serialVersionUID = 1L;

	VComboAxesChartPropertiesEditPanel()
	{
		super(ChartType.COMBO.getCreator().getAxes());
	}
	
	
	@Override
	public void setChartType(ChartType chartType)
	{
		// The chart type argument is not consulted: every call gives X, Y and Y2 light gray grid
		// lines, and Y labels the "#,###" format with a label scale of 100.
		final AxisGridProperties gridProps = new AxisGridProperties(true, Color.LIGHT_GRAY);
		axesProperties_.getAxisProperties(AxisType.X).setGridProperties(gridProps);
		
		IAxisProperties axisProps = axesProperties_.getAxisProperties(AxisType.Y);
		IAxisLabelProperties labelProps = axisProps.getLabelPoperties();
		labelProps.setFormat("#,###");
		labelProps.setLabelScale(100.0);
		axisProps.setGridProperties(gridProps);

		axesProperties_.getAxisProperties(AxisType.Y2).setGridProperties(gridProps);
		
		// Runs last so the editor controls show the defaults just written to the stored
		// properties.
		copyPropertiesFromStoreToEditor();
	}
}
