/*
 * Checks the label text of a time axis set to one label per period. The formatter is fetched after
 * that setting, given a day-month-year pattern and fed noon times, and the year is appended on a
 * new line only to the first label of a new year.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import static org.junit.Assert.assertEquals;

import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The tick labels of a chart's time axis: with one label per period, the year is written, on a
 * line of its own, on the first label of each year only.
 */
public class VPTimeAxisTest
{
    private static String label(IDoubleStringFormatter formatter, int year, int month, int day)
    {
        // Noon keeps the time clear of midnight, so a time-zone shift of a few hours does not
        // change the day.
        double time = new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
        return formatter.formatDouble(time, false, 2, false, true);
    }

    @Test
    public void oneLabelInPeriodWritesTheYearOncePerYear()
    {
        VPTimeAxis axis = new VPTimeAxis(new GraphViewer());
        // The order the chart viewer applies the label properties in.
        axis.setOnlyOneLabelInPeriod(true);
        // The formatter is taken from the axis only after the one-label setting, matching the
        // order noted above.
        IDoubleStringFormatter formatter = axis.getFormatter();
        formatter.setFormat("dd.MM.yyyy");

        // Months count from 0, so 2 is March. The March label gets the year although March does
        // not open a year, so the formatter remembers the year of the previous label. These calls
        // must stay in time order.
        assertEquals("01.03\n2024", label(formatter, 2024, 2, 1));
        assertEquals("01.06", label(formatter, 2024, 5, 1));
        assertEquals("02.01\n2025", label(formatter, 2025, 0, 2));
        assertEquals("02.02", label(formatter, 2025, 1, 2));
    }
}
