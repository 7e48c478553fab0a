/*
 * Holds a month and a day of the month taken from a Calendar, with no year. Two such values can be
 * compared, hashed and ordered within any year. Ordering is by month first and then by day.
 */
package com.zalrizo.eltrader.engine.scheduler;

import java.util.Calendar;

public class DayOfYear implements Comparable<DayOfYear> {
    private final int /* 0..11 */ month;
    private final int /* 1..31 */ dayOfMonth;

    public DayOfYear(Calendar calendar) {
        // Calendar.MONTH is zero-based, so January is stored as 0.
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public int hashCode() {
        // With days from 1 to 31, each month and day pair gets its own hash: March 5 is 31 * 2 + 5
        // = 67.
        return 31 * month + dayOfMonth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DayOfYear))
            return false;
        DayOfYear other = (DayOfYear) obj;
        if (dayOfMonth != other.dayOfMonth)
            return false;
        if (month != other.month)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // The year is printed as the literal text YYYY, and the month is shifted to 1-based: month
        // 2, day 5 prints YYYY-03-05.
        return String.format("YYYY-%02d-%02d", month + 1, dayOfMonth);
    }

    @Override
    public int compareTo(DayOfYear other) {
        // The month decides first; only equal months fall through to the day comparison.
        if (month < other.month) {
            return -1;
        } else if (month > other.month) {
            return 1;
        } else if (dayOfMonth < other.dayOfMonth) {
            return -1;
        } else if (dayOfMonth > other.dayOfMonth) {
            return 1;
        }

        return 0;
    }
}
