/*
 * A GregorianCalendar that adds getTimeMillis, which returns getTimeInMillis and so recomputes the
 * time from any fields changed since the last read.
 */
package com.zalrizo.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A Gregorian calendar whose time in milliseconds can be read directly (for reuse as a
 * scratch calendar).
 */
public class SimpleCalendar extends GregorianCalendar
{
    public SimpleCalendar()
    {
        super();
    }

    public SimpleCalendar(TimeZone zone)
    {
        super(zone);
    }

    public long getTimeMillis()
    {
        return getTimeInMillis();
    }
}
