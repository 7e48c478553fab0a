/*
 * Schedule configuration: raw sets of ranges for each calendar and time unit down to milliseconds,
 * an iterator over date sets, and a start delay.
 */
package com.zalrizo.util.configprovider;

import java.util.Iterator;
import java.util.Set;

/**
 * The times a schedule fires: ranges of years, months, days, hours, minutes, seconds and
 * milliseconds, and a start delay.
 */
public interface ISchedulerConfigProvider
{
    public Iterator getDateSetIterator();

    public Set getYearRanges();

    public Set getMonthRanges();

    public Set getDayRanges();

    public Set getHourRanges();

    public Set getMinuteRanges();

    public Set getSecondRanges();

    public Set getMilliSecondRanges();

    public long getStartDelay();
}
