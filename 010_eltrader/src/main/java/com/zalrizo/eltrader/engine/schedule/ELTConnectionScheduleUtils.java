package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Connection schedule utilities.
 */
public class ELTConnectionScheduleUtils
{
    public final static String TIME_ONLY_FORMAT = "HH:mm:ss";

    public final static String NON_INTERVAL = "none";

    /**
     * Caches one formatter per time zone id. Callers must synchronize on the returned instance
     * while using it.
     */
    private  static final Map TimeZoneIdToFormatterMap_ = new HashMap(1);

    
    /**
    * Returns true if the current time is in one of the time intervals for
    * the given connection
    *
    * @param name connection seeking to test current times
    */
    public static boolean isCurrentTimeWithinOneOfConnectionIntervalsForConnection(
        ELTConnectionName name)
    {
        String tzId = ELTEngineUtil.getConnectionConfig(name).getTimeZoneID();
        TimeZone tZone = TimeZone.getTimeZone(tzId);

        DateFormat timeFormatter = getTimeFormatterForZone(tzId);
        Date currentTime;
        // Formatting and parsing must happen under one lock, because the formatter is shared per
        // zone.
        synchronized (timeFormatter)
        {
            // while timeFormatter is set to the proper time zone, get current time
            currentTime = fullDateToTimeOnlyFormat(
                    Calendar.getInstance(tZone).getTime(), timeFormatter);
        }
        return isTimeWithinOneOfConnectionIntervalsForConnection(currentTime, name);
    }


    /**
    * Returns true if the provided time is in one of the time intervals for
    * the given connection
    *
    * @param timeOnly time to test, this is a time in the day not a full date
    * @param name connection seeking to test the time
    */
    public static boolean isTimeWithinOneOfConnectionIntervalsForConnection(Date timeOnly,
        ELTConnectionName name)
    {
        boolean result = false;

        IELTConnectionConfig connectionConfig = ELTEngineUtil.getConnectionConfig(name);

        // get time zone for testing connection intervals
        TimeZone tZone = TimeZone.getTimeZone(connectionConfig.getTimeZoneID());

        Iterator intervalIt = connectionConfig.getConnectionIntervalsIterator();
        // Stops at the first interval that contains the time. With no intervals the result is
        // false.
        for (ELTConnectionInterval nextInterval; intervalIt.hasNext() && !result;)
        {
            nextInterval = (ELTConnectionInterval) intervalIt.next();
            result = nextInterval.isTimeInInterval(timeOnly, tZone);
        }
        return result;
    }


    /**
    * Returns true if the there is a valid connection interval defined for the given
    * connectionName
    *
    * @param name connection seeking to test current times
    */
    public static boolean areConnectionIntervalsDefinedForConnection(ELTConnectionName name)
    {
        // True when at least one interval exists, even if its bounds failed to parse.
        return ELTEngineUtil.getConnectionConfig(name).getConnectionIntervalsIterator().hasNext();
    }


    /**
    * If the input string is not null, not empty and not the word none
    * then this method converts the string to a java Date, as a time
    * on January 1 1970
    */ 
    public static Date convertStringToTimeIfValid(String tStr, DateFormat formatter)
    {
        Date time = null;
        // Null, empty or "none" (any case) returns null without logging. A parse failure is logged
        // and also returns null, so callers must handle null.
        if ((tStr != null) && (tStr.length() != 0) && !tStr.equalsIgnoreCase(NON_INTERVAL))
        {
            try
            {
                // The pattern carries no date, so the result lies on 1 January 1970 in the
                // formatter's zone.
                time = formatter.parse(tStr);
            } catch (ParseException e)
            {
                ELTSystem.getLogFacility().error().write(0, e);
            }
        }
        return time;
     }


    /**
     * Converts the full date argument into a "standard", time-only form
     * on January 1 1970.
     */
     public static Date fullDateToTimeOnlyFormat(Date fullDate, DateFormat timeFormatter)
     {
         try
         {
             // The round trip keeps only the time of day in the formatter's zone and drops the
             // date. With HH:mm:ss, 14:05:30.250 on any day becomes 14:05:30.000 on 1 January
             // 1970. Callers must hold the formatter's lock. Returns null if parsing fails.
             return timeFormatter.parse(timeFormatter.format(fullDate));
         } catch (ParseException ex)
         {
             ELTSystem.getLogFacility().error().write(0, ex);
         }
         return null;
     }


     /**
      * Returns the DateFormat HH:mm:ss with the given zone
      */
     public static DateFormat getTimeFormatterForZone(String timeZoneId)
     {
         DateFormat timeFormatter;
         // Lookup and creation share one lock, so two threads never create separate formatters for
         // the same zone id.
         synchronized (TimeZoneIdToFormatterMap_)
         {
             timeFormatter = (DateFormat) TimeZoneIdToFormatterMap_.get(timeZoneId);
             if (timeFormatter == null)
             {
                 timeFormatter = new SimpleDateFormat(TIME_ONLY_FORMAT);
                 timeFormatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                 TimeZoneIdToFormatterMap_.put(timeZoneId, timeFormatter);
             }
         }
         return timeFormatter;
     }


    /**
     * Static utilities only; never instantiated.
     */
    private ELTConnectionScheduleUtils()
	{
		super();
	}
}
