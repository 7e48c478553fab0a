/*
 * Mutable single point in time tagged with a unit, used to measure intervals. set captures the
 * current time from the unit's provider, and elapsedSinceSet or diff turns it into a duration in
 * that unit. A fresh or reset stamp holds the UNSET sentinel, which isSet checks for.
 */
package com.zalrizo.eltrader.engine.stats;

import com.zalrizo.util.UtilityFunctions;

public class ELTTimeStamp implements Cloneable
{
    static final long serialVersionUID = -7080376803673992428L;
    private static final long UNSET = Long.MIN_VALUE;


    public ELTTimeStamp(
        final ELTStatTimeUnit timeUnit)
    {
        timeUnit_ = timeUnit;
    }
    
    
    /**
     * Field-by-field copy: the copy shares the unit object and gets its own timestamp value.
     */
    public Object clone()
    {
        try {
            return super.clone();
        }
        catch (Exception ex) {
            throw new RuntimeException(UtilityFunctions.exceptionToString(ex));
        }
    }
    

    public ELTStatTimeUnit getTimeUnit()
    {
        return timeUnit_;
    }
    
    
    public void reset()
    {
        timestamp_ = UNSET;
    }
    
    
    public void set()
    {
        timestamp_ = timeUnit_.getTimeStampProvider().getTimeStamp();
    }


    public void set(final long timestamp)
    {
        timestamp_ = timestamp;
    }
    
    
    public boolean isSet()
    {
        return timestamp_ != UNSET;
    }
    
    
    public long get()
    {
        return timestamp_;
    }


    public long elapsedSinceSet()
    {
        if (timestamp_ == UNSET) {
            throw new RuntimeException("Timestamp was not recorded yet.");
        }
        return timeUnit_.getTimeStampProvider().getTimeStamp() - timestamp_;
    }


    public long diff(final ELTTimeStamp other)
    {
        // Compares unit identity, since subtracting a millisecond stamp from a nanosecond stamp
        // would mix unrelated scales.
        if (timeUnit_ != other.timeUnit_) {
            throw new RuntimeException("Inconsistent time units.");
        }
        return timestamp_ - other.timestamp_;
    }


    private final ELTStatTimeUnit timeUnit_;
    private long timestamp_ = UNSET;
}
