package com.zalrizo.report.buffered;

/**
 * All classes implementing this interfaces can buffer events,
 * and flush the buffer when it's needed.
 */
public interface IRPTBuffer
{
    /**
     * answers to the question: "is this object buffering now?"
     */
    boolean isBuffering();

    /**
     * starts the buffering process.
     * If this object is already buffering nothing is happened.
     */
    void startBuffering();

    /**
     * flushes what's been buffered and stops buffering
     * If this object is not buffering nothing is happened.
     */
    void flushAndStopBuffering();

    /**
     * flushes about the given number of buffered units (top-level nodes, records) and stops
     * buffering; all of them when there are no more.
     */
    void flushAndStopBuffering(int howManyUnitsToFlush);

    /**
     * answers to the question: "is nothing buffered now?"
     */
    boolean isEmpty();

    /**
     * clears buffer
     */
    void clear();
}
