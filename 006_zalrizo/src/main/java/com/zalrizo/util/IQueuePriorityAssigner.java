/*
 * getPriority gives an object's priority, which indexes the array that getWeightFactors returns.
 */
package com.zalrizo.util;

/**
 * Gives the priority of the objects put in a priority queue.
 */
public interface IQueuePriorityAssigner
{
    /**
     * @return the weight of each priority (indexed by priority)
     */
    public int[] getWeightFactors();

    public int getPriority(Object obj);
}
