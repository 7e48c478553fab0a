package com.zalrizo.view.chart.vantagepoint.box;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;

/**
 * Edits general chart properties for box chart. 
 */
class VBoxGeneralChartPropertiesEditPanel extends VAbstractGeneralChartPropertiesEditPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new chart properties edit panel.
     */
    public VBoxGeneralChartPropertiesEditPanel()
    {
        super(true);
    }

    @Override
    protected void updateControls()
    {
        // Points are reselected on each refresh but stay editable, unlike the bar panels;
        // connecting points is always off and locked.
        drawPointsCheckBox_.setSelected(true);
        drawPointsCheckBox_.setEnabled(true);
        connectPoints_.setSelected(false);
        connectPoints_.setEnabled(false);
    }
}
