package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Pattern which defines step as every n-th day-set of the month every year
 * (i.e. first Wednesday of April every year).
 * 
 */
public class YearlyTheNDaysetOfMonthPattern extends AbstractTimeRecurrencePattern {

	/**
	 * Pattern identifier.
	 */
	public static final String IDENTIFIER = "yearlyTheNDaysetOfMonth";


	/**
	 * "Day".
	 */
	public static final int DAY= 0;

	/**
	 * "Weekday".
	 */
	public static final int WEEKDAY= DAY + 1;

	/**
	 * "Weekend day".
	 */
	public static final int WEEKEND_DAY= WEEKDAY + 1;

	/**
	 * "Sunday".
	 */
	public static final int SUNDAY= WEEKEND_DAY + 1;

	/**
	 * "Monday".
	 */
	public static final int MONDAY= SUNDAY + 1;

	/**
	 * "Tuesday".
	 */
	public static final int TUESDAY= MONDAY + 1;

	/**
	 * "Wednesday".
	 */
	public static final int WEDNESDAY= TUESDAY + 1;

	/**
	 * "Thursday".
	 */
	public static final int THURSDAY= WEDNESDAY + 1;

	/**
	 * "Friday".
	 */
	public static final int FRIDAY= THURSDAY + 1;

	/**
	 * "Saturday".
	 */
	public static final int SATURDAY= FRIDAY + 1;


	/**
	 * Predefined weekday sets.
	 */
	private static final int[][] WEEKDAY_SETS= {
		{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY}, 
		{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY},
		{Calendar.SATURDAY, Calendar.SUNDAY},
		{Calendar.SUNDAY},
		{Calendar.MONDAY},
		{Calendar.TUESDAY},
		{Calendar.WEDNESDAY},
		{Calendar.THURSDAY},
		{Calendar.FRIDAY},
		{Calendar.SATURDAY},
	};


	/**
	 * "Month" attribute name.
	 */
	private static final String MONTH_ATTRIBUTE = "month";

	/**
	 * "DaysOfWeekSet" attribute name.
	 */
	private static final String DAYS_OF_WEEK_SET_ATTRIBUTE = "daysOfWeekSet";

	/**
	 * "WeekdayNumber" attribute name.
	 */
	private static final String WEEKDAY_NUMBER_ATTRIBUTE = "weekdayNumber";


	/**
	 * Target month.
	 */
	private int targetMonth;

	/**
	 * Target weekdays set.
	 */
	private int targetWeekdaysSet;

	/**
	 * Target weekday number.
	 */
	private int targetWeekdayNumber;

	
	/**
	 * Days of week of the target weekdays set.
	 */
	private int[] weekdays;


	/**
	 * Initializes a new instance of the YearlyTheNDaysetOfMonthPattern class.
	 */
	public YearlyTheNDaysetOfMonthPattern() {
		// Defaults to the first day of January, since DAY selects all seven weekdays.
		this(Calendar.JANUARY, DAY, 1);
	}

	/**
	 * Initializes a new instance of the YearlyTheNDaysetOfMonthPattern class.
	 * 
	 * @param targetMonth_ Target month.
	 * @param targetWeekdaysSet_ Target weekdays set.
	 * @param targetWeekdayNumber_ Target weekday number.
	 */
	public YearlyTheNDaysetOfMonthPattern(int targetMonth_, int targetWeekdaysSet_, int targetWeekdayNumber_) {
		this.targetMonth= targetMonth_; 
		// Goes through the setter so that weekdays always matches targetWeekdaysSet.
		setWeekdaysSet(targetWeekdaysSet_);
		this.targetWeekdayNumber= targetWeekdayNumber_;
	}


	// Bean Interface Implementation
	
	/**
	 * @return Target month.
	 */
	public final int getTargetMonth() {
		return targetMonth;
	}

	/**
	 * @return Target weekdays set.
	 */
	public final int getTargetWeekdaysSet() {
		return targetWeekdaysSet;
	}

	/**
	 * @return Target weekday number.
	 */
	public final int getTargetWeekdayNumber() {
		return targetWeekdayNumber;
	}
	

	// IRecurrencePattern Interface Implementation
	
	/** {@inheritDoc} */
	public String getIdentifier() {
		return IDENTIFIER;
	}

	/** {@inheritDoc} */
	public void parseXMLData(XMLData data) {
		targetMonth= data.getAttributeIntegerValue(MONTH_ATTRIBUTE, Calendar.JANUARY);
		// Uses the setter so that the cached weekdays array is rebuilt from the parsed set.
		setWeekdaysSet(data.getAttributeIntegerValue(DAYS_OF_WEEK_SET_ATTRIBUTE, DAY));
		targetWeekdayNumber= data.getAttributeIntegerValue(WEEKDAY_NUMBER_ATTRIBUTE, 1);
	}

	/** {@inheritDoc} */
	public XMLData toXMLData(XMLData data) {
		data.setAttributeValue(MONTH_ATTRIBUTE, targetMonth);
		data.setAttributeValue(DAYS_OF_WEEK_SET_ATTRIBUTE, targetWeekdaysSet);
		data.setAttributeValue(WEEKDAY_NUMBER_ATTRIBUTE, targetWeekdayNumber);
		return data;
	}


	/** {@inheritDoc} */
	public double next() {
		double value= value_.getTime().getTime();
		advanceToNextYear();
		return value;
	}


	/**
	 * Sets the target weekdays set.
	 *  
	 * @param targetWeekdaysSet_ Target weekdays set.
	 */
	protected void setWeekdaysSet(int targetWeekdaysSet_) {
		this.targetWeekdaysSet= targetWeekdaysSet_;
		// The set number indexes WEEKDAY_SETS, so DAY..SATURDAY (0..9) and the table rows must
		// stay in the same order. Any other value throws ArrayIndexOutOfBoundsException.
		this.weekdays= WEEKDAY_SETS[this.targetWeekdaysSet];
	}


	// AbstractTimeRecurrencePattern Overrides

	@Override
    protected void setRange(Calendar min, Calendar max) {
    	super.setRange(min, max);

    	// align pattern
		Calendar c= findNthWeekdayInMonth(value_.get(Calendar.YEAR), targetMonth);
		// Same alignment as the yearly day-of-month pattern. The found date is at midnight, so a
		// start later that same day skips to next year.
		if(c.before(value_)) {
			advanceToNextYear();
		}
		else {
			value_= c;
		}
    }


	// Implementation

	private void advanceToNextYear() {
		value_= findNthWeekdayInMonth(value_.get(Calendar.YEAR) + 1, targetMonth);
	}
	
	/**
	 * Finds the n-th day of the month that is in the weekdays set; falls back
	 * to the last such day (or the first of the month) if there are fewer.
	 */
	private Calendar findNthWeekdayInMonth(int year, int month) {
		// result starts at the first of the month and is only replaced by matching days. A
		// targetWeekdayNumber of 0 or below, or larger than the number of matches, yields the last
		// matching day. Example: WEEKEND_DAY, 4, March 2003 gives the 1st, 2nd, 8th and 9th, so
		// the result is March 9.
		Calendar baseDate= new GregorianCalendar(year, month, 1);
		Calendar result= (Calendar)baseDate.clone();
		int count= 0;
		
		// 28 to 31, depending on month and leap year.
		int days= baseDate.getActualMaximum(Calendar.DATE);
		for(int i= 1; i <= days; i++) {
			baseDate.set(Calendar.DATE, i);

			if(!isInWeekdaySet(baseDate.get(Calendar.DAY_OF_WEEK))) {
				continue;
			}
			
			// A copy is required because baseDate keeps changing as the loop continues.
			result= (Calendar)baseDate.clone();
			count++;
			if(count == targetWeekdayNumber){
				break;
			}
		}
		
		return result;
	}

	private boolean isInWeekdaySet(int weekday) {
		return UtilityFunctions.indexOfInArray(weekday, weekdays) != -1;
	}


	public static void main(String[] args) {
		GregorianCalendar min= new GregorianCalendar(2003, Calendar.MARCH, 9);
		GregorianCalendar max= new GregorianCalendar(2005, Calendar.MAY, 26);
		
		YearlyTheNDaysetOfMonthPattern p= new YearlyTheNDaysetOfMonthPattern(Calendar.MARCH, WEEKEND_DAY, 4);
		p.setRange(min, max);
		IDoubleIterator it= p.getIterator();
		while(it.hasNext()) {
			Calendar d= createCalendar(it.next());
			System.out.println("!!! " + d.getTime());
		}
	}
}
