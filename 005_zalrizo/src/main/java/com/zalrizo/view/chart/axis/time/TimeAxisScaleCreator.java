package com.zalrizo.view.chart.axis.time;

import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.TimeAxisScaleProperties;
import com.zalrizo.view.chart.axis.IAxisScaleConverter;
import com.zalrizo.view.chart.axis.IAxisScaleCreator;
import com.zalrizo.view.chart.axis.IAxisScaleEditor;

/**
 * Creates scale editor and properties for time axis.
 * 
 */
public class TimeAxisScaleCreator implements IAxisScaleCreator {

	/**
	 * Time axis scale editor.
	 */
	private IAxisScaleEditor editor;

	/**
	 * Converter of time axis scale properties.
	 */
	private IAxisScaleConverter converter;


	/**
	 * Initializes a new instance of the TimeAxisScaleCreator class.
	 */
	public TimeAxisScaleCreator() {
		// Created once per creator. The getters return these same instances on every call, while
		// createProperties returns a new object each time.
		this.editor= new VTimeAxisScaleEditor();
		this.converter= new XmlTimeAxisScaleConverter();
	}


	// Interface Implementation
	
	/** {@inheritDoc} */
	public Object getIdentifier() {
		// The same identifier string that VTimeAxisScaleEditor.getIdentifier returns.
		return "timeAxis";
	}
	/** {@inheritDoc} */
	public IAxisScaleProperties createProperties() {
		return new TimeAxisScaleProperties();
	}

	/** {@inheritDoc} */
	public IAxisScaleEditor getEditor() {
		return editor;
	}

	/** {@inheritDoc} */
	public IAxisScaleConverter getConverter() {
		return converter;
	}
}
