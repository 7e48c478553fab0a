/*
 * Produces a midnight tick for each Monday to Friday in the range; it has no settings, so its XML
 * methods store and read nothing. setRange clears the time of day and, if the start is a Saturday
 * or Sunday, moves on to Monday. next returns the current day and then skips to the following
 * weekday.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DailyEveryWeekdayPattern extends AbstractTimeRecurrencePattern {
	
	public static final String IDENTIFIER = "dailyEveryWeekday";
	
	private static int[] WEEKDAYS = new int[] { Calendar.MONDAY,
			Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
			Calendar.FRIDAY };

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
		advanceToNextWeekday();
		
		return retVal;
	}

	protected void setRange(Calendar min, Calendar max) {
		
		super.setRange(min, max);

		alignToWeekday();
	}
	
	private void alignToWeekday() {
		
		value_.set(Calendar.HOUR_OF_DAY, 0);
		value_.set(Calendar.MINUTE, 0);
		value_.set(Calendar.SECOND, 0);
		
		if (isWeekday()) {
			return;
		}
		
		advanceToNextWeekday();
	}
	
	private void advanceToNextWeekday() {

		do {
			// The do-while always moves at least one day, so no day is returned twice; from a
			// Friday it passes Saturday and Sunday and stops on Monday.
			value_.add(Calendar.DAY_OF_YEAR, 1);
		} while(!isWeekday());
	}
	
	private boolean isWeekday() {
		
		// A day counts as a weekday when its DAY_OF_WEEK is found in WEEKDAYS, that is, when the
		// lookup does not return -1.
		return UtilityFunctions.indexOfInArray(value_.get(Calendar.DAY_OF_WEEK), WEEKDAYS) != -1;
	}

	//testing only
	public static void main(final String[] args) {
	
		// 25 Dec 2003 is a Thursday, so output runs 25, 26, 29, 30 and 31 Dec, then 1, 2 and 5 to
		// 9 Jan.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 11, 25);
		final GregorianCalendar dateMax = new GregorianCalendar(2004, 0, 9);
		
		final DailyEveryWeekdayPattern pattern = new DailyEveryWeekdayPattern();
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! date: " + date.getTime());
		}
	}

}
