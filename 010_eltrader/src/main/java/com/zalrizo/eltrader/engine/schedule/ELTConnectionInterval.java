package com.zalrizo.eltrader.engine.schedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class takes time Strings and converts them into a Time object representing
 * the time it would be on January 1 1970. It also provides methods for testing
 * whether other Time objects are within the interval.
 */
public class ELTConnectionInterval
{
	/** Start of day in "HH:mm:ss.SSS" string format */
    public final static String START_OF_DAY_TIME_STR = "00:00:00.000";
	
	/** End of day in "HH:mm:ss.SSS" string format */
    public final static String END_OF_DAY_TIME_STR = "23:59:59.999";

	/** Boundary time format */
    public final static String DAY_BOUNDARY_TIME_FORMAT = "HH:mm:ss.SSS";
	
	/** The SimpleDateFormat for the day boundary times */
    private static SimpleDateFormat DayBoundaryTimeFormatter_ = 
		new SimpleDateFormat(DAY_BOUNDARY_TIME_FORMAT);
	
	/** Start time */
    private Date startTime_;
	
	/** End time */
    private Date endTime_;
	
	
	/**
	* Interval constructor
	*
	* Converts the input Strings to Java Date objects, Dates representing the
	* time would be on January 1 1970
	*
	* @param start exclusive start time of the interval
	* @param end exclusive end time of the interval
	* @param timeFormatter DateFormat used to parse the time
	*/
	public ELTConnectionInterval(String start, String end, DateFormat timeFormatter)
	{
		// Either bound becomes null if its string is null, empty, "none" (any case) or
		// unparseable. An interval with a null bound contains no time at all.
		this.startTime_ = ELTConnectionScheduleUtils.convertStringToTimeIfValid(start,timeFormatter);
		this.endTime_   = ELTConnectionScheduleUtils.convertStringToTimeIfValid(end,timeFormatter);
	}
	
	/**
	* Interval constructor
	*
	* @param start Time object representing the exclusive start
	*         time of the interval
	* @param end Time object representing the exclusive end 
	*         time of the interval
    */
	public ELTConnectionInterval(Date start, Date end)
	{
		this.startTime_ = start;
		this.endTime_   = end;
	}


	/**
	* Returns true if the provided time object is between the start and end
	* times of this interval
	*
	* @param testTime the time object to test
	* @param tZone time zone used for the day boundaries
	* @return true if the time object is within the interval
    */ 
	public boolean isTimeInInterval(Date testTime, TimeZone tZone)
	{
		return isTimeInInterval(testTime,this,tZone);
	}

	
	/*
	* returns true if the provided time object is between the start and end
	* times of the provided interval
	*/
	private static boolean isTimeInInterval(Date testTime, ELTConnectionInterval intr, TimeZone tZone)
	{
		// Null bounds come from strings that were empty, "none" or unparseable.
		if (intr.startTime_ == null || intr.endTime_ == null)
			return false; // some time did not make it in to Date format, so it is not valid

		boolean retVal = false;
		// Both bounds are exclusive, so 13:30 itself is not inside 13:30-15:45. Equal start and
		// end take the wrap-around branch below.
		if (intr.startTime_.before(intr.endTime_)) 
		{  // running from one reference time to another e.g. 13:30 to 15:45
		   // this is the easy case.  If the test time is between the
		   // 2 reference times you're in the interval
			retVal = testTime.after(intr.startTime_) && testTime.before(intr.endTime_);
		}
		else 
		{  // span from the end of the previous day, to the start of this one
		   // e.g. from 10pm to 5am next day
			 Date startOfDay;
			 Date endOfDay;
			// The shared formatter's zone is changed on every call, so setting the zone and both
			// parses must happen under one lock. Parsing in tZone puts the day bounds on the same
			// reference day as interval times parsed in that zone.
			synchronized (DayBoundaryTimeFormatter_) {
				DayBoundaryTimeFormatter_.setTimeZone(tZone);
				startOfDay = ELTConnectionScheduleUtils.convertStringToTimeIfValid(START_OF_DAY_TIME_STR,
																DayBoundaryTimeFormatter_);
				endOfDay = ELTConnectionScheduleUtils.convertStringToTimeIfValid(END_OF_DAY_TIME_STR,
																DayBoundaryTimeFormatter_);
			}
			// Example for 22:00-05:00: 03:00 matches the first clause and 23:00 matches the
			// second. 00:00:00.000 and 23:59:59.999 themselves never match, because every
			// comparison is strict.
			retVal = (testTime.after(startOfDay) && testTime.before(intr.endTime_)) ||
				   (testTime.after(intr.startTime_) && testTime.before(endOfDay));
		}
		return retVal;
	}

}
