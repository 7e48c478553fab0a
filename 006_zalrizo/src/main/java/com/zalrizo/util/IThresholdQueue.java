/*
 * A queue contract that exposes only a setter for its size threshold.
 */
package com.zalrizo.util;

/**
 * A queue with a size threshold.
 */
public interface IThresholdQueue
{
    public void setThreshold(int value);
}
