/*
 * Produces a midnight tick on a fixed day of the month every targetMonthNumber months, saving both
 * numbers as XML attributes. setRange replaces value_ with targetDay in min's month and advances
 * once if min is later. next returns the current date and then calls advanceMonth, which clamps
 * the day for shorter months.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthlyTheDayOfMonthPattern extends AbstractTimeRecurrencePattern {

	public static final String IDENTIFIER = "monthlyTheDayOfMonth";
	
	private static final String MONTH_NUMBER_ATTRIBUTE = "monthNumber";
	private static final String DAY_ATTRIBUTE = "day";
	
	/**
	 * Used as the number of months added per step, not as a month of the year.
	 */
	private int targetMonthNumber;
	private int targetDay;
	
	public MonthlyTheDayOfMonthPattern() {
		this(1, 1);
	}
	
	public MonthlyTheDayOfMonthPattern(final int aTargetMonthNumber, final int aTargetDay) {
		
		targetMonthNumber = aTargetMonthNumber;
		targetDay = aTargetDay;
	}
	
	public final int getTargetMonthNumber() {
		
		return targetMonthNumber;
	}
	
	public final int getTargetDay() {
		return targetDay;
	}
	
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	public void parseXMLData(final XMLData xmlData) {

		// Both values default to 1 when the attribute is missing.
		targetMonthNumber = xmlData.getAttributeIntegerValue(MONTH_NUMBER_ATTRIBUTE, 1);
		targetDay = xmlData.getAttributeIntegerValue(DAY_ATTRIBUTE, 1);
	}

	public XMLData toXMLData(final XMLData xmlData) {

		xmlData.setAttributeValue(MONTH_NUMBER_ATTRIBUTE, targetMonthNumber);
		xmlData.setAttributeValue(DAY_ATTRIBUTE, targetDay);
		
		return xmlData;
	}
	
	public double next() {
		
		final double retVal = value_.getTime().getTime();
		advanceMonth();
		
		return retVal;
	}

	protected void setRange(final Calendar min, final Calendar max) {

		super.setRange(min, max);

		// aligning to target day
		value_ = targetDayOf(min_);
		
		// True when targetDay has already passed in min's month, or when min is later than
		// midnight on that day; one advance then gives the first tick.
		if (min_.after(value_)) {
			advanceMonth();
		}
	}
	
	private void advanceMonth() {
		// Going to day 1 first stops the month add from pinning a day such as 31; for example,
		// with targetDay 31 and step 1, 31 Jan 2003 becomes 1 Feb, then 28 Feb, and the next step
		// gives 31 Mar.
		value_.set(Calendar.DAY_OF_MONTH, 1);
		value_.add(Calendar.MONTH, targetMonthNumber);
		value_.set(Calendar.DAY_OF_MONTH, Math.min(targetDay, value_.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
	
	private Calendar targetDayOf(final Calendar cal) {
			// A targetDay beyond the month's length rolls forward into the following month here,
			// whereas advanceMonth clamps it.
			return new GregorianCalendar(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), targetDay);
	}
	
	//testing only
	public static void main(String[] args) {
	

		// Months 2 and 4 are March and May; the ticks are 26 Mar, 26 Apr and 26 May 2003.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 2, 26);
		final GregorianCalendar dateMax = new GregorianCalendar(2003, 4, 26);
		
		final MonthlyTheDayOfMonthPattern pattern = new MonthlyTheDayOfMonthPattern(1, 26);
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! " + date.getTime());
		}
	}
}
