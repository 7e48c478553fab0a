package com.zalrizo.util.timer;

/**
 * A timer task that is due.
 */
public interface ITimerEvent
{
    /**
     * @return the timer that ran the task
     */
    public ITimer getOriginator();

    /**
     * @return the id the task got when it was scheduled
     */
    public long getTimerTaskId();
}
