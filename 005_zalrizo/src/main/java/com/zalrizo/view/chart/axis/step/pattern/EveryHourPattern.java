/*
 * Produces a tick at the start of each hour in the range, beginning with the first whole hour at
 * or after min; it has no settings, so the XML methods pass data through.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EveryHourPattern extends AbstractTimeRecurrencePattern {
	
	public static final String IDENTIFIER = "everyHour";
	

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
		advanceHour();
		
		return retVal;
	}

	protected void setRange(Calendar min, Calendar max) {
		
		super.setRange(min, max);

		alignToHour();
	}
	
	private void alignToHour() {
		
		value_.set(Calendar.MINUTE, 0);
		value_.set(Calendar.SECOND, 0);
		
		// Truncating can move the start before min_, and one advance then gives the first whole
		// hour after it; for example, 10:20 becomes 10:00 and then 11:00, while 10:00:00 stays as
		// it is.
		if (value_.before(min_)) {
			
			advanceHour();
		}
	}
	
	private void advanceHour() {
		
		value_.add(Calendar.HOUR_OF_DAY, 1);
	}


	//testing only
	public static void main(final String[] args) {
	
		// Month 2 is March; ticks run from 10:00 to 15:00, six values, since 15:00 is not after
		// 15:15:18.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 2, 26, 10, 0, 0);
		final GregorianCalendar dateMax = new GregorianCalendar(2003, 2, 26, 15, 15, 18);
		
		final EveryHourPattern pattern = new EveryHourPattern();
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! " + date.getTime());
		}
	}

}
