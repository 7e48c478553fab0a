package com.zalrizo.eltrader.engine.scheduler;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Parses XML describing schedule for the connections. The same schedule can be applied to every day
 * or to days of week, and a different schedule can be set for specific calendar days.
 * <p>
 * There should be at most one &lt;Default&gt; tag, zero or more &lt;Weekday&gt; tags and zero or more
 * &lt;CalendarDay&gt; tags, each with one or more &lt;Task&gt; tags. A &lt;CalendarDay&gt; tag only has
 * one day of the year specified, and each day of year may only be given once.
 * </p>
 * Task attributes:
 * <ul>
 * <li><b>time</b> - time in hh:mm, hh:mm:ss or hh:mm am/pm formats</li>
 * <li><b>action</b> - name of a {@link ELTConnectionSchedulerAction}</li>
 * </ul>
 * All attributes of a task are also stored as its action parameters.
 * <p>
 * Specific attributes:
 * </p>
 * <ul>
 * <li>&lt;Weekday&gt;: dayOfWeek is set of week days separated by ',', ';' or '|', or a range such as MON-FRI.</li>
 * <li>&lt;CalendarDay&gt;: calendarDay is month and day in the form of Jan 1 or Feb 18.</li>
 * </ul>
 *
 */
public class ELTXMLSchedulerConfigurationReader {

	private static final String BAD_CONFIG_MESSAGE = "Bad scheduler config: %s"; 
	private static final String DEFAULT_TAG = "Default";
	private static final String WEEKDAY_TAG = "Weekday";
	private static final String DAY_OF_WEEK_ATTRIBUTE = "dayOfWeek";
	private static final String CALENDAR_DAY_TAG = "CalendarDay";
	private static final String CALENDAR_DAY_ATTRIBUTE = "calendarDay";
	private static final String TASK_TAG = "Task";
	private static final String TIME_ATTRIBUTE = "time";
	private static final String ACTION_ATTRIBUTE = "action";
	private static final String SET_SEPARATOR_REGEX = "[,;|]\\s*";
	private static final String RANGE_SEPARATOR = "-";
	/**
	 * A fixed leap year, so Feb 29 parses under strict parsing. Only month and day are kept.
	 */
	private static final String YEAR_SUFFIX = " 2016";
	
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy", Locale.US);
	
	public ELTXMLSchedulerConfigurationReader() {
		// Strict parsing rejects days like Feb 30 instead of rolling them into March.
		dateFormat.setLenient(false);
	}
	
	/**
	 * Parses the scheduler configuration.
	 * @param xml XML to parse
	 * @param timeZoneId standard timezone ID, will be passed to <code>TimeZone.getTimeZone()</code>
	 */
	public ELTSchedulerConfiguration fromXML(XMLData xml, String timeZoneId) 
			throws BadConfigFileException {
		// Only a duplicate Default and task read errors become BadConfigFileException. Bad day
		// strings, repeated calendar days and equal task times throw unchecked exceptions.
		ELTSchedulerConfiguration result = new ELTSchedulerConfiguration(TimeZone.getTimeZone(timeZoneId));
		// Default must be applied before Weekday nodes, because addWeeklyTasks replaces whole
		// days. A Weekday node then overrides the default for its days only.
		ISizedIterator defaultNodes = xml.getDocumentPartsByTagName(DEFAULT_TAG, false);
		if (defaultNodes.size() > 1)
			throw new BadConfigFileException(String.format(BAD_CONFIG_MESSAGE, "Duplicate <Default> node detected"));
		if (defaultNodes.size() > 0) {
			result.addDailyTasks(readTasks((XMLData) defaultNodes.next()));
		}
		ISizedIterator weekdayNodes = xml.getDocumentPartsByTagName(WEEKDAY_TAG, false);
		while (weekdayNodes.hasNext()) {
			XMLData weekdayNode = (XMLData) weekdayNodes.next();
			EnumSet<DayOfWeek> daysOfWeek = parseDayOfWeekSet(weekdayNode.getAttributeStringValue(DAY_OF_WEEK_ATTRIBUTE));
			result.addWeeklyTasks(readTasks(weekdayNode), daysOfWeek);
		}
		ISizedIterator calendarDayNodes = xml.getDocumentPartsByTagName(CALENDAR_DAY_TAG, false);
		while (calendarDayNodes.hasNext()) {
			XMLData calendarDayNode = (XMLData) calendarDayNodes.next();
			DayOfYear day = parseDayOfYear(
					calendarDayNode.getAttributeStringValue(CALENDAR_DAY_ATTRIBUTE));
			result.addAnnualTasks(readTasks(calendarDayNode), day);			
		}
		return result;
	}
	
	public DayOfYear parseDayOfYear(String dayString) {
		try {
			Date date;
			// SimpleDateFormat keeps parse state, so the shared instance is locked.
			synchronized (dateFormat) {
				date = dateFormat.parse(dayString + YEAR_SUFFIX);
			}			
			// The format and this calendar both use the default time zone, so month and day read
			// back as parsed.
			Calendar cal = Calendar.getInstance(Locale.US);
			cal.setTime(date);
			return new DayOfYear(cal);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					String.format("Unable to parse day of year string '%s'", dayString), e);
		}
	}
	
	public static EnumSet<DayOfWeek> parseDayOfWeekSet(String daySetString) {
		EnumSet<DayOfWeek> result = EnumSet.noneOf(DayOfWeek.class);
		// The separator regex consumes whitespace only after a separator. Single names are
		// trimmed, range ends are not.
		String[] items = daySetString.split(SET_SEPARATOR_REGEX);
		for (String item: items) {
			try {
				if (item.contains(RANGE_SEPARATOR)) {
					String[] range = item.split(RANGE_SEPARATOR);
					if (range.length != 2) {
						throw new IllegalArgumentException(
								String.format("Unable to parse day of week interval '%s'", item));
					}
					// EnumSet.range throws when the first day comes after the second in enum
					// order, so a wrapping range is rejected.
					result.addAll(EnumSet.range(DayOfWeek.fromString(range[0]), DayOfWeek.fromString(range[1])));
				} else {
					result.add(DayOfWeek.fromString(item.trim()));
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(
						String.format("Unable to parse day of week set string '%s'", daySetString), e);
			}
		}
		return result;
	}
	
	private static Collection<ELTSchedulerTask> readTasks(XMLData parentNode) throws BadConfigFileException {
		List<ELTSchedulerTask> result = new ArrayList<>();
		// A node without Task children yields an empty list. For a calendar day, that suppresses
		// the day's weekly tasks.
		ISizedIterator taskNodes = parentNode.getDocumentPartsByTagName(TASK_TAG, false);
		while (taskNodes.hasNext()) {
			result.add(readTask((XMLData) taskNodes.next()));
		}
		return result;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static ELTSchedulerTask readTask(XMLData node) throws BadConfigFileException {
		try {
			TimeOfDay time = TimeOfDay.fromString(node.getAttributeStringValue(TIME_ATTRIBUTE));
			String actionName = node.getAttributeStringValue(ACTION_ATTRIBUTE);
			Map<String, Object> actionParams = new HashMap<String, Object>();
			for (Map.Entry<String, String> entry : (List<Map.Entry<String, String>>) (List) node.getAttributeList()) {
				actionParams.put(entry.getKey(), entry.getValue());
			}
			ELTConnectionSchedulerAction action;
			try {
				action = ELTConnectionSchedulerAction.fromString(actionName);
			} catch (IllegalArgumentException e) {
				throw new BadConfigFileException("Unknown action name: " + actionName, e);
			}
			// The task keeps the enum constant's name, while the parameters keep the raw attribute
			// text.
			return new ELTSchedulerTask(time, action.name(), actionParams);
		} catch (Exception e) {
			throw new BadConfigFileException(String.format(BAD_CONFIG_MESSAGE, node.toString()), e);
		}
	}

}
