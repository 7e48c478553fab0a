/*
 * Reads a weekly pattern from XML that sets only the week count, gives it a one-month range and
 * drains its iterator. It checks that every step lies inside the range and that at least one step
 * comes out.
 */
package com.zalrizo.view.chart.axis.step.pattern;

import static org.junit.Assert.assertTrue;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.xml.XMLData;

import java.io.StringReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * A weekly axis step read from stored settings that carry no days of the week.
 */
public class WeeklyEveryNWeekOnDaysetPatternTest
{
    /**
     * The timeout makes an iterator that never advances fail the test instead of hanging it.
     */
    @Test(timeout = 20000)
    public void storedPatternWithoutDaysStillSteps()
    {
        WeeklyEveryNWeekOnDaysetPattern pattern = new WeeklyEveryNWeekOnDaysetPattern();
        // Only weeksNumber is stored and no day of the week is set, yet the loop below expects the
        // pattern to produce steps.
        pattern.parseXMLData(new XMLData(new StringReader("<pattern weeksNumber=\"1\"/>")));
        long min = new GregorianCalendar(2003, Calendar.APRIL, 1).getTimeInMillis();
        long max = new GregorianCalendar(2003, Calendar.APRIL, 30).getTimeInMillis();
        pattern.setRange(min, max);

        int count = 0;
        IDoubleIterator iterator = pattern.getIterator();
        while (iterator.hasNext())
        {
            double value = iterator.next();
            // Both ends of the range are inclusive.
            assertTrue(value >= min && value <= max);
            count++;
        }
        assertTrue(count > 0);
    }
}
