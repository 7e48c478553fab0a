/*
 * Gives every object priority 0 and supplies a single weight factor of 1.
 */
package com.zalrizo.util;

public class DefaultPriorityAssigner implements IQueuePriorityAssigner
{
    public int[] getWeightFactors()
    {
        return weightFactors_;
    }

    public int getPriority(Object obj)
    {
        return 0;
    }

    protected int[] weightFactors_ =
    {
        1
    };
}
