/*
 * Snapshot of JVM statistics attached to a component operator event. A new instance holds only the
 * handle and start time. calculateProcessInfo must be called to sample the thread count, total and
 * free memory and the current time into the property set. The getters and toString then read those
 * properties back.
 */
package com.zalrizo.appadmin.esevent;

import com.zalrizo.util.UtilityFunctions;

/**
 * ProcessInfoEvent is an event that is published by a ComponentOperator to provide
 * operating statistics for the app that it manages: thread count, total and free memory,
 * and the origin time, i.e. the UTC time when the statistics were calculated.
 */
public class ProcessInfoEvent  extends  ComponentOperatorEvent
{
    private static final String CFG_THREAD_COUNT = "threadCount";
    private static final String CFG_MEMORY_SIZE = "memorySize";
    private static final String CFG_FREE_MEMORY = "freeMemory";
    private static final String CFG_ORIGIN_TIME = "originTime";
    /**
     * Passed to the base constructor as extra property capacity, and the base adds its own 2, so
     * 12 slots are allocated.
     */
    private static int NumberOfProperties_ = 10; 

    public ProcessInfoEvent()
    { super(NumberOfProperties_); }

    public ProcessInfoEvent(String handle, long initializationStartTime)
    { super(handle, initializationStartTime, NumberOfProperties_); }

    public void calculateProcessInfo()
    {
        // totalMemory is the heap currently allocated to the JVM, and freeMemory is the unused
        // part of it. Used heap is therefore memorySize minus freeMemory: for example, 256 MB
        // total and 64 MB free means 192 MB in use. The four values are sampled one after another,
        // not at one instant.
        long memorySize = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        int threadCount = UtilityFunctions.getProcessThreadCount();
        // Milliseconds since the epoch, which is defined in UTC whatever the local time zone,
        // hence getOriginUTCTime.
        long originTime = System.currentTimeMillis();

        getProperties().setPropertyValue(CFG_THREAD_COUNT, threadCount);
        getProperties().setPropertyValue(CFG_FREE_MEMORY, freeMemory);
        getProperties().setPropertyValue(CFG_MEMORY_SIZE, memorySize);
        getProperties().setPropertyValue(CFG_ORIGIN_TIME, originTime);
    }
    
    public final int    getThreadCount()
    { return getProperties().getPropertyIntValue(CFG_THREAD_COUNT); }
    
    public final long   getFreeMemory()
    { return getProperties().getPropertyLongValue(CFG_FREE_MEMORY); }
    
    public final long   getMemorySize()
    {return getProperties().getPropertyLongValue(CFG_MEMORY_SIZE); }
    
    public final long   getOriginUTCTime()
    { return getProperties().getPropertyLongValue(CFG_ORIGIN_TIME); }
    
    public String toString()
    { return "Component " + getHandle() +
             " has threadCount = " + getThreadCount() +
             ", memorySize = " + getMemorySize() +
             ", freeMemory = " + getFreeMemory() +
             ", origin UTC time = " + getOriginUTCTime(); }
}
