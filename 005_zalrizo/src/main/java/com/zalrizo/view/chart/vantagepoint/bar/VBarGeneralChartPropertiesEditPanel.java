/*
 * A general-properties panel for bar charts that fixes the point-drawing controls so the user
 * cannot change them.
 */
package com.zalrizo.view.chart.vantagepoint.bar;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;

/**
 * Edits general properties of bar chart.
 */
class VBarGeneralChartPropertiesEditPanel extends VAbstractGeneralChartPropertiesEditPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new chart properties edit panel.
     */
    public VBarGeneralChartPropertiesEditPanel()
    {
        super(false);
    }

    @Override
    protected void updateControls()
    {
        // Every refresh forces points on and connected points off, then disables both boxes,
        // whatever the stored settings say.
        drawPointsCheckBox_.setSelected(true);
        drawPointsCheckBox_.setEnabled(false);
        connectPoints_.setSelected(false);
        connectPoints_.setEnabled(false);
    }
}
