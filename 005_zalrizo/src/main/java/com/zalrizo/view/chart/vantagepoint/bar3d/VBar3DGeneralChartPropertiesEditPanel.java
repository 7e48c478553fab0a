/*
 * A general-properties panel for 3D bar charts that locks the point-drawing controls in fixed
 * states.
 */
package com.zalrizo.view.chart.vantagepoint.bar3d;

import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;

/**
 * Edits 3D bar chart general properties. 
 */
class VBar3DGeneralChartPropertiesEditPanel extends VAbstractGeneralChartPropertiesEditPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new chart properties edit panel.
     */
    public VBar3DGeneralChartPropertiesEditPanel()
    {
        super(false);
    }

    @Override
    protected void updateControls()
    {
        // Each refresh selects draw-points and clears connect-points, then disables both boxes so
        // the stored values cannot change them.
        drawPointsCheckBox_.setSelected(true);
        drawPointsCheckBox_.setEnabled(false);
        connectPoints_.setSelected(false);
        connectPoints_.setEnabled(false);
    }
}
