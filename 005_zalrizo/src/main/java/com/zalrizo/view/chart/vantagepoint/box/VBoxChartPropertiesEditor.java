/*
 * Builds the properties editor for the box chart type, bound to ChartType.BOX. It plugs a box
 * general panel and a legend panel into the abstract editor. It then adds an axes page and a
 * series page. Its series page differs from the bar editors only in the second flag, which is set
 * to true.
 */
package com.zalrizo.view.chart.vantagepoint.box;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;

/**
 * Box chart edit controller.
 */
class VBoxChartPropertiesEditor extends VAbstractChartPropertiesEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates this chart properties editor for the box chart type.
     */
    public VBoxChartPropertiesEditor()
    {
        // Ties the editor to ChartType.BOX, the same constant used to look up the axes below.
        super(ChartType.BOX);
    }

    @Override
    protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel()
    {
        return new VBoxGeneralChartPropertiesEditPanel();
    }

    @Override
    protected VLegendChartPropertiesEditPanel createLegendEditorPanel()
    {
        // The false flag is passed unchanged, as in the bar editors.
        return new VLegendChartPropertiesEditPanel(false);
    }

    @Override
    protected void prepareCustomEditorPages()
    {
        // The axes page is added before the series page. Its axis list comes from the BOX
        // creator's shared array.
        addChartEditorPage(new VAxesChartPropertiesEditPanel(ChartType.BOX.getCreator().getAxes()));
        // The second flag is true here, while both bar editors pass false.
        addChartEditorPage(new VSeriesChartPropertiesEditPanel(false, true, false));
    }
}
