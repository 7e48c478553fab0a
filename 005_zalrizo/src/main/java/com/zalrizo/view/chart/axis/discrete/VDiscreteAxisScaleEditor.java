/*
 * Holds discrete scale properties but offers no component to show;
 * VAxisGeneralPropertiesEditPanel.createAxisPanel skips a null scale editor component.
 */
package com.zalrizo.view.chart.axis.discrete;

import com.zalrizo.view.chart.DiscreteAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;

import java.awt.Component;

class VDiscreteAxisScaleEditor implements IAxisScaleEditor {
	IAxisScaleProperties properties_;
		
	public VDiscreteAxisScaleEditor() {
		// Starting with default discrete properties means getProperties never returns null before
		// a setProperties call.
		setProperties(new DiscreteAxisScaleProperties());
	}
		
	public Object getIdentifier() {
		return "discreteAxis";
	}

	public Component getEditorComponent() {
		return null;
	}

	/**
	 * Keeps the given reference unchecked, so passing null makes getProperties return null.
	 */
	public void setProperties(IAxisScaleProperties props) {
		properties_ = props;
	}

	public IAxisScaleProperties getProperties() {
		return properties_;
	}
}
