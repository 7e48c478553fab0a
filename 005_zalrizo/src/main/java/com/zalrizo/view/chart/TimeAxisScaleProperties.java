package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.EveryHourPattern;
import com.zalrizo.view.chart.axis.step.pattern.EveryMinutePattern;
import com.zalrizo.view.chart.axis.step.pattern.EverySecondPattern;

import java.util.Calendar;
import java.util.Date;

/**
 * Scale properties for a time axis, where the range min and max are millisecond timestamps.
 */
public class TimeAxisScaleProperties extends AbstractAxisScaleProperties {

    /** the date format to use on the axis scale labels */
    private static final String DATE_FORMAT = "MM.dd.yyyy";

    /** the time format to use on the axis scale labels */
    private static final String TIME_FORMAT = "HH:mm:ss";

    /** the minute:second format to use on the axis scale labels */
    private static final String MINUTE_SECOND_FORMAT = "mm:ss.SSS";

    /** separator character between the time and date parts of the format */
    private static final char SEPARATOR = '\n';


    public Calendar getRangeMin() {
        return toCalendar(getMin());
    }

    public Calendar getRangeMax() {
        return toCalendar(getMax());
    }

    /**
     * Picks the label format from the span of the range. Equal ends give time over date, and a
     * span under a minute gives "mm:ss.SSS". Otherwise time is shown for an automatic step or a
     * second, minute or hour pattern. The date is added only when the ends fall on different days.
     * Example: 10:00 to 14:00 on one day with an automatic step gives "HH:mm:ss".
     */
    public String getDefaultFormat() {
        Calendar minTimeStamp = getRangeMin();
        Calendar maxTimeStamp = getRangeMax();

        StringBuffer strbuf = new StringBuffer();
        // Must be tested before isWithinMinute, because equal timestamps also differ by less than
        // a minute.
        if (minTimeStamp.equals(maxTimeStamp)) {
            strbuf.append(TIME_FORMAT).append(SEPARATOR).append(DATE_FORMAT);
        }
        else if (isWithinMinute(minTimeStamp, maxTimeStamp)) {
            strbuf.append(MINUTE_SECOND_FORMAT);
        }
        else {
            if (isStepAutomatic() || hasFineRecurrencePattern()) {
                strbuf.append(TIME_FORMAT);
            }
            if (isDifferentDate(minTimeStamp, maxTimeStamp)) {
                // The separator goes in only after a time part, so a coarse pattern across days
                // gives the date alone. If neither part applies, the result is an empty string.
                if (strbuf.length() > 0) {
                    strbuf.append(SEPARATOR);
                }
                strbuf.append(DATE_FORMAT);
            }
        }
        return strbuf.toString();
    }

    public Object getIdentifier() {
        return "timeAxis";
    }

    /**
     * Converts a time interval (number of milliseconds) to Calendar object
     */
    private static Calendar toCalendar(double timeInterval) {
        Calendar calendar = Calendar.getInstance();
        // The cast drops fractional milliseconds. Calendar.getInstance uses the default time zone,
        // so day comparisons follow local days.
        calendar.setTime(new Date((long)timeInterval));
        return calendar;
    }

    /**
     * Returns <code>true</code> if the first Calendar represents a time less
     * than a minute before the second parameter
     *
     * @param cal1 the first <code>Calendar</code> object
     * @param cal2 the second <code>Calendar</code> object
     *
     * @return the flag indicating if the first date is within minute from the
     * second one.
     */
    private static boolean isWithinMinute(Calendar cal1, Calendar cal2) {
        long difference = cal2.getTime().getTime() - cal1.getTime().getTime();
        // A max earlier than min gives a negative difference and so also counts as within a
        // minute.
        return difference < 60 * 1000;
    }

    private boolean hasFineRecurrencePattern() {
        IRecurrencePattern pattern = getRecurrencePattern();

        return pattern instanceof EverySecondPattern ||
            pattern instanceof EveryMinutePattern ||
            pattern instanceof EveryHourPattern;
    }

    /**
     * Returns <code>true</code> if the first date represents different day,
     * month or year than the second date.
     *
     * @param cal1 the first <code>Calendar</code> object
     * @param cal2 the second <code>Calendar</code> object
     *
     * @return true if the two dates represent different year, month or day
     */
    private static boolean isDifferentDate(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) ||
            cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH) ||
            cal1.get(Calendar.DATE)  != cal2.get(Calendar.DATE);
    }
}
