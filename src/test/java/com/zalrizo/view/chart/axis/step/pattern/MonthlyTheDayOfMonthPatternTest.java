/*
 * Checks that a monthly pattern stepping on day 31 clamps to the month's last day where the month
 * is shorter. The pattern is given a range, and its iterator yields millisecond times that are
 * turned back into days of the month and compared in order.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.IDoubleIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/**
 * A monthly axis step on a given day of the month yields that day in every month, or the month's
 * last day where the month is shorter.
 */
public class MonthlyTheDayOfMonthPatternTest
{
    @Test
    public void day31KeepsToMonthEndsAfterFebruary()
    {
        // The expected days below bear out that these arguments mean a step of one month on day
        // 31.
        MonthlyTheDayOfMonthPattern pattern = new MonthlyTheDayOfMonthPattern(1, 31);
        pattern.setRange(new GregorianCalendar(2003, Calendar.JANUARY, 1).getTimeInMillis(),
            new GregorianCalendar(2003, Calendar.MAY, 31).getTimeInMillis());

        List<Integer> days = new ArrayList<Integer>();
        IDoubleIterator iterator = pattern.getIterator();
        while (iterator.hasNext())
        {
            Calendar date = Calendar.getInstance();
            // The iterator yields times as doubles, and the cast to long recovers the
            // milliseconds. They are read back in the default time zone, the same zone the
            // GregorianCalendar range was built in.
            date.setTimeInMillis((long) iterator.next());
            days.add(date.get(Calendar.DAY_OF_MONTH));
        }
        // January to May of a non-leap year gives five points, with February clamped to 28 and
        // April to 30. A clamped month does not carry its short day into the next month.
        assertEquals(java.util.Arrays.asList(31, 28, 31, 30, 31), days);
    }
}
