/*
 * Base for queues that keep a threshold: the public constructor passes the storage list to Queue
 * and stores the threshold through setThreshold, so a subclass override of it runs during
 * construction.
 */
package com.zalrizo.util;

import java.util.List;

/**
 * Common functionality for threshold queues.
 */
public abstract class ThresholdQueue extends Queue implements IThresholdQueue
{
    public final static int INVALID_THRESHOLD = 0;
    protected int threshold_;

    public ThresholdQueue(int threshold, List storageList)
    {
        super(storageList);
        this.setThreshold(threshold);
    }

    protected ThresholdQueue()
    {
        
    }


    /*
     * @see com.zalrizo.util.IThresholdQueue#setThreshold(int)
     */
    public void setThreshold(int value)
    {
        this.threshold_ = value;
    }
}
