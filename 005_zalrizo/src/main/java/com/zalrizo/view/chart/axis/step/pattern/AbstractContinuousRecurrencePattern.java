/*
 * Steps a double from min to max inclusive by step_, acting as its own iterator, so setRange both
 * stores the bounds and rewinds; subclasses must set step_.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;

abstract class AbstractContinuousRecurrencePattern implements IDoubleIterator, IRecurrencePattern {

	private final double maxIterations = 2000.;
	
	protected double min_;
	protected double max_;
	
	protected double step_;
	protected double value_;
	
	
	public void setRange(double min, double max) {
		min_ = min;
		max_ = max;

		value_ = min_;
	}
	
	public IDoubleIterator getIterator() {
		return this;
	}

	public boolean isValid() {
		// With step_ 0, the quotient is infinite or NaN, so this returns false.
		return (max_ - min_) / step_ < maxIterations;
	}

	public boolean hasNext() {
		return value_ <= max_;
	}

	public double next() {

		double retVal = value_;
		value_ += step_;

		return retVal;
	}
}
