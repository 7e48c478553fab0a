/*
 * Base for calendar tick generators that walk value_ from min_ to max_ inclusive; subclasses
 * supply next, and the object serves as its own iterator. setRange(double, double) builds
 * calendars and passes them to the protected setRange, which subclasses override to align the
 * first tick.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;

import java.util.Calendar;
import java.util.Date;

abstract class AbstractTimeRecurrencePattern implements IDoubleIterator, IRecurrencePattern {

	private final double maxIterations = 2000.;
	
	protected Calendar min_;
	protected Calendar max_;
	protected Calendar value_;

	public void setRange(double min, double max) {
		setRange(createCalendar(min), createCalendar(max));
	}
	
	public IDoubleIterator getIterator() {
		return this;
	}
	
	public boolean isValid() {
		final long minTimeInMillis = min_.getTime().getTime();
		final long maxTimeInMillis = max_.getTime().getTime();
		
		int totalIterations = 0;
		
		final IDoubleIterator iterator = getIterator();
		while(iterator.hasNext()) {
			iterator.next();
			++totalIterations;
			// Fails once more than 2000 ticks are produced; exactly 2000 still passes.
			if (totalIterations > maxIterations) {
				return false;
			}
		} 
		
		// The loop used up the iterator, so rebuilding from the saved millis rewinds value_ and
		// reruns the subclass alignment.
		setRange(minTimeInMillis, maxTimeInMillis);
		
		return true;
	}
	
	public boolean hasNext() {
		return isInRange();
	}
	
	protected void setRange(Calendar min, Calendar max) {

		// The caller's calendars are kept and have their milliseconds zeroed; value_ is a clone,
		// so advancing it leaves min_ unchanged.
		min_ = min;
		min_.set(Calendar.MILLISECOND, 0);

		max_ = max;
		max_.set(Calendar.MILLISECOND, 0);

		value_ = (Calendar) min_.clone();
	}
	
	protected final boolean isInRange() {
		return !value_.after(max_);
	}
	
	// statics
	protected static final Calendar createCalendar(double timeInMillis) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date((long) timeInMillis));

		return calendar;
	}

}
