/*
 * Builds the property editor for discrete axes by pairing a discrete scale editor with a label
 * panel set to the DISCRETE axis kind.
 */
package com.zalrizo.view.chart.axis.discrete;

import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.IAxisKindCreator;
import com.zalrizo.view.chart.axis.edit.VAxisLabelPropertiesEditPanel;
import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;

/**
 * Creates Discrete Axis Edit panel.
 */
public class DiscreteAxisKindCreator implements IAxisKindCreator {

	public DiscreteAxisKindCreator() {

	}

	public VAxisPropertiesEditPanel createPropertiesEditor() {
		// Each call makes a new scale editor and label panel, so returned panels never share
		// state.
		return new VAxisPropertiesEditPanel(new VDiscreteAxisScaleEditor(),
				new VAxisLabelPropertiesEditPanel(AxisKind.DISCRETE));
	}	
}
