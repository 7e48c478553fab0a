package com.zalrizo.view.chart.axis.step.pattern;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Pattern which defines step as every on the D day of the M month.
 * 
 */
public class YearlyTheDayOfMonthPattern extends AbstractTimeRecurrencePattern {

	/**
	 * Pattern identifier.
	 */
	public static final String IDENTIFIER = "yearlyTheDayOfMonth";

	/**
	 * "Month" attribute name.
	 */
	private static final String MONTH_ATTRIBUTE = "month";

	/**
	 * "Day" attribute name.
	 */
	private static final String DAY_ATTRIBUTE = "day";


	/**
	 * Target month.
	 */
	private int targetMonth;

	/**
	 * Target day.
	 */
	private int targetDay;


	/**
	 * Initializes a new instance of the YearlyTheDayOfMonthPattern class.
	 */
	public YearlyTheDayOfMonthPattern() {
		// Calendar months are 0-based (JANUARY is 0); the day of month is 1-based.
		this(Calendar.JANUARY, 1);
	}

	/**
	 * Initializes a new instance of the YearlyTheDayOfMonthPattern class.
	 * 
	 * @param targetMonth_ Target month.
	 * @param targetDay_ Target day.
	 */
	public YearlyTheDayOfMonthPattern(int targetMonth_, int targetDay_) {
		this.targetMonth= targetMonth_; 
		this.targetDay= targetDay_;
	}


	// Bean Interface Implementation
	
	/**
	 * @return Target month.
	 */
	public final int getTargetMonth() {
		return targetMonth;
	}

	/**
	 * @return Target day.
	 */
	public final int getTargetDay() {
		return targetDay;
	}


	// IRecurrencePattern Interface Implementation
	
	/** {@inheritDoc} */
	public String getIdentifier() {
		return IDENTIFIER;
	}

	/** {@inheritDoc} */
	public void parseXMLData(XMLData data) {
		targetMonth= data.getAttributeIntegerValue(MONTH_ATTRIBUTE, Calendar.JANUARY);
		targetDay= data.getAttributeIntegerValue(DAY_ATTRIBUTE, 1);
	}

	/** {@inheritDoc} */
	public XMLData toXMLData(XMLData data) {
		data.setAttributeValue(MONTH_ATTRIBUTE, targetMonth);
		data.setAttributeValue(DAY_ATTRIBUTE, targetDay);
		return data;
	}


	/** {@inheritDoc} */
	public double next() {
		// Returns the current occurrence, then moves to the same month and day of the following
		// year.
		double value= value_.getTime().getTime();
		advanceToNextYear();
		return value;
	}


	// AbstractTimeRecurrencePattern Overrides

	@Override
    protected void setRange(Calendar min, Calendar max) {
    	super.setRange(min, max);

    	// align pattern
		Calendar c= createDateInYear(value_.get(Calendar.YEAR));
		// The built date is at midnight, so a start later on the target day counts as after it and
		// the first occurrence moves to next year. A start exactly at midnight on that day is
		// kept.
		if(c.before(value_)) {
			advanceToNextYear();
		}
		else {
			value_= c;
		}
    }


	// Implementation

	private void advanceToNextYear() {
		// Each year is rebuilt from month and day, so days never drift. With the default lenient
		// calendar, February 29 in a non-leap year becomes March 1.
		value_= createDateInYear(value_.get(Calendar.YEAR) + 1);
	}

	private Calendar createDateInYear(int year) {
		// Midnight in the default time zone.
		return new GregorianCalendar(year, targetMonth, targetDay);
	}


	public static void main(String[] args) {
		GregorianCalendar min= new GregorianCalendar(1970, Calendar.JANUARY, 1);
		GregorianCalendar max= new GregorianCalendar(1971, Calendar.JANUARY, 1);
		
		YearlyTheDayOfMonthPattern p= new YearlyTheDayOfMonthPattern(Calendar.JANUARY, 1);
		p.setRange(min, max);
		IDoubleIterator it= p.getIterator();
		while(it.hasNext()) {
			Calendar d= createCalendar(it.next());
			System.out.println("!!! " + d.getTime());
		}
	}
}
