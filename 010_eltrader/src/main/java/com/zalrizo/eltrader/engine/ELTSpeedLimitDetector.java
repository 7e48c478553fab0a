package com.zalrizo.eltrader.engine;

import com.zalrizo.util.CircularLongBuffer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

/**
 * Rate check: blocks when the last limit_ recorded messages all fall within timeinterval_ ms.
 */
public final class ELTSpeedLimitDetector
{
    private static final String CLASS_NAME = ELTSpeedLimitDetector.class.getName();

    private static final boolean DEBUG =
        Boolean.getBoolean(CLASS_NAME + ".debug");
    private final boolean DEBUG_THIS;

    private static final String DEBUG_NAME_MASK =
        System.getProperty(CLASS_NAME + ".debug.nameMask", "*");
    static
    {
        if (DEBUG)
        {
            GlobalSystem.logForcedly("\n" + CLASS_NAME + ": debug is on. Name mask: " + DEBUG_NAME_MASK);
        }
    }

    public static final int DFLT_MEASURE_INTERVAL = 1000; // 1 sec

    /**
     This name is merely for debugging purposes.
     */
    private final String name_;

    /**
     Max # of messages that can be sent within the specified time interval
     */
    private final int limit_;

    /**
     Length of time interval during which limit_ messages can be sent in msecs.
     */
    private final int timeinterval_;

    /**
     Major component of the detection algorithm. A number "stamps" to check msg rate.
     */
    private final CircularLongBuffer timestamps_;

    /**
     Effective # of messages counted while debugging.
     */
    private int effectiveMsgs_ = 0;

    /**
     Create detector of messages but limited by limit number
     */
    ELTSpeedLimitDetector(String name, int limit)
    {
        this(name, limit, DFLT_MEASURE_INTERVAL);
    }

    /**
     Create detector of messages limited by number of messages and time interval
     */
    ELTSpeedLimitDetector(String name, int limit, int timeinterval)
    {
        this.name_ = name;
        this.limit_ = limit;
        this.timeinterval_ = timeinterval;

        // Capacity equals limit_, and the limit check fires only when the size equals limit_. So
        // with a limit of 10, it checks the span of 10 buffered stamps.
        this.timestamps_ = new CircularLongBuffer(limit);

        DEBUG_THIS =
            (! DEBUG) ? false :
                    UtilityFunctions.isStringLike(name, DEBUG_NAME_MASK);

        if (DEBUG_THIS)
        {
            // A rough rate by integer division, e.g. 50 per 2000 ms logs ~25 msgs/sec.
            debug("debug is on. Limit: " + limit_ +
                " msgs per " + timeinterval_ + " ms. I.e. ~" +
                ((limit * 1000) / timeinterval_) +
                " msgs/sec.");
        }
    }

    /**
     Retrieves specified limit of messages.
     @return  Limit of messages
     */
    public int getLimit()
    {
        return this.limit_;
    }

    /**
     Retrieves specified time interval during which the limit of messages is specified.
     @return  Time interval for the limit of messages.
     */
    public int getTimeInterval()
    {
        return this.timeinterval_;
    }

    public String getName()
    {
        return this.name_;
    }

    /**
     Enforces speed limit.
     Blocks if the speed has been reached, otherwise returns immediately.
     */
    public void enforceSpeedLimit() throws InterruptedException
    {
        // Does not record a message; recording is left to tick().
        if(isLimitReached())
        {
            // Sleeps one full interval, not the remaining gap. With limit 10 per 1000 ms and 10
            // stamps spanning 400 ms, it still waits 1000 ms.
            final long timeToSleep = this.timeinterval_;

            if(DEBUG && DEBUG_THIS)
            {
                debug("Speed limit " + this.limit_ +
                    " msgs/sec is reached. Sleeping for " + timeToSleep + " ms.");
                this.effectiveMsgs_ = 0;
            }

            Thread.sleep(timeToSleep);
        }
    }

    /**
     Records the current time for a message
     */
    public void tick()
    {
        final long now = System.currentTimeMillis();

        if (DEBUG && DEBUG_THIS)
        {
            ++this.effectiveMsgs_;
        }

        this.timestamps_.pushBack(now);
    }

    /**
     Checks if we have reached speed limit.
     @return True if the number of recorded messages has reached the limit
     AND
     all these messages were managed within timeinterval_. Otherwise false.
     */
    public boolean isLimitReached()
    {
        boolean retVal = false;

        final int msgs = this.timestamps_.getSize();

        int recordedTimeinterval = 0; // used in debugging only

        if(msgs > 0)
        {
            // This is the span between the oldest and newest buffered stamps, not against the
            // current time. After a sleep the result stays the same until tick() adds a stamp.
            recordedTimeinterval = (int)(this.timestamps_.getBack() - this.timestamps_.getFront());

            if(msgs == this.limit_)
            {
                // Strict less-than: 10 stamps spanning exactly 1000 ms with a 1000 ms interval are
                // within the limit.
                retVal = recordedTimeinterval < this.timeinterval_;
            }
        }

        if(DEBUG && DEBUG_THIS)
        {
            final long now = System.currentTimeMillis();
            // Restarts the debug count after an idle gap longer than the interval.
            if (msgs > 0 && ((now - this.timestamps_.getBack()) > this.timeinterval_))
            {
                this.effectiveMsgs_ = 0;
            }

            debug("#msgs: " + msgs +
                "; recorded time interval: " + recordedTimeinterval + " ms." +
                "; effective msgs: " + this.effectiveMsgs_ +
                (retVal ? "; Limit has been reached!" : ""));
        }

        return retVal;
    }

    private synchronized void debug(String msg)
    {
         GlobalSystem.logForcedly(CLASS_NAME + " [" + getName() + "]: " + msg);
    }
}
