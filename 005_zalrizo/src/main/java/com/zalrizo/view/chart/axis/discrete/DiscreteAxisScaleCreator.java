/*
 * Supplies the parts for discrete axis scales under the identifier "discreteAxis": new scale
 * properties, an editor and an XML converter.
 */
package com.zalrizo.view.chart.axis.discrete;

import com.zalrizo.view.chart.DiscreteAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;
import com.zalrizo.view.chart.axis.IAxisScaleCreator;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;

/**
 * Creator for Axis scale of Discrete type.
 */
public class DiscreteAxisScaleCreator implements IAxisScaleCreator {

	private IAxisScaleEditor editor;
	private IAxisScaleConverter converter;

	/**
	 * The editor and converter are made once per creator and returned on every get call, so all
	 * callers of one creator share them.
	 */
	public DiscreteAxisScaleCreator() {
		editor = new VDiscreteAxisScaleEditor();
		converter = new XmlDiscreteAxisScaleConverter();
	}
	
	public Object getIdentifier() {
		// Same value that VDiscreteAxisScaleEditor returns as its identifier.
		return "discreteAxis";	
	}

	/**
	 * Each call returns a new properties object.
	 */
	public IAxisScaleProperties createProperties() {
		return new DiscreteAxisScaleProperties();
	}

	public IAxisScaleEditor getEditor() {
		return editor;
	}

	public IAxisScaleConverter getConverter() {
		return converter;
	}
}
