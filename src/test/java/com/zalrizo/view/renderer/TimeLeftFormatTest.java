/*
 * Checks that a quoted day letter in a time-left pattern is taken as literal text, so hours stay
 * the largest unit.
 */
package com.zalrizo.view.renderer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A time left is shown by its pattern, the largest unit the pattern uses taking the whole
 * remainder.
 */
public class TimeLeftFormatTest
{
    @Test
    public void quotedDayLetterDoesNotCutHoursToADay()
    {
        // 27 hours 5 minutes: (27 × 60 + 5) × 60 × 1000 = 97,500,000 ms.
        long millis = (27L * 60 + 5) * 60 * 1000;
        TimeLeftFormat format = new TimeLeftFormat("~H' hours (d)'");
        // Only H is a unit here, so it takes all 27 hours, and the pattern shows no minutes.
        assertEquals("27 hours (d)", format.formatDuration(millis, new StringBuffer()).toString());
    }
}
