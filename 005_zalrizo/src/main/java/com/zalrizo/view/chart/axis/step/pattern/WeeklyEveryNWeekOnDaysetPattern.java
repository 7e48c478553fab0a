package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Pattern which defines step as every n-th week on selected days.
 * 
 */
public class WeeklyEveryNWeekOnDaysetPattern extends AbstractTimeRecurrencePattern {

	/**
	 * Pattern identifier.
	 */
	public static final String IDENTIFIER = "weeklyEveryNWeekOnDayset";

	/**
	 * "WeeksNumber" attribute name.
	 */
	private static final String WEEKS_NUMBER_ATTRIBUTE = "weeksNumber";

	/**
	 * "DaysOfWeek" attribute name.
	 */
	private static final String DAYS_OF_WEEK_ATTRIBUTE = "daysOfWeek";


	/**
	 * Week number.
	 */
	private int weekNumber;

	/**
	 * Days of week.
	 */
	private int[] daysOfWeek;


	/**
	 * Initializes a new instance of the WeeklyEveryNWeekOnDaysetPattern class.
	 */
	public WeeklyEveryNWeekOnDaysetPattern() {
		// Days are Calendar.DAY_OF_WEEK values, so the default {1} means every week on Sunday.
		this(1, new int[]{1});
	}

	/**
	 * Initializes a new instance of the WeeklyEveryNWeekOnDaysetPattern class.
	 * 
	 * @param weekNumber_ Week number.
	 * @param daysOfWeek_ Days of week.
	 */
	public WeeklyEveryNWeekOnDaysetPattern(int weekNumber_, int[] daysOfWeek_) {
		this.weekNumber= weekNumber_; 
		this.daysOfWeek= daysOfWeek_;
	}


	// Bean Interface Implementation
	
	/**
	 * @return Week number.
	 */
	public final int getWeekNumber() {
		return weekNumber;
	}

	/**
	 * @return Days of week.
	 */
	public final int[] getDaysOfWeek() {
		return daysOfWeek;
	}


	// IRecurrencePattern Interface Implementation
	
	/** {@inheritDoc} */
	public String getIdentifier() {
		return IDENTIFIER;
	}

	/** {@inheritDoc} */
	public void parseXMLData(XMLData data) {
		weekNumber= data.getAttributeIntegerValue(WEEKS_NUMBER_ATTRIBUTE, 1);
		daysOfWeek= UtilityFunctions.toIntArray(data.getAttributeArrayValue(DAYS_OF_WEEK_ATTRIBUTE, new String[]{}));
	}

	/** {@inheritDoc} */
	public XMLData toXMLData(XMLData data) {
		data.setAttributeValue(WEEKS_NUMBER_ATTRIBUTE, weekNumber);
		data.setAttributeValue(DAYS_OF_WEEK_ATTRIBUTE, UtilityFunctions.toStringArray(daysOfWeek));
		return data;
	}


	/** {@inheritDoc} */
	public double next() {
		// Returns the current occurrence before advancing, so the first call yields the aligned
		// start itself.
		double value= value_.getTime().getTime();
		advanceToNextMatchingDay();
		return value;
	}


	// AbstractTimeRecurrencePattern Overrides

	@Override
    protected void setRange(Calendar min, Calendar max) {
    	super.setRange(min, max);
		alignStartToPattern();
    }


	// Implementation

	private void alignStartToPattern() {
		// Only hour, minute and second are cleared; MILLISECOND is left as it was.
		value_.set(Calendar.HOUR_OF_DAY, 0);
		value_.set(Calendar.MINUTE, 0);
		value_.set(Calendar.SECOND, 0);
		
		// A start already on a selected day is kept; otherwise it moves forward to the next match.
		if(isOnSelectedDay()) {
			return;
		}
		advanceToNextMatchingDay();
	}

	private void advanceToNextMatchingDay() {
		do {
			// Moves one day at a time. Landing on a Sunday starts a new week, where the skipped
			// weeks are added before checking the day.
			value_.add(Calendar.DAY_OF_YEAR, 1);
			// at the start of each week skip the weeks between occurrences
			if(value_.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				advanceByWeeks();
			}
		} while(daysOfWeek.length > 0 && !isOnSelectedDay());
	}

	private void advanceByWeeks() {
		// weekNumber 1 adds 0 weeks, so every week qualifies; weekNumber 3 adds 2 weeks at each
		// Sunday.
		value_.add(Calendar.WEEK_OF_YEAR, weekNumber - 1);
	}

	private boolean isOnSelectedDay() {
		return UtilityFunctions.indexOfInArray(value_.get(Calendar.DAY_OF_WEEK), daysOfWeek) != -1;
	}

	
	public static void main(String[] args) {
		GregorianCalendar min= new GregorianCalendar(2003, Calendar.APRIL, 1);
		GregorianCalendar max= new GregorianCalendar(2003, Calendar.JULY,  1);
		
		// Sunday, Wednesday and Friday of every second week.
		WeeklyEveryNWeekOnDaysetPattern p= new WeeklyEveryNWeekOnDaysetPattern(2, new int[]{1, 4, 6});
		p.setRange(min, max);
		IDoubleIterator it= p.getIterator();
		while(it.hasNext()) {
			Calendar d= createCalendar(it.next());
			System.out.println("!!! " + d.getTime());
		}
	}
}
