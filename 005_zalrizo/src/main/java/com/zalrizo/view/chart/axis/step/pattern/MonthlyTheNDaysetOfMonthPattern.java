/*
 * Produces a midnight tick on the Nth day of a chosen day set in each selected month, for example
 * the second Sunday, every targetMonthNumber months, and saves the three settings as XML
 * attributes. The DAY to SATURDAY constants index DAYS_OF_WEEK_SETS, and setWeekdaysSet keeps the
 * chosen row in weekdays for lookups. setRange and advanceMonth both fix the year and month first
 * and then call nthWeekdayOfMonth, which scans that month for the matching day.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthlyTheNDaysetOfMonthPattern extends AbstractTimeRecurrencePattern {

	public static final String IDENTIFIER = "monthlyTheNDaysetOfMonth";
	
	public static final int DAY = 0;
	public static final int WEEKDAY = 1;
	public static final int WEEKEND_DAY = 2;
	public static final int SUNDAY = 3;
	public static final int MONDAY = 4;
	public static final int TUESDAY = 5;
	public static final int WEDNESDAY = 6;
	public static final int THURSDAY = 7;
	public static final int FRIDAY = 8;
	public static final int SATURDAY = 9;
	
	/**
	 * The row order must match the DAY to SATURDAY constants, since those values are used directly
	 * as row indices.
	 */
	private static final int[][] DAYS_OF_WEEK_SETS =
        new int[][]
        {
	        {
	        	Calendar.SUNDAY,
	        	Calendar.MONDAY,
	        	Calendar.TUESDAY,
	        	Calendar.WEDNESDAY,
	        	Calendar.THURSDAY,
	        	Calendar.FRIDAY,
	        	Calendar.SATURDAY
	        },
	        {
	        	Calendar.MONDAY,
	        	Calendar.TUESDAY,
	        	Calendar.WEDNESDAY,
	        	Calendar.THURSDAY,
	        	Calendar.FRIDAY,
	        },
	        {
	        	Calendar.SUNDAY,
	        	Calendar.SATURDAY
	        },
	        {
	        	Calendar.SUNDAY
	        },
	        {
	        	Calendar.MONDAY
	        },
	        {
	        	Calendar.TUESDAY
	        },
	        {
	        	Calendar.WEDNESDAY
	        },
	        {
	        	Calendar.THURSDAY
	        },
	        {
	        	Calendar.FRIDAY
	        },
	        {
	        	Calendar.SATURDAY
	        }
        };

	private static final String MONTH_NUMBER_ATTRIBUTE = "monthNumber";
	private static final String DAYS_OF_WEEK_SET_ATTRIBUTE = "daysOfWeekSet";
	private static final String WEEKDAY_NUMBER_ATTRIBUTE = "weekdayNumber";
	
	/**
	 * Months added per step.
	 */
	private int targetMonthNumber;
	private int daysOfWeekSet;
	private int targetWeekdayNumber;
	/**
	 * The row of DAYS_OF_WEEK_SETS selected by daysOfWeekSet; setWeekdaysSet assigns both
	 * together.
	 */
	private int[] weekdays;
	
	public MonthlyTheNDaysetOfMonthPattern() {
		// Defaults to the first Sunday of every month.
		this(1, SUNDAY, 1);
	}
	
	public MonthlyTheNDaysetOfMonthPattern(final int aTargetMonthNumber, final int aDaysOfWeekSet, final int aTargetWeekdayNumber) {
		
		targetMonthNumber = aTargetMonthNumber;
		setWeekdaysSet(aDaysOfWeekSet);
		targetWeekdayNumber = aTargetWeekdayNumber;
	}
	
	public final int getTargetMonthNumber() {
		return targetMonthNumber;
	}
	
	public final int getTargetDaysOfWeekSet() {
		return daysOfWeekSet;
	}
	
	public final int getTargetWeekdayNumber() {
		return targetWeekdayNumber;
	}
	
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	public void parseXMLData(final XMLData xmlData) {

		targetMonthNumber = xmlData.getAttributeIntegerValue(MONTH_NUMBER_ATTRIBUTE, 1);
		// Missing attributes default to step 1, set 0 (every day) and number 1, so a bare element
		// means the first day of every month, unlike the no-argument constructor.
		setWeekdaysSet(xmlData.getAttributeIntegerValue(DAYS_OF_WEEK_SET_ATTRIBUTE, 0));
		targetWeekdayNumber = xmlData.getAttributeIntegerValue(WEEKDAY_NUMBER_ATTRIBUTE, 1);
	}

	public XMLData toXMLData(final XMLData xmlData) {

		xmlData.setAttributeValue(MONTH_NUMBER_ATTRIBUTE, targetMonthNumber);
		xmlData.setAttributeValue(DAYS_OF_WEEK_SET_ATTRIBUTE, daysOfWeekSet);
		xmlData.setAttributeValue(WEEKDAY_NUMBER_ATTRIBUTE, targetWeekdayNumber);
		
		return xmlData;
	}
	
	public double next() {
		
		final double retVal = value_.getTime().getTime();
		advanceMonth();
		
		return retVal;
	}

	protected void setWeekdaysSet(final int aDaysOfWeekSet) {
		
		daysOfWeekSet = aDaysOfWeekSet;
		// An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		weekdays = DAYS_OF_WEEK_SETS[daysOfWeekSet];
	}
	
	protected void setRange(final Calendar min, final Calendar max) {

		super.setRange(min, max);

		// aligning to target day
		value_ = targetDayOf(min_);
		
		// If the Nth match in min's month falls before min, one advance moves to the match in a
		// later month.
		if (min_.after(value_)) {
			advanceMonth();
		}
	}
	
	private void advanceMonth() {
		// Calendar.add pins the day to the end of a shorter month rather than spilling over, so
		// the month read back is the intended one; only the year and month are used afterwards.
		value_.add(Calendar.MONTH, targetMonthNumber);
		value_ = targetDayOf(value_);
	}
	
	private Calendar targetDayOf(final Calendar cal) {
			return nthWeekdayOfMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}
	
	private Calendar nthWeekdayOfMonth(final int year, final int month) {
		
		int weekdayCount = 0;
		
		// Starts at midnight on day 1; each match is cloned because cal keeps moving through the
		// month.
		final Calendar cal = new GregorianCalendar(year, month, 1);
		
		Calendar nthDate = (Calendar) cal.clone();
		final int daysCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int day = 1; day <= daysCount; ++day) {

			cal.set(Calendar.DAY_OF_MONTH, day);
			
			if (isInDaysOfWeekSet(cal.get(Calendar.DAY_OF_WEEK))) {
				
				nthDate = (Calendar) cal.clone();
				
				++weekdayCount;
				// weekdayCount counts matches from 1, so a target of 1 returns the first match.
				if (weekdayCount == targetWeekdayNumber) {
					
					return nthDate;
				}
			}
		}

		// Reached when the month has fewer than targetWeekdayNumber matches, or when the target is
		// 0 or less; the last match is then returned, so asking for a fifth Sunday in a month with
		// four gives the fourth.
		return nthDate;
	}
	
	private boolean isInDaysOfWeekSet(final int dayOfWeek) {
		return UtilityFunctions.indexOfInArray(dayOfWeek, weekdays) != -1;
	}

	
	//testing only
	public static void main(String[] args) {

		// April to September 2003, second Sunday: ticks are 13 Apr, 11 May, 8 Jun, 13 Jul and 10
		// Aug; 14 Sep is after max, so iteration stops.
		final GregorianCalendar dateMin = new GregorianCalendar(2003, 3, 1);
		final GregorianCalendar dateMax = new GregorianCalendar(2003, 8, 1);
		
		final MonthlyTheNDaysetOfMonthPattern pattern = new MonthlyTheNDaysetOfMonthPattern(1, SUNDAY, 2);
		pattern.setRange(dateMin, dateMax);
		
		final IDoubleIterator iterator = pattern.getIterator();
		
		while (iterator.hasNext()) {

			final Calendar date = createCalendar(iterator.next());
			System.out.println("!!! " + date.getTime());
		}
	}
}
