/*
 * Produces a tick at the start of each minute in the range, beginning with the first whole minute
 * at or after min; it has no settings, so the XML methods pass data through.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EveryMinutePattern extends AbstractTimeRecurrencePattern {
	
	public static final String IDENTIFIER = "everyMinute";
	

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public void parseXMLData(XMLData xmlData) {

	}

	public XMLData toXMLData(XMLData xmlData) {

		return xmlData;
	}
	
	
	public double next() {
		
		final double retVal = value_.getTime().getTime();
		advanceMinute();
		
		return retVal;
	}

	protected void setRange(Calendar min, Calendar max) {
		
		super.setRange(min, max);

		alignToMinute();
	}
	
	private void alignToMinute() {
		
		value_.set(Calendar.SECOND, 0);
		
		// Zeroing the seconds can move the start before min_; for example, 10:05:11 becomes
		// 10:05:00, so the first tick is 10:06:00.
		if (value_.before(min_)) {
			
			advanceMinute();
		}
	}
	
	private void advanceMinute() {
		
		value_.add(Calendar.MINUTE, 1);
	}


	//testing only
	public static void main(final String[] args) {
	
		// Ticks run from 10:06 to 10:15, ten values, since 10:15:00 is not after 10:15:18.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 2, 26, 10, 5, 11);
		final GregorianCalendar dateMax = new GregorianCalendar(2003, 2, 26, 10, 15, 18);
		
		final EveryMinutePattern pattern = new EveryMinutePattern();
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! " + date.getTime());
		}
	}

}
