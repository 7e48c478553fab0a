/*
 * Steps evenly through a numeric range in increments of a given percentage of its width, and saves
 * that percentage as an XML attribute.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.xml.XMLData;

public class PercentPattern extends AbstractContinuousRecurrencePattern {
	
	public static final String IDENTIFIER = "percent";
	
	private static final String PERCENT_ATTRIBUTE = "percent";
	
	/**
	 * Percent value specified in range [0, 100].
	 */
	private double percentValue;
	

	public PercentPattern() {
		this(0.);
	}
	
	public PercentPattern(final double aPercentValue) {
		percentValue = aPercentValue;
	}
	
	
	public final double getPercentValue() {
		return percentValue;
	}
	
	
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	
	public void setRange(final double min, final double max) {

		super.setRange(min, max);
		// step_ depends on the range, so it is recomputed on every setRange and percentValue must
		// be set first; for example, 0 to 50 at 10 percent gives step 5 and ticks 0, 5, up to 50.
		// A percentage of 0 gives step 0, which isValid rejects.
		step_ = (max_ - min_) * percentValue / 100.;
	}
	
	public void parseXMLData(final XMLData xmlData) {
		
		// A missing attribute gives 1 percent, whereas the no-argument constructor uses 0.
		percentValue = xmlData.getAttributeDoubleValue(PERCENT_ATTRIBUTE, 1.);
	}

	public XMLData toXMLData(XMLData xmlData) {

		xmlData.setAttributeValue(PERCENT_ATTRIBUTE, percentValue);
		return xmlData;
	}
}
