/*
 * Immutable hour-minute-second value, range-checked when built from ints, parsed from 24-hour or
 * am/pm text, and ordered field by field so schedules can be sorted by it.
 */
package com.zalrizo.eltrader.engine.scheduler;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents time in hours, minutes, seconds since midnight.
 *
 */
public class TimeOfDay implements Comparable<TimeOfDay> {
	
	private static final String PARSE_ERROR_MESSAGE = "Unable to parse time string '%s'";
	
	/**
	 * Case-insensitive. The hour group also admits values such as 29, which the constructor's
	 * checks then reject, so the regex only fixes the shape.
	 */
	private static final Pattern TIME_PATTERN = 
			Pattern.compile("(?i)([0-2]?[0-9])[:]([0-5][0-9])(?:[:]([0-5][0-9]))?(?:\\s*(am|pm))?");

	private final int hours;
	private final int minutes;
	private final int seconds;
	
	public TimeOfDay(int hours, int minutes, int seconds) {
		// Seconds are checked first, so when several fields are out of range the seconds message
		// is the one thrown.
		checkSeconds(seconds);
		checkMinutes(minutes);
		checkHours(hours);
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
	
	public TimeOfDay(Calendar calendar) {
		// Fields are taken as the Calendar reports them in its own time zone, without the range
		// checks; HOUR_OF_DAY already runs from 0 to 23.
		this.hours = calendar.get(Calendar.HOUR_OF_DAY);
		this.minutes = calendar.get(Calendar.MINUTE);
		this.seconds = calendar.get(Calendar.SECOND);		
	}
	
	public final int getSeconds() {
		return seconds;
	}
	
	public final int getMinutes() {
		return minutes;
	}
	
	public final int getHours() {
		return hours;
	}
	
    /**
     * Parses string in the following format: HH:MM[:SS] [AM/PM]. 
     * For example: "12:11:33 am", "00:04", "8:03:01 pm".
     * Hours, minutes, seconds are in decimal representation. Meridian part (am/pm) is optional, hours
     * are thus supposed to be in 24-hour format by default. If specified, hours must be in [1, 12] interval.
     *
     * @param time time string.
     * @return parsed <code>TimeOfDay</code> object.
     * @throws IllegalArgumentException on parse error.
     */
	public static TimeOfDay fromString(String time) {
		final Matcher matcher = TIME_PATTERN.matcher(time);
		if (matcher.matches()) {
			try {
				int hour = Integer.parseInt(matcher.group(1));
				int minute = Integer.parseInt(matcher.group(2));
				// Seconds are optional and default to 0, so "00:04" becomes 00:04:00.
				int second = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
				if (matcher.group(4) != null) {
					boolean isAm = parseAmPm(matcher.group(4));
					checkHour12(hour);
					// 12-hour conversion: 12 am becomes 0, 12 pm stays 12, and other pm hours gain
					// 12, so "8:03:01 pm" becomes 20:03:01. An am/pm hour outside 1 to 12, such as
					// "13:00 pm", fails checkHour12.
					if (hour == 12) hour = isAm ? 0 : 12;
					else if (!isAm) hour += 12;
				}
				return new TimeOfDay(hour, minute, second);
			} catch (Exception e) {
				throw new IllegalArgumentException(String.format(PARSE_ERROR_MESSAGE, time), e);
			}			
		}
		throw new IllegalArgumentException(String.format(PARSE_ERROR_MESSAGE, time));
	}

	@Override
	public String toString() {
		// Zero-padded, so 8:03:01 prints as 08:03:01.
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TimeOfDay)) return false;
		final TimeOfDay other = (TimeOfDay) o;
		return hours == other.hours && minutes == other.minutes && seconds == other.seconds;
	}
	
	@Override
	public int hashCode() {
		// Seconds since midnight; for in-range values (0 to 86399) distinct times never share a
		// hash.
		return 60 * (60 * hours + minutes) + seconds;
	}
	
	@Override
	public int compareTo(TimeOfDay other) {
		// Compares hours, then minutes, then seconds, and returns 0 only when all three match,
		// consistent with equals.
		if (hours < other.hours) return -1;
		if (hours > other.hours) return 1;
		if (minutes < other.minutes) return -1;
		if (minutes > other.minutes) return 1;
		if (seconds < other.seconds) return -1;
		if (seconds > other.seconds) return 1;
		return 0;
	}

	private static void checkSeconds(int seconds) {
		if (seconds < 0 || seconds > 59) {
			throw new IllegalArgumentException("Seconds should be in [0, 59] interval");
		}		
	}

	private static void checkMinutes(int minutes) {
		if (minutes < 0 || minutes > 59) {
			throw new IllegalArgumentException("Minutes should be in [0, 59] interval");
		}		
	}

	private static void checkHours(int hours) {
		if (hours < 0 || hours > 23) {
			throw new IllegalArgumentException("Hours should be in [0, 23] interval");
		}		
	}

	private static void checkHour12(int hours) {
		if (hours < 1 || hours > 12) {
			throw new IllegalArgumentException("Hours should be in [1, 12] interval");
		}		
	}

	private static boolean parseAmPm(String amPmString) {
		if ("am".equalsIgnoreCase(amPmString)) return true;
		if ("pm".equalsIgnoreCase(amPmString)) return false;
		throw new IllegalArgumentException("AM/PM period expected");
	}

}
