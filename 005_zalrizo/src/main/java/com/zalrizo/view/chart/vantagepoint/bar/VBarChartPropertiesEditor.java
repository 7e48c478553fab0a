/*
 * Builds the properties editor for the bar chart type, bound to ChartType.BAR. It plugs a
 * bar-specific general panel and a legend panel into the abstract editor. It then adds an axes
 * page and a series page. The axes page is driven by whatever axis array the BAR type's creator
 * reports, so changing that array changes the page.
 */
package com.zalrizo.view.chart.vantagepoint.bar;

import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractChartPropertiesEditor;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VAxesChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VLegendChartPropertiesEditPanel;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;

/**
 * Simple 2D bar chart edit controller.
 */
class VBarChartPropertiesEditor extends VAbstractChartPropertiesEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates this chart properties editor for the bar chart type.
     */
    public VBarChartPropertiesEditor()
    {
        // Binds the editor to ChartType.BAR, the same constant used below to look up the axes.
        super(ChartType.BAR);
    }

    @Override
    protected VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel()
    {
        return new VBarGeneralChartPropertiesEditPanel();
    }

    @Override
    protected VLegendChartPropertiesEditPanel createLegendEditorPanel()
    {
        // The false flag is passed unchanged to the shared legend panel.
        return new VLegendChartPropertiesEditPanel(false);
    }

    @Override
    protected void prepareCustomEditorPages()
    {
        // The axes page is added before the series page, and the editor shows its pages in the
        // order they are added. The axes come from the registered BAR creator, not a local copy.
        addChartEditorPage(new VAxesChartPropertiesEditPanel(ChartType.BAR.getCreator().getAxes()));
        // The bar series page sets all three flags to false.
        addChartEditorPage(new VSeriesChartPropertiesEditPanel(false, false, false));
    }
}
