/*
 * Builds the editor panel for continuous axes, pairing a new continuous scale editor with a label
 * editor set up for the CONTINUOUS kind. Each call creates new components.
 */
package com.zalrizo.view.chart.axis.continuous;

import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.IAxisKindCreator;
import com.zalrizo.view.chart.axis.edit.VAxisLabelPropertiesEditPanel;
import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;

public class ContinuousAxisKindCreator implements IAxisKindCreator {

    /**
     * @return Edit panel to modify properties
     */
    public VAxisPropertiesEditPanel createPropertiesEditor() {
        return new VAxisPropertiesEditPanel(new VContinuousAxisScaleEditor(), new VAxisLabelPropertiesEditPanel(AxisKind.CONTINUOUS));
    }
}
