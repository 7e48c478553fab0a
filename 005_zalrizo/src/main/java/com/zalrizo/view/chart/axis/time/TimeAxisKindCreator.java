/*
 * Builds the time axis properties editor by pairing a new time scale editor with a label
 * properties panel configured for the time axis kind; each call creates fresh panels.
 */
package com.zalrizo.view.chart.axis.time;

import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.IAxisKindCreator;
import com.zalrizo.view.chart.axis.edit.VAxisLabelPropertiesEditPanel;
import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;

/**
 * Creates properties editor for time axis.
 * 
 */
public class TimeAxisKindCreator implements IAxisKindCreator {

	/** {@inheritDoc} */
	public VAxisPropertiesEditPanel createPropertiesEditor() {
		return new VAxisPropertiesEditPanel(
			new VTimeAxisScaleEditor(),
			new VAxisLabelPropertiesEditPanel(AxisKind.TIME));
	}
}
