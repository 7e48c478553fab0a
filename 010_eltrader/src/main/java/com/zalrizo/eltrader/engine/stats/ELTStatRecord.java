/*
 * Accumulates one named checkpoint's timing samples as min, max, running total and count, and
 * formats them as indented report lines. Every method that reads or changes these counters is
 * synchronized on the record.
 */
package com.zalrizo.eltrader.engine.stats;

public final class ELTStatRecord implements Cloneable
{
    public ELTStatRecord(final String checkPointName, final ELTStatTimeUnit timeUnit)
    {
        checkPointName_ = checkPointName;
        timeUnit_ = timeUnit;
        // Sentinels: any first measurement is at most Long.MAX_VALUE and at least Long.MIN_VALUE,
        // so it becomes both min and max.
        min_ = UNDEF_MIN;
        max_ = UNDEF_MAX;
    }


    public ELTStatRecord(final ELTStatRecord orig)
    {
        checkPointName_ = orig.checkPointName_;
        timeUnit_ = orig.timeUnit_;
        min_ = orig.min_;
        max_ = orig.max_;
        total_ = orig.total_;
        count_ = orig.count_;
    }
    
    
    public Object clone()
    {
        return new ELTStatRecord(this);
    }

    
    public String getCheckPointName()
    {
        return checkPointName_;
    }
    
    
    public ELTStatTimeUnit getTimeUnit()
    {
        return timeUnit_;
    }
    
    
    public synchronized void reset()
    {
        // Same values as UNDEF_MIN and UNDEF_MAX, restoring the constructed state.
        min_ = Long.MAX_VALUE;
        max_ = Long.MIN_VALUE;
        total_ = 0;
        count_ = 0;
    }
    
    
    /**
     * Example: samples 5 then 3 give min 3, max 5, total 8.0 and count 2. The total is a double,
     * whose range far exceeds a long's, though very large sums lose exact precision.
     */
    public synchronized void processMeasurement(long spentTime)
    {
        if (spentTime < min_) {
            min_ = spentTime;
        }
        if (spentTime > max_) {
            max_ = spentTime;
        }
        total_ += ((double)spentTime);
        ++count_;
    }


    public synchronized long getMin()
    {
        return min_;
    }
    
    
    public synchronized long getMax()
    {
        return max_;
    }
    
    
    /**
     * Floors the mean, so total 8.0 over count 3 gives 2. With count 0 the division yields NaN,
     * which the cast turns into 0.
     */
    public synchronized long getAvg()
    {
        return (long)Math.floor(total_ / count_);
    }

    
    public synchronized double getTotalTime()
    {
        return total_;
    }
    
    
    public synchronized long getCount()
    {
        return count_;
    }
    
    
    /**
     * With no samples, prints only the name and "no statistic.". Otherwise prints a header line,
     * then avg, total and count, with min and max first when verbose, each indented four spaces
     * past indent.
     */
    public synchronized String reportState(final String indent, final boolean verbose)
    {
        StringBuffer retVal = new StringBuffer();
        retVal.append(indent).append(getCheckPointName()).append(':');
        if (count_ == 0) {
            retVal.append(" no statistic.").append(ELTStat.EOL);
        }
        else {
            retVal.append(ELTStat.EOL);
            if (verbose) {
                retVal.append(indent).append(SUB_ELEMENTS_INDENT).append("min: ");
                retVal.append(getTimeUnit().report(getMin())).append('.');
                retVal.append(ELTStat.EOL);
                
                retVal.append(indent).append(SUB_ELEMENTS_INDENT).append("max: ");
                retVal.append(getTimeUnit().report(getMax())).append('.');
                retVal.append(ELTStat.EOL);
            }
            
            retVal.append(indent).append(SUB_ELEMENTS_INDENT).append("avg: ");
            retVal.append(getTimeUnit().report(getAvg())).append('.');
            retVal.append(ELTStat.EOL);
            
            retVal.append(indent).append(SUB_ELEMENTS_INDENT).append("total: ");
            retVal.append(getTimeUnit().report(getTotalTime())).append('.');
            retVal.append(ELTStat.EOL);
            
            retVal.append(indent).append(SUB_ELEMENTS_INDENT).append("count: ");
            retVal.append(getCount()).append('.').append(ELTStat.EOL);
        }
        return retVal.toString();
    }
    
    
    public static final long UNDEF_MIN = Long.MAX_VALUE;
    public static final long UNDEF_MAX = Long.MIN_VALUE;
    
    
    private static final String SUB_ELEMENTS_INDENT = "    ";
    
    
    private final ELTStatTimeUnit timeUnit_;
    private final String checkPointName_;
    private long min_;
    private long max_;
    private double total_;
    private long count_;
}
