/*
 * Source of the long ids assigned to the tasks scheduled on a timer.
 */
package com.zalrizo.util.timer;

/**
 * Gives the ids of the tasks scheduled on a timer.
 */
public interface ITimerTaskIdGenerator
{
    public long generateId(ITimer originator);
}
