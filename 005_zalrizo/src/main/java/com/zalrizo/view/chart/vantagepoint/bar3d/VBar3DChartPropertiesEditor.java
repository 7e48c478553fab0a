/*
 * Builds the properties editor for the 3D bar chart type, bound to ChartType.BAR_3D. It plugs a
 * 3D-bar general panel and a legend panel into the abstract editor. It then adds an axes page and
 * a series page. The axes page lists the three discrete axes that the BAR_3D creator reports.
 */
package com.zalrizo.view.chart.vantagepoint.bar3d;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;

/**
 * Edit controller for 3D bar chart. 
 */
class VBar3DChartPropertiesEditor extends VAbstractChartPropertiesEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates this chart properties editor for the 3D bar chart type.
     */
    public VBar3DChartPropertiesEditor()
    {
        // Ties the editor to ChartType.BAR_3D, the same constant used below to fetch the axes.
        super(ChartType.BAR_3D);
    }

    @Override
    protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel()
    {
        return new VBar3DGeneralChartPropertiesEditPanel();
    }

    @Override
    protected VLegendChartPropertiesEditPanel createLegendEditorPanel()
    {
        // The legend panel gets the same false flag as in the 2D bar editor.
        return new VLegendChartPropertiesEditPanel(false);
    }

    @Override
    protected void prepareCustomEditorPages()
    {
        // The axes page comes first and the series page second. The axes page shows three entries,
        // because the BAR_3D creator defines X, Y and Z.
        addChartEditorPage(new VAxesChartPropertiesEditPanel(ChartType.BAR_3D.getCreator().getAxes()));
        // Uses the same all-false series flags as the 2D bar editor.
        addChartEditorPage(new VSeriesChartPropertiesEditPanel(false, false, false));
    }
}
