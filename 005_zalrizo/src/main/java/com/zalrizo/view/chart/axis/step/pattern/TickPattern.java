package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.xml.XMLData;

/**
 * Pattern which defines step as distance between ticks.
 * 
 */
public class TickPattern extends AbstractContinuousRecurrencePattern {

	/**
	 * Pattern identifier.
	 */
	public static final String IDENTIFIER = "tick";

	/**
	 * "Step" attribute name.
	 */
	private static final String STEP_ATTRIBUTE = "step";


	/**
	 * Initializes a new instance of the TickPattern class.
	 */
	public TickPattern() {
		// A new pattern starts with a step of 0, while parsing falls back to 1 when the step
		// attribute is absent.
		this(0);
	}

	/**
	 * Initializes a new instance of the TickPattern class.
	 * 
	 * @param step_ Step.
	 */
	public TickPattern(double step_) {
		this.step_= step_;
	}


	// IRecurrencePattern Interface Implementation
	
	/** {@inheritDoc} */
	public final double getStepValue() {
		return step_;
	}

	/** {@inheritDoc} */
	public String getIdentifier() {
		return IDENTIFIER;
	}

	/** {@inheritDoc} */
	public void parseXMLData(XMLData data) {
		// A missing attribute yields a step of 1, not the constructor's 0.
		step_= data.getAttributeDoubleValue(STEP_ATTRIBUTE, 1);
	}

	/** {@inheritDoc} */
	public XMLData toXMLData(XMLData data) {
		data.setAttributeValue(STEP_ATTRIBUTE, step_);
		return data;
	}
}
