/*
 * Declares a chart axis with an identifier, scale properties that can be replaced, and a label
 * format string.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.zalrizo.view.chart.IAxisScaleProperties;

public interface IAdvancedAxis {
	Object getIdentifier();
	IAxisScaleProperties getScaleProperties();
	void setScaleProperties(IAxisScaleProperties props);
	
	void setLabelFormat(String format);
	String getLabelFormat();
}
