package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionSchedule;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.CheckForNull;

public class ELTConnectionScheduleUtils {
	// Read from the "disconnectThreshold" system property; defaults to 0,
	// meaning no threshold
	public static final int disconnectThreshold = Integer.getInteger(
			"disconnectThreshold", 0);

	public static final String TIME_ONLY_FORMAT = "HH:mm:ss";
	public static final String NON_INTERVAL = "none";

	// Time formatters cached by time zone ID; access to the map is synchronized
	private static final Map<String, DateFormat> timeFormatterCache = new HashMap<String, DateFormat>(
			1);

	/**
	 * Determines if the current configured timezone time is between at least
	 * one connect and disconnect date/time definition.
	 */
	public static boolean isCurrentTimeWithinOneOfConnectionIntervalsForConnection(
			ELTConnectionName name) {
		// An offset of 0 means the interval bounds are used exactly.
		return isCurrentTimeWithinOneOfConnectionIntervalsForConnection(name, 0);
	}

	/**
	 * Determines if the current configured timezone time is between at least
	 * one connect and disconnect date/time definition.
	 * <p>
	 * The <i>thresholdOffsetInMin</i> can be used to extend the connect and
	 * disconnect date/times by the specified offset.
	 * </p>
	 * 
	 * @param thresholdOffsetInMin
	 *            the offset to use detect if the system is within the interval
	 *            though offsets.
	 */
	public static boolean isCurrentTimeWithinOneOfConnectionIntervalsForConnection(
			ELTConnectionName name, int thresholdOffsetInMin) {
		// Unknown connections are never within an interval. This check also keeps the config
		// lookup below from returning null.
		if (!isConnectionNameConfigured(name))
			return false;

		ELTConnectionSchedule schedule = getConnectionSchedule(name);
		// A connection schedule takes precedence over the intervals listed in the connection
		// config.
		if (schedule != null)
			return schedule
					.isCurrentTimeWithinOneOfConnectionIntervals(thresholdOffsetInMin);

		// The current time is taken in the connection's own time zone and then reduced to
		// time-of-day before matching intervals.
		Calendar cal = Calendar.getInstance(UtilityFunctions
				.getTimeZone(ELTEngineUtil.getConnectionConfig(name)
						.getTimeZoneID()));
		return isTimeWithinOneOfConnectionIntervalsForConnection(
				fullDateToTimeOnlyFormat(cal), name, thresholdOffsetInMin);
	}

	public static boolean isTimeWithinOneOfConnectionIntervalsForConnection(
			Date time, ELTConnectionName name, int thresholdOffsetInMin) {
		boolean result = false;
		IELTConnectionConfig config = ELTEngineUtil.getConnectionConfig(name);
		TimeZone zone = UtilityFunctions.getTimeZone(config.getTimeZoneID());

		Iterator i = config.getConnectionIntervalsIterator();
		// The loop stops at the first matching interval. With no intervals configured, the result
		// is false.
		while (i.hasNext() && !result) {
			// The same offset is applied to both the connect and the disconnect bound, so a
			// positive value widens each interval at both ends.
			result = ((ELTConnectionInterval) i.next()).isTimeInInterval(time,
					zone, thresholdOffsetInMin, thresholdOffsetInMin);
		}
		return result;
	}

	public static boolean isTimeWithinOneOfConnectionIntervalsForConnection(
			Date time, ELTConnectionName name) {
		return isTimeWithinOneOfConnectionIntervalsForConnection(time, name, 0);
	}

	public static boolean areConnectionIntervalsDefinedForConnection(
			ELTConnectionName name) {
		ELTConnectionSchedule schedule = getConnectionSchedule(name);
		// As above, a schedule overrides the configured intervals.
		if (schedule != null)
			return schedule.areConnectionIntervalsDefined();

		return ELTEngineUtil.getConnectionConfig(name)
				.getConnectionIntervalsIterator().hasNext();
	}

	/**
	 * Determines if the provided name matches a configured connection name
	 * 
	 * @param name
	 *            the connection name to check
	 * @return true if the connection name exists
	 */
	public static boolean isConnectionNameConfigured(ELTConnectionName name) {
		return ELTEngineUtil.getConnectionConfig(name) != null;
	}

	/**
	 * Determines if the connection should be connected at startup time.
	 * 
	 * @return the boolean value for this properties setting, if the connection
	 *         name exists.
	 */
	public static boolean shouldConnectAtStartup(ELTConnectionName name) {
		// Scheduled connections never connect at startup; the schedule decides when they connect.
		if (getConnectionSchedule(name) != null)
			return false;

		return ELTSystem
				.getEngineManager()
				.getConnectionProperties(UserTicket.getSystemTicket(), name)
				.getAttributeBooleanValue("connectAtStartup", false);
	}

	/**
	 * Converts the provided <i>value</i> to a Date time instance if it parses
	 * successfully using the provided timeFormatter
	 * 
	 * @param value
	 *            the value to convert to a Date time instance
	 * @param timeFormatter
	 *            A properly configured formatter
	 * @return the parsed time if valid, otherwise null
	 */
	public static Date convertStringToTimeIfValid(String value,
			DateFormat timeFormatter) {
		Date time = null;
		// Null, empty, or "none" in any case returns null without parsing. A parse failure is
		// logged and also returns null.
		if (value != null && value.length() != 0
				&& !value.equalsIgnoreCase(NON_INTERVAL)) {
			try {
				time = timeFormatter.parse(value);
			} catch (ParseException e) {
				ELTSystem.getLogFacility().error().write(0, e);
			}
		}
		return time;
	}

	/**
	 * Keeps the time, all date components are set to 0, no String parsing is
	 * done.
	 * 
	 * @param fullDate
	 *            the full date time value
	 * @return the time only part of the date param's value.
	 */
	public static Date fullDateToTimeOnlyFormat(Calendar fullDate) {
		// clear() resets every date field to the epoch in this zone, so the result keeps only the
		// wall-clock time. For example, 14:30:05.250 on any day becomes 1 Jan 1970 14:30:05.250 in
		// that zone, which lets it be compared with times parsed by TIME_ONLY_FORMAT.
		Calendar cal = Calendar.getInstance(fullDate.getTimeZone());
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, fullDate.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, fullDate.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, fullDate.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, fullDate.get(Calendar.MILLISECOND));
		return cal.getTime();
	}

	public static DateFormat getTimeFormatterForZone(String timeZoneName) {
		DateFormat timeFormatter;
		// The lock covers both the lookup and the put, so each zone ID gets exactly one cached
		// formatter.
		synchronized (timeFormatterCache) {
			timeFormatter = timeFormatterCache.get(timeZoneName);
			if (timeFormatter == null) {
				timeFormatter = new SimpleDateFormat(TIME_ONLY_FORMAT);
				timeFormatter.setTimeZone(UtilityFunctions
						.getTimeZone(timeZoneName));

				timeFormatterCache.put(timeZoneName, timeFormatter);
			}
		}
		return timeFormatter;
	}

	/**
	 * Returns the nullable ELTConnectionSchedule instance associated with this
	 * connection.
	 * 
	 * @param name
	 *            the name of the connection
	 * @return a valid instance, or null if the connection name was not found or
	 *         the connection has no schedule
	 */
	@CheckForNull
	public static ELTConnectionSchedule getConnectionSchedule(
			ELTConnectionName name) {
		IELTConnectionConfig conn = ELTEngineUtil.getConnectionConfig(name);
		return (conn != null) ? conn.getConnectionSchedule() : null;
	}

	private ELTConnectionScheduleUtils() {
		// No instances of this class
	}
}
