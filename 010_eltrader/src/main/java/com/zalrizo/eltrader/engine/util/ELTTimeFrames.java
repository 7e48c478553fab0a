/*
 * Holds a list of daily time windows parsed from text such as "HH:mm:ss z - HH:mm:ss z, …". It
 * answers whether an instant falls inside any window and when the next window starts. Each window
 * is kept as seconds since midnight of the epoch-based day, so its bounds do not depend on the
 * calendar date. Output is formatted in the system's local time zone.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.util.GlobalSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for checking times against a set of daily time frames.
 */
public class ELTTimeFrames
{
    /**
     * Equals the value `getClosestTime` returns when no frames exist.
     */
    public static final long NO_TIME              = Long.MAX_VALUE;
    public static final long SECONDS_PER_DAY     = 24 * 3600;
    public static final long MILLISECONDS_PER_SEC = 1000;
    
    private static final String TIME_OUTPUT_FORMAT = "HH:mm:ss z";
    
    private static final String TIME_INPUT_FORMAT = "HH:mm:ss z";
    
    private static final String BAD_PARAMETERS_EXCEPTION_TEXT = "Bad time frame parameters!";
    
    private static final String TIMEFRAME_SPEPARATOR_REGEXP = ", *";
    
    private static final String TIME_SPEPARATOR_REGEXP = " *- *";

    private static final String TIMEFRAME_SPEPARATOR = ", ";

    private static final String TIME_SEPARATOR = " - ";
    
    private static class TimeFrame
    {
        /**
         * Shared by all frames; `SimpleDateFormat` is not thread-safe, so `toString` formats under
         * a lock on it.
         */
        private static SimpleDateFormat Fmt_;
        
        static {
            Fmt_ = new SimpleDateFormat(TIME_OUTPUT_FORMAT);
            Fmt_.setTimeZone(GlobalSystem.getLocalTimeZone());
        }
        
        /**
         * Range 0..86399, counted from midnight of the epoch-based (UTC) day, not local midnight.
         */
        private int start_;    // Seconds since midnight
        private int finish_;

        public TimeFrame(long start, long finish)
        {
            start_ = secondsSinceMidnight(start);
            finish_ = secondsSinceMidnight(finish);
        }

        public String toString()
        {
            synchronized (Fmt_)
            {
                return Fmt_.format(toDate(start_)) + TIME_SEPARATOR + Fmt_.format(toDate(finish_));
            }
        }
        
        public boolean isTimeWithinTimeFrame(long time)
        {
            long t = secondsSinceMidnight(time);
            
            // Example: start 22:00 (79200) and finish 02:00 (7200) wrap midnight, so t = 01:00
            // (3600) matches through t <= finish. Both bounds are inclusive.
            if (start_ <= finish_)
            {
                return (start_ <= t && t <= finish_);
            }
            else
            {
                // Frame wraps over midnight
                return (start_ <= t || t <= finish_);
            }
        }
        
        /**
         * Places the start on the current day; if that instant is not after `startTime`, it moves
         * a day ahead. Example: start 09:00 with `startTime` 10:00 gives tomorrow at 09:00.
         */
        public long getClosestFutureTime(long startTime)
        {
            long st = toDate(start_);
            if (st <= startTime)
                st += (MILLISECONDS_PER_SEC * SECONDS_PER_DAY);
            return st;
        }
        
        private static int secondsSinceMidnight(long time)
        {
            // `floorDiv` and `floorMod` keep the result in 0..86399 even for negative (pre-1970)
            // times, where a plain % could go negative.
            return ((int) Math.floorMod(Math.floorDiv(time, MILLISECONDS_PER_SEC), SECONDS_PER_DAY));
        }
        
        private static long toDate(int secondsSinceMdnght)
        {
            long result = System.currentTimeMillis();
            // Shifts the current instant by the difference in seconds of day, so the result keeps
            // the current time's millisecond fraction.
            result += MILLISECONDS_PER_SEC * (secondsSinceMdnght -
                                              secondsSinceMidnight(result));
            return result;
        }
    }
    
    private List<TimeFrame> timeFrames_ = new ArrayList<TimeFrame>();
    
    public ELTTimeFrames()
    {
        timeFrames_.clear();
    }

    public ELTTimeFrames(String times)
    {
        try
        {
            // Frames are separated by a comma plus optional spaces; within a frame, bounds are
            // split on a dash with optional spaces around it.
            String[] timeFrames = times.split(TIMEFRAME_SPEPARATOR_REGEXP);
            
            for (String timeFrame : timeFrames)
            {
                String[] tt = timeFrame.split(TIME_SPEPARATOR_REGEXP);
                
                // Text such as "10:00:00 GMT" without a second bound makes the whole parse fail.
                if (tt.length != 2)
                    throw new Exception(BAD_PARAMETERS_EXCEPTION_TEXT);
                
                long t1 = parseTime(tt[0]);
                long t2 = parseTime(tt[1]);
                timeFrames_.add(new TimeFrame(t1, t2));
            }
        } 
        catch (Exception ex) 
        {
            GlobalSystem.getLogFacility().error().write("Exception during time frame parsing, format " +
                                                        TIME_INPUT_FORMAT +
                                                        ": " +
                                                        ex);
            // A single bad entry discards every frame, leaving an object that matches no time and
            // reports no closest time.
            timeFrames_.clear();
        }
    }
    
    /**
     * @param time the time to check
     * 
     * @return true if the time is within set time frames
     */
    public boolean isTimeWithinFrames(long time)
    {
        for (TimeFrame timeFrame : timeFrames_)
        {
            if (timeFrame.isTimeWithinTimeFrame(time))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Find closest future time in given frames. 
     * 
     * @param startTime the time interval start time (usually current time)
     * @return closest future time starting from startTime, or NO_TIME if frames were not defined
     */
    public long getClosestTime(long startTime)
    {
        long result = Long.MAX_VALUE;
        
        for (TimeFrame timeFrame : timeFrames_)
        {
            long closestTime = timeFrame.getClosestFutureTime(startTime);
            
            // Keeps the earliest next start among all frames.
            if (result == Long.MAX_VALUE || closestTime < result)
                result = closestTime;
        }
        
        return result;
    }
    
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        for (TimeFrame frame : timeFrames_)
        {
            // Adds the separator only between entries, never before the first one.
            if (result.length() != 0) 
            { 
                result.append(TIMEFRAME_SPEPARATOR); 
            }
            
            result.append(frame.toString());
        }
        
        return result.toString();
    }
    
    /**
     * Because the pattern has no date fields, the date defaults to 1 January 1970. For example,
     * "10:00:00 GMT" parses to 36000000 ms, which is 36000 seconds since midnight.
     */
    private static long parseTime(String time) throws Exception
    {
        // A new formatter per call avoids sharing the non-thread-safe parser.
        SimpleDateFormat df = new SimpleDateFormat(TIME_INPUT_FORMAT);
        return df.parse(time).getTime();
    }
}
