/*
 * Float brightness gradient, by default running from 0 to MAX_VALUE.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.Gradient;

public class BrightnessGradient extends Gradient<Float> {

	public static final float MAX_VALUE = 1f;

	public BrightnessGradient() {
		super(0f, MAX_VALUE);
	}

	public BrightnessGradient(Float fromValue, Float toValue) {
		super(fromValue, toValue);
	}

	@Override
	public Float getValueBy(double fraction) {
		return (float)(getFromValue() + (getToValue() - getFromValue()) * fraction);
	}

	@Override
    public String toString() {
		// Percentages are truncated to int, so a 0.5 to 1 gradient prints as "50% --> 100%".
		return ((int)(getFromValue() * 100)) + "% --> " + 
				((int)(getToValue() * 100)) + "%";
	}
	
}
