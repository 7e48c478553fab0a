/*
 * Formats a target time as a countdown. format turns its argument into epoch milliseconds,
 * subtracts the current time and passes the difference to formatDuration. formatDuration scans the
 * pattern twice: first to find the largest unit in use, then to write the text. Parsing always
 * yields null, and equality and the hash depend only on the pattern.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Formats a point in time as the time left until it, counted from the moment of formatting.
 * The pattern starts with '~'; the rest is a duration pattern in which d stands for days, H for
 * hours, m for minutes and s for seconds, a repeated letter giving a zero-padded width, and text in
 * single quotes is copied as is. The largest unit present takes the whole remainder, e.g. "~HH:mm:ss"
 * gives "27:03:09" for one day, 3 hours, 3 minutes and 9 seconds. A time already passed is shown
 * with a leading '-'. Dates, numbers (milliseconds since the epoch) and Values are formatted;
 * anything else gives an empty text.
 */
public class TimeLeftFormat extends Format {

    private static final long serialVersionUID = 1L;

    /** The prefix that marks a time left pattern. */
    public static final String PATTERN_PREFIX = "~";

    /**
     * Units from largest to smallest. Each letter's index here is also its index into UNIT_MILLIS.
     */
    private static final String UNITS = "dHms";

    /**
     * Milliseconds in a day, an hour, a minute and a second, in UNITS order. The ratios between
     * neighbours (24, 60, 60) are the moduli used for the smaller units.
     */
    private static final long[] UNIT_MILLIS = {24L * 60 * 60 * 1000, 60L * 60 * 1000, 60L * 1000, 1000L};

    private String pattern;

    public TimeLeftFormat(String pattern) {
        super();
        this.pattern = pattern;
    }

    public String toPattern() {
        return pattern;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        long time;
        if (obj instanceof Date) {
            time = ((Date) obj).getTime();
        } else if (obj instanceof Number) {
            time = ((Number) obj).longValue();
        } else if (obj instanceof Value && !((Value) obj).isNull()) {
            time = ((Value) obj).longValue();
        } else {
            // null, a null Value and any other type append nothing and return the buffer
            // unchanged.
            return toAppendTo;
        }
        // The difference is taken against the clock at each call, so the same value formats
        // differently as time passes.
        return formatDuration(time - System.currentTimeMillis(), toAppendTo);
    }

    /**
     * Appends the duration in milliseconds as the pattern says.
     */
    protected StringBuffer formatDuration(long millis, StringBuffer toAppendTo) {
        // The prefix is removed when present; a pattern without it is used as a whole.
        String body = pattern.startsWith(PATTERN_PREFIX) ? pattern.substring(PATTERN_PREFIX.length()) : pattern;
        if (millis < 0) {
            toAppendTo.append('-');
            millis = -millis;
        }
        // The largest unit used takes the whole remainder.
        int largest = UNITS.length();
        // Quotes are tracked so that letters inside quoted text do not count as units. A pattern
        // with no unit letters leaves largest at 4 and formats no number.
        boolean inQuote = false;
        for (int i = 0; i < body.length(); i++) {
            char ch = body.charAt(i);
            if (ch == '\'') {
                inQuote = !inQuote;
            } else if (!inQuote && UNITS.indexOf(ch) >= 0) {
                largest = Math.min(largest, UNITS.indexOf(ch));
            }
        }
        boolean quoted = false;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
                // The quote characters themselves are never written, so an empty pair of quotes
                // produces nothing.
                continue;
            }
            int unit = UNITS.indexOf(c);
            if (quoted || unit < 0) {
                toAppendTo.append(c);
                continue;
            }
            int width = 1;
            // A run of the same letter sets the minimum width, so "mm" has width 2.
            while (i + 1 < body.length() && body.charAt(i + 1) == c) {
                width++;
                i++;
            }
            // Integer division drops the remainder, so 59.9 seconds shows as 59.
            long value = millis / UNIT_MILLIS[unit];
            // Units below the largest keep only their share of the next larger unit. For 27 hours
            // and 3 minutes with H as the largest unit, hours stay 27. With d present, hours
            // become 27 % 24 = 3.
            if (unit > largest) {
                value %= UNIT_MILLIS[unit - 1] / UNIT_MILLIS[unit];
            }
            String text = Long.toString(value);
            // Pads with zeros up to the width but never cuts a longer value, so 27 hours under "H"
            // gives "27".
            for (int pad = text.length(); pad < width; pad++) {
                toAppendTo.append('0');
            }
            toAppendTo.append(text);
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // A time left text cannot be turned back into a point in time.
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return UtilityFunctions.eq(pattern, ((TimeLeftFormat) obj).pattern);
    }

    @Override
    public int hashCode() {
        // A null pattern hashes to 0.
        return pattern == null ? 0 : pattern.hashCode();
    }
}
