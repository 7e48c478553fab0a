/*
 * Names the days of the week in order from Sunday to Saturday, each with a three-letter short
 * name. It steps forward or back around the week, wrapping at either end, and finds a day from a
 * Calendar or from a short or full name.
 */
package com.zalrizo.eltrader.engine.scheduler;

import java.util.Calendar;

public enum DayOfWeek {
    SUNDAY("Sun"), MONDAY("Mon"), TUESDAY("Tue"), WEDNESDAY("Wed"), THURSDAY("Thu"), FRIDAY("Fri"), SATURDAY("Sat");

    private static final DayOfWeek[] ALL_DAYS = DayOfWeek.values();
    private final String shortName;

    DayOfWeek(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public DayOfWeek next() {
        // Wraps at the end: SATURDAY (ordinal 6) gives (6 + 1) % 7 = 0, which is SUNDAY.
        return ALL_DAYS[(this.ordinal() + 1) % ALL_DAYS.length];
    }

    public DayOfWeek previous() {
        // Adding the length keeps the sum from going negative: SUNDAY gives (7 + 0 - 1) % 7 = 6,
        // which is SATURDAY.
        return ALL_DAYS[(ALL_DAYS.length + this.ordinal() - 1) % ALL_DAYS.length];
    }

    public static DayOfWeek fromCalendar(Calendar calendar) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
        // the declaration order.
        return ALL_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }


    public static DayOfWeek fromString(String s) {
        for (DayOfWeek d : ALL_DAYS) {
            // Case is ignored, so "mon", "MON" and "Monday" all give MONDAY.
            if (d.shortName.equalsIgnoreCase(s) || d.name().equalsIgnoreCase(s)) {
                return d;
            }
        }
        throw new IllegalArgumentException("Unable to get day of week from string '" + s + "'");
    }
}
