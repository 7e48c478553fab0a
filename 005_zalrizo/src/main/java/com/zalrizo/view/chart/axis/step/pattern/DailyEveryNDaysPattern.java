/*
 * Produces a tick every daysCount days, starting at midnight of the range's first day, and saves
 * daysCount as an XML attribute. setRange clears the time of day on value_ after the base class
 * sets it. next returns the current time and then moves daysCount days forward.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DailyEveryNDaysPattern extends AbstractTimeRecurrencePattern {
	
	public static final String IDENTIFIER = "dailyEveryNDays";
	
	private static final String DAYS_NUMBER_ATTRIBUTE = "daysNumber";
	
	
	private int daysCount;

	public DailyEveryNDaysPattern() {
		this(1);
	}
	
	public DailyEveryNDaysPattern(final int aDaysCount) {
		daysCount = aDaysCount;
	}
	
	
	public final int getDaysCount() {
		return daysCount;
	}
	
	
	public String getIdentifier() {
		return IDENTIFIER;
	}

	public void parseXMLData(XMLData xmlData) {
		// A missing attribute falls back to 1.
		daysCount = xmlData.getAttributeIntegerValue(DAYS_NUMBER_ATTRIBUTE, 1);
	}
	
	public XMLData toXMLData(XMLData xmlData) {		
		xmlData.setAttributeValue(DAYS_NUMBER_ATTRIBUTE, daysCount);
		return xmlData;
	}
	
	
	public double next() {
		
		final double retVal = value_.getTime().getTime();
		advanceByDays();
		
		return retVal;
	}

	protected void setRange(Calendar min, Calendar max) {
		
		super.setRange(min, max);

		// Only value_ is cleared, so the first tick can fall before min_ on the same day.
		clearTimeOfDay();
	}
	
	private void clearTimeOfDay() {
		value_.set(Calendar.HOUR_OF_DAY, 0);
		value_.set(Calendar.MINUTE, 0);
		value_.set(Calendar.SECOND, 0);
	}

	private void advanceByDays() {
		// Adding to DAY_OF_YEAR carries across year ends; for example, 31 Dec plus 3 gives 3 Jan.
		value_.add(Calendar.DAY_OF_YEAR, daysCount);
	}
		
	// testing only
	public static void main(String[] args) {

		// Months are 0-based, so 11 is December; with step 3 this prints 25, 28 and 31 Dec, then
		// 3, 6 and 9 Jan, and the last tick equals max and is kept.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 11, 25);
		final GregorianCalendar dateMax = new GregorianCalendar(2004, 0, 9);

		final DailyEveryNDaysPattern pattern = new DailyEveryNDaysPattern(3);
		pattern.setRange(dateMin, dateMax);

		final IDoubleIterator iterator = pattern.getIterator();

		while (iterator.hasNext()) {
			
			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! date: " + date.getTime());
		}
		
	}
}
