package com.zalrizo.report.buffered;

import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

/**
 * Spec for buffered report elements. All buffered report elements have their own specs, but they are
 * inherited from this class.
 */
public class RPTBufferedElementSpec extends RPTAbstractElementSpec
{
    /** default timeout value after which this element
     * should flush.  equals <tt>500</tt>
     */
    public static final int DEFAULT_TIMEOUT = 500;

    /** default value for event count after which this element
     * should flush.  equals <tt>50</tt>
     */
    public static final int DEFAULT_EVENT_COUNT = 50;

    /**
     * A timeout of 0 or less schedules no timer.
     */
    private int timeout_;
    /**
     * 1 means pass-through, Integer.MAX_VALUE means hold until explicit flush, and a negative
     * value never flushes by count.
     */
    private int eventCount_;

    private String[] significantFieldNames_;

    public RPTBufferedElementSpec()
    {
        this(DEFAULT_TIMEOUT, DEFAULT_EVENT_COUNT);
    }

    public RPTBufferedElementSpec(int timeout, int eventCount)
    {
        this(timeout, eventCount, null);
    }

    public RPTBufferedElementSpec(int timeout, int eventCount, String[] significantFieldNames)
    {
        timeout_ = timeout;
        eventCount_ = eventCount;
        // The array is kept by reference, so later changes by the caller are seen.
        significantFieldNames_ = significantFieldNames;
    }

    public void checkStructure() throws RPTElementStructureException
    {
    }

    public int getTimeout()
    {
        return timeout_;
    }

    public int getEventCount()
    {
        return eventCount_;
    }

    /**
     * Returns significant fields names or null if
     * there are none specified.
     *
     * @return array of field names or null.
     */
    public String[] getSignificantFieldNames()
    {
        return significantFieldNames_;
    }

    public String toString()
    {
        return getClass().getName() + "[eventCount_ = " + eventCount_ + "; timeout_ = " + timeout_ + "]";
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof RPTBufferedElementSpec))
        {
            return false;
        }

        RPTBufferedElementSpec spec = (RPTBufferedElementSpec)obj;

        // Significant field names and the concrete class are ignored, so specs with equal count
        // and timeout compare equal.
        return eventCount_ == spec.eventCount_ && timeout_ == spec.timeout_;
    }

    public int hashCode()
    {
        // The default spec hashes to 50 ^ 500 = 454.
        return eventCount_ ^ timeout_;
    }

}
