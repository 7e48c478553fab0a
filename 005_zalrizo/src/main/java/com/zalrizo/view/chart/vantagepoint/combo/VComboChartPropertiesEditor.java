/*
 * Builds the combo chart properties dialog on the shared editor base by supplying a combo general
 * page, a legend page and two extra pages for axes and series.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;

/**
 * Represents the Combo chart properties editor.
 */
class VComboChartPropertiesEditor extends VAbstractChartPropertiesEditor
{
	private static final long serialVersionUID = 1L;

	public VComboChartPropertiesEditor()
	{
	    // Ties the editor to ChartType.COMBO, whose creator also supplies the axes used by the
	    // axes page.
	    super(ChartType.COMBO);
	}
	
	protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel()
	{
	    return new VComboGeneralChartPropertiesEditPanel();
	}

	protected VLegendChartPropertiesEditPanel createLegendEditorPanel()
	{
	    return new VLegendChartPropertiesEditPanel(true);
	}
		
	protected void prepareCustomEditorPages()
	{
		addChartEditorPage(new VComboAxesChartPropertiesEditPanel());
		addChartEditorPage(new VComboSeriesChartPropertiesEditor());
	}
}
